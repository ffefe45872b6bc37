// Stand-in for Fabric API's ServerPlayNetworking: encodes the payload with its registered codec;
// a player connected through the integrated server's client gets it decoded there.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> void send(class_3222 player, T payload) {
        @SuppressWarnings("unchecked")
        StreamCodec<? super FriendlyByteBuf, T> codec = PayloadTypeRegistry.playS2C().codec((CustomPacketPayload.Type<T>) payload.type());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        if (player.field_13987.client != null) player.field_13987.client.accept(codec.decode(buf));
    }
}
