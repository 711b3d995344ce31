package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import org.junit.jupiter.api.Test;

class AutoClickerTest {
    /** Steve joins, does what `before` says, clicks once, then once after each of `count` pauses of `pause(i)` ms. */
    private static String clicks(int count, IntUnaryOperator pause, String... before) {
        // The before lines run after the join and ahead of the first click.
        List<String> lines = new ArrayList<>(List.of("join Steve"));
        lines.addAll(List.of(before));
        lines.add("recv Steve ANIMATION");
        // count pauses give count + 1 clicks in all, so clicks(600, ...) sends 601.
        for (int i = 0; i < count; i++)
            lines.addAll(List.of("sleep " + pause.applyAsInt(i), "recv Steve ANIMATION"));
        return Scripts.run(lines.toArray(new String[0]));
    }

    private static int alerts(String out, char type) {
        // The check name carries the type letter, so each type is counted apart.
        return Scripts.alerts(out, "Auto Clicker (Type " + type + ")");
    }

    @Test
    void machinePatternFlags() {
        // every 20 ms, every fifth click after 2 ms: low deviation, variance, kurtosis and range, few values, a
        // tail of short delays (negative skew), the same figures sample after sample
        String out = clicks(600, i -> i % 5 == 4 ? 2 : 20);
        for (char type : "BDEFIJKLM".toCharArray())
            assertTrue(alerts(out, type) > 0, type + "\n" + out);
        assertEquals(7, alerts(out, 'B'), out); // each low sample adds one to the buffer: B fails from the sixth of 12
    }

    @Test
    void humanPatternStaysQuiet() {
        // bursts of 4 to 34 ms with a pause of 104 to 184 ms every tenth click, the pauses longer every other sample
        String out = clicks(350, i -> 4 + i * 7 % 11 * 3 + (i % 10 == 9 ? 100 + 50 * (i / 50 % 2) : 0));
        for (char type : "BDEFIJKLM".toCharArray())
            assertEquals(0, alerts(out, type), type + "\n" + out);
    }

    @Test
    void roundedCpsFlagsC() {
        // 1000 / 165 is about 6.06.
        assertTrue(alerts(clicks(140, i -> 165), 'C') > 0); // about 6 clicks a second
        assertEquals(0, alerts(clicks(140, i -> i % 2 == 0 ? 40 : 96), 'C')); // about 14.5 a second
    }

    @Test
    void pauseOverFiveSecondsClearsTheSample() {
        // without the clearing, the first sample of ten would hold the irregular delays before the pause
        String out = clicks(60, i -> 5, "recv Steve ANIMATION", "sleep 5", "recv Steve ANIMATION", "sleep 80",
                "recv Steve ANIMATION", "sleep 5", "recv Steve ANIMATION", "sleep 5100");
        assertEquals(1, alerts(out, 'J'), out);
    }

    @Test
    void diggingSwingsAreNoClicks() {
        String out = clicks(60, i -> 5, "recv Steve PLAYER_DIGGING action=START_DIGGING", "repeat 61",
                "recv Steve ANIMATION", "sleep 5", "end", "recv Steve PLAYER_DIGGING action=FINISHED_DIGGING");
        // The same single J alert as the 60 plain clicks give, so the 61 swings between START and
        // FINISHED digging count as no clicks.
        assertEquals(1, alerts(out, 'J'), out);
    }
}
