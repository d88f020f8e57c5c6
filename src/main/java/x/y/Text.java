package x.y;

import java.util.Locale;

import org.bukkit.ChatColor;

final class Text {
    private Text() {}

    /** Turns '&' colour codes into the server's colour codes. */
    static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** A score as chat and the log show it, with one decimal. */
    static String formatScore(double score) {
        return String.format(Locale.US, "%.1f", score);
    }
}
