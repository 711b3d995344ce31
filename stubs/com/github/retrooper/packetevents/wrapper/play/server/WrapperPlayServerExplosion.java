// Stand-in for packetevents' WrapperPlayServerExplosion: an explosion and the knockback it gives the
// receiving player (fields x y z).
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.util.Vector3d;

public class WrapperPlayServerExplosion {
    private final Vector3d knockback;

    public WrapperPlayServerExplosion(PacketSendEvent event) {
        knockback = vector(event);
    }

    public Vector3d getKnockback() {
        return knockback;
    }

    /** Stand-in only: the vector in the packet's x, y, z fields (0 where missing). */
    static Vector3d vector(PacketSendEvent event) {
        return new Vector3d(Double.parseDouble(event.getField("x", "0")), Double.parseDouble(event.getField("y", "0")),
                Double.parseDouble(event.getField("z", "0")));
    }
}
