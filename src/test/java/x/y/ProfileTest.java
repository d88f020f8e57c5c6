/*
 * Tests how PlayerProfile caps, counts, decays and resets its score, and how cleanup drops old
 * breaks. Also tests BreakRecord distance across worlds, plus ProfileManager's case-insensitive
 * lookup and top list.
 */
package x.y;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileTest {
    @TempDir
    Path folder;

    @Test
    void scoreIsCappedCountsItsReasonsDecaysToZeroAndResets() {
        PlayerProfile profile = new PlayerProfile(UUID.randomUUID(), "Miner");
        profile.addScore(80, 100, Reason.HIDDEN_ORE);
        profile.addScore(50, 100, Reason.VEIN_CHAIN);
        // 80 plus 50 is capped at the maximum of 100, and each addScore counts its reason once.
        assertEquals(100, profile.score());
        assertEquals(Map.of(Reason.HIDDEN_ORE, 1, Reason.VEIN_CHAIN, 1), profile.flags());

        profile.decay(150);
        // Decaying by 150 from 100 stops at 0 rather than going to -50.
        assertEquals(0, profile.score());

        profile.addScore(10, 100, Reason.DEEP_TRACE);
        profile.breaks().add(new BreakRecord(1, "world", 0, 0, 0, true, false));
        profile.reset();
        assertEquals(0, profile.score());
        assertTrue(profile.breaks().isEmpty());
        assertTrue(profile.flags().isEmpty());
    }

    @Test
    void managerFindsByNameIgnoringCaseAndListsTheTopByScore() {
        TestServer started = new TestServer(folder);
        PlayerProfile low = started.profiles.get(started.player("Low"));
        PlayerProfile high = started.profiles.get(started.player("High"));
        PlayerProfile middle = started.profiles.get(started.player("Middle"));
        low.addScore(5, 100, Reason.HIDDEN_ORE);
        high.addScore(50, 100, Reason.HIDDEN_ORE);
        middle.addScore(20, 100, Reason.HIDDEN_ORE);

        // assertSame checks that the lookup returns the very instance held, not an equal copy.
        assertSame(middle, started.profiles.getByName("mIDDLE"));
        // top(2) keeps the scores 50 and 20 and drops 5.
        assertEquals(List.of(high, middle), started.profiles.top(2));
    }

    @Test
    void cleanupDropsOldBreaksAndOtherWorldsAreInfinitelyFar() {
        PlayerProfile profile = new PlayerProfile(UUID.randomUUID(), "Miner");
        BreakRecord old = new BreakRecord(1_000, "world", 0, 0, 0, true, false);
        BreakRecord recent = new BreakRecord(9_000, "world", 3, 4, 0, true, false);
        profile.breaks().add(old);
        profile.breaks().add(recent);

        // With the time at 10,000 and both limits at 5,000, the break at 1,000 is 9,000 old and
        // dropped, while the one at 9,000 is 1,000 old and kept.
        profile.cleanup(10_000, 5_000, 5_000);

        // List.copyOf compares only the contents, whatever collection type breaks returns.
        assertEquals(List.of(recent), List.copyOf(profile.breaks()));
        assertEquals(5.0, old.distanceTo(recent));
        assertEquals(Double.POSITIVE_INFINITY, old.distanceTo(new BreakRecord(1_000, "nether", 0, 0, 0, true, false)));
    }
}
