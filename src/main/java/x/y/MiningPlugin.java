package x.y;

import java.io.File;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class MiningPlugin extends JavaPlugin {
    private Settings configService;
    private ProfileManager profileManager;
    private OreAnalyzer detectionEngine;
    private ViolationLogger violationLogger;
    private AlertHandler alertService;
    private PaperCheck paperInspector;
    private BreakListener miningListener;

    @Override
    public void onEnable() {
        if (!LicenseManager.beforeEnable(this)) return;
        // Конфиг в data folder — его может редактировать владелец сервера.
        saveDefaultConfig();
        saveBundledResource(StringDecoder.decode("", -2135955956));
        configService = new Settings(this);
        profileManager = new ProfileManager(this);
        profileManager.load();
        detectionEngine = new OreAnalyzer(configService);
        violationLogger = new ViolationLogger(this, configService);
        alertService = new AlertHandler(this, configService, violationLogger);
        paperInspector = new PaperCheck(this, configService);
        miningListener = new BreakListener(this, configService, profileManager, detectionEngine, alertService, violationLogger);
        getServer().getPluginManager().registerEvents(miningListener, this);
        registerCommand();
        scheduleTasks();
        paperInspector.logStartupStatus();
        getLogger().info(StringDecoder.decode("", 785863821));
        getLogger().info(StringDecoder.decode("", -822101308));
        getLogger().info(StringDecoder.decode("", 1868391288));
        getLogger().info(StringDecoder.decode("", 648365058));
        getLogger().info(StringDecoder.decode("", 457927143));
    }

    @Override
    public void onDisable() {
        LicenseManager.shutdown();
        if (profileManager != null) profileManager.save();
        getLogger().info(StringDecoder.decode("", -954760706));
    }

    void reloadPluginConfiguration() {
        configService.reload();
        paperInspector.logStartupStatus();
    }

    private void registerCommand() {
        PluginCommand command = getCommand(StringDecoder.decode("", -710486347));
        if (command == null) {
            getLogger().severe(StringDecoder.decode("", 2096931881));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        CommandHandler handler = new CommandHandler(this, configService, profileManager, alertService, paperInspector);
        command.setExecutor(handler);
        command.setTabCompleter(handler);
    }

    private void scheduleTasks() {
        int decaySeconds = configService.decayIntervalSeconds();
        long decayTicks = decaySeconds * 20L;
        getServer().getScheduler().runTaskTimer(this, () -> {
            if (!LicenseManager.allowCoreTick() || !configService.decayEnabled()) return;
            double decay = configService.decayPerMinute() * decaySeconds / 60.0;
            profileManager.decayAll(decay);
        }, decayTicks, decayTicks);
        long saveTicks = configService.profileSaveSeconds() * 20L;
        getServer().getScheduler().runTaskTimer(this, profileManager::save, saveTicks, saveTicks);
        // Очистка кэшей раз в минуту.
        getServer().getScheduler().runTaskTimer(this, miningListener::cleanupCaches, 20L * 60L, 20L * 60L);
    }

    private void saveBundledResource(String name) {
        if (!new File(getDataFolder(), name).exists()) saveResource(name, false);
    }
}
