/*
 * Flags rotations whose yaw or pitch change leaves a specific remainder against the smallest turn
 * step implied by the client's mouse sensitivity. handlePacket first passes through gates: whether
 * the packet is a rotation, the hit tick count and whether the sensitivity is valid. AimY's mode
 * and the sign of the key decide which gates apply. It then computes the step and the remainders
 * and calls fail with them. decryptStrings fills the label table for the failure message once, at
 * class load.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'U', complexType = "GCD Flaw", description = "GCD bypass.")
public class AimU extends AbstractCheck {

    public AimU(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];

        // Each helper call gets its own value, made from the incoming key by xor and passed on
        // unchanged to isRotation, hasValidSensitivity and fail.
        long rotationKey = key ^ 0x7ecb68ebdc53L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long sensitivityKey = key ^ 0xefe5322a274L;

        // In alternate mode the rotation test result itself becomes state. Otherwise a packet that
        // is not a rotation returns at once, and state is replaced by the hit tick count.
        boolean alternateMode = AimY.isDisabled();

        int state = isRotation(new Object[]{event, rotationKey}) ? 1 : 0;
        if (!alternateMode) {
            if (state == 0) {
                return;
            }
            state = getHitTicks(new Object[0]);
        }

        if (key <= 0L || !alternateMode) {
            // With a positive key the hit tick count must be under 3. With a non-positive key the
            // limit is 1 in alternate mode, so only a packet that is not a rotation passes.
            // Outside alternate mode the limit is 0, so any non-negative state returns.
            int limit = key > 0L ? 3 : (alternateMode ? 1 : 0);
            if (state >= limit) {
                return;
            }
            // This block is skipped only for a positive key in alternate mode, where state keeps
            // the rotation test result.
            state = data.getRotationProcessor(new Object[0]).hasValidSensitivity(new Object[]{sensitivityKey}) ? 1 : 0;
        }

        if (state == 0) {
            return;
        }

        // smallest rotation step the client can produce with its sensitivity
        float factor = data.getRotationProcessor(new Object[0]).getSensitivity(new Object[0]) * 0.6f + 0.2f;
        // Example: sensitivity 0.5 gives factor 0.5 and gcd 0.5³ × 1.2 = 0.15.
        float gcd = factor * factor * factor * 1.2f;
        float deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        // Subtracting the float remainder moves each delta toward zero to a multiple of gcd,
        // because % keeps the sign of the dividend.
        float snappedYaw = deltaYaw - deltaYaw % gcd;
        float snappedPitch = deltaPitch - deltaPitch % gcd;
        // The absolute remainder therefore lies in [0, gcd). With gcd 0.15, a yaw delta of 0.46
        // leaves about 0.01.
        float yawRemainder = Math.abs(deltaYaw - snappedYaw);
        float pitchRemainder = Math.abs(deltaPitch - snappedPitch);

        // Fails when the yaw remainder equals 0.01F exactly. It also fails when the pitch
        // remainder does, but only with a positive key outside alternate mode. Float equality
        // means a remainder that is merely close does not match.
        if (yawRemainder != 0.01F && (key <= 0L || alternateMode || pitchRemainder != 0.01F)) {
            return;
        }

        // The message joins two decoded labels with both remainders.
        String info = strings[1] + yawRemainder + strings[0] + pitchRemainder;
        fail(new Object[]{failKey, info});
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    /**
     * Built once during class initialisation, before any packet is handled.
     */
    private static final String[] strings = decryptStrings();

    // decodes length-prefixed chunks, each char xored with a rotating key; an empty literal leaves empty strings
    private static String[] decryptStrings() {
        String[] result = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        if (length == 0) return new String[]{"", ""};
        // The first chunk's length is fixed here; each later chunk's length is read from the char
        // just before it.
        char chunkLength = 11;
        // Starts at -1 because the loop increments before reading, which moves it to the first
        // chunk start and later past each length char.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // a chunk is always decoded at least once
            do {
                int ch;
                switch (index % 7) {
                    case 0:
                        ch = 31;
                        break;
                    case 1:
                        ch = 23;
                        break;
                    case 2:
                        ch = 14;
                        break;
                    case 3:
                        ch = 12;
                        break;
                    case 4:
                        ch = 74;
                        break;
                    case 5:
                        ch = 85;
                        break;
                    default:
                        ch = 37;
                }

                // Each char is xored with the fixed value combined with one of seven rotating
                // values chosen by its position in the chunk.
                chars[index] = (char) (chars[index] ^ (123 ^ ch));
                index++;
            } while (index < chars.length);

            result[count++] = new String(chars).intern();
            // Stops once the offset reaches the end of the literal; otherwise the char at that
            // offset is the next chunk length.
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
            } else {
                return result;
            }
        }
    }
}
