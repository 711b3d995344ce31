/*
 * Raises an alert when a player's total violation count across all checks exceeds
 * Config.IMPROBABLE_TOTAL_THRESHOLD, no more than once a minute per instance. handlePacket takes a
 * packet event and a long key, and passes the key, xored with fixed constants, to the inherited
 * position-packet test and to fail. With ImprobableF's static prefix null, only position packets
 * trigger a read of the total, which is then gated by the time since lastAlert before the
 * threshold test.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'E', complexType = "Total", description = "Too many combined violations.")
public class ImprobableE extends AbstractCheck {

    /**
     * Millisecond time of the last alert; starting at 0 lets the first position packet reach the
     * threshold test.
     */
    private long lastAlert;
    private static final String messagePrefix;

    public ImprobableE(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(final Object[] packetArray) {
        final PacketEvent packet = (PacketEvent) packetArray[0];
        final long key = (Long) packetArray[1];
        final String prefix = ImprobableF.getPrefix();
        // Holds 1 for a position packet and 0 otherwise; the variable is later reused for the
        // total.
        int total = isPositionPacket(new Object[]{packet, key ^ 0x7bfe0d35bd3dL}) ? 1 : 0;
        if (prefix == null) {
            if (total == 0) {
                return;
            }
            total = data.getTotalViolations();
        }
        // Gives -1 when under a minute has passed, 0 at exactly 60000 ms and 1 beyond.
        int value = Long.compare(System.currentTimeMillis() - this.lastAlert, 60000L);
        if (key > 0L && prefix == null) {
            // at most one alert per minute
            if (value < 0 && key >= 0L) {
                return;
            }
            // For example, 60 total violations, a threshold of 50 and 2 minutes since the last
            // alert give a value of 1, then 60, which fails.
            value = total;
        }
        // With a non-null prefix, this compares the time sign (-1, 0 or 1) with the threshold,
        // because the count was never read.
        if (value > Config.IMPROBABLE_TOTAL_THRESHOLD) {
            final String message = ImprobableE.messagePrefix + total;
            fail(new Object[]{key ^ 0x18c56fb2e5d0L, message});
            this.lastAlert = System.currentTimeMillis();
        }
    }

    @Override
    public void handleEvent(final Object[] eventArray) {
    }

    static {
        final char[] charArray = "".toCharArray();
        int i = 0;
        // each character is xored with 123 and a key repeating every seven characters
        if (charArray.length > 0) do {
            int n;
            switch (i % 7) {
                case 0: {
                    n = 113;
                    break;
                }
                case 1: {
                    n = 12;
                    break;
                }
                case 2: {
                    n = 86;
                    break;
                }
                case 3: {
                    n = 81;
                    break;
                }
                case 4: {
                    n = 53;
                    break;
                }
                case 5: {
                    n = 99;
                    break;
                }
                default: {
                    n = 102;
                    break;
                }
            }
            charArray[i] = (char) (charArray[i] ^ (123 ^ n));
            i++;
        } while (i < charArray.length);
        messagePrefix = new String(charArray).intern();
    }
}
