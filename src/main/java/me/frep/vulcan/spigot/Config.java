package me.frep.vulcan.spigot;

/**
 * The checks' thresholds.
 */
public final class Config {
    /** Game speed, as a share of 20 movement ticks a second, from which Timer A flags. */
    public static double timerAMaxSpeed = 1.03;

    /** Horizontal blocks a tick a glide may reach without a firework boost. */
    public static double maxElytraSpeed = 2.5;

    private Config() {
    }
}
