package cc.baka9.catseedlogin.bukkit;

import standin.Accounts;

/** Stand-in for CatSeedLogin's API, a sign-in service: answers from the stand-in accounts. */
public final class CatSeedLoginAPI {

    private CatSeedLoginAPI() {
    }

    public static boolean isLogin(String name) {
        return Accounts.isLoggedIn(name);
    }

    public static boolean isRegister(String name) {
        return Accounts.isRegistered(name);
    }
}
