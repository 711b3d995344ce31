/*
 * Flags a held-item-change packet that selects the same slot as the previous one. lastSlot is
 * per-instance state: it starts at -1 and is updated after every packet that passes the filter,
 * whatever the key. The slot comes from PlayerData's held-item wrapper. Message pieces are decoded
 * once at class load by decodeAll and decode, the same chunked XOR scheme as the steer check but
 * with mask 33 and its own salt table.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'G', complexType = "Hotbar", description = "Invalid HeldItemSlot packet.")
public class BadPacketsG extends AbstractCheck {
    /**
     * The first chunk is 5 characters, and the second chunk's length is read from the packed
     * literal.
     */
    private static final String[] slotParts = decodeAll("", 5, 2);
    /**
     * Starts at -1, so a first packet selecting slot 0 or above cannot match.
     */
    private int lastSlot = -1;

    public BadPacketsG(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];

        long failKey = key ^ 0x18c56fb2e5d0L;
        long heldItemKey = key ^ 0x607e1d8619c3L;

        // When the flow flag reports a bypass, every packet is handled as a held-item change.
        if (!BadPacketsFlags.isFlowBypassed() && !isHeldItemChange(new Object[]{event, heldItemKey}))
            return;

        int slot = data.getHeldItemChangeWrapper(new Object[0]).getSlot();

        // Example: slot 3 followed by slot 3 again fails on the second packet, with both values 3
        // in the message. Slot 3 followed by 4 passes. Keys of zero or below never fail.
        if (key > 0 && slot == lastSlot)
            fail(new Object[]{failKey, slotParts[0] + slot + slotParts[1] + lastSlot});

        // Updated even when no failure is raised, so each packet is compared only with the one
        // just before it.
        lastSlot = slot;
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    // Splits a packed literal into chunks; each chunk after the first is preceded by its length
    private static String[] decodeAll(String packed, int firstLength, int count) {
        String[] parts = new String[count];
        // An empty packed literal gives count empty strings and skips decoding.
        if (packed.isEmpty()) return java.util.Collections.nCopies(count, "").toArray(parts);
        int part = 0;
        int length = firstLength;
        // Starts at -1 so the first chunk begins at 0. Each later chunk begins one past its length
        // character.
        int position = -1;
        while (true) {
            position++;
            parts[part++] = decode(packed.substring(position, position + length));
            position += length;
            // The packed text must hold no more than count chunks, or the next store overruns
            // parts.
            if (position >= packed.length())
                return parts;
            // The length is the character's numeric code, not a digit.
            length = packed.charAt(position);
        }
    }

    // XOR-decodes one chunk; the first character is always decoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // The body runs before the test, so a zero-length chunk throws
        // ArrayIndexOutOfBoundsException.
        do {
            chars[index] ^= 33 ^ salt(index);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int salt(int index) {
        // The salt depends only on index modulo 7.
        switch (index % 7) {
            case 0:
                return 122;
            case 1:
                return 124;
            case 2:
                return 88;
            case 3:
                return 28;
            case 4:
                return 84;
            case 5:
                return 122;
            default:
                return 70;
        }
    }
}
