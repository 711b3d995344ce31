package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/**
 * What the server's version supports, read from its version string (e.g. "1.21.4-R0.1-SNAPSHOT").
 */
public final class ServerUtil {
    private ServerUtil() {
    }

    /** The minor version: 21 for 1.21.4. */
    private static int minorVersion() {
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
    }

    /** True before 1.9: clients send no vehicle moves, the server moves vehicles itself. */
    public static boolean shouldSkipVehicleChecks(Object... args) {
        return minorVersion() < 9;
    }

    /** True from 1.11, where donkeys are their own entity type. */
    public static boolean supportsDonkeys(Object... args) {
        return minorVersion() >= 11;
    }

    /** True from 1.20, which has camels. */
    public static boolean supportsCamels(Object... args) {
        return minorVersion() >= 20;
    }

    /** True from 1.13, which has levitation and slow falling. */
    public static boolean supportsModernEffects(Object... args) {
        return minorVersion() >= 13;
    }
}
