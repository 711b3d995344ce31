// Stand-in for the Bukkit API's Player: name, game mode, permissions, item in hand, flying, sleeping, ping,
// item cooldowns; messages sent to it are printed by the stand-in server.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private ItemStack itemInHand = new ItemStack(Material.AIR);
    private boolean flying;
    /** The wall-clock time (System.nanoTime) at which each item's cooldown ends. */
    private final Map<Material, Long> cooldowns = new EnumMap<>(Material.class);
    private boolean sleeping;
    private int ping;

    public Player(String name, int entityId, Location location) {
        super(entityId, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }

    /**
     * Only permissions the runner sets count here; Bukkit also grants default and operator
     * permissions.
     */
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

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    /** Stand-in only: the runner puts the player in or out of a bed. */
    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public int getPing() {
        return ping;
    }

    /** Stand-in only: the runner sets the player's latency in milliseconds. */
    public void setPing(int ping) {
        this.ping = ping;
    }

    public boolean hasCooldown(Material material) {
        return cooldowns.containsKey(material) && cooldowns.get(material) - System.nanoTime() > 0;
    }

    /** The item's cooldown in ticks of 50 ms of wall-clock time. */
    public void setCooldown(Material material, int ticks) {
        cooldowns.put(material, System.nanoTime() + ticks * 50_000_000L);
    }
}
