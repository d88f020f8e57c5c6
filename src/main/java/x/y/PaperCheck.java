/*
 * Reads the server's anti-xray settings from a YAML file and reports in the log whether anti-xray
 * is enabled with an engine mode from the plugin's recommended list. inspect builds a Result from
 * the file, and logStartupStatus turns that Result into an info or warning line depending on the
 * plugin settings.
 */
package x.y;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Checks whether Paper anti-xray is configured in a recommended way. This does
 * not enable anything automatically; it only warns in the console.
 */
final class PaperCheck {
    private final MiningPlugin plugin;
    private final Settings config;

    PaperCheck(MiningPlugin plugin, Settings config) {
        this.plugin = plugin;
        this.config = config;
    }

    Result inspect() {
        File file = new File(C.d("", 128762007), C.d("", 1725628869));
        if (!file.isFile()) {
            // A missing file gives a Result that is not recommended, with engine mode -1, so a
            // warning follows when paperWarnIfDisabled is set.
            return new Result(false, false, -1, false, C.d("", 1636134431));
        }

        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        String root = C.d("", 96903105);
        // Missing keys default to false and -1. An engine mode of -1 counts as recommended only if
        // the configured list contains it.
        boolean enabled = yml.getBoolean(root + "enabled", false);
        int engineMode = yml.getInt(root + "engine-mode", -1);
        List<Integer> recommendedModes = config.recommendedPaperModes();
        boolean recommended = enabled && recommendedModes.contains(engineMode);
        return new Result(true, enabled, engineMode, recommended,
                "enabled=" + enabled + ", engine-mode=" + engineMode);
    }

    /**
     * Nothing is logged when the check is off, or when it fails while warnings are off.
     */
    void logStartupStatus() {
        if (!config.paperCheckEnabled()) {
            return;
        }
        Result result = inspect();
        if (result.recommended()) {
            plugin.getLogger().info("Paper Anti-Xray: OK (engine-mode " + result.engineMode() + ")");
        } else if (config.paperWarnIfDisabled()) {
            plugin.getLogger().warning("Paper Anti-Xray не настроен рекомендуемым образом: " + result.detail());
            plugin.getLogger().warning(C.d("", -1484034188));
        }
    }

    record Result(boolean fileFound, boolean enabled, int engineMode, boolean recommended, String detail) {
    }
}
