package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for a player on the host server: never op, no permission. It prints what reaches it
 * and keeps it, messages and CloudPick packets apart, so a test can read them.
 */
public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private boolean online = true;
    private final List<String> messages = new ArrayList<>();
    private final List<String> packets = new ArrayList<>();

    public Player(String name) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return online;
    }

    /** Host side: the player leaves (false) or is back. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    /** The CloudPick packets the client received, one line each. */
    public List<String> getPackets() {
        return packets;
    }
}
