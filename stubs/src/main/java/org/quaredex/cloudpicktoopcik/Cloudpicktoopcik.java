package org.quaredex.cloudpicktoopcik;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the optional asset plug-in: it only remembers to whom assets were sent. */
public class Cloudpicktoopcik extends JavaPlugin {

    private static final Set<Player> assetsSent = ConcurrentHashMap.newKeySet();

    public static boolean hasSentAssets(Player player) {
        return assetsSent.contains(player);
    }

    /** Host side: the player's client has received the assets. */
    public static void markAssetsSent(Player player) {
        assetsSent.add(player);
    }
}
