/*
 * Flags players whose movement packets arrive faster than the 50 ms tick by averaging the recent
 * gaps between them. handlePacket records the delay since the previous flying or position packet
 * into a sample list of capacity 50. Teleport, respawn and transaction packets add fixed delays
 * that pull the average back toward normal speed. Once the list is full, the average becomes a
 * speed ratio; a buffer grows on each too-fast result and shrinks otherwise, and fail is reached
 * only when it exceeds maxBuffer. lastPacket carries the timing between calls.
 */
package me.frep.vulcan.spigot.check.impl.player.timer;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.EvictingList;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

/**
 * Checks for players sending movement packets faster than normal, also known as 'timer'.
 */
@CheckInfo(name = "Timer", type = 'A', complexType = "Average", description = "Increased game speed.")
public class TimerA extends AbstractCheck {

    /**
     * Holds delays in milliseconds; speed is evaluated only once this reports full, so nothing is
     * judged until enough samples exist.
     */
    private final EvictingList samples = new EvictingList(50);
    /**
     * Time of the last evaluated movement packet; it starts at 0, so the very first delay is very
     * large and, if not exempt, is sampled and lowers the average.
     */
    private long lastPacket;
    private static final String[] messages;

    // Decodes the message fragments used when the check fails.
    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        while (encodedLength > 0) {
            position++;
            char[] chunk = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (110 ^ mask));
                index++;
            } while (index < chunk.length);
            decoded[count++] = new String(chunk).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    public TimerA(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (Long) args[1];

        long averageKey = key ^ 0x2aa3f3606095L;
        long transactionKey = key ^ 0x6bd53588f2feL;
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long positionKey = key ^ 0x548f20b3d20eL;
        long fullKey = key ^ 0x16888c851867L;
        long teleportKey = key ^ 0x453186c83e0cL;
        long respawnKey = key ^ 0x2ef45f6a32baL;
        long flyingKey = key ^ 0x7bfe0d35bd3dL;

        if ((isFlyingPacket(new Object[]{event, flyingKey}) || isPositionPacket(new Object[]{positionKey, event}))
                && !isBypassing(new Object[0])) {
            // Time passed since the last handled packet
            long delay = System.currentTimeMillis() - lastPacket;
            boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.JOINED,
                    ExemptType.TPS,
                    ExemptType.VEHICLE
            }, exemptKey});

            // Returning here leaves lastPacket unchanged, so the next measured delay also spans
            // this skipped packet.
            if (data.getPositionProcessor(new Object[0]).shouldSkip(new Object[0])) {
                return;
            }

            // Gaps of 4 ms or less are ignored, so packets arriving back to back are not sampled;
            // exempt packets are not sampled either, yet they still reach the buffer logic and
            // reset lastPacket.
            if (delay > 4L && !exempt) {
                samples.add(Long.valueOf(delay));
            }

            if (samples.isFull(new Object[]{fullKey})) {
                // One normal tick is 50 ms, so an average of 40 ms gives speed 1.25 and percentage
                // 125, while an average of 50 ms gives exactly 1.0.
                double speed = 50.0 / MathUtil.getAverage(new Object[]{samples, averageKey});
                double percentage = speed * 100.0;

                if (speed >= Config.timerAMaxSpeed) {
                    // A single fast window is not enough to fail; the buffer must climb past
                    // maxBuffer, and each window at normal speed lowers it again.
                    if (increaseBuffer(new Object[0]) > maxBuffer) {
                        // The failure detail combines the stored fragments with the computed
                        // percentage and the most recent delay.
                        fail(new Object[]{failKey, messages[1] + percentage + messages[0] + delay});
                    }
                } else {
                    decreaseBuffer(new Object[0]);
                }
            }

            this.lastPacket = System.currentTimeMillis();
            return;
        }

        if (isTeleportPacket(new Object[]{teleportKey, event})) {
            // A teleport counts as a 150 ms gap, three ticks, which lowers the computed speed and
            // offsets short gaps elsewhere in the window.
            samples.add(Long.valueOf(150L));
            return;
        }

        // Readiness gates only the respawn and transaction samples below; teleports are sampled
        // before this check.
        if (!data.isReady(new Object[0])) {
            return;
        }

        if (isRespawnPacket(new Object[]{event, respawnKey}) || isTransactionPacket(new Object[]{transactionKey, event})) {
            // Each of these packets counts as exactly one normal tick.
            samples.add(Long.valueOf(50L));
        }
    }

    /**
     * Events play no part in this check; only packets feed the samples.
     */
    @Override
    public void handleEvent(Object[] args) {
    }
}
