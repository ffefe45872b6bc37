// Stand-in for the Minecraft server: a 20-ticks-a-second loop that writes each tick's length in
// nanoseconds into field_47136 and counts the online players' play time, a Brigadier dispatcher,
// and the lifecycle, command and connection events Fabric API fires. It implements the accessor
// interface itself, as the applied mixin would.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.quarelix.mixin.MinecraftServerAccessor;

import java.util.concurrent.locks.LockSupport;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

public class MinecraftServer implements MinecraftServerAccessor {
    private static final long TICK_NANOS = 50_000_000L;

    /** tickTimes: the length of the last 100 ticks in nanoseconds */
    private final long[] field_47136 = new long[100];
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final int maxPlayers;
    private volatile boolean running;
    private Thread tickThread;

    public MinecraftServer(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    /**
     * Arguments: "max=N" sets the maximum players (default 20); every other argument is a player
     * to join, "Name[@x,y,z[/ping]]".
     */
    public static MinecraftServer launch(String[] args, class_2170.class_5364 environment) {
        int max = 20;
        for (String arg : args) if (arg.startsWith("max=")) max = Integer.parseInt(arg.substring(4));
        MinecraftServer server = new MinecraftServer(max);
        server.start(environment);
        for (String arg : args) {
            if (arg.startsWith("max=")) continue;
            String[] nameAndRest = arg.split("@", 2);
            double[] pos = {0, 64, 0};
            int ping = 0;
            if (nameAndRest.length > 1) {
                String[] posAndPing = nameAndRest[1].split("/", 2);
                String[] xyz = posAndPing[0].split(",");
                for (int i = 0; i < 3; i++) pos[i] = Double.parseDouble(xyz[i]);
                if (posAndPing.length > 1) ping = Integer.parseInt(posAndPing[1]);
            }
            server.join(new class_3222(nameAndRest[0], pos[0], pos[1], pos[2], ping));
        }
        return server;
    }

    public void start(class_2170.class_5364 environment) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), environment);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        running = true;
        tickThread = new Thread(this::tickLoop, "Server thread");
        tickThread.setDaemon(true);
        tickThread.start();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private void tickLoop() {
        long next = System.nanoTime();
        int tick = 0;
        while (running) {
            long start = System.nanoTime();
            for (class_3222 player : playerManager.method_14571()) player.method_14248().tickPlayTime();
            field_47136[tick++ % field_47136.length] = System.nanoTime() - start;
            next += TICK_NANOS;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    public void join(class_3222 player) {
        playerManager.method_14571().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, this);
    }

    public void disconnect(class_3222 player) {
        playerManager.method_14571().remove(player);
        player.method_14248().save();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
    }

    /** Runs one command line for the source; a line that does not parse is sent back as an error. */
    public void runCommand(class_2168 source, String line) {
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    public void stop() {
        for (class_3222 player : playerManager.method_14571()) disconnect(player);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        running = false;
    }

    /** getPlayerManager */
    public class_3324 method_3760() { return playerManager; }

    /** getCurrentPlayerCount */
    public int method_3788() { return playerManager.method_14571().size(); }

    /** getMaxPlayerCount */
    public int method_3802() { return maxPlayers; }

    @Override
    public long[] getTickTimes() {
        return field_47136;
    }
}
