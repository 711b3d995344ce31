// Stand-in for packetevents' WrapperPlayClientHeldItemChange: the hotbar slot the player selects.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;

public class WrapperPlayClientHeldItemChange {
    private final int slot;

    public WrapperPlayClientHeldItemChange(PacketReceiveEvent event) {
        this.slot = Integer.parseInt(event.getField("slot", "0"));
    }

    public int getSlot() {
        return slot;
    }
}
