/*
 * Declares the shared stamina rules as a NeoForge ModConfigSpec, built once in the static
 * initializer, and exposes each value through a static getter. Values live in three sections:
 * stamina, regeneration and exhaustion. Once the spec is loaded, each getter returns the live
 * value as a float or int; before that, it returns a hard-coded fallback equal to the defined
 * default. resetDefaults writes those same defaults back and saves. Each default therefore appears
 * in three places (the define call, the getter fallback and resetDefaults), and changing one means
 * changing the other two to match.
 */
package net.zaldaria.lorisenergy.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {

    /**
     * Built last in the static block, after every value below is defined; while isLoaded is false,
     * every getter returns its fallback.
     */
    public static final ModConfigSpec COMMON_SPEC;

    // Stamina settings
    public static final ModConfigSpec.DoubleValue MAX_ENERGY;
    public static final ModConfigSpec.DoubleValue SPRINT_EXHAUSTION;
    public static final ModConfigSpec.DoubleValue WALK_EXHAUSTION;
    public static final ModConfigSpec.DoubleValue JUMP_EXHAUSTION;
    public static final ModConfigSpec.DoubleValue ATTACK_EXHAUSTION;

    // Regeneration settings
    public static final ModConfigSpec.DoubleValue BASE_REGEN_RATE;
    public static final ModConfigSpec.BooleanValue SCALE_REGEN_WITH_MAX_ENERGY;
    public static final ModConfigSpec.DoubleValue WALK_REGEN_RATE;
    public static final ModConfigSpec.DoubleValue MIN_REGEN_RATE;
    public static final ModConfigSpec.DoubleValue MAX_REGEN_RATE;
    public static final ModConfigSpec.DoubleValue EXHAUSTED_REGEN_RATE;
    public static final ModConfigSpec.IntValue MAX_ACCELERATION_TIME;
    public static final ModConfigSpec.IntValue REGEN_DELAY;

    // Exhaustion penalty settings
    public static final ModConfigSpec.BooleanValue AFFECT_MOVEMENT;
    public static final ModConfigSpec.DoubleValue EXHAUSTION_SLOWDOWN;
    public static final ModConfigSpec.DoubleValue EXHAUSTION_EXTRA_SLOWDOWN;
    public static final ModConfigSpec.BooleanValue BLOCK_JUMP_WHEN_EXHAUSTED;
    public static final ModConfigSpec.DoubleValue EXHAUSTION_RECOVERY_THRESHOLD;

    static {
        // Each push opens a named section and the matching pop closes it, so keys resolve to paths
        // such as stamina.maxEnergy. Without a pop, the following section would nest inside the
        // previous one.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Stamina capacity and consumption
        builder.comment("Stamina Capacity and Consumption Settings").push("stamina");
        // The range of 2 to 300 points allows 1 to 150 icons at two points per icon.
        MAX_ENERGY = builder
                .comment("Maximum stamina energy points (each icon represents 2 points, 20 = 10 icons)")
                .translation("lorisenergy.configuration.stamina.max_energy")
                .defineInRange("maxEnergy", 20.0, 2.0, 300.0);
        // Drain values are stamina points per event. At the default sprint cost of 0.05, a full
        // default bar of 20 points lasts 400 checks, which is 20 seconds if a check runs on every
        // tick at 20 ticks per second.
        SPRINT_EXHAUSTION = builder
                .comment("Stamina drained per sprint tick check")
                .translation("lorisenergy.configuration.stamina.sprint_exhaustion")
                .defineInRange("sprintExhaustion", 0.05, 0.0, 1.0);
        WALK_EXHAUSTION = builder
                .comment("Stamina drained per walking tick check")
                .translation("lorisenergy.configuration.stamina.walk_exhaustion")
                .defineInRange("walkExhaustion", 0.02, 0.0, 1.0);
        JUMP_EXHAUSTION = builder
                .comment("Stamina consumed upon jumping")
                .translation("lorisenergy.configuration.stamina.jump_exhaustion")
                .defineInRange("jumpExhaustion", 0.07, 0.0, 5.0);
        ATTACK_EXHAUSTION = builder
                .comment("Stamina consumed when attacking entities")
                .translation("lorisenergy.configuration.stamina.attack_exhaustion")
                .defineInRange("attackExhaustion", 0.10, 0.0, 5.0);
        builder.pop();

        // Stamina regeneration
        builder.comment("Regeneration and Recovery Settings").push("regeneration");
        // Every regeneration rate is bounded to 0 to 1 per tick. At the default base rate of 0.01,
        // refilling an empty 20-point bar takes 2000 ticks, about 100 seconds, before any
        // acceleration or scaling.
        BASE_REGEN_RATE = builder
                .comment("Base stamina regeneration rate per tick when standing still")
                .translation("lorisenergy.configuration.regeneration.base_regen_rate")
                .defineInRange("baseRegenRate", 0.01, 0.0, 1.0);
        WALK_REGEN_RATE = builder
                .comment("Stamina regeneration rate per tick while walking")
                .translation("lorisenergy.configuration.regeneration.walk_regen_rate")
                .defineInRange("walkRegenRate", 0.005, 0.0, 1.0);
        MIN_REGEN_RATE = builder
                .comment("Minimum rate when acceleration begins")
                .translation("lorisenergy.configuration.regeneration.min_regen_rate")
                .defineInRange("minRegenRate", 0.005, 0.0, 1.0);
        MAX_REGEN_RATE = builder
                .comment("Maximum rate reached after resting for a while")
                .translation("lorisenergy.configuration.regeneration.max_regen_rate")
                .defineInRange("maxRegenRate", 0.16, 0.0, 1.0);
        EXHAUSTED_REGEN_RATE = builder
                .comment("Regeneration rate when player is completely exhausted")
                .translation("lorisenergy.configuration.regeneration.exhausted_regen_rate")
                .defineInRange("exhaustedRegenRate", 0.05, 0.0, 1.0);
        // The default of 100 ticks is 5 seconds at 20 ticks per second. The allowed span of 10 to
        // 1000 ticks runs from half a second to 50 seconds.
        MAX_ACCELERATION_TIME = builder
                .comment("Ticks of standing still required to reach maximum regeneration rate")
                .translation("lorisenergy.configuration.regeneration.max_acceleration_time")
                .defineInRange("maxAccelerationTime", 100, 10, 1000);
        // Allowed 0 to 200 ticks, so the longest delay is 10 seconds and 0 means no wait.
        REGEN_DELAY = builder
                .comment("Delay in ticks before stamina begins regenerating after action (20 ticks = 1 second)")
                .translation("lorisenergy.configuration.regeneration.regen_delay")
                .defineInRange("regenDelay", 20, 0, 200);
        // Uses define without a range, which makes a plain boolean entry defaulting to true.
        SCALE_REGEN_WITH_MAX_ENERGY = builder
                .comment("Whether stamina regeneration rate scales proportionally with max stamina capacity")
                .translation("lorisenergy.configuration.regeneration.scale_regen_with_max_energy")
                .define("scaleRegenWithMaxEnergy", true);
        builder.pop();

        // Exhaustion mechanics
        builder.comment("Exhaustion Penalties and Recovery").push("exhaustion");
        AFFECT_MOVEMENT = builder
                .comment("Whether exhaustion slows down the player")
                .translation("lorisenergy.configuration.exhaustion.affect_movement")
                .define("affectMovement", true);
        // Both slowdowns are bounded to 0.05 to 0.95, so on the scale described below, a penalty
        // is at least 5% and at most 95%.
        EXHAUSTION_SLOWDOWN = builder
                .comment("Movement speed penalty when exhausted (0.5 = 50% slower)")
                .translation("lorisenergy.configuration.exhaustion.exhaustion_slowdown")
                .defineInRange("exhaustionSlowdown", 0.5, 0.05, 0.95);
        EXHAUSTION_EXTRA_SLOWDOWN = builder
                .comment("Extra movement penalty under extreme exhaustion")
                .translation("lorisenergy.configuration.exhaustion.exhaustion_extra_slowdown")
                .defineInRange("exhaustionExtraSlowdown", 0.7, 0.05, 0.95);
        BLOCK_JUMP_WHEN_EXHAUSTED = builder
                .comment("Prevent jumping when stamina is exhausted")
                .translation("lorisenergy.configuration.exhaustion.block_jump")
                .define("blockJumpWhenExhausted", true);
        // Bounded to 1 to 50 on its own; the default of 10 is half of the default 20-point
        // maximum.
        EXHAUSTION_RECOVERY_THRESHOLD = builder
                .comment("Stamina required to recover from exhaustion state")
                .translation("lorisenergy.configuration.exhaustion.recovery_threshold")
                .defineInRange("exhaustionRecoveryThreshold", 10.0, 1.0, 50.0);
        builder.pop();

        // build() turns the collected entries into the spec that isLoaded, save and the getters
        // rely on.
        COMMON_SPEC = builder.build();
    }

    // Getter methods with fallbacks for when configs might not be loaded yet
    public static float getMaxEnergy() {
        // Reads the stored Double and narrows it to float; the fallback of 20.0f matches the
        // defined default.
        return COMMON_SPEC.isLoaded() && MAX_ENERGY != null ? MAX_ENERGY.get().floatValue() : 20.0f;
    }

    public static float getSprintExhaustion() {
        return COMMON_SPEC.isLoaded() && SPRINT_EXHAUSTION != null ? SPRINT_EXHAUSTION.get().floatValue() : 0.05f;
    }

    public static float getWalkExhaustion() {
        return COMMON_SPEC.isLoaded() && WALK_EXHAUSTION != null ? WALK_EXHAUSTION.get().floatValue() : 0.02f;
    }

    public static float getJumpExhaustion() {
        return COMMON_SPEC.isLoaded() && JUMP_EXHAUSTION != null ? JUMP_EXHAUSTION.get().floatValue() : 0.07f;
    }

    public static float getAttackExhaustion() {
        return COMMON_SPEC.isLoaded() && ATTACK_EXHAUSTION != null ? ATTACK_EXHAUSTION.get().floatValue() : 0.10f;
    }

    public static float getBaseRegenRate() {
        return COMMON_SPEC.isLoaded() && BASE_REGEN_RATE != null ? BASE_REGEN_RATE.get().floatValue() : 0.01f;
    }

    public static float getWalkRegenRate() {
        return COMMON_SPEC.isLoaded() && WALK_REGEN_RATE != null ? WALK_REGEN_RATE.get().floatValue() : 0.005f;
    }

    public static float getMinRegenRate() {
        return COMMON_SPEC.isLoaded() && MIN_REGEN_RATE != null ? MIN_REGEN_RATE.get().floatValue() : 0.005f;
    }

    public static float getMaxRegenRate() {
        return COMMON_SPEC.isLoaded() && MAX_REGEN_RATE != null ? MAX_REGEN_RATE.get().floatValue() : 0.16f;
    }

    public static float getExhaustedRegenRate() {
        return COMMON_SPEC.isLoaded() && EXHAUSTED_REGEN_RATE != null ? EXHAUSTED_REGEN_RATE.get().floatValue() : 0.05f;
    }

    public static int getMaxAccelerationTime() {
        return COMMON_SPEC.isLoaded() && MAX_ACCELERATION_TIME != null ? MAX_ACCELERATION_TIME.get() : 100;
    }

    public static int getRegenDelay() {
        return COMMON_SPEC.isLoaded() && REGEN_DELAY != null ? REGEN_DELAY.get() : 20;
    }

    public static boolean scaleRegenWithMaxEnergy() {
        // Boolean getters reverse the pattern: they return true whenever the spec is not loaded,
        // matching each boolean's default of true, and otherwise return the stored value.
        return !COMMON_SPEC.isLoaded() || SCALE_REGEN_WITH_MAX_ENERGY == null || SCALE_REGEN_WITH_MAX_ENERGY.get();
    }

    public static boolean affectMovement() {
        return !COMMON_SPEC.isLoaded() || AFFECT_MOVEMENT == null || AFFECT_MOVEMENT.get();
    }

    public static float getExhaustionSlowdown() {
        return COMMON_SPEC.isLoaded() && EXHAUSTION_SLOWDOWN != null ? EXHAUSTION_SLOWDOWN.get().floatValue() : 0.5f;
    }

    public static float getExhaustionExtraSlowdown() {
        return COMMON_SPEC.isLoaded() && EXHAUSTION_EXTRA_SLOWDOWN != null ? EXHAUSTION_EXTRA_SLOWDOWN.get().floatValue() : 0.7f;
    }

    public static boolean blockJumpWhenExhausted() {
        return !COMMON_SPEC.isLoaded() || BLOCK_JUMP_WHEN_EXHAUSTED == null || BLOCK_JUMP_WHEN_EXHAUSTED.get();
    }

    public static float getExhaustionRecoveryThreshold() {
        return COMMON_SPEC.isLoaded() && EXHAUSTION_RECOVERY_THRESHOLD != null ? EXHAUSTION_RECOVERY_THRESHOLD.get().floatValue() : 10.0f;
    }

    /**
     * Skipped while the spec is unloaded, so calling it early does nothing.
     */
    public static void save() {
        if (COMMON_SPEC.isLoaded()) {
            COMMON_SPEC.save();
        }
    }

    /**
     * Each set changes the held value in memory, and the single save at the end writes them all
     * out. These values must equal the define defaults above, and before loading the whole call is
     * skipped.
     */
    public static void resetDefaults() {
        if (COMMON_SPEC.isLoaded()) {
            MAX_ENERGY.set(20.0);
            SPRINT_EXHAUSTION.set(0.05);
            WALK_EXHAUSTION.set(0.02);
            JUMP_EXHAUSTION.set(0.07);
            ATTACK_EXHAUSTION.set(0.1);
            BASE_REGEN_RATE.set(0.01);
            WALK_REGEN_RATE.set(0.005);
            MIN_REGEN_RATE.set(0.005);
            MAX_REGEN_RATE.set(0.16);
            EXHAUSTED_REGEN_RATE.set(0.05);
            MAX_ACCELERATION_TIME.set(100);
            REGEN_DELAY.set(20);
            AFFECT_MOVEMENT.set(true);
            EXHAUSTION_SLOWDOWN.set(0.5);
            EXHAUSTION_EXTRA_SLOWDOWN.set(0.7);
            BLOCK_JUMP_WHEN_EXHAUSTED.set(true);
            EXHAUSTION_RECOVERY_THRESHOLD.set(10.0);
            SCALE_REGEN_WITH_MAX_ENERGY.set(true);
            save();
        }
    }
}
