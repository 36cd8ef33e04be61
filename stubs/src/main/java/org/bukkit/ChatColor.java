// Stand-in for the Bukkit API: the chat colour and format codes.
package org.bukkit;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
    GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    private static final char COLOR_CHAR = '\u00A7';

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /**
     * Only a string of exactly one character matches here, while Bukkit looks at just the first
     * character, so "ab" gives GREEN there but null in this stub.
     */
    public static ChatColor getByChar(String code) {
        for (ChatColor color : values()) {
            if (code.equals(String.valueOf(color.code))) {
                return color;
            }
        }
        return null;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] text = textToTranslate.toCharArray();
        for (int i = 0; i < text.length - 1; i++) {
            char code = Character.toLowerCase(text[i + 1]);
            if (text[i] == altColorChar && getByChar(String.valueOf(code)) != null) {
                text[i] = COLOR_CHAR;
                text[i + 1] = code;
            }
        }
        return new String(text);
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }
}
