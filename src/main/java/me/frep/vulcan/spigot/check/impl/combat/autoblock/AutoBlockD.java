package me.frep.vulcan.spigot.check.impl.combat.autoblock;

/**
 * Holds the flow flags the Auto Block checks gate their real path on (none: their real path runs).
 */
public class AutoBlockD {
    private static int[] flags;

    public static int[] getFlowFlags() {
        return flags;
    }

    static {
        // Null means there are no flags, and the real path runs.
        flags = null;
    }
}
