package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/**
 * Stand-in for Minecraft's text: a literal, or a key that the language resolves when read.
 */
public class Component {
    private final String key;
    private final String text;

    private Component(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public static Component translatable(String key) {
        return new Component(key, null);
    }

    public static Component literal(String text) {
        return new Component(null, text);
    }

    public static Component empty() {
        return literal("");
    }

    public String getString() {
        return key != null ? Language.getOrDefault(key) : text;
    }
}
