/*
 * Flags arm swings whose click delays, gathered in windows of 50, have a skewness below -0.01. A
 * delay above 5000 drops the partial window. A full window either raises the violation buffer,
 * failing once it passes maxBuffer, or lowers it, and then a new window starts.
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

@CheckInfo(name = "Auto Clicker", complexType = "Skewness", description = "Too low skewness values.", type = 'D')
public class AutoClickerD extends AbstractCheck {

    /**
     * Holds this player's current window of click delays. It is cleared whenever it reaches 50, so
     * no two samples overlap.
     */
    private final Deque intervals = Lists.newLinkedList();

    public AutoClickerD(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object... object) {
        PacketEvent packetEvent = (PacketEvent) object[0];
        long key = (long) object[1];

        // every call gets its own key derived from the caller's key
        if (!isArmAnimation(packetEvent, key ^ 0x73d1e534918fL)) return;

        if (isExempt(new ExemptType[]{ExemptType.AUTOCLICKER}, key ^ 0x526b686cf961L)) return;

        long elapsed = data.getClickProcessor().getDelay();

        // A long pause restarts the window, so two separate click bursts are never scored
        // together.
        if (elapsed > 5000) {
            intervals.clear();
        } else {
            intervals.add(elapsed);

            if (intervals.size() == 50) {
                double skewness = MathUtil.getSkewness(intervals, key ^ 0x43a695389b9bL);

                // For example, a skewness of -0.2 raises the buffer, while any value from -0.01 up
                // lowers it.
                if (skewness < -0.01) {
                    if (increaseBuffer() > maxBuffer) fail(key ^ 0x18c56fb2e5d0L, text + skewness);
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
