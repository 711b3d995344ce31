package me.frep.vulcan.spigot.check.impl.combat.criticals;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Criticals", type = 'A', complexType = "Ground", description = "Tried to hit Critical hit on ground.")
public class CriticalsA extends AbstractCheck {
    private static final String[] MESSAGE_PARTS;

    // Decodes the text fragments of the violation info.
    static {
        String[] decoded = {"", ""};
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (58 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        MESSAGE_PARTS = decoded;
    }

    public CriticalsA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (Long) args[1];
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long attackKey = key ^ 0x2cf8085084e7L;
        if (!this.isUseEntity(new Object[]{event, attackKey}) || this.getHitTicks(new Object[0]) >= 2) {
            return;
        }
        double deltaY = Math.abs(data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]));
        // Offset of the Y position from the 1/64 block grid
        double offset = data.getPositionProcessor(new Object[0]).getY(new Object[0]) % 0.015625D;
        boolean exempt = this.isExempt(new Object[]{new ExemptType[]{ExemptType.LIQUID, ExemptType.TRAPDOOR,
                ExemptType.COLLIDING_VERTICALLY, ExemptType.TELEPORT, ExemptType.BOAT, ExemptType.TELEPORT,
                ExemptType.WEB, ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.ELYTRA,
                ExemptType.SERVER_POSITION, ExemptType.CARPET, ExemptType.VEHICLE, ExemptType.FARMLAND,
                ExemptType.GLIDING, ExemptType.SLAB}, exemptKey})
                || data.getPositionProcessor(new Object[0]).isNearStairs(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSnow(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearCeiling(new Object[0]);
        if (Math.abs(deltaY - 7.504558659832128E-4D) < 1.0E-7D) {
            return;
        }
        boolean invalid = deltaY < 0.001D && deltaY > 0.0D && offset < 1.0E-5D || deltaY == 0.0625D;
        if (invalid && !exempt) {
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                this.fail(new Object[]{failKey, MESSAGE_PARTS[0] + deltaY + MESSAGE_PARTS[1] + offset});
            }
        } else {
            this.decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
