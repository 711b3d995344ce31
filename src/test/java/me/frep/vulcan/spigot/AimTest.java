/*
 * Drives the Aim checks end to end through Scripts. Each test joins Steve and Alex, plays lines of
 * received and sent packets, state changes and repeat…end blocks, then counts one Aim type's
 * alerts in the output. A value prefixed with ~ is a change from the last one, as the helpers' own
 * comments show. Steve's attacks always target entity 2.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AimTest {
    private static final String ATTACK = "recv Steve INTERACT_ENTITY entity=2 action=ATTACK";

    private static List<String> join() {
        return new ArrayList<>(List.of("join Steve", "join Alex"));
    }

    private static String play(List<String> lines) {
        return Scripts.run(lines.toArray(new String[0]));
    }

    private static String play(String... lines) {
        List<String> script = join();
        script.addAll(List.of(lines));
        return play(script);
    }

    @Test
    void yawChangesInQuartersAfterAttacksFlagB() {
        // Eight rotations turning 0.37 and eight turning 0.5, each after an attack, must give
        // exactly three Type B alerts.
        String out = play("repeat 8", ATTACK, "recv Steve PLAYER_ROTATION yaw=~0.37", "end",
                "recv Steve PLAYER_ROTATION yaw=0", "repeat 8", ATTACK, "recv Steve PLAYER_ROTATION yaw=~0.5", "end");
        assertEquals(3, Scripts.alerts(out, "Aim (Type B)"), out);
    }

    @Test
    void repeatedYawChangesAfterAttacksFlagC() {
        // Six rounds alternating changes of 2 and 3, then four rounds repeating 2 twice, must give
        // exactly two Type C alerts.
        String out = play("repeat 6", ATTACK, "recv Steve PLAYER_ROTATION yaw=~2", "recv Steve PLAYER_ROTATION yaw=~3", "end",
                "repeat 4", ATTACK, "recv Steve PLAYER_ROTATION yaw=~2", "recv Steve PLAYER_ROTATION yaw=~2", "end");
        assertEquals(2, Scripts.alerts(out, "Aim (Type C)"), out);
    }

    @Test
    void flatYawSnapsAtADistantPlayerFlagGUnlessTheTargetRides() {
        // Both runs of six attacked 20-degree turns look alike, so expecting a single alert means
        // the run after Alex is given a vehicle adds none.
        String out = play("recv Steve PLAYER_POSITION x=3",
                "repeat 6", ATTACK, "recv Steve PLAYER_ROTATION yaw=~20", "end",
                "set Alex vehicle Entity", "repeat 6", ATTACK, "recv Steve PLAYER_ROTATION yaw=~20", "end");
        assertEquals(1, Scripts.alerts(out, "Aim (Type G)"), out);
    }

    @Test
    void hundredthOfADegreeFlagsUOnlyWithAValidSensitivity() {
        // Steve turns his pitch in steps of 0.15 degrees (100%), Alex in steps of 0.7 (beyond 200%)
        String out = play("recv Steve PLAYER_ROTATION pitch=0.3", "recv Steve PLAYER_ROTATION pitch=0.75",
                ATTACK, "recv Steve PLAYER_ROTATION yaw=0.02", "recv Steve PLAYER_ROTATION yaw=0",
                ATTACK, "recv Steve PLAYER_ROTATION yaw=0.01",
                "recv Alex PLAYER_ROTATION pitch=0.7", "recv Alex PLAYER_ROTATION pitch=1.4",
                "recv Alex INTERACT_ENTITY entity=1 action=ATTACK", "recv Alex PLAYER_ROTATION yaw=0.01");
        // Steve's pitch changes 0.3 and 0.45 share a 0.15 step: cbrt(0.15 / 1.2) = 0.5, and (0.5 -
        // 0.2) / 0.6 * 200 = 100. Alex's two 0.7 changes give about 212, outside 0 to 200.
        assertEquals(1, Scripts.alerts(out, "Aim (Type U)"), out);
        assertTrue(out.contains("Steve failed Aim (Type U)"), out);
    }

    /** Rotations attacked from the thirteenth on: smooth changes growing by 2, or steady jumps between 2 and 6. */
    private static String turn(boolean smooth) {
        List<String> lines = join();
        for (int i = 0; i < 24; i++) {
            if (i >= 12 && i % 2 == 0)
                lines.add(ATTACK);
            // Smooth: both changes are 10 + 2i, so a deviation of 2 stays within 0.2 of at least
            // 10. That makes the camera cinematic by i = 5, long before the attacks. Jitter:
            // changes alternate 2 and 6, a deviation of 4 above 0.2 * 6, so it is never smooth.
            lines.add(smooth ? "recv Steve PLAYER_ROTATION yaw=~" + (10 + 2 * i) + " pitch=" + (i % 2 == 0 ? 10 + i : -1 - i)
                    : "recv Steve PLAYER_ROTATION yaw=~" + (i % 2 == 0 ? 2 : 6) + " pitch=~" + (i % 4 < 2 ? 1 : -1) * (i % 2 == 0 ? 2 : 6));
        }
        return play(lines);
    }

    @Test
    void steadyJitterFlagsWButTheCinematicCameraIsExempt() {
        String jitter = turn(false);
        assertTrue(Scripts.alerts(jitter, "Aim (Type W)") > 0, jitter);
        String cinematic = turn(true);
        assertEquals(0, Scripts.alerts(cinematic, "Aim (Type W)"), cinematic);
    }

    /** Three rounds of eight rotations, each change double the last, in whole steps of `step` degrees. */
    private static String doubling(double step) {
        List<String> lines = join();
        for (int round = 0; round < 3; round++) {
            double pitch = 0.0;
            // Resetting to zero adds a pitch change of 85 steps, which keeps the common step
            // unchanged.
            lines.add("recv Steve PLAYER_ROTATION yaw=0 pitch=0");
            for (int k = 0; k < 8; k++) {
                if (k % 3 == 0)
                    lines.add(ATTACK);
                // Alternating the sign makes each pitch change equal the yaw change: from step to
                // -step is 2 steps, then to 3 step is 4 steps.
                pitch += (k % 2 == 0 ? 1 : -1) * step * (1 << k);
                lines.add("recv Steve PLAYER_ROTATION yaw=~" + step * (1 << k) + " pitch=" + pitch);
            }
        }
        return play(lines);
    }

    @Test
    void growingChangesFlagXOnlyAboveTheGameSensitivityRange() {
        String high = doubling(0.7);
        assertTrue(Scripts.alerts(high, "Aim (Type X)") > 0, high);
        // A step of 0.15 gives 100 percent and 0.7 about 212, as in the Type U test.
        String normal = doubling(0.15);
        assertEquals(0, Scripts.alerts(normal, "Aim (Type X)"), normal);
    }

    @Test
    void fastMovingYawJumpFlagsYExceptAfterJoinTeleportOrDeath() {
        String move = "recv Steve PLAYER_POSITION_AND_ROTATION x=~0.7 yaw=~";
        // The first jump follows the join, the third the teleport, and the last comes while dead.
        // Only the second, after 20 movement packets, is expected to flag.
        String out = play(ATTACK, move + "30", "repeat 20", "recv Steve PLAYER_FLYING", "end",
                ATTACK, move + "0",
                "send Steve PLAYER_POSITION_AND_LOOK x=0", ATTACK, move + "30",
                "repeat 5", "recv Steve PLAYER_FLYING", "end",
                "set Steve dead true", ATTACK, move + "0");
        assertEquals(1, Scripts.alerts(out, "Aim (Type Y)"), out);
    }
}
