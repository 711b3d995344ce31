// Stand-in for packetevents' WrapperPlayServerEntityVelocity: the velocity the server gives an entity
// (fields entity, default the receiving player's, and x y z).
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.util.Vector3d;

public class WrapperPlayServerEntityVelocity {
    private final int entityId;
    private final Vector3d velocity;

    public WrapperPlayServerEntityVelocity(PacketSendEvent event) {
        entityId = WrapperPlayServerDamageEvent.entityId(event);
        velocity = WrapperPlayServerExplosion.vector(event);
    }

    public int getEntityId() {
        return entityId;
    }

    public Vector3d getVelocity() {
        return velocity;
    }
}
