package net.minecraft.client;

/**
 * Stand-in for the client's frame timing handed to HUD layers; the stand-in's frames have none.
 */
public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
