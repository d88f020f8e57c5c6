/*
 * Keeps one PlayerProfile per player UUID in a concurrent map, creating profiles on demand and
 * saving each profile's last name, score and blocked-break count to a properties file in the
 * plug-in's data folder. load fills the map from that file, and save writes the whole map back
 * using the same key layout. Name lookup scans every profile, and top sorts a copy of the profiles
 * by score. Only save is synchronized; the map itself handles concurrent reads and inserts.
 */
package x.y;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.entity.Player;

final class ProfileManager {
    private final MiningPlugin plugin;
    private final Map<UUID, PlayerProfile> profiles = new ConcurrentHashMap<>();
    private final File storageFile;

    ProfileManager(MiningPlugin plugin) {
        this.plugin = plugin;
        this.storageFile = new File(plugin.getDataFolder(), C.d("", 334362365));
    }

    PlayerProfile get(Player player) {
        // The profile is created with the current name only on the first call. Every call then
        // refreshes the stored name and touches the profile, so a renamed player is found under
        // the new name.
        PlayerProfile profile = profiles.computeIfAbsent(player.getUniqueId(), uuid -> new PlayerProfile(uuid, player.getName()));
        profile.setLastName(player.getName());
        profile.touch();
        return profile;
    }

    PlayerProfile getByName(String name) {
        if (name == null) {
            return null;
        }

        // This is a linear scan that ignores case. If two profiles share a name, the one returned
        // depends on the map's iteration order, which is unspecified.
        for (PlayerProfile profile : profiles.values()) {
            if (profile.lastName() != null && profile.lastName().equalsIgnoreCase(name)) {
                return profile;
            }
        }

        return null;
    }

    /**
     * Returns the map's live values view, not a copy, so later inserts and removals show through
     * it.
     */
    Collection<PlayerProfile> all() {
        return profiles.values();
    }

    List<PlayerProfile> top(int limit) {
        List<PlayerProfile> result = new ArrayList<>(profiles.values());
        // Sorts a copy in descending score order. For example, scores 5, 50 and 20 with a limit of
        // 2 give 50 and then 20.
        result.sort(Comparator.comparingDouble(PlayerProfile::score).reversed());

        if (result.size() > limit) {
            // Copies the sublist so the caller does not hold a view backed by the sorted list. A
            // negative limit makes subList throw.
            return new ArrayList<>(result.subList(0, limit));
        }

        return result;
    }

    void decayAll(double amount) {
        for (PlayerProfile profile : profiles.values()) {
            profile.decay(amount);
        }
    }

    void load() {
        // With no file yet, as on a first start, the manager simply stays empty.
        if (!storageFile.isFile()) {
            return;
        }

        Properties properties = new Properties();

        try (FileInputStream input = new FileInputStream(storageFile)) {
            properties.load(input);
            String ids = properties.getProperty(C.d("", -2090948904), "");

            // The saved ids are one comma-separated property. Blank pieces, such as the one an
            // empty string splits into, are skipped.
            for (String rawId : ids.split(",")) {
                if (rawId.isBlank()) {
                    continue;
                }

                // A malformed UUID throws IllegalArgumentException, and only that entry is
                // dropped. A missing score or blocked count falls back to 0 through the parse
                // helpers.
                try {
                    UUID uuid = UUID.fromString(rawId.trim());
                    String key = uuid + ".";
                    String lastName = properties.getProperty(key + "name", C.d("", 492195431));
                    PlayerProfile profile = new PlayerProfile(uuid, lastName);
                    profile.setScore(parseDouble(properties.getProperty(key + "score"), 0.0D));
                    profile.setBlockedBreaks(parseInt(properties.getProperty(key + "blocked"), 0));
                    // put replaces any profile already held for this UUID, so calling load after
                    // get discards the in-memory one.
                    profiles.put(uuid, profile);
                } catch (IllegalArgumentException ignored) { }
            }
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, C.d("", 1266304840), e);
        }
    }

    synchronized void save() {
        // If the data folder cannot be created, save returns and writes nothing.
        if (!plugin.getDataFolder().exists() && !plugin.getDataFolder().mkdirs()) {
            return;
        }

        Properties properties = new Properties();
        StringBuilder ids = new StringBuilder();

        // Each profile's fields go under its UUID followed by ".name", ".score" and ".blocked",
        // which is the layout load reads back.
        for (PlayerProfile profile : profiles.values()) {
            if (ids.length() > 0) {
                ids.append(',');
            }

            ids.append(profile.uuid());
            String key = profile.uuid() + ".";
            properties.setProperty(key + "name", profile.lastName() == null ? C.d("", -958219589) : profile.lastName());
            properties.setProperty(key + "score", Double.toString(profile.score()));
            properties.setProperty(key + "blocked", Integer.toString(profile.blockedBreaks()));
        }

        properties.setProperty(C.d("", -1974584099), ids.toString());

        try (FileOutputStream output = new FileOutputStream(storageFile)) {
            properties.store(output, C.d("", 167720906));
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, C.d("", -982935412), e);
        }
    }

    /**
     * Catching Exception covers both a null value (NullPointerException) and unparsable text, so
     * either gives the fallback.
     */
    private static double parseDouble(String value, double fallback) {
        try {
            return Double.parseDouble(value);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
