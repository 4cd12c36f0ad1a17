package net.minecraft.client.gui.narration;

/**
 * Stand-in for the GUI's narrator marker; the stand-in does not narrate.
 */
public interface NarratableEntry {
}
