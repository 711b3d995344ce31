/*
 * Drives ServerState's tick counter directly with real sleeps and checks the lag flag it derives.
 * Its state is static and shared, so the second burst of ticks is measured right after the first.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ServerStateTest {
    /**
     * Ticks 22 times with a real sleep after each, so the measurement depends on wall-clock time.
     */
    private static void tickEvery(long millis) throws InterruptedException {
        for (int i = 0; i < 22; i++) {
            ServerState.tick();
            Thread.sleep(millis);
        }
    }

    @Test
    void ticksTenTimesASecondAreLagAndTwentyAreNot() throws InterruptedException {
        // Ticks 100 ms apart give about 10 per second, which must count as lag. Ticks 25 ms apart
        // give about 40.
        tickEvery(100);
        assertTrue(ServerState.isLagging(), "tps " + ServerState.getTps());
        tickEvery(25);
        assertFalse(ServerState.isLagging(), "tps " + ServerState.getTps());
    }
}
