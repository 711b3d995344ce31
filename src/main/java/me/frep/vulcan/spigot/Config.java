package me.frep.vulcan.spigot;

/**
 * The checks' thresholds.
 */
public final class Config {
    /** Game speed, as a share of 20 movement ticks a second, from which Timer A flags. */
    public static double timerAMaxSpeed = 1.03;

    /** Milliseconds against the vanilla break time below which Fast Break A counts a break (negative: that early). */
    public static double fastBreakThreshold = -100.0;

    /** Horizontal blocks a tick a glide may reach without a firework boost. */
    public static double maxElytraSpeed = 2.5;

    private Config() {
    }
}
