/*
 * Raises an alert when a player's combined scaffold violation count exceeds
 * Config.IMPROBABLE_SCAFFOLD_THRESHOLD, with at most one alert a minute per instance, and holds
 * the static prefix that all four Improbable checks read. handlePacket follows the same steps as
 * the others: test for a flying packet, read the count only while the prefix is null, skip if an
 * alert fired under a minute ago, then compare with the threshold and call fail. The key from the
 * argument array is xored with fixed constants before reaching the inherited helpers.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'F', complexType = "Scaffold", description = "Too many combined Scaffold violations.")
public class ImprobableF extends AbstractCheck {

    /**
     * Millisecond time of the last alert for this instance; 0 at construction.
     */
    private long lastAlert;
    /**
     * Being static, one value is shared by every instance of C, D, E and F; any non-null value
     * makes each of them skip both the violation count and the minute gate.
     */
    private static String prefix;
    private static final String messagePrefix;

    public ImprobableF(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(final Object[] packetArray) {
        final PacketEvent packet = (PacketEvent) packetArray[0];
        final long key = (Long) packetArray[1];
        final String prefix = getPrefix();
        int total = isFlyingPacket(new Object[]{packet, key ^ 0x318704664c15L}) ? 1 : 0;
        if (prefix == null) {
            if (total == 0) {
                return;
            }
            total = data.getScaffoldViolations();
        }
        // Gives -1 inside the minute since lastAlert, 0 at exactly 60000 ms and 1 after.
        int value = Long.compare(System.currentTimeMillis() - this.lastAlert, 60000L);
        if (key > 0L && prefix == null) {
            // at most one alert per minute
            if (value < 0 && key >= 0L) {
                return;
            }
            // For example, 8 scaffold violations, a threshold of 5 and 3 minutes since the last
            // alert: value goes from 1 to 8, and 8 > 5 fails.
            value = total;
        }
        // With a non-null prefix, value is still the time sign, so only a threshold below 1 can
        // pass here.
        if (value > Config.IMPROBABLE_SCAFFOLD_THRESHOLD) {
            final String message = ImprobableF.messagePrefix + total;
            fail(new Object[]{key ^ 0x18c56fb2e5d0L, message});
            this.lastAlert = System.currentTimeMillis();
        }
    }

    @Override
    public void handleEvent(final Object[] eventArray) {
    }

    /**
     * Public, so callers outside this class change what all four checks read at the start of each
     * handlePacket.
     */
    public static void setPrefix(final String prefix) {
        ImprobableF.prefix = prefix;
    }

    public static String getPrefix() {
        return ImprobableF.prefix;
    }

    static {
        if (getPrefix() != null) {
            setPrefix("");
        }
        final char[] charArray = "".toCharArray();
        int i = 0;
        // each character is xored with 70 and a key repeating every seven characters
        if (charArray.length > 0) do {
            int n;
            switch (i % 7) {
                case 0: {
                    n = 25;
                    break;
                }
                case 1: {
                    n = 121;
                    break;
                }
                case 2: {
                    n = 79;
                    break;
                }
                case 3: {
                    n = 81;
                    break;
                }
                case 4: {
                    n = 7;
                    break;
                }
                case 5: {
                    n = 70;
                    break;
                }
                default: {
                    n = 102;
                    break;
                }
            }
            charArray[i] = (char) (charArray[i] ^ (70 ^ n));
            i++;
        } while (i < charArray.length);
        messagePrefix = new String(charArray).intern();
    }
}
