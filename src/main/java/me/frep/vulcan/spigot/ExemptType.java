package me.frep.vulcan.spigot;

/**
 * The situations in which a check stands aside; ExemptProcessor says which apply now.
 */
public enum ExemptType {
    BOAT,
    CARPET,
    CHORUS_FRUIT,
    CINEMATIC,
    CLIENT_VERSION,
    COLLIDING_VERTICALLY,
    DEATH,
    ELYTRA,
    ENDER_PEARL,
    FARMLAND,
    FAST,
    GLIDING,
    JOINED,
    LIQUID,
    SERVER_POSITION,
    SLAB,
    SPECTATOR,
    TELEPORT,
    TPS,
    TRAPDOOR,
    VEHICLE,
    WEB,
    WORLD_CHANGE
}
