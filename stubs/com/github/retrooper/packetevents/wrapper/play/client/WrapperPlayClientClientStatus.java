// Stand-in for packetevents' WrapperPlayClientClientStatus: a respawn or statistics request.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;

public class WrapperPlayClientClientStatus {
    private final Action action;

    /**
     * Reads the named field, not packet bytes; when absent, PERFORM_RESPAWN.
     */
    public WrapperPlayClientClientStatus(PacketReceiveEvent event) {
        this.action = Action.valueOf(event.getField("action", "PERFORM_RESPAWN"));
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        PERFORM_RESPAWN, REQUEST_STATS
    }
}
