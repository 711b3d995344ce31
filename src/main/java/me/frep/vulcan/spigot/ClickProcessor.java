package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;

/**
 * Tracks the player's clicks from the arm-animation packets.
 */
public class ClickProcessor {
    private long lastClick;
    private long delay;

    public void handle(ProtocolPacketEvent event) {
        // Only arm animations count; any other packet leaves the delay unchanged.
        if (event.getPacketType() != PacketType.Play.Client.ANIMATION)
            return;
        long now = System.currentTimeMillis();
        // lastClick starts at 0, so the first delay is the whole clock reading.
        delay = now - lastClick;
        lastClick = now;
    }

    /** Milliseconds between the last arm-animation packet and the one before it (huge after the first). */
    public long getDelay(Object... args) {
        return delay;
    }
}
