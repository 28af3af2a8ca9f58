package cc.baka9.catseedlogin.bukkit.event;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for CatSeedLogin's register event. */
public class CatSeedPlayerRegisterEvent extends PlayerEvent {

    public CatSeedPlayerRegisterEvent(Player player) {
        super(player);
    }
}
