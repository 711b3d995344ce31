package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/**
 * What the server's version (its Bukkit version string, e.g. "1.21.4-R0.1-SNAPSHOT") supports.
 */
public final class ServerUtil {
    private ServerUtil() {
    }

    /** The minor version: 21 for 1.21.4. */
    public static int getMinorVersion() {
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
    }

    /** True from 1.13 on, the servers with the flattened block names. */
    public static boolean isModernServer(Object... args) {
        return getMinorVersion() >= 13;
    }
}
