// Stand-in for packetevents' PacketListenerCommon: receives the packets a player sends and is sent.
package com.github.retrooper.packetevents.event;

public abstract class PacketListenerCommon {
    public void onPacketReceive(PacketReceiveEvent event) {
    }

    public void onPacketSend(PacketSendEvent event) {
    }
}
