// Stand-in for packetevents' PacketEvent: the base of every packet event.
package com.github.retrooper.packetevents.event;

public abstract class PacketEvent {
}
