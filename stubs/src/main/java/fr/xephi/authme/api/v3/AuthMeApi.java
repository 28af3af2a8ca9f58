package fr.xephi.authme.api.v3;

import org.bukkit.entity.Player;

import standin.Accounts;

/** Stand-in for AuthMe's API, a sign-in service: answers from the stand-in accounts. */
public final class AuthMeApi {

    private static final AuthMeApi INSTANCE = new AuthMeApi();

    private AuthMeApi() {
    }

    public static AuthMeApi getInstance() {
        return INSTANCE;
    }

    public boolean isAuthenticated(Player player) {
        return Accounts.isLoggedIn(player.getName());
    }

    public boolean isRegistered(String name) {
        return Accounts.isRegistered(name);
    }
}
