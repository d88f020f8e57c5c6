/* Stand-in for the server API: the order in which handlers see an event. */
package org.bukkit.event;

public enum EventPriority {
    HIGHEST, MONITOR
}
