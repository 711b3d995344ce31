// Stand-in for the Bukkit API's Shulker: a shulker.
package org.bukkit.entity;

import org.bukkit.Location;

public class Shulker extends LivingEntity {
    public Shulker(int entityId, Location location) {
        super(entityId, location);
    }
}
