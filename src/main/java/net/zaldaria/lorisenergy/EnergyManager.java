package net.zaldaria.lorisenergy;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zaldaria.lorisenergy.attachment.EnergyData;
import net.zaldaria.lorisenergy.attachment.ModAttachments;
import net.zaldaria.lorisenergy.config.ModConfig;
import net.zaldaria.lorisenergy.network.EnergySyncPayload;

public class EnergyManager {
    /**
     * Sprint and walk drains are charged once per 5 ticks. At 20 ticks per second a configured
     * cost of 0.5 drains 2.0 energy per second.
     */
    private static final int SPRINT_CHECK_INTERVAL = 5;
    /**
     * Fixed id so the slowdown modifier can be found, replaced and removed across ticks.
     */
    private static final ResourceLocation SLOWDOWN_ID = LorisEnergy.id("exhaustion_slowdown");

    public static float getEnergy(Player player) {
        return player.getData(ModAttachments.ENERGY_DATA).energy;
    }

    /**
     * Only clamps to [0, max]; it neither syncs nor updates the exhausted flag.
     */
    public static void setEnergy(Player player, float energy) {
        // Get max energy from config
        float maxEnergy = ModConfig.getMaxEnergy();

        // Clamp energy between 0 and max energy
        float clampedEnergy = Math.min(maxEnergy, Math.max(0, energy));

        EnergyData data = player.getData(ModAttachments.ENERGY_DATA);
        data.energy = clampedEnergy; // Use raw float for smooth sub-1 regen
    }

    public static boolean isPlayerExhausted(Player player) {
        return player.getData(ModAttachments.ENERGY_DATA).exhausted;
    }

    public static void setPlayerExhausted(Player player, boolean exhausted) {
        EnergyData data = player.getData(ModAttachments.ENERGY_DATA);
        data.exhausted = exhausted;
    }

    /**
     * All handlers are game events, so they go on NeoForge.EVENT_BUS.
     */
    public static void registerEvents(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.addListener(EnergyManager::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(EnergyManager::onPlayerJump);
        NeoForge.EVENT_BUS.addListener(EnergyManager::onPlayerAttack);
        NeoForge.EVENT_BUS.addListener(EnergyManager::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(EnergyManager::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(EnergyManager::onPlayerClone);
        NeoForge.EVENT_BUS.addListener(EnergyManager::onPlayerChangedDimension);
    }

    /**
     * Sends the full state so the client starts with correct values.
     */
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncToClient(player);
        }
    }

    /**
     * Restores full energy after respawn and pushes it, since Clone already ran without a
     * guaranteed client update.
     */
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            setEnergy(player, ModConfig.getMaxEnergy());
            setPlayerExhausted(player, false);
            syncToClient(player);
        }
    }

    /**
     * On death the new body starts full. Otherwise the timers and state are copied from the old
     * entity. sprintTicks and the saved position are not copied.
     */
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player newPlayer = event.getEntity();

        if (event.isWasDeath()) {
            setEnergy(newPlayer, ModConfig.getMaxEnergy());
            setPlayerExhausted(newPlayer, false);
        } else {
            // Keeps energy between dimensions/returns
            EnergyData oldData = original.getData(ModAttachments.ENERGY_DATA);
            EnergyData newData = newPlayer.getData(ModAttachments.ENERGY_DATA);
            newData.energy = oldData.energy;
            newData.exhausted = oldData.exhausted;
            newData.exhaustionTimer = oldData.exhaustionTimer;
            newData.accelerationTimer = oldData.accelerationTimer;
        }

        if (newPlayer instanceof ServerPlayer serverPlayer) {
            syncToClient(serverPlayer);
        }
    }

    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncToClient(player);
        }
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();

        // Energy is server-authoritative; clients only receive sync packets.
        if (player.level().isClientSide()) {
            return;
        }

        EnergyData data = player.getData(ModAttachments.ENERGY_DATA);
        float currentEnergy = data.energy;
        float maxEnergy = ModConfig.getMaxEnergy();

        // Handles a max energy lowered in config since the last tick.
        if (currentEnergy > maxEnergy) {
            currentEnergy = maxEnergy;
            data.energy = currentEnergy;
        }

        // Exhaustion is updated before the sprint check, so sprinting is cut on the same tick the
        // player becomes exhausted.
        updateExhaustionState(player, currentEnergy);

        if (!canPlayerSprint(player) && player.isSprinting()) {
            player.setSprinting(false);
        }

        if (data.exhaustionTimer > 0) {
            data.exhaustionTimer--;
        }

        // Reset only when a drain runs, so the counter keeps growing while idle. The first drain
        // tick after starting to sprint or walk therefore charges at once instead of waiting 5
        // ticks.
        data.sprintTicks++;

        manageExhaustionEffects(player);

        boolean isPassenger = player.isPassenger();
        boolean isSwimming = player.isSwimming();
        boolean moving = isPlayerMoving(player, data);
        // Consider swimming as "sprinting" for movement detection
        boolean sprinting = (player.isSprinting() || isSwimming) && moving && !isPassenger;

        if (isPassenger) {
            // Reset acceleration timer so we don't gain "speed" while sitting
            data.accelerationTimer = 0;

            // Check if vehicle is actually moving significantly
            // If the vehicle is drifting slowly, keep regenerating
            boolean vehicleMoving = player.getVehicle() != null &&
                    player.getVehicle().getDeltaMovement().horizontalDistanceSqr() > 0.0001;

            if (currentEnergy < maxEnergy && data.exhaustionTimer <= 0) {
                float baseRegen = ModConfig.getBaseRegenRate() * getEnergyScale();

                // If moving, halve the regen (riding counts as light movement)
                // If still, full regen.
                if (!vehicleMoving) {
                    setEnergy(player, Math.min(maxEnergy, currentEnergy + baseRegen));
                } else {
                    setEnergy(player, Math.min(maxEnergy, currentEnergy + baseRegen * 0.5f));
                }
            }
        } else if (moving) {
            // Walking or sprinting - energy handled per interval based on config
            float walkExhaustion = ModConfig.getWalkExhaustion();

            if (sprinting) {
                data.accelerationTimer = 0;
                // Re-armed on every sprinting tick, not only on drain ticks, so regeneration
                // starts RegenDelay ticks after the player stops.
                data.exhaustionTimer = ModConfig.getRegenDelay();
                if (data.sprintTicks >= SPRINT_CHECK_INTERVAL) {
                    data.sprintTicks = 0;
                    handleSprinting(player, currentEnergy, data);
                }
            } else if (walkExhaustion > 0.0f) {
                // Walking exhaustion is configured (> 0.0f), drain energy like sprinting
                data.accelerationTimer = 0;
                data.exhaustionTimer = ModConfig.getRegenDelay();
                if (data.sprintTicks >= SPRINT_CHECK_INTERVAL) {
                    data.sprintTicks = 0;
                    handleWalking(player, currentEnergy, data);
                }
            } else {
                // No walking exhaustion configured: regenerate slowly while walking
                data.accelerationTimer = 0;
                // Reached only when walk exhaustion is 0 or less, so walking never both drains and
                // regenerates.
                float walkRegen = ModConfig.getWalkRegenRate() * getEnergyScale();

                if (walkRegen > 0.0f && currentEnergy < maxEnergy && data.exhaustionTimer <= 0) {
                    setEnergy(player, Math.min(maxEnergy, currentEnergy + walkRegen));
                }
            }
        } else {
            if (currentEnergy < maxEnergy && data.exhaustionTimer <= 0) {
                float regenRate = calculateRegenerationRate(player, currentEnergy, data);
                float newEnergy = Math.min(maxEnergy, currentEnergy + regenRate);
                setEnergy(player, newEnergy);

                // Increase acceleration for regeneration
                if (regenRate > ModConfig.getMinRegenRate()) {
                    // Acceleration only builds while the computed rate exceeds the minimum rate,
                    // and is capped at the configured maximum.
                    data.accelerationTimer = Math.min(data.accelerationTimer + 1, ModConfig.getMaxAccelerationTime());
                }
            }
        }

        syncToClientIfNeeded(player, data);
    }

    /**
     * Has a side effect: every call overwrites the saved position in data, so it must run once per
     * tick. A second call in the same tick would always see zero displacement from the saved
     * position. Only horizontal motion counts: the squared threshold 0.0001 is 0.01 blocks per
     * tick. Jumping or falling in place is therefore not "moving".
     */
    public static boolean isPlayerMoving(Player player, EnergyData data) {
        double curX = player.getX();
        double curY = player.getY();
        double curZ = player.getZ();

        boolean movedFromSaved = false;
        if (data.hasPos) {
            double dx = curX - data.lastPosX;
            double dz = curZ - data.lastPosZ;
            if (dx * dx + dz * dz > 0.0001) {
                movedFromSaved = true;
            }
        }

        // Update saved position for next check (server authoritative)
        data.lastPosX = curX;
        data.lastPosY = curY;
        data.lastPosZ = curZ;
        data.hasPos = true;

        // Vehicles: don't consume walking/sprinting exhaustion
        if (player.isPassenger()) {
            return false;
        }

        if (player.isSprinting() || player.isSwimming()) {
            return true;
        }

        // Check delta between current and last tick positions
        double dxTick = curX - player.xo;
        double dzTick = curZ - player.zo;
        boolean movedTick = (dxTick * dxTick + dzTick * dzTick) > 0.0001;

        // Check delta between old position
        double dxOld = curX - player.xOld;
        double dzOld = curZ - player.zOld;
        boolean movedOld = (dxOld * dxOld + dzOld * dzOld) > 0.0001;

        // Check velocity/delta movement as a fallback
        // Use the same squared-distance threshold for deltaMovement as well
        boolean deltaMoved = player.getDeltaMovement().horizontalDistanceSqr() > 0.0001;

        // Consider moving ONLY if there is actual displacement or intention to move.
        return movedFromSaved || movedTick || movedOld || deltaMoved;
    }

    public static float getEffectiveRecoveryThreshold() {
        float maxEnergy = ModConfig.getMaxEnergy();
        float configuredThreshold = ModConfig.getExhaustionRecoveryThreshold();
        // The config value is on a 20-point scale and becomes a fraction of max energy, clamped to
        // 10%–85%. Example: max 40 and config 6 gives 0.3, so 12. Config 20 is capped to 0.85, so
        // 34.
        float ratio = configuredThreshold / 20.0f;
        // Clamp ratio: at least 10%, at most 85%
        ratio = Math.max(0.1f, Math.min(0.85f, ratio));
        return maxEnergy * ratio;
    }

    private static float getEnergyScale() {
        float maxEnergy = ModConfig.getMaxEnergy();
        // Regeneration grows with max energy relative to 20, with a floor of 0.2. Max 100 gives
        // 5x; max 2 gives 0.2, not 0.1.
        return ModConfig.scaleRegenWithMaxEnergy() ? Math.max(0.2f, maxEnergy / 20.0f) : 1.0f;
    }

    /**
     * Enters exhaustion when energy is (nearly) empty and leaves it once the
     * recovery threshold is reached.
     */
    private static void updateExhaustionState(Player player, float currentEnergy) {
        boolean isExhausted = isPlayerExhausted(player);

        if (currentEnergy <= 0.05f && !isExhausted) {
            setPlayerExhausted(player, true);
        }

        float recoveryThreshold = getEffectiveRecoveryThreshold();

        if (isExhausted && currentEnergy >= recoveryThreshold) {
            setPlayerExhausted(player, false);
        }
    }

    /**
     * Checks if the player is allowed to sprint. Creative and spectator players are exempt.
     */
    public static boolean canPlayerSprint(Player player) {
        // Creative/Spectator overrides
        if (player.isCreative() || player.isSpectator()) return true;

        // Exhaustion blocks sprinting even after some energy returns, until the recovery threshold
        // is reached.
        if (isPlayerExhausted(player)) {
            return false;
        }

        return getEnergy(player) > 0;
    }

    /**
     * Checks if the player is allowed to jump. Creative and spectator players are exempt.
     */
    public static boolean canPlayerJump(Player player) {
        if (player.isCreative() || player.isSpectator()) return true;

        if (ModConfig.blockJumpWhenExhausted() && isPlayerExhausted(player)) {
            return false;
        }

        // Energy must cover the whole jump cost; a partial jump is never allowed.
        return getEnergy(player) >= ModConfig.getJumpExhaustion();
    }

    private static float calculateRegenerationRate(Player player, float currentEnergy, EnergyData data) {
        float energyScale = getEnergyScale();
        boolean isExhausted = isPlayerExhausted(player);

        if (isExhausted) {
            float baseExhausted = ModConfig.getExhaustedRegenRate();

            // Safety net: ensure exhausted regen is never near-zero (0.05 min)
            if (baseExhausted < 0.01f) {
                baseExhausted = 0.05f;
            }

            if (data.accelerationTimer > 0) {
                // Interpolate from Base Exhausted Rate -> Boosted Rate (2.5x)
                float accelerationRatio = (float) data.accelerationTimer / ModConfig.getMaxAccelerationTime();

                // Target: 2.5x base rate, with a hard floor of 0.12 so a low base (0.05) isn't
                // painfully slow
                float maxExhausted = Math.max(baseExhausted * 2.5f, 0.12f);

                float acceleratedRate = baseExhausted + (maxExhausted - baseExhausted) * accelerationRatio;
                return acceleratedRate * energyScale;
            }
            return baseExhausted * energyScale;
        }

        float baseRate = ModConfig.getBaseRegenRate() * energyScale;

        if (data.accelerationTimer > 0) {
            float accelerationRatio = (float) data.accelerationTimer / ModConfig.getMaxAccelerationTime();
            float acceleratedRate = (ModConfig.getMinRegenRate() +
                    (ModConfig.getMaxRegenRate() - ModConfig.getMinRegenRate()) * accelerationRatio) * energyScale;
            // Acceleration can only raise the rate above the base, never lower it.
            return Math.max(baseRate, acceleratedRate);
        }

        return baseRate;
    }

    private static void manageExhaustionEffects(Player player) {
        manageMovementSlowdown(player, isPlayerExhausted(player));
    }

    private static void manageMovementSlowdown(Player player, boolean isExhausted) {
        AttributeInstance movementAttribute = player.getAttribute(Attributes.MOVEMENT_SPEED);

        if (movementAttribute == null) {
            return;
        }

        AttributeModifier existingSlowdown = movementAttribute.getModifier(SLOWDOWN_ID);

        if (isExhausted && ModConfig.affectMovement()) {
            float currentEnergy = getEnergy(player);
            double slowdownRatio;

            // Stronger slowdown when energy is (nearly) empty
            if (currentEnergy <= 0.05f) {
                slowdownRatio = ModConfig.getExhaustionExtraSlowdown();
            } else {
                slowdownRatio = ModConfig.getExhaustionSlowdown();
            }

            // Negative multiplier to reduce speed
            double desiredSlowdown = -slowdownRatio;

            // Update if missing or value changed significantly
            if (existingSlowdown == null || Math.abs(existingSlowdown.amount() - desiredSlowdown) > 0.001) {
                if (existingSlowdown != null) {
                    movementAttribute.removeModifier(SLOWDOWN_ID);
                }

                AttributeModifier slowdownModifier = new AttributeModifier(
                        SLOWDOWN_ID,
                        desiredSlowdown,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                // Transient, so it is not saved with the player; each tick re-creates it while
                // exhausted.
                movementAttribute.addTransientModifier(slowdownModifier);
            }
        } else if (existingSlowdown != null) {
            movementAttribute.removeModifier(SLOWDOWN_ID);
        }
    }

    private static void handleSprinting(Player player, float currentEnergy, EnergyData data) {
        // Return immediately for Creative/Spectator
        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        if (currentEnergy <= 0) {
            return;
        }

        float exhaustion = ModConfig.getSprintExhaustion();
        float newEnergy = Math.max(0, currentEnergy - exhaustion);

        setEnergy(player, newEnergy);

        // Reset exhaustion timer
        data.exhaustionTimer = ModConfig.getRegenDelay();
        // Reset acceleration timer when actively sprinting
        data.accelerationTimer = 0;

        // The exhausted flag is set by updateExhaustionState on the next tick, not here.
        if (newEnergy <= 0) {
            player.setSprinting(false);
        }
    }

    private static void handleWalking(Player player, float currentEnergy, EnergyData data) {
        // Return immediately for Creative/Spectator
        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        if (currentEnergy <= 0) {
            return;
        }

        float exhaustion = ModConfig.getWalkExhaustion();
        if (exhaustion <= 0.0f) {
            return;
        }
        float newEnergy = Math.max(0, currentEnergy - exhaustion);

        setEnergy(player, newEnergy);

        data.exhaustionTimer = ModConfig.getRegenDelay();
        data.accelerationTimer = 0;

        // Push player into exhausted state if walking drains them to zero
        if (newEnergy <= 0.05f && !isPlayerExhausted(player)) {
            setPlayerExhausted(player, true);
        }
    }

    public static void onPlayerJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player player) {
            // This check and the velocity cut run on both sides, so the client's predicted jump is
            // also suppressed. Energy is only charged on the server.
            if (!canPlayerJump(player)) {
                // Cancel vertical mobility if not enough energy
                Vec3 delta = player.getDeltaMovement();
                if (delta.y() > 0) {
                    player.setDeltaMovement(delta.x(), 0, delta.z());
                }
                return;
            }

            if (!player.level().isClientSide()) {
                handleEnergyConsumption(player, ModConfig.getJumpExhaustion());
                syncToClient(player);
            }
        }
    }

    public static void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }

        // When energy is short, the attack is cancelled and energy is still drained to 0.
        if (handleEnergyConsumption(player, ModConfig.getAttackExhaustion())) {
            event.setCanceled(true);
        }

        // Synced even when nothing was charged, which also refreshes the cached synced values.
        syncToClient(player);
    }

    /**
     * Returns true if the action should be BLOCKED (Insufficient energy), false if
     * allowed.
     */
    private static boolean handleEnergyConsumption(Player player, float exhaustion) {
        // Return immediately for Creative/Spectator or free actions
        if (player.isCreative() || player.isSpectator() || exhaustion <= 0.0f) {
            return false; // Allowed
        }

        EnergyData data = player.getData(ModAttachments.ENERGY_DATA);
        float currentEnergy = data.energy;

        // Check if we have enough energy for an exact drain
        if (currentEnergy >= exhaustion) {
            float newEnergy = currentEnergy - exhaustion;

            setEnergy(player, newEnergy);

            // Reset exhaustion timer on ANY energy consumption
            data.exhaustionTimer = ModConfig.getRegenDelay();
            // Reset acceleration timer
            data.accelerationTimer = 0;

            return false; // Allowed
        }

        // Not enough energy for the full cost: drain to 0 and block the action.
        setEnergy(player, 0);
        // Also reset timer to prevent immediate regeneration
        data.exhaustionTimer = ModConfig.getRegenDelay();
        data.accelerationTimer = 0;

        return true; // BLOCKED
    }

    public static void syncToClient(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            EnergyData data = player.getData(ModAttachments.ENERGY_DATA);
            float energy = data.energy;
            float maxEnergy = ModConfig.getMaxEnergy();
            boolean exhausted = data.exhausted;

            PacketDistributor.sendToPlayer(serverPlayer,
                    new EnergySyncPayload(energy, maxEnergy, exhausted));

            // Update last synced values
            data.lastSyncedEnergy = energy;
            data.lastSyncedMaxEnergy = maxEnergy;
            data.lastSyncedExhausted = exhausted;
        }
    }

    private static void syncToClientIfNeeded(Player player, EnergyData data) {
        if (player instanceof ServerPlayer serverPlayer) {
            float currentEnergy = data.energy;
            boolean currentExhausted = data.exhausted;
            float maxEnergy = ModConfig.getMaxEnergy();

            // Sync if energy changed significantly (>= 0.05) or max energy changed
            boolean energyChanged = Math.abs(currentEnergy - data.lastSyncedEnergy) >= 0.05f;
            boolean maxEnergyChanged = Math.abs(maxEnergy - data.lastSyncedMaxEnergy) >= 0.05f;
            boolean exhaustionChanged = currentExhausted != data.lastSyncedExhausted;

            // Sends reaching exactly empty or full even when the last step was below 0.05, for
            // example slow regeneration finishing at max.
            boolean boundaryReached = (currentEnergy <= 0.0f && data.lastSyncedEnergy > 0.0f)
                    || (currentEnergy >= maxEnergy && data.lastSyncedEnergy < maxEnergy);

            if (energyChanged || maxEnergyChanged || exhaustionChanged || boundaryReached) {

                if (maxEnergyChanged) {
                    // With no positive max synced yet, there is no old max to compare against, so
                    // energy is only clamped.
                    if (data.lastSyncedMaxEnergy > 0) {
                        // Tolerance for rounding: if the player was at (or nearly at) the old max,
                        // fill them up to the new max
                        if (currentEnergy >= data.lastSyncedMaxEnergy - 0.1f) {
                            currentEnergy = maxEnergy;
                            data.energy = currentEnergy;
                        } else if (currentEnergy > maxEnergy) {
                            // If they are actually above new max, clamp them down
                            currentEnergy = maxEnergy;
                            data.energy = currentEnergy;
                        }
                    } else if (currentEnergy > maxEnergy) {
                        currentEnergy = maxEnergy;
                        data.energy = currentEnergy;
                    }

                    // AUTO-RECOVERY:
                    // If they were exhausted but their energy now reaches the recovery threshold,
                    // remove the exhaustion flag immediately.
                    if (currentExhausted && currentEnergy >= getEffectiveRecoveryThreshold()) {
                        currentExhausted = false;
                        data.exhausted = false;
                    }
                }

                PacketDistributor.sendToPlayer(serverPlayer,
                        new EnergySyncPayload(currentEnergy, maxEnergy, currentExhausted));

                // Update the cache for the next check
                data.lastSyncedEnergy = currentEnergy;
                data.lastSyncedMaxEnergy = maxEnergy;
                data.lastSyncedExhausted = currentExhausted;
            }
        }
    }
}
