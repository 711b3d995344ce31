// Stand-in for packetevents' WrapperPlayClientVehicleMove: where the client moved the vehicle it rides.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.util.Vector3d;

public class WrapperPlayClientVehicleMove {
    private final Vector3d position;

    /**
     * Missing x, y or z fields give 0; the packetevents wrapper also carries rotation.
     */
    public WrapperPlayClientVehicleMove(PacketReceiveEvent event) {
        this.position = new Vector3d(Double.parseDouble(event.getField("x", "0")),
                Double.parseDouble(event.getField("y", "0")), Double.parseDouble(event.getField("z", "0")));
    }

    public Vector3d getPosition() {
        return position;
    }
}
