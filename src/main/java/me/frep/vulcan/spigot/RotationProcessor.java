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
    private int sensitivity;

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
        // the pitch turns in steps of (0.6 s + 0.2)^3 * 1.2 degrees for a sensitivity s from 0 to 1 (0.5 is 100%)
        double step = gcd(deltaPitch, lastDeltaPitch);
        if (deltaPitch > 0.001 && lastDeltaPitch > 0.001)
            sensitivity = (int) Math.round((Math.cbrt(step / 1.2) - 0.2) / 0.6 * 200.0);
    }

    private static double gcd(double a, double b) {
        return b < 0.001 ? a : gcd(b, a % b);
    }

    /** The mouse sensitivity in percent, from the greatest common divisor of the last two pitch changes. */
    public int getSensitivity(Object... args) {
        return sensitivity;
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
