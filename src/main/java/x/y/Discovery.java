/*
 * Snapshot of one tracked ore break: its position, material, whether it was hidden, and whether it
 * began a separate vein.
 */
package x.y;

import org.bukkit.Material;

record Discovery(long time, String world, int x, int y, int z,
                         Material material, boolean hidden, boolean distinctVein) {
    double distanceSquared(int ox, int oy, int oz) {
        double dx = x - ox;
        double dy = y - oy;
        double dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }
}
