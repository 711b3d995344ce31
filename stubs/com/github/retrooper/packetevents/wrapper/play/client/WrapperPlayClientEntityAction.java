// Stand-in for packetevents' WrapperPlayClientEntityAction: sneaking, sprinting and similar state changes.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;

public class WrapperPlayClientEntityAction {
    private final Action action;

    /**
     * A missing action field gives START_SNEAKING; packetevents decodes it from the packet.
     */
    public WrapperPlayClientEntityAction(PacketReceiveEvent event) {
        this.action = Action.valueOf(event.getField("action", "START_SNEAKING"));
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        START_SNEAKING, STOP_SNEAKING, LEAVE_BED, START_SPRINTING, STOP_SPRINTING, START_FLYING_WITH_ELYTRA
    }
}
