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
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * Tracks what the player does and what the server has it in: ticks since joining, respawning and changing
 * worlds, sneaking, sprinting, digging, placing and breaking blocks, its vehicle, item uses and sword
 * blocking, gliding.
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
    private WrapperPlayClientPlayerDigging.DiggingAction digAction;
    private boolean sendingBlockPlace;
    private boolean sendingBlockDig;
    private boolean blocking;
    private int ticksSinceGliding = Integer.MAX_VALUE / 2;
    private long lastFlying;
    private long flyingDelay;
    /** The movement tick at which the player last used each item. */
    private final Map<Material, Integer> lastUse = new EnumMap<>(Material.class);
    private long lastPlace;
    private long lastPlaceDelay;
    private long lastBreak;
    private long lastBreakDelay;
    private int ticksSinceCancelledPlace = Integer.MAX_VALUE / 2;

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
            digAction = new WrapperPlayClientPlayerDigging((PacketReceiveEvent) event).getAction();
            blocking &= digAction != WrapperPlayClientPlayerDigging.DiggingAction.RELEASE_USE_ITEM;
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
            ticksSinceCancelledPlace++;
            ticksSinceWorldChange++;
            if (data.getPlayer().getWorld() != world) {
                world = data.getPlayer().getWorld();
                ticksSinceWorldChange = 0;
            }
            sneakingTicks = sneaking ? sneakingTicks + 1 : 0;
            sprintingTicks = sprinting ? sprintingTicks + 1 : 0;
        }
    }

    /** Times the player's block placing and breaking from the server's events. */
    public void handleEvent(Event event) {
        long now = System.currentTimeMillis();
        if (event instanceof BlockPlaceEvent) {
            lastPlaceDelay = now - lastPlace;
            lastPlace = now;
            if (((BlockPlaceEvent) event).isCancelled())
                ticksSinceCancelledPlace = 0;
        } else if (event instanceof BlockBreakEvent) {
            lastBreakDelay = now - lastBreak;
            lastBreak = now;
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
        return digAction == WrapperPlayClientPlayerDigging.DiggingAction.START_DIGGING;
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

    /** True while the player's client ticks: a movement packet came within the last second. */
    public boolean isActive(Object... args) {
        return System.currentTimeMillis() - lastFlying < 1000L;
    }

    /** Milliseconds between the player's last two block placements. */
    public long getLastPlaceDelay(Object... args) {
        return lastPlaceDelay;
    }

    public int getTicksSinceCancelledPlace(Object... args) {
        return ticksSinceCancelledPlace;
    }

    /** True for a break less than a tick after the last one: more than one block broken at once. */
    public boolean isBreakExempt(Object... args) {
        return lastBreakDelay < 50L;
    }

    /** True when the client's last dig packet is no finished dig: it did not dig this break out itself. */
    public boolean isDigExempt(Object... args) {
        return digAction != WrapperPlayClientPlayerDigging.DiggingAction.FINISHED_DIGGING;
    }

    /** True under conduit power, which speeds mining beyond the vanilla break time the checks compute. */
    public boolean isMiningExempt(Object... args) {
        return data.getPlayer().hasPotionEffect(PotionEffectType.CONDUIT_POWER);
    }
}
