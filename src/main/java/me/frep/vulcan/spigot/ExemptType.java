package me.frep.vulcan.spigot;

/**
 * The situations in which a check stands aside; ExemptProcessor says which apply now.
 */
public enum ExemptType {
    JOINED, SPECTATOR, TPS, VEHICLE
}
