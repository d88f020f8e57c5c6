package x.y;

import org.bukkit.block.Block;

/** A block's position, as a map key. */
record BlockKey(String world, int x, int y, int z) {
    static BlockKey of(Block block) {
        return new BlockKey(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
    }
}
