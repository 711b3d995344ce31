/*
 * Compares the mean click delay of one window with the mean of the window before it. With a
 * positive key a window holds 50 delays, and a difference under 2.56 grows the inherited buffer,
 * failing once it passes maxBuffer, while a larger one decays it. lastAverage carries the previous
 * mean across calls, and a delay over 5000 drops the partial window without touching it. A key of
 * zero instead evaluates after every single sample and fails directly, without the buffer.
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

@CheckInfo(name = "Auto Clicker", type = 'K', complexType = "Average Difference", description = "Similar average values.")
public class AutoClickerK extends AbstractCheck {

    private final Deque<Long> samples = Lists.newLinkedList();
    /**
     * Mean of the previous evaluated window; it starts at 0.0, so the first difference is just the
     * absolute value of the first average.
     */
    private double lastAverage;

    public AutoClickerK(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final PacketEvent event = ((PacketEvent) args[0]);

        long key = ((Long) args[1]);

        long averageKey = key ^ 0x2aa3f3606095L;
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long clickKey = key ^ 0x73d1e534918fL;
        AbstractCheck[] checks = AutoClickerT.getChecks();

        boolean click = isArmAnimation(new Object[] { event, clickKey });
        if (checks == null) {
            if (click) return;
        } else {
            if (!click) return;
            if (isExempt(new Object[] { new ExemptType[]{ExemptType.AUTOCLICKER}, exemptKey })) return;
        }

        long delay = data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        // nothing is sampled without the check array or with a negative key
        if (key < 0L || checks == null) return;

        if (delay > 5000L) {
            samples.clear();
            return;
        }
        samples.add(delay);

        Object[] averageArgs;
        // Negative keys already returned above, so this branch runs only for a key of exactly
        // zero; the window is then one sample long, and the check array is reused as the argument
        // array.
        if (key <= 0L) {
            // a zero key hands the check array itself to the average
            averageArgs = checks;
        } else {
            if (samples.size() != 50) return;
            averageArgs = new Object[2];
            averageArgs[1] = averageKey;
        }
        // Either way slot 0 carries the sample deque, which is what the average is taken over.
        averageArgs[0] = samples;

        double average = MathUtil.getAverage(averageArgs);
        // For a previous average of 120.0 and a current one of 118.5 the difference is 1.5, below
        // 2.56, so on the positive-key path the buffer rises.
        double difference = Math.abs(average - lastAverage);

        if (key <= 0L) {
            // Written as a negated comparison, this also fails when the difference is NaN.
            if (!(difference <= 2.56))
                fail(new Object[] { failKey, prefix + difference });
        } else if (difference < 2.56) {
            if (increaseBuffer(new Object[0]) > maxBuffer)
                fail(new Object[] { failKey, prefix + difference });
        } else {
            decreaseBuffer(new Object[0]);
        }

        // Saved before the deque is cleared so the next window compares against this one; a window
        // dropped for a long pause never reaches here.
        lastAverage = average;
        samples.clear();
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // every character is xored with 14 and a mask that repeats every seven characters
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (14 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
