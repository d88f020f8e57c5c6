/* Stand-in for the server API: the block types the plug-in names, and the ores and stone of a world. */
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, DEEPSLATE, NETHERRACK, END_STONE,
    COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE;

    /** The material a name stands for ("diamond_ore", "minecraft:diamond_ore", ...), or null. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("MINECRAFT:")) key = key.substring("MINECRAFT:".length());
        try {
            return valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }
}
