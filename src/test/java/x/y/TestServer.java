package x.y;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * The stand-in server with this plug-in loaded from target/classes and enabled (the licence check
 * locks it), the log it writes, and the plug-in's parts created and joined as onEnable does after
 * its licence line.
 */
final class TestServer {
    final Server server;
    final MiningPlugin plugin;
    final List<LogRecord> log = new ArrayList<>();
    final World world = new World("world", World.Environment.NORMAL);
    final Settings settings;
    final ProfileManager profiles;
    final OreAnalyzer analyzer;
    final AlertHandler alerts;
    final PaperCheck paperCheck;
    final BreakListener listener;
    final CommandHandler commands;

    TestServer(Path folder) {
        server = new Server(folder.resolve("plugins").toFile());
        plugin = (MiningPlugin) server.loadPlugin(new File("target/classes"));
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        server.getPluginManager().enablePlugin(plugin);
        plugin.saveDefaultConfig();
        settings = new Settings(plugin);
        profiles = new ProfileManager(plugin);
        profiles.load();
        analyzer = new OreAnalyzer(settings);
        ViolationLogger violationLogger = new ViolationLogger(plugin, settings);
        alerts = new AlertHandler(plugin, settings, violationLogger);
        paperCheck = new PaperCheck(plugin, settings);
        listener = new BreakListener(plugin, settings, profiles, analyzer, alerts, violationLogger);
        commands = new CommandHandler(plugin, settings, profiles, alerts, paperCheck);
    }

    /** An online player in the world. */
    Player player(String name) {
        Player player = new Player(name, new Location(world, 0, 64, 0));
        server.addPlayer(player);
        return player;
    }

    /** The records that a class of the plug-in logged at a level. */
    List<LogRecord> logged(Class<?> source, Level level) {
        return log.stream().filter(record -> record.getLevel() == level && record.getSourceClassName().equals(source.getName())).toList();
    }
}
