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
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Shulker;

/**
 * Tracks the player's position from the movement packets, and the blocks and entities around it from the world;
 * the vehicle it rides from the vehicle-move packets; gliding and firework boosts.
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
    private final double joinX;
    private final double joinY;
    private final double joinZ;
    /** Movement ticks in the air by the blocks under the player, and by the client's ground flag. */
    private int airTicks;
    private int clientAirTicks;
    /** The server's last teleport while the client has yet to reach it, else null; whether it undid the last move. */
    private org.bukkit.Location teleport;
    private boolean setback;
    private boolean skip;
    private int ticks;
    private int ticksSinceTeleport;
    /** The movement tick at which each material was last seen around the player's box. */
    private final Map<Material, Integer> lastNear = new EnumMap<>(Material.class);
    private boolean gliding;
    /**
     * ticks − NEVER equals ticks + 1073741824, which stays within int while ticks ≤ 1073741823. So
     * "since" values for events not yet seen are very large positives, not overflowed negatives.
     */
    private int lastGlideStart = NEVER;
    private int lastBoost = NEVER;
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
        // The position starts where the player stands when this is built, so the first movement's
        // deltas are measured from there.
        org.bukkit.Location spawn = data.getPlayer().getLocation();
        x = spawn.getX();
        y = spawn.getY();
        z = spawn.getZ();
        joinX = x;
        joinY = y;
        joinZ = z;
    }

    public void handle(ProtocolPacketEvent event) {
        PacketTypeCommon type = event.getPacketType();
        if (type == PacketType.Play.Server.PLAYER_POSITION_AND_LOOK) {
            // the runner has moved the player to the teleport's target already
            teleport = data.getPlayer().getLocation();
            ticksSinceTeleport = 0;
            // x − deltaX is where the player was before its last move. The flag holds when the
            // target lies within 1e-6 of it, summed over the three axes.
            setback = Math.abs(teleport.getX() - x + deltaX) + Math.abs(teleport.getY() - y + deltaY)
                    + Math.abs(teleport.getZ() - z + deltaZ) < 1e-6;
        } else if (type == PacketType.Play.Client.VEHICLE_MOVE) {
            // A vehicle move is sent by the client, so the cast holds.
            moveVehicle(new WrapperPlayClientVehicleMove((PacketReceiveEvent) event).getPosition());
        } else if (type == PacketType.Play.Client.USE_ITEM && gliding
                && data.getPlayer().getItemInHand().getType() == Material.FIREWORK_ROCKET) {
            // a firework used in the air while gliding boosts the glide
            lastBoost = ticks;
        }
        // Teleports and vehicle moves stop here; the rest runs only for position, rotation and
        // ground packets.
        if (!WrapperPlayClientPlayerFlying.isFlying(type))
            return;
        WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying((PacketReceiveEvent) event);
        Location location = flying.getLocation();
        // newer clients repeat their last position and rotation exactly: no real tick
        skip = flying.hasPositionChanged() && flying.hasRotationChanged() && location.getX() == x
                && location.getY() == y && location.getZ() == z && location.getYaw() == yaw && location.getPitch() == pitch;
        // A skipped packet advances no counters and keeps the last deltas. skip stays set until
        // the next movement packet.
        if (skip)
            return;
        // ticks counts the movement packets that get this far. Every "since" value and lastNear
        // entry is measured in these ticks.
        ticks++;
        ticksSinceTeleport++;
        long now = System.currentTimeMillis();
        // The first interval runs from when this processor was built.
        elapsedTime = now - lastMoveTime;
        lastMoveTime = now;
        if (data.getActionProcessor().isGliding() && !gliding)
            lastGlideStart = ticks;
        gliding = data.getActionProcessor().isGliding();
        onGround = flying.isOnGround();
        // Saved before the new deltas overwrite them.
        lastDeltaY = deltaY;
        lastDeltaXZ = deltaXZ;
        if (flying.hasRotationChanged()) {
            yaw = location.getYaw();
            pitch = location.getPitch();
        }
        // A rotation-only or ground-only packet counts as standing still: deltas are zero and the
        // position is kept.
        if (!flying.hasPositionChanged()) {
            deltaX = deltaY = deltaZ = deltaXZ = 0.0;
        } else {
            deltaX = location.getX() - x;
            deltaY = location.getY() - y;
            deltaZ = location.getZ() - z;
            deltaXZ = Math.hypot(deltaX, deltaZ);
            x = location.getX();
            y = location.getY();
            z = location.getZ();
            // Cleared only on an exact match with the teleport target.
            if (teleport != null && x == teleport.getX() && y == teleport.getY() && z == teleport.getZ())
                teleport = null;
        }
        // Stamps this tick on every material in the box grown by 0.5 sideways, reaching half a
        // block under the feet and over the head, air included.
        for (Material material : blocks(0.5, -0.5, 0.5))
            lastNear.put(material, ticks);
        // The range runs from y − 0.001 to y: the block just under the feet and the one at feet
        // level. At y = 64.0 that is layers 63 and 64.
        airTicks = solid(0.0, -0.001, -1.8) ? 0 : airTicks + 1;
        clientAirTicks = onGround ? 0 : clientAirTicks + 1;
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
        // Bounds are inclusive block coordinates. At x = 10.5 with grow 0 the box spans 10.2 to
        // 10.8, which is one column (10). At x = 10.9 it spans 10.6 to 11.2, which is columns 10
        // and 11.
        for (int bx = (int) Math.floor(x - 0.3 - grow); bx <= (int) Math.floor(x + 0.3 + grow); bx++)
            for (int by = (int) Math.floor(y + below); by <= (int) Math.floor(y + 1.8 + above); by++)
                for (int bz = (int) Math.floor(z - 0.3 - grow); bz <= (int) Math.floor(z + 0.3 + grow); bz++)
                    found.add(world.getBlockAt(bx, by, bz).getType());
        return found;
    }

    /** True when one of the blocks in the range (as for blocks) is solid. */
    public boolean solid(double grow, double below, double above) {
        return blocks(grow, below, above).stream().anyMatch(Material::isSolid);
    }

    /** The materials half a block under the player's feet, where vanilla takes friction and jump factor from. */
    public Set<Material> below() {
        // The range runs from y − 0.5000001 to the same height, so it covers one layer. At y =
        // 64.0 that is layer 63; at y = 64.6 it is layer 64.
        return blocks(0.0, -0.5000001, -2.3000001);
    }

    /** True when an entity of the type, other than the player, is within the range of the player on each axis. */
    public boolean isNearEntity(Class<? extends Entity> type, double range) {
        World world = data.getPlayer().getWorld();
        // getNearbyEntities takes half-sizes, so the box reaches range on each side of the
        // player's feet position.
        return world.getNearbyEntities(new org.bukkit.Location(world, x, y, z), range, range, range).stream()
                .anyMatch(entity -> entity != data.getPlayer() && type.isInstance(entity));
    }

    /** Movement ticks since a block whose material name contains one of the words was around the player. */
    public int ticksSinceNear(String... words) {
        // A material never seen leaves last at NEVER, so the result is very large and never 0.
        int last = NEVER;
        for (Map.Entry<Material, Integer> entry : lastNear.entrySet()) {
            for (String word : words) {
                // This is a substring match, so "FENCE" also takes FENCE_GATE and "SNOW" also
                // takes POWDER_SNOW.
                if (entry.getKey().name().contains(word))
                    last = Math.max(last, entry.getValue());
            }
        }
        return ticks - last;
    }

    /** True when a block whose material name contains one of the words is around the player now. */
    public boolean isNear(String... words) {
        // True only for materials stamped on the latest counted movement packet. It is false
        // before the first one, since ticks − NEVER is not 0.
        return ticksSinceNear(words) == 0;
    }

    /** Follows the vehicle the player rides from the position its client sends for it; mounting anew restarts. */
    private void moveVehicle(Vector3d position) {
        Entity riding = data.getPlayer().getVehicle();
        // A vehicle is the same only when it is the identical, non-null entity. A new mount or a
        // dismount restarts the deltas and counters at 0.
        boolean same = riding != null && riding == vehicle;
        vehicle = riding;
        lastVehicleDeltaY = same ? vehicleDeltaY : 0.0;
        vehicleDeltaY = same ? position.getY() - vehicleY : 0.0;
        vehicleY = position.getY();
        vehicleTicks = same ? vehicleTicks + 1 : 0;
        // The ground check uses the player's box grown by 0.4, so it is 1.4 wide. It reaches from
        // 0.01 under the vehicle's position up to that position.
        boolean ground = blocksAt(position.getX(), position.getY(), position.getZ(), 0.4, -0.01, -1.8).stream()
                .anyMatch(Material::isSolid);
        vehicleAirTicks = same && !ground ? vehicleAirTicks + 1 : 0;
    }

    /** True when water touches the player's box or the block under its feet. */
    public boolean isInWater(Object... args) {
        // Covers from 0.1 under the feet up to the head.
        return blocks(0.0, -0.1, 0.0).contains(Material.WATER);
    }

    /** True when a solid block is under the player's feet. */
    public boolean isTouchingGround(Object... args) {
        // Covers from 0.1 under the feet up to the feet.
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

    public boolean isNearPowderSnow(Object... args) {
        return isNear("POWDER_SNOW");
    }

    public boolean isNearDripleaf(Object... args) {
        return isNear("DRIPLEAF");
    }

    /** Movement ticks since the player started gliding. */
    public int getSinceGlideStartTicks(Object... args) {
        // Before the first glide this is ticks − NEVER, a very large value.
        return ticks - lastGlideStart;
    }

    /** Movement ticks since a firework boosted the player's glide. */
    public int getSinceBoostTicks(Object... args) {
        return ticks - lastBoost;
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

    /** Counts a teleport the plug-in makes on the movement tick it handles, before the server sends it. */
    public void countTeleport(Object... args) {
        ticksSinceTeleport = 0;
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

    public double getDeltaY(Object... args) {
        return deltaY;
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

    /** Movement ticks with no solid block right under the feet (0 on the ground). */
    public int getAirTicks(Object... args) {
        return airTicks;
    }

    /** Movement ticks the client has said it is off the ground. */
    public int getClientAirTicks(Object... args) {
        return clientAirTicks;
    }

    public double getJoinX(Object... args) {
        return joinX;
    }

    public double getJoinY(Object... args) {
        return joinY;
    }

    public double getJoinZ(Object... args) {
        return joinZ;
    }

    /** True while the client has not yet moved to the position of the server's last teleport. */
    public boolean isTeleportPending(Object... args) {
        return teleport != null;
    }

    /** True when the server's last teleport sent the player back to where it was before its last move. */
    public boolean isSetback(Object... args) {
        return setback;
    }

    /** The slipperiness of the block under the feet: 0.6 for most, more for ice and slime. */
    public double getFriction(Object... args) {
        // The most slippery material in that layer wins. The value is 0.6 only when the layer
        // yields no material.
        return below().stream().mapToDouble(Material::getSlipperiness).max().orElse(0.6);
    }

    public boolean isOnIce(Object... args) {
        // Since friction is the maximum over the layer, one such block anywhere under the box is
        // enough.
        return getFriction() > 0.9;
    }

    /** True when a solid block is within half a block under the feet. */
    public boolean isNearGround(Object... args) {
        // Covers from y − 0.5 up to y.
        return solid(0.0, -0.5, -1.8);
    }

    /** True when a solid block is within half a block over the head. */
    public boolean isNearCeiling(Object... args) {
        // Covers from y + 1.8 at the head up to y + 2.3.
        return solid(0.0, 1.8, 0.5);
    }

    public boolean isSlimeBounce(Object... args) {
        // True when the player is rising while a slime block was stamped on this tick.
        return isNearSlime() && deltaY > 0.0;
    }

    public boolean isNearBoat(Object... args) {
        return isNearEntity(Boat.class, 1.5);
    }

    public boolean isNearShulker(Object... args) {
        return isNearEntity(Shulker.class, 1.5);
    }

    // the blocks around the player, by words of their material names

    public boolean isNearBed(Object... args) {
        return isNear("_BED");
    }

    public int getTicksSinceNearBed(Object... args) {
        return ticksSinceNear("_BED");
    }

    public boolean isNearCarpet(Object... args) {
        return isNear("CARPET");
    }

    public boolean isNearCauldron(Object... args) {
        return isNear("CAULDRON");
    }

    public boolean isNearChest(Object... args) {
        return isNear("CHEST");
    }

    public boolean isNearClimbable(Object... args) {
        return isNear("LADDER", "VINE", "SCAFFOLDING");
    }

    public boolean isNearEndRod(Object... args) {
        return isNear("END_ROD");
    }

    public boolean isNearFence(Object... args) {
        return isNear("FENCE");
    }

    public boolean isNearFenceGate(Object... args) {
        return isNear("FENCE_GATE");
    }

    public boolean isNearHoney(Object... args) {
        return isNear("HONEY");
    }

    public boolean isNearHopper(Object... args) {
        return isNear("HOPPER");
    }

    public boolean isNearIce(Object... args) {
        return isNear("ICE");
    }

    public int getSinceNearIceTicks(Object... args) {
        return ticksSinceNear("ICE");
    }

    /** Blocks no survival player can have placed. */
    public boolean isNearIllegalBlock(Object... args) {
        return isNear("BARRIER");
    }

    public boolean isNearLilyPad(Object... args) {
        return isNear("LILY_PAD");
    }

    public boolean isNearLiquid(Object... args) {
        return isNear("WATER", "LAVA");
    }

    public int getSinceLiquidTicks(Object... args) {
        return ticksSinceNear("WATER", "LAVA");
    }

    public boolean isNearPiston(Object... args) {
        return isNear("PISTON");
    }

    public boolean isNearScaffolding(Object... args) {
        return isNear("SCAFFOLDING");
    }

    public boolean isNearSlab(Object... args) {
        return isNear("SLAB");
    }

    public boolean isNearSlime(Object... args) {
        return isNear("SLIME");
    }

    public int getSlipTicks(Object... args) {
        return ticksSinceNear("ICE", "SLIME");
    }

    public boolean isNearSnow(Object... args) {
        return isNear("SNOW");
    }

    public boolean isNearSoulSand(Object... args) {
        return isNear("SOUL_SAND");
    }

    public boolean isNearStairs(Object... args) {
        return isNear("STAIRS");
    }

    public int getSinceStairTicks(Object... args) {
        return ticksSinceNear("STAIRS");
    }

    public boolean isNearTrapdoor(Object... args) {
        return isNear("TRAPDOOR");
    }

    public boolean isNearWeb(Object... args) {
        return isNear("COBWEB");
    }

    public int getWebTicks(Object... args) {
        return ticksSinceNear("COBWEB");
    }

    /** Half-height blocks. */
    public int getTicksSinceNearHalfBlock(Object... args) {
        return ticksSinceNear("SLAB", "STAIRS");
    }

    /** Blocks added since 1.9, whose shapes older clients do not know. */
    public int getTicksSinceNearModernBlock(Object... args) {
        return ticksSinceNear("SHULKER_BOX", "END_ROD", "HONEY", "SCAFFOLDING", "DRIPSTONE");
    }

    /** Blocks that bounce the player. */
    public int getTicksSinceNearSpecialBlock(Object... args) {
        return ticksSinceNear("SLIME", "_BED");
    }
}
