/*
 * Keeps the client-side copy of energy, its maximum and the exhausted flag in static fields; the
 * sync handler replaces all three together via set.
 */
package net.zaldaria.lorisenergy.network;

public class ClientEnergyData {
    /**
     * Defaults of 20 of 20, not exhausted, show until the first sync arrives.
     */
    private static float energy = 20f;
    private static float maxEnergy = 20f;
    private static boolean exhausted = false;

    public static float getEnergy() {
        return energy;
    }

    public static float getMaxEnergy() {
        return maxEnergy;
    }

    public static boolean isExhausted() {
        return exhausted;
    }

    public static void set(float e, float m, boolean ex) {
        energy = e;
        maxEnergy = m;
        exhausted = ex;
    }

    public static void setEnergy(float e) {
        energy = e;
    }

    public static void setMaxEnergy(float m) {
        maxEnergy = m;
    }

    public static void setExhausted(boolean ex) {
        exhausted = ex;
    }
}
