/*
 * Checks combat rules by playing scripted attacks between two players and counting the alerts.
 * Steve and Alex act out the same pattern, often on different client versions or with one step
 * changed. The assertions require that only Steve's variant flags, so each test proves both the
 * flagging and the exempt case.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CombatTest {
    /**
     * Entity 2 is the target Steve attacks and entity 1 the one Alex attacks, matching the order
     * in which they join.
     */
    private static final String HIT_ALEX = "recv Steve INTERACT_ENTITY entity=2 action=ATTACK";
    private static final String HIT_STEVE = "recv Alex INTERACT_ENTITY entity=1 action=ATTACK";

    /** Steve on a 1.8 client and Alex on the newest attack after the packet, then Steve attacks alone next tick. */
    private static String attackAfter(String packet) {
        // Steve's first hit shares a tick with the packet. PLAYER_FLYING starts a new tick before
        // his second hit. Alex on the newest client repeats the same-tick pattern. The single
        // expected alert means only Steve's same-tick hit on 1.8 may flag.
        return Scripts.run("join Steve 1.8", "join Alex",
                "recv Steve " + packet, HIT_ALEX, "recv Steve PLAYER_FLYING", HIT_ALEX,
                "recv Alex " + packet, HIT_STEVE);
    }

    @Test
    void attackInTheTickOfABlockPlaceFlagsAutoBlockA() {
        String out = attackAfter("PLAYER_BLOCK_PLACEMENT");
        assertEquals(1, Scripts.alerts(out, "Auto Block (Type A)"), out);
        assertTrue(out.contains("Steve failed Auto Block (Type A) x1"), out);
    }

    @Test
    void attackInTheTickOfABlockDigFlagsAutoBlockB() {
        String out = attackAfter("PLAYER_DIGGING action=RELEASE_USE_ITEM");
        assertEquals(1, Scripts.alerts(out, "Auto Block (Type B)"), out);
        assertTrue(out.contains("Steve failed Auto Block (Type B) x1"), out);
    }

    @Test
    void attackingWhileBlockingFlagsAutoBlockCOnceTheBufferFills() {
        // Six rounds. Steve places, then attacks while still blocking. Alex places and releases
        // the item before attacking, so he is not blocking. Six blocking attacks are expected to
        // yield exactly one alert.
        String out = Scripts.run("join Steve 1.8", "join Alex 1.8", "repeat 6",
                "recv Steve PLAYER_BLOCK_PLACEMENT", "recv Steve PLAYER_FLYING", HIT_ALEX, "recv Steve PLAYER_FLYING",
                "recv Alex PLAYER_BLOCK_PLACEMENT", "recv Alex PLAYER_FLYING",
                "recv Alex PLAYER_DIGGING action=RELEASE_USE_ITEM", "recv Alex PLAYER_FLYING", HIT_STEVE,
                "recv Alex PLAYER_FLYING", "end");
        assertEquals(1, Scripts.alerts(out, "Auto Block (Type C)"), out);
        assertFalse(out.contains("Alex failed Auto Block"), out);
    }

    @Test
    void machineRegularAttacksFlagKillAuraK() {
        // Each attack is one movement tick, one hit and 25 ms of sleep, so 90 repeats give a
        // perfectly even rhythm.
        String[] attack = {"recv Steve PLAYER_FLYING", HIT_ALEX, "sleep 25"};
        String regular = Scripts.run("join Steve", "join Alex", "repeat 90", attack[0], attack[1], attack[2], "end");
        assertTrue(Scripts.alerts(regular, "Kill Aura (Type K)") > 0, regular);
        // Seven bursts of ten attacks, each followed by a 100 ms pause, break the rhythm enough to
        // stay quiet.
        String irregular = Scripts.run("join Steve", "join Alex", "repeat 7", "repeat 10", attack[0], attack[1],
                attack[2], "end", "sleep 100", "end");
        assertEquals(0, Scripts.alerts(irregular, "Kill Aura (Type K)"), irregular);
    }

    @Test
    void attacksAfterTinyOnGridMovesFlagCriticalsAButJumpsDoNot() {
        // Six plain moves come before the rounds. Steve then hits after rising 0.0625 and 0.000001
        // and returns to 64. Alex hits at jump heights 64.42 and 64.75. Over three rounds Steve's
        // six hits must give exactly one alert.
        String out = Scripts.run("join Steve", "join Alex", "repeat 6", "recv Steve PLAYER_POSITION",
                "recv Alex PLAYER_POSITION", "end", "repeat 3",
                "recv Steve PLAYER_POSITION y=64.0625", HIT_ALEX, "recv Steve PLAYER_POSITION y=64",
                "recv Steve PLAYER_POSITION y=64.000001", HIT_ALEX, "recv Steve PLAYER_POSITION y=64",
                "recv Alex PLAYER_POSITION y=64.42", HIT_STEVE, "recv Alex PLAYER_POSITION y=64.75",
                "recv Alex PLAYER_POSITION y=64.42", HIT_STEVE, "recv Alex PLAYER_POSITION y=64", "end");
        assertEquals(1, Scripts.alerts(out, "Criticals (Type A)"), out);
        assertFalse(out.contains("Alex failed Criticals"), out);
    }
}
