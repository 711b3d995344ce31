// Stand-in for packetevents' PacketListenerAbstract: the base class of a packet listener.
package com.github.retrooper.packetevents.event;

public abstract class PacketListenerAbstract extends PacketListenerCommon {
}
