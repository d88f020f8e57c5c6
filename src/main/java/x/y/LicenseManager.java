package x.y;

import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class LicenseManager {
    private static final Set<String> TRIAL_COMMANDS = Set.copyOf(List.of(C.d("", 1702825226), C.d("", -150743081), C.d("", 2112858556)));
    private static final AtomicBoolean INITIALIZED = new AtomicBoolean();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern(C.d("", 59326406)).withZone(ZoneId.systemDefault());
    private static volatile JavaPlugin plugin;
    private static volatile LicenseConfig config;
    private static volatile String fingerprint = "";
    private static volatile LicenseStore store;
    private static volatile t api;
    private static volatile LicenseInfo snapshot = LicenseInfo.locked(C.d("", -1237246565));
    private static volatile ScheduledExecutorService heartbeat;

    private LicenseManager() {
    }

    public static boolean beforeEnable(JavaPlugin plugin) {
        LicenseManager.plugin = plugin;
        try {
            initialize();
            registerCommand();
            boolean ok = refreshInternal(false);
            printBanner(ok);
            startHeartbeat();
            return ok;
        } catch (Exception e) {
            snapshot = LicenseInfo.locked("\u041e\u0448\u0438\u0431\u043a\u0430 \u0438\u043d\u0438\u0446\u0438\u0430\u043b\u0438\u0437\u0430\u0446\u0438\u0438 \u043b\u0438\u0446\u0435\u043d\u0437\u0438\u0438: " + e.getMessage());
            plugin.getLogger().severe("[AetherAntiXrayLicense] " + snapshot.message());
            try {
                registerCommand();
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    public static boolean allowCoreTick() {
        return snapshot.operational(Instant.now().getEpochSecond());
    }

    public static boolean allowCommand(CommandSender sender, String[] args) {
        long now = Instant.now().getEpochSecond();
        LicenseInfo current = snapshot;
        if (!current.operational(now)) {
            sender.sendMessage(C.d("", 671270972));
            sender.sendMessage(C.d("", -936264524));
            return false;
        }
        if (current.isActive()) {
            return true;
        }
        String root = args == null || args.length == 0 ? C.d("", -162030234) : args[0].toLowerCase(Locale.ROOT);
        if (TRIAL_COMMANDS.contains(root)) {
            return true;
        }
        sender.sendMessage(C.d("", -260734003));
        sender.sendMessage(C.d("", 1528209934));
        sender.sendMessage(C.d("", -247513253));
        return false;
    }

    static void sendStatus(CommandSender sender) {
        LicenseInfo current = snapshot;
        long now = Instant.now().getEpochSecond();
        sender.sendMessage(C.d("", -28091403));
        sender.sendMessage(C.d("", 1536416183));
        sender.sendMessage("\u00a77\u0421\u0442\u0430\u0442\u0443\u0441: " + statusColor(current.status()) + current.status());
        sender.sendMessage("\u00a77Server ID: \u00a7f" + shortFingerprint());
        sender.sendMessage("\u00a77\u0421\u0435\u0440\u0432\u0435\u0440 \u043b\u0438\u0446\u0435\u043d\u0437\u0438\u0439: \u00a7f" + (config == null ? C.d("", 1604667799) : config.serverUrl()));
        if (current.isTrial()) {
            sender.sendMessage("\u00a77\u041f\u0440\u043e\u0431\u043d\u044b\u0439 \u043f\u0435\u0440\u0438\u043e\u0434 \u0434\u043e: \u00a7f" + DATE.format(Instant.ofEpochSecond(current.entitlementUntil())));
            sender.sendMessage("\u00a77\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c: \u00a7e" + current.daysRemaining(now) + " \u0434\u043d.");
            sender.sendMessage(C.d("", 375734136));
        } else if (current.isActive()) {
            sender.sendMessage("\u00a77\u0412\u043b\u0430\u0434\u0435\u043b\u0435\u0446: \u00a7f" + (current.customer().isBlank() ? C.d("", -956792851) : current.customer()));
            sender.sendMessage(C.d("", -1362445130));
            sender.sendMessage(C.d("", -746697077));
        }
        if (!current.message().isBlank()) {
            sender.sendMessage("\u00a77\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435: \u00a7f" + current.message());
        }
        sender.sendMessage(C.d("", 1550330433));
    }

    static void activate(CommandSender sender, String key) {
        sender.sendMessage(C.d("", -2134875205));
        try {
            String token = api.activate(fingerprint, pluginVersion(), key);
            LicenseInfo activated = s.verifyToken(token, config.product(), fingerprint);
            if (!activated.isActive()) {
                snapshot = activated;
                sender.sendMessage("\u00a7c\u0410\u043a\u0442\u0438\u0432\u0430\u0446\u0438\u044f \u043e\u0442\u043a\u043b\u043e\u043d\u0435\u043d\u0430: " + activated.message());
                return;
            }
            store.licenseKey(key);
            store.token(token);
            snapshot = activated;
            sender.sendMessage(C.d("", -2039755874));
            sender.sendMessage(C.d("", -99937858));
        } catch (Exception e) {
            sender.sendMessage("\u00a7c\u041e\u0448\u0438\u0431\u043a\u0430 \u0430\u043a\u0442\u0438\u0432\u0430\u0446\u0438\u0438: " + safe(e));
        }
    }

    static void refresh(CommandSender sender) {
        try {
            boolean ok = refreshInternal(true);
            sender.sendMessage(ok ? C.d("", -1645939521) : "\u00a7c\u041b\u0438\u0446\u0435\u043d\u0437\u0438\u044f \u043d\u0435 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0430: " + snapshot.message());
        } catch (Exception e) {
            sender.sendMessage("\u00a7c\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u043d\u0435 \u0443\u0434\u0430\u043b\u0430\u0441\u044c: " + safe(e));
        }
    }

    static void deactivate(CommandSender sender) {
        store.clearKey();
        try {
            refreshInternal(true);
            sender.sendMessage(C.d("", 398401862));
        } catch (Exception e) {
            snapshot = LicenseInfo.locked(C.d("", -996838879));
            sender.sendMessage(C.d("", -1310768270));
        }
    }

    public static String shortFingerprint() {
        return MachineId.shortId(fingerprint);
    }

    public static void shutdown() {
        ScheduledExecutorService local = heartbeat;
        heartbeat = null;
        if (local != null) {
            local.shutdownNow();
        }
    }

    private static void initialize() throws Exception {
        if (!INITIALIZED.compareAndSet(false, true)) {
            return;
        }
        Path dataFolder = plugin.getDataFolder().toPath();
        config = LicenseConfig.load(dataFolder);
        fingerprint = MachineId.create(config.product());
        store = new LicenseStore(dataFolder, fingerprint);
        api = new t(config);
        String staleToken = store.token();
        if (!staleToken.isBlank()) {
            try {
                snapshot = s.verifyToken(staleToken, config.product(), fingerprint);
            } catch (Exception e) {
                snapshot = LicenseInfo.locked(C.d("", -1970521710));
            }
        }
    }

    private static void registerCommand() {
        PluginCommand command = plugin.getCommand(C.d("", 787842066));
        if (command == null) {
            plugin.getLogger().severe(C.d("", 701683804));
            return;
        }
        u executor = new u();
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    private static synchronized boolean refreshInternal(boolean explicit) throws Exception {
        String key = store.licenseKey();
        try {
            String token = key.isBlank()
                    ? api.startTrial(fingerprint, pluginVersion())
                    : api.check(fingerprint, pluginVersion(), key);
            LicenseInfo verified = s.verifyToken(token, config.product(), fingerprint);
            store.token(token);
            snapshot = verified;
            return verified.operational(Instant.now().getEpochSecond());
        } catch (Exception e) {
            // Server call failed: fall back to the stored token while it is still valid.
            String cached = store.token();
            if (!cached.isBlank()) {
                try {
                    LicenseInfo verified = s.verifyToken(cached, config.product(), fingerprint);
                    snapshot = verified;
                    if (verified.operational(Instant.now().getEpochSecond())) {
                        plugin.getLogger().warning(C.d("", 2030523629));
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
            snapshot = LicenseInfo.locked("\u041d\u0435\u0442 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0433\u043e \u043e\u0442\u0432\u0435\u0442\u0430 API: " + safe(e));
            return false;
        }
    }

    private static void startHeartbeat() {
        if (heartbeat != null) {
            return;
        }
        heartbeat = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, C.d("", 910715749));
            thread.setDaemon(true);
            return thread;
        });
        heartbeat.scheduleWithFixedDelay(() -> {
            try {
                if (!refreshInternal(true)) {
                    plugin.getLogger().severe("[AetherAntiXrayLicense] \u041b\u0438\u0446\u0435\u043d\u0437\u0438\u044f \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u0430: " + snapshot.message());
                }
            } catch (Throwable error) {
                plugin.getLogger().warning("[AetherAntiXrayLicense] Heartbeat: " + safe(error));
            }
        }, config.checkIntervalHours(), config.checkIntervalHours(), TimeUnit.HOURS);
    }

    private static String pluginVersion() {
        try {
            Object description = plugin.getClass().getMethod(C.d("", -1449675324)).invoke(plugin);
            Object version = description.getClass().getMethod(C.d("", 805836591)).invoke(description);
            return String.valueOf(version);
        } catch (Exception ignored) {
            return C.d("", -1048682333);
        }
    }

    private static void printBanner(boolean valid) {
        LicenseInfo current = snapshot;
        plugin.getLogger().info(C.d("", -777296420));
        plugin.getLogger().info(C.d("", 821069555));
        plugin.getLogger().info(" Server ID: " + shortFingerprint());
        plugin.getLogger().info(" Status: " + current.status());
        if (current.isTrial()) {
            plugin.getLogger().info(" Trial until: " + DATE.format(Instant.ofEpochSecond(current.entitlementUntil())));
        }
        if (!valid) {
            plugin.getLogger().severe(C.d("", -470882677));
        }
        plugin.getLogger().info(C.d("", -142180983));
    }

    private static String statusColor(String status) {
        if (status.equals(C.d("", 183082342))) {
            return C.d("", 472075561);
        }
        if (status.equals(C.d("", 405240741))) {
            return C.d("", -1567522174);
        }
        return C.d("", 195208281);
    }

    private static String safe(Throwable error) {
        String value = error.getMessage();
        if (value == null || value.isBlank()) {
            value = error.getClass().getSimpleName();
        }
        return value.replace('\n', ' ').replace('\r', ' ');
    }
}
