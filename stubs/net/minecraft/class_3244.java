// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): the player's
// connection, with its measured latency and, for the integrated server's local player, the
// client that receives its payloads.
package net.minecraft;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class class_3244 {
    private final class_3222 player;
    private final int latency;
    public Consumer<CustomPacketPayload> client;

    public class_3244(class_3222 player, int latency) {
        this.player = player;
        this.latency = latency;
    }

    /** getPlayer */
    public class_3222 method_32311() {
        return player;
    }
}
