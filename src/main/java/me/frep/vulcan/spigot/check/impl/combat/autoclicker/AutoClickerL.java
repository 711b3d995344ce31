/*
 * Flags a player whose click timing keeps the same shape from one batch to the next. On each
 * arm-animation packet that is not exempt, the delay from the click processor is appended to
 * clickTimes. When exactly 50 delays are held, their kurtosis, divided by 1000, is compared with
 * the previous batch's value. A small change raises the buffer and a large one lowers it. The
 * batch is then cleared, so batches never overlap.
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

@CheckInfo(name = "Auto Clicker", type = 'L', complexType = "Kurtosis Difference", description = "Similar kurtosis values.")
public class AutoClickerL extends AbstractCheck {

    /**
     * Delays of the current batch; it never holds more than 50 entries, because it is cleared as
     * soon as it reaches that size.
     */
    private final Deque<Long> clickTimes = Lists.newLinkedList();
    /**
     * Kurtosis of the last full batch; it starts at 0, so the first batch is compared against 0.
     */
    private double previousKurtosis;

    public AutoClickerL(PlayerData data) {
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

                // A pause longer than 5000 breaks the sequence, so the partial batch is dropped
                // rather than mixed with later clicks.
                if (delay > 5000L) {
                    clickTimes.clear();
                    return;
                }

                clickTimes.add(delay);

                if (clickTimes.size() != 50) return;

                final double kurtosis = MathUtil.getKurtosis(new Object[]{clickTimes, key ^ 0x383c13f2f6cdL}) / 1000.0;

                final double difference = Math.abs(kurtosis - previousKurtosis);

                // Example: a kurtosis of 12.0 after 10.0 gives a difference of 2.0, below 8.35, so
                // the buffer rises; fail runs only once the buffer exceeds maxBuffer.
                if (difference < 8.35) {
                    if (increaseBuffer(new Object[0]) > maxBuffer) {
                        fail(new Object[]{key ^ 0x18c56fb2e5d0L, messagePrefix + difference});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }

                previousKurtosis = kurtosis;
                clickTimes.clear();
            }
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }
    private static final String messagePrefix = "".intern();
}
