package net.minecraft.world.entity.ai.attributes;

/**
 * Stand-in for Minecraft's attribute: its base value.
 */
public record Attribute(double defaultValue) {
}
