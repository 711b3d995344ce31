/*
 * Rotation deviation heuristic: reads the yaw and pitch deviation and a deviation streak from the
 * rotation processor. Depending on AimY's mode and the sign of the key, it either fills a buffer
 * that must exceed maxBuffer before failing or fails directly. In standard mode it only looks at
 * rotation packets and needs fewer than 3 hit ticks. With a non-negative key, cinematic-exempt
 * rotations drain the buffer instead of filling it. Each failure message carries the streak and
 * both deviations between labels from the table built at class load.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'W', complexType = "Analysis", description = "Generic rotation analysis heuristic.")
public class AimW extends AbstractCheck {

    public AimW(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];

        // Made per call by xor from the incoming key, with the same constants AimU uses for its
        // rotation and fail values.
        long rotationKey = key ^ 0x7ecb68ebdc53L;
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;

        // Standard mode needs a rotation packet and replaces state with the hit tick count.
        // Otherwise state stays 0 or 1, so the next test never returns.
        boolean standardMode = AimY.isEnabled();

        int state = isRotation(new Object[]{event, rotationKey}) ? 1 : 0;
        if (standardMode) {
            if (state == 0) {
                return;
            }
            state = getHitTicks(new Object[0]);
        }

        if (state >= 3) {
            return;
        }

        // Read fresh from the rotation processor on each call. The streak may be negative, which
        // the first verdict branch relies on.
        float yawDeviation = this.data.getRotationProcessor(new Object[0]).getYawDeviation(new Object[0]);
        float pitchDeviation = data.getRotationProcessor(new Object[0]).getPitchDeviation(new Object[0]);
        int deviationStreak = data.getRotationProcessor(new Object[0]).getDeviationStreak(new Object[0]);
        // Checked before the verdict but only consulted in the standard path with a non-negative
        // key.
        boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.CINEMATIC}, exemptKey});

        int verdict;
        // Example: streak -12 with yaw deviation 1.4 and pitch deviation 1.3 gives verdict 1;
        // streak -10 gives 0 because the bound is strict.
        if (key > 0L && standardMode) {
            verdict = deviationStreak < -10 && yawDeviation > 1.25F && pitchDeviation > 1.25F ? 1 : 0;
        } else if (key <= 0L && standardMode) {
            verdict = deviationStreak > 0 ? 1 : 0;
        } else {
            // Outside standard mode the raw streak is the verdict, so any positive streak leads to
            // a failure further down.
            verdict = deviationStreak;
        }

        // Here the verdict is inverted. A miss drains the buffer and returns, and a hit becomes 0
        // only when the rotation is not cinematic-exempt.
        if (key >= 0L && standardMode) {
            if (verdict == 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            verdict = exempt ? 1 : 0;
        }

        // In standard mode a nonzero verdict drains the buffer. With a non-negative key a zero
        // verdict fills it and fails only once the new value exceeds maxBuffer. A negative key
        // fails without buffering.
        if (standardMode) {
            if (verdict != 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            if (key >= 0L && !(increaseBuffer(new Object[0]) > maxBuffer)) {
                return;
            }
        } else if (verdict <= 0) {
            return;
        }

        // The labels come from the decoded table and are used in the order 2, 0, 1.
        String info = strings[2] + deviationStreak + strings[0] + yawDeviation + strings[1] + pitchDeviation;
        fail(new Object[]{failKey, info});

        // Outside standard mode, the buffer is drained after each failure when the key is
        // non-negative.
        if (key >= 0L && !standardMode) {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    /**
     * Built once during class initialisation.
     */
    private static final String[] strings = decryptStrings();

    // decodes length-prefixed chunks, each char xored with a rotating key; an empty literal leaves empty strings
    private static String[] decryptStrings() {
        String[] result = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        if (length == 0) return new String[]{"", "", ""};
        // Length of the first chunk; later lengths are read from the prefix char before each
        // chunk.
        char chunkLength = 10;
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
                        ch = 119;
                        break;
                    case 1:
                        ch = 15;
                        break;
                    case 2:
                        ch = 7;
                        break;
                    case 3:
                        ch = 30;
                        break;
                    case 4:
                        ch = 5;
                        break;
                    case 5:
                        ch = 106;
                        break;
                    default:
                        ch = 55;
                }

                // The xor mask for each char combines the fixed value with one of seven values
                // chosen by position.
                chars[index] = (char) (chars[index] ^ (81 ^ ch));
                index++;
            } while (index < chars.length);

            result[count++] = new String(chars).intern();
            // Ends once the offset passes the literal's end. Otherwise the char there is the next
            // chunk length, which the increment at the loop top skips.
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
            } else {
                return result;
            }
        }
    }
}
