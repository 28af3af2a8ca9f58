package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host server's console as a sender: every permission; prints and keeps replies. */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(message);
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
