package me.frep.vulcan.spigot.check.impl.movement.jesus;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Jesus", type = 'B', complexType = "Motion", description = "Invalid Y-change in water.")
public class JesusB extends AbstractCheck {

    private final static String[] debugStrings;

    // decodes the debug message parts
    static {
        String[] tempArray = {"", ""};
        int tempIndex = 0;
        String string = "";
        int stringLength = "".length();
        char partLength = '\u0007';
        int index = -1;
        final int keyAsChar = 123;
        while (stringLength > 0) {
            char[] strChars = string.substring(++index, index + partLength).toCharArray();
            int counter = 0;
            do {
                strChars[counter] = (char)(strChars[counter] ^ keyAsChar ^ switch (counter % 7) {
                    case 0 -> 'H';
                    case 1 -> '\u000f';
                    case 2 -> '\u0012';
                    case 3 -> '4';
                    case 4 -> '~';
                    case 5 -> 'P';
                    default -> '0';
                });
                counter++;
            } while (counter < strChars.length);
            tempArray[tempIndex++] = new String(strChars).intern();
            if ((index += partLength) < stringLength) {
                partLength = string.charAt(index);
                continue;
            }
            break;
        }
        debugStrings = tempArray;
    }

    public JesusB(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent packetEvent = (PacketEvent) args[0];
        long key = (Long) args[1];
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long packetKey = key ^ 0x318704664c15L;
        if (!this.isFlyingPacket(new Object[]{packetEvent, packetKey})) {
            return;
        }
        double deltaY = this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        boolean inWater = data.getPositionProcessor(new Object[0]).isInWater(new Object[0]);
        if (data.getPositionProcessor(new Object[0]).getY(new Object[0]) > 250.0) {
            return;
        }
        ExemptType[] exemptTypes = {ExemptType.LILY_PAD, ExemptType.STAIRS, ExemptType.SLAB, ExemptType.CAMPFIRE,
                ExemptType.CARPET, ExemptType.END_ROD, ExemptType.FENCE, ExemptType.BOAT, ExemptType.FLOWER_POT,
                ExemptType.CANCELLED_PLACE, ExemptType.CHAIN, ExemptType.SNOW, ExemptType.SWIMMING_JESUS,
                ExemptType.BED, ExemptType.TRAPDOOR, ExemptType.BOAT, ExemptType.FULLY_SUBMERGED,
                ExemptType.BUBBLE_COLUMN, ExemptType.VELOCITY, ExemptType.DEPTH_STRIDER, ExemptType.DOLPHINS_GRACE,
                ExemptType.SEA_PICKLE, ExemptType.SWIMMING_ON_OLD_VERSION, ExemptType.SPECTATOR, ExemptType.SOUL_SAND,
                ExemptType.NOT_MOVING, ExemptType.NEAR_SOLID, ExemptType.CHUNK, ExemptType.SKULL,
                ExemptType.CLIMBABLE, ExemptType.HAPPY_GHAST, ExemptType.SCAFFOLDING, ExemptType.SLOW_FALLING};
        boolean exempt = isExempt(new Object[]{exemptTypes, exemptKey})
                || data.getPositionProcessor(new Object[0]).isTouchingGround(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearKelp(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSeagrass(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearWaterlogged(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearLava(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearIce(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearPowderSnow(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearHoney(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearWeb(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearDripleaf(new Object[0])
                || data.getPositionProcessor(new Object[0]).getTicksSinceTeleport(new Object[0]) < 20;

        double limit = 0.11;
        // a recent boost allows more horizontal movement
        if (data.getPositionProcessor(new Object[0]).getSinceBoostTicks(new Object[0]) < 10) {
            limit += 0.05;
        }
        if (!inWater) {
            return;
        }
        if (exempt) {
            return;
        }

        if (Math.abs(deltaY) < 0.015 && deltaXZ > limit) {
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                String debug = debugStrings[0] + deltaY + debugStrings[1] + deltaXZ;
                fail(new Object[]{failKey, debug});
                this.data.getSetbackProcessor(new Object[0]).setPendingSetback(new Object[]{true});
            }
            return;
        }

        decreaseBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
