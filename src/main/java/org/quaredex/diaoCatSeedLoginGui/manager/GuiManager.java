/*
 * Pushes the login or register interface to a player who has not logged in, and keeps retrying
 * until the client answers. checkAndOpenGUI is the entry point: while the asset API reports assets
 * unsent it retries every second, then picks the interface and hands it to openGUI. openGUI sends
 * the packet and schedules a two-second timeout. A shared set of player UUIDs acts as a per-player
 * lock during each wait; removePending releases it when a response arrives, and cleanup clears
 * every entry.
 */
package org.quaredex.diaoCatSeedLoginGui.manager;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.quaredex.cloudpicktoopcik.Cloudpicktoopcik;
import org.quaredex.diaoCatSeedLoginGui.Main;
import org.quaredex.diaoCatSeedLoginGui.adapter.LoginAdapter;

import yslelf.cloudpick.bukkit.api.PacketSender;

public class GuiManager {

    private final Main plugin;

    // 跟踪正在等待客户端响应的玩家
    // 防止同一个玩家被同时重复发送界面包或超时任务
    private final Set<UUID> pendingResponsePlayers = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public GuiManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * 清理所有等待状态
     */
    public void cleanup() {
        pendingResponsePlayers.clear();
    }

    /**
     * 移除玩家的等待状态
     * @param player 已响应的玩家
     */
    public void removePending(Player player) {
        // remove returns true only when the player was waiting, so the debug line appears once per
        // released lock and repeat calls stay silent.
        if (pendingResponsePlayers.remove(player.getUniqueId())) {
            debugLog(player, "收到客户端响应，流程结束 (锁已释放)。");
        }
    }

    /**
     * 检查状态并打开 GUI
     * 这是一个统一的入口，会自动检查资源加载情况，并处理重试逻辑
     */
    public void checkAndOpenGUI(Player player) {
        if (player == null || !player.isOnline()) return;

        // 1. 防止重复触发：如果该玩家当前已有打开界面的请求在处理中，直接忽略
        if (pendingResponsePlayers.contains(player.getUniqueId())) {
            // Either a one-second asset retry or a two-second response timeout is already
            // scheduled for this player, and that task will call back in.
            return;
        }

        LoginAdapter adapter = plugin.getLoginAdapter();
        String playerName = player.getName();

        // 2. 检查是否已经在登录状态，已登录则不需要处理
        if (adapter.isLogin(player)) return;

        // 3. 检查资源包加载状态 (API 联动)
        boolean isResourceReady = true;
        // Without the asset API, or if the check throws, the player is treated as ready and the
        // interface is sent at once.
        if (plugin.isHasAssetApi()) {
            try {
                isResourceReady = Cloudpicktoopcik.hasSentAssets(player);
            } catch (Throwable e) {
                isResourceReady = true; // API报错时防御性放行
            }
        }

        // 4. 资源未准备好，执行重试逻辑
        if (!isResourceReady) {
            debugLog(player, "等待资源包加载... (1秒后重试)");

            // 标记为等待中，防止此期间的其他调用进入
            pendingResponsePlayers.add(player.getUniqueId());

            // 20 ticks is one second at the normal server rate. The lock is taken before
            // scheduling so calls in between are dropped, and removed before the retry because
            // checkAndOpenGUI returns early while the UUID is still in the set.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // 释放锁
                pendingResponsePlayers.remove(player.getUniqueId());

                if (player.isOnline()) {
                    // 再次尝试进入流程
                    checkAndOpenGUI(player);
                }
            }, 20L);
            return;
        }

        // 5. 资源已就绪，根据登录状态决定打开哪个界面
        // isRegister=true (老用户) -> 打开登录界面
        // isRegister=false (新用户) -> 打开注册界面
        String guiName = adapter.isRegister(playerName) ? plugin.getConfigManager().getLoginGui() : plugin.getConfigManager().getRegisterGui();
        openGUI(player, guiName);
    }

    /**
     * 实际打开GUI的方法
     */
    private void openGUI(Player player, String guiName) {
        // An empty name takes no lock and schedules no timeout, so nothing retries.
        if (guiName == null || guiName.isEmpty()) return;

        // 标记为正在等待客户端响应
        pendingResponsePlayers.add(player.getUniqueId());

        try {
            // 发送界面打开包
            PacketSender.sendOpenGui(player, "interface/segment/" + guiName);
            debugLog(player, "发送界面打开请求: " + guiName);
        } catch (Exception e) {
            plugin.getLogger().warning("打开GUI失败: " + e.getMessage());
            pendingResponsePlayers.remove(player.getUniqueId()); // 发送失败，直接释放锁
            return;
        }

        // 6. 超时检测 (2秒后)
        // 如果 2 秒后玩家还没有调用 removePending (即没有响应界面包)，则进行重试
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // 如果玩家还在等待状态（即包含在 Set 中）
            if (pendingResponsePlayers.contains(player.getUniqueId()) && player.isOnline()) {

                // 如果在过程中玩家已经登录了，则停止
                if (plugin.getLoginAdapter().isLogin(player)) {
                    // The timeout acts only if nothing removed the UUID in the meantime; a player
                    // who has logged in by then ends the chain here.
                    pendingResponsePlayers.remove(player.getUniqueId());
                    return;
                }

                debugLog(player, "超时未响应，准备重试...");

                // 释放当前锁，递归调用 check 进行重试
                // 此时 check 方法会重新检查资源，视为一次新的请求
                pendingResponsePlayers.remove(player.getUniqueId());
                // This goes back through the full check, so each unanswered send triggers another
                // attempt two seconds later until the player responds, logs in or leaves.
                checkAndOpenGUI(player);
            }
        }, 40L);
    }

    /**
     * Debug日志输出
     */
    private void debugLog(Player player, String message) {
        // Messages go to both the player and the console, and only in debug mode.
        if (plugin.getConfigManager().isDebugMode()) {
            // 发送给玩家看
            player.sendMessage("§8[Debug] §f" + message);
            // 发送给控制台看
            plugin.getLogger().info("[Debug -> " + player.getName() + "] " + message);
        }
    }
}
