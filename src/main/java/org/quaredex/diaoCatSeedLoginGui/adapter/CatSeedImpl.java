/*
 * Answers LoginAdapter queries through CatSeedLoginAPI static calls, which take names, so isLogin
 * passes the player's name.
 */
package org.quaredex.diaoCatSeedLoginGui.adapter;

import cc.baka9.catseedlogin.bukkit.CatSeedLoginAPI;

import org.bukkit.entity.Player;

/**
 * 猫种子 CatSeedLogin 的实现
 */
public class CatSeedImpl implements LoginAdapter {
    @Override
    public boolean isLogin(Player player) {
        return CatSeedLoginAPI.isLogin(player.getName());
    }

    @Override
    public boolean isRegister(String playerName) {
        return CatSeedLoginAPI.isRegister(playerName);
    }
}
