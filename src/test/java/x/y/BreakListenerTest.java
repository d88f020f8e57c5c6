/*
 * Tests that BreakListener.onBreak stores a broken block in the breaker's profile. It also checks
 * that breaks are skipped for a player still in the grace period after joining, and for a player
 * holding the bypass permission. Each test builds its own TestServer and breaks stone at y=40,
 * z=0.
 */
package x.y;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreakListenerTest {
    @TempDir
    Path folder;

    private Block stone(TestServer started, int x) {
        Block block = started.world.getBlockAt(x, 40, 0);
        block.setType(Material.STONE);
        return block;
    }

    @Test
    void brokenBlockIsRecordedInTheProfile() {
        TestServer started = new TestServer(folder);
        Player miner = started.player("Miner");

        started.listener.onBreak(new BlockBreakEvent(stone(started, 3), miner));

        BreakRecord record = started.profiles.get(miner).breaks().getLast();
        assertEquals(1, started.profiles.get(miner).breaks().size());
        // The recorded time is copied from the record because the test cannot know it. The
        // remaining fields must be world "world" and position (3, 40, 0), with naturalBlock and
        // ore both false for this stone.
        assertEquals(new BreakRecord(record.time(), "world", 3, 40, 0, false, false), record);
    }

    @Test
    void breaksInsideTheJoinGraceOrWithTheBypassPermissionAreNotRecorded() {
        TestServer started = new TestServer(folder);
        Player joined = started.player("Joined");
        Player bypassing = started.player("Bypassing");
        bypassing.setPermission(started.settings.bypassPermission(), true);

        // The join event starts the grace period, so the break right after it must leave no
        // record.
        started.listener.onJoin(new PlayerJoinEvent(joined));
        started.listener.onBreak(new BlockBreakEvent(stone(started, 1), joined));
        started.listener.onBreak(new BlockBreakEvent(stone(started, 2), bypassing));

        assertTrue(started.profiles.get(joined).breaks().isEmpty());
        assertTrue(started.profiles.get(bypassing).breaks().isEmpty());
    }
}
