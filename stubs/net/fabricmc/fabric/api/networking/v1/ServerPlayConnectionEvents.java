// Stand-in for Fabric API's ServerPlayConnectionEvents.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = Event.create(l -> (h, p, s) -> l.forEach(x -> x.onPlayReady(h, p, s)));
    public static final Event<Disconnect> DISCONNECT = Event.create(l -> (h, s) -> l.forEach(x -> x.onPlayDisconnect(h, s)));

    public interface Join { void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server); }
    public interface Disconnect { void onPlayDisconnect(class_3244 handler, MinecraftServer server); }
}
