package net.minecraft.core;

/**
 * Stand-in for Minecraft's registry lookup handed to data being saved or read.
 */
public interface HolderLookup {
    interface Provider {
    }
}
