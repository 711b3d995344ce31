// Stand-in for packetevents' PacketReceiveEvent: a packet the client sent.
package com.github.retrooper.packetevents.event;

import java.util.Map;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.User;

public class PacketReceiveEvent extends ProtocolPacketEvent {
    /**
     * Fields arrive as strings here, not a packet buffer.
     */
    public PacketReceiveEvent(User user, Object player, PacketTypeCommon packetType, Map<String, String> fields) {
        super(user, player, packetType, fields);
    }
}
