package me.frep.vulcan.spigot.check.impl.player.scaffold;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;

@CheckInfo(name = "Scaffold", type = 'C', complexType = "Sprint", description = "Sprinting while bridging.")
public class ScaffoldC extends AbstractCheck {
    public ScaffoldC(final PlayerData playerData) {
        super(playerData);
    }
    
    @Override
    public void handleEvent(final Object[] args) {
        final Event event = (Event)args[0];
        final long key = (Long)args[1];
        final long exemptKey = key ^ 0x51a0d7d98844L;
        final long failKey = key ^ 0x1b0ed00794f5L;
        if (!(event instanceof BlockPlaceEvent)) {
            return;
        }
        final BlockPlaceEvent blockPlaceEvent = (BlockPlaceEvent)event;
        if (blockPlaceEvent.isCancelled()) {
            return;
        }
        final boolean notSneaking = data.getActionProcessor(new Object[0]).getSneakingTicks(new Object[0]) < 1;
        final long placeDelay = data.getActionProcessor(new Object[0]).getLastPlaceDelay(new Object[0]);
        final int sprintingTicks = data.getActionProcessor(new Object[0]).getSprintingTicks(new Object[0]);
        final boolean exempt = this.isExempt(new Object[] { new ExemptType[] { ExemptType.LIQUID, ExemptType.CREATIVE, ExemptType.FLIGHT }, exemptKey });
        // Placing quickly while having sprinted for several ticks
        final boolean invalid = notSneaking && placeDelay < 300L && sprintingTicks > 5;
        if (invalid && !exempt) {
            if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                final String info = lookupStrings[0] + sprintingTicks + lookupStrings[1] + placeDelay;
                this.fail(new Object[] { failKey, info });
            }
        }
        else {
            this.decayBuffer(new Object[0]);
        }
    }
    
    @Override
    public void handlePacket(final Object[] array) {
    }
    
    private static final String[] lookupStrings;
    // Decodes the encoded message fragments
    static {
        final String[] lookupStrings2 = {"", ""};
        int index = 0;
        final String encoded = "";
        final int length = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (length > 0) {
            ++offset;
            final char[] charArray = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            boolean checkEnd = charArray.length > 1;
            while (true) {
                if (checkEnd && charArray.length <= position) {
                    lookupStrings2[index++] = new String(charArray).intern();
                    if ((offset += chunkLength) < length) {
                        chunkLength = encoded.charAt(offset);
                        continue outer;
                    }
                    break outer;
                }
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                charArray[position] = (char)(charArray[position] ^ (17 ^ mask));
                ++position;
                checkEnd = true;
            }
        }
        lookupStrings = lookupStrings2;
    }
}
