/*
 * Drives movement checks with scripted position packets after a walk-in on a stone floor and
 * counts alerts per check. It also reads Steve's PositionProcessor straight after a script to
 * check its counters and deltas. Alert tests pair legal motion, such as the vanilla jump curve,
 * friction decay or a velocity throw, with motion that breaks it.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class MovementTest {
    /** The rising ticks of a vanilla jump: 0.42, then less 0.08 of gravity and 2% of drag a tick. */
    private static final String[] JUMP = {"y=~0.41999998688697815", "y=~0.33319999363422365",
            "y=~0.24813599859094576", "y=~0.16477328182606651", "y=~0.08307781780646721", "y=~0.0030162615090425808"};

    /** Joins Steve on a floor, walks him 6 blocks in 30 ticks, then plays the lines; "move A" lines send PLAYER_POSITION A. */
    private static String play(String... lines) {
        // The floor spans x from -5 to 15 at y 63. Thirty grounded moves of 0.2 walk Steve 6
        // blocks.
        List<String> script = new ArrayList<>(List.of("join Steve", "fill -5 63 -5 15 63 5 STONE",
                "repeat 30", "move x=~0.2 ground=true", "end"));
        script.addAll(List.of(lines));
        // Runs after the caller's lines are appended, so their move shorthands, including those
        // inside repeat blocks, are expanded too. substring(5) drops the "move " prefix.
        script.replaceAll(line -> line.startsWith("move ") ? "recv Steve PLAYER_POSITION " + line.substring(5) : line);
        return Scripts.run(script.toArray(new String[0]));
    }

    /**
     * Six rising ticks off the ground, then a landing at y 64, then the given lines.
     */
    private static String[] jump(String... after) {
        List<String> lines = new ArrayList<>();
        for (String rise : JUMP)
            lines.add("move " + rise + " ground=false");
        lines.add("move y=64 ground=true");
        lines.addAll(List.of(after));
        return lines.toArray(new String[0]);
    }

    @Test
    void jumpAFlagsMotionOffTheVanillaJump() {
        // A rise of 1.0 and then 0.3 after landing matches no vanilla jump and is expected to flag
        // once.
        String out = play(jump("move y=~1.0 ground=false", "move y=~0.3 ground=false"));
        assertEquals(1, Scripts.alerts(out, "Jump (Type A)"), out);
    }

    @Test
    void jumpBFlagsRisingAboveTheLimitThatBoostAndStairsRaise() {
        // Three climbs of seven 0.6 rises each (4.2 blocks). The first is with Jump Boost, the
        // second beside a stair column at x 7, and the third after 25 grounded ticks with both
        // removed. Two alerts are expected across them.
        String out = play(jump("set Steve effect JUMP_BOOST 1", "repeat 7", "move y=~0.6 ground=false", "end",
                "move y=64 ground=true", "set Steve effect JUMP_BOOST none", "fill 7 64 0 7 75 0 OAK_STAIRS",
                "repeat 7", "move y=~0.6 ground=false", "end", "move y=64 ground=true", "fill 7 64 0 7 75 0 AIR",
                "repeat 25", "move ground=true", "end", "repeat 7", "move y=~0.6 ground=false", "end"));
        assertEquals(2, Scripts.alerts(out, "Jump (Type B)"), out);
        // a single velocity's throw rises within the limit it decays from
        List<String> thrown = new ArrayList<>(List.of("send Steve ENTITY_VELOCITY x=0 y=1.0"));
        // From a single upward velocity of 1.0, each tick adds v to y, then sets v = (v - 0.08) *
        // 0.98, stopping before y would drop to 64. The first heights are 65.0 and 65.9016.
        for (double y = 64, v = 1.0; y + v > 64; v = (v - 0.08) * 0.98)
            thrown.add("move y=" + (y += v) + " ground=false");
        assertEquals(0, Scripts.alerts(play(thrown.toArray(new String[0])), "Jump (Type B)"));
    }

    @Test
    void stepAFlagsRisingMoreThanAStepOnTheGround() {
        // With a slab at x 7, the 0.5 rise on the ground passes and the 1.0 rise flags once.
        String out = play("block 7 64 0 STONE_SLAB", "move y=~0.5 ground=true", "move y=~1.0 ground=true");
        assertEquals(1, Scripts.alerts(out, "Step (Type A)"), out);
    }

    @Test
    void speedAFlagsAirMovementAboveFriction() {
        String[] slowing = new String[13];
        // Teleports Steve to y 70 so the following moves are in the air.
        slowing[0] = "send Steve PLAYER_POSITION_AND_LOOK y=70";
        slowing[1] = "move y=70 ground=false";
        for (int i = 2; i < slowing.length; i++)
            slowing[i] = "move x=~" + (0.5 * Math.pow(0.91, i - 2) + 0.02 * (1 - Math.pow(0.91, i - 2)) / 0.09) + " ground=false";
        assertEquals(0, Scripts.alerts(play(slowing), "Speed (Type A)"));
        // Nine air moves holding 0.5 with no decay are expected to give three alerts.
        String out = play(slowing[0], slowing[1], "repeat 9", "move x=~0.5 ground=false", "end");
        assertEquals(3, Scripts.alerts(out, "Speed (Type A)"), out);
    }

    @Test
    void speedEFlagsGroundSpeedAboveItsPrediction() {
        // Walking at 0.2158 and sprinting at 0.2806 a tick pass. Alternating ±1.5 on the ground
        // over eight moves gives three alerts.
        String out = play("repeat 20", "move x=~-0.2158 ground=true", "end",
                "recv Steve ENTITY_ACTION action=START_SPRINTING", "repeat 20", "move x=~0.2806 ground=true", "end");
        assertEquals(0, Scripts.alerts(out, "Speed (Type E)"), out);
        out = play("repeat 4", "move x=~1.5 ground=true", "move x=~-1.5 ground=true", "end");
        assertEquals(3, Scripts.alerts(out, "Speed (Type E)"), out);
    }

    @Test
    void sprintAFlagsMovingWhileHurtWithVelocity() {
        // Index 4 is the velocity line that the second run replaces. Seven grounded moves without
        // horizontal motion follow the damage and knockback.
        String[] hit = {"set Steve ping 50", "recv Steve PLAYER_ROTATION pitch=0.3", "recv Steve PLAYER_ROTATION pitch=0.75",
                "send Steve DAMAGE_EVENT", "send Steve ENTITY_VELOCITY x=0.4 y=0.36", "repeat 7", "move ground=true", "end"};
        assertEquals(2, Scripts.alerts(play(hit), "Sprint (Type A)"));
        hit[4] = "send Steve ENTITY_VELOCITY x=0.2 y=0.36";
        // Halving the velocity's x to 0.2 leaves the same moves without alerts.
        assertEquals(0, Scripts.alerts(play(hit), "Sprint (Type A)"));
    }

    private static PositionProcessor position(String... lines) {
        // The processor is read after the script finishes, so its values are those left by the
        // last packet.
        Scripts.run(lines);
        return VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(Bukkit.getServer().getPlayers().get("Steve"))
                .getPositionProcessor();
    }

    @Test
    void airTicksCountFromTheBlocksUnderTheFeetAndFromTheGroundFlag() {
        // On the floor, two flying packets that claim to be off the ground count only as client
        // air ticks.
        PositionProcessor position = position("join Steve", "fill -5 63 -5 5 63 5 STONE",
                "recv Steve PLAYER_FLYING ground=false", "recv Steve PLAYER_FLYING ground=false");
        assertEquals(0, position.getAirTicks());
        assertEquals(2, position.getClientAirTicks());
        // Standing 1.5 blocks above the floor while claiming ground gives two server-side air
        // ticks and no client ones.
        position = position("join Steve", "fill -5 63 -5 5 63 5 STONE", "recv Steve PLAYER_POSITION y=65.5 ground=true",
                "recv Steve PLAYER_FLYING ground=true");
        assertEquals(2, position.getAirTicks());
        assertEquals(0, position.getClientAirTicks());
    }

    @Test
    void deltasAreTheLastMoveAndZeroWithoutOne() {
        // Moves of 0.3 and 0.4 give a horizontal delta of 0.5 (3-4-5).
        PositionProcessor position = position("join Steve", "recv Steve PLAYER_POSITION x=~0.3 y=~0.1 z=~0.4");
        assertEquals(0.5, position.getDeltaXZ(), 1e-9);
        assertEquals(0.1, position.getDeltaY(), 1e-9);
        // A rotation-only packet sets the current horizontal delta to 0, and the previous move's
        // 0.5 moves to the last delta.
        position = position("join Steve", "recv Steve PLAYER_POSITION x=~0.3 z=~0.4", "recv Steve PLAYER_ROTATION yaw=5");
        assertEquals(0.0, position.getDeltaXZ());
        assertEquals(0.5, position.getLastDeltaXZ(), 1e-9);
    }

    @Test
    void blocksCountAsNearWithinHalfABlockOfTheBox() {
        // After Steve moves 2 blocks along z, neither block is near. The stairs were near two
        // packets earlier, while the web never was, so its counter stays above 1000.
        PositionProcessor position = position("join Steve", "block 1 64 0 OAK_STAIRS", "block 2 64 0 COBWEB",
                "recv Steve PLAYER_FLYING", "recv Steve PLAYER_POSITION z=~2", "recv Steve PLAYER_FLYING");
        assertTrue(!position.isNearStairs() && !position.isNearWeb());
        assertEquals(2, position.getSinceStairTicks());
        assertTrue(position.getWebTicks() > 1000);
    }
}
