/*
 * Appends one line per event to a log file in the plug-in's data folder, but only when the
 * settings enable logging and that kind of event. finding and prevented check their switches and
 * then hand off to write, which builds one pipe-separated line holding the time, player, score,
 * block and position. Both public methods are synchronized on this logger, so two lines are never
 * written at once through it.
 */
package x.y;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Instant;
import java.util.logging.Level;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

final class ViolationLogger {
    private final MiningPlugin plugin;
    private final Settings config;

    ViolationLogger(MiningPlugin plugin, Settings config) {
        this.plugin = plugin;
        this.config = config;
    }

    synchronized void finding(Player player, PlayerProfile profile, Signal detection, Block block) {
        if (!config.loggingEnabled() || !config.logEveryFinding()) {
            return;
        }

        // The details read as the reason name, then the score with a plus sign, then the signal's
        // details; for example, "VEIN_CHAIN +2.6 | 4 veins".
        write(C.d("", 1250502360), player, profile, block,
            detection.reason().name() + " +" + Text.formatScore(detection.score()) + " | " + detection.details());
    }

    synchronized void prevented(Player player, PlayerProfile profile, Block block) {
        if (!config.loggingEnabled() || !config.logPrevented()) {
            return;
        }

        write(C.d("", -676305975), player, profile, block,
            C.d("", -539859943));
    }

    private void write(String type, Player player, PlayerProfile profile, Block block, String details) {
        File dataFolder = plugin.getDataFolder();
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            return;
        }

        // The file name is read from the settings and sanitized on every write.
        File file = new File(dataFolder, sanitizeFileName(config.logFileName()));
        String line = Instant.now()
            + " | " + type
            + " | player=" + player.getName()
            + " | uuid=" + player.getUniqueId()
            + " | score=" + Text.formatScore(profile.score())
            + " | block=" + block.getType().name()
            + " | world=" + block.getWorld().getName()
            + " | xyz=" + block.getX() + "," + block.getY() + "," + block.getZ()
            + " | " + details
            + System.lineSeparator();

        // The true argument opens the file in append mode. An I/O failure is only logged as a
        // warning and never reaches the caller.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, C.d("", 2053123536), e);
        }
    }

    /**
     * A null or blank name gives a decoded default. Slashes and backslashes become underscores, so
     * the name cannot point into another folder.
     */
    private static String sanitizeFileName(String value) {
        if (value == null || value.isBlank()) {
            return C.d("", 50689804);
        }

        return value.replace("/", "_").replace("\\", "_").replace(C.d("", -1700136839), "_");
    }
}
