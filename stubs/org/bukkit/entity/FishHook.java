// Stand-in for the Bukkit API's FishHook: a fishing rod's hook.
package org.bukkit.entity;

import org.bukkit.Location;

public class FishHook extends Entity {
    public FishHook(int entityId, Location location) {
        super(entityId, location);
    }
}
