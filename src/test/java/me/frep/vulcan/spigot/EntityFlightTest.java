/*
 * Measures Entity Flight B by riding a vehicle for 120 ticks at a fixed height over a stone floor
 * and counting alerts. Hovering must flag for every listed mount, and resting on the floor,
 * leashing or levitation must not.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EntityFlightTest {
    /** Steve rides the vehicle at height y over a stone floor at 63 for 120 ticks. */
    private static int alerts(String vehicle, int y) {
        // The floor is made of blocks at y 63, so y=64 rests on it and y=70 hangs six blocks
        // above.
        String out = Scripts.run("join Steve", "fill -5 63 -5 5 63 5 STONE", "set Steve vehicle " + vehicle,
                "repeat 120", "recv Steve VEHICLE_MOVE y=" + y, "recv Steve PLAYER_POSITION", "end");
        return Scripts.alerts(out, "Entity Flight (Type B)");
    }

    @Test
    void everyVehicleHoveringFlags() {
        for (String vehicle : new String[]{"Horse", "Pig", "Donkey", "ZombieHorse", "SkeletonHorse", "Camel"})
            assertTrue(alerts(vehicle, 70) > 0, vehicle);
    }

    @Test
    void groundedLeashedOrLevitatingVehiclesDoNotFlag() {
        assertEquals(0, alerts("Horse", 64));
        // The extra word after the vehicle name, leashed or an effect, is a modifier given to the
        // set command.
        assertEquals(0, alerts("Horse leashed", 70));
        assertEquals(0, alerts("Pig LEVITATION", 70));
    }
}
