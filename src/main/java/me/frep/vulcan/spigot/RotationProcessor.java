package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

/**
 * Tracks the player's rotation from the rotation packets.
 */
public class RotationProcessor {
    private final PlayerData data;
    private float yaw;
    private float pitch;
    private float deltaYaw;
    private float deltaPitch;
    private float lastDeltaYaw;
    private float lastDeltaPitch;

    public RotationProcessor(PlayerData data) {
        this.data = data;
    }

    public void handle(ProtocolPacketEvent event) {
        if (!WrapperPlayClientPlayerFlying.isFlying(event.getPacketType()) || data.getPositionProcessor().shouldSkip())
            return;
        WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying((PacketReceiveEvent) event);
        if (!flying.hasRotationChanged())
            return;
        lastDeltaYaw = deltaYaw;
        lastDeltaPitch = deltaPitch;
        deltaYaw = Math.abs(flying.getLocation().getYaw() - yaw);
        deltaPitch = Math.abs(flying.getLocation().getPitch() - pitch);
        yaw = flying.getLocation().getYaw();
        pitch = flying.getLocation().getPitch();
    }

    public float getYaw(Object... args) {
        return yaw;
    }

    public float getPitch(Object... args) {
        return pitch;
    }

    public float getDeltaYaw(Object... args) {
        return deltaYaw;
    }

    public float getDeltaPitch(Object... args) {
        return deltaPitch;
    }

    public float getLastDeltaYaw(Object... args) {
        return lastDeltaYaw;
    }

    public float getLastDeltaPitch(Object... args) {
        return lastDeltaPitch;
    }
}
