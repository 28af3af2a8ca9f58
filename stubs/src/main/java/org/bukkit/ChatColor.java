package org.bukkit;

/** Stand-in for Bukkit's ChatColor: only the colour code translation. */
public final class ChatColor {

    /** Colour codes 0-f, format codes k-o and the reset code r. */
    private static final String CODES = "0123456789abcdefklmnor";

    private ChatColor() {
    }

    /** An altColorChar before a colour or format code becomes §; the code is lowercased. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i + 1 < out.length(); i++) {
            char code = Character.toLowerCase(out.charAt(i + 1));
            if (out.charAt(i) == altColorChar && CODES.indexOf(code) >= 0) {
                out.setCharAt(i, '§');
                out.setCharAt(i + 1, code);
            }
        }
        return out.toString();
    }
}
