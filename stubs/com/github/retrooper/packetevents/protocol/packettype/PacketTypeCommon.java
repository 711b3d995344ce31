// Stand-in for packetevents' PacketTypeCommon: what every packet type is.
package com.github.retrooper.packetevents.protocol.packettype;

public interface PacketTypeCommon {
    String getName();
}
