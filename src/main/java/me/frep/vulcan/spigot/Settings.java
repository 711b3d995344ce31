package me.frep.vulcan.spigot;

/**
 * The checks' switches.
 */
public final class Settings {
    /** Whether Jump A lets pass, near the ground, a vertical motion close to a known jump motion. */
    public static boolean checkJumpValues = true;

    private Settings() {
    }
}
