/* Stand-in for the server API: chat colour codes. */
package org.bukkit;

public final class ChatColor {
    /** The character that starts a colour code in the server's text. */
    public static final char COLOR_CHAR = '\u00a7';
    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";

    private ChatColor() {}

    /** Replaces each altColorChar that is followed by a colour code with the server's colour character. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** The text without its colour codes. */
    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]", "");
    }
}
