/* Stand-in for the server API: enables and disables plug-ins and keeps the listeners they register. */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Listener;

public final class PluginManager {
    private final Set<Plugin> enabled = new LinkedHashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public List<Listener> getListeners() {
        return listeners;
    }

    /** Runs onEnable; a plug-in that throws there is disabled again. */
    public void enablePlugin(Plugin plugin) {
        enabled.add(plugin);
        try {
            plugin.onEnable();
        } catch (Throwable error) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling the plug-in", error);
            disablePlugin(plugin);
        }
    }

    /** Runs onDisable once for an enabled plug-in. */
    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) plugin.onDisable();
    }

    public void disablePlugins() {
        for (Plugin plugin : new ArrayList<>(enabled)) disablePlugin(plugin);
    }
}
