// Stand-in for packetevents' WrapperPlayClientPlayerDigging: a dig action on a block.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;

public class WrapperPlayClientPlayerDigging {
    private final DiggingAction action;

    /**
     * A missing action gives START_DIGGING; no block position or face is kept, unlike
     * packetevents.
     */
    public WrapperPlayClientPlayerDigging(PacketReceiveEvent event) {
        this.action = DiggingAction.valueOf(event.getField("action", "START_DIGGING"));
    }

    public DiggingAction getAction() {
        return action;
    }

    public enum DiggingAction {
        START_DIGGING, CANCELLED_DIGGING, FINISHED_DIGGING, DROP_ITEM_STACK, DROP_ITEM, RELEASE_USE_ITEM, SWAP_ITEM_WITH_OFFHAND
    }
}
