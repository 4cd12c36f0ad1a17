package net.minecraft.util;

/**
 * Stand-in for Minecraft's math helpers.
 */
public class Mth {
    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
