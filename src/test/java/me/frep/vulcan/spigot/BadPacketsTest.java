/*
 * Plays short scripts through Scripts.run and counts the Bad Packets alerts in the printed output.
 * Each test pairs packets that should pass with one that should fail, so one alert pins both sides
 * of a limit. The last test also checks who receives alert lines and that the violation count in
 * an alert grows with each failure.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BadPacketsTest {
    @Test
    void pitchBeyondNinetyFlagsC() {
        // Pitch 45 lies inside the range and -90.5 lies just past -90, so only the second packet
        // should flag.
        String out = Scripts.run("join Steve",
                "recv Steve PLAYER_ROTATION yaw=0 pitch=45",
                "recv Steve PLAYER_POSITION_AND_ROTATION yaw=0 pitch=-90.5");
        assertEquals(1, Scripts.alerts(out, "Bad Packets (Type C)"), out);
    }

    @Test
    void respawnWhileAliveFlagsD() {
        // The first respawn request comes while Steve is alive. After he is marked dead the same
        // request is allowed, and REQUEST_STATS is another action, so exactly one alert is
        // expected.
        String out = Scripts.run("join Steve",
                "recv Steve CLIENT_STATUS action=PERFORM_RESPAWN",
                "set Steve dead true",
                "recv Steve CLIENT_STATUS action=PERFORM_RESPAWN",
                "recv Steve CLIENT_STATUS action=REQUEST_STATS");
        assertEquals(1, Scripts.alerts(out, "Bad Packets (Type D)"), out);
    }

    @Test
    void interactingWithSelfFlagsEUnlessSpectating() {
        // Of the three interactions, only the first should flag. The second targets Alex (entity
        // 2), and the third comes after Steve is put in spectator mode.
        String out = Scripts.run("join Steve", "join Alex",
                "recv Steve INTERACT_ENTITY entity=1 action=ATTACK",
                "recv Steve INTERACT_ENTITY entity=2 action=ATTACK",
                "set Steve gamemode SPECTATOR",
                "recv Steve INTERACT_ENTITY entity=1 action=INTERACT");
        assertEquals(1, Scripts.alerts(out, "Bad Packets (Type E)"), out);
    }

    @Test
    void steeringBeyondLimitFlagsF() {
        // 0.98 passes and -0.99 fails, so the limit lies between them and the sign does not
        // matter.
        String out = Scripts.run("join Steve",
                "recv Steve STEER_VEHICLE forward=0.98 sideways=-0.98",
                "recv Steve STEER_VEHICLE forward=0 sideways=-0.99");
        assertEquals(1, Scripts.alerts(out, "Bad Packets (Type F)"), out);
    }

    @Test
    void sameHotbarSlotTwiceFlagsG() {
        // Changing slot 3 to 4 is fine. Only the repeated switch to 4 should flag.
        String out = Scripts.run("join Steve",
                "recv Steve HELD_ITEM_CHANGE slot=3",
                "recv Steve HELD_ITEM_CHANGE slot=4",
                "recv Steve HELD_ITEM_CHANGE slot=4");
        assertEquals(1, Scripts.alerts(out, "Bad Packets (Type G)"), out);
    }

    @Test
    void alertsReachOnlyStaffAndCountViolations() {
        String out = Scripts.run("join Steve", "join Alex", "set Alex permission anticheat.alerts",
                "recv Steve PLAYER_ROTATION pitch=91", "recv Steve PLAYER_ROTATION pitch=92");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of occurrences. Two failures give two lines to Alex, the only player with the alerts
        // permission.
        assertEquals(2, out.split("\\[to Alex\\]", -1).length - 1, out);
        assertEquals(0, out.split("\\[to Steve\\]", -1).length - 1, out);
        // The second alert carries the running count x2 and the failing pitch 92.0.
        assertEquals(true, out.contains("failed Bad Packets (Type C) x2 [92.0]"), out);
    }
}
