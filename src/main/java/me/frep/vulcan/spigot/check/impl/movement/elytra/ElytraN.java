package me.frep.vulcan.spigot.check.impl.movement.elytra;

/**
 * Holds the flow token the Elytra checks gate their real path on.
 */
public class ElytraN {
    private static String controlToken;

    public static String getControlToken() {
        return controlToken;
    }

    static {
        // This is set once when the class loads; nothing shown here changes it.
        controlToken = "";
    }
}
