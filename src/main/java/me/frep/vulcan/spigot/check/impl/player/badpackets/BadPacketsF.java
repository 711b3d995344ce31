/*
 * Flags steer-vehicle packets whose forward or sideways input is out of range. handlePacket reads
 * the flow flag first and drops packets that isSteerVehicle rejects. It builds a fresh steer
 * wrapper from the event and fails with both input values. The message text comes from steerParts,
 * which decodeAll fills at class load by splitting one packed literal into chunks and XOR-decoding
 * each chunk with a seven-entry salt table.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientSteerVehicle;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'F', complexType = "Steer Vehicle", description = "Invalid Steer Vehicle packet.")
public class BadPacketsF extends AbstractCheck {
    /**
     * Two message pieces: the first chunk is 8 characters, and the second chunk's length is read
     * from the packed literal.
     */
    private static final String[] steerParts = decodeAll("", 8, 2);

    public BadPacketsF(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];

        long failKey = key ^ 0x18c56fb2e5d0L;
        long steerKey = key ^ 0x2fc161d40b40L;

        boolean flowEnabled = BadPacketsFlags.isFlowEnabled();

        // Unlike the other helper calls, isSteerVehicle takes the key first and the event second.
        if (!isSteerVehicle(new Object[]{steerKey, event}))
            return;

        // The cast throws ClassCastException if the event is not a PacketReceiveEvent.
        WrapperPlayClientSteerVehicle steerVehicle = new WrapperPlayClientSteerVehicle((PacketReceiveEvent) event);

        float forward = steerVehicle.getForward();
        float sideways = steerVehicle.getSideways();

        // With the flow flag on, either input above 0.98 in magnitude fails, e.g. forward 1.0.
        // With it off, only forward is tested, and any magnitude other than exactly 0.98 fails.
        boolean invalid = flowEnabled
                ? Math.abs(forward) > 0.98f || Math.abs(sideways) > 0.98f
                : Math.abs(forward) != 0.98f;

        // Keys below zero never fail.
        if (key >= 0 && invalid)
            fail(new Object[]{failKey, steerParts[0] + forward + steerParts[1] + sideways});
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
        // Starts at -1 so the first increment lands on 0. Later increments step past the length
        // character in front of each chunk.
        int position = -1;
        while (true) {
            position++;
            // Example with firstLength 8: chunk one is characters 0 to 7, and position becomes 8.
            // The character at 8 gives the next length n, so the next chunk is characters 9 to
            // 8+n.
            parts[part++] = decode(packed.substring(position, position + length));
            position += length;
            // The packed text must hold no more than count chunks, or the next store throws
            // ArrayIndexOutOfBoundsException.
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
            // The mask is 74 XOR the index salt, so the pattern repeats every seven characters.
            chars[index] ^= 74 ^ salt(index);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int salt(int index) {
        switch (index % 7) {
            case 0:
                return 97;
            case 1:
                return 110;
            case 2:
                return 88;
            case 3:
                return 123;
            case 4:
                return 122;
            case 5:
                return 118;
            default:
                return 90;
        }
    }
}
