package net.neoforged.api.distmarker;

/**
 * Stand-in for NeoForge's distribution marker: which side of the game is running.
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
