/*
 * Runs the dcsg command for senders with dcsg.admin. Exactly one argument "reload", in any case,
 * reloads the configuration; any other input prints help. Every path returns true, so Bukkit never
 * adds its own usage message.
 */
package org.quaredex.diaoCatSeedLoginGui.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.quaredex.diaoCatSeedLoginGui.Main;

public class MainCommand implements CommandExecutor {

    private final Main plugin;

    public MainCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // 权限检查
        if (!sender.hasPermission("dcsg.admin")) {
            // Denied senders get only this message and nothing runs.
            sender.sendMessage("§c你没有权限执行此命令。");
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // 重载配置指令
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // 重载配置文件
            plugin.getConfigManager().loadConfig();

            // Sent only after loadConfig returns, so an exception there skips the confirmation.
            sender.sendMessage("§7[§e大貂登录界面§7] §f配置文件已重载！");
            return true;
        }

        sendHelp(sender);
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§e========== §a大貂登录界面 §e==========");
        sender.sendMessage("§f/dcsg reload §e重载插件配置");
        sender.sendMessage("§e========== §a大貂登录界面 §e==========");
    }
}
