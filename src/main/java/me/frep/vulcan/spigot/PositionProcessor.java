package me.frep.vulcan.spigot;

import java.util.EnumMap;
import java.util.Map;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.world.Location;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * Tracks the player's position from the movement packets, and the blocks around it from the world.
 */
public class PositionProcessor {
    private final PlayerData data;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private double deltaX;
    private double deltaY;
    private double deltaZ;
    private double deltaXZ;
    private double lastDeltaXZ;
    private boolean onGround;
    private boolean skip;
    private int ticks;
    private int ticksSinceTeleport;
    /** Where the server last teleported the player, until the client reports that position; else null. */
    private org.bukkit.Location pendingTeleport;
    /** The movement tick at which each material was last seen around the player's box. */
    private final Map<Material, Integer> lastNear = new EnumMap<>(Material.class);

    public PositionProcessor(PlayerData data) {
        this.data = data;
        org.bukkit.Location spawn = data.getPlayer().getLocation();
        x = spawn.getX();
        y = spawn.getY();
        z = spawn.getZ();
    }

    public void handle(ProtocolPacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Server.PLAYER_POSITION_AND_LOOK) {
            ticksSinceTeleport = 0;
            pendingTeleport = data.getPlayer().getLocation();
        }
        if (!WrapperPlayClientPlayerFlying.isFlying(event.getPacketType()))
            return;
        WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying((PacketReceiveEvent) event);
        Location location = flying.getLocation();
        // newer clients repeat their last position and rotation exactly: no real tick
        skip = flying.hasPositionChanged() && flying.hasRotationChanged() && location.getX() == x
                && location.getY() == y && location.getZ() == z && location.getYaw() == yaw && location.getPitch() == pitch;
        if (skip)
            return;
        ticks++;
        ticksSinceTeleport++;
        onGround = flying.isOnGround();
        lastDeltaXZ = deltaXZ;
        if (flying.hasRotationChanged()) {
            yaw = location.getYaw();
            pitch = location.getPitch();
        }
        if (!flying.hasPositionChanged()) {
            deltaX = deltaY = deltaZ = deltaXZ = 0.0;
            return;
        }
        deltaX = location.getX() - x;
        deltaY = location.getY() - y;
        deltaZ = location.getZ() - z;
        deltaXZ = Math.hypot(deltaX, deltaZ);
        x = location.getX();
        y = location.getY();
        z = location.getZ();
        if (pendingTeleport != null && x == pendingTeleport.getX() && y == pendingTeleport.getY() && z == pendingTeleport.getZ())
            pendingTeleport = null;
        for (Material material : blocks(0.5, -0.5, 0.5))
            lastNear.put(material, ticks);
    }

    /**
     * The materials of the blocks that the player's box (0.6 wide, 1.8 tall), grown by `grow` on each side,
     * from `below` (negative: under the feet) to `above` over the head, touches.
     */
    public java.util.Set<Material> blocks(double grow, double below, double above) {
        World world = data.getPlayer().getWorld();
        java.util.Set<Material> found = java.util.EnumSet.noneOf(Material.class);
        for (int bx = (int) Math.floor(x - 0.3 - grow); bx <= (int) Math.floor(x + 0.3 + grow); bx++)
            for (int by = (int) Math.floor(y + below); by <= (int) Math.floor(y + 1.8 + above); by++)
                for (int bz = (int) Math.floor(z - 0.3 - grow); bz <= (int) Math.floor(z + 0.3 + grow); bz++)
                    found.add(world.getBlockAt(bx, by, bz).getType());
        return found;
    }

    /** Movement ticks since a block whose material name contains one of the words was around the player. */
    public int ticksSinceNear(String... words) {
        int last = Integer.MIN_VALUE / 2;
        for (Map.Entry<Material, Integer> entry : lastNear.entrySet()) {
            for (String word : words) {
                if (entry.getKey().name().contains(word))
                    last = Math.max(last, entry.getValue());
            }
        }
        return ticks - last;
    }

    /** True when a block whose material name contains one of the words is around the player now. */
    public boolean isNear(String... words) {
        return ticksSinceNear(words) == 0;
    }

    /** True when a solid block is within `reach` over the player's head. */
    public boolean isSolidAbove(double reach) {
        return blocks(0.0, 1.8, reach).stream().anyMatch(Material::isSolid);
    }

    public boolean isNearBlockAbove(Object... args) {
        return isSolidAbove(0.5);
    }

    public boolean isNearStairs(Object... args) {
        return isNear("STAIRS");
    }

    public boolean isNearSlime(Object... args) {
        return isNear("SLIME");
    }

    public boolean isNearSnow(Object... args) {
        return isNear("SNOW");
    }

    /** Movement ticks since the server last teleported the player (joining counts as one). */
    public int getTicksSinceTeleport(Object... args) {
        return ticksSinceTeleport;
    }

    /** True while the server has moved the player and the client has not yet reported being there. */
    public boolean isTeleportPending(Object... args) {
        return pendingTeleport != null;
    }

    /** True for a movement packet that repeats the last position and rotation exactly. */
    public boolean shouldSkip(Object... args) {
        return skip;
    }

    public double getX(Object... args) {
        return x;
    }

    public double getY(Object... args) {
        return y;
    }

    public double getZ(Object... args) {
        return z;
    }

    public double getDeltaX(Object... args) {
        return deltaX;
    }

    public double getDeltaY(Object... args) {
        return deltaY;
    }

    public double getDeltaZ(Object... args) {
        return deltaZ;
    }

    public double getDeltaXZ(Object... args) {
        return deltaXZ;
    }

    public double getLastDeltaXZ(Object... args) {
        return lastDeltaXZ;
    }

    public boolean isOnGround(Object... args) {
        return onGround;
    }
}
