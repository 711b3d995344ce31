package me.frep.vulcan.spigot.check;

import java.util.logging.Level;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientClientStatus;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The base of every check: its player's data, a buffer against one-off false flags, the packet-type
 * helpers and the alert. The helpers take the per-call key the checks hand on, which they do not need.
 */
public abstract class AbstractCheck {
    /**
     * Staff holding this permission get the alert messages.
     */
    public static final String ALERTS_PERMISSION = "anticheat.alerts";
    public static final String BYPASS_PERMISSION = "anticheat.bypass";

    protected final PlayerData data;
    protected double maxBuffer = 5.0;
    private final CheckInfo info = getClass().getAnnotation(CheckInfo.class);
    private double buffer;
    private int violations;

    public AbstractCheck(PlayerData data) {
        this.data = data;
    }

    /** Takes {packet event, key}. */
    public abstract void handlePacket(Object[] args);

    /** Takes {Bukkit event, key}. */
    public abstract void handleEvent(Object[] args);

    public CheckInfo getInfo() {
        return info;
    }

    protected double increaseBuffer(Object... args) {
        // The buffer has no upper bound here; checks compare it with maxBuffer themselves.
        return ++buffer;
    }

    protected double decreaseBuffer(Object... args) {
        // The buffer never goes below 0.
        return buffer = Math.max(0.0, buffer - 1.0);
    }

    protected double decayBuffer(Object... args) {
        // Four decays undo one increase.
        return buffer = Math.max(0.0, buffer - 0.25);
    }

    /** Takes the key and, optionally, the info text: counts a violation and sends the alert. */
    protected void fail(Object... args) {
        String text = "";
        // The last String among the arguments is used as the info text.
        for (Object arg : args) {
            if (arg instanceof String)
                text = (String) arg;
        }
        violations++;
        data.addViolation(this);
        // Example: "Steve failed Aim (Type U) x1 [text]". The brackets are left out when there is
        // no text.
        String alert = data.getPlayer().getName() + " failed " + info.name() + " (Type " + info.type() + ") x"
                + violations + (text.isEmpty() ? "" : " [" + text + "]");
        VulcanPlugin.INSTANCE.getLogger().log(Level.INFO, alert);
        for (Player staff : Bukkit.getOnlinePlayers()) {
            if (staff.hasPermission(ALERTS_PERMISSION))
                staff.sendMessage(alert);
        }
    }

    /** True when any of the given exemption types (an ExemptType[] or single ExemptTypes among the arguments) applies. */
    protected boolean isExempt(Object... args) {
        for (Object arg : args) {
            // A single ExemptType is checked on its own.
            if (arg instanceof ExemptType && data.getExemptProcessor().isExempt(arg))
                return true;
            // An array exempts when any one of its types applies.
            if (arg instanceof ExemptType[]) {
                for (ExemptType type : (ExemptType[]) arg) {
                    if (data.getExemptProcessor().isExempt(type))
                        return true;
                }
            }
        }
        // With no exemption types among the arguments, the check is never exempt.
        return false;
    }

    /** Movement ticks since the player last attacked an entity. */
    protected int getHitTicks(Object... args) {
        return data.getCombatProcessor().getHitTicks();
    }

    /** True when the player holds the bypass permission. */
    protected boolean isBypassing(Object... args) {
        return data.getPlayer().hasPermission(BYPASS_PERMISSION);
    }

    /** True for a movement packet that only repeats the last one (no real tick). */
    protected boolean shouldSkip(Object... args) {
        return data.getPositionProcessor().shouldSkip();
    }

    protected boolean isFlyingPacket(Object... args) {
        // Without a packet event the type is null, and every is...Packet helper then answers
        // false.
        return WrapperPlayClientPlayerFlying.isFlying(packetType(args));
    }

    protected boolean isPositionPacket(Object... args) {
        PacketTypeCommon type = packetType(args);
        return type == PacketType.Play.Client.PLAYER_POSITION || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    protected boolean isRotation(Object... args) {
        PacketTypeCommon type = packetType(args);
        return type == PacketType.Play.Client.PLAYER_ROTATION || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    protected boolean isArmAnimation(Object... args) {
        return packetType(args) == PacketType.Play.Client.ANIMATION;
    }

    protected boolean isUseEntity(Object... args) {
        return packetType(args) == PacketType.Play.Client.INTERACT_ENTITY;
    }

    protected boolean isSteerVehicle(Object... args) {
        return packetType(args) == PacketType.Play.Client.STEER_VEHICLE;
    }

    protected boolean isHeldItemChange(Object... args) {
        return packetType(args) == PacketType.Play.Client.HELD_ITEM_CHANGE;
    }

    protected boolean isTransactionPacket(Object... args) {
        PacketTypeCommon type = packetType(args);
        return type == PacketType.Play.Client.WINDOW_CONFIRMATION || type == PacketType.Play.Client.PONG;
    }

    protected boolean isTeleportPacket(Object... args) {
        return packetType(args) == PacketType.Play.Server.PLAYER_POSITION_AND_LOOK;
    }

    protected boolean isRespawnPacket(Object... args) {
        for (Object arg : args) {
            // Only a client-status packet asking to respawn counts; other status actions do not.
            if (arg instanceof PacketReceiveEvent && ((PacketReceiveEvent) arg).getPacketType() == PacketType.Play.Client.CLIENT_STATUS)
                return new WrapperPlayClientClientStatus((PacketReceiveEvent) arg).getAction() == WrapperPlayClientClientStatus.Action.PERFORM_RESPAWN;
        }
        return false;
    }

    /** The type of the packet event among the arguments, or null when there is none. */
    private static PacketTypeCommon packetType(Object[] args) {
        for (Object arg : args) {
            // The first packet event found wins.
            if (arg instanceof ProtocolPacketEvent)
                return ((ProtocolPacketEvent) arg).getPacketType();
        }
        return null;
    }
}
