/*
 * Drives the whole plug-in through its events: each test starts a new server with the chosen
 * sign-in plug-ins installed, loads the plug-in from plugin.yml, fires join, quit, packet and
 * sign-in events, and moves the scheduler on by hand. Each Player keeps the packets and chat lines
 * it received, so assertions check exact order and count. The timings expect the screen 40 ticks
 * after a join, sent again every 40 ticks until the player answers a screen packet or signs in.
 */
package org.quaredex.diaoCatSeedLoginGui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quaredex.cloudpicktoopcik.Cloudpicktoopcik;
import org.quaredex.diaoCatSeedLoginGui.adapter.AuthMeImpl;
import org.quaredex.diaoCatSeedLoginGui.adapter.CatSeedImpl;

import cc.baka9.catseedlogin.bukkit.event.CatSeedPlayerLoginEvent;
import cc.baka9.catseedlogin.bukkit.event.CatSeedPlayerRegisterEvent;
import fr.xephi.authme.events.LoginEvent;
import fr.xephi.authme.events.RegisterEvent;
import standin.Accounts;
import standin.ConsoleServer;
import yslelf.cloudpick.bukkit.api.event.CustomPacketEvent;

/** Each test loads the plug-in through its plugin.yml on a fresh stand-in server. */
class PluginJobsTest {

    /**
     * What a player with no account receives when the screen opens; tests compare whole packet
     * lists against it.
     */
    private static final String REGISTER_SCREEN = "open interface/segment/register.yml";
    /**
     * Sent once after a successful login or registration event.
     */
    private static final String OK = "zcg_ok_return [true]";

    /**
     * JUnit gives each test a new empty folder, so config.yml is copied from the bundled default
     * unless a test writes one before enabling.
     */
    @TempDir
    File folder;

    /**
     * The named plug-ins are enabled before this plug-in, so its onEnable already sees them. A
     * second call in one test replaces Bukkit's manager and scheduler, so later events and ticks
     * reach only the newest server.
     */
    private Main enable(String... installed) throws Exception {
        return (Main) ConsoleServer.start(folder, installed).loadPlugin(getClass().getClassLoader());
    }

    /**
     * Listeners run synchronously, so their packets are there when this returns.
     */
    private static void call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
    }

    /**
     * The UUID comes from the name, so joining again with the same name gives the same UUID but a
     * new Player with empty lists.
     */
    private static Player join(String name) {
        Player player = new Player(name);
        call(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * A task scheduled during a tick never runs in that same tick, because the scheduler works on
     * a copy of its task list.
     */
    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    @Test
    void enableChoosesTheLoginPluginOrDisablesItself() throws Exception {
        // CatSeedLogin alone picks the CatSeed adapter; enabling also copies the default config
        // into DiaoCatSeedLoginGui and binds an executor to dcsg.
        Main plugin = enable("CatSeedLogin");
        assertInstanceOf(CatSeedImpl.class, plugin.getLoginAdapter());
        assertTrue(new File(folder, "DiaoCatSeedLoginGui/config.yml").isFile());
        assertNotNull(plugin.getCommand("dcsg").getExecutor());

        // With both installed CatSeedLogin wins, and an AuthMe RegisterEvent then sends nothing.
        assertInstanceOf(CatSeedImpl.class, enable("CatSeedLogin", "AuthMe").getLoginAdapter());
        Player steve = new Player("Steve");
        call(new RegisterEvent(steve));
        assertEquals(List.of(), steve.getPackets(), "only the CatSeed listener is registered");

        // With neither installed, enablePlugin has already marked the plug-in enabled, so false
        // here means onEnable disabled it.
        assertInstanceOf(AuthMeImpl.class, enable("AuthMe").getLoginAdapter());
        assertFalse(enable().isEnabled());
    }

    @Test
    void joinOpensTheScreenAndResendsItUntilAnswered() throws Exception {
        enable("CatSeedLogin");
        // Alex is registered and logged out, Lee stays logged in because registering logs in, and
        // Steve has no account.
        Accounts.register(new Player("Alex"));
        Accounts.logout("Alex");
        Accounts.register(new Player("Lee"));
        Player newcomer = join("Steve");
        Player registered = join("Alex");
        Player loggedIn = join("Lee");

        // After 39 ticks nothing is sent and the 40th tick sends it, so the first delay is exactly
        // 40 ticks.
        ticks(39);
        assertEquals(List.of(), newcomer.getPackets());
        ticks(1);
        assertEquals(List.of(REGISTER_SCREEN), newcomer.getPackets());
        assertEquals(List.of("open interface/segment/login.yml"), registered.getPackets());
        assertEquals(List.of(), loggedIn.getPackets());
        // Ticks 41 to 80 repeat the screen once for the newcomer, who never answered.
        ticks(40);
        assertEquals(List.of(REGISTER_SCREEN, REGISTER_SCREEN), newcomer.getPackets());
    }

    @Test
    void withTheAssetPluginTheScreenWaitsForAssets() throws Exception {
        enable("CatSeedLogin", "Cloudpicktoopcik");
        Player steve = join("Steve");
        // While assets are unmarked, 100 ticks send nothing; once marked, the screen arrives
        // within the next 20 ticks.
        ticks(100);
        assertEquals(List.of(), steve.getPackets());
        Cloudpicktoopcik.markAssetsSent(steve);
        ticks(20);
        assertEquals(List.of(REGISTER_SCREEN), steve.getPackets());
    }

    @Test
    void quittingClearsTheWait() throws Exception {
        enable("CatSeedLogin");
        Player first = join("Steve");
        ticks(40);
        // Marked offline before the quit event, as a leaving player would be.
        first.setOnline(false);
        call(new PlayerQuitEvent(first));
        // The rejoin gets exactly one screen by tick 80, so the resend due at tick 80 from the
        // first session was not delivered to the new Player.
        Player again = join("Steve");
        ticks(40);
        assertEquals(List.of(REGISTER_SCREEN), again.getPackets());
    }

    @Test
    void screenPacketsAreAnsweredAndStopTheResend() throws Exception {
        enable("CatSeedLogin");
        // Each key is both the player name and the packet sent. The first and fourth Zcg.open
        // values follow password_requirements.min_length and require_uppercase, as the reload test
        // shows by changing them to 8 and true.
        Map<String, String> answers = Map.of(
                "zcg_login", "zcg_login_return [§a欢迎回来！\n§7请输入密码登录。]",
                "zcg_register", "zcg_register_return [§a欢迎来到服务器！\n§7请设置密码并牢记。]",
                "Zcg.open", "Zcg.open_ps_return [6, 20, true, false, true, false]");
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            Player player = join(answer.getKey());
            ticks(40);
            call(new CustomPacketEvent(player, answer.getKey()));
            ticks(40);
            // The answer replaces the second register screen, so answering stops the resend.
            assertEquals(List.of(REGISTER_SCREEN, answer.getValue()), player.getPackets());
        }

        Player steve = join("Steve");
        ticks(40);
        // Names match exactly and case-sensitively: zcg.open and zcg_other get no answer and the
        // resend goes on.
        call(new CustomPacketEvent(steve, "zcg.open"));
        call(new CustomPacketEvent(steve, "zcg_other"));
        ticks(40);
        assertEquals(List.of(REGISTER_SCREEN, REGISTER_SCREEN), steve.getPackets());
    }

    @Test
    void successfulLoginOrRegisterIsReported() throws Exception {
        enable("CatSeedLogin");
        Player failed = join("Failed");
        Player loggedIn = join("LoggedIn");
        Player registered = join("Registered");
        ticks(40);
        // A FAIL result keeps the resend going, while SUCCESS and a CatSeed registration each send
        // OK once and stop it.
        call(new CatSeedPlayerLoginEvent(failed, CatSeedPlayerLoginEvent.Result.FAIL));
        call(new CatSeedPlayerLoginEvent(loggedIn, CatSeedPlayerLoginEvent.Result.SUCCESS));
        call(new CatSeedPlayerRegisterEvent(registered));
        ticks(40);
        assertEquals(List.of(REGISTER_SCREEN, REGISTER_SCREEN), failed.getPackets());
        assertEquals(List.of(REGISTER_SCREEN, OK), loggedIn.getPackets());
        assertEquals(List.of(REGISTER_SCREEN, OK), registered.getPackets());

        // The new server drops the CatSeed players above; AuthMe's login and register events send
        // OK.
        enable("AuthMe");
        Player authMeLogin = join("AuthMeLogin");
        Player authMeRegister = join("AuthMeRegister");
        Player gone = join("Gone");
        ticks(40);
        // A login event for a player already offline sends nothing, and no second screen follows.
        gone.setOnline(false);
        call(new LoginEvent(authMeLogin));
        call(new RegisterEvent(authMeRegister));
        call(new LoginEvent(gone));
        ticks(40);
        assertEquals(List.of(REGISTER_SCREEN, OK), authMeLogin.getPackets());
        assertEquals(List.of(REGISTER_SCREEN, OK), authMeRegister.getPackets());
        assertEquals(List.of(REGISTER_SCREEN), gone.getPackets());
    }

    @Test
    void dcsgNeedsPermissionShowsHelpAndReloads() throws Exception {
        enable("CatSeedLogin");
        Player steve = new Player("Steve");
        // A Player has no permission, so reload is refused with a chat line.
        Bukkit.getPluginManager().dispatchCommand(steve, "dcsg reload");
        assertEquals(List.of("§c你没有权限执行此命令。"), steve.getMessages());

        ConsoleCommandSender console = new ConsoleCommandSender();
        // The console has every permission; no argument and an unknown argument each print the
        // same three-line help.
        Bukkit.getPluginManager().dispatchCommand(console, "dcsg");
        Bukkit.getPluginManager().dispatchCommand(console, "dcsg other");
        List<String> help = List.of("§e========== §a大貂登录界面 §e==========", "§f/dcsg reload §e重载插件配置",
                "§e========== §a大貂登录界面 §e==========");
        assertEquals(List.of(help, help), List.of(console.getMessages().subList(0, 3), console.getMessages().subList(3, 6)));

        // After this file is written and reloaded, an empty announcement_login list gives the
        // no-announcement text, and only min_length and require_uppercase change in the Zcg.open
        // answer. steve never joined, yet its packets are answered.
        Files.writeString(new File(folder, "DiaoCatSeedLoginGui/config.yml").toPath(), "announcement_login: []\npassword_requirements: {min_length: 8, require_uppercase: true}\n");
        Bukkit.getPluginManager().dispatchCommand(console, "dcsg reload");
        call(new CustomPacketEvent(steve, "zcg_login"));
        call(new CustomPacketEvent(steve, "Zcg.open"));
        assertEquals(List.of("zcg_login_return [§c暂无登录公告]", "Zcg.open_ps_return [8, 20, true, true, true, false]"),
                steve.getPackets());
    }

    @Test
    void debugModeAlsoTellsThePlayer() throws Exception {
        File config = new File(folder, "DiaoCatSeedLoginGui/config.yml");
        config.getParentFile().mkdirs();
        // Written before enable, so saveDefaultConfig finds a file and does not copy the default
        // over it; debug true also sends the player a chat line naming the screen file at tick 40.
        Files.writeString(config.toPath(), "debug: true\n");
        enable("CatSeedLogin");
        Player steve = join("Steve");
        ticks(40);
        assertEquals(List.of("§8[Debug] §f发送界面打开请求: register.yml"), steve.getMessages());
    }
}
