package net.minecraft.world.entity.ai.attributes;

/**
 * Stand-in for Minecraft's attributes.
 */
public class Attributes {
    public static final Attribute MOVEMENT_SPEED = new Attribute(0.1);
}
