/*
 * Registers the energy sync payload as an optional, version 1, server-to-client packet under the
 * lorisenergy namespace.
 */
package net.zaldaria.lorisenergy.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public class NetworkHandler {

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        var registrar = event.registrar("lorisenergy").versioned("1").optional();
        registrar.playToClient(EnergySyncPayload.TYPE, EnergySyncPayload.STREAM_CODEC, (payload, context) -> {
            // Defers the store to the client's main thread rather than running it on the network
            // thread.
            context.enqueueWork(() -> {
                ClientEnergyData.set(payload.energy(), payload.maxEnergy(), payload.exhausted());
            });
        });
    }
}
