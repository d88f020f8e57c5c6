package x.y;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

final class Settings {
    private final MiningPlugin plugin;
    private FileConfiguration config;

    private final EnumMap<Material, Double> oreWeights = new EnumMap<>(Material.class);
    private final Set<Material> protectedOres = EnumSet.noneOf(Material.class);
    private final Set<Material> naturalMiningBlocks = EnumSet.noneOf(Material.class);
    private final Set<Material> exposedMaterials = EnumSet.noneOf(Material.class);
    private final Set<Material> transparentMaterials = EnumSet.noneOf(Material.class);
    private final Set<Material> rareMaterials = EnumSet.noneOf(Material.class);
    private final Set<GameMode> ignoredGameModes = EnumSet.noneOf(GameMode.class);
    private final Set<String> ignoredWorlds = new HashSet<>();

    Settings(MiningPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    void reload() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        oreWeights.clear();
        protectedOres.clear();
        naturalMiningBlocks.clear();
        exposedMaterials.clear();
        transparentMaterials.clear();
        rareMaterials.clear();
        ignoredGameModes.clear();
        ignoredWorlds.clear();

        loadOreWeights();
        loadMaterials(C.d("", -734147764), protectedOres);
        loadMaterials(C.d("", 785262930), naturalMiningBlocks);
        loadMaterials(C.d("", -1414716550), exposedMaterials);
        loadMaterials(C.d("", -1353403901), transparentMaterials);
        loadMaterials(C.d("", 1976053243), rareMaterials);

        for (String rawMode : config.getStringList(C.d("", -1055179192))) {
            try {
                ignoredGameModes.add(GameMode.valueOf(rawMode.toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException exception) {
                plugin.getLogger().warning("Неизвестный GameMode в config.yml: " + rawMode);
            }
        }
        for (String world : config.getStringList(C.d("", 1036756403))) {
            ignoredWorlds.add(world.toLowerCase(Locale.ROOT));
        }
    }

    private void loadOreWeights() {
        ConfigurationSection section = config.getConfigurationSection(C.d("", 767237166));
        if (section == null) return;
        for (String raw : section.getKeys(false)) {
            Material material = Material.matchMaterial(raw);
            if (material == null) {
                plugin.getLogger().warning("Неизвестная руда в config.yml: " + raw);
                continue;
            }
            oreWeights.put(material, Math.max(0.0D, section.getDouble(raw, 0.0D)));
        }
    }

    private void loadMaterials(String path, Set<Material> target) {
        for (String raw : config.getStringList(path)) {
            Material material = Material.matchMaterial(raw);
            if (material == null) {
                plugin.getLogger().warning("Неизвестный материал в " + path + ": " + raw);
                continue;
            }
            target.add(material);
        }
    }

    boolean enabled() { return config.getBoolean(C.d("", 1397988230), true); }
    String prefix() { return Text.color(config.getString(C.d("", 1639864746), C.d("", -1447573023))); }
    String bypassPermission() { return config.getString(C.d("", -2029570222), C.d("", -9355895)); }
    String alertPermission() { return config.getString(C.d("", -858955493), C.d("", 460611412)); }

    boolean ignoredWorld(String worldName) { return ignoredWorlds.contains(worldName.toLowerCase(Locale.ROOT)); }
    boolean ignoredGameMode(GameMode mode) { return ignoredGameModes.contains(mode); }

    long joinGraceMs() { return seconds(C.d("", -544532717), 12) * 1000L; }
    long teleportGraceMs() { return seconds(C.d("", -2066523258), 8) * 1000L; }
    long duplicateCooldownMs() { return Math.max(0L, config.getLong(C.d("", 2033836809), 2500L)); }

    boolean tracked(Material material) { return oreWeights.containsKey(material); }
    double oreWeight(Material material) { return oreWeights.getOrDefault(material, 0.0D); }
    boolean protectedOre(Material material) { return protectedOres.contains(material); }
    boolean naturalMiningBlock(Material material) { return naturalMiningBlocks.contains(material); }
    boolean exposedMaterial(Material material) { return exposedMaterials.contains(material); }
    boolean transparentMaterial(Material material) { return transparentMaterials.contains(material); }
    boolean rareMaterial(Material material) { return rareMaterials.contains(material); }
    Set<Material> trackedOres() { return Collections.unmodifiableSet(oreWeights.keySet()); }

    boolean exposureProofEnabled() { return config.getBoolean(C.d("", 887589804), true); }

    boolean clusterEnabled() { return config.getBoolean(C.d("", -1687494181), true); }
    double clusterRadius() { return positive(C.d("", 1110226482), 4.5D); }
    long clusterMemoryMs() { return seconds(C.d("", 1522963928), 180) * 1000L; }
    double sameVeinMultiplier() { return clamp(config.getDouble(C.d("", -181147580), 0.08D), 0.0D, 1.0D); }

    boolean deepTraceEnabled() { return config.getBoolean(C.d("", -992571081), true); }
    long deepTraceLookbackMs() { return seconds(C.d("", -658597210), 150) * 1000L; }
    double deepTraceMinDistance() { return positive(C.d("", -2051152570), 7.0D); }
    int deepTraceMinPathBlocks() { return Math.max(2, config.getInt(C.d("", 198049303), 5)); }
    double deepTraceEfficiency() { return clamp(config.getDouble(C.d("", -605709708), 0.82D), 0.0D, 1.0D); }
    int deepTraceMaxNormalBlocks() { return Math.max(1, config.getInt(C.d("", 1839594058), 30)); }
    double deepTraceScore() { return positive(C.d("", -834932331), 5.0D); }

    boolean turnLockEnabled() { return config.getBoolean(C.d("", -1725958174), true); }
    int turnLockPoints() { return Math.max(3, config.getInt(C.d("", 86834005), 7)); }
    int turnLockMinSegments() { return Math.max(2, config.getInt(C.d("", -780916768), 4)); }
    double turnLockCosine() { return clamp(config.getDouble(C.d("", -958844154), 0.91D), -1.0D, 1.0D); }
    double turnLockScore() { return positive(C.d("", -1915713369), 3.5D); }

    boolean veinChainEnabled() { return config.getBoolean(C.d("", 520672526), true); }
    long veinChainWindowMs() { return seconds(C.d("", -1717658721), 210) * 1000L; }
    int veinChainMinVeins() { return Math.max(2, config.getInt(C.d("", -908140345), 4)); }
    double veinChainPerExtra() { return positive(C.d("", 938495386), 2.6D); }
    double veinChainMaxScore() { return positive(C.d("", -2030575283), 10.0D); }

    boolean orePulseEnabled() { return config.getBoolean(C.d("", -2129103225), true); }
    long orePulseWindowMs() { return seconds(C.d("", 41903327), 300) * 1000L; }
    int orePulseMinNatural() { return Math.max(1, config.getInt(C.d("", -1139274954), 35)); }
    double orePulseRatio() { return clamp(config.getDouble(C.d("", -1505721112), 0.095D), 0.0D, 1.0D); }
    double orePulseScore() { return positive(C.d("", -1693761795), 4.5D); }

    boolean rareStreakEnabled() { return config.getBoolean(C.d("", -1939253700), true); }
    long rareStreakWindowMs() { return seconds(C.d("", 1705679316), 240) * 1000L; }
    int rareStreakMinVeins() { return Math.max(2, config.getInt(C.d("", 1285846861), 3)); }
    double rareStreakScore() { return positive(C.d("", 1565896473), 6.0D); }

    double maxScore() { return positive(C.d("", 1861753668), 100.0D); }

    boolean decayEnabled() { return config.getBoolean(C.d("", -1420277855), true); }
    int decayIntervalSeconds() { return Math.max(5, config.getInt(C.d("", 1225773984), 30)); }
    double decayPerMinute() { return positive(C.d("", 1828437687), 1.2D); }

    double observeLevel() { return positive(C.d("", -2052414832), 18.0D); }
    double suspiciousLevel() { return positive(C.d("", 1255267582), 34.0D); }
    double dangerousLevel() { return positive(C.d("", -490692020), 55.0D); }
    double criticalLevel() { return positive(C.d("", -2032392498), 76.0D); }

    boolean alertsEnabled() { return config.getBoolean(C.d("", 355156305), true); }
    boolean consoleAlerts() { return config.getBoolean(C.d("", 591017060), true); }
    double alertMinScore() { return positive(C.d("", 1600544663), 18.0D); }
    long alertCooldownMs() { return seconds(C.d("", 2007723512), 8) * 1000L; }
    boolean includeCoordinates() { return config.getBoolean(C.d("", 481618059), true); }
    boolean alertSoundEnabled() { return config.getBoolean(C.d("", 1599351366), true); }
    float alertSoundVolume() { return (float) positive(C.d("", -738655846), 0.75D); }
    float alertSoundPitch() { return (float) positive(C.d("", -2038123899), 0.65D); }
    Sound alertSound() {
        String value = config.getString(C.d("", -2081146334), C.d("", -2143133791));
        try { return Sound.valueOf(value.toUpperCase(Locale.ROOT)); }
        catch (Exception exception) { plugin.getLogger().log(Level.WARNING, "Неизвестный звук alerts.sound-name: " + value); return Sound.BLOCK_NOTE_BLOCK_PLING; }
    }

    boolean preventionEnabled() { return config.getBoolean(C.d("", 1382071314), true); }
    boolean preventionHiddenOnly() { return config.getBoolean(C.d("", -1805006338), true); }
    double preventionMinScore() { return positive(C.d("", -70242970), 58.0D); }
    int fakeBlockSeconds() { return Math.max(0, config.getInt(C.d("", 501230455), 8)); }
    long preventMessageCooldownMs() { return seconds(C.d("", 790035373), 5) * 1000L; }
    double extraScoreOnBlock() { return positive(C.d("", 557121854), 1.5D); }

    boolean actionsEnabled() { return config.getBoolean(C.d("", -1738609828), false); }
    double actionMinScore() { return positive(C.d("", -1846700214), 82.0D); }
    long actionCooldownMs() { return Math.max(1L, config.getLong(C.d("", -920377314), 30L)) * 60000L; }
    List<String> actionCommands() { return new ArrayList<>(config.getStringList(C.d("", -1596755241))); }

    boolean loggingEnabled() { return config.getBoolean(C.d("", 532124231), true); }
    String logFileName() { return config.getString(C.d("", -832528565), C.d("", 1187781155)); }
    boolean logEveryFinding() { return config.getBoolean(C.d("", 1797642477), true); }
    boolean logPrevented() { return config.getBoolean(C.d("", -44540842), true); }
    int profileSaveSeconds() { return Math.max(30, config.getInt(C.d("", -440077124), 300)); }

    boolean paperCheckEnabled() { return config.getBoolean(C.d("", 2112144064), true); }
    boolean paperWarnIfDisabled() { return config.getBoolean(C.d("", 1526889645), true); }
    List<Integer> recommendedPaperModes() { return config.getIntegerList(C.d("", -1946328386)); }

    String message(String key) { return prefix() + Text.color(config.getString("messages." + key, "&cСообщение не настроено: " + key)); }
    List<String> helpMessages() {
        List<String> result = new ArrayList<>();
        for (String line : config.getStringList(C.d("", 843163885))) result.add(Text.color(line));
        return result;
    }

    String riskLabel(double score) {
        if (score >= criticalLevel()) return Text.color(C.d("", 1396963224));
        if (score >= dangerousLevel()) return Text.color(C.d("", 1076696795));
        if (score >= suspiciousLevel()) return Text.color(C.d("", -228277872));
        if (score >= observeLevel()) return Text.color(C.d("", -1353301359));
        return Text.color(C.d("", 1109224310));
    }

    // Longest history window used by any check, plus a 30 s margin.
    long largestHistoryWindowMs() {
        long longest = Math.max(deepTraceLookbackMs(), Math.max(orePulseWindowMs(), Math.max(veinChainWindowMs(), rareStreakWindowMs())));
        return longest + 30000L;
    }

    private int seconds(String path, int fallback) { return Math.max(0, config.getInt(path, fallback)); }
    private double positive(String path, double fallback) { return Math.max(0.0D, config.getDouble(path, fallback)); }
    private static double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }
}
