// Stand-in for the Bukkit API's Boat: an entity a player can ride.
package org.bukkit.entity;

import org.bukkit.Location;

public class Boat extends Entity {
    public Boat(int entityId, Location location) {
        super(entityId, location);
    }
}
