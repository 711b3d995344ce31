/*
 * Flags a player whose click delays show nearly the same spread batch after batch. Each
 * arm-animation packet that is not exempt adds the click processor's current delay to samples. A
 * delay above 5000 discards the batch. At exactly 50 samples, the variance, divided by 1000, is
 * compared with the previous batch's value. A difference below 5.28 raises the buffer, and fail
 * runs once it passes maxBuffer. Otherwise the buffer decreases.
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

@CheckInfo(name = "Auto Clicker", type = 'M', complexType = "Variance Difference", description = "Similar variance values.")
public class AutoClickerM extends AbstractCheck {

    /**
     * Delays of the current batch; it is emptied after every evaluation and on any long pause.
     */
    private final Deque<Long> samples = Lists.newLinkedList();
    /**
     * Variance of the last evaluated batch, starting at 0 before any batch completes.
     */
    private double previousVariance;

    public AutoClickerM(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];

        {
            if (isArmAnimation(new Object[]{event, key ^ 0x73d1e534918fL})
                    && !isExempt(new Object[]{new ExemptType[]{ExemptType.AUTOCLICKER}, key ^ 0x526b686cf961L})) {
                final long delay = data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

                // Dropping the partial batch keeps a long idle gap from inflating the next
                // variance.
                if (delay > 5000L) {
                    samples.clear();
                    return;
                }

                samples.add(delay);

                if (samples.size() != 50) return;

                final double variance = MathUtil.getVariance(new Object[]{key ^ 0x7bd466cb6e17L, samples}) / 1000.0;
                final double difference = Math.abs(variance - previousVariance);

                // Example: a variance of 40.0 after 43.0 differs by 3.0, under 5.28, so it counts
                // as suspiciously consistent.
                if (difference < 5.28) {
                    if (increaseBuffer(new Object[0]) > maxBuffer) {
                        fail(new Object[]{key ^ 0x18c56fb2e5d0L, messagePrefix + difference});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }

                // Stored before clearing so the next full batch is compared with this one.
                previousVariance = variance;
                samples.clear();
            }
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
    private static final String messagePrefix = "".intern();
}
