/*
 * Gathers click delays in windows of 10 and, when a window fills, sorts it and measures the spread
 * between its slowest and fastest delay. A spread under 50 grows the inherited buffer, failing
 * once it passes maxBuffer, and a wider spread shrinks it. The window empties after each
 * evaluation and also when a delay over 5000 arrives, discarding any partial window.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Auto Clicker", type = 'J', complexType = "Range", description = "Impossible consistency.")
public class AutoClickerJ extends AbstractCheck {

    /**
     * An ArrayList rather than a deque so the window can be sorted in place before the range is
     * read.
     */
    private final List<Long> samples = Lists.newArrayList();

    public AutoClickerJ(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final PacketEvent event = ((PacketEvent) args[0]);

        long key = ((Long) args[1]);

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

        // A long pause resets the window instead of entering it, since one such delay would widen
        // the range on its own.
        if (delay > 5_000L) {
            samples.clear();
            return;
        }
        samples.add(delay);

        if (samples.size() != 10) return;

        Collections.sort(samples);

        // After sorting, the last element is the maximum and the first the minimum; for sorted
        // delays 95, 101, ..., 130 the range is 130 - 95 = 35, under 50, so the window counts as
        // too consistent.
        long range = samples.get(samples.size() - 1) - samples.get(0);

        if (range < 50L) {
            if (increaseBuffer(new Object[0]) > maxBuffer)
                fail(new Object[] { failKey, prefix + range });
        } else {
            decreaseBuffer(new Object[0]);
        }

        // Sorting has scrambled arrival order, which does not matter because the next window
        // starts empty.
        samples.clear();
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // every character is xored with 92 and a mask that repeats every seven characters
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (92 ^ mask));
            index++;
        } while (index < chars.length);
        // Computed once at class load; its text precedes the range in the failure report.
        prefix = new String(chars).intern();
    }
}
