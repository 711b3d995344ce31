// Stand-in for the Bukkit API's ZombieHorse: a living entity a player can ride.
package org.bukkit.entity;

import org.bukkit.Location;

public class ZombieHorse extends LivingEntity {
    public ZombieHorse(int entityId, Location location) {
        super(entityId, location);
    }
}
