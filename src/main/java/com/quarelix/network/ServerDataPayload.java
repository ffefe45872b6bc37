/*
 * Encodes TPS, RAM and CPU readings as one custom payload: the composite codec writes the three
 * doubles in record order and reads them back in that order into a new record.
 */
package com.quarelix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Paquete con el TPS y los porcentajes de RAM y CPU del servidor.
 */
public record ServerDataPayload(
        double tps,
        double ramPercent,
        double cpuPercent
) implements CustomPacketPayload {

    public static final Type<ServerDataPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("servermonitor", "server_data"));

    /**
     * Writes each value as a full eight-byte double, so readings keep their precision.
     */
    private static final StreamCodec<FriendlyByteBuf, Double> DOUBLE_CODEC =
            StreamCodec.of(
                    (buf, value) -> buf.writeDouble(value),
                    buf -> buf.readDouble()
            );

    /**
     * Field order fixes the byte layout, so reordering these pairs breaks decoding unless both
     * ends change together.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerDataPayload> STREAM_CODEC =
            StreamCodec.composite(
                    DOUBLE_CODEC, ServerDataPayload::tps,
                    DOUBLE_CODEC, ServerDataPayload::ramPercent,
                    DOUBLE_CODEC, ServerDataPayload::cpuPercent,
                    ServerDataPayload::new
            );

    @Override
    public Type<ServerDataPayload> type() {
        // Every instance returns the shared constant.
        return TYPE;
    }
}
