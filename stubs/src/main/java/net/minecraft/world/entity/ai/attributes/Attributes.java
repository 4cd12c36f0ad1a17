package net.minecraft.world.entity.ai.attributes;

/**
 * Stand-in for Minecraft's attributes.
 */
public class Attributes {
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.generic.movement_speed", 0.1);
}
