package me.frep.vulcan.spigot.check.impl.movement.jump;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Settings;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.MotionValues;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Jump", type = 'A', complexType = "Motion", description = "Invalid jump motion.")
public class JumpA extends AbstractCheck {

    private static final String[] STRINGS;

    static {
        // Decodes the XOR-encoded message fragments, chunk by chunk.
        String[] decoded = {"", "", ""};
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0007';
        int offset = -1;
        while (length > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (54 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    public JumpA(PlayerData data) {
        super(data);
    }

    /**
     * Handle all packets as called by the AbstractCheck.
     */
    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (Long) args[1];
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long packetKey = key ^ 0x318704664c15L;
        long groundKey = key ^ 0x5a21e9cd358dL;

        if (!isFlyingPacket(new Object[]{event, packetKey})) return;
        if (isBypassing(new Object[0])
                || data.getActionProcessor(new Object[0]).isInVehicle(new Object[0])
                || data.getPositionProcessor(new Object[0]).getTicksSinceTeleport(new Object[0]) < 30) {
            return;
        }

        int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);

        if ((airTicks == 6 && deltaY < 0.033) || (airTicks == 7 && deltaY < 0.033)) return;

        // only vanilla jump strength and gravity are checked
        if (data.getActionProcessor(new Object[0]).getJumpStrength(new Object[0]) != 0.42
                || data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 20
                || data.getActionProcessor(new Object[0]).getTicksSinceRespawn(new Object[0]) < 20
                || data.getActionProcessor(new Object[0]).getGravity(new Object[0]) != 0.08
                || airTicks >= 9
                || airTicks <= 0) return;

        double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        boolean nearGround = data.getPositionProcessor(new Object[0]).isNearGround(new Object[]{groundKey});

        // a motion close to a known jump value is accepted
        if (Settings.checkJumpValues && deltaXZ < 0.15 && nearGround) {
            for (double value : MotionValues.jumpMotions) {
                if (Math.abs(deltaY) > 0.0 && Math.abs(deltaY - value) < 0.01) return;
            }
        }

        double expected = MotionValues.expectedMotions.get(airTicks)
                + data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) * 0.1F;
        double difference = Math.abs(deltaY - expected);

        // shortly after joining, players still close to the join position are ignored
        if (System.currentTimeMillis() - data.getJoinTime() < 30000L) {
            double deltaX = data.getPositionProcessor(new Object[0]).getX(new Object[0])
                    - data.getPositionProcessor(new Object[0]).getJoinX(new Object[0]);
            double deltaYJoin = data.getPositionProcessor(new Object[0]).getY(new Object[0])
                    - data.getPositionProcessor(new Object[0]).getJoinY(new Object[0]);
            double deltaZ = data.getPositionProcessor(new Object[0]).getZ(new Object[0])
                    - data.getPositionProcessor(new Object[0]).getJoinZ(new Object[0]);
            double distance = MathUtil.magnitude(new Object[]{deltaX, deltaYJoin, deltaZ});
            if (distance < 4.0) return;
        }

        boolean recentVelocity = data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 20;
        boolean recentWorldChange = data.getActionProcessor(new Object[0]).getTicksSinceWorldChange(new Object[0]) < 20;

        ExemptType[] types = {ExemptType.VELOCITY,
                ExemptType.COLLIDING_VERTICALLY,
                ExemptType.HOPPER, ExemptType.SLIME,
                ExemptType.SCAFFOLDING, ExemptType.BOAT,
                ExemptType.TRAPDOOR, ExemptType.STAIRS,
                ExemptType.SHULKER, ExemptType.FLIGHT,
                ExemptType.CREATIVE, ExemptType.SLAB,
                ExemptType.ILLEGAL_BLOCK,
                ExemptType.JUMP_BOOST_RAN_OUT,
                ExemptType.FENCE, ExemptType.JUMP_BOOST,
                ExemptType.HONEY, ExemptType.FISHING_ROD,
                ExemptType.WEB, ExemptType.FULLY_STUCK,
                ExemptType.SHULKER_BOX,
                ExemptType.VEHICLE, ExemptType.BED,
                ExemptType.SEA_PICKLE, ExemptType.CHAIN,
                ExemptType.SLEEPING,
                ExemptType.CANCELLED_BREAK,
                ExemptType.ANVIL, ExemptType.PISTON,
                ExemptType.TURTLE_EGG, ExemptType.DOOR,
                ExemptType.DEATH,
                ExemptType.PARTIALLY_STUCK,
                ExemptType.WALL, ExemptType.PLACED_WEB,
                ExemptType.BUBBLE_COLUMN,
                ExemptType.FROZEN, ExemptType.KELP,
                ExemptType.SNOW, ExemptType.BLOCK_BREAK,
                ExemptType.SWEET_BERRIES,
                ExemptType.EMPTIED_BUCKET,
                ExemptType.CONDUIT, ExemptType.FARMLAND,
                ExemptType.LENIENT_SCAFFOLDING,
                ExemptType.ATTACK_DAMAGE,
                ExemptType.SEAGRASS, ExemptType.DRIPSTONE,
                ExemptType.WATERLOGGED, ExemptType.CHEST,
                ExemptType.SOUL_SAND,
                ExemptType.GLITCHED_BLOCKS_ABOVE,
                ExemptType.POWDER_SNOW, ExemptType.SIGN,
                ExemptType.SEA_PICKLE,
                ExemptType.PACKET_EXPLOSION};

        boolean exempt = isExempt(new Object[]{types, exemptKey})
                || data.getPositionProcessor(new Object[0]).isNearHopper(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearScaffolding(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearBoat(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearTrapdoor(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearStairs(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearShulker(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearLiquid(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearClimbable(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearSlab(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearIllegalBlock(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearIce(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearFence(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearWeb(new Object[0])
                || data.getPositionProcessor(new Object[0]).isNearHoney(new Object[0]);

        boolean placing = !data.getActionProcessor(new Object[0]).isSneaking(new Object[0])
                && isExempt(new Object[]{new ExemptType[]{ExemptType.BLOCK_PLACE}, exemptKey});

        boolean invalid = deltaY > 0.0 && difference > 1e-10;

        if (!invalid || exempt || recentVelocity || recentWorldChange || placing) {
            decreaseBuffer(new Object[0]);
            return;
        }

        if (increaseBuffer(new Object[0]) > maxBuffer || difference > 0.5) {
            String info = STRINGS[0] + deltaY + STRINGS[2] + airTicks + STRINGS[1] + difference;
            fail(new Object[]{failKey, info});
        }
    }

    /**
     * Handles Bukkit events; this check does nothing with them.
     */
    @Override
    public void handleEvent(Object[] args) {
    }
}
