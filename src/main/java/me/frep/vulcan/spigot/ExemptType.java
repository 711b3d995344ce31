package me.frep.vulcan.spigot;

/**
 * The situations in which a check stands aside; ExemptProcessor says which apply now.
 */
public enum ExemptType {
    CANCELLED_PLACE,
    CREATIVE,
    DEATH,
    FLIGHT,
    JOINED,
    LIQUID,
    SERVER_POSITION,
    SLAB,
    SPECTATOR,
    TELEPORT,
    TPS,
    TURTLE_EGG,
    VEHICLE,
    WORLD_CHANGE
}
