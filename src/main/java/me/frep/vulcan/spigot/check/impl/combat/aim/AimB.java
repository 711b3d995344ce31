/*
 * Flags a rotation packet whose yaw change lands on a round step, using a buffer so that isolated
 * matches can decay. handlePacket reads the packet event and a long key from its arguments, then
 * XORs the key into two further keys for the inherited rotation and fail helpers. It reads the yaw
 * delta from the player's rotation processor. AimY.isDisabled() picks which test runs, and the
 * key's sign decides both the test and whether the buffer gates the failure. The static block
 * builds the debug prefix that is joined with the yaw in each failure message.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'B', complexType = "Modulo", description = "Invalid yaw change.")
public class AimB extends AbstractCheck {
    /**
     * Assigned once by the static block and joined with the yaw delta as the detail text passed to
     * fail.
     */
    private static final String debugPrefix;

    public AimB(final PlayerData data) {
        super(data);
    }
    
    @Override
    public void handlePacket(Object... args) {
        PacketEvent event = (PacketEvent)args[0];
        final long key = (long)args[1];
        // keys handed on to the inherited helpers
        final long rotationKey = key ^ 0x7ecb68ebdc53L;
        final long failKey = key ^ 0x18c56fb2e5d0L;
        final boolean flowFlag = AimY.isDisabled();
        final boolean rotation = this.isRotation(new Object[] { event, rotationKey });
        // Unless AimY.isDisabled() is true, only rotation packets with getHitTicks below 3 go on;
        // when it is true, both gates are skipped.
        if (!flowFlag && (!rotation || this.getHitTicks(new Object[0]) >= 3)) {
            return;
        }
        final float deltaYaw = this.data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        final int result;
        if (flowFlag) {
            // In this mode the result is the sign of the delta, so any positive yaw change reaches
            // fail.
            result = (deltaYaw > 0.0F) ? 1 : ((deltaYaw == 0.0F) ? 0 : -1);
        } else if (key > 0L) {
            // With a positive key, a positive delta that is a whole multiple of 0.25 or 0.1
            // matches; for example 0.5 % 0.25 is 0.0, so a delta of 0.5 gives 1.
            result = (deltaYaw > 0.0F && (deltaYaw % 0.25 == 0.0 || deltaYaw % 0.1 == 0.0)) ? 1 : 0;
        } else {
            // With a zero or negative key, a delta of exactly zero also counts as a match.
            result = (deltaYaw == 0.0F || deltaYaw % 0.1 == 0.0) ? 1 : 0;
        }
        if (flowFlag) {
            if (result <= 0) {
                return;
            }
            this.fail(new Object[] { failKey, AimB.debugPrefix + deltaYaw });
            if (key > 0L) {
                this.decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (result == 0) {
            this.decreaseBuffer(new Object[0]);
            return;
        }
        // A positive key makes a match grow the buffer and fail only once it exceeds maxBuffer;
        // otherwise every match fails at once.
        if (key > 0L && !(this.increaseBuffer(new Object[0]) > maxBuffer)) {
            return;
        }
        this.fail(new Object[] { failKey, AimB.debugPrefix + deltaYaw });
    }
    
    @Override
    public void handleEvent(final Object... array) {
    }
    
    static {
        // XOR-decodes the debug prefix
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        boolean decodeNext = length == 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                // Each char is XORed with 92 ^ mask, where mask cycles through seven values by
                // index; the decodeNext toggle alternates one decode step with one bounds check.
                chars[index] = (char)(chars[index] ^ (92 ^ mask));
                ++index;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                // Reached once index has covered every char, including at once for an empty array.
                debugPrefix = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }
}
