package yslelf.cloudpick.bukkit.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for CloudPick's event: the player's client sent the custom packet with this identifier. */
public class CustomPacketEvent extends PlayerEvent {

    private final String identifier;

    public CustomPacketEvent(Player player, String identifier) {
        super(player);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
