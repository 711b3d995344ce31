package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

/**
 * Tracks what the player does and what the server has it in: ticks since joining, its vehicle.
 */
public class ActionProcessor {
    private final PlayerData data;
    private int ticksExisted;

    public ActionProcessor(PlayerData data) {
        this.data = data;
    }

    public void handle(ProtocolPacketEvent event) {
        if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType()) && !data.getPositionProcessor().shouldSkip())
            ticksExisted++;
    }

    /** Movement ticks since the player joined. */
    public int getTicksExisted(Object... args) {
        return ticksExisted;
    }

    public boolean isInVehicle(Object... args) {
        return data.getPlayer().isInsideVehicle();
    }
}
