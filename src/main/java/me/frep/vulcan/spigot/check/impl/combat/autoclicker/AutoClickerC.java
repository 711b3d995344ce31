/*
 * Flags click rates that land too close to a whole number of clicks per second. Gating works as in
 * the deviation check: only arm animations from a non-exempt player count, and only while
 * AutoClickerT supplies a check list. Delays from the click processor are queued, and a gap over
 * 5000 ms resets the queue. When 20 intervals are present, the clicks per second are derived from
 * them and compared with their nearest integer. A difference under 0.08 grows the buffer and fails
 * past maxBuffer; otherwise the buffer decays, and the sample is cleared.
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

/**
 * A check that detects rounded CPS.
 */
@CheckInfo(name = "Auto Clicker", type = 'C', complexType = "Rounded", description = "Rounded CPS values.")
public class AutoClickerC extends AbstractCheck {

    /**
     * Current sample of click intervals, cleared after each evaluation or a pause over five
     * seconds.
     */
    private final Deque<Long> clickIntervals = Lists.newLinkedList();
    /**
     * Prefix placed before the rounding difference in the failure message.
     */
    private static final String debugLabel;
    static {
        // Decrypts the debug label.
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 126;
                    break;
            }
            // Characters are XORed with 123 combined with a mask chosen by position modulo 7.
            chars[pos] = (char) (chars[pos] ^ (123 ^ mask));
            pos++;
        } while (pos < chars.length);
        debugLabel = new String(chars).intern();
    }

    public AutoClickerC(PlayerData data) {
        super(data);
    }

    /**
     * Processes a packet event.
     */
    @Override
    public void handlePacket(Object[] args) {
        PacketEvent packetEvent = (PacketEvent) args[0];
        long key = (Long) args[1];

        AbstractCheck[] checks = AutoClickerT.getChecks();
        boolean armAnimation = isArmAnimation(new Object[]{packetEvent, 0x73d1e534918fL ^ key});
        if (checks == null) {
            if (armAnimation) {
                return;
            }
        } else if (!armAnimation || this.isExempt(new Object[]{new ExemptType[]{ExemptType.AUTOCLICKER}, 0x526b686cf961L ^ key})) {
            return;
        }
        long timePassed = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);

        // The check list and the key sign gate the rest of the handler.
        if ((key < 0) || (checks == null)) {
            return;
        }
        // Delays above 5000 ms are treated as a break, so the partial sample is discarded.
        if (timePassed > 5000L) {
            clickIntervals.clear();
            return;
        }
        this.clickIntervals.add(timePassed);
        // Only a full sample of exactly 20 intervals is evaluated.
        if (clickIntervals.size() != 20) {
            return;
        }
        double average = MathUtil.getCps(new Object[]{0x18366b348dcfL ^ key, clickIntervals});
        // Example: an average of 9.95 rounds to 10, giving 0.05, under 0.08; an average of 9.5
        // gives 0.5 and decays the buffer.
        double difference = Math.abs(Math.round(average) - average);

        if (difference < 0.08) {
            // The buffer must pass maxBuffer before a failure, so repeated rounded samples are
            // needed.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                String difString = debugLabel + difference;
                fail(new Object[]{0x18c56fb2e5d0L ^ key, difString});
            }
        } else {
            decayBuffer(new Object[0]);
        }
        // Clearing starts a new sample of 20, so each interval is judged in only one sample.
        clickIntervals.clear();
    }

    /**
     * Receives a Bukkit event; this check does not use it.
     */
    @Override
    public void handleEvent(Object[] args) {
    }
}
