package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'Y', complexType = "Rotation", description = "Generic rotation analysis heuristic.")
public class AimY extends AbstractCheck {
    private static boolean enabled;
    private static final String[] STRINGS;

    public AimY(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final PacketEvent event = (PacketEvent) args[0];
        final long key = (long) args[1];
        final long rotationKey = key ^ 0x7ECB68EBDC53L;
        final long exemptKey = key ^ 0x526B686CF961L;
        final long failKey = key ^ 0x18C56FB2E5D0L;
        if (!this.isRotation(new Object[] { event, rotationKey })) {
            return;
        }
        if (this.getHitTicks(new Object[0]) >= 3) {
            return;
        }
        if (this.shouldSkip(new Object[0])) {
            return;
        }
        final float lastDeltaYaw = this.data.getRotationProcessor(new Object[0]).getLastDeltaYaw(new Object[0]);
        final float yawDifference = Math.abs(this.data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]) - lastDeltaYaw);
        final double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final boolean exempt = this.isExempt(new Object[] { new ExemptType[] { ExemptType.TELEPORT, ExemptType.DEATH, ExemptType.WORLD_CHANGE }, exemptKey })
                || this.data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 20;
        if (exempt) {
            return;
        }
        if (deltaXZ > 0.6 && yawDifference > 20.0F && deltaXZ < 10.0) {
            final String info = STRINGS[1] + yawDifference + STRINGS[0] + deltaXZ;
            this.fail(new Object[] { failKey, info });
        }
    }

    @Override
    public void handleEvent(final Object[] args) {
    }

    public static void setEnabled(final boolean value) {
        AimY.enabled = value;
    }

    public static boolean isEnabled() {
        return AimY.enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    static {
        // Decodes the text fragments used in the failure info.
        final String[] strings = {"", ""};
        int count = 0;
        setEnabled(true);
        final String encoded = "";
        final int encodedLength = encoded.length();
        char chunkLength = '\u0006';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (26 ^ mask));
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
