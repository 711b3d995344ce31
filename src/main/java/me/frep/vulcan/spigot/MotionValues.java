package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical motions of vanilla jumps: a jump starts at 0.42 and each tick takes 0.08 of gravity, then 2% of drag.
 */
public final class MotionValues {
    /** The motion of each air tick of a jump, by air tick (1 is the jump itself, 0 is on the ground). */
    public static final List<Double> expectedMotions = new ArrayList<>();
    /** The first motion of a jump without Jump Boost and with levels 1 and 2. */
    public static final List<Double> jumpMotions = new ArrayList<>();

    static {
        // Index 0 is the ground, so an entry's index equals its air tick.
        expectedMotions.add(0.0);
        // Twenty entries, for ticks 0 to 19. Tick 2 is (0.42 − 0.08) × 0.98 ≈ 0.3332, off in the
        // last digits because the float constants widen to inexact doubles.
        for (double motion = 0.42F; expectedMotions.size() < 20; motion = (motion - 0.08) * 0.98F)
            expectedMotions.add(motion);
        // Gives 0.42, 0.52 and 0.62, summed in float before widening.
        for (int level = 0; level <= 2; level++)
            jumpMotions.add((double) (0.42F + level * 0.1F));
    }

    private MotionValues() {
    }
}
