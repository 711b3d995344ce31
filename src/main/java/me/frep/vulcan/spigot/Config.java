package me.frep.vulcan.spigot;

/**
 * The checks' thresholds.
 */
public final class Config {
    /** Game speed, as a share of 20 movement ticks a second, from which Timer A flags. */
    public static double timerAMaxSpeed = 1.03;
    /** Violations of the checks under the player category past which Improbable C flags. */
    public static int IMPROBABLE_PLAYER_THRESHOLD = 25;
    /** Auto Clicker violations past which Improbable D flags. */
    public static int IMPROBABLE_AUTO_CLICKER_THRESHOLD = 20;
    /** Violations of all checks past which Improbable E flags. */
    public static int IMPROBABLE_TOTAL_THRESHOLD = 50;
    /** Scaffold violations past which Improbable F flags. */
    public static int IMPROBABLE_SCAFFOLD_THRESHOLD = 20;

    /** Milliseconds against the vanilla break time below which Fast Break A counts a break (negative: that early). */
    public static double fastBreakThreshold = -100.0;

    /** Horizontal blocks a tick a glide may reach without a firework boost. */
    public static double maxElytraSpeed = 2.5;

    /**
     * Never instantiated. Every threshold is a static field, public and not final, so it can be
     * changed at run time. A timerAMaxSpeed of 1.03 means 20 * 1.03 = 20.6 movement ticks a
     * second.
     */
    private Config() {
    }
}
