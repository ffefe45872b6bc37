// Stand-in for the Minecraft dedicated server's main class: calls the "main" entrypoints of
// fabric.mod.json, starts the server with the players named in the arguments and runs each
// stdin line as a console command (operator level 4) until "stop" or the end of input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = boot(args);
        class_2168 console = new class_2168(4, line -> System.out.println(line.replaceAll("§.", "")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) server.runCommand(console, line.trim());
        }
        server.stop();
        System.exit(0);
    }

    /** Loads the mods afresh and starts the server; arguments as MinecraftServer.launch takes them. */
    public static MinecraftServer boot(String[] args) {
        Event.resetAll();
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        return MinecraftServer.launch(args, class_2170.class_5364.DEDICATED);
    }
}
