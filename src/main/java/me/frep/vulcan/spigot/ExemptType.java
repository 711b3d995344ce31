package me.frep.vulcan.spigot;

/**
 * The situations in which a check stands aside; ExemptProcessor says which apply now.
 */
public enum ExemptType {
    AUTOCLICKER,
    DEATH,
    JOINED,
    SPECTATOR,
    TELEPORT,
    TPS,
    VEHICLE,
    WORLD_CHANGE
}
