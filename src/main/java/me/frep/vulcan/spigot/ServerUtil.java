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
        // Example: "1.21.4-R0.1-SNAPSHOT" splits into 1, 21, 4, R0, 1, SNAPSHOT.
        String[] version = Bukkit.getBukkitVersion().split("[.-]");
        return Integer.parseInt(version[0]) == 1 && Integer.parseInt(version[1]) < 13;
    }

    /** The minor version: 21 for 1.21.4. */
    private static int getMinorVersion() {
        // Only the second number is read, so this assumes the major version is 1.
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
    }

    /** True from 1.13 on, the servers with the flattened block names. */
    public static boolean isModernServer(Object... args) {
        return getMinorVersion() >= 13;
    }

    /** True before 1.9: clients send no vehicle moves, the server moves vehicles itself. */
    public static boolean shouldSkipVehicleChecks(Object... args) {
        // Below 9 the shown checks treat vehicles as server-moved and skip them.
        return getMinorVersion() < 9;
    }

    /** True from 1.11, where donkeys are their own entity type. */
    public static boolean supportsDonkeys(Object... args) {
        return getMinorVersion() >= 11;
    }

    /** True from 1.20, which has camels. */
    public static boolean supportsCamels(Object... args) {
        return getMinorVersion() >= 20;
    }

    /** True from 1.13, which has levitation and slow falling. */
    public static boolean supportsModernEffects(Object... args) {
        return getMinorVersion() >= 13;
    }
}
