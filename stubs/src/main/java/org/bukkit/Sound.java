/* Stand-in for the server API: the sounds the plug-in plays. */
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING
}
