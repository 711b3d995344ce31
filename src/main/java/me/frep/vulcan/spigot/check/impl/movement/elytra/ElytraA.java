/*
 * Flags horizontal speed above Config.maxElytraSpeed, judged from flying packets. The long in
 * parameters[1] is XORed with fixed constants to derive the keys passed to isFlyingPacket,
 * isExempt and fail. The result of ElytraN.getControlToken() picks the path. A null token gives an
 * unbuffered raw limit test. A non-null token adds the bypass, lag, gliding, exemption and boost
 * checks, then raises or lowers the buffer and fails once it passes maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.movement.elytra;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerState;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Elytra", type = 'A', complexType = "Limit", description = "Gliding too quickly on X/Z axis.")
public class ElytraA extends AbstractCheck {
    /**
     * Text placed before the measured speed in fail details; it is set once, in the static block.
     */
    private static final String messagePrefix;

    // Decodes the message prefix in place; an empty one stays empty
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 45;
                    break;
            }
            // The mask comes from the index mod 7, so the same sequence of masks repeats every
            // seven characters.
            chars[index] = (char) (chars[index] ^ (42 ^ mask));
            index++;
        } while (index < chars.length);
        messagePrefix = new String(chars).intern();
    }

    public ElytraA(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] parameters) {
        PacketEvent event = (PacketEvent) parameters[0];
        long key = (long) parameters[1];
        final long exemptKey = key ^ 0x526b686cf961L;
        final long failKey = key ^ 0x18c56fb2e5d0L;
        final long packetKey = key ^ 0x318704664c15L;
        String token = ElytraN.getControlToken();
        // Both token paths need this result, so it is computed before the branch.
        boolean position = isFlyingPacket(new Object[]{event, packetKey});
        if (token != null) {
            if (!position) return;
            if (isBypassing(new Object[0])) return;
            // The lag skip applies only when the key is non-negative.
            if (key >= 0L && ServerState.isLagging(new Object[0])) return;
            if (!data.getActionProcessor(new Object[0]).isGliding(new Object[0])) return;
        } else if (!position) {
            return;
        }

        final double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);

        boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.RIPTIDE, ExemptType.TELEPORT, ExemptType.WORLD_CHANGE, ExemptType.DEATH,
                ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.SERVER_POSITION_FAST, ExemptType.DRAGON_DAMAGE, ExemptType.DOLPHINS_GRACE},
                exemptKey});
        if (token != null && !exempt) {
            // With a token, the first 200 ticks after a glide starts are also exempt.
            exempt = data.getPositionProcessor(new Object[0]).getSinceGlideStartTicks(new Object[0]) < 200;
        }

        // This is read only on the buffered path, and only when the key is positive.
        final boolean recentlyBoosted = data.getPositionProcessor(new Object[0]).getSinceBoostTicks(new Object[0]) < 400;

        // Without a control token only the raw speed limit is checked, without buffering
        if (token == null) {
            if (deltaXZ > Config.maxElytraSpeed) {
                fail(new Object[]{failKey, messagePrefix + deltaXZ});
                // After a raw-limit fail, the buffer is lowered when the key is non-negative.
                if (key >= 0L) {
                    decreaseBuffer(new Object[0]);
                }
            }
            return;
        }

        // With a negative key, only a speed exactly equal to the limit fails, carrying the token
        // as detail. Any other speed lowers the buffer.
        if (key < 0L) {
            if (deltaXZ == Config.maxElytraSpeed) {
                fail(new Object[]{failKey, token});
            } else {
                decreaseBuffer(new Object[0]);
            }
            return;
        }

        // A speed equal to the limit is not over it, so it lowers the buffer just as exemptions
        // do.
        if (!(deltaXZ > Config.maxElytraSpeed) || exempt || (key > 0L && recentlyBoosted)) {
            decreaseBuffer(new Object[0]);
            return;
        }

        // Each over-limit packet raises the buffer, and fail waits until the value returned here
        // exceeds maxBuffer.
        if (increaseBuffer(new Object[0]) > maxBuffer) {
            fail(new Object[]{failKey, messagePrefix + deltaXZ});
        }
    }

    /**
     * This check does its work only in handlePacket, so this handler is empty.
     */
    @Override
    public void handleEvent(Object[] parameters) {
    }
}
