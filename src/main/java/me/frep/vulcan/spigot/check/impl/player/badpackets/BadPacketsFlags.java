package me.frep.vulcan.spigot.check.impl.player.badpackets;

/**
 * Holds the flow flags the Bad Packets checks gate their real path on.
 */
public class BadPacketsFlags {
    private static boolean flowEnabled;
    private static boolean flowBypassed;

    public static boolean isFlowEnabled() {
        return flowEnabled;
    }

    public static boolean isFlowBypassed() {
        return flowBypassed;
    }

    static {
        // The flow is enabled and not bypassed from the moment the class loads.
        flowEnabled = true;
        flowBypassed = false;
    }
}
