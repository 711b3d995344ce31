// Stand-in for the Bukkit API's HappyGhast: a living entity a player can ride.
package org.bukkit.entity;

import org.bukkit.Location;

public class HappyGhast extends LivingEntity {
    public HappyGhast(int entityId, Location location) {
        super(entityId, location);
    }
}
