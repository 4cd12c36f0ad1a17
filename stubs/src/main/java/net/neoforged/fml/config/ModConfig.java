package net.neoforged.fml.config;

/**
 * Stand-in for FML's config types. A config's file is named after the mod id and the type.
 */
public class ModConfig {
    public enum Type {
        COMMON
    }
}
