// Stand-in for the Bukkit API's BlockPlaceEvent: a player placed a block (already set in the world)
// against another; whether another plug-in cancelled it is given at creation.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {
    private final Block placedAgainst;
    private final Player player;
    private final boolean cancel;

    public BlockPlaceEvent(Block placedBlock, Block placedAgainst, Player thePlayer, boolean cancel) {
        super(placedBlock);
        this.placedAgainst = placedAgainst;
        this.player = thePlayer;
        this.cancel = cancel;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlockAgainst() {
        return placedAgainst;
    }

    /**
     * Fixed at creation; Bukkit's setCancelled is absent.
     */
    public boolean isCancelled() {
        return cancel;
    }
}
