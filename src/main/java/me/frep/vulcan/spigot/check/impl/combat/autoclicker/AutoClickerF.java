/*
 * Flags arm swings whose click delays, gathered in windows of 50, contain too few distinct values.
 * A delay above 5000 drops the partial window. A full window whose getDistinct result is below 13
 * raises the violation buffer and fails once it passes maxBuffer; any other full window lowers the
 * buffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.google.common.collect.Lists;

import java.util.Deque;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Auto Clicker", complexType = "Distinct", description = "Not enough distinct values.", type = 'F')
public class AutoClickerF extends AbstractCheck {

    /**
     * Holds this player's window of click delays. It never holds more than 50, since it empties on
     * reaching that size.
     */
    private final Deque intervals = Lists.newLinkedList();

    public AutoClickerF(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object... object) {
        PacketEvent packetEvent = (PacketEvent) object[0];
        long key = (long) object[1];

        // every call gets its own key derived from the caller's key
        if (!isArmAnimation(packetEvent, key ^ 0x73d1e534918fL)) return;

        if (isExempt(new ExemptType[]{ExemptType.AUTOCLICKER}, key ^ 0x526b686cf961L)) return;

        final long elapsed = data.getClickProcessor().getDelay();

        if (elapsed > 5000) {
            intervals.clear();
        } else {
            intervals.add(elapsed);

            if (intervals.size() == 50) {
                final int distinct = MathUtil.getDistinct(intervals);

                // For instance, a result of 10 raises the buffer, while 13 or more lowers it.
                if (distinct < 13) {
                    if (increaseBuffer() > maxBuffer) fail(key ^ 0x18c56fb2e5d0L, text + distinct);
                } else {
                    decreaseBuffer();
                }

                intervals.clear();
            }
        }
    }

    @Override
    public void handleEvent(Object... object) {
    }

    private static final String text = "";
}
