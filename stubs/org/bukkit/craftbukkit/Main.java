// Stand-in for the Paper server's main class: builds the server from the arguments (see
// CraftServer), enables the plug-in named by "main:" in plugin.yml, then dispatches each stdin
// line as the console, which has every permission and prints messages as plain text, until
// "stop" or the end of input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main {
    public static final CommandSender CONSOLE = new CommandSender() {
        public void sendMessage(Component message) { System.out.println(PlainTextComponentSerializer.plainText().serialize(message)); }
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        JavaPlugin plugin = boot(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) Bukkit.getCommandMap().dispatch(CONSOLE, line.trim());
        }
        plugin.onDisable();
        System.exit(0);
    }

    /** Starts the server and enables the plug-in. */
    public static JavaPlugin boot(String[] args) throws IOException {
        Bukkit.setServer(new CraftServer(args));
        String mainClass = null;
        try (InputStream in = Main.class.getResourceAsStream("/plugin.yml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("main:")) mainClass = line.substring(5).trim();
            }
        }
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(mainClass).getDeclaredConstructor().newInstance();
            plugin.onEnable();
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create plug-in " + mainClass, e);
        }
    }
}
