package net.neoforged.neoforge.network.handling;

/**
 * Stand-in for NeoForge's payload handler, called on the receiving side.
 */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
