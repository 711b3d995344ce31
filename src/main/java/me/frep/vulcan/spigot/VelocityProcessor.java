package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerExplosion;

/**
 * Tracks the velocity the server gives the player: entity-velocity packets for its entity and explosions'
 * knockback. The ticks since each are counted by the action processor's marks.
 */
public class VelocityProcessor {
    private final PlayerData data;
    private double velocityX;
    private double velocityY;
    private double explosionY;
    /** The horizontal speed of the last velocity. */
    private double boostAmount;

    public VelocityProcessor(PlayerData data) {
        this.data = data;
    }

    public void handle(ProtocolPacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Server.ENTITY_VELOCITY) {
            WrapperPlayServerEntityVelocity wrapper = new WrapperPlayServerEntityVelocity((PacketSendEvent) event);
            // Velocity sent for any other entity is ignored.
            if (wrapper.getEntityId() != data.getPlayer().getEntityId())
                return;
            Vector3d velocity = wrapper.getVelocity();
            velocityX = velocity.getX();
            velocityY = velocity.getY();
            // Example: x 0.3 and z 0.4 give 0.5. That is not above 0.5, so it is not marked as
            // high.
            boostAmount = Math.hypot(velocity.getX(), velocity.getZ());
            data.getActionProcessor().mark(PacketType.Play.Server.ENTITY_VELOCITY);
            // The mark starts the count that getSinceHighVelocityTicks reads.
            if (boostAmount > 0.5)
                data.getActionProcessor().mark("high velocity");
        } else if (event.getPacketType() == PacketType.Play.Server.EXPLOSION) {
            Vector3d knockback = new WrapperPlayServerExplosion((PacketSendEvent) event).getKnockback();
            // An explosion without knockback counts as 0 vertical.
            explosionY = knockback == null ? 0.0 : knockback.getY();
            // The mark is set even when there is no knockback, so explosion exemptions still
            // start.
            data.getActionProcessor().mark(PacketType.Play.Server.EXPLOSION);
        }
    }

    public double getVelocityX(Object... args) {
        return velocityX;
    }

    public double getVelocityY(Object... args) {
        return velocityY;
    }

    /** The vertical part of the last velocity, read while it decays. */
    public double getLastVelocityY(Object... args) {
        return velocityY;
    }

    public double getExplosionY(Object... args) {
        return explosionY;
    }

    public double getBoostAmount(Object... args) {
        return boostAmount;
    }

    public int getTicksSinceVelocity(Object... args) {
        return data.getActionProcessor().since(PacketType.Play.Server.ENTITY_VELOCITY);
    }

    /** Movement ticks since a velocity of more than 0.5 blocks a tick horizontally. */
    public int getSinceHighVelocityTicks(Object... args) {
        return data.getActionProcessor().since("high velocity");
    }

    public int getTicksSinceExplosion(Object... args) {
        return data.getActionProcessor().since(PacketType.Play.Server.EXPLOSION);
    }

    /** True from a velocity packet to the first movement tick after it, the one the client takes it on. */
    public boolean isTakingVelocity(Object... args) {
        // With a since count of 0 or 1, the velocity is still being taken.
        return getTicksSinceVelocity() <= 1;
    }

    public boolean isTakingExplosion(Object... args) {
        return getTicksSinceExplosion() <= 1;
    }
}
