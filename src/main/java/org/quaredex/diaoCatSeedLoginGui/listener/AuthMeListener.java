/*
 * Treats AuthMe login and register events the same way: drop the player's pending state in
 * GuiManager and send a zcg_ok_return packet carrying "true" through CloudPick. Main registers it
 * only when AuthMe is the selected adapter.
 */
package org.quaredex.diaoCatSeedLoginGui.listener;

import fr.xephi.authme.events.LoginEvent;
import fr.xephi.authme.events.RegisterEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.quaredex.diaoCatSeedLoginGui.Main;

import yslelf.cloudpick.bukkit.api.PacketSender;

/**
 * AuthMe 的专属监听器
 */
public class AuthMeListener implements Listener {

    private final Main plugin;

    public AuthMeListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onLogin(LoginEvent event) {
        // 事件触发即视为验证成功
        handleSuccess(event.getPlayer());
    }

    @EventHandler
    public void onRegister(RegisterEvent event) {
        handleSuccess(event.getPlayer());
    }

    private void handleSuccess(Player player) {
        // Null or offline players are skipped, so no pending removal or packet goes to someone who
        // has left.
        if (player == null || !player.isOnline()) return;

        // 移除 Pending 状态，允许玩家移动
        plugin.getGuiManager().removePending(player);

        try {
            // 发送登录成功回执给客户端
            PacketSender.sendCustomData(player, "zcg_ok_return", new Object[]{"true"});

            if (plugin.getConfigManager().isDebugMode()) {
                plugin.getLogger().info("[AuthMe] 验证成功: " + player.getName());
            }
        } catch (Exception e) {
            // A send failure is printed and swallowed, so the pending removal above still stands.
            e.printStackTrace();
        }
    }
}
