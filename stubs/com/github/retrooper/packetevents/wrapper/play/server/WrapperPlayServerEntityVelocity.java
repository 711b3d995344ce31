// Stand-in for packetevents' WrapperPlayServerEntityVelocity: the entity the server gives a velocity.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;

public class WrapperPlayServerEntityVelocity {
    private final int entityId;

    public WrapperPlayServerEntityVelocity(PacketSendEvent event) {
        this.entityId = Integer.parseInt(event.getField("entity", "0"));
    }

    public int getEntityId() {
        return entityId;
    }
}
