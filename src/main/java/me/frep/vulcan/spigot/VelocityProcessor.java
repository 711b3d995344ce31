package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;

/**
 * Tracks the velocity the server gives the player.
 */
public class VelocityProcessor {
    private final PlayerData data;
    private int ticksSinceVelocity = Integer.MAX_VALUE / 2;

    public VelocityProcessor(PlayerData data) {
        this.data = data;
    }

    public void handle(ProtocolPacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Server.ENTITY_VELOCITY
                && new WrapperPlayServerEntityVelocity((PacketSendEvent) event).getEntityId() == data.getEntityId())
            ticksSinceVelocity = 0;
        else if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType())
                && !data.getPositionProcessor().shouldSkip())
            ticksSinceVelocity++;
    }

    /** Movement ticks since the server last gave the player a velocity. */
    public int getTicksSinceVelocity(Object... args) {
        return ticksSinceVelocity;
    }
}
