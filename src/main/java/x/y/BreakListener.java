/*
 * Turns block breaks, block placements and join, teleport and quit events into mining history for
 * OreAnalyzer, and cancels ore breaks once a player's suspicion score is high enough. Each break
 * must pass a series of checks before it is scored: the plugin is enabled, the player has no
 * bypass, the world and game mode are not ignored, the join or teleport grace has ended, the block
 * is tracked, it was not placed by a player, and it is not a repeat attempt within the cooldown.
 * Analysis runs before the prevention decision, so that decision sees the score this break just
 * added. The two concurrent maps keep growing until cleanupCaches prunes them.
 */
package x.y;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

final class BreakListener implements Listener {
    /**
     * The six face-adjacent neighbours that isExposed checks; diagonal neighbours never count as
     * exposure.
     */
    private static final BlockFace[] CARDINAL_FACES = {
            BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST
    };

    private final MiningPlugin plugin;
    private final Settings config;
    private final ProfileManager profiles;
    private final OreAnalyzer engine;
    private final AlertHandler alerts;
    private final ViolationLogger violationLogger;
    /** Blocks placed by players — not treated as naturally found ores. */
    private final Map<BlockKey, Long> playerPlacedOres = new ConcurrentHashMap<>();
    /**
     * Maps "uuid|blockKey" to the time of the last break attempt on that block, so repeated tries
     * within duplicateCooldownMs are ignored.
     */
    private final Map<String, Long> recentAttempts = new ConcurrentHashMap<>();

    BreakListener(MiningPlugin plugin, Settings config, ProfileManager profiles, OreAnalyzer engine, AlertHandler alerts, ViolationLogger violationLogger) {
        this.plugin = plugin;
        this.config = config;
        this.profiles = profiles;
        this.engine = engine;
        this.alerts = alerts;
        this.violationLogger = violationLogger;
    }

    /**
     * Join and teleport both overwrite the grace deadline with now plus their own delay, so a
     * teleport can shorten a join grace that is still running.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onJoin(PlayerJoinEvent event) {
        long now = System.currentTimeMillis();
        profiles.get(event.getPlayer()).setGraceUntil(now + config.joinGraceMs());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        long now = System.currentTimeMillis();
        profiles.get(event.getPlayer()).setGraceUntil(now + config.teleportGraceMs());
    }

    /**
     * Only refreshes the profile's last-touched time; nothing is removed on quit.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        profiles.get(event.getPlayer()).touch();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Material material = event.getBlockPlaced().getType();
        // Only tracked materials are remembered, keyed by position, so the next break at that
        // exact position is skipped once in onBreak.
        if (config.tracked(material)) {
            playerPlacedOres.put(BlockKey.of(event.getBlockPlaced()), System.currentTimeMillis());
        }
    }

    /**
     * HIGHEST priority with ignoreCancelled means breaks already cancelled by earlier listeners
     * are skipped, while MONITOR listeners still see the cancellation made here.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        if (!config.enabled()) {
            return;
        }
        Player player = event.getPlayer();
        Block block = event.getBlock();
        if (!eligible(player, block)) {
            return;
        }

        long now = System.currentTimeMillis();
        PlayerProfile profile = profiles.get(player);
        // During grace the break is neither scored nor added to the path history.
        if (now < profile.graceUntil()) {
            return;
        }

        Material material = block.getType();
        if (!config.tracked(material)) {
            // Untracked blocks are still stored as path steps for the route checks, but they never
            // add score themselves.
            engine.recordOrdinaryBreak(profile, block, now);
            return;
        }

        BlockKey key = BlockKey.of(block);
        // remove both tests for the marker and consumes it, so a later ore at the same position is
        // analysed normally.
        if (playerPlacedOres.remove(key) != null) {
            // Player-placed block, not a natural find.
            return;
        }

        String cooldownKey = player.getUniqueId() + "|" + key;
        // put stores now even when the attempt is then rejected, so attempts arriving faster than
        // the cooldown keep pushing the window forward.
        Long previous = recentAttempts.put(cooldownKey, now);
        if (previous != null && now - previous < config.duplicateCooldownMs()) {
            return;
        }

        // When exposure proof is disabled, isExposed returns false, so every tracked ore counts as
        // hidden.
        boolean hidden = !isExposed(block);
        ScoreResult analysis = engine.analyzeOre(profile, block, hidden, now);

        // The score already includes this break's signals. Example: with score 9 and
        // preventionMinScore 10, an analysis that adds 2 gives 11, so this same break is
        // cancelled.
        boolean shouldPrevent = config.preventionEnabled()
                && config.protectedOre(material)
                && (!config.preventionHiddenOnly() || hidden)
                && profile.score() >= config.preventionMinScore();

        if (shouldPrevent) {
            event.setCancelled(true);
            // The PREVENTED_BREAK flag is counted twice here: once by addScore and once by
            // incrementBlocked.
            profile.addScore(config.extraScoreOnBlock(), config.maxScore(), Reason.PREVENTED_BREAK);
            profile.incrementBlocked();
            violationLogger.prevented(player, profile, block);
            showFakeBlock(player, block);
            maybeSendPreventMessage(player, profile, now);
        }

        // Alerts and punishment run whether or not the break was cancelled.
        alerts.process(player, profile, analysis, block, now);
        alerts.maybePunish(player, profile, now);
    }

    private boolean eligible(Player player, Block block) {
        if (player.hasPermission(config.bypassPermission())) {
            return false;
        }
        if (config.ignoredWorld(block.getWorld().getName())) {
            return false;
        }
        GameMode mode = player.getGameMode();
        return !config.ignoredGameMode(mode);
    }

    /**
     * Returns true as soon as any face neighbour is a configured exposed or transparent material.
     */
    private boolean isExposed(Block block) {
        if (!config.exposureProofEnabled()) {
            return false;
        }
        for (BlockFace face : CARDINAL_FACES) {
            Material material = block.getRelative(face).getType();
            if (config.exposedMaterial(material) || config.transparentMaterial(material)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The real block data is captured now. The disguise is sent one tick later, and the real data
     * is sent again after fakeBlockSeconds × 20 ticks (3 s gives 60 ticks). If seconds is 0 or
     * less, no restoring update is scheduled. Both sends are skipped for a player who has gone
     * offline.
     */
    private void showFakeBlock(Player player, Block block) {
        Location location = block.getLocation();
        BlockData original = block.getBlockData();
        Material fake = fakeMaterial(block);
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                player.sendBlockChange(location, fake.createBlockData());
            }
        }, 1L);
        int seconds = config.fakeBlockSeconds();
        if (seconds > 0) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (player.isOnline()) {
                    player.sendBlockChange(location, original);
                }
            }, seconds * 20L);
        }
    }

    /**
     * Picks a filler by world environment. In other worlds, Y below 0 gives deepslate and Y 0 or
     * above gives stone.
     */
    private Material fakeMaterial(Block block) {
        World.Environment environment = block.getWorld().getEnvironment();
        if (environment == World.Environment.NETHER) {
            return Material.NETHERRACK;
        }
        if (environment == World.Environment.THE_END) {
            return Material.END_STONE;
        }
        return block.getY() < 0 ? Material.DEEPSLATE : Material.STONE;
    }

    private void maybeSendPreventMessage(Player player, PlayerProfile profile, long now) {
        // lastPreventMessageAt starts at 0, so the first prevention shows the message as long as
        // the cooldown is shorter than the current epoch time.
        if (now - profile.lastPreventMessageAt() < config.preventMessageCooldownMs()) {
            return;
        }
        player.sendMessage(config.message(C.d("", 856870029)));
        profile.setLastPreventMessageAt(now);
    }

    /**
     * Placed-ore markers expire after 24 hours (86,400,000 ms), after which a placed ore is
     * analysed as natural. Attempt entries expire after 60 s, so a duplicateCooldownMs longer than
     * that is effectively cut to the time between prunes.
     */
    void cleanupCaches() {
        long now = System.currentTimeMillis();
        playerPlacedOres.entrySet().removeIf(entry -> now - entry.getValue() > 86_400_000L);
        recentAttempts.entrySet().removeIf(entry -> now - entry.getValue() > 60_000L);
    }
}
