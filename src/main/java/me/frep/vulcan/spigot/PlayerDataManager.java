package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Keeps the data of every online player.
 */
public class PlayerDataManager {
    /**
     * Keyed by UUID, one entry per player.
     */
    private final Map<UUID, PlayerData> players = new HashMap<>();

    public void add(Player player) {
        // Adding a player again replaces its data, which resets all state and counters.
        players.put(player.getUniqueId(), new PlayerData(player));
    }

    public void remove(Player player) {
        players.remove(player.getUniqueId());
    }

    /** The data of the player given first, or null when that player is not online. */
    public PlayerData getPlayerData(Object... args) {
        // Only the first argument is read. Anything else, or an unknown player, gives null; a call
        // with no arguments throws ArrayIndexOutOfBoundsException.
        return args[0] instanceof Player ? players.get(((Player) args[0]).getUniqueId()) : null;
    }
}
