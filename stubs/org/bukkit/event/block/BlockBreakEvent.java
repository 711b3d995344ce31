// Stand-in for the Bukkit API's BlockBreakEvent: a player is breaking a block; whether another plug-in
// cancelled it is given at creation.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends BlockEvent {
    private final Player player;
    private final boolean cancel;

    public BlockBreakEvent(Block theBlock, Player player, boolean cancel) {
        super(theBlock);
        this.player = player;
        this.cancel = cancel;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Fixed at creation; Bukkit's setCancelled is absent.
     */
    public boolean isCancelled() {
        return cancel;
    }
}
