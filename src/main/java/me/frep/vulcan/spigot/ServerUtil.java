package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/**
 * Reads the server's version.
 */
public final class ServerUtil {
    private ServerUtil() {
    }

    /** True on servers before 1.13 (the legacy materials and effects). */
    public static boolean isLegacy(Object... args) {
        String[] version = Bukkit.getBukkitVersion().split("[.-]");
        return Integer.parseInt(version[0]) == 1 && Integer.parseInt(version[1]) < 13;
    }
}
