/*
 * Drives the energy rules through whole server ticks and player actions on a fresh singleplayer
 * world for each test. After each action it reads both the player's EnergyData attachment and the
 * client-side mirror ClientEnergyData. Game.start resets the common and client settings and puts
 * the mirror at 20 of 20, so config changes made inside one test do not carry into the next. The
 * movement helpers set sprint and velocity before every server tick, so each tick's drain or
 * regeneration follows from those two values and the timers held on EnergyData.
 */
package net.zaldaria.lorisenergy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.zaldaria.lorisenergy.attachment.EnergyData;
import net.zaldaria.lorisenergy.config.ModConfig;
import net.zaldaria.lorisenergy.network.ClientEnergyData;
import net.zaldaria.lorisenergy.network.EnergySyncPayload;

class EnergyManagerTest {
    /**
     * Tolerance for float energy comparisons; the smallest step checked, 0.002, stays well above
     * it.
     */
    private static final float E = 1e-4f;

    private ServerPlayer player;
    private EnergyData data;

    @BeforeEach
    void start() {
        player = Game.start();
        // The attachment is fetched once and then mutated directly, so the tests rely on the
        // player keeping the same EnergyData object across ticks.
        data = Game.data(player);
    }

    private void sprint(int ticks) {
        // Velocity 0.28 along x counts as sprinting movement; walk uses 0.1, and stand passes 0 so
        // the player counts as still.
        Game.move(player, ticks, true, 0.28);
    }

    private void walk(int ticks) {
        Game.move(player, ticks, false, 0.1);
    }

    @Test
    void sprintAndSwimDrainEveryFiveTicksFirstAtOnceAndStopAtEmpty() {
        // Ten still ticks come first, then the first sprint tick charges 0.05 at once and sets the
        // 20-tick delay before regeneration may resume.
        Game.stand(player, 10);
        sprint(1);
        assertEquals(19.95f, data.energy, E);
        assertEquals(20, data.exhaustionTimer);
        // Ticks two to five cost nothing and the sixth charges again, so after the first tick the
        // drain falls on every fifth tick.
        sprint(4);
        assertEquals(19.95f, data.energy, E);
        sprint(1);
        assertEquals(19.90f, data.energy, E);

        // Swimming at walking speed is charged 0.05 over five ticks, the same as sprinting.
        player.setSwimming(true);
        walk(5);
        assertEquals(19.85f, data.energy, E);
        player.setSwimming(false);

        // With a cost of 0.1 and only 0.08 left, the charge clamps at 0 rather than going
        // negative, and sprinting is switched off.
        ModConfig.SPRINT_EXHAUSTION.set(0.1);
        data.energy = 0.08f;
        sprint(5);
        assertEquals(0f, data.energy);
        assertFalse(player.isSprinting());

        data.energy = 10f;
        player.setGameMode(GameType.CREATIVE);
        sprint(10);
        assertEquals(10f, data.energy);
    }

    @Test
    void walkingDrainsAndCanExhaustWhenCostIsSetAndRegeneratesWhenFree() {
        Game.stand(player, 10);
        // A single walking tick costs 0.02 and is charged at once, like the sprint.
        walk(1);
        assertEquals(19.98f, data.energy, E);

        // From 0.07, one walking charge leaves 0.05 and already flags the player exhausted, though
        // energy is still above zero.
        data.energy = 0.07f;
        walk(5);
        assertEquals(0.05f, data.energy, E);
        assertTrue(data.exhausted);

        // With the walk cost at 0, walking regenerates instead. The flag and timer are cleared so
        // that no rest delay applies, and the gain of 0.005 is half the 0.01 resting step checked
        // in the next test.
        ModConfig.WALK_EXHAUSTION.set(0.0);
        data.exhausted = false;
        data.energy = 10f;
        data.exhaustionTimer = 0;
        walk(1);
        assertEquals(10.005f, data.energy, E);
    }

    @Test
    void restRegeneratesAfterTheDelayAcceleratingToTheMaxRate() {
        Game.stand(player, 10);
        // The sprint tick starts the 20-tick delay; energy is then set lower so that the first
        // regeneration step can be seen.
        sprint(1);
        data.energy = 10f;
        // 19 still ticks gain nothing; the twentieth gains 0.01 and starts the acceleration timer
        // at 1.
        Game.stand(player, 19);
        assertEquals(10f, data.energy);
        Game.stand(player, 1);
        assertEquals(10.01f, data.energy, E);
        assertEquals(1, data.accelerationTimer);

        // The timer stops at 100, and at that cap one still tick gains 0.16, sixteen times the
        // first step.
        Game.stand(player, 105);
        assertEquals(100, data.accelerationTimer);
        data.energy = 5f;
        Game.stand(player, 1);
        assertEquals(5.16f, data.energy, E);
    }

    @Test
    void energyScaleFollowsMaxEnergyOverTwentyWithItsFloorAndLoweredMaxClamps() {
        data.energy = 5f;
        // At max 100 the rate is scaled by 100 / 20 = 5, so one tick gives 0.01 x 5 = 0.05.
        ModConfig.MAX_ENERGY.set(100.0);
        Game.stand(player, 1);
        assertEquals(5.05f, data.energy, E);

        // With scaling off the step is the plain 0.01; the timer is zeroed so that only the scale
        // differs.
        ModConfig.SCALE_REGEN_WITH_MAX_ENERGY.set(false);
        data.accelerationTimer = 0;
        Game.stand(player, 1);
        assertEquals(5.06f, data.energy, E);

        ModConfig.SCALE_REGEN_WITH_MAX_ENERGY.set(true);
        // Lowering max to 2 clamps 5.06 down to 2 on the next tick.
        ModConfig.MAX_ENERGY.set(2.0);
        Game.stand(player, 1);
        assertEquals(2f, data.energy);
        // The scale 2 / 20 = 0.1 would give 0.001, but its floor of 0.2 makes the step 0.002.
        data.energy = 1f;
        data.accelerationTimer = 0;
        Game.stand(player, 1);
        assertEquals(1.002f, data.energy, E);
    }

    @Test
    void ridingRegeneratesFullyWhenTheVehicleIsStillHalfWhenItMovesAndNeverDrains() {
        // A still vehicle gives the full 0.01 even while sprint is set, and it clears the timer
        // from 50 to 0. Once the boat moves, the gain halves to 0.005, and nothing is ever
        // charged.
        Entity boat = new Entity(player.level());
        player.startRiding(boat);
        data.energy = 10f;
        data.accelerationTimer = 50;
        sprint(1);
        assertEquals(10.01f, data.energy, E);
        assertEquals(0, data.accelerationTimer);
        boat.setDeltaMovement(0.5, 0, 0);
        sprint(1);
        assertEquals(10.015f, data.energy, E);
    }

    @Test
    void emptyEnergyExhaustsSlowsAndStopsSprintUntilTheRecoveryThreshold() {
        // Speed is the base 0.1 scaled by how empty the player is: 0.3 at energy 0, 0.5 at 5 of
        // 20, and the full 0.1 once 10 ends the exhaustion.
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        data.energy = 0f;
        sprint(1);
        assertTrue(data.exhausted);
        assertFalse(player.isSprinting());
        assertEquals(0.1 * 0.3, speed.getValue(), 1e-6);

        data.energy = 5f;
        Game.stand(player, 1);
        assertEquals(0.1 * 0.5, speed.getValue(), 1e-6);

        data.energy = 10f;
        Game.stand(player, 1);
        assertFalse(data.exhausted);
        assertEquals(0.1, speed.getValue(), 1e-6);

        // With movement effects off the player still becomes exhausted, but speed stays at 0.1.
        ModConfig.AFFECT_MOVEMENT.set(false);
        data.energy = 0f;
        Game.stand(player, 1);
        assertTrue(data.exhausted);
        assertEquals(0.1, speed.getValue(), 1e-6);
    }

    @Test
    void recoveryThresholdIsTheConfigOverTwentyOfMaxHeldToTenAndEightyFivePercent() {
        // The threshold is config x max / 20, held between 10% and 85% of max: 6 x 40 / 20 = 12, a
        // setting of 1 gives 2 and is raised to 4, and 20 gives 40 and is cut to 34.
        ModConfig.MAX_ENERGY.set(40.0);
        ModConfig.EXHAUSTION_RECOVERY_THRESHOLD.set(6.0);
        assertEquals(12f, EnergyManager.getEffectiveRecoveryThreshold(), E);
        ModConfig.EXHAUSTION_RECOVERY_THRESHOLD.set(1.0);
        assertEquals(4f, EnergyManager.getEffectiveRecoveryThreshold(), E);
        ModConfig.EXHAUSTION_RECOVERY_THRESHOLD.set(20.0);
        assertEquals(34f, EnergyManager.getEffectiveRecoveryThreshold(), E);
    }

    @Test
    void exhaustedRegenerationAcceleratesToTwoAndAHalfTimesWithItsFloors() {
        // From a zero acceleration timer, exhausted regeneration gives 0.05 per tick; at the
        // timer's cap of 100 it gives 0.125, two and a half times as much.
        data.exhausted = true;
        data.energy = 1f;
        Game.stand(player, 1);
        assertEquals(1.05f, data.energy, E);
        data.accelerationTimer = 100;
        Game.stand(player, 1);
        assertEquals(1.175f, data.energy, E);

        // A configured rate of 0 still gains 0.05, held up by its floor.
        ModConfig.EXHAUSTED_REGEN_RATE.set(0.0);
        data.accelerationTimer = 0;
        Game.stand(player, 1);
        assertEquals(1.225f, data.energy, E);

        // A rate of 0.02 at full acceleration gives 0.12.
        ModConfig.EXHAUSTED_REGEN_RATE.set(0.02);
        data.accelerationTimer = 100;
        Game.stand(player, 1);
        assertEquals(1.345f, data.energy, E);
    }

    @Test
    void jumpCostsEnergyAndIsCutWhenExhaustedOrShortOnServerAndInClientPrediction() {
        // A jump costs 0.07, keeps the 0.42 upward push, and the new level reaches the client
        // mirror before the call returns.
        player.jumpFromGround();
        assertEquals(19.93f, data.energy, E);
        assertEquals(0.42, player.getDeltaMovement().y());
        assertEquals(19.93f, ClientEnergyData.getEnergy(), E);

        // While the player is exhausted the jump is cancelled, with no push and no charge, unless
        // the block-jump setting is off.
        data.exhausted = true;
        player.jumpFromGround();
        assertEquals(0, player.getDeltaMovement().y());
        assertEquals(19.93f, data.energy, E);
        ModConfig.BLOCK_JUMP_WHEN_EXHAUSTED.set(false);
        player.jumpFromGround();
        assertEquals(0.42, player.getDeltaMovement().y());
        ModConfig.BLOCK_JUMP_WHEN_EXHAUSTED.set(true);

        data.exhausted = false;
        // With 0.06 left, the 0.07 jump is refused and nothing is charged.
        data.energy = 0.06f;
        player.jumpFromGround();
        assertEquals(0, player.getDeltaMovement().y());
        assertEquals(0.06f, data.energy, E);

        // The client player applies the same checks to the mirrored values, and a jump it allows
        // leaves the mirror at 10.
        LocalPlayer local = Game.mc().player;
        ClientEnergyData.set(10f, 20f, true);
        local.jumpFromGround();
        assertEquals(0, local.getDeltaMovement().y());
        ClientEnergyData.set(0.06f, 20f, false);
        local.jumpFromGround();
        assertEquals(0, local.getDeltaMovement().y());
        ClientEnergyData.set(10f, 20f, false);
        local.jumpFromGround();
        assertEquals(0.42, local.getDeltaMovement().y());
        assertEquals(10f, ClientEnergyData.getEnergy());
    }

    @Test
    void attackCostsEnergyAndWhenShortDrainsToZeroAndIsCancelled() {
        Entity target = new Entity(player.level());
        // An attack costs 0.1 and succeeds.
        assertTrue(player.attack(target));
        assertEquals(19.9f, data.energy, E);

        // With 0.06 left the attack is refused, yet the remainder is drained to 0, the 20-tick
        // rest delay restarts and the zero is sent to the client.
        data.energy = 0.06f;
        data.exhaustionTimer = 0;
        assertFalse(player.attack(target));
        assertEquals(0f, data.energy);
        assertEquals(20, data.exhaustionTimer);
        assertEquals(0f, ClientEnergyData.getEnergy());

        player.setGameMode(GameType.CREATIVE);
        assertTrue(player.attack(target));
    }

    @Test
    void syncSendsStateThroughTheCodecOnLoginAndOnMeaningfulChanges() {
        // Two floats and a boolean encode to 4 + 4 + 1 = 9 bytes, and decoding gives back an equal
        // record.
        ByteBuf buffer = Unpooled.buffer();
        EnergySyncPayload.STREAM_CODEC.encode(buffer, new EnergySyncPayload(12.5f, 40f, true));
        assertEquals(9, buffer.readableBytes());
        assertEquals(new EnergySyncPayload(12.5f, 40f, true), EnergySyncPayload.STREAM_CODEC.decode(buffer));

        // The mirror is zeroed first, so only the login sync of the new player can set it back to
        // 20 of 20.
        ClientEnergyData.set(0f, 0f, true);
        player.server.getPlayerList().placeNewPlayer(new ServerPlayer(player.server, player.level()));
        assertEquals(20f, ClientEnergyData.getEnergy());
        assertEquals(20f, ClientEnergyData.getMaxEnergy());
        assertFalse(ClientEnergyData.isExhausted());

        // From a synced 20, energy 19.97 regenerates to 19.98 but the client keeps 20, because a
        // 0.02 gap is not sent. At 19.9 the tick gives 19.91, a 0.09 gap, and that is sent.
        ClientEnergyData.set(20f, 20f, false);
        data.energy = 19.97f;
        Game.stand(player, 1);
        assertEquals(20f, ClientEnergyData.getEnergy());
        data.energy = 19.9f;
        Game.stand(player, 1);
        assertEquals(19.91f, ClientEnergyData.getEnergy(), E);

        // The last sent value equals the level, yet reaching the full 20 is sent despite the step
        // being only 0.01.
        data.energy = 19.99f;
        data.lastSyncedEnergy = 19.99f;
        Game.stand(player, 1);
        assertEquals(20f, ClientEnergyData.getEnergy());

        // A change of the exhausted flag is sent on the tick it happens.
        data.energy = 0f;
        Game.stand(player, 1);
        assertTrue(ClientEnergyData.isExhausted());
    }

    @Test
    void raisedMaxFillsAFullPlayerClampsOthersAndOnlyClampsWithNoMaxSyncedYet() {
        // A player at the old full 20 is filled to the raised max of 40, and both values reach the
        // client.
        ModConfig.MAX_ENERGY.set(40.0);
        Game.stand(player, 1);
        assertEquals(40f, data.energy);
        assertEquals(40f, ClientEnergyData.getEnergy());
        assertEquals(40f, ClientEnergyData.getMaxEnergy());

        // Lowering max to 10 clamps 15; raising it back to 20 leaves 5 unfilled, so that tick only
        // regenerates 0.01.
        data.energy = 15f;
        ModConfig.MAX_ENERGY.set(10.0);
        Game.stand(player, 1);
        assertEquals(10f, data.energy);
        data.energy = 5f;
        ModConfig.MAX_ENERGY.set(20.0);
        Game.stand(player, 1);
        assertEquals(5.01f, data.energy, E);

        // A player with no max synced yet is only clamped when max rises to 40, so its 20 gains
        // the scaled 0.02 instead of filling.
        ServerPlayer neverSynced = new ServerPlayer(player.server, player.level());
        ModConfig.MAX_ENERGY.set(40.0);
        neverSynced.tick();
        assertEquals(20.02f, Game.data(neverSynced).energy, E);
    }

    @Test
    void deathRespawnsFullWhileReturningFromTheEndKeepsEnergyFlagAndTimers() {
        data.energy = 5f;
        data.exhausted = true;
        data.exhaustionTimer = 7;
        data.accelerationTimer = 3;
        // Respawning with false carries energy, the exhausted flag and both timers to the new
        // player object and resyncs the client.
        ServerPlayer back = player.server.getPlayerList().respawn(player, false);
        EnergyData kept = Game.data(back);
        assertEquals(5f, kept.energy);
        assertTrue(kept.exhausted);
        assertEquals(7, kept.exhaustionTimer);
        assertEquals(3, kept.accelerationTimer);
        assertEquals(5f, ClientEnergyData.getEnergy());

        // Respawning with true gives a full 20 with no exhaustion, and the client is told.
        ServerPlayer reborn = player.server.getPlayerList().respawn(back, true);
        assertEquals(20f, Game.data(reborn).energy);
        assertFalse(Game.data(reborn).exhausted);
        assertEquals(20f, ClientEnergyData.getEnergy());
        assertFalse(ClientEnergyData.isExhausted());

        // A dimension change resyncs even a zeroed mirror.
        ClientEnergyData.set(0f, 0f, true);
        reborn.changeDimension(new Level(false));
        assertEquals(20f, ClientEnergyData.getEnergy());
    }

    @Test
    void energyFlagAndTimersAreSavedWithThePlayerAndMissingKeysKeepDefaults() {
        data.energy = 7.5f;
        data.exhausted = true;
        data.exhaustionTimer = 12;
        data.sprintTicks = 3;
        data.accelerationTimer = 40;
        ServerPlayer loaded = new ServerPlayer(player.server, player.level());
        // A save and load round trip keeps all five fields.
        loaded.load(player.saveWithoutId(new CompoundTag()));
        EnergyData read = Game.data(loaded);
        assertEquals(7.5f, read.energy);
        assertTrue(read.exhausted);
        assertEquals(12, read.exhaustionTimer);
        assertEquals(3, read.sprintTicks);
        assertEquals(40, read.accelerationTimer);

        // A tag holding only energy leaves the other fields at their defaults.
        CompoundTag partial = new CompoundTag();
        partial.putFloat("energy", 3f);
        EnergyData fromPartial = new EnergyData();
        fromPartial.deserializeNBT(null, partial);
        assertEquals(3f, fromPartial.energy);
        assertFalse(fromPartial.exhausted);
        assertEquals(0, fromPartial.exhaustionTimer);
    }
}
