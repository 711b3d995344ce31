/*
 * Checks rotation packets that arrive shortly after a hit for a sensitivity above 205 together
 * with yaw and pitch modifiers both above 1.25, unless the cinematic or spectator exemptions
 * apply. A matching packet raises a buffer, and a failure carrying the three values is reported
 * once the buffer exceeds maxBuffer. A non-matching packet decays the buffer instead. The static
 * initializer builds the text fragments that are joined into the failure info.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'X', complexType = "Analysis", description = "Generic rotation analysis heuristic.")
public class AimX extends AbstractCheck {

    private static final String[] STRINGS;

    public AimX(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final PacketEvent event = (PacketEvent) args[0];
        final long key = (long) args[1];
        // The incoming key is XORed with a different constant for each of the three inherited
        // calls, so each call gets its own key.
        final long rotationKey = key ^ 0x7ECB68EBDC53L;
        final long exemptKey = key ^ 0x526B686CF961L;
        final long failKey = key ^ 0x18C56FB2E5D0L;
        if (!this.isRotation(new Object[] { event, rotationKey })) {
            return;
        }
        // Handling stops once getHitTicks reaches 3, so only values 0 to 2 continue.
        if (this.getHitTicks(new Object[0]) >= 3) {
            return;
        }
        final float yawModifier = this.data.getRotationProcessor(new Object[0]).getYawModifier(new Object[0]);
        final float pitchModifier = this.data.getRotationProcessor(new Object[0]).getPitchModifier(new Object[0]);
        final int sensitivity = this.data.getRotationProcessor(new Object[0]).getSensitivity(new Object[0]);
        final boolean exempt = this.isExempt(new Object[] { new ExemptType[] { ExemptType.CINEMATIC, ExemptType.SPECTATOR }, exemptKey });
        // All comparisons are strict, so with modifiers of 1.3, a sensitivity of 210 matches but
        // 205 goes to the decay branch.
        if (sensitivity > 205 && yawModifier > 1.25F && pitchModifier > 1.25F && !exempt) {
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                // The fragments are joined in the order 1, 0, 2, each placed before the value it
                // labels.
                final String info = STRINGS[1] + sensitivity + STRINGS[0] + yawModifier + STRINGS[2] + pitchModifier;
                this.fail(new Object[] { failKey, info });
            }
        } else {
            // An exempt packet also decays the buffer, even when the values would otherwise match.
            this.decayBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
    }

    static {
        // Decodes the text fragments used in the failure info.
        final String[] strings = {"", "", ""};
        int count = 0;
        final String encoded = "";
        final int encodedLength = encoded.length();
        // The first chunk is 10 characters long; each later chunk length is read from the
        // character that follows the previous chunk.
        char chunkLength = '\n';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                // Each character is XORed with 119 ^ mask, and the mask cycles with the index
                // modulo 7.
                chars[index] = (char) (chars[index] ^ (119 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        STRINGS = strings;
    }
}
