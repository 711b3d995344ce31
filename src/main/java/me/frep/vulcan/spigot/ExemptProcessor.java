package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Boat;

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
            case BOAT -> data.getPlayer().getVehicle() instanceof Boat;
            case CANCELLED_PLACE -> data.getActionProcessor().getTicksSinceCancelledPlace() < 10;
            case CARPET -> data.getPositionProcessor().isNear("CARPET");
            // eating one takes 32 ticks, then it teleports the player
            case CHORUS_FRUIT -> data.getActionProcessor().getTicksSinceUse(Material.CHORUS_FRUIT) < 60;
            case CINEMATIC -> data.getRotationProcessor().isCinematic();
            // clients from 1.9 on can no longer block with a sword
            case CLIENT_VERSION -> data.getUser().getClientVersion().isNewerThanOrEquals(ClientVersion.V_1_9);
            case COLLIDING_VERTICALLY -> data.getPositionProcessor().isSolidAbove(0.05);
            case CREATIVE -> data.getPlayer().getGameMode() == GameMode.CREATIVE;
            case DEATH -> data.getPlayer().isDead() || data.getActionProcessor().getTicksSinceRespawn() < 10;
            case ELYTRA -> data.getActionProcessor().getTicksSinceGliding() < 20;
            case ENDER_PEARL -> data.getActionProcessor().getTicksSinceUse(Material.ENDER_PEARL) < 60;
            case FARMLAND -> data.getPositionProcessor().isNear("FARMLAND");
            // movement packets in a burst (a lagging connection): their timing says nothing
            case FAST -> data.getActionProcessor().getFlyingDelay() < 10;
            case FLIGHT -> data.getPlayer().isFlying();
            case GLIDING -> data.getPlayer().isGliding();
            case JOINED -> data.getActionProcessor().getTicksExisted() < 20;
            case LIQUID -> data.getPositionProcessor().isNear("WATER", "LAVA");
            case SERVER_POSITION -> data.getPositionProcessor().isTeleportPending();
            case SLAB -> data.getPositionProcessor().isNear("SLAB");
            case SPECTATOR -> data.getPlayer().getGameMode() == GameMode.SPECTATOR;
            case TELEPORT -> data.getPositionProcessor().getTicksSinceTeleport() < 5;
            case TPS -> ServerState.isLagging();
            case TRAPDOOR -> data.getPositionProcessor().isNear("TRAPDOOR");
            case TURTLE_EGG -> data.getPositionProcessor().isNear("TURTLE_EGG");
            case VEHICLE -> data.getActionProcessor().isInVehicle();
            case WEB -> data.getPositionProcessor().isNear("WEB");
            case WORLD_CHANGE -> data.getActionProcessor().getTicksSinceWorldChange() < 20;
        };
    }
}
