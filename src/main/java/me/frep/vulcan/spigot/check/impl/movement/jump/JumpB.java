package me.frep.vulcan.spigot.check.impl.movement.jump;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Jump", type = 'B', complexType = "Height", description = "Invalid jump motion.")
public class JumpB extends AbstractCheck {
    private static final String[] strings;

    // Decodes the parts of the failure message
    static {
        String[] decoded = {"", "", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (encodedLength > 0) {
            int seed = 51;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int offset = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (limit <= offset) {
                            String value = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0007';
                                    position = -1;
                                    break;
                            }
                            seed = 47;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = buffer;
                    int at = offset;
                    while (true) {
                        char original = target[at];
                        int mask;
                        switch (offset % 7) {
                            case 0:
                                mask = 94;
                                break;
                            case 1:
                                mask = 57;
                                break;
                            case 2:
                                mask = 11;
                                break;
                            case 3:
                                mask = 51;
                                break;
                            case 4:
                                mask = 100;
                                break;
                            case 5:
                                mask = 84;
                                break;
                            default:
                                mask = 13;
                                break;
                        }
                        target[at] = (char) (original ^ (xorKey ^ mask));
                        offset++;
                        if (key != 0) {
                            ready = 1;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        at = key;
                    }
                }
            }
        }
        strings = decoded;
    }

    public JumpB(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (Long) args[1];
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long packetKey = key ^ 0x318704664c15L;

        if (!isFlyingPacket(new Object[]{event, packetKey})) {
            return;
        }
        if (isBypassing(new Object[0])) {
            return;
        }
        if (data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 30) {
            return;
        }

        double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        int airTicks = data.getPositionProcessor(new Object[0]).getClientAirTicks(new Object[0]);

        boolean modernExempt = data.getUser(new Object[0]).getClientVersion().isNewerThanOrEquals(ClientVersion.V_1_9)
                && data.getPositionProcessor(new Object[0]).getTicksSinceNearModernBlock(new Object[0]) < 40;

        boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.JOINED, ExemptType.TELEPORT,
                ExemptType.RIPTIDE, ExemptType.VEHICLE, ExemptType.HONEY, ExemptType.GLIDING, ExemptType.LEVITATION,
                ExemptType.SLAB, ExemptType.FLIGHT, ExemptType.JUMP_BOOST_RAN_OUT, ExemptType.BOAT,
                ExemptType.BUBBLE_COLUMN, ExemptType.WALL, ExemptType.CREATIVE, ExemptType.SHULKER_BOX,
                ExemptType.ANVIL, ExemptType.SLIME, ExemptType.PISTON, ExemptType.TURTLE_EGG, ExemptType.DOOR,
                ExemptType.DEATH, ExemptType.ENDER_PEARL, ExemptType.PLACED_SLIME, ExemptType.CHORUS_FRUIT,
                ExemptType.MYTHIC_MOB, ExemptType.BLOCK_BREAK, ExemptType.FISHING_ROD, ExemptType.SLEEPING,
                ExemptType.SHULKER}, exemptKey});

        if (ServerUtil.isModernServer(new Object[0])
                && data.getPositionProcessor(new Object[0]).getTicksSinceNearSpecialBlock(new Object[0]) < 250) {
            return;
        }
        if (data.getActionProcessor(new Object[0]).getJumpFactor(new Object[0]) < 0.0) {
            return;
        }
        if (data.getActionProcessor(new Object[0]).getTicksSinceRespawn(new Object[0]) < 20) {
            return;
        }

        double limit = data.getActionProcessor(new Object[0]).getJumpMotion(new Object[0]);

        // Tolerances for nearby blocks that change the jump height
        if (data.getPositionProcessor(new Object[0]).isNearStairs(new Object[0])) {
            limit += 0.1;
        }
        if (data.getPositionProcessor(new Object[0]).getTicksSinceNearBed(new Object[0]) < 10) {
            limit += 1.0;
        }
        if (data.getPositionProcessor(new Object[0]).isNearFence(new Object[0])) {
            limit += 0.2;
        }
        if (data.getPositionProcessor(new Object[0]).isNearFenceGate(new Object[0])) {
            limit += 0.2;
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.SEA_PICKLE}, exemptKey})) {
            limit += 0.20000000298023224;
        }
        if (data.getPositionProcessor(new Object[0]).isNearSnow(new Object[0])) {
            limit += 0.1;
        }
        if (data.getPositionProcessor(new Object[0]).isNearLilyPad(new Object[0])) {
            limit += 0.20000000298023224;
        }
        if (data.getPositionProcessor(new Object[0]).isNearTrapdoor(new Object[0])) {
            limit += 0.10000000149011612;
        }
        if (data.getPositionProcessor(new Object[0]).isNearChest(new Object[0])) {
            limit += 0.25;
        }
        if (data.getPositionProcessor(new Object[0]).isNearCarpet(new Object[0])) {
            limit += 0.1;
        }
        if (data.getPositionProcessor(new Object[0]).isNearHopper(new Object[0])) {
            limit += 0.1;
        }
        if (data.getPositionProcessor(new Object[0]).isNearCauldron(new Object[0])) {
            limit += 0.1;
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.SKULL}, exemptKey})) {
            limit += 0.1;
        }
        if (data.getPositionProcessor(new Object[0]).isNearScaffolding(new Object[0])) {
            limit += 0.5;
        }
        if (data.getActionProcessor(new Object[0]).getTicksSinceDamage(new Object[0]) < 20) {
            limit += 0.15000000596046448;
        }

        // Tolerances for effects that raise the jump
        if (data.getActionProcessor(new Object[0]).hasJumpBoost(new Object[0])
                && data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) > 0) {
            limit += data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) * 0.125F;
        }
        if (data.getActionProcessor(new Object[0]).hasSecondaryBoost(new Object[0])
                && data.getActionProcessor(new Object[0]).getSecondaryBoostAmplifier(new Object[0]) > 0) {
            limit += data.getActionProcessor(new Object[0]).getSecondaryBoostAmplifier(new Object[0]) * 0.125F;
        }
        if (data.getPositionProcessor(new Object[0]).getTicksSinceNearHalfBlock(new Object[0]) < 5) {
            limit += 0.125;
        }
        if (data.getActionProcessor(new Object[0]).getTicksSinceMotionChange(new Object[0]) < 20) {
            limit += Math.max(data.getActionProcessor(new Object[0]).getJumpMotion(new Object[0]),
                    data.getActionProcessor(new Object[0]).getLastJumpMotion(new Object[0]));
        }

        boolean takingVelocity = data.getVelocityProcessor(new Object[0]).isTakingVelocity(new Object[0]);
        int ticksSinceVelocity = data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]);
        boolean takingExplosion = data.getVelocityProcessor(new Object[0]).isTakingExplosion(new Object[0]);
        int ticksSinceExplosion = data.getVelocityProcessor(new Object[0]).getTicksSinceExplosion(new Object[0]);

        // Recent velocity, decayed by the ticks since it was taken
        if (takingVelocity) {
            limit += 0.1 + Math.abs(data.getVelocityProcessor(new Object[0]).getVelocityY(new Object[0]));
        } else if (ticksSinceVelocity < 40 && !data.getPositionProcessor(new Object[0]).isNearCeiling(new Object[0])) {
            limit += Math.abs(data.getVelocityProcessor(new Object[0]).getLastVelocityY(new Object[0]))
                    * Math.pow(0.9800000190734863, ticksSinceVelocity);
        }

        if (takingExplosion) {
            limit += 0.1 + Math.abs(data.getVelocityProcessor(new Object[0]).getExplosionY(new Object[0]));
        } else if (ticksSinceExplosion < 40 && !data.getPositionProcessor(new Object[0]).isNearCeiling(new Object[0])) {
            limit += Math.abs(data.getVelocityProcessor(new Object[0]).getExplosionY(new Object[0]))
                    * Math.pow(0.9800000190734863, ticksSinceExplosion);
        }

        if (data.getPositionProcessor(new Object[0]).isNearEndRod(new Object[0])) {
            limit += 0.1;
        }

        // Never allow less than a vanilla jump
        if (limit < 0.4) {
            limit = 0.41999998688697815;
        }

        if (airTicks > 0 && deltaY > limit && !exempt && !modernExempt) {
            if (increaseBuffer(new Object[0]) > maxBuffer || deltaY - limit > 1.0) {
                String info = JumpB.strings[1] + deltaY + JumpB.strings[2] + limit + JumpB.strings[3]
                        + data.getActionProcessor(new Object[0]).getLastJumpTick(new Object[0]) + JumpB.strings[0]
                        + data.getVelocityProcessor(new Object[0]).getExplosionY(new Object[0]);
                fail(new Object[]{failKey, info});
            }
            return;
        }

        decreaseBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
