package net.minecraft.world.entity.ai.attributes;

/**
 * Stand-in for Minecraft's attribute: a name and a base value.
 */
public record Attribute(String descriptionId, double defaultValue) {
}
