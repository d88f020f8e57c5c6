/* Stand-in for the server API: a class whose @EventHandler methods handle events. */
package org.bukkit.event;

public interface Listener {
}
