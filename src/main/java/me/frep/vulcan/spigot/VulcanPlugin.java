/*
 * Bridges the server and the checks. On enable it registers itself for Bukkit events and a packet
 * listener, starts the per-tick TPS sampler and creates data for players already online. Each
 * received or sent packet, and each interact, place and break event, is looked up by player in the
 * manager and handed to that player's PlayerData. Join adds an entry and quit removes it, so
 * anything arriving for a player without an entry is dropped.
 */
package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: keeps a PlayerData per online player and feeds it the player's packets and events.
 */
public class VulcanPlugin extends JavaPlugin implements Listener {
    /**
     * Set first in onEnable; the checks' alerts log through it, so it is null until the plug-in
     * enables.
     */
    public static VulcanPlugin INSTANCE;

    private final PlayerDataManager playerDataManager = new PlayerDataManager();

    @Override
    public void onEnable() {
        INSTANCE = this;
        Bukkit.getPluginManager().registerEvents(this, this);
        PacketEvents.getAPI().getEventManager().registerListener(new PacketListenerAbstract() {
            @Override
            public void onPacketReceive(PacketReceiveEvent event) {
                handle(event);
            }

            @Override
            public void onPacketSend(PacketSendEvent event) {
                handle(event);
            }
        });
        // Reset before the task is scheduled so the ring of tick times fills from the first tick;
        // getTps reports 20 until 21 ticks have been recorded.
        ServerState.reset();
        Bukkit.getScheduler().runTaskTimer(this, ServerState::tick, 1L, 1L);
        // Players online at enable get no join event, so their data is made here.
        for (Player player : Bukkit.getOnlinePlayers())
            playerDataManager.add(player);
    }

    /**
     * Both packet directions arrive here; a null lookup means the manager holds no entry for that
     * player, and the packet is ignored.
     */
    private void handle(ProtocolPacketEvent event) {
        PlayerData data = playerDataManager.getPlayerData(event.<Player>getPlayer());
        if (data != null)
            data.handlePacket(event);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        playerDataManager.add(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        playerDataManager.remove(event.getPlayer());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        handle(event.getPlayer(), event);
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        handle(event.getPlayer(), event);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        handle(event.getPlayer(), event);
    }

    private void handle(Player player, Event event) {
        PlayerData data = playerDataManager.getPlayerData(player);
        if (data != null)
            data.handleEvent(event);
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }
}
