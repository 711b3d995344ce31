package me.frep.vulcan.spigot;

import java.util.EnumMap;
import java.util.Map;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * Tracks what the player does and what the server has it in: ticks since joining, respawning and changing
 * worlds, sneaking, sprinting, digging, its vehicle, its attacks, item uses and sword blocking, gliding.
 */
public class ActionProcessor {
    private final PlayerData data;
    private int ticksExisted;
    private int ticksSinceRespawn = Integer.MAX_VALUE / 2;
    private int ticksSinceWorldChange = Integer.MAX_VALUE / 2;
    private World world;
    private boolean sneaking;
    private boolean sprinting;
    private int sneakingTicks;
    private int sprintingTicks;
    private boolean digging;
    private boolean sendingBlockPlace;
    private boolean sendingBlockDig;
    private boolean blocking;
    private int ticksSinceGliding = Integer.MAX_VALUE / 2;
    private long lastFlying;
    private long flyingDelay;
    /** The movement tick at which the player last used each item. */
    private final Map<Material, Integer> lastUse = new EnumMap<>(Material.class);

    public ActionProcessor(PlayerData data) {
        this.data = data;
        world = data.getPlayer().getWorld();
    }

    public void handle(ProtocolPacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Client.ENTITY_ACTION) {
            switch (new WrapperPlayClientEntityAction((PacketReceiveEvent) event).getAction()) {
                case START_SNEAKING -> sneaking = true;
                case STOP_SNEAKING -> sneaking = false;
                case START_SPRINTING -> sprinting = true;
                case STOP_SPRINTING -> sprinting = false;
                default -> {
                }
            }
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_DIGGING) {
            WrapperPlayClientPlayerDigging.DiggingAction action =
                    new WrapperPlayClientPlayerDigging((PacketReceiveEvent) event).getAction();
            digging = action == WrapperPlayClientPlayerDigging.DiggingAction.START_DIGGING;
            blocking &= action != WrapperPlayClientPlayerDigging.DiggingAction.RELEASE_USE_ITEM;
            sendingBlockDig = true;
        } else if (event.getPacketType() == PacketType.Play.Client.USE_ITEM) {
            lastUse.put(data.getPlayer().getItemInHand().getType(), ticksExisted);
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_BLOCK_PLACEMENT) {
            lastUse.put(data.getPlayer().getItemInHand().getType(), ticksExisted);
            sendingBlockPlace = blocking = true;
        } else if (event.getPacketType() == PacketType.Play.Client.HELD_ITEM_CHANGE) {
            blocking = false;
        } else if (event.getPacketType() == PacketType.Play.Client.CLIENT_STATUS && data.getPlayer().isDead()) {
            ticksSinceRespawn = 0;
        } else if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType())) {
            // a movement packet ends the client's tick
            sendingBlockPlace = sendingBlockDig = false;
            if (data.getPositionProcessor().shouldSkip())
                return;
            long now = System.currentTimeMillis();
            flyingDelay = now - lastFlying;
            lastFlying = now;
            ticksExisted++;
            ticksSinceGliding = data.getPlayer().isGliding() ? 0 : ticksSinceGliding + 1;
            ticksSinceRespawn++;
            ticksSinceWorldChange++;
            if (data.getPlayer().getWorld() != world) {
                world = data.getPlayer().getWorld();
                ticksSinceWorldChange = 0;
            }
            sneakingTicks = sneaking ? sneakingTicks + 1 : 0;
            sprintingTicks = sprinting ? sprintingTicks + 1 : 0;
        }
    }

    /** Movement ticks since the player joined. */
    public int getTicksExisted(Object... args) {
        return ticksExisted;
    }

    public int getTicksSinceRespawn(Object... args) {
        return ticksSinceRespawn;
    }

    public int getTicksSinceWorldChange(Object... args) {
        return ticksSinceWorldChange;
    }

    public boolean isSneaking(Object... args) {
        return sneaking;
    }

    public boolean isSprinting(Object... args) {
        return sprinting;
    }

    /** Movement ticks the player has been sneaking for, 0 when not sneaking. */
    public int getSneakingTicks(Object... args) {
        return sneakingTicks;
    }

    /** Movement ticks the player has been sprinting for, 0 when not sprinting. */
    public int getSprintingTicks(Object... args) {
        return sprintingTicks;
    }

    /** True between the start of digging a block and its end or cancellation. */
    public boolean isDigging(Object... args) {
        return digging;
    }

    public boolean isInVehicle(Object... args) {
        return data.getPlayer().isInsideVehicle();
    }

    /** True when the client sent a block-place packet this tick (since its last movement packet). */
    public boolean isSendingBlockPlace(Object... args) {
        return sendingBlockPlace;
    }

    /** True when the client sent a block-dig packet this tick (since its last movement packet). */
    public boolean isSendingBlockDig(Object... args) {
        return sendingBlockDig;
    }

    /**
     * True between a block-place packet (raising the sword) and the dig packet releasing it or a slot change:
     * an attack then breaks the vanilla order (release, attack, raise).
     */
    public boolean isBlocking(Object... args) {
        return blocking;
    }

    /** Movement ticks since the player last glided with an elytra, 0 while gliding. */
    public int getTicksSinceGliding(Object... args) {
        return ticksSinceGliding;
    }

    /** Milliseconds between the player's last two movement packets. */
    public long getFlyingDelay(Object... args) {
        return flyingDelay;
    }

    /** Movement ticks since the player last used an item of that material (right-click). */
    public int getTicksSinceUse(Material item) {
        return ticksExisted - lastUse.getOrDefault(item, Integer.MIN_VALUE / 2);
    }
}
