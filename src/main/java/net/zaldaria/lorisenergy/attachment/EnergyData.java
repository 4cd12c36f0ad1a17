/*
 * Holds one player's stamina state: current energy, the exhaustion flag and timers, plus
 * bookkeeping fields for syncing and position tracking. Only the five gameplay values go through
 * NBT. The sync and position fields always start from their defaults on a new or loaded instance.
 */
package net.zaldaria.lorisenergy.attachment;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class EnergyData implements INBTSerializable<CompoundTag> {
    public float energy = 20f;
    public boolean exhausted = false;
    public int exhaustionTimer = 0;
    public int sprintTicks = 0;
    public int accelerationTimer = 0;

    /**
     * The last-synced fields start at -1 and are never written to the tag.
     */
    public float lastSyncedEnergy = -1f;
    public float lastSyncedMaxEnergy = -1f;
    public boolean lastSyncedExhausted = false;

    public double lastPosX = 0;
    public double lastPosY = 0;
    public double lastPosZ = 0;
    public boolean hasPos = false;

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();

        tag.putFloat("energy", energy);
        tag.putBoolean("exhausted", exhausted);
        tag.putInt("exhaustionTimer", exhaustionTimer);
        tag.putInt("sprintTicks", sprintTicks);
        tag.putInt("accelerationTimer", accelerationTimer);

        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Each key is read only if present, so a tag missing a key leaves that field at its
        // current value; on a new instance, for example, energy stays 20.
        if (tag.contains("energy")) energy = tag.getFloat("energy");
        if (tag.contains("exhausted")) exhausted = tag.getBoolean("exhausted");
        if (tag.contains("exhaustionTimer")) exhaustionTimer = tag.getInt("exhaustionTimer");
        if (tag.contains("sprintTicks")) sprintTicks = tag.getInt("sprintTicks");
        if (tag.contains("accelerationTimer")) accelerationTimer = tag.getInt("accelerationTimer");
    }
}
