// Stand-in for packetevents' Location: a position and a rotation carried by a packet.
package com.github.retrooper.packetevents.protocol.world;

/**
 * Immutable here, unlike the packetevents Location, which also offers setters and a Vector3d
 * position view.
 */
public class Location {
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public Location(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }
}
