package me.frep.vulcan.spigot.check.impl.player.scaffold;

import me.frep.vulcan.spigot.BlockUtil;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;

@CheckInfo(
        name = "Scaffold",
        type = 'B',
        description = "Invalid interact.",
        complexType = "Interact",
        experimental = false
)
public class ScaffoldB extends AbstractCheck {
    private long lastPlaceTime;
    private static final String[] messages;

    static {
        // several strings packed into one; every chunk after the first is preceded by its length
        String[] decoded = {"", ""};
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (81 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public ScaffoldB(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] objects) {
    }

    @Override
    public void handleEvent(Object[] objects) {
        Event event = (Event) objects[0];
        long key = (long) objects[1];
        long exemptKey = key ^ 0x51a0d7d98844L;
        long failKey = key ^ 0x1b0ed00794f5L;
        long specialBlockKey = key ^ 0x6d9f2a4ed6e5L;
        long specialMaterialKey = key ^ 0x435c86e48bc0L;
        long exemptBlockKey = key ^ 0x190d97020921L;
        // flow-control flags shared through ScaffoldN
        String[] flags = ScaffoldN.getFlowFlags();
        if (flags != null || event instanceof BlockPlaceEvent) {
            BlockPlaceEvent place = (BlockPlaceEvent) event;

            boolean cancelled = place.isCancelled();
            if (flags == null) {
                if (cancelled) {
                    return;
                }
                cancelled = isExempt(new Object[]{new ExemptType[]{ExemptType.CANCELLED_PLACE}, exemptKey});
            }
            if (!cancelled) {
                long time = System.currentTimeMillis() - lastPlaceTime;
                BlockFace face = place.getBlockAgainst().getFace(place.getBlock());

                boolean exemptBlock = BlockUtil.isExemptBlock(new Object[]{exemptBlockKey, place.getBlock()});
                if (flags == null) {
                    exemptBlock = exemptBlock
                            || BlockUtil.isSpecialBlock(new Object[]{place.getBlock(), specialBlockKey})
                            || BlockUtil.isExemptMaterial(new Object[]{place.getBlock().getType()})
                            || BlockUtil.isSpecialMaterial(new Object[]{place.getBlock().getType(), specialMaterialKey});
                }

                boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.LIQUID, ExemptType.CREATIVE, ExemptType.FLIGHT, ExemptType.TURTLE_EGG, ExemptType.SLAB}, exemptKey});
                int stepTick = 0;
                if (data.getActionProcessor(new Object[0]).isActive(new Object[0]) && face == BlockFace.SELF) {
                    stepTick = Long.compare(time, 300L);
                    if (flags == null) {
                        stepTick = stepTick < 0 ? 1 : 0;
                    }
                }

                int result = stepTick;
                decision: {
                    if (flags == null) {
                        if (key >= 0L) {
                            if (result == 0) {
                                decreaseBuffer(new Object[0]);
                                break decision;
                            }
                            result = exempt ? 1 : 0;
                            if (key > 0L) {
                                if (result != 0) {
                                    decreaseBuffer(new Object[0]);
                                    break decision;
                                }
                                result = exemptBlock ? 1 : 0;
                            }
                        }
                        if (result != 0) {
                            decreaseBuffer(new Object[0]);
                            break decision;
                        }
                        result = increaseBuffer(new Object[0]) > maxBuffer ? 1 : 0;
                    }
                    if (result > 0) {
                        fail(new Object[]{failKey, messages[1] + time + messages[0] + face.toString().toLowerCase()});
                        if (flags != null) {
                            decreaseBuffer(new Object[0]);
                        }
                    }
                }

                lastPlaceTime = System.currentTimeMillis();
            }
        }
    }
}
