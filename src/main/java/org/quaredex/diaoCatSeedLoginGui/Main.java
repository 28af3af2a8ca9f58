/*
 * Bootstraps the plugin on the Bukkit server. onEnable runs a fixed sequence: confirm the
 * CloudPick packet event class loads, record whether Cloudpicktoopcik is enabled, pick a login
 * adapter with its matching listener, build ConfigManager then GuiManager, register DiaoListener
 * and the dcsg executor, and log the active mode. A failed required step disables the plugin and
 * returns early, so later fields stay null. The static instance and getters give other classes the
 * shared managers and adapter, and onDisable hands cleanup to GuiManager.
 */
package org.quaredex.diaoCatSeedLoginGui;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.quaredex.diaoCatSeedLoginGui.adapter.AuthMeImpl;
import org.quaredex.diaoCatSeedLoginGui.adapter.CatSeedImpl;
import org.quaredex.diaoCatSeedLoginGui.adapter.LoginAdapter;
import org.quaredex.diaoCatSeedLoginGui.command.MainCommand;
import org.quaredex.diaoCatSeedLoginGui.listener.AuthMeListener;
import org.quaredex.diaoCatSeedLoginGui.listener.CatSeedListener;
import org.quaredex.diaoCatSeedLoginGui.listener.DiaoListener;
import org.quaredex.diaoCatSeedLoginGui.manager.ConfigManager;
import org.quaredex.diaoCatSeedLoginGui.manager.GuiManager;

/**
 * 插件主类
 * 负责初始化、依赖检查和适配器加载
 */
public class Main extends JavaPlugin {

    /**
     * Assigned first thing in onEnable, so getInstance returns null until enabling starts.
     */
    private static Main instance;
    private ConfigManager configManager;
    private GuiManager guiManager;
    /**
     * Set only by setupLoginAdapter; it is non-null whenever onEnable gets past adapter selection.
     */
    private LoginAdapter loginAdapter;

    // 标记是否安装了软依赖 Asset API
    private boolean hasAssetApi = false;

    public static Main getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;

        // 检查前置：云拾API
        if (!checkCoreDependencies()) return;
        // 检查软依赖：Asset API
        checkSoftDependencies();

        // 加载适配器 (决定是用猫种子模式还是AuthMe模式)
        if (!setupLoginAdapter()) {
            getLogger().severe("未检测到支持的登录插件 (CatSeedLogin 或 AuthMe)！");
            getLogger().severe("插件即将禁用...");
            // Disabling and returning here means no managers, DiaoListener or command get set up.
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // An exception from either constructor disables the plugin; if ConfigManager fails,
        // guiManager stays null.
        try {
            // 初始化管理器
            this.configManager = new ConfigManager(this);
            this.guiManager = new GuiManager(this);
        } catch (Exception e) {
            getLogger().severe("插件初始化失败: " + e.getMessage());
            e.printStackTrace();
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // 注册事件监听
        // 注意：这里注册的是通用的 DiaoListener，具体的外部事件监听（如AuthMe/猫种子事件）在 setupLoginAdapter 中注册
        Bukkit.getPluginManager().registerEvents(new DiaoListener(this), this);

        // 注册命令
        if (getCommand("dcsg") != null) {
            // getCommand gives null when dcsg is not declared in plugin.yml, hence the check
            // above.
            getCommand("dcsg").setExecutor(new MainCommand(this));
        }

        printStartMessage();
    }

    @Override
    public void onDisable() {
        // guiManager is null when onEnable stopped early, for example on a missing dependency or
        // failed constructor.
        if (guiManager != null) {
            guiManager.cleanup();
        }
        getLogger().info("大貂登录界面 已卸载。");
    }

    public ConfigManager getConfigManager() { return configManager; }
    public GuiManager getGuiManager() { return guiManager; }
    public boolean isHasAssetApi() { return hasAssetApi; }
    public LoginAdapter getLoginAdapter() { return loginAdapter; }

    /**
     * 初始化登录适配器
     * 优先级: CatSeedLogin > AuthMe
     */
    private boolean setupLoginAdapter() {
        // CatSeedLogin is tested first, so with both installed the AuthMe adapter and listener are
        // never used. Only presence is checked here, not enabled state.
        if (Bukkit.getPluginManager().getPlugin("CatSeedLogin") != null) {
            this.loginAdapter = new CatSeedImpl();
            // 注册猫种子专属监听器
            Bukkit.getPluginManager().registerEvents(new CatSeedListener(this), this);
            getLogger().info("检测到 CatSeedLogin，已启用猫种子模式。");
            return true;
        } else if (Bukkit.getPluginManager().getPlugin("AuthMe") != null) {
            this.loginAdapter = new AuthMeImpl();
            // 注册AuthMe专属监听器
            Bukkit.getPluginManager().registerEvents(new AuthMeListener(this), this);
            getLogger().info("检测到 AuthMe，已启用 AuthMe 模式。");
            return true;
        }
        return false;
    }

    private boolean checkCoreDependencies() {
        try {
            // Only checks that the class is on the classpath. A failure disables the plugin and
            // returns false so onEnable stops.
            Class.forName("yslelf.cloudpick.bukkit.api.event.CustomPacketEvent");
            return true;
        } catch (ClassNotFoundException e) {
            getLogger().severe("无法加载 云拾 (CloudPick) API！插件将禁用。");
            Bukkit.getPluginManager().disablePlugin(this);
            return false;
        }
    }

    private void checkSoftDependencies() {
        Plugin assetPlugin = Bukkit.getPluginManager().getPlugin("Cloudpicktoopcik");
        // The flag is true only when the plugin is both present and enabled. A missing plugin just
        // leaves it false.
        if (assetPlugin != null && assetPlugin.isEnabled()) {
            this.hasAssetApi = true;
            getLogger().info("已连接 Cloudpicktoopcik。");
        } else {
            this.hasAssetApi = false;
            // 未安装软依赖不禁用插件
        }
    }

    private void printStartMessage() {
        getLogger().info("════════════════════════════════════════");
        getLogger().info("大貂登录界面 (DiaoCatSeedLoginGui) 加载成功！");
        // Strips "Impl" from the adapter class name, so CatSeedImpl logs as "CatSeed" and
        // AuthMeImpl as "AuthMe". The adapter is non-null here because onEnable returns before
        // this when none was found.
        getLogger().info("当前模式: " + loginAdapter.getClass().getSimpleName().replace("Impl", ""));
        getLogger().info("════════════════════════════════════════");
    }
}
