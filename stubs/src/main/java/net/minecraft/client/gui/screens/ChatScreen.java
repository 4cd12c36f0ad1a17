package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for the chat screen.
 */
public class ChatScreen extends Screen {
    /**
     * The initial text is dropped; Minecraft's chat screen starts its input with it.
     */
    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
    }
}
