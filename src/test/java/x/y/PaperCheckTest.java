/*
 * Tests PaperCheck on a fresh server folder that has no settings file: inspect reports the file as
 * not found and not recommended, and logStartupStatus logs a warning.
 */
package x.y;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PaperCheckTest {
    @TempDir
    Path folder;

    @Test
    void missingSettingsFileIsReportedAndWarnedAbout() {
        TestServer started = new TestServer(folder);

        PaperCheck.Result result = started.paperCheck.inspect();
        started.paperCheck.logStartupStatus();

        assertFalse(result.fileFound());
        assertFalse(result.recommended());
        assertFalse(started.logged(PaperCheck.class, Level.WARNING).isEmpty());
    }
}
