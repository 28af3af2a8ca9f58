package yslelf.cloudpick.bukkit.api;

import java.util.Arrays;

import org.bukkit.entity.Player;

/** Stand-in for the CloudPick custom-packet API: a packet is one printed line, kept on the player. */
public final class PacketSender {

    private PacketSender() {
    }

    public static void sendCustomData(Player player, String id, Object[] data) {
        deliver(player, id + " " + Arrays.toString(data));
    }

    public static void sendOpenGui(Player player, String path) {
        deliver(player, "open " + path);
    }

    private static void deliver(Player player, String packet) {
        System.out.println("[CloudPick -> " + player.getName() + "] " + packet);
        player.getPackets().add(packet);
    }
}
