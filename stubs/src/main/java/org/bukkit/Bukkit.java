package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API's entry point. The Minecraft server is a host and is not rebuilt:
 * a host (the stand-in console or a test) calls start for a fresh server.
 */
public final class Bukkit {

    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;

    private Bukkit() {
    }

    /** Host side: a fresh server whose plug-ins keep their data under pluginsFolder/NAME. */
    public static void start(File pluginsFolder) {
        pluginManager = new PluginManager(pluginsFolder);
        scheduler = new BukkitScheduler();
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
