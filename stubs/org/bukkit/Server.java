// Stand-in for the Bukkit API's Server: keeps the online players, the plug-in manager, the scheduler,
// the worlds and the version string; messages go to the runner's output.
package org.bukkit;

import java.io.PrintStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>(Map.of("world", new World("world")));
    private final PrintStream out;
    private final String bukkitVersion = "1.21.4-R0.1-SNAPSHOT";

    public Server(PrintStream out) {
        this.out = out;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public Map<String, Player> getPlayers() {
        return players;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Stand-in only: the default world players join in. */
    public World getWorld() {
        return worlds.get("world");
    }

    /** The world of that name; the stand-in creates it when it does not exist yet. */
    public World getWorld(String name) {
        // Bukkit returns null for an unknown name instead.
        return worlds.computeIfAbsent(name, World::new);
    }

    public PrintStream getOut() {
        return out;
    }

    public String getVersion() {
        return "git-StandIn (MC: " + bukkitVersion.substring(0, bukkitVersion.indexOf('-')) + ")";
    }

    public String getBukkitVersion() {
        return bukkitVersion;
    }
}
