package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Stand-in for Minecraft's entity: position and last positions, movement, sprinting, swimming,
 * air, riding, and NeoForge's data attachments (one value per type, made by the type's default).
 */
public class Entity {
    private static final String ATTACHMENTS_KEY = "neoforge:attachments";

    private Level level;
    private double x;
    private double y;
    private double z;
    public double xo;
    public double zo;
    public double xOld;
    public double zOld;
    public int tickCount;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean sprinting;
    private boolean swimming;
    private boolean underWater;
    private int airSupply = 300;
    private Entity vehicle;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    /**
     * One tick: the last positions are kept, then the entity moves by its delta movement, or with
     * its vehicle. The stand-in has no gravity: upward motion is spent in the tick it happens.
     */
    public void tick() {
        xo = xOld = x;
        zo = zOld = z;
        tickCount++;
        if (vehicle != null) {
            // The rider sits exactly at the vehicle's position; Minecraft places it at the
            // vehicle's passenger offset.
            setPos(vehicle.getX(), vehicle.getY(), vehicle.getZ());
        } else {
            setPos(x + deltaMovement.x(), y + deltaMovement.y(), z + deltaMovement.z());
            // Horizontal motion carries over in full; Minecraft slows it each tick by friction and
            // drag.
            deltaMovement = new Vec3(deltaMovement.x(), 0, deltaMovement.z());
        }
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    private void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isUnderWater() {
        return underWater;
    }

    public void setUnderWater(boolean underWater) {
        this.underWater = underWater;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    /**
     * Always accepts and only records the vehicle; Minecraft can refuse, as for riding itself, and
     * adds the rider to the vehicle's passengers.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        return true;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::create);
    }

    /**
     * Writes each attachment under its registered id.
     */
    @SuppressWarnings("unchecked")
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only attachments are written, each cast to INBTSerializable; Minecraft also saves
        // position, motion and air, and NeoForge skips attachments without a serializer.
        CompoundTag saved = new CompoundTag();
        attachments.forEach((type, value) -> saved.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(),
                ((INBTSerializable<CompoundTag>) value).serializeNBT(null)));
        tag.put(ATTACHMENTS_KEY, saved);
        return tag;
    }

    public void load(CompoundTag tag) {
        CompoundTag saved = tag.getCompound(ATTACHMENTS_KEY);
        for (String id : saved.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(id));
            if (type != null) {
                readAttachment(type, saved.getCompound(id));
            }
        }
    }

    /**
     * Copies the attachments to a new body: all of them, or after death only the copyOnDeath ones.
     */
    @SuppressWarnings("unchecked")
    public void copyAttachmentsFrom(Entity original, boolean wasDeath) {
        original.attachments.forEach((type, value) -> {
            if (!wasDeath || type.copyOnDeath()) {
                readAttachment(type, ((INBTSerializable<CompoundTag>) value).serializeNBT(null));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void readAttachment(AttachmentType<?> type, CompoundTag tag) {
        Object value = type.create();
        ((INBTSerializable<CompoundTag>) value).deserializeNBT(null, tag);
        attachments.put(type, value);
    }
}
