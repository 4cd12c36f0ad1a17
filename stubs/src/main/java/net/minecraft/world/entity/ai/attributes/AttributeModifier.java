package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's attribute modifier.
 */
public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation {
        /** Multiplies the value by (1 + amount). */
        ADD_MULTIPLIED_TOTAL
    }
}
