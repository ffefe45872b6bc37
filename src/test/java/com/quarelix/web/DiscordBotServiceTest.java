/*
 * Exercises DiscordBotService without a Discord connection: slash-command events are Mockito mocks
 * with deep stubs, and replies and embeds are caught with ArgumentCaptor. Each test starts from
 * English texts, an empty data store and a fresh ServerMonitorConfig, then adds one sample when it
 * needs stats. Reflection reads and sets the private jda field and calls registerCommands, and
 * alarm tests pass the latest sample to checkAlarms against a mocked text channel. A plain event
 * acts as an ordinary member, and adminEvent acts as one holding ADMINISTRATOR.
 */
package com.quarelix.web;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.quarelix.config.ServerMonitorConfig;
import com.quarelix.data.ServerDataManager;
import com.quarelix.data.ServerStats;
import com.quarelix.i18n.LanguageManager;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.Permission;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.entities.MessageEmbed;
import net.dv8tion.jda.api.entities.Role;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.interactions.commands.build.CommandData;
import net.dv8tion.jda.api.requests.restaction.RoleAction;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class DiscordBotServiceTest {
    /**
     * JUnit builds a new instance per test method, so every test starts from a default config,
     * though alarm settings still reach config.json on disk.
     */
    private final ServerMonitorConfig config = new ServerMonitorConfig();
    private ServerDataManager data;
    private DiscordBotService bot;

    @BeforeEach
    void setUp() throws Exception {
        LanguageManager.load("en");
        // Removing saved data keeps samples from earlier runs out, which noDataBeforeFirstSample
        // relies on.
        Files.deleteIfExists(ServerMonitorConfig.DATA_DIR.resolve("serverdata.json"));
        data = new ServerDataManager(config);
        bot = new DiscordBotService(config, data);
    }

    private void addSample() {
        // The replies read this sample as TPS 19.5, MSPT 12, CPU 70%, RAM 80% of 800/1000 MB,
        // storage 40% with 60 GB free, 3 of 20 players and 3725 s of uptime, shown as 1h 2m
        // because 3725 / 3600 gives 1 hour and the remaining 125 s give 2 minutes.
        data.addStat(new ServerStats(System.currentTimeMillis(), 19.5, 12, 70, 80, 800, 1000, 40, 40, 100, 3, 20, 3725, List.of(), List.of()));
    }

    private static SlashCommandInteractionEvent event(String name) {
        // Deep stubs allow stubbing chained calls such as getMember().hasPermission(...);
        // unstubbed checks return false, so this event stands for a member without any permission.
        SlashCommandInteractionEvent event = mock(SlashCommandInteractionEvent.class, RETURNS_DEEP_STUBS);
        when(event.getName()).thenReturn(name);
        return event;
    }

    private static SlashCommandInteractionEvent adminEvent(String name) {
        SlashCommandInteractionEvent event = event(name);
        when(event.getMember().hasPermission(Permission.ADMINISTRATOR)).thenReturn(true);
        return event;
    }

    private static MessageEmbed embed(SlashCommandInteractionEvent event) {
        ArgumentCaptor<MessageEmbed> embed = ArgumentCaptor.forClass(MessageEmbed.class);
        // verify also requires exactly one replyEmbeds call.
        verify(event).replyEmbeds(embed.capture());
        return embed.getValue();
    }

    private static String reply(SlashCommandInteractionEvent event) {
        ArgumentCaptor<String> text = ArgumentCaptor.forClass(String.class);
        verify(event).reply(text.capture());
        return text.getValue();
    }

    private Object jda() throws Exception {
        // The tests read this private field to see whether start set it.
        Field f = DiscordBotService.class.getDeclaredField("jda");
        f.setAccessible(true);
        return f.get(bot);
    }

    private void setJda(JDA jda) throws Exception {
        Field f = DiscordBotService.class.getDeclaredField("jda");
        f.setAccessible(true);
        f.set(bot, jda);
    }

    @Test
    void startSkipsWhenDisabledOrTokenMissingAndRegistersSlashCommands() throws Exception {
        // With the bot disabled, and then enabled on the default config, start leaves jda null.
        bot.start();
        assertNull(jda());
        config.discordBotEnabled = true;
        bot.start();
        assertNull(jda());

        JDA jda = mock(JDA.class, RETURNS_DEEP_STUBS);
        setJda(jda);
        // registerCommands is private, so it is invoked by reflection against the mock JDA.
        Method register = DiscordBotService.class.getDeclaredMethod("registerCommands");
        register.setAccessible(true);
        register.invoke(bot);
        // A deep-stubbed JDA returns the same mock for every updateCommands() call, so its
        // recorded invocations expose the array passed to the first addCommands.
        CommandData[] commands = (CommandData[]) mockingDetails(jda.updateCommands()).getInvocations().stream()
                .filter(i -> i.getMethod().getName().equals("addCommands")).findFirst().orElseThrow().getRawArguments()[0];
        // The eleven commands must be registered in this order.
        assertEquals(List.of("overview", "status", "tps", "cpu", "ram", "storage", "players", "uptime", "config", "addrole", "alarmconfig"),
                Arrays.stream(commands).map(CommandData::getName).toList());
    }

    @Test
    void overviewAndStatusEmbedLatestSample() {
        addSample();
        // Both names must produce the same green embed.
        for (String name : List.of("overview", "status")) {
            SlashCommandInteractionEvent event = adminEvent(name);
            bot.onSlashCommandInteraction(event);
            MessageEmbed embed = embed(event);
            assertEquals("Server status", embed.getTitle());
            assertEquals(Color.GREEN, embed.getColor());
            // Overview fields round RAM to a whole percent and drop the MSPT label, while the
            // single-stat replies show 80.0% and MSPT: 12.0ms.
            assertEquals(List.of("TPS=19.50 (12.0ms)", "CPU=70.0%", "RAM=80% (800/1000 MB)", "Storage=40%", "Players=3 / 20", "Uptime=1h 2m"),
                    embed.getFields().stream().map(f -> f.getName() + "=" + f.getValue()).toList());
        }
    }

    @Test
    void noDataBeforeFirstSample() {
        SlashCommandInteractionEvent event = adminEvent("tps");
        bot.onSlashCommandInteraction(event);
        assertEquals("No data collected yet.", reply(event));
        // The deep stub returns one mock for reply with this text, so this checks that the same
        // reply was made ephemeral.
        verify(event.reply("No data collected yet.")).setEphemeral(true);
    }

    @Test
    void singleStatsShowValueAndColour() {
        addSample();
        // Each row gives a command, its expected description and its colour for the one sample.
        List<Object[]> expected = List.of(
                new Object[] {"tps", "**TPS**: 19.50 (MSPT: 12.0ms)", Color.GREEN},
                new Object[] {"cpu", "**CPU**: 70.0%", Color.ORANGE},
                new Object[] {"ram", "**RAM**: 80.0% (800/1000 MB)", Color.ORANGE},
                new Object[] {"storage", "**Storage**: 40.0% (60.0 GB free)", Color.BLUE},
                new Object[] {"players", "**Players**: 3 / 20", Color.WHITE},
                new Object[] {"uptime", "**Uptime**: 1h 2m", Color.CYAN});
        for (Object[] row : expected) {
            SlashCommandInteractionEvent event = adminEvent((String) row[0]);
            bot.onSlashCommandInteraction(event);
            MessageEmbed embed = embed(event);
            assertEquals(row[1], embed.getDescription());
            assertEquals(row[2], embed.getColor());
        }
    }

    @Test
    void adminOnlyStatsRefuseMembersUntilOpened() {
        addSample();
        // status and tps are admin-only by default, so a plain member gets only the refusal and no
        // embed.
        for (String name : List.of("status", "tps")) {
            SlashCommandInteractionEvent refused = event(name);
            bot.onSlashCommandInteraction(refused);
            assertEquals("Missing permission for this command.", reply(refused));
            verify(refused, never()).replyEmbeds(any(MessageEmbed.class));
        }
        // status is opened through the overview flag, so both status and tps answer after these
        // two calls.
        config.setCommandAdminOnly("overview", false);
        config.setCommandAdminOnly("tps", false);
        for (String name : List.of("status", "tps")) {
            SlashCommandInteractionEvent open = event(name);
            bot.onSlashCommandInteraction(open);
            assertNotNull(embed(open).getColor());
        }
    }

    @Test
    void configByAdministratorOnly() {
        SlashCommandInteractionEvent refused = event("config");
        bot.onSlashCommandInteraction(refused);
        assertEquals("Missing permission for this command.", reply(refused));
        // The refused call leaves cpuAdminOnly at its default of true.
        assertTrue(config.cpuAdminOnly);

        SlashCommandInteractionEvent admin = adminEvent("config");
        // The feature name matches regardless of case and is echoed in lower case; mode open makes
        // it public.
        when(admin.getOption("feature").getAsString()).thenReturn("CPU");
        when(admin.getOption("mode").getAsString()).thenReturn("open");
        bot.onSlashCommandInteraction(admin);
        assertEquals("Feature `cpu` is now public.", reply(admin));
        assertFalse(config.cpuAdminOnly);
    }

    @Test
    @SuppressWarnings("unchecked")
    void addRoleCreatesMissingRoleOrAddsExistingOne() {
        Member member = mock(Member.class);
        Role created = mock(Role.class);
        when(created.getAsMention()).thenReturn("<@&7>");
        SlashCommandInteractionEvent create = event("addrole");
        // Both the caller and the bot's own member hold MANAGE_ROLES here; the ordinary-member
        // test shows that a caller without it is refused even when the bot has it.
        when(create.getMember().hasPermission(Permission.MANAGE_ROLES)).thenReturn(true);
        Guild guild = create.getGuild();
        when(guild.getSelfMember().hasPermission(Permission.MANAGE_ROLES)).thenReturn(true);
        when(create.getOption("name").getAsString()).thenReturn("Mods");
        when(create.getOption("user").getAsMember()).thenReturn(member);
        // No role named Mods exists, so the service has to create one.
        when(guild.getRolesByName("Mods", true)).thenReturn(List.of());
        bot.onSlashCommandInteraction(create);
        ArgumentCaptor<Consumer<Role>> done = ArgumentCaptor.forClass(Consumer.class);
        // Repeating the deep-stubbed chain returns the same RoleAction mock, so the callback
        // handed to queue can be captured and run with a created role; assignment is checked only
        // after running it.
        RoleAction action = guild.createRole().setName("Mods").setMentionable(true);
        verify(action).queue(done.capture());
        done.getValue().accept(created);
        verify(guild).addRoleToMember(member, created);
        assertEquals("Role <@&7> created and assigned.", reply(create));

        Role existing = mock(Role.class);
        when(existing.getAsMention()).thenReturn("<@&8>");
        // When the member cannot interact with the existing role (above is true), the service
        // refuses and assigns nothing; otherwise it assigns without creating.
        for (boolean above : List.of(true, false)) {
            SlashCommandInteractionEvent add = event("addrole");
            when(add.getMember().hasPermission(Permission.MANAGE_ROLES)).thenReturn(true);
            when(add.getMember().canInteract(existing)).thenReturn(!above);
            when(add.getGuild().getSelfMember().hasPermission(Permission.MANAGE_ROLES)).thenReturn(true);
            when(add.getOption("name").getAsString()).thenReturn("Mods");
            when(add.getOption("user").getAsMember()).thenReturn(member);
            when(add.getGuild().getRolesByName("Mods", true)).thenReturn(List.of(existing));
            bot.onSlashCommandInteraction(add);
            verify(add.getGuild(), never()).createRole();
            verify(add.getGuild(), times(above ? 0 : 1)).addRoleToMember(member, existing);
            assertEquals(above ? "Missing permission for this command." : "Role <@&8> assigned.", reply(add));
        }
    }

    @Test
    void addRoleAndAlarmConfigRefuseOrdinaryMembers() {
        SlashCommandInteractionEvent addRole = event("addrole");
        // The bot may manage roles but the caller has no permission, so nothing gets created.
        when(addRole.getGuild().getSelfMember().hasPermission(Permission.MANAGE_ROLES)).thenReturn(true);
        bot.onSlashCommandInteraction(addRole);
        assertEquals("Missing permission for this command.", reply(addRole));
        verify(addRole.getGuild(), never()).createRole();

        SlashCommandInteractionEvent alarm = event("alarmconfig");
        bot.onSlashCommandInteraction(alarm);
        assertEquals("Missing permission for this command.", reply(alarm));
        assertTrue(config.alarms.isEmpty());
    }

    @Test
    void alarmConfigStoresDirectionByTypeAndSaves() throws Exception {
        Role role = mock(Role.class);
        when(role.getId()).thenReturn("111");
        when(role.getAsMention()).thenReturn("<@&111>");
        // Types are lower-cased; tps alarms trigger below the threshold and other types above,
        // which the replies show as < and >.
        for (String type : List.of("TPS", "ram")) {
            SlashCommandInteractionEvent event = adminEvent("alarmconfig");
            when(event.getOption("channel").getAsChannel().getId()).thenReturn("222");
            when(event.getOption("role").getAsRole()).thenReturn(role);
            when(event.getOption("type").getAsString()).thenReturn(type);
            when(event.getOption("threshold").getAsDouble()).thenReturn(18.0);
            bot.onSlashCommandInteraction(event);
            assertEquals("Alarm set: " + type.toLowerCase() + (type.equals("TPS") ? " < " : " > ") + "18.0, pinging <@&111> in <#222>.", reply(event));
        }
        assertEquals(List.of("tps:false", "ram:true"), config.alarms.stream().map(a -> a.sensorType + ":" + a.triggerAbove).toList());
        // The saved alarm lands in config.json with the role id as a string.
        assertTrue(Files.readString(Path.of("config", "servermonitor", "config.json")).contains("\"roleId\": \"111\""));
    }

    @Test
    void alarmSentOncePerCooldownWithRolePing() throws Exception {
        // A plain mock with only getTextChannelById stubbed, returning the deep-stubbed channel.
        JDA jda = mock(JDA.class);
        TextChannel channel = mock(TextChannel.class, RETURNS_DEEP_STUBS);
        when(jda.getTextChannelById("222")).thenReturn(channel);
        setJda(jda);
        // The sample's RAM of 80 crosses the RAM threshold of 50, while the TPS alarm at 15 sends
        // nothing for 19.5.
        for (String[] a : new String[][] {{"ram", "50"}, {"tps", "15"}}) {
            ServerMonitorConfig.AlarmConfig alarm = new ServerMonitorConfig.AlarmConfig();
            alarm.channelId = "222";
            alarm.roleId = "111";
            alarm.sensorType = a[0];
            alarm.threshold = Double.parseDouble(a[1]);
            config.alarms.add(alarm);
        }
        addSample();
        bot.checkAlarms(data.getLatest());
        // Checking the same sample again falls within the cooldown, so exactly one message is
        // sent.
        bot.checkAlarms(data.getLatest());
        verify(channel, times(1)).sendMessage(anyString());
        // Values print with two decimals, and the role mention comes last.
        verify(channel).sendMessage("⚠️ **RAM alarm**: value 80.00 crossed the threshold 50.00 <@&111>");
    }
}
