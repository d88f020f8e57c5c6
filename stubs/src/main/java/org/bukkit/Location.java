/* Stand-in for the server API: a position in a world. */
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ) {
}
