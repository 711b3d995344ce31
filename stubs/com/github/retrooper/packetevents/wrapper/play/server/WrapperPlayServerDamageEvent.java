// Stand-in for packetevents' WrapperPlayServerDamageEvent: an entity took damage (field entity, default
// the receiving player's).
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;

public class WrapperPlayServerDamageEvent {
    private final int entityId;

    public WrapperPlayServerDamageEvent(PacketSendEvent event) {
        entityId = entityId(event);
    }

    public int getEntityId() {
        return entityId;
    }

    /** Stand-in only: the packet's entity field, by default the receiving player's entity id. */
    static int entityId(PacketSendEvent event) {
        return Integer.parseInt(event.getField("entity", Integer.toString(event.getUser().getEntityId())));
    }
}
