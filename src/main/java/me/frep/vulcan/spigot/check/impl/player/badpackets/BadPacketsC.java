/*
 * Flags a player whose current pitch is outside -90 to 90 degrees. handlePacket takes the packet
 * event and a long key from its argument array and derives per-call keys from that key by XOR. It
 * can limit itself to rotation packets, then reads the pitch from the player's rotation processor
 * and reports a failure that carries the pitch. handleEvent does nothing.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'C', complexType = "Pitch", description = "Impossible pitch.")
public class BadPacketsC extends AbstractCheck {

    /**
     * Decoded once at class load and put in front of the pitch in the failure message.
     */
    private static final String logPrefix = decode("");

    public BadPacketsC(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];

        // Each helper call gets its own key, made from the incoming key by XOR with a fixed
        // constant, so one incoming key always gives the same derived keys.
        long rotationKey = key ^ 0x7ecb68ebdc53L;
        long failKey = key ^ 0x18c56fb2e5d0L;

        // When the flow flag is off, every packet reaches the pitch test, not only rotation
        // packets.
        if (BadPacketsFlags.isFlowEnabled() && !isRotation(new Object[]{event, rotationKey}))
            return;

        float pitch = data.getRotationProcessor(new Object[0]).getPitch(new Object[0]);

        // Keys below zero never fail. Example: pitch -91.5 has magnitude 91.5 > 90 and fails,
        // while exactly 90 or -90 passes.
        if (key >= 0 && Math.abs(pitch) > 90.0f)
            fail(new Object[]{failKey, logPrefix + pitch});
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    // XOR-decodes an obfuscated literal; an empty one stays empty
    private static String decode(String encoded) {
        if (encoded.isEmpty()) return encoded;
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            // The mask is 24 XOR a salt chosen by index, so index 7 uses the same salt as index 0.
            chars[index] ^= 24 ^ salt(index);
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    private static int salt(int index) {
        switch (index % 7) {
            case 0:
                return 109;
            case 1:
                return 13;
            case 2:
                return 17;
            case 3:
                return 20;
            case 4:
                return 67;
            case 5:
                return 89;
            default:
                return 80;
        }
    }
}
