package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/**
 * Stand-in for Minecraft's living entity: attributes and jumping.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    public LivingEntity(Level level) {
        super(level);
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(Attributes.MOVEMENT_SPEED));
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    /**
     * Sets the jump's upward velocity, then lets the listeners of LivingJumpEvent change it.
     */
    public void jumpFromGround() {
        Vec3 delta = getDeltaMovement();
        // A fixed 0.42 with no sprint push; Minecraft scales the jump power and adds a forward
        // boost while sprinting.
        setDeltaMovement(delta.x(), 0.42, delta.z());
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }
}
