/*
 * Mirrors the AuthMe handling for CatSeedLogin. A login event counts only when its result is
 * SUCCESS, while a register event always counts. Both clear the player's pending state and send
 * zcg_ok_return with "true".
 */
package org.quaredex.diaoCatSeedLoginGui.listener;

import cc.baka9.catseedlogin.bukkit.event.CatSeedPlayerLoginEvent;
import cc.baka9.catseedlogin.bukkit.event.CatSeedPlayerRegisterEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.quaredex.diaoCatSeedLoginGui.Main;

import yslelf.cloudpick.bukkit.api.PacketSender;

/**
 * 猫种子专属的监听器
 */
public class CatSeedListener implements Listener {

    private final Main plugin;

    public CatSeedListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onCatSeedLogin(CatSeedPlayerLoginEvent event) {
        // Any other result leaves the pending state untouched and sends nothing.
        if (event.getResult() == CatSeedPlayerLoginEvent.Result.SUCCESS) {
            handleSuccess(event.getPlayer());
        }
    }

    @EventHandler
    public void onCatSeedRegister(CatSeedPlayerRegisterEvent event) {
        handleSuccess(event.getPlayer());
    }

    /**
     * Pending is removed before the packet is attempted, so a failed send still frees the player.
     */
    private void handleSuccess(Player player) {
        // 直接移除Pending
        plugin.getGuiManager().removePending(player);

        try {
            PacketSender.sendCustomData(player, "zcg_ok_return", new Object[]{"true"});
            if (plugin.getConfigManager().isDebugMode()) {
                plugin.getLogger().info("[Debug -> " + player.getName() + "] 验证成功，已发送 zcg_ok_return");
            }
        } catch (Exception e) {
            // Failures are logged as a warning with the exception message and not rethrown to the
            // event system.
            plugin.getLogger().warning("发送登录成功数据包失败: " + e.getMessage());
        }
    }
}
