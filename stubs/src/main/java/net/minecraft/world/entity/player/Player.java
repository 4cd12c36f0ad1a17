package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Stand-in for Minecraft's player: game mode, ticking with PlayerTickEvent.Post, and attacking
 * behind AttackEntityEvent.
 */
public abstract class Player extends LivingEntity {
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level) {
        super(level);
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public void tick() {
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /**
     * Returns whether the attack happened; a cancelled AttackEntityEvent stops it.
     */
    public boolean attack(Entity target) {
        // No hit or damage happens here, while Minecraft's attack returns void and carries out the
        // hit itself.
        return !NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled();
    }
}
