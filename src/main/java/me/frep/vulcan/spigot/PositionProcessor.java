package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.world.Location;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

/**
 * Tracks the player's position from the movement packets.
 */
public class PositionProcessor {
    private final PlayerData data;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private double deltaX;
    private double deltaY;
    private double deltaZ;
    private double deltaXZ;
    private double lastDeltaXZ;
    private boolean onGround;
    private boolean skip;

    public PositionProcessor(PlayerData data) {
        this.data = data;
        org.bukkit.Location spawn = data.getPlayer().getLocation();
        x = spawn.getX();
        y = spawn.getY();
        z = spawn.getZ();
    }

    public void handle(ProtocolPacketEvent event) {
        if (!WrapperPlayClientPlayerFlying.isFlying(event.getPacketType()))
            return;
        WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying((PacketReceiveEvent) event);
        Location location = flying.getLocation();
        // newer clients repeat their last position and rotation exactly: no real tick
        skip = flying.hasPositionChanged() && flying.hasRotationChanged() && location.getX() == x
                && location.getY() == y && location.getZ() == z && location.getYaw() == yaw && location.getPitch() == pitch;
        if (skip)
            return;
        onGround = flying.isOnGround();
        lastDeltaXZ = deltaXZ;
        if (flying.hasRotationChanged()) {
            yaw = location.getYaw();
            pitch = location.getPitch();
        }
        if (!flying.hasPositionChanged()) {
            deltaX = deltaY = deltaZ = deltaXZ = 0.0;
            return;
        }
        deltaX = location.getX() - x;
        deltaY = location.getY() - y;
        deltaZ = location.getZ() - z;
        deltaXZ = Math.hypot(deltaX, deltaZ);
        x = location.getX();
        y = location.getY();
        z = location.getZ();
    }

    /** True for a movement packet that repeats the last position and rotation exactly. */
    public boolean shouldSkip(Object... args) {
        return skip;
    }

    public double getX(Object... args) {
        return x;
    }

    public double getY(Object... args) {
        return y;
    }

    public double getZ(Object... args) {
        return z;
    }

    public double getDeltaX(Object... args) {
        return deltaX;
    }

    public double getDeltaY(Object... args) {
        return deltaY;
    }

    public double getDeltaZ(Object... args) {
        return deltaZ;
    }

    public double getDeltaXZ(Object... args) {
        return deltaXZ;
    }

    public double getLastDeltaXZ(Object... args) {
        return lastDeltaXZ;
    }

    public boolean isOnGround(Object... args) {
        return onGround;
    }
}
