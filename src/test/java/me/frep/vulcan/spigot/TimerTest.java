/*
 * Tests Timer A by sending movement packets faster or slower than 20 a second after a steady
 * warm-up and counting the alerts.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimerTest {
    /**
     * Twenty-five flying packets 50 ms apart set a 20-a-second baseline before the test lines.
     */
    private static final String[] JOIN = {"join Steve", "repeat 25", "recv Steve PLAYER_FLYING ground=true", "sleep 50", "end"};

    private static String play(String... lines) {
        return Scripts.run(Scripts.concat(JOIN, lines));
    }

    @Test
    void fastMovementPacketsFlag() {
        // Seventy packets 10 ms apart come about five times faster than the baseline.
        String out = play("repeat 70", "recv Steve PLAYER_FLYING ground=true", "sleep 10", "end");
        assertTrue(Scripts.alerts(out, "Timer (Type A)") > 0, out);
    }

    @Test
    void packetsAtTwentyTicksASecondDoNotFlag() {
        String out = play("repeat 60", "recv Steve PLAYER_POSITION x=~0.2 ground=true", "sleep 50", "end");
        assertEquals(0, Scripts.alerts(out, "Timer (Type A)"), out);
    }

    @Test
    void repeatedDuplicatesAndBypassAreNotCounted() {
        // Identical position-and-rotation packets 10 ms apart must not count, and neither may fast
        // packets after Steve gains the bypass permission.
        String out = play("repeat 70", "recv Steve PLAYER_POSITION_AND_ROTATION ground=true", "sleep 10", "end",
                "set Steve permission anticheat.bypass",
                "repeat 70", "recv Steve PLAYER_FLYING ground=true", "sleep 10", "end");
        assertEquals(0, Scripts.alerts(out, "Timer (Type A)"), out);
    }
}
