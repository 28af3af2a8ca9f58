/*
 * Drives the client login GUI over CloudPick custom packets. Two seconds after a join it asks
 * GuiManager to check the player and open the GUI, and on quit it drops their pending state. Each
 * recognised incoming identifier (zcg_login, zcg_register, Zcg.open) clears pending and gets a
 * matching return packet with configured content: the login announcement, the register
 * announcement or the password requirement list. Any other identifier is ignored.
 */
package org.quaredex.diaoCatSeedLoginGui.listener;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.quaredex.diaoCatSeedLoginGui.Main;

import yslelf.cloudpick.bukkit.api.PacketSender;
import yslelf.cloudpick.bukkit.api.event.CustomPacketEvent;

public class DiaoListener implements Listener {

    private final Main plugin;

    public DiaoListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // 延迟40 Tick (2秒) 检查
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The online check inside the task covers a player who quits during the delay.
            Player player = event.getPlayer();
            if (player.isOnline()) {
                plugin.getGuiManager().checkAndOpenGUI(player);
            }
        }, 40L);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Clearing on quit keeps a departed player from staying pending.
        plugin.getGuiManager().removePending(event.getPlayer());
    }

    @EventHandler
    public void onCustomPacketReceived(CustomPacketEvent event) {
        String id = event.getIdentifier();
        Player player = event.getPlayer();

        // Identifiers are matched exactly and case-sensitively, so "Zcg.open" differs from the
        // lowercase zcg_ ones.
        if ("zcg_login".equals(id)) {
            // 登录界面交互
            handleGuiResponse(player);
            // 发送登录注意事项
            String content = plugin.getConfigManager().getLoginAnnouncement();
            sendCustomData(player, "zcg_login_return", content);
        } else if ("zcg_register".equals(id)) {
            // 注册界面
            handleGuiResponse(player);
            // 发送注册注意事项
            String content = plugin.getConfigManager().getRegisterAnnouncement();
            sendCustomData(player, "zcg_register_return", content);
        } else if ("Zcg.open".equals(id)) {
            // 发送密码要求列表
            handleGuiResponse(player);
            try {
                List<String> pwdReqs = plugin.getConfigManager().getPasswordRequirements();
                // Each configured requirement becomes one array element, so two lines give a
                // two-element payload.
                PacketSender.sendCustomData(player, "Zcg.open_ps_return", pwdReqs.toArray(new String[0]));
                if (plugin.getConfigManager().isDebugMode()) {
                    plugin.getLogger().info("[Debug -> " + player.getName() + "] 已发送密码要求。");
                }
            } catch (Exception e) {
                plugin.getLogger().warning("发送密码要求失败: " + e.getMessage());
            }
        }
    }

    /**
     * Runs before every reply, so any recognised packet from the client frees the player to move.
     */
    private void handleGuiResponse(Player player) {
        // 收到客户端回应 -> 移除Pending -> 允许移动
        plugin.getGuiManager().removePending(player);

        // 如果适配器检测到已登录，同样确保 Pending 已移除
        if (plugin.getLoginAdapter().isLogin(player)) {
            plugin.getGuiManager().removePending(player);
        }
    }

    /**
     * Wraps the string as a one-element payload. A send failure is logged with its identifier
     * instead of reaching the event handler.
     */
    private void sendCustomData(Player player, String id, String data) {
        try {
            PacketSender.sendCustomData(player, id, new Object[]{data});
            if (plugin.getConfigManager().isDebugMode()) {
                plugin.getLogger().info("[Debug -> " + player.getName() + "] 发送数据包: " + id);
            }
        } catch (Exception e) {
            plugin.getLogger().warning("发送数据包失败 (" + id + "): " + e.getMessage());
        }
    }
}
