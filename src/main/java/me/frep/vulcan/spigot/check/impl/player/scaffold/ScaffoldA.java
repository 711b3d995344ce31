/*
 * Flags a player who right-clicks the bottom face of the solid block directly beneath their feet
 * while holding a solid item. Only handleEvent does work, and only for interact events. Each time
 * a branch is guarded by a positive key and no flags from ScaffoldN, the interaction is filtered
 * out: players who joined less than ten seconds ago, teleport or server-position exemptions, and
 * other clicked blocks, faces or item types. A failure reports the clicked block's material after
 * the shared prefix.
 */
package me.frep.vulcan.spigot.check.impl.player.scaffold;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

@CheckInfo(
        name = "Scaffold",
        type = 'A',
        description = "Interacted with the bottom of block.",
        complexType = "Interact"
)
public class ScaffoldA extends AbstractCheck {
    public ScaffoldA(PlayerData playerData) {
        super(playerData);
    }
    /**
     * Built once in the static initializer and prepended to every failure message.
     */
    private static final String prefix;

    static {
        // decoded once at class load, every char xor-ed with a rotating mask
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 89;
                    break;
            }
            // The mask repeats every seven characters, so index 8 uses the same mask as index 1.
            chars[index] = (char) (chars[index] ^ (44 ^ mask));
            index++;
        }
        prefix = new String(chars).intern();
    }

    @Override
    public void handlePacket(Object[] objects) {
    }

    @Override
    public void handleEvent(Object[] objects) {
        Event event = (Event) objects[0];
        // The caller-supplied key is mixed with fixed constants to produce the keys passed on to
        // isExempt and fail.
        long key = (long) objects[1];
        long exemptKey = key ^ 0x51a0d7d98844L;
        long failKey = key ^ 0x1b0ed00794f5L;
        // flow-control flags shared through ScaffoldN
        String[] flags = ScaffoldN.getFlowFlags();
        if (flags != null || event instanceof PlayerInteractEvent) {
            PlayerInteractEvent interact = (PlayerInteractEvent) event;
            // Set to 1 only for a right click on a block; other actions return at the next check.
            int interactTick = interact.getAction().equals(Action.RIGHT_CLICK_BLOCK) ? 1 : 0;

            if (key > 0L && flags == null) {
                if (interactTick == 0) {
                    return;
                }
                // Compares time since join with ten seconds: a player who joined 4000 ms ago gives
                // -1, which becomes 1 below and returns at the key check.
                interactTick = Long.compare(System.currentTimeMillis() - data.getJoinTime(new Object[0]), 10000L);
            }
            if (flags == null) {
                interactTick = interactTick < 0 ? 1 : 0;
            }

            if (key > 0L && interactTick != 0) {
                return;
            }

            Player player = data.getPlayer(new Object[0]);
            if (flags == null) {
                if (player == null) {
                    return;
                }
                player = data.getPlayer(new Object[0]);
            }

            // Resolves the block one unit below the player's position, the block they stand on.
            Block block = player.getLocation().subtract(0.0, 1.0, 0.0).getBlock();
            // True while a teleport or server-position exemption applies; it later suppresses the
            // failure.
            boolean predictionTick = isExempt(new Object[]{new ExemptType[]{ExemptType.TELEPORT, ExemptType.SERVER_POSITION}, exemptKey});
            boolean flagged = false;
            check: {
                Block clickedBlock = interact.getClickedBlock();
                if (key >= 0L && flags == null) {
                    if (clickedBlock == null) {
                        break check;
                    }
                    clickedBlock = interact.getClickedBlock();
                }
                // Only a click on the block under the player's feet can be flagged.
                if (!clickedBlock.equals(block)) {
                    break check;
                }
                // Requires the bottom face, which a player standing on the block cannot normally
                // see.
                if (key > 0L && flags == null && interact.getBlockFace() != BlockFace.DOWN) {
                    break check;
                }
                boolean solid = interact.getClickedBlock().getType().isSolid();
                if (key >= 0L && flags == null) {
                    if (!solid) {
                        break check;
                    }
                    // After the clicked block is confirmed solid, the held item must also be a
                    // solid material.
                    solid = data.getPlayer(new Object[0]).getItemInHand().getType().isSolid();
                }
                flagged = solid;
            }

            boolean result = flagged;
            if (key > 0L && flags == null) {
                if (!flagged) {
                    return;
                }
                // A flagged interaction still fails only when no exemption is active.
                result = predictionTick;
            }
            if (!result) {
                fail(new Object[]{failKey, prefix + interact.getClickedBlock().getType()});
            }
        }
    }
}
