package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Location;

/**
 * Sends the player back to its last legitimate position (the last one on solid ground, or where it joined)
 * on the movement packet after a check asks for it; that packet's move is cancelled and counts as teleported.
 */
public class SetbackProcessor {
    private final PlayerData data;
    private Location legitimate;
    private boolean pendingSetback;

    public SetbackProcessor(PlayerData data) {
        this.data = data;
        // Until the player touches ground, a setback goes back to the join position.
        legitimate = data.getPlayer().getLocation();
    }

    public void handle(ProtocolPacketEvent event) {
        PositionProcessor position = data.getPositionProcessor();
        if (!WrapperPlayClientPlayerFlying.isFlying(event.getPacketType()) || position.shouldSkip())
            return;
        // A requested setback is carried out on the next real movement packet.
        if (pendingSetback) {
            pendingSetback = false;
            // The cancelled move never reaches the server, and the teleport replaces it.
            event.setCancelled(true);
            data.getPlayer().teleport(legitimate);
            // The position processor is told about the teleport so that the jump back is counted
            // as teleported.
            position.countTeleport();
        } else if (position.isTouchingGround()) {
            // Only ground positions are stored, so a setback never returns the player into the
            // air.
            legitimate = new Location(data.getPlayer().getWorld(), position.getX(), position.getY(), position.getZ());
        }
    }

    /** Takes whether the player is to be set back. */
    public void setPendingSetback(Object... args) {
        // Any argument other than Boolean.TRUE clears the pending setback.
        pendingSetback = Boolean.TRUE.equals(args[0]);
    }
}
