/*
 * Answers LoginAdapter queries through the AuthMe v3 API singleton, checking login state by Player
 * and registration by name.
 */
package org.quaredex.diaoCatSeedLoginGui.adapter;

import fr.xephi.authme.api.v3.AuthMeApi;

import org.bukkit.entity.Player;

/**
 * AuthMe 实现 (AuthMe API v3)
 */
public class AuthMeImpl implements LoginAdapter {

    @Override
    public boolean isLogin(Player player) {
        return AuthMeApi.getInstance().isAuthenticated(player);
    }

    @Override
    public boolean isRegister(String playerName) {
        return AuthMeApi.getInstance().isRegistered(playerName);
    }
}
