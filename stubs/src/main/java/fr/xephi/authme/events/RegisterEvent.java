package fr.xephi.authme.events;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for AuthMe's RegisterEvent, fired only on success. */
public class RegisterEvent extends PlayerEvent {

    public RegisterEvent(Player player) {
        super(player);
    }
}
