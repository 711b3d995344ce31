/*
 * Tests the Elytra checks with Steve gliding. A scripted run-up carries him past the start grace,
 * then a stretch of movement that breaks the limit is played with and without a firework boost
 * before it. The alert count must be non-zero unboosted and zero boosted.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ElytraTest {
    /**
     * Two script lines joined by a newline. This works only because glide splits its joined script
     * on newlines again.
     */
    private static final String BOOST = "set Steve item FIREWORK_ROCKET\nrecv Steve USE_ITEM";

    /** Steve glides past the 200-tick glide-start grace at 1.5 blocks a tick, then plays the lines. */
    private static String glide(String... lines) {
        // 205 ticks clear the 200-tick grace with five to spare. Each run-up tick moves 1.5 blocks
        // forward and sinks 0.05.
        String script = "join Steve\nset Steve gliding true\nrepeat 205\n"
                + "recv Steve PLAYER_POSITION x=~1.5 y=~-0.05\nend\n" + String.join("\n", lines);
        return Scripts.run(script.split("\n"));
    }

    @Test
    void glidingFasterThanTheLimitFlagsAUnlessBoosted() {
        // Eight ticks at 3 blocks each, twice the run-up speed.
        String fast = "repeat 8\nrecv Steve PLAYER_POSITION x=~3 y=~-0.05\nend";
        String out = glide(fast);
        assertTrue(Scripts.alerts(out, "Elytra (Type A)") > 0, out);
        out = glide(BOOST, fast);
        assertEquals(0, Scripts.alerts(out, "Elytra (Type A)"), out);
    }

    @Test
    void risingWithUnchangingMotionFlagsBUnlessBoosted() {
        String rise = "repeat 20\nrecv Steve PLAYER_POSITION x=~0.8 y=~1.5\nend";
        // The unboosted climb skips the glide run-up and starts right after gliding is set.
        String out = Scripts.run(("join Steve\nset Steve gliding true\n" + rise).split("\n"));
        assertTrue(Scripts.alerts(out, "Elytra (Type B)") > 0, out);
        out = glide(BOOST, rise);
        assertEquals(0, Scripts.alerts(out, "Elytra (Type B)"), out);
    }
}
