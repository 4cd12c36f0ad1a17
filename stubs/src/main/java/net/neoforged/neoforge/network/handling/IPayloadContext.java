package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for NeoForge's payload context. The stand-in has one thread, so queued work runs at once.
 */
public record IPayloadContext(Player player) {
    public CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
