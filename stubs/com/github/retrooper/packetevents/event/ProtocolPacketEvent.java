// Stand-in for packetevents' ProtocolPacketEvent: a packet's type, its user and player, whether a listener
// cancelled it, and (stand-in only) the packet's fields by name, which the wrappers read.
package com.github.retrooper.packetevents.event;

import java.util.Map;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.User;

public abstract class ProtocolPacketEvent extends PacketEvent {
    private final User user;
    private final Object player;
    private final PacketTypeCommon packetType;
    private final Map<String, String> fields;
    private boolean cancelled;

    protected ProtocolPacketEvent(User user, Object player, PacketTypeCommon packetType, Map<String, String> fields) {
        this.user = user;
        this.player = player;
        this.packetType = packetType;
        this.fields = fields;
    }

    public User getUser() {
        return user;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlayer() {
        return (T) player;
    }

    public PacketTypeCommon getPacketType() {
        return packetType;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** Stand-in only: a field of the packet, or the fallback when the packet does not carry it. */
    public String getField(String name, String fallback) {
        return fields.getOrDefault(name, fallback);
    }
}
