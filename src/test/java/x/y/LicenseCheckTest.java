/*
 * Tests that the licence check stays locked on the TestServer. The check logs a severe record,
 * core ticks are not allowed, and no listeners are registered. Commands are refused, and
 * CommandHandler sends exactly the lines a player gets from LicenseManager directly.
 */
package x.y;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseCheckTest {
    @TempDir
    Path folder;

    @Test
    void startThroughTheLoaderStopsAtTheLicenseCheck() {
        TestServer started = new TestServer(folder);

        assertFalse(started.logged(LicenseManager.class, Level.SEVERE).isEmpty());
        assertFalse(LicenseManager.allowCoreTick());
        assertEquals(0, started.server.getPluginManager().getListeners().size());

        started.server.getPluginManager().disablePlugin(started.plugin);
        // Disabling still reaches onDisable, which writes the last log record.
        assertEquals("onDisable", started.log.get(started.log.size() - 1).getSourceMethodName());
    }

    @Test
    void lockedCheckRefusesCommandsAndTheCommandHandlerSendsOnlyItsLines() {
        TestServer started = new TestServer(folder);
        Player refused = started.player("Refused");
        Player staff = started.player("Staff");
        staff.setOp(true);

        assertFalse(LicenseManager.allowCommand(refused, new String[] {"status"}));
        assertFalse(refused.getMessages().isEmpty());

        assertTrue(started.commands.onCommand(staff, null, "command", new String[] {"status"}));
        // The staff member receives exactly the refusal lines. Since no subcommand ran, no profile
        // was ever created under that name.
        assertEquals(refused.getMessages(), staff.getMessages());
        assertNull(started.profiles.getByName("Staff"));
    }
}
