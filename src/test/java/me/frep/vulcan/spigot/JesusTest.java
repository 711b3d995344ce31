package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JesusTest {
    /** Steve joins on a stone shore (blocks x 1 and lower) of a lake, then plays the lines. */
    private static String play(String... lines) {
        // Water fills y 60 to 63; stone then replaces the water at y 63 for x -2 to 1.
        String lake = "join Steve\nfill -20 60 -20 20 63 20 WATER\nfill -2 63 -2 1 63 2 STONE\n";
        return Scripts.run((lake + String.join("\n", lines)).split("\n"));
    }

    @Test
    void walkingOnWaterFlagsAndSetsBackToTheShore() {
        // 30 steps of 0.25 blocks at y 64 claiming ground, out over the water.
        String out = play("repeat 30", "recv Steve PLAYER_POSITION x=~0.25 y=64 ground=true", "end");
        // each setback is one alert, then one teleport
        assertEquals(out.split("\\[teleport Steve\\]", -1).length - 1, Scripts.alerts(out, "Jesus (Type B)"), out);
        assertTrue(out.contains("[teleport Steve] 2.25 64.0 0.5"), out);
    }

    @Test
    void swimmingDoesNotFlag() {
        // 63.6 is below the water's top, at 64.
        String out = play("set Steve swimming true", "repeat 30", "recv Steve PLAYER_POSITION x=~0.25 y=63.6", "end");
        assertEquals(0, Scripts.alerts(out, "Jesus (Type B)"), out);
    }
}
