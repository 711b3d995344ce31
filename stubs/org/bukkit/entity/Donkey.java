// Stand-in for the Bukkit API's Donkey: a living entity a player can ride.
package org.bukkit.entity;

import org.bukkit.Location;

public class Donkey extends LivingEntity {
    public Donkey(int entityId, Location location) {
        super(entityId, location);
    }
}
