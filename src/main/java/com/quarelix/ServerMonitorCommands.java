/*
 * Builds the servermonitor Brigadier command tree and the handlers behind it. Handlers read the
 * latest ServerStats from ServerDataManager and write permission and interval changes into
 * ServerMonitorConfig. Each stat subcommand is gated by checkPerm, which consults the per-feature
 * admin-only flag that the config subcommand changes through setFeaturePerm. The interval
 * subcommand stores and saves the new value, then runs the supplied callback so the caller can
 * reschedule collection. Replies are built from LanguageManager strings with § colour codes, and
 * durations go through formatDuration.
 */
package com.quarelix;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.quarelix.config.ServerMonitorConfig;
import com.quarelix.data.ServerDataManager;
import com.quarelix.data.ServerStats;
import com.quarelix.i18n.LanguageManager;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;

public class ServerMonitorCommands {

    /**
     * The feature names passed to checkPerm must match the names accepted by the config
     * subcommand, because both sides address the same admin-only flag by name.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, ServerMonitorConfig config, ServerDataManager dataManager, Runnable onIntervalChange) {
        LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("servermonitor");

        root.then(class_2170.method_9247("overview").requires((source) -> checkPerm(source, config, "overview"))
                .executes((context) -> cmdOverview(context, dataManager)));

        root.then(class_2170.method_9247("tps").requires((source) -> checkPerm(source, config, "tps"))
                .executes((context) -> showSingleStat(context, dataManager, "tps")));
        root.then(class_2170.method_9247("cpu").requires((source) -> checkPerm(source, config, "cpu"))
                .executes((context) -> showSingleStat(context, dataManager, "cpu")));
        root.then(class_2170.method_9247("ram").requires((source) -> checkPerm(source, config, "ram"))
                .executes((context) -> showSingleStat(context, dataManager, "ram")));
        root.then(class_2170.method_9247("storage").requires((source) -> checkPerm(source, config, "storage"))
                .executes((context) -> showSingleStat(context, dataManager, "storage")));
        root.then(class_2170.method_9247("players").requires((source) -> checkPerm(source, config, "players"))
                .executes((context) -> showSingleStat(context, dataManager, "players")));
        root.then(class_2170.method_9247("uptime").requires((source) -> checkPerm(source, config, "uptime"))
                .executes((context) -> showSingleStat(context, dataManager, "uptime")));

        // interval and config skip checkPerm and always require method_9259(2);
        // IntegerArgumentType rejects values outside 1..600 before the executor runs.
        root.then(class_2170.method_9247("interval").requires((source) -> source.method_9259(2))
                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1, 600))
                        .executes((context) -> {
                            int sec = IntegerArgumentType.getInteger(context, "seconds");
                            // The field is set before the callback runs because the callback reads
                            // config.updateIntervalSeconds when it reschedules.
                            config.updateIntervalSeconds = sec;
                            config.save();
                            onIntervalChange.run();
                            context.getSource().method_9226(() -> class_2561.method_43470(LanguageManager.fmt("cmd.interval_update", sec)), true);
                            return 1;
                        })));

        // Suggestions only help with typing; the feature argument is free text and is checked
        // again in setFeaturePerm.
        SuggestionProvider<class_2168> featureSuggestions = (ctx, builder) ->
                class_2172.method_9265(List.of("overview", "tps", "cpu", "ram", "storage", "players", "uptime"), builder);

        var configNode = class_2170.method_9247("config")
                                   .requires(source -> source.method_9259(2));

        // priv marks a feature admin-only and open clears the flag; for example, config cpu priv
        // makes the cpu subcommand require method_9259(2).
        configNode.then(class_2170.method_9244("feature", StringArgumentType.word())
                                .suggests(featureSuggestions)
                                .then(class_2170.method_9247("priv")
                                              .executes(ctx -> setFeaturePerm(ctx, config, true)))
                                .then(class_2170.method_9247("open")
                                              .executes(ctx -> setFeaturePerm(ctx, config, false))));

        root.then(configNode);
        dispatcher.register(root);
    }

    private static boolean checkPerm(class_2168 source, ServerMonitorConfig config, String cmd) {
        // A command is usable when it is not admin-only, or when the source passes method_9259(2);
        // with tps open, every source passes.
        return !config.isCommandAdminOnly(cmd) || source.method_9259(2);
    }

    private static int cmdOverview(CommandContext<class_2168> context, ServerDataManager dataManager) {
        ServerStats stats = dataManager.getLatest();
        // Before the first sample exists, an error reply is sent and 0 is returned instead of 1.
        if (stats == null) {
            context.getSource().method_9213(class_2561.method_43470(LanguageManager.get("cmd.no_data")));
            return 0;
        }
        class_2168 s = context.getSource();
        String sep = " §8| §r";
        String prefix = LanguageManager.get("cmd.prefix");

        // TPS of 18 or more is green (§a), 15 up to 18 is yellow (§e), and below 15 is red (§c).
        // CPU below 50 is green and below 80 yellow. RAM below 75 is green and below 90 yellow.
        // For example, a TPS of 16.4 gives §e.
        String tpsC = stats.tps() >= 18 ? "§a" : stats.tps() >= 15 ? "§e" : "§c";
        String cpuC = stats.cpuLoad() < 50 ? "§a" : stats.cpuLoad() < 80 ? "§e" : "§c";
        String ramC = stats.ramUsagePercent() < 75 ? "§a" : stats.ramUsagePercent() < 90 ? "§e" : "§c";

        s.method_9226(() -> class_2561.method_43470(prefix + LanguageManager.get("cmd.overview")), false);

        // Each %% prints a literal percent sign, and %.0f rounds, so a cpuLoad of 42.6 shows as
        // 43%.
        s.method_9226(() -> class_2561.method_43470(String.format(" §7%s: %s%.1f §7(%.1fms)§r%s%s: %s%.0f%%§r%s%s: %s%.0f%%",
                LanguageManager.get("cmd.tps"), tpsC, stats.tps(), stats.mspt(), sep,
                LanguageManager.get("cmd.cpu"), cpuC, stats.cpuLoad(), sep,
                LanguageManager.get("cmd.ram"), ramC, stats.ramUsagePercent())), false);

        s.method_9226(() -> class_2561.method_43470(String.format(" §7%s: §b%.1f%%§r%s%s: §f%d/%d%s%s: §f%s",
                LanguageManager.get("cmd.storage"), stats.storageUsagePercent(), sep,
                LanguageManager.get("cmd.players"), stats.onlinePlayers(), stats.maxPlayers(), sep,
                LanguageManager.get("cmd.uptime"), formatDuration(stats.uptimeSeconds()))), false);
        return 1;
    }

    private static int showSingleStat(CommandContext<class_2168> context, ServerDataManager dataManager, String type) {
        ServerStats stats = dataManager.getLatest();
        if (stats == null) {
            context.getSource().method_9213(class_2561.method_43470(LanguageManager.get("cmd.no_data")));
            return 0;
        }

        String output;
        String prefix = LanguageManager.get("cmd.prefix");
        switch (type) {
            case "tps" -> output = String.format("§7%s: %s%.2f §7(MSPT: %.1fms)", LanguageManager.get("cmd.tps"), stats.tps() >= 18 ? "§a" : stats.tps() >= 15 ? "§e" : "§c", stats.tps(), stats.mspt());
            // The single cpu view uses 60 and 85 as its bounds, so 55% is green here but yellow in
            // the overview.
            case "cpu" -> output = String.format("§7%s: %s%.1f%%", LanguageManager.get("cmd.cpu"), stats.cpuLoad() < 60 ? "§a" : stats.cpuLoad() < 85 ? "§e" : "§c", stats.cpuLoad());
            // RAM has two colours here: below 75 is green, and everything else is yellow.
            case "ram" -> output = String.format("§7%s: %s%.1f%% §7(%.0f/%.0f MB)", LanguageManager.get("cmd.ram"), stats.ramUsagePercent() < 75 ? "§a" : "§e", stats.ramUsagePercent(), stats.ramUsedMB(), stats.ramTotalMB());
            // Free space is derived as total minus used, so 500.0 GB total with 320.5 GB used
            // prints 179.5.
            case "storage" -> output = String.format("§7%s: §b%.1f%% §7(%.1f %s)", LanguageManager.get("cmd.storage"), stats.storageUsagePercent(), stats.storageTotalGB() - stats.storageUsedGB(), LanguageManager.get("cmd.gb_free"));
            case "players" -> output = String.format("§7%s: §f%d §7/ §f%d", LanguageManager.get("cmd.players"), stats.onlinePlayers(), stats.maxPlayers());
            case "uptime" -> output = String.format("§7%s: §f%s", LanguageManager.get("cmd.uptime"), formatDuration(stats.uptimeSeconds()));
            // Reached only when a caller passes a type outside the six cases; the command tree
            // passes only those six.
            default -> output = LanguageManager.get("cmd.unknown");
        }

        // The switch result is copied into an effectively final local because the feedback lambda
        // cannot capture the reassigned output.
        String finalOutput = output;
        context.getSource().method_9226(() -> class_2561.method_43470(prefix + finalOutput), false);
        return 1;
    }

    private static int setFeaturePerm(CommandContext<class_2168> ctx, ServerMonitorConfig config, boolean priv) {
        String feature = StringArgumentType.getString(ctx, "feature");
        // The list repeats the suggestion names. Any other word, including one that differs only
        // in case, is rejected with an English message and returns 0.
        if (!List.of("overview", "tps", "cpu", "ram", "storage", "players", "uptime").contains(feature)) {
            ctx.getSource().method_9213(class_2561.method_43470("§cUnknown feature: " + feature));
            return 0;
        }
        // checkPerm reads this flag through isCommandAdminOnly on later uses of the feature's
        // subcommand.
        config.setCommandAdminOnly(feature, priv);
        String state = priv ? LanguageManager.get("cmd.perm_priv") : LanguageManager.get("cmd.perm_open");
        ctx.getSource().method_9226(() -> class_2561.method_43470(LanguageManager.fmt("cmd.config_update", feature, state)), true);
        return 1;
    }

    private static String formatDuration(long seconds) {
        // Under a minute only seconds are shown, and from one hour on seconds are dropped. For
        // example, 59 gives 59s, 125 gives 2m 5s, and 3725 gives 1h 2m.
        if (seconds < 60) return seconds + "s";
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        if (h > 0) return h + "h " + m + "m";
        return m + "m " + (seconds % 60) + "s";
    }
}
