/*
 * Tests AlertHandler.process on a fresh TestServer in a temporary folder, using a miner's profile
 * and the block at (5, 12, 5). An alert reaches only online players who hold the alert permission
 * and have not turned alerts off, and it comes with one sound and one console warning. Nothing is
 * sent below the minimum alert score or within the cooldown.
 */
package x.y;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlertHandlerTest {
    private static final long NOW = 1_000_000_000L;

    @TempDir
    Path folder;
    private TestServer started;
    private Player miner;
    private PlayerProfile profile;
    private Block block;
    /**
     * Every test passes this same single VEIN_CHAIN finding. What changes between cases is the
     * profile's score, the call time and the staff's settings.
     */
    private final ScoreResult finding = new ScoreResult(0, 0, true, List.of(new Signal(Reason.VEIN_CHAIN, 2.6, "4 veins")));

    @BeforeEach
    void start() {
        started = new TestServer(folder);
        miner = started.player("Miner");
        profile = started.profiles.get(miner);
        block = started.world.getBlockAt(5, 12, 5);
    }

    private Player staff(String name) {
        Player staff = started.player(name);
        staff.setPermission(started.settings.alertPermission(), true);
        return staff;
    }

    /**
     * A console alert is counted as a WARNING record that AlertHandler wrote to the plug-in log.
     */
    private int consoleAlerts() {
        return started.logged(AlertHandler.class, Level.WARNING).size();
    }

    @Test
    void findingAtTheAlertScoreReachesOnlineStaffWithASoundAndTheConsole() {
        Player staff = staff("Staff");
        Player offline = staff("Offline");
        // This player holds the permission but is offline, which checks that offline staff are
        // skipped.
        offline.setOnline(false);
        Player bystander = started.player("Bystander");
        bystander.setPermission(started.settings.alertPermission(), false);
        // Raising the score to exactly alertMinScore shows that the threshold is inclusive.
        profile.addScore(started.settings.alertMinScore(), started.settings.maxScore(), Reason.VEIN_CHAIN);

        started.alerts.process(miner, profile, finding, block, NOW);

        assertEquals(1, staff.getMessages().size());
        assertTrue(staff.getMessages().get(0).contains("Miner"));
        assertEquals(1, staff.getSounds().size());
        assertTrue(offline.getMessages().isEmpty());
        assertTrue(bystander.getMessages().isEmpty());
        assertEquals(1, consoleAlerts());
    }

    @Test
    void belowTheAlertScoreOrInsideTheCooldownNothingIsSent() {
        Player staff = staff("Staff");
        // One point below the threshold, so the first process call must send nothing.
        profile.addScore(started.settings.alertMinScore() - 1, started.settings.maxScore(), Reason.VEIN_CHAIN);
        started.alerts.process(miner, profile, finding, block, NOW);
        assertTrue(staff.getMessages().isEmpty());

        // This point brings the score to the threshold. The first call then alerts, and the second
        // call lands one millisecond before the cooldown ends, so only one message and one console
        // line result.
        profile.addScore(1, started.settings.maxScore(), Reason.VEIN_CHAIN);
        started.alerts.process(miner, profile, finding, block, NOW);
        started.alerts.process(miner, profile, finding, block, NOW + started.settings.alertCooldownMs() - 1);
        assertEquals(1, staff.getMessages().size());
        assertEquals(1, consoleAlerts());
    }

    @Test
    void staffWhoTurnedAlertsOffGetsNothing() {
        Player quiet = staff("Quiet");
        Player listening = staff("Listening");
        // Alerts are turned off for one staff member only, so the other must still get exactly one
        // message.
        started.alerts.setAlerts(quiet, false);
        profile.addScore(started.settings.alertMinScore(), started.settings.maxScore(), Reason.VEIN_CHAIN);

        started.alerts.process(miner, profile, finding, block, NOW);

        assertTrue(quiet.getMessages().isEmpty());
        assertTrue(quiet.getSounds().isEmpty());
        assertEquals(1, listening.getMessages().size());
    }
}
