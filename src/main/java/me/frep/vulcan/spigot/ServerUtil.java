package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/**
 * What the server's version (its Bukkit version string, e.g. "1.21.4-R0.1-SNAPSHOT") supports.
 */
public final class ServerUtil {
    private ServerUtil() {
    }

    /** True on servers before 1.13 (the legacy materials and effects). */
    public static boolean isLegacy(Object... args) {
        String[] version = Bukkit.getBukkitVersion().split("[.-]");
        return Integer.parseInt(version[0]) == 1 && Integer.parseInt(version[1]) < 13;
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
