// Stand-in for the Bukkit API's Boat: a boat.
package org.bukkit.entity;

import org.bukkit.Location;

public class Boat extends Entity {
    public Boat(int entityId, Location location) {
        super(entityId, location);
    }
}
