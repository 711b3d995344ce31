package me.frep.vulcan.spigot;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.world.Location;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientVehicleMove;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Tracks the player's position from the movement packets, and the blocks around it from the world; the
 * vehicle it rides from the vehicle-move packets; gliding, firework boosts, items used and blocks placed.
 */
public class PositionProcessor {
    /** The tick of what has not happened yet. */
    private static final int NEVER = Integer.MIN_VALUE / 2;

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
    private double lastDeltaY;
    private double lastDeltaXZ;
    private boolean onGround;
    private boolean skip;
    private int ticks;
    private int ticksSinceTeleport;
    /** The movement tick at which each material was last seen around the player's box. */
    private final Map<Material, Integer> lastNear = new EnumMap<>(Material.class);
    /** The movement tick at which the player last used an item of each material. */
    private final Map<Material, Integer> lastUsed = new EnumMap<>(Material.class);
    private boolean gliding;
    private int lastGlideStart = NEVER;
    private int lastBoost = NEVER;
    private int lastBlockPlace = NEVER;
    private int lastCancelledPlace = NEVER;
    private long lastMoveTime = System.currentTimeMillis();
    private double elapsedTime;
    private Entity vehicle;
    private double vehicleY;
    private double vehicleDeltaY;
    private double lastVehicleDeltaY;
    private int vehicleTicks;
    private int vehicleAirTicks;

    public PositionProcessor(PlayerData data) {
        this.data = data;
        org.bukkit.Location spawn = data.getPlayer().getLocation();
        x = spawn.getX();
        y = spawn.getY();
        z = spawn.getZ();
    }

    public void handle(ProtocolPacketEvent event) {
        PacketTypeCommon type = event.getPacketType();
        if (type == PacketType.Play.Server.PLAYER_POSITION_AND_LOOK)
            ticksSinceTeleport = 0;
        else if (type == PacketType.Play.Client.VEHICLE_MOVE)
            moveVehicle(new WrapperPlayClientVehicleMove((PacketReceiveEvent) event).getPosition());
        else if (type == PacketType.Play.Client.USE_ITEM
                || type == PacketType.Play.Client.PLAYER_BLOCK_PLACEMENT) {
            Material item = data.getPlayer().getItemInHand().getType();
            lastUsed.put(item, ticks);
            // a firework used in the air while gliding boosts the glide
            if (type == PacketType.Play.Client.USE_ITEM && item == Material.FIREWORK_ROCKET && gliding)
                lastBoost = ticks;
        }
        if (!WrapperPlayClientPlayerFlying.isFlying(type))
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
        long now = System.currentTimeMillis();
        elapsedTime = now - lastMoveTime;
        lastMoveTime = now;
        if (data.getActionProcessor().isGliding() && !gliding)
            lastGlideStart = ticks;
        gliding = data.getActionProcessor().isGliding();
        onGround = flying.isOnGround();
        lastDeltaY = deltaY;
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
        for (Material material : blocks(0.5, -0.5, 0.5))
            lastNear.put(material, ticks);
    }

    /**
     * The materials of the blocks that the player's box (0.6 wide, 1.8 tall), grown by `grow` on each side,
     * from `below` (negative: under the feet) to `above` over the head, touches.
     */
    public Set<Material> blocks(double grow, double below, double above) {
        return blocksAt(x, y, z, grow, below, above);
    }

    /** The same for a box standing at the given position. */
    private Set<Material> blocksAt(double x, double y, double z, double grow, double below, double above) {
        World world = data.getPlayer().getWorld();
        Set<Material> found = EnumSet.noneOf(Material.class);
        for (int bx = (int) Math.floor(x - 0.3 - grow); bx <= (int) Math.floor(x + 0.3 + grow); bx++)
            for (int by = (int) Math.floor(y + below); by <= (int) Math.floor(y + 1.8 + above); by++)
                for (int bz = (int) Math.floor(z - 0.3 - grow); bz <= (int) Math.floor(z + 0.3 + grow); bz++)
                    found.add(world.getBlockAt(bx, by, bz).getType());
        return found;
    }

    /** Movement ticks since a block whose material name contains one of the words was around the player. */
    public int ticksSinceNear(String... words) {
        return ticksSince(lastNear, words);
    }

    /** Movement ticks since the player used an item whose material name contains one of the words. */
    public int ticksSinceUsed(String... words) {
        return ticksSince(lastUsed, words);
    }

    private int ticksSince(Map<Material, Integer> lastTicks, String... words) {
        int last = NEVER;
        for (Map.Entry<Material, Integer> entry : lastTicks.entrySet()) {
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

    /** Follows the vehicle the player rides from the position its client sends for it; mounting anew restarts. */
    private void moveVehicle(Vector3d position) {
        Entity riding = data.getPlayer().getVehicle();
        boolean same = riding != null && riding == vehicle;
        vehicle = riding;
        lastVehicleDeltaY = same ? vehicleDeltaY : 0.0;
        vehicleDeltaY = same ? position.getY() - vehicleY : 0.0;
        vehicleY = position.getY();
        vehicleTicks = same ? vehicleTicks + 1 : 0;
        boolean ground = blocksAt(position.getX(), position.getY(), position.getZ(), 0.4, -0.01, -1.8).stream()
                .anyMatch(Material::isSolid);
        vehicleAirTicks = same && !ground ? vehicleAirTicks + 1 : 0;
    }

    /** Notes the blocks the player places, and those the server cancels. */
    public void handleEvent(Event event) {
        if (event instanceof BlockPlaceEvent && ((BlockPlaceEvent) event).isCancelled())
            lastCancelledPlace = ticks;
        else if (event instanceof BlockPlaceEvent)
            lastBlockPlace = ticks;
    }

    /** True when water touches the player's box or the block under its feet. */
    public boolean isInWater(Object... args) {
        return blocks(0.0, -0.1, 0.0).contains(Material.WATER);
    }

    /** True when a solid block is under the player's feet. */
    public boolean isTouchingGround(Object... args) {
        return blocks(0.0, -0.1, -1.8).stream().anyMatch(Material::isSolid);
    }

    public boolean isNearKelp(Object... args) {
        return isNear("KELP");
    }

    public boolean isNearSeagrass(Object... args) {
        return isNear("SEAGRASS");
    }

    /** Near a block that holds water (the stand-in world keeps no block states: those that always do). */
    public boolean isNearWaterlogged(Object... args) {
        return isNear("KELP", "SEAGRASS", "BUBBLE_COLUMN");
    }

    public boolean isNearLava(Object... args) {
        return isNear("LAVA");
    }

    public boolean isNearIce(Object... args) {
        return isNear("ICE");
    }

    public boolean isNearPowderSnow(Object... args) {
        return isNear("POWDER_SNOW");
    }

    public boolean isNearHoney(Object... args) {
        return isNear("HONEY");
    }

    public boolean isNearSlime(Object... args) {
        return isNear("SLIME");
    }

    public boolean isNearWeb(Object... args) {
        return isNear("WEB");
    }

    public boolean isNearDripleaf(Object... args) {
        return isNear("DRIPLEAF");
    }

    /** Movement ticks since the player started gliding. */
    public int getSinceGlideStartTicks(Object... args) {
        return ticks - lastGlideStart;
    }

    /** Movement ticks since a firework boosted the player's glide. */
    public int getSinceBoostTicks(Object... args) {
        return ticks - lastBoost;
    }

    public int getTicksSinceBlockPlace(Object... args) {
        return ticks - lastBlockPlace;
    }

    public int getTicksSinceCancelledPlace(Object... args) {
        return ticks - lastCancelledPlace;
    }

    /** Milliseconds between the last two movement packets. */
    public double getElapsedTime(Object... args) {
        return elapsedTime;
    }

    /** Vehicle-move packets since the player mounted its vehicle. */
    public int getVehicleTicks(Object... args) {
        return vehicleTicks;
    }

    /** Vehicle-move packets since the vehicle last stood on a solid block. */
    public int getVehicleAirTicks(Object... args) {
        return vehicleAirTicks;
    }

    public double getVehicleDeltaY(Object... args) {
        return vehicleDeltaY;
    }

    public double getLastVehicleDeltaY(Object... args) {
        return lastVehicleDeltaY;
    }

    /** Movement ticks since the server last teleported the player (joining counts as one). */
    public int getTicksSinceTeleport(Object... args) {
        return ticksSinceTeleport;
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

    public double getLastDeltaY(Object... args) {
        return lastDeltaY;
    }

    public double getLastDeltaXZ(Object... args) {
        return lastDeltaXZ;
    }

    public boolean isOnGround(Object... args) {
        return onGround;
    }
}
