package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.World;

/**
 * Tracks what the player does and what the server has it in: ticks since joining, respawning and changing
 * worlds, sneaking, sprinting, digging, its vehicle, gliding.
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
            digging = new WrapperPlayClientPlayerDigging((PacketReceiveEvent) event).getAction()
                    == WrapperPlayClientPlayerDigging.DiggingAction.START_DIGGING;
        } else if (event.getPacketType() == PacketType.Play.Client.CLIENT_STATUS && data.getPlayer().isDead()) {
            ticksSinceRespawn = 0;
        } else if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType()) && !data.getPositionProcessor().shouldSkip()) {
            ticksExisted++;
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

    /** True while the server has the player gliding with an elytra. */
    public boolean isGliding(Object... args) {
        return data.getPlayer().isGliding();
    }
}
