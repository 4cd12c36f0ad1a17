package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for the client's font: every character is 6 pixels wide and lines are 9 high.
 */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
