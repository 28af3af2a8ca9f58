package cc.baka9.catseedlogin.bukkit.event;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for CatSeedLogin's login event, fired for each attempt with its result. */
public class CatSeedPlayerLoginEvent extends PlayerEvent {

    public enum Result {
        SUCCESS, FAIL
    }

    private final Result result;

    public CatSeedPlayerLoginEvent(Player player, Result result) {
        super(player);
        this.result = result;
    }

    public Result getResult() {
        return result;
    }
}
