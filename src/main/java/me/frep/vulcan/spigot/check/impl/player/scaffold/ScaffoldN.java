package me.frep.vulcan.spigot.check.impl.player.scaffold;

/**
 * Holds the flow flags the Scaffold checks gate their real path on.
 */
public class ScaffoldN {
    private static String[] flowFlags;

    public static String[] getFlowFlags() {
        return flowFlags;
    }

    static {
        // Null means no flags are set.
        flowFlags = null;
    }
}
