/*
 * Stand-in for the server API: a small server. It loads each plug-in jar of its plugins folder (the
 * first argument, else ./plugins), reads its plugin.yml, enables it, ticks the scheduler 20 times a
 * second and runs console lines as commands until `stop` (or the end of input), which disables the
 * plug-ins and exits with status 0.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private static final Logger LOGGER = Logger.getLogger("Server");

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server(new File(args.length > 0 ? args[0] : "plugins"));
        ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
        runOn(mainThread, () -> {
            File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
            for (File jar : jars == null ? new File[0] : jars) server.loadPlugin(jar);
            LOGGER.info("Loaded " + server.plugins.size() + " plug-in(s) from " + server.pluginsFolder);
            // Plug-ins load and enable in the order listFiles gives, with no sorting by the depend
            // and softdepend entries of plugin.yml that Bukkit honours.
            server.plugins.forEach(server.pluginManager::enablePlugin);
        });
        mainThread.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            String commandLine = line;
            if (!line.isBlank()) runOn(mainThread, () -> server.dispatchCommand(server.console, commandLine));
        }
        runOn(mainThread, server.pluginManager::disablePlugins);
        LOGGER.info("Stopped");
        System.exit(0);
    }

    private static void runOn(ExecutorService thread, Runnable work) throws Exception {
        thread.submit(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                LOGGER.log(Level.SEVERE, "Unhandled error", e);
            }
        }).get();
    }

    /** Loads a plug-in from a jar (or a folder of classes) that holds a plugin.yml; it is not enabled yet. */
    public JavaPlugin loadPlugin(File location) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {location.toURI().toURL()}, getClass().getClassLoader());
            Map<?, ?> description;
            // A jar that fails here ends the whole loading task, so later jars stay unloaded and
            // no plug-in is enabled, whereas Bukkit logs the failing plug-in and goes on with the
            // rest.
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            String name = String.valueOf(description.get("name"));
            Class<?> main = Class.forName(String.valueOf(description.get("main")), true, loader);
            JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            Collection<String> commands = new ArrayList<>();
            if (description.get("commands") instanceof Map<?, ?> declared) declared.keySet().forEach(key -> commands.add(String.valueOf(key)));
            plugin.initialize(this, name, new File(pluginsFolder, name), commands);
            plugins.add(plugin);
            LOGGER.info("Loading " + name + " v" + description.get("version"));
            return plugin;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the plug-in at " + location, e);
        }
    }

    /** Runs a command line ("name arg ...") as the sender; a name no plug-in declares is unknown. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        for (JavaPlugin plugin : plugins) {
            // Only a name declared under commands matches here, while Bukkit's command map also
            // accepts aliases and plugin-prefixed labels.
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        sender.sendMessage("Unknown command");
        return false;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.stream().filter(Player::isOnline).toList();
    }

    public Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
