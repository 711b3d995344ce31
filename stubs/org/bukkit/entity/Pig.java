// Stand-in for the Bukkit API's Pig: a living entity a player can ride.
package org.bukkit.entity;

import org.bukkit.Location;

public class Pig extends LivingEntity {
    public Pig(int entityId, Location location) {
        super(entityId, location);
    }
}
