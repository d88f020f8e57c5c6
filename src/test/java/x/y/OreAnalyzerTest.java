/*
 * Tests OreAnalyzer.analyzeOre with diamond ore placed at y=12, z=0 along x. One profile is shared
 * across the calls within a test, and the calls are one second apart starting at START. The tests
 * check when separate hidden veins add up to a vein chain and when nearby finds count as the same
 * vein. They also check that a straight tunnel gives DEEP_TRACE and that exposed ore gives no
 * signal.
 */
package x.y;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreAnalyzerTest {
    private static final long START = 1_000_000_000L;

    @TempDir
    Path folder;
    private TestServer started;
    private final PlayerProfile profile = new PlayerProfile(UUID.randomUUID(), "Miner");

    @BeforeEach
    void start() {
        started = new TestServer(folder);
    }

    private Block ore(int x) {
        Block block = started.world.getBlockAt(x, 12, 0);
        block.setType(Material.DIAMOND_ORE);
        return block;
    }

    /** Finds hidden ore at each x, a second apart. */
    private ScoreResult findHidden(int... xs) {
        ScoreResult last = null;
        // The find at index i is timed at START + i * 1000.
        for (int i = 0; i < xs.length; i++) last = started.analyzer.analyzeOre(profile, ore(xs[i]), true, START + i * 1000L);
        return last;
    }

    private static List<Reason> reasons(ScoreResult result) {
        return result.findings().stream().map(Signal::reason).toList();
    }

    @Test
    void fourthDistinctHiddenVeinGivesAVeinChain() {
        assertFalse(reasons(findHidden(0, 10, 20)).contains(Reason.VEIN_CHAIN));

        ScoreResult fourth = started.analyzer.analyzeOre(profile, ore(30), true, START + 3000L);

        assertTrue(fourth.distinctVein());
        assertTrue(reasons(fourth).contains(Reason.VEIN_CHAIN));
        // The score rises, and scoreAfter equals the profile's score, which shows analyzeOre
        // applies the score to the profile itself.
        assertTrue(fourth.scoreAfter() > fourth.scoreBefore());
        assertEquals(fourth.scoreAfter(), profile.score());
    }

    @Test
    void findWithinTheClusterRadiusIsTheSameVein() {
        // Ore at x=22 lies two blocks from the find at x=20 and counts as the same vein, while
        // finds ten blocks apart count as separate veins.
        ScoreResult sameVein = findHidden(0, 10, 20, 22);
        assertFalse(sameVein.distinctVein());
        assertFalse(reasons(sameVein).contains(Reason.VEIN_CHAIN));

        ScoreResult fourthVein = started.analyzer.analyzeOre(profile, ore(40), true, START + 4000L);
        Signal chain = fourthVein.findings().stream().filter(signal -> signal.reason() == Reason.VEIN_CHAIN).findFirst().orElseThrow();
        // At x=40 this is the fourth separate vein (0, 10, 20, 40), and the chain adds exactly one
        // veinChainPerExtra.
        assertEquals(started.settings.veinChainPerExtra(), chain.score());
    }

    @Test
    void straightTunnelBetweenHiddenVeinsGivesDeepTrace() {
        findHidden(0);
        // Stone is broken one block per second along x from 1 to 9, a straight line toward the ore
        // at x=10.
        for (int x = 1; x < 10; x++) {
            Block stone = started.world.getBlockAt(x, 12, 0);
            stone.setType(Material.STONE);
            started.analyzer.recordOrdinaryBreak(profile, stone, START + x * 1000L);
        }

        ScoreResult next = started.analyzer.analyzeOre(profile, ore(10), true, START + 10_000L);

        assertTrue(reasons(next).contains(Reason.DEEP_TRACE));
    }

    @Test
    void exposedFindGivesNoSignal() {
        findHidden(0, 10, 20);
        double before = profile.score();

        // Passing false marks the ore as exposed, so no signal is expected and the score stays the
        // same even after three hidden veins.
        ScoreResult exposed = started.analyzer.analyzeOre(profile, ore(30), false, START + 3000L);

        assertTrue(exposed.findings().isEmpty());
        assertEquals(before, profile.score());
    }
}
