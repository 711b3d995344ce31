/*
 * Watches each movement packet for a player who has a long hurt time, a high rotation sensitivity,
 * some ping and a large X velocity all at once, and fails the check once that pattern has lasted
 * longer than the buffer allows. Matching packets raise a shared buffer, and any other packet, or
 * a matching one that an exemption covers, lets it decay. The static block sets the flag value and
 * builds the message table used in the debug text.
 */
package me.frep.vulcan.spigot.check.impl.movement.sprint;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Sprint", type = 'A', complexType = "Angle", description = "Invalid sprint direction.")
public class SprintA extends AbstractCheck {
    /**
     * Set to 120 when the class loads; getFlagCode depends on whether it is zero.
     */
    private static int flag;
    private static final String[] messages;

    static {
        setFlag(120);
        // Decodes the packed messages: each chunk is followed by the length of the next one, the first is 7 long
        String packed = "";
        String[] decoded = {"", ""};
        int count = 0;
        int index = -1;
        int chunkLength = 7;
        while (packed.length() > 0) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                // Each char is XORed with 76 combined with a key that repeats every 7 positions.
                chars[position] = (char) (chars[position] ^ (76 ^ xorKey(position)));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= packed.length()) {
                break;
            }
            // The char after a chunk gives the next chunk's length; the index++ at the top of the
            // loop steps past it.
            chunkLength = packed.charAt(index);
        }
        messages = decoded;
    }

    public SprintA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];
        // Each base-class call below takes its own key, derived from the incoming one by XOR.
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long packetKey = key ^ 0x318704664c15L;

        if (!isFlyingPacket(new Object[]{event, packetKey})) {
            return;
        }

        if (shouldSkip(new Object[0])) {
            return;
        }
        final float sensitivity = data.getRotationProcessor(new Object[0]).getSensitivity(new Object[0]);
        int ping = data.getPlayer(new Object[0]).getPing();
        int hurtTime = data.getActionProcessor(new Object[0]).getHurtTime(new Object[0]);
        double velX = data.getVelocityProcessor(new Object[0]).getVelocityX(new Object[0]);
        // All four limits must be exceeded, e.g. hurtTime 11, sensitivity 1.6, ping 7 and velX 0.3
        // is invalid, but velX of exactly 0.25 is not.
        boolean invalid = hurtTime > 10 && sensitivity > 1.5 && ping > 6 && velX > 0.25;

        boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.RIPTIDE, ExemptType.TELEPORT, ExemptType.WORLD_CHANGE, ExemptType.JOINED, ExemptType.SERVER_POSITION, ExemptType.SWIMMING,
                ExemptType.LIQUID, ExemptType.ICE, ExemptType.SWIMMING, ExemptType.SERVER_POSITION}, exemptKey});

        if (invalid && !exempt) {
            // The buffer goes up once per invalid packet, and the check fails only when the new
            // value is above maxBuffer.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                // The second decoded message comes before the sensitivity and the first comes
                // before the hurt time.
                final String debug = messages[1] + sensitivity + messages[0] + hurtTime;

                fail(new Object[]{failKey, debug});
            }
        } else {
            decayBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] eventData) {
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getFlag() {
        return flag;
    }

    public static int getFlagCode() {
        // Gives 53 only when the flag is zero, otherwise 0.
        if (getFlag() == 0) {
            return 53;
        }
        return 0;
    }

    private static int xorKey(int position) {
        switch (position % 7) {
            case 0:
                return 86;
            case 1:
                return 122;
            case 2:
                return 70;
            case 3:
                return 82;
            case 4:
                return 55;
            case 5:
                return 2;
            default:
                return 60;
        }
    }
}
