// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = Event.create(l -> s -> l.forEach(h -> h.onServerStarting(s)));
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(l -> s -> l.forEach(h -> h.onServerStarted(s)));
    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(l -> s -> l.forEach(h -> h.onServerStopping(s)));

    public interface ServerStarting { void onServerStarting(MinecraftServer server); }
    public interface ServerStarted { void onServerStarted(MinecraftServer server); }
    public interface ServerStopping { void onServerStopping(MinecraftServer server); }
}
