package x.y;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseCheckTest {
    @TempDir
    Path folder;

    @Test
    void startThroughTheLoaderStopsAtTheLicenseCheck() {
        TestServer started = new TestServer(folder);

        assertTrue(started.log.stream().anyMatch(record -> record.getLevel() == Level.SEVERE
                && record.getSourceClassName().equals(LicenseManager.class.getName())));
        assertFalse(LicenseManager.allowCoreTick());
        assertEquals(0, started.server.getPluginManager().getListeners().size());

        started.server.getPluginManager().disablePlugin(started.plugin);
        assertEquals("onDisable", started.log.get(started.log.size() - 1).getSourceMethodName());
    }
}
