// Stand-in for the game's text renderer, with a fixed advance of 6 per character.
package net.minecraft;

public class class_327 {
    public static final int ADVANCE = 6;

    public int method_1727(String text) {
        return text.length() * ADVANCE;
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.clamp(width / ADVANCE, 0, text.length()));
    }
}
