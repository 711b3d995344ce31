// Stand-in for the Bukkit API's Camel: a living entity a player can ride.
package org.bukkit.entity;

import org.bukkit.Location;

public class Camel extends LivingEntity {
    public Camel(int entityId, Location location) {
        super(entityId, location);
    }
}
