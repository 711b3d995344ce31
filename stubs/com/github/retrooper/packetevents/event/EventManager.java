// Stand-in for packetevents' EventManager: registers packet listeners and hands each packet event to them.
package com.github.retrooper.packetevents.event;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    private final List<PacketListenerCommon> listeners = new ArrayList<>();

    public PacketListenerCommon registerListener(PacketListenerCommon listener) {
        listeners.add(listener);
        return listener;
    }

    public void callEvent(PacketEvent event) {
        // Listeners run in registration order here, whereas packetevents orders them by priority.
        for (PacketListenerCommon listener : listeners) {
            if (event instanceof PacketReceiveEvent)
                listener.onPacketReceive((PacketReceiveEvent) event);
            else if (event instanceof PacketSendEvent)
                listener.onPacketSend((PacketSendEvent) event);
        }
    }
}
