/*
 * Reads the plugin's config into cached fields on construction and again on each loadConfig call,
 * and serves them through getters. Announcement lists are colour-translated and joined into single
 * multi-line strings. Password rules are flattened into a six-entry string list. Cached values do
 * not change between loads, so config edits take effect only after loadConfig runs again.
 */
package org.quaredex.diaoCatSeedLoginGui.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.quaredex.diaoCatSeedLoginGui.Main;

public class ConfigManager {

    private final Main plugin;

    // 配置项缓存
    private boolean debugMode;
    private String loginGui;
    private String registerGui;
    private String loginAnnouncement;
    private String registerAnnouncement;
    private List<String> passwordRequirements;

    public ConfigManager(Main plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * 加载配置文件
     */
    public void loadConfig() {
        // The bundled default is written only when no file exists yet; reloadConfig then rereads
        // the file from disk so a repeat call picks up edits.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        // 基础配置
        debugMode = config.getBoolean("debug", false);
        // These are bare file names; GuiManager prefixes them with interface/segment/ when sending
        // the open packet.
        loginGui = config.getString("gui.Login", "login.yml");
        registerGui = config.getString("gui.Register", "register.yml");

        // 加载公告文本 (处理颜色代码)
        loginAnnouncement = parseAnnouncement(config.getStringList("announcement_login"), "&c暂无登录公告");
        registerAnnouncement = parseAnnouncement(config.getStringList("announcement_register"), "&c暂无注册公告");

        // 加载密码规则
        passwordRequirements = new ArrayList<>();
        // Rules are stored by position: 0 min length, 1 max length, then the letter, uppercase,
        // number and special flags as "true"/"false". With nothing set the list is
        // ["6","20","true","false","true","false"], and readers must use these indices.
        passwordRequirements.add(String.valueOf(config.getInt("password_requirements.min_length", 6)));
        passwordRequirements.add(String.valueOf(config.getInt("password_requirements.max_length", 20)));
        passwordRequirements.add(String.valueOf(config.getBoolean("password_requirements.require_letter", true)));
        passwordRequirements.add(String.valueOf(config.getBoolean("password_requirements.require_uppercase", false)));
        passwordRequirements.add(String.valueOf(config.getBoolean("password_requirements.require_number", true)));
        passwordRequirements.add(String.valueOf(config.getBoolean("password_requirements.require_special", false)));

        if (debugMode) {
            plugin.getLogger().info("Debug模式已开启");
        }
    }

    /**
     * 内部辅助方法：将 List 转为带换行符的颜色化字符串
     */
    private String parseAnnouncement(List<String> rawList, String defaultText) {
        // A missing or empty list yields the given default text, colour codes translated too.
        if (rawList == null || rawList.isEmpty()) {
            return ChatColor.translateAlternateColorCodes('&', defaultText);
        }
        // Each line gets its & codes translated and the lines are joined with a newline, so
        // ["&aWelcome", "&bRules"] becomes two coloured lines in one string.
        return rawList.stream()
                .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                .collect(Collectors.joining("\n"));
    }

    // --- Getters ---

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getLoginGui() {
        return loginGui;
    }

    public String getRegisterGui() {
        return registerGui;
    }

    public String getLoginAnnouncement() {
        return loginAnnouncement;
    }

    public String getRegisterAnnouncement() {
        return registerAnnouncement;
    }

    /**
     * Returns the cached list itself, so a caller's changes persist until the next loadConfig
     * replaces it.
     */
    public List<String> getPasswordRequirements() {
        return passwordRequirements;
    }
}
