package org.quaredex.diaoCatSeedLoginGui.adapter;

import org.bukkit.entity.Player;

/**
 * 登录插件适配器接口
 * 统一 CatSeedLogin 和 AuthMe 的调用
 */
public interface LoginAdapter {

    /**
     * 检查玩家是否已登录
     * @param player 玩家对象
     * @return true 表示已登录
     */
    boolean isLogin(Player player);

    /**
     * 检查账号是否已注册
     * @param playerName 玩家名
     * @return true 表示已注册
     */
    boolean isRegister(String playerName);
}
