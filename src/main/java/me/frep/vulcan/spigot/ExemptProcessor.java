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
            case CANCELLED_PLACE -> data.getActionProcessor().getTicksSinceCancelledPlace() < 10;
            case CREATIVE -> data.getPlayer().getGameMode() == GameMode.CREATIVE;
            case DEATH -> data.getPlayer().isDead() || data.getActionProcessor().getTicksSinceRespawn() < 10;
            case FLIGHT -> data.getPlayer().isFlying();
            case JOINED -> data.getActionProcessor().getTicksExisted() < 20;
            case LIQUID -> data.getPositionProcessor().isNear("WATER", "LAVA");
            case SERVER_POSITION -> data.getPositionProcessor().isTeleportPending();
            case SLAB -> data.getPositionProcessor().isNear("SLAB");
            case SPECTATOR -> data.getPlayer().getGameMode() == GameMode.SPECTATOR;
            case TPS -> ServerState.isLagging();
            case TELEPORT -> data.getPositionProcessor().getTicksSinceTeleport() < 5;
            case TURTLE_EGG -> data.getPositionProcessor().isNear("TURTLE_EGG");
            case VEHICLE -> data.getActionProcessor().isInVehicle();
            case WORLD_CHANGE -> data.getActionProcessor().getTicksSinceWorldChange() < 20;
        };
    }
}
