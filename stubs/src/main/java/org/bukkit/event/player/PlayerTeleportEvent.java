/* Stand-in for the server API: a player is teleported. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public final class PlayerTeleportEvent extends PlayerEvent {
    public PlayerTeleportEvent(Player player) {
        super(player);
    }
}
