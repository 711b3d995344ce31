/*
 * Raises an alert when a player's combined player-category violation count goes above
 * Config.IMPROBABLE_PLAYER_THRESHOLD, at most once a minute per check instance. handlePacket
 * unpacks a packet event and a long key from its argument array, and passes the key, xored with
 * fixed constants, to the inherited flying-packet test and to fail. While the static prefix read
 * from ImprobableF is null, only flying packets are counted, and the time since the last alert
 * decides whether the count is compared at all.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'C', complexType = "Player", description = "Too many combined player violations.")
public class ImprobableC extends AbstractCheck {

    /**
     * Millisecond time of the last fail call; it starts at 0, so the first comparison always sees
     * more than a minute elapsed.
     */
    private long lastAlert;
    private static final String messagePrefix;

    public ImprobableC(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(final Object[] packetArray) {
        final PacketEvent packet = (PacketEvent) packetArray[0];
        final long key = (Long) packetArray[1];
        final String prefix = ImprobableF.getPrefix();
        // Holds 1 for a flying packet and 0 otherwise; the same variable is later reused for the
        // violation count.
        int total = isFlyingPacket(new Object[]{packet, key ^ 0x318704664c15L}) ? 1 : 0;
        if (prefix == null) {
            if (total == 0) {
                return;
            }
            total = data.getPlayerViolations();
        }
        // Gives -1, 0 or 1 when under, exactly or over 60000 ms have passed since lastAlert.
        int value = Long.compare(System.currentTimeMillis() - this.lastAlert, 60000L);
        if (key > 0L && prefix == null) {
            // at most one alert per minute
            if (value < 0 && key >= 0L) {
                return;
            }
            // Past the minute gate, the sign is replaced by the count: with 25 violations, a
            // threshold of 20 and 90 s since the last alert, value goes from 1 to 25, and 25 > 20
            // fails.
            value = total;
        }
        // With a non-null prefix, value is still the -1, 0 or 1 time comparison, so the threshold
        // is tested against that instead of a count.
        if (value > Config.IMPROBABLE_PLAYER_THRESHOLD) {
            final String message = ImprobableC.messagePrefix + total;
            fail(new Object[]{key ^ 0x18c56fb2e5d0L, message});
            // The timestamp is taken after fail, so the next one-minute window starts from this
            // alert.
            this.lastAlert = System.currentTimeMillis();
        }
    }

    @Override
    public void handleEvent(final Object[] eventArray) {
    }

    static {
        final char[] charArray = "".toCharArray();
        int i = 0;
        // each character is xored with 116 and a key repeating every seven characters
        if (charArray.length > 0) do {
            int n;
            switch (i % 7) {
                case 0: {
                    n = 3;
                    break;
                }
                case 1: {
                    n = 50;
                    break;
                }
                case 2: {
                    n = 28;
                    break;
                }
                case 3: {
                    n = 68;
                    break;
                }
                case 4: {
                    n = 10;
                    break;
                }
                case 5: {
                    n = 36;
                    break;
                }
                default: {
                    n = 97;
                    break;
                }
            }
            charArray[i] = (char) (charArray[i] ^ (116 ^ n));
            i++;
        } while (i < charArray.length);
        messagePrefix = new String(charArray).intern();
    }
}
