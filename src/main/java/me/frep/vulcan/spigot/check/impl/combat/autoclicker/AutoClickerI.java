/*
 * Collects the delays between arm-swing clicks from the player's click processor and, once 50 have
 * gathered, computes their kurtosis through MathUtil, divided by 1000. A value under 41.78 raises
 * the inherited buffer and fails the check once it passes maxBuffer, while a higher value lets the
 * buffer decay. The sample window is emptied after each evaluation and whenever a delay above 5000
 * arrives, so each evaluation covers 50 consecutive clicks without a long pause.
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

@CheckInfo(name = "Auto Clicker", type = 'I', complexType = "Kurtosis", description = "Too low kurtosis.")
public class AutoClickerI extends AbstractCheck {

    /**
     * Delays of the current window in arrival order; it never exceeds 50 entries because it is
     * cleared on reaching that size.
     */
    private final Deque<Long> samples = Lists.newLinkedList();

    public AutoClickerI(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        final PacketEvent event = ((PacketEvent) args[0]);

        long key = ((Long) args[1]);

        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long kurtosisKey = key ^ 0x383c13f2f6cdL;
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

        // A pause longer than 5000 throws away the partial window, so one idle gap cannot mix with
        // fast clicking; the pause itself is not stored.
        if (delay > 5000L) {
            samples.clear();
            return;
        }
        samples.add(delay);

        if (samples.size() != 50) return;

        // The 41.78 threshold applies to this scaled value, not to the raw kurtosis.
        double kurtosis = MathUtil.getKurtosis(new Object[] { samples, kurtosisKey }) / 1_000.0;

        if (kurtosis < 41.78) {
            // One low-kurtosis window only adds to the buffer; fail is called only after enough
            // such windows outweigh the decay from normal ones.
            if (increaseBuffer(new Object[0]) > maxBuffer)
                fail(new Object[] { failKey, prefix + kurtosis });
        } else {
            decreaseBuffer(new Object[0]);
        }

        // Windows never overlap: clicks 1 to 50 are judged together, then 51 to 100.
        samples.clear();
    }

    @Override
    public void handleEvent(Object[] args) {
    }

    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // every character is xored with 7 and a mask that repeats every seven characters
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (7 ^ mask));
            index++;
        } while (index < chars.length);
        // Built once at class load and put in front of the number reported on failure.
        prefix = new String(chars).intern();
    }
}
