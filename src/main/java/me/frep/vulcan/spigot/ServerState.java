package me.frep.vulcan.spigot;

/**
 * Measures the server's ticks per second from the wall-clock time of the last second of ticks.
 */
public final class ServerState {
    private static final long[] tickTimes = new long[21];
    private static int ticks;

    private ServerState() {
    }

    /** Called by a task the plug-in schedules every tick. */
    public static void tick() {
        // The slot cycles through the 21 entries, so the oldest entry is always exactly 20 ticks
        // before the newest.
        tickTimes[ticks++ % tickTimes.length] = System.nanoTime();
    }

    /** Starts measuring anew: called when the plug-in enables, before its task ticks. */
    public static void reset() {
        ticks = 0;
    }

    /** 20 until a full second of ticks has been measured. */
    public static double getTps() {
        if (ticks < tickTimes.length)
            return 20.0;
        // Once 21 ticks are stored the span is always 20.
        int span = Math.min(ticks, tickTimes.length) - 1;
        long elapsed = tickTimes[(ticks - 1) % tickTimes.length] - tickTimes[(ticks - 1 - span) % tickTimes.length];
        // Example: 20 ticks in 1.0e9 ns gives 20. The result never goes above 20, and the elapsed
        // time is at least 1 ns.
        return Math.min(20.0, span * 1.0e9 / Math.max(1L, elapsed));
    }

    /** True while the server runs under 18 ticks a second. */
    public static boolean isLagging(Object... args) {
        return getTps() < 18.0;
    }
}
