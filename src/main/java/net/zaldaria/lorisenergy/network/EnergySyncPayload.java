/*
 * Carries energy, maximum energy and the exhausted flag from server to client as one custom
 * packet, identified by the energy_sync id.
 */
package net.zaldaria.lorisenergy.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.zaldaria.lorisenergy.LorisEnergy;

public record EnergySyncPayload(float energy, float maxEnergy, boolean exhausted) implements CustomPacketPayload {

    public static final Type<EnergySyncPayload> TYPE = new Type<>(LorisEnergy.id("energy_sync"));

    /**
     * Writes the fields in the order float, float, boolean and reads them back in that same order
     * into the constructor, so reordering either side breaks decoding.
     */
    public static final StreamCodec<ByteBuf, EnergySyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, EnergySyncPayload::energy,
                    ByteBufCodecs.FLOAT, EnergySyncPayload::maxEnergy,
                    ByteBufCodecs.BOOL, EnergySyncPayload::exhausted,
                    EnergySyncPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
