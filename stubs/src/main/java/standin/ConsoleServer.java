package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.quaredex.cloudpicktoopcik.Cloudpicktoopcik;

import yslelf.cloudpick.bukkit.api.event.CustomPacketEvent;

/**
 * Stand-in for the Minecraft server, a host that is not rebuilt: a console that installs the named
 * stand-in plug-ins, loads the plug-in jar through its plugin.yml, runs 20 ticks a second and plays
 * the players' side from typed lines. Arguments: the jar, then any of CatSeedLogin, AuthMe and
 * Cloudpicktoopcik.
 */
public final class ConsoleServer {

    private static final List<String> PLAYER_LINES = List.of("quit", "packet", "register", "login", "assets", "as");
    private static final Map<String, Player> players = new HashMap<>();
    private static final CommandSender console = new ConsoleCommandSender();

    private ConsoleServer() {
    }

    /** A fresh server, data under pluginsFolder, with the named stand-in plug-ins enabled. */
    public static PluginManager start(File pluginsFolder, String... installed) {
        Bukkit.start(pluginsFolder);
        Accounts.clear();
        for (String name : installed) {
            // CatSeedLogin and AuthMe become bare JavaPlugins with no commands or listeners,
            // unlike the real plug-ins; Accounts plays their part.
            JavaPlugin plugin = name.equals("Cloudpicktoopcik") ? new Cloudpicktoopcik() : new JavaPlugin();
            Bukkit.getPluginManager().enablePlugin(name, plugin, List.of());
        }
        return Bukkit.getPluginManager();
    }

    public static void main(String[] args) throws Exception {
        PluginManager manager = start(new File("plugins"), Arrays.copyOfRange(args, 1, args.length));
        manager.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                ConsoleServer.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            // Sleeps a flat 50 ms before each tick, so the time spent handling lines makes ticks
            // longer, where a real server subtracts the time each tick took.
            Thread.sleep(50);
            Bukkit.getScheduler().tick();
            for (String line; (line = lines.poll()) != null; ) {
                line = line.trim();
                if (line.equals("stop")) {
                    manager.disablePlugins();
                    System.exit(0);
                }
                try {
                    handle(line);
                } catch (RuntimeException e) {
                    System.out.println("Could not run '" + line + "': " + e);
                }
            }
        }
    }

    private static void handle(String line) {
        String[] words = line.split("\\s+", 3);
        PluginManager manager = Bukkit.getPluginManager();
        Player player = words.length > 1 ? players.get(words[1]) : null;
        if (PLAYER_LINES.contains(words[0]) && player == null) {
            System.out.println("No player " + (words.length > 1 ? words[1] : "named") + " is online.");
            return;
        }
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                Player joined = new Player(words[1]);
                players.put(words[1], joined);
                manager.callEvent(new PlayerJoinEvent(joined));
            }
            case "quit" -> {
                players.remove(words[1]);
                player.setOnline(false);
                Accounts.logout(words[1]);
                manager.callEvent(new PlayerQuitEvent(player));
            }
            case "packet" -> manager.callEvent(new CustomPacketEvent(player, words[2]));
            case "register" -> Accounts.register(player);
            case "login" -> Accounts.login(player, !line.endsWith(" fail"));
            case "assets" -> Cloudpicktoopcik.markAssetsSent(player);
            case "as" -> dispatch(player, words[2]);
            default -> dispatch(console, line);
        }
    }

    private static void dispatch(CommandSender sender, String commandLine) {
        if (!Bukkit.getPluginManager().dispatchCommand(sender, commandLine)) {
            System.out.println("Unknown command: " + commandLine.split("\\s+")[0]);
        }
    }
}
