// Stand-in for the Bukkit API's Player: name, game mode, permissions, inventory; messages sent to it are printed
// by the stand-in server.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name, int entityId, Location location) {
        super(entityId, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /** Stand-in only: the runner grants or takes a permission. */
    public void setPermission(String permission, boolean value) {
        if (value)
            permissions.add(permission);
        else
            permissions.remove(permission);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().getOut().println("[to " + name + "] " + message);
    }
}
