package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for NeoForge's payload context. The stand-in has one thread, so queued work runs at once.
 */
public class IPayloadContext {
    public CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
