// Stand-in for packetevents' PacketEvents entry point: hands out the one API object.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

public final class PacketEvents {
    /**
     * Created at class load here, while packetevents leaves it null until setAPI is called.
     */
    private static PacketEventsAPI api = new PacketEventsAPI();

    private PacketEvents() {
    }

    public static PacketEventsAPI getAPI() {
        return api;
    }

    public static void setAPI(PacketEventsAPI api) {
        PacketEvents.api = api;
    }

    public static class PacketEventsAPI {
        private final EventManager eventManager = new EventManager();

        public EventManager getEventManager() {
            return eventManager;
        }
    }
}
