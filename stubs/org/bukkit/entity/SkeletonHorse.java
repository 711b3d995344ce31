// Stand-in for the Bukkit API's SkeletonHorse: a living entity a player can ride.
package org.bukkit.entity;

import org.bukkit.Location;

public class SkeletonHorse extends LivingEntity {
    public SkeletonHorse(int entityId, Location location) {
        super(entityId, location);
    }
}
