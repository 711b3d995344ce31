// Stand-in for packetevents' WrapperPlayClientInteractEntity: the entity a player interacts with and how.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;

public class WrapperPlayClientInteractEntity {
    private final int entityId;
    private final InteractAction action;

    /**
     * Missing entity and action fields default to 0 and ATTACK; packetevents decodes the packet
     * instead.
     */
    public WrapperPlayClientInteractEntity(PacketReceiveEvent event) {
        this.entityId = Integer.parseInt(event.getField("entity", "0"));
        this.action = InteractAction.valueOf(event.getField("action", "ATTACK"));
    }

    public int getEntityId() {
        return entityId;
    }

    public InteractAction getAction() {
        return action;
    }

    public enum InteractAction {
        INTERACT, ATTACK, INTERACT_AT
    }
}
