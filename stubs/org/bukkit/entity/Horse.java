// Stand-in for the Bukkit API's Horse: a living entity a player can ride.
package org.bukkit.entity;

import org.bukkit.Location;

public class Horse extends LivingEntity {
    public Horse(int entityId, Location location) {
        super(entityId, location);
    }
}
