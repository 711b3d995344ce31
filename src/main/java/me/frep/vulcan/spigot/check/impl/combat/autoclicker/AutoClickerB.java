/*
 * Flags a player whose clicks are too evenly spaced. The check runs only on arm-animation packets,
 * and only when AutoClickerT supplies a check list and the player is not exempt. Each delay
 * reported by the player's click processor is added to a queue, and a gap over 5000 ms empties the
 * queue instead. When 50 intervals are collected, their standard deviation and mean are computed.
 * A deviation below 167 raises the buffer and fails the check once it passes maxBuffer; otherwise
 * the buffer decays, and the queue is cleared either way.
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
 * A check that detects standard deviations that are too low.
 */
@CheckInfo(name = "Auto Clicker", type = 'B', complexType = "Deviation", description = "Too low standard deviation.")
public class AutoClickerB extends AbstractCheck {

    /**
     * Click intervals of the current sample, in arrival order; emptied after each evaluation or
     * after a long pause, so no two samples share intervals.
     */
    private final Deque<Long> clickIntervals = Lists.newLinkedList();
    /**
     * Two labels placed before the deviation and before the mean in the failure message.
     */
    private static final String[] debugLabels;
    static {
        // Decrypts the packed string table; each segment is prefixed by its length.
        String[] arr = {"", ""};
        int index = 0;
        String val = "";
        int packedLength = val.length();
        int segmentLength = 10;
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = val.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // Each character is XORed with 74 combined with a mask chosen by its position
                // modulo 7, so the mask pattern repeats every seven characters.
                chars[pos] = (char) (chars[pos] ^ (74 ^ mask));
                pos++;
            } while (pos < chars.length);
            arr[index++] = new String(chars).intern();
            // Stops once the offset reaches the end of the packed data; otherwise the next length
            // is read at the new offset.
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = val.charAt(offset);
        }
        debugLabels = arr;
    }

    public AutoClickerB(PlayerData data) {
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
        // With no check list, an arm animation ends handling; with a list, only arm animations
        // from a non-exempt player go on.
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
        // A delay above 5000 ms counts as a break in clicking, so the partial sample is dropped
        // rather than mixed with the next run.
        if (timePassed > 5000L) {
            clickIntervals.clear();
            return;
        }
        this.clickIntervals.add(timePassed);
        Object[] deviationArgs;
        if (key == 0) {
            // A zero key reuses the check array as the argument array.
            deviationArgs = checks;
        } else {
            // Evaluation waits for exactly 50 intervals; because the queue is cleared after every
            // evaluation, it does not grow past 50 here.
            if (clickIntervals.size() != 50) {
                return;
            }
            deviationArgs = new Object[2];
            deviationArgs[1] = 0x4e13f638632L ^ key;
        }
        deviationArgs[0] = clickIntervals;
        double standardDeviation = MathUtil.getStandardDeviation(deviationArgs);
        double mean = MathUtil.getAverage(new Object[]{clickIntervals, 0x2aa3f3606095L ^ key});
        // Example: intervals alternating 100 and 120 ms give a deviation of about 10, far under
        // 167, so the buffer grows.
        if (standardDeviation < 167.0) {
            // A single low sample does not fail; the buffer must climb past maxBuffer, and each
            // sample at or above 167 decays it.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                String sdString = debugLabels[0] + standardDeviation + debugLabels[1] + mean;
                fail(new Object[]{0x18c56fb2e5d0L ^ key, sdString});
            }
        } else {
            decayBuffer(new Object[0]);
        }
        clickIntervals.clear();
    }

    /**
     * Receives a Bukkit event; this check does not use it.
     */
    @Override
    public void handleEvent(Object[] args) {
    }
}
