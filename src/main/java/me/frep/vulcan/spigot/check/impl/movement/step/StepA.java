/*
 * Fails a player who rises more than the allowed step height in one movement packet while reported
 * on the ground, unless an exemption applies. The limit is the float 0.6 for older clients, and it
 * comes from the action processor for clients at 1.21.2 or newer. Unlike a buffered check, a
 * single such packet fails at once, with the vertical delta added to a prefix decoded when the
 * class loads.
 */
package me.frep.vulcan.spigot.check.impl.movement.step;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Step", type = 'A', complexType = "Vanilla", description = "Invalid Step height.")
public class StepA extends AbstractCheck {

    private static final String prefix;

    static {
        // Decodes the message prefix
        char[] chars = "".toCharArray();
        int position = 0;
        while (position < chars.length) {
            // Each char is XORed with 85 combined with a key that repeats every 7 positions.
            chars[position] = (char) (chars[position] ^ (85 ^ xorKey(position)));
            position++;
        }
        prefix = new String(chars).intern();
    }

    public StepA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long packetKey = key ^ 0x318704664c15L;

        if (!isFlyingPacket(new Object[]{event, packetKey})) {
            return;
        }

        if (shouldSkip(new Object[0])) {
            return;
        }

        final double yDiff = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final boolean onGround = data.getPositionProcessor(new Object[0]).isOnGround(new Object[0]);
        // The exemption is worked out for every packet, even when no step is detected.
        final boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.JOINED, ExemptType.TELEPORT, ExemptType.SHULKER_BOX, ExemptType.SPECTATOR, ExemptType.WORLD_CHANGE, ExemptType.RIPTIDE, ExemptType.BOAT,
                ExemptType.VEHICLE, ExemptType.PISTON, ExemptType.SHULKER, ExemptType.ENDER_PEARL, ExemptType.SLEEPING, ExemptType.BED, ExemptType.BLOCK_BREAK}, exemptKey});
        boolean step = false;

        // Packets while airborne never count as a step here.
        if (onGround) {
            // The float 0.6 widened to double, so a delta of exactly 0.6 passes, while 0.625
            // fails.
            double stepHeight = 0.6000000238418579;

            // Newer clients can have a different step height, so the value the action processor
            // tracks replaces the default.
            if (data.getUser(new Object[0]).getClientVersion().isNewerThanOrEquals(ClientVersion.V_1_21_2)) {
                stepHeight = data.getActionProcessor(new Object[0]).getStepHeight(new Object[0]);
            }

            step = yDiff > stepHeight;
        }

        if (step && !exempt) {
            // Fails on the first offending packet, with no buffer.
            fail(new Object[]{failKey, prefix + yDiff});
        }
    }

    @Override
    public void handleEvent(Object[] eventData) {
    }

    private static int xorKey(int position) {
        switch (position % 7) {
            case 0:
                return 64;
            case 1:
                return 75;
            case 2:
                return 61;
            case 3:
                return 62;
            case 4:
                return 34;
            case 5:
                return 36;
            default:
                return 125;
        }
    }
}
