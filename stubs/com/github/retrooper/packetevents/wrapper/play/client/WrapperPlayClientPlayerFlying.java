// Stand-in for packetevents' WrapperPlayClientPlayerFlying: reads a movement packet's position,
// rotation and ground flag from the event's fields.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.world.Location;

public class WrapperPlayClientPlayerFlying {
    private final PacketReceiveEvent event;

    public WrapperPlayClientPlayerFlying(PacketReceiveEvent event) {
        this.event = event;
    }

    public static boolean isFlying(PacketTypeCommon type) {
        return type == PacketType.Play.Client.PLAYER_FLYING || type == PacketType.Play.Client.PLAYER_POSITION
                || type == PacketType.Play.Client.PLAYER_ROTATION
                || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    public boolean hasPositionChanged() {
        return event.getPacketType() == PacketType.Play.Client.PLAYER_POSITION
                || event.getPacketType() == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    public boolean hasRotationChanged() {
        return event.getPacketType() == PacketType.Play.Client.PLAYER_ROTATION
                || event.getPacketType() == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    /**
     * Parses the fields on each call, each missing one as 0, even for a PLAYER_FLYING packet;
     * packetevents decodes the packet once.
     */
    public Location getLocation() {
        return new Location(Double.parseDouble(event.getField("x", "0")), Double.parseDouble(event.getField("y", "0")),
                Double.parseDouble(event.getField("z", "0")), Float.parseFloat(event.getField("yaw", "0")),
                Float.parseFloat(event.getField("pitch", "0")));
    }

    /**
     * A missing ground field gives false.
     */
    public boolean isOnGround() {
        return Boolean.parseBoolean(event.getField("ground", "false"));
    }
}
