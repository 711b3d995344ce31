/*
 * Checks the Improbable types that flag on accumulated violations of other checks within a minute.
 * Each test runs enough failures to cross a threshold once. It then counts the source alerts
 * printed before the first Improbable alert to tie the trigger point to the thresholds in Config.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ImprobableTest {
    /** How many alerts of the check the output holds before the first alert of `first`. */
    private static int alertsBefore(String out, String check, String first) {
        // The output is cut at the first alert of `first`. If that alert never appears, indexOf
        // gives -1 and substring throws, failing the test.
        return Scripts.alerts(out.substring(0, out.indexOf("failed " + first)), check);
    }

    @Test
    void playerAndTotalViolationsFlagCAndEOnceAMinute() {
        // each rotation fails Bad Packets C (a player check); the totals also count Improbable C's own alert
        String out = Scripts.run("join Steve", "repeat 60", "recv Steve PLAYER_ROTATION pitch=91",
                "recv Steve PLAYER_POSITION x=~0.1", "end");
        assertEquals(1, Scripts.alerts(out, "Improbable (Type C)"), out);
        assertEquals(1, Scripts.alerts(out, "Improbable (Type E)"), out);
        // The player type fires on the alert after its threshold is reached, so threshold + 1 Bad
        // Packets alerts come first. For the totals, Improbable C's alert brings the count to
        // threshold + 1 after only threshold Bad Packets alerts.
        assertEquals(Config.IMPROBABLE_PLAYER_THRESHOLD + 1, alertsBefore(out, "Bad Packets (Type C)", "Improbable (Type C)"));
        assertEquals(Config.IMPROBABLE_TOTAL_THRESHOLD, alertsBefore(out, "Bad Packets (Type C)", "Improbable (Type E)"));
    }

    @Test
    void autoClickerViolationsFlagDOnceAMinute() {
        // Clicks every 5 ms without variation fail the Auto Clicker checks repeatedly.
        String out = Scripts.run("join Steve", "repeat 350", "recv Steve ANIMATION", "sleep 5", "end");
        assertEquals(1, Scripts.alerts(out, "Improbable (Type D)"), out);
        int before = alertsBefore(out, "Auto Clicker", "Improbable (Type D)");
        // A range rather than an exact count is asserted, up to nine alerts past the threshold.
        assertTrue(before > Config.IMPROBABLE_AUTO_CLICKER_THRESHOLD && before < Config.IMPROBABLE_AUTO_CLICKER_THRESHOLD + 10, out);
    }

    @Test
    void scaffoldViolationsFlagFOnceAMinute() {
        // Steve sprints and places one block a tick against the block ahead for 60 ticks.
        String out = Scripts.run("join Steve", "fill -2 63 -2 2 63 2 STONE", "set Steve item STONE",
                "recv Steve ENTITY_ACTION action=START_SPRINTING", "repeat 60",
                "event Steve BlockPlaceEvent against=0,63,1 face=UP", "recv Steve PLAYER_FLYING", "end");
        assertEquals(1, Scripts.alerts(out, "Improbable (Type F)"), out);
        assertEquals(Config.IMPROBABLE_SCAFFOLD_THRESHOLD + 1, alertsBefore(out, "Scaffold", "Improbable (Type F)"));
    }
}
