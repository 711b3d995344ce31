/*
 * Flags a player whose horizontal movement in one flying packet is larger than an allowance built
 * from block friction plus many bonuses for recent player states. handlePacket takes the event and
 * a numeric key and derives three further keys from that key. It ignores non-flying packets and
 * players who are bypassing or exempt. It then builds air_friction, the allowance subtracted from
 * deltaXZ, and min_speed, the tolerance the remainder must exceed. A buffer raised on each invalid
 * move and lowered on each clean one decides when fail is called, with the static string table
 * supplying the message fragments.
 */
package me.frep.vulcan.spigot.check.impl.movement.speed;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Speed", type = 'E', complexType = "Prediction", experimental = true, description = "Invalid friction.")
public class SpeedE extends AbstractCheck
{

    /**
     * Shared by every SpeedE instance; the static initializer resets it to null, and it is read
     * and written only through the static accessors below.
     */
    private static AbstractCheck[] checkCache;
    /**
     * Holds three message fragments; the fail message uses index 1, then 2, then 0 as labels
     * around the three logged values.
     */
    private static final String[] stringTable;

    static {
        final String[] strings = {"", "", ""};
        int index = 0;
        final String encoded = "";
        final int length = encoded.length();
        setCheckCache(null);
        int chunkLength = 5;
        int offset = -1;

        // decodes the chunks of the encoded table, each prefixed by its length
        while (length > 0) {
            ++offset;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                final int key;
                // The XOR key cycles with period seven over the character position within the
                // current chunk.
                switch (position % 7) {
                    case 0: {
                        key = 29;
                        break;
                    }
                    case 1: {
                        key = 44;
                        break;
                    }
                    case 2: {
                        key = 65;
                        break;
                    }
                    case 3: {
                        key = 88;
                        break;
                    }
                    case 4: {
                        key = 66;
                        break;
                    }
                    case 5: {
                        key = 115;
                        break;
                    }
                    default: {
                        key = 73;
                        break;
                    }
                }
                chars[position] = (char)(chars[position] ^ (91 ^ key));
                position++;
            } while (position < chars.length);
            strings[index++] = new String(chars).intern();
            // After a chunk is consumed, the character at the new offset gives the length of the
            // next chunk; decoding stops once the offset reaches the end.
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }

        stringTable = strings;
    }

    public SpeedE(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        // args[0] must be a PacketEvent and args[1] a boxed Long, or these casts throw.
        PacketEvent event = (PacketEvent)args[0];

        long key = (long)args[1];

        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long packetKey = key ^ 0x318704664c15L;

        // Returning here means processor values are read only for movement packets.
        if (!isFlyingPacket(new Object[]{event, packetKey})) {
            return;
        }
        if (isBypassing(new Object[0])) {
            return;
        }
        if (isExempt(new Object[0])) {
            return;
        }

        double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        double friction = this.data.getPositionProcessor(new Object[0]).getFriction(new Object[0]);
        double min_speed = 0.0001;
        // With a friction of 0.6 this starts at 0.6 * 0.91 = 0.546, before any bonus is added.
        double air_friction = friction * 0.9100000262260437;

        // The liquid bonuses stack: under 10 ticks since liquid, the +0.08 applies and, when the
        // depth strider exemption holds, +0.1 as well.
        if (this.data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]) < 15) {
            air_friction += 0.05;
            if (this.data.getPositionProcessor(new Object[0]).getSinceLiquidTicks(new Object[0]) < 20) {
                air_friction += 0.08;
            }
            if (this.data.getPositionProcessor(new Object[0]).getSinceLiquidTicks(new Object[0]) < 10) {
                if (isExempt(new Object[]{new ExemptType[]{ExemptType.DEPTH_STRIDER}, exemptKey})) {
                    air_friction += 0.1;
                }
            }
            if (this.data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 20) {
                air_friction += this.data.getVelocityProcessor(new Object[0]).getBoostAmount(new Object[0]) + 0.05;
            }
        }

        if (this.data.getActionProcessor(new Object[0]).getSprintingTicks(new Object[0]) < 10) {
            air_friction += 0.3499999940395355;
        }
        if (this.data.getActionProcessor(new Object[0]).getSinceSprintTicks(new Object[0]) < 20) {
            air_friction += 0.05000000074505806;
        }
        // Only bonuses added so far are scaled by 0.6; the climbable, sneak, jump, ground and jump
        // boost additions below stay unscaled.
        if (this.data.getPositionProcessor(new Object[0]).isInWater(new Object[0])) {
            air_friction *= 0.6000000238418579;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearClimbable(new Object[0])) {
            air_friction += this.data.getActionProcessor(new Object[0]).getSpeedModifier(new Object[0]) + 0.025;
        }
        if (this.data.getActionProcessor(new Object[0]).isSneaking(new Object[0])) {
            air_friction += this.data.getVelocityProcessor(new Object[0]).getBoostAmount(new Object[0]) + 0.025;
        }
        if (this.data.getActionProcessor(new Object[0]).getJumpTicks(new Object[0]) < 20) {
            air_friction += 0.3;
        }

        if (this.data.getPositionProcessor(new Object[0]).isOnGround(new Object[0])) {
            // The +0.2 applies when the player is off ice and not moving downward, or when
            // getLevel is negative.
            if ((!this.data.getPositionProcessor(new Object[0]).isOnIce(new Object[0])
                    && this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]) >= 0.0)
                    || this.data.getActionProcessor(new Object[0]).getLevel(new Object[0]) < 0) {
                air_friction += 0.20000000298023224;
            }
            // The divisor 0.546^3 is about 0.16277, nearly equal to the middle factor, so this
            // adds about walkSpeed * 1.3, for example 0.13 at a walk speed of 0.1.
            air_friction += this.data.getActionProcessor(new Object[0]).getWalkSpeed(new Object[0]) * 1.2999999523162842
                    * 0.16277135908603668 / (float)Math.pow(0.546000063419342, 3.0);
        } else {
            // Airborne players get only this fixed bonus instead of the walk-speed term.
            air_friction += 0.025999998673796654;
        }

        if (this.data.getActionProcessor(new Object[0]).getJumpBoostTicks(new Object[0]) < 20) {
            // The amplifier is added as a raw number, so each level raises the allowance by a full
            // 1.0.
            air_friction += this.data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]);
        }

        // tolerance for recent steps, swimming, flying and special blocks
        if (this.data.getActionProcessor(new Object[0]).getStepTicks(new Object[0]) < 20) {
            if (this.data.getPositionProcessor(new Object[0]).getSinceStairTicks(new Object[0]) < 20) {
                min_speed += 0.41;
            }
        }
        // These tolerances stack, so a recent step near stairs with slipping adds 0.41 + 0.31 +
        // 0.35.
        if (this.data.getActionProcessor(new Object[0]).getStepTicks(new Object[0]) < 15) {
            min_speed += 0.31;
        }
        if (this.data.getActionProcessor(new Object[0]).getSwimTicks(new Object[0]) < 15) {
            min_speed += 0.21;
        }
        if (this.data.getActionProcessor(new Object[0]).getFlyTicks(new Object[0]) < 15) {
            min_speed += 0.31;
        }
        if (this.data.getPositionProcessor(new Object[0]).isSlimeBounce(new Object[0])) {
            if (this.data.getPositionProcessor(new Object[0]).getSinceNearIceTicks(new Object[0]) < 20) {
                min_speed += 0.1;
            }
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.FARMLAND}, exemptKey})) {
            min_speed += 0.05;
        }
        if (this.data.getActionProcessor(new Object[0]).getStepTicks(new Object[0]) < 15) {
            if (this.data.getPositionProcessor(new Object[0]).getSlipTicks(new Object[0]) < 15) {
                min_speed += 0.35;
            }
        }
        if (this.data.getPositionProcessor(new Object[0]).getWebTicks(new Object[0]) < 20) {
            if (this.data.getPositionProcessor(new Object[0]).getSinceNearIceTicks(new Object[0]) < 20) {
                min_speed += 0.15;
            }
        }

        // Positive only when the horizontal move is larger than the whole allowance.
        double effective_deltaXZ = deltaXZ - air_friction;
        double walk_speed = this.data.getActionProcessor(new Object[0]).getWalkSpeed(new Object[0]);
        // The 0.2625 floor usually wins: a walk speed of 0.1 gives 0.1125 off ice or 0.2 on ice. A
        // walk speed of 0.2 on ice gives 0.4.
        double multiplier = this.data.getPositionProcessor(new Object[0]).isOnIce(new Object[0])
                && this.data.getPositionProcessor(new Object[0]).isOnGround(new Object[0]) ? 2.0 : 1.125;
        double liquid_modifier = Math.max(0.2625, walk_speed * multiplier);

        // Both limits must be exceeded: the excess over the allowance and the raw horizontal speed
        // itself.
        boolean invalid = effective_deltaXZ > min_speed && deltaXZ > liquid_modifier;

        // Any of the listed states, or a jump within the last 20 ticks, suppresses the flag even
        // when the move is invalid.
        boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.FLIGHT, ExemptType.TELEPORT,
                ExemptType.SLEEPING, ExemptType.GLIDING, ExemptType.RIPTIDE,
                ExemptType.WEB, ExemptType.CREATIVE, ExemptType.ENDER_PEARL,
                ExemptType.VEHICLE, ExemptType.WORLD_CHANGE, ExemptType.CHUNK,
                ExemptType.TELEPORT, ExemptType.HONEY, ExemptType.CHORUS_FRUIT}, exemptKey})
                || this.data.getActionProcessor(new Object[0]).getJumpTicks(new Object[0]) < 20;

        if (invalid && !exempt) {
            // The buffer rises only on invalid moves, so several invalid moves in a row are needed
            // before the buffer passes maxBuffer and fail is reached.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                // Records the raw speed, the excess after the allowance, and the tolerance that
                // was exceeded.
                String info = stringTable[1] + deltaXZ + stringTable[2] + effective_deltaXZ + stringTable[0] + min_speed;
                fail(new Object[]{failKey, info});
            }
            // Returning skips the decrease so that an invalid move never lowers the buffer.
            return;
        }
        // Every clean or exempt flying packet that reaches this point lowers the buffer.
        decreaseBuffer(new Object[0]);
    }

    /**
     * Detection relies only on packets, so this hook does nothing.
     */
    @Override
    public void handleEvent(Object[] packet) {
    }

    /**
     * Static, so the value set here is visible to every instance.
     */
    public static void setCheckCache(AbstractCheck[] checks) {
        checkCache = checks;
    }

    public static AbstractCheck[] getCheckCache() {
        return checkCache;
    }

}
