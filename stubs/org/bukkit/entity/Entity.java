// Stand-in for the Bukkit API's Entity: an id, a location, the vehicle it rides and its freezing ticks.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final int entityId;
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private Entity vehicle;
    private boolean dead;
    private int freezeTicks;

    public Entity(int entityId, Location location) {
        this.entityId = entityId;
        this.location = location;
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    /** Stand-in only: the runner seats the entity. */
    public void setVehicle(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public boolean isDead() {
        return dead;
    }

    /** Stand-in only: the runner kills or revives the entity. */
    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public int getFreezeTicks() {
        return freezeTicks;
    }

    public void setFreezeTicks(int freezeTicks) {
        this.freezeTicks = freezeTicks;
    }
}
