package x.y;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;

/** The stand-in server with this plug-in loaded from target/classes and enabled, and the log it writes. */
final class TestServer {
    final Server server;
    final MiningPlugin plugin;
    final List<LogRecord> log = new ArrayList<>();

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
    }
}
