/*
 * Runs a Discord bot through JDA that answers slash commands with the latest server statistics,
 * lets administrators change per-command access and add alarm thresholds, and posts alarm messages
 * when statistics cross those thresholds. start connects the client, waits until it is ready and
 * registers the command set, with this same object as the event listener.
 * onSlashCommandInteraction routes each command by name to a handler, which checks access, reads
 * the newest stats snapshot from the data manager and replies with an embed or localized text. The
 * config object is shared and changed in place: admin-only flags, the alarm list, and each alarm's
 * last trigger time, which checkAlarms uses as a five-minute cooldown.
 */
package com.quarelix.web;

import com.quarelix.ServerMonitorMod;
import com.quarelix.config.ServerMonitorConfig;
import com.quarelix.data.ServerDataManager;
import com.quarelix.data.ServerStats;
import com.quarelix.i18n.LanguageManager;

import java.awt.Color;
import java.util.List;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.Permission;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.entities.Role;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;
import net.dv8tion.jda.api.interactions.commands.OptionType;
import net.dv8tion.jda.api.interactions.commands.build.Commands;
import net.dv8tion.jda.api.interactions.commands.build.OptionData;
import net.dv8tion.jda.api.requests.GatewayIntent;

public class DiscordBotService extends ListenerAdapter {

    /**
     * Stays null while the bot is disabled, the token is the placeholder, or building the client
     * throws; stop and checkAlarms test for null before using it.
     */
    private JDA jda;
    /**
     * Shared and mutated by handleConfig, handleAlarmConfig and checkAlarms, so changes apply at
     * once to later commands and alarm checks.
     */
    private final ServerMonitorConfig config;
    private final ServerDataManager dataManager;

    public DiscordBotService(ServerMonitorConfig config, ServerDataManager dataManager) {
        this.config = config;
        this.dataManager = dataManager;
    }

    public void start() {
        // Returns before any connection is made, so jda stays null and every later bot call
        // quietly does nothing.
        if (!config.discordBotEnabled || config.discordBotToken.equals("INSERT_TOKEN_HERE")) {
            ServerMonitorMod.LOGGER.info("Discord Bot disabled or token missing.");
            return;
        }

        try {
            jda = JDABuilder.createDefault(config.discordBotToken)
                .enableIntents(GatewayIntent.GUILD_MEMBERS) 
                .addEventListeners(this)
                .build();
            
            // Blocks the calling thread until the gateway connection is ready, so registerCommands
            // and getSelfUser run against a connected client.
            jda.awaitReady();
            registerCommands();
            ServerMonitorMod.LOGGER.info("Discord Bot started: " + jda.getSelfUser().getName());
        } catch (Exception e) {
            ServerMonitorMod.LOGGER.error("Failed to start Discord Bot", e);
        }
    }

    /**
     * Can be called whether or not start ever connected.
     */
    public void stop() {
        if (jda != null) {
            jda.shutdown();
        }
    }

    private void registerCommands() {
        // updateCommands replaces the bot's whole global command list with exactly these commands,
        // so any command left out here is removed from Discord.
        jda.updateCommands().addCommands(
            Commands.slash("overview", "Shows the full server status overview"),
            Commands.slash("status", "Alias for overview"),
            
            // Single Stats Commands
            Commands.slash("tps", "Shows TPS and MSPT"),
            Commands.slash("cpu", "Shows CPU Load"),
            Commands.slash("ram", "Shows RAM Usage"),
            Commands.slash("storage", "Shows Storage Usage"),
            Commands.slash("players", "Shows Online Players"),
            Commands.slash("uptime", "Shows Server Uptime"),

            Commands.slash("config", "Modify server monitor config")
                .addOptions(
                    new OptionData(OptionType.STRING, "feature", "The feature to configure", true)
                        .addChoice("Overview", "overview")
                        .addChoice("TPS", "tps")
                        .addChoice("CPU", "cpu")
                        .addChoice("RAM", "ram")
                        .addChoice("Storage", "storage")
                        .addChoice("Players", "players")
                        .addChoice("Uptime", "uptime"),
                    new OptionData(OptionType.STRING, "mode", "Access mode", true)
                        .addChoice("Public", "open")
                        .addChoice("Admin Only", "priv")
                ),
            Commands.slash("addrole", "Creates a role and assigns it to a user")
                .addOption(OptionType.STRING, "name", "Role name", true)
                .addOption(OptionType.USER, "user", "Target user", true),
            Commands.slash("alarmconfig", "Configures an alarm threshold")
                .addOption(OptionType.CHANNEL, "channel", "Alert channel", true)
                .addOption(OptionType.ROLE, "role", "Role to ping", true)
                .addOptions(new OptionData(OptionType.STRING, "type", "Sensor type", true)
                    .addChoice("TPS", "tps")
                    .addChoice("RAM", "ram")
                    .addChoice("CPU", "cpu")
                    .addChoice("Storage", "storage"))
                .addOption(OptionType.NUMBER, "threshold", "Threshold value (e.g. 18.0 for TPS, 90.0 for RAM)", true)
        ).queue();
    }

    /**
     * Command names match those registered in registerCommands; a name not handled here gets no
     * reply.
     */
    @Override
    public void onSlashCommandInteraction(SlashCommandInteractionEvent event) {
        String cmd = event.getName();
        if (cmd.equals("status") || cmd.equals("overview")) {
            handleOverview(event);
        } else if (cmd.equals("tps") || cmd.equals("cpu") || cmd.equals("ram") || 
                   cmd.equals("storage") || cmd.equals("players") || cmd.equals("uptime")) {
            handleSingleStat(event, cmd);
        } else if (cmd.equals("config")) {
            handleConfig(event);
        } else if (cmd.equals("addrole")) {
            handleAddRole(event);
        } else if (cmd.equals("alarmconfig")) {
            handleAlarmConfig(event);
        }
    }

    /**
     * Access is checked before stats are read, so a refused caller never sees the no-data reply.
     */
    private void handleOverview(SlashCommandInteractionEvent event) {
        if (refused(event, config.isCommandAdminOnly("overview"))) return;
        ServerStats stats = dataManager.getLatest();
        if (stats == null) {
            event.reply(LanguageManager.get("bot.no_data")).setEphemeral(true).queue();
            return;
        }

        EmbedBuilder eb = new EmbedBuilder();
        eb.setTitle(LanguageManager.get("bot.status.title"));
        eb.setColor(getColorForTps(stats.tps()));

        eb.addField(LanguageManager.get("cmd.tps"), String.format("%.2f (%.1fms)", stats.tps(), stats.mspt()), true);
        eb.addField(LanguageManager.get("cmd.cpu"), String.format("%.1f%%", stats.cpuLoad()), true);
        // Whole-number formatting rounds the values, for example 63.4 percent with 1024.0 of
        // 2048.0 MB shows as "63% (1024/2048 MB)".
        eb.addField(LanguageManager.get("cmd.ram"), String.format("%.0f%% (%.0f/%.0f MB)", stats.ramUsagePercent(), stats.ramUsedMB(), stats.ramTotalMB()), true);
        eb.addField(LanguageManager.get("cmd.storage"), String.format("%.0f%%", stats.storageUsagePercent()), true);
        eb.addField(LanguageManager.get("cmd.players"), String.format("%d / %d", stats.onlinePlayers(), stats.maxPlayers()), true);
        eb.addField(LanguageManager.get("cmd.uptime"), formatDuration(stats.uptimeSeconds()), true);

        event.replyEmbeds(eb.build()).queue();
    }

    /**
     * type is both the command name and the key for the admin-only setting.
     */
    private void handleSingleStat(SlashCommandInteractionEvent event, String type) {
        if (refused(event, config.isCommandAdminOnly(type))) return;
        ServerStats stats = dataManager.getLatest();
        if (stats == null) {
            event.reply(LanguageManager.get("bot.no_data")).setEphemeral(true).queue();
            return;
        }

        String label = "";
        String value = "";
        Color color = Color.GRAY;

        switch (type) {
            case "tps" -> {
                label = LanguageManager.get("cmd.tps");
                value = String.format("%.2f (MSPT: %.1fms)", stats.tps(), stats.mspt());
                color = getColorForTps(stats.tps());
            }
            case "cpu" -> {
                label = LanguageManager.get("cmd.cpu");
                value = String.format("%.1f%%", stats.cpuLoad());
                // For example, 59.9 gives green, 60.0 to 84.9 gives orange, and 85.0 or more gives
                // red.
                color = stats.cpuLoad() < 60 ? Color.GREEN : (stats.cpuLoad() < 85 ? Color.ORANGE : Color.RED);
            }
            case "ram" -> {
                label = LanguageManager.get("cmd.ram");
                value = String.format("%.1f%% (%.0f/%.0f MB)", stats.ramUsagePercent(), stats.ramUsedMB(), stats.ramTotalMB());
                color = stats.ramUsagePercent() < 75 ? Color.GREEN : Color.ORANGE;
            }
            case "storage" -> {
                label = LanguageManager.get("cmd.storage");
                // Free space is derived rather than read, for example 500.0 GB total minus 420.5
                // GB used shows 79.5 GB free.
                double freeGb = stats.storageTotalGB() - stats.storageUsedGB();
                value = String.format("%.1f%% (%.1f %s)", stats.storageUsagePercent(), freeGb, LanguageManager.get("cmd.gb_free"));
                color = Color.BLUE;
            }
            case "players" -> {
                label = LanguageManager.get("cmd.players");
                value = String.format("%d / %d", stats.onlinePlayers(), stats.maxPlayers());
                color = Color.WHITE;
            }
            case "uptime" -> {
                label = LanguageManager.get("cmd.uptime");
                value = formatDuration(stats.uptimeSeconds());
                color = Color.CYAN;
            }
            // Only reached if a type other than the six names the dispatcher passes arrives here.
            default -> {
                label = "Unknown";
                value = "???";
            }
        }

        EmbedBuilder eb = new EmbedBuilder();
        eb.setColor(color);
        eb.setDescription(String.format("**%s**: %s", label, value));

        event.replyEmbeds(eb.build()).queue();
    }

    private void handleConfig(SlashCommandInteractionEvent event) {
        // Changing access is always admin-only, whatever the stored flags say.
        if (refused(event, true)) return;

        // Both options are registered as required; the lowercase conversion and the list check
        // below still reject a feature value outside the seven choices.
        String feature = event.getOption("feature").getAsString().toLowerCase();
        String mode = event.getOption("mode").getAsString();
        // Any mode other than "priv" makes the command public.
        boolean isAdminOnly = mode.equals("priv");

        // Validate feature
        List<String> validFeatures = List.of("overview", "tps", "cpu", "ram", "storage", "players", "uptime");
        if (!validFeatures.contains(feature)) {
            event.reply(LanguageManager.get("bot.config.err")).setEphemeral(true).queue();
            return;
        }

        config.setCommandAdminOnly(feature, isAdminOnly);
        String modeLabel = isAdminOnly ? LanguageManager.get("bot.mode.priv") : LanguageManager.get("bot.mode.open");
        
        event.reply(LanguageManager.fmt("bot.config.updated", feature, modeLabel)).queue();
    }

    /**
     * Unlike the other admin commands, this one uses MANAGE_ROLES rather than ADMINISTRATOR, and
     * it requires that permission of both the caller and the bot.
     */
    private void handleAddRole(SlashCommandInteractionEvent event) {
        if (!event.getMember().hasPermission(Permission.MANAGE_ROLES) || !event.getGuild().getSelfMember().hasPermission(Permission.MANAGE_ROLES)) {
            event.reply(LanguageManager.get("bot.err.perm")).setEphemeral(true).queue();
            return;
        }

        String roleName = event.getOption("name").getAsString();
        // getAsMember gives null when the chosen user is not a member of this guild.
        Member targetMember = event.getOption("user").getAsMember();
        
        if (targetMember == null) {
             event.reply(LanguageManager.get("bot.err.user")).setEphemeral(true).queue();
             return;
        }

        // Check if role exists in the guild
        Guild guild = event.getGuild();
        // The name match ignores case; if several roles share the name, the first one listed is
        // used.
        Role role = guild.getRolesByName(roleName, true).stream().findFirst().orElse(null);

        if (role == null) {
            // Create it
            guild.createRole().setName(roleName).setMentionable(true).queue(newRole -> {
                // Assignment and reply run only in the success callback, after Discord has created
                // the role, so the reply can mention the new role.
                guild.addRoleToMember(targetMember, newRole).queue();
                event.reply(LanguageManager.fmt("bot.role_created", newRole.getAsMention())).queue();
            });
        } else if (!event.getMember().canInteract(role)) {
            // Only roles below the caller's own highest role may be handed out
            event.reply(LanguageManager.get("bot.err.perm")).setEphemeral(true).queue();
        } else {
            // Add it
            guild.addRoleToMember(targetMember, role).queue();
            // The reply is queued without waiting for the role assignment to finish.
            event.reply(LanguageManager.fmt("bot.role_added", role.getAsMention())).queue();
        }
    }

    private void handleAlarmConfig(SlashCommandInteractionEvent event) {
        if (refused(event, true)) return;
        // The channel option accepts any channel type, but checkAlarms looks the id up only as a
        // text channel.
        String channelId = event.getOption("channel").getAsChannel().getId();
        Role role = event.getOption("role").getAsRole();
        String type = event.getOption("type").getAsString().toLowerCase();
        double threshold = event.getOption("threshold").getAsDouble();

        // Validate sensor type
        if (!type.matches("tps|ram|cpu|storage")) {
            // This message is fixed English text, not a LanguageManager key.
            event.reply("Type must be: tps, ram, cpu, storage").setEphemeral(true).queue();
            return;
        }

        ServerMonitorConfig.AlarmConfig alarm = new ServerMonitorConfig.AlarmConfig();
        alarm.channelId = channelId;
        alarm.roleId = role.getId();
        alarm.sensorType = type;
        alarm.threshold = threshold;
        
        // Direction depends on type:
        // TPS < Threshold = Alarm
        // RAM/CPU/Storage > Threshold = Alarm
        alarm.triggerAbove = !type.equals("tps");

        // Alarms are added without checking for duplicates, so two identical entries each send
        // their own message; save persists the list right away.
        config.alarms.add(alarm);
        config.save();

        String relation = alarm.triggerAbove ? ">" : "<";
        // channelId is passed as a raw id, not as a channel mention.
        event.reply(LanguageManager.fmt("bot.alarm.set", type, relation, threshold, role.getAsMention(), channelId)).queue();
    }

    // Sends alarm messages for every configured threshold the given stats cross.
    public void checkAlarms(ServerStats stats) {
        // Skips all checks while the bot is not started.
        if (jda == null || config.alarms.isEmpty()) return;

        // One timestamp is shared by every alarm in this pass, for both the cooldown test and the
        // lastTriggered update.
        long now = System.currentTimeMillis();

        for (ServerMonitorConfig.AlarmConfig alarm : config.alarms) {
            // Cooldown check (5 minutes = 300000ms)
            if (now - alarm.lastTriggered < 300000) continue;

            // The direction is fixed per sensor type here, not read from triggerAbove, for example
            // a TPS alarm at 18.0 fires at 17.3, and a storage alarm at 90.0 fires at 92.5; an
            // unknown sensorType never fires.
            boolean trigger = false;
            double currentVal = 0;

            switch (alarm.sensorType) {
                case "tps" -> { currentVal = stats.tps(); trigger = currentVal < alarm.threshold; }
                case "ram" -> { currentVal = stats.ramUsagePercent(); trigger = currentVal > alarm.threshold; }
                case "cpu" -> { currentVal = stats.cpuLoad(); trigger = currentVal > alarm.threshold; }
                case "storage" -> { currentVal = stats.storageUsagePercent(); trigger = currentVal > alarm.threshold; }
            }

            if (trigger) {
                // Null when the id is not a text channel this client can see; then lastTriggered
                // stays unchanged, so the alarm is tried again on the next call.
                TextChannel channel = jda.getTextChannelById(alarm.channelId);
                if (channel != null) {
                    // roleId goes to the message format as a raw id.
                    String msg = LanguageManager.fmt("bot.alarm.msg", 
                        alarm.sensorType.toUpperCase(), currentVal, alarm.threshold, alarm.roleId);
                    channel.sendMessage(msg).queue();
                    // Set when the message is queued, so an alarm fired at time t is skipped until
                    // t plus 300000 ms, even if it still crosses the threshold.
                    alarm.lastTriggered = now;
                }
            }
        }
    }

    /**
     * Replies with the permission error when the command is admin-only and the caller is no
     * administrator.
     */
    private boolean refused(SlashCommandInteractionEvent event, boolean adminOnly) {
        // getMember is null outside a guild, so such callers pass public commands but are refused
        // admin-only ones.
        Member member = event.getMember();
        if (!adminOnly || (member != null && member.hasPermission(Permission.ADMINISTRATOR))) return false;
        event.reply(LanguageManager.get("bot.err.perm")).setEphemeral(true).queue();
        return true;
    }

    /**
     * 20 or more is green like 18.0, 16.5 is orange, 14.9 is red.
     */
    private Color getColorForTps(double tps) {
        if (tps >= 18) return Color.GREEN;
        if (tps >= 15) return Color.ORANGE;
        return Color.RED;
    }

    private String formatDuration(long seconds) {
        // Seconds are dropped and days are not split out, for example 3725 gives "1h 2m" and 90000
        // gives "25h 0m".
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        return String.format("%dh %dm", h, m);
    }
}
