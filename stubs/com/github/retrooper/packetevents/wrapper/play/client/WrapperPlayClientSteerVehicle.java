// Stand-in for packetevents' WrapperPlayClientSteerVehicle: the forward and sideways input while riding.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;

public class WrapperPlayClientSteerVehicle {
    private final float forward;
    private final float sideways;

    /**
     * Missing forward or sideways fields give 0; no jump or unmount input is kept.
     */
    public WrapperPlayClientSteerVehicle(PacketReceiveEvent event) {
        this.forward = Float.parseFloat(event.getField("forward", "0"));
        this.sideways = Float.parseFloat(event.getField("sideways", "0"));
    }

    public float getForward() {
        return forward;
    }

    public float getSideways() {
        return sideways;
    }
}
