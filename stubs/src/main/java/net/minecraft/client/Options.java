package net.minecraft.client;

/**
 * Stand-in for the client's options.
 */
public class Options {
    public boolean hideGui;
}
