package standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

import cc.baka9.catseedlogin.bukkit.event.CatSeedPlayerLoginEvent;
import cc.baka9.catseedlogin.bukkit.event.CatSeedPlayerRegisterEvent;
import fr.xephi.authme.events.LoginEvent;
import fr.xephi.authme.events.RegisterEvent;

/**
 * Stand-in for the sign-in services CatSeedLogin and AuthMe: one in-memory list of registered
 * and logged-in player names, no passwords. Each action fires the installed service's own event.
 */
public final class Accounts {

    private static final Set<String> registered = ConcurrentHashMap.newKeySet();
    private static final Set<String> loggedIn = ConcurrentHashMap.newKeySet();

    private Accounts() {
    }

    public static boolean isRegistered(String name) {
        return registered.contains(name);
    }

    public static boolean isLoggedIn(String name) {
        return loggedIn.contains(name);
    }

    /** Registering also logs the player in. */
    public static void register(Player player) {
        registered.add(player.getName());
        loggedIn.add(player.getName());
        call(catSeedLogin() ? new CatSeedPlayerRegisterEvent(player) : new RegisterEvent(player));
    }

    /** Succeeds only for a registered name and a right password; AuthMe fires nothing on failure. */
    public static void login(Player player, boolean rightPassword) {
        boolean success = rightPassword && registered.contains(player.getName());
        if (success) {
            loggedIn.add(player.getName());
        }
        if (catSeedLogin()) {
            call(new CatSeedPlayerLoginEvent(player, success
                    ? CatSeedPlayerLoginEvent.Result.SUCCESS : CatSeedPlayerLoginEvent.Result.FAIL));
        } else if (success) {
            call(new LoginEvent(player));
        }
    }

    public static void logout(String name) {
        loggedIn.remove(name);
    }

    static void clear() {
        registered.clear();
        loggedIn.clear();
    }

    private static boolean catSeedLogin() {
        return Bukkit.getPluginManager().getPlugin("CatSeedLogin") != null;
    }

    private static void call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
    }
}
