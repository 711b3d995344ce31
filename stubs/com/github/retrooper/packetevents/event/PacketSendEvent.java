// Stand-in for packetevents' PacketSendEvent: a packet the server sends.
package com.github.retrooper.packetevents.event;

import java.util.Map;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.User;

public class PacketSendEvent extends ProtocolPacketEvent {
    /**
     * Fields arrive as strings here, not a packet buffer.
     */
    public PacketSendEvent(User user, Object player, PacketTypeCommon packetType, Map<String, String> fields) {
        super(user, player, packetType, fields);
    }
}
