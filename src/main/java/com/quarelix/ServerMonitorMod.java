/*
 * Sets up the server side at startup by loading the config and language, registering the
 * ServerDataPayload type, and building the data manager, playtime tracker, web server and Discord
 * bot. Server lifecycle events then drive these objects. When the server is starting, a
 * MetricCollector is bound to it and the collection schedule, web server and bot are started. Once
 * it has started, a five-minute autosave begins, and when it is stopping, services are stopped and
 * data saved. Player joins and disconnects go to the collector, and the command tree receives
 * startMonitoringTask as its interval callback.
 */
package com.quarelix;

import com.google.gson.Gson;
import com.quarelix.config.ServerMonitorConfig;
import com.quarelix.data.PlaytimeTracker;
import com.quarelix.data.ServerDataManager;
import com.quarelix.i18n.LanguageManager;
import com.quarelix.monitor.MetricCollector;
import com.quarelix.network.ServerDataPayload;
import com.quarelix.web.DiscordBotService;
import com.quarelix.web.WebServerService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerMonitorMod implements ModInitializer {
    public static final String MOD_ID = "servermonitor";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final Gson GSON = new Gson();

    /**
     * These are static and shared by the lambdas below; all are set in onInitialize except
     * metricCollector, which waits for SERVER_STARTING.
     */
    private static ServerMonitorConfig config;
    private static WebServerService webServer;
    private static DiscordBotService discordBot;
    private static ServerDataManager dataManager;
    private static PlaytimeTracker playtimeTracker;
    private static MetricCollector metricCollector;

    /**
     * These stay null until the server starts, which is why the stop handler checks them before
     * shutting them down.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledExecutorService autosave;

    @Override
    public void onInitialize() {
        LOGGER.info("Server Monitor initializing...");

        config = ServerMonitorConfig.load();
        LanguageManager.load(config.language);
        PayloadTypeRegistry.playS2C().register(ServerDataPayload.TYPE, ServerDataPayload.STREAM_CODEC);

        dataManager = new ServerDataManager(config);
        playtimeTracker = new PlaytimeTracker();
        webServer = new WebServerService(dataManager, config);
        discordBot = new DiscordBotService(config, dataManager);

        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // The collector is created before startMonitoringTask because the first collection is
            // scheduled with zero delay and must find it non-null.
            metricCollector = new MetricCollector(server, dataManager, playtimeTracker, discordBot);
            startMonitoringTask();
            webServer.start();
            // discordBot.start runs on its own thread so the starting event returns without
            // waiting for it.
            new Thread(() -> discordBot.start()).start();
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Stops further collections and autosaves before the final saves.
            if (scheduler != null) scheduler.shutdown();
            if (autosave != null) autosave.shutdown();
            webServer.stop();
            discordBot.stop();
            dataManager.saveData();
            playtimeTracker.save();
        });

        // Periodic autosave every five minutes
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            autosave = Executors.newSingleThreadScheduledExecutor();
            autosave.scheduleAtFixedRate(() -> {
                dataManager.saveData();
                playtimeTracker.save();
            }, 5, 5, TimeUnit.MINUTES);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // A join that arrives before SERVER_STARTING has set the collector finds it null and
            // is ignored.
            if (metricCollector != null) metricCollector.onPlayerJoin(handler.method_32311());
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (metricCollector != null) metricCollector.onPlayerDisconnect(handler.method_32311());
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            ServerMonitorCommands.register(dispatcher, config, dataManager, this::startMonitoringTask);
        });
    }

    private void startMonitoringTask() {
        // This runs at start and again from the interval command. The old executor is shut down
        // and a new one created, because scheduleAtFixedRate fixes its period when called. The
        // first collect runs at once, and a period of 0 or less makes scheduleAtFixedRate throw
        // IllegalArgumentException.
        if (scheduler != null && !scheduler.isShutdown()) scheduler.shutdown();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(() -> {
            if (metricCollector != null) metricCollector.collect();
        }, 0, config.updateIntervalSeconds, TimeUnit.SECONDS);
    }
}
