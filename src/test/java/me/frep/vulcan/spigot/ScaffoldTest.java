/*
 * Tests the Scaffold checks after a setup that stands Steve on a stone floor holding stone, under
 * a block at y 69. Each test feeds scripted interact and place events between movement packets and
 * asserts an exact alert count. One test also mixes in break and place events to exercise other
 * handlers.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ScaffoldTest {
    /**
     * Five grounded position packets settle Steve on the floor before any test line runs.
     */
    private static final String[] SETUP = {"join Steve", "fill -2 63 -2 2 63 2 STONE", "block 0 69 0 STONE",
            "set Steve item STONE", "repeat 5", "recv Steve PLAYER_POSITION ground=true", "end"};

    private static String play(String... lines) {
        return Scripts.run(Scripts.concat(SETUP, lines));
    }

    @Test
    void clickingTheBottomOfTheBlockUnderfootFlagsA() {
        // The script holds four clicks on a block's bottom face and one on its top face. Exactly
        // two alerts are expected in total.
        String out = play("event Steve PlayerInteractEvent block=0,63,0 face=DOWN", "sleep 10100",
                "event Steve PlayerInteractEvent block=0,63,0 face=DOWN",
                "event Steve PlayerInteractEvent block=0,63,0 face=UP",
                // a teleport the client has not reached yet exempts; reaching it ends that
                "send Steve PLAYER_POSITION_AND_LOOK y=70", "repeat 5", "recv Steve PLAYER_POSITION y=64", "end",
                "event Steve PlayerInteractEvent block=0,63,0 face=DOWN",
                "recv Steve PLAYER_POSITION y=70", "event Steve PlayerInteractEvent block=0,69,0 face=DOWN",
                // Fast Break A sees a left-click and a break, and the checks a place given by its block alone, without an error
                "event Steve PlayerInteractEvent action=LEFT_CLICK_BLOCK block=1,63,1 face=UP",
                "recv Steve PLAYER_DIGGING action=FINISHED_DIGGING", "event Steve BlockBreakEvent block=1,63,1",
                "event Steve BlockPlaceEvent block=-1,64,-1");
        assertEquals(2, Scripts.alerts(out, "Scaffold (Type A)"), out);
    }

    @Test
    void placingAgainstItselfQuicklyFlagsB() {
        // Eight placements against face UP, then six against face SELF, are made 50 ms apart and
        // one tick each. The whole script must give exactly one alert.
        String out = play("repeat 8", "event Steve BlockPlaceEvent against=1,63,0 face=UP", "recv Steve PLAYER_FLYING",
                "sleep 50", "end",
                "repeat 6", "event Steve BlockPlaceEvent against=1,64,1 face=SELF", "recv Steve PLAYER_FLYING",
                "sleep 50", "end");
        assertEquals(1, Scripts.alerts(out, "Scaffold (Type B)"), out);
    }

    @Test
    void placingFastWhileSprintingFlagsCButNotWhileSneaking() {
        // Twelve sprinting placements, one a tick, are followed by eight more after sneaking
        // starts. One alert is expected in total.
        String out = play("recv Steve ENTITY_ACTION action=START_SPRINTING",
                "repeat 12", "event Steve BlockPlaceEvent against=0,63,1 face=UP", "recv Steve PLAYER_FLYING", "end",
                "recv Steve ENTITY_ACTION action=START_SNEAKING", "recv Steve PLAYER_FLYING",
                "repeat 8", "event Steve BlockPlaceEvent against=0,63,1 face=UP", "recv Steve PLAYER_FLYING", "end");
        assertEquals(1, Scripts.alerts(out, "Scaffold (Type C)"), out);
    }
}
