package me.frep.vulcan.spigot;

/**
 * The situations in which a check stands aside; ExemptProcessor says which apply now.
 */
public enum ExemptType {
    BOAT,
    CANCELLED_PLACE,
    CARPET,
    CHORUS_FRUIT,
    CINEMATIC,
    CLIENT_VERSION,
    COLLIDING_VERTICALLY,
    CREATIVE,
    DEATH,
    ELYTRA,
    ENDER_PEARL,
    FARMLAND,
    FAST,
    FLIGHT,
    GLIDING,
    JOINED,
    LIQUID,
    SERVER_POSITION,
    SLAB,
    SPECTATOR,
    TELEPORT,
    TPS,
    TRAPDOOR,
    TURTLE_EGG,
    VEHICLE,
    WEB,
    WORLD_CHANGE
}
