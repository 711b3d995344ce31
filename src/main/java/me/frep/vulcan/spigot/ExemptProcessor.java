package me.frep.vulcan.spigot;

import org.bukkit.GameMode;

/**
 * Says, from the player's tracked state, whether an exemption applies now.
 */
public class ExemptProcessor {
    private final PlayerData data;

    public ExemptProcessor(PlayerData data) {
        this.data = data;
    }

    /** Takes the ExemptType (and, in some callers, a key it does not need). */
    public boolean isExempt(Object... args) {
        ExemptType type = null;
        for (Object arg : args) {
            if (arg instanceof ExemptType)
                type = (ExemptType) arg;
        }
        return switch (type) {
            // the swings of a player digging a block are no clicks
            case AUTOCLICKER -> data.getActionProcessor().isDigging();
            case DEATH -> data.getPlayer().isDead() || data.getActionProcessor().getTicksSinceRespawn() < 10;
            case JOINED -> data.getActionProcessor().getTicksExisted() < 20;
            case SPECTATOR -> data.getPlayer().getGameMode() == GameMode.SPECTATOR;
            case TPS -> ServerState.isLagging();
            case TELEPORT -> data.getPositionProcessor().getTicksSinceTeleport() < 5;
            case VEHICLE -> data.getActionProcessor().isInVehicle();
            case WORLD_CHANGE -> data.getActionProcessor().getTicksSinceWorldChange() < 20;
        };
    }
}
