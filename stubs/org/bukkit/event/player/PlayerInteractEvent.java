// Stand-in for the Bukkit API's PlayerInteractEvent: a player clicked, maybe on a block's face; whether
// another plug-in cancelled it is given at creation.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent {
    private final Action action;
    private final Block blockClicked;
    private final BlockFace blockFace;
    private final boolean cancel;

    public PlayerInteractEvent(Player who, Action action, Block clickedBlock, BlockFace clickedFace, boolean cancel) {
        super(who);
        this.action = action;
        this.blockClicked = clickedBlock;
        this.blockFace = clickedFace;
        this.cancel = cancel;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return blockClicked;
    }

    public BlockFace getBlockFace() {
        return blockFace;
    }

    /**
     * Fixed at creation; Bukkit's setCancelled is absent.
     */
    public boolean isCancelled() {
        return cancel;
    }
}
