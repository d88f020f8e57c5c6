/* Stand-in for the server API: whoever sends a command and reads the answer. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
