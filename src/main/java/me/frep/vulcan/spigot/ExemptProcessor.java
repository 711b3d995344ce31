/*
 * Decides whether an exemption applies to the player right now. isExempt takes the ExemptType from
 * its arguments and switches on it, reading the position, action, velocity and rotation processors
 * that PlayerData holds. Many cases compare a ticks-since counter with a window, such as under 10
 * or 20 movement ticks. Others ask the server for the player's live state, or ask the position
 * processor which blocks or entities are near. The counters only advance when those processors
 * handle movement packets, so each answer reflects the last processed tick.
 */
package me.frep.vulcan.spigot;

import java.util.Set;

import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging.DiggingAction;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

/**
 * Says, from the player's tracked state, whether an exemption applies now.
 */
public class ExemptProcessor {
    private final PlayerData data;

    public ExemptProcessor(PlayerData data) {
        this.data = data;
    }

    /** Takes the ExemptType (and, in some callers, a key it does not need). */
    public boolean isExempt(Object... args) {
        // The last ExemptType among the arguments wins. With none, type stays null, and the switch
        // below then throws a NullPointerException.
        ExemptType type = null;
        for (Object arg : args) {
            if (arg instanceof ExemptType)
                type = (ExemptType) arg;
        }
        Player player = data.getPlayer();
        PositionProcessor position = data.getPositionProcessor();
        ActionProcessor action = data.getActionProcessor();
        World world = player.getWorld();
        // This is computed before the switch, for every type, and shared by the four placement
        // cases. since returns a huge number for a placement never marked, so the result is then
        // false. Example: a placement marked at tick 100 gives 9 < 10 at tick 109, but 10 at tick
        // 110, which ends the window.
        boolean placed = action.since(PacketType.Play.Client.PLAYER_BLOCK_PLACEMENT) < 10;
        return switch (type) {
            // the swings of a player digging a block are no clicks
            case AUTOCLICKER -> data.getActionProcessor().isDigging();
            // The respawn counter restarts at 0 on a client-status packet sent while dead, so this
            // also covers the first 10 movement ticks after respawning.
            case DEATH -> data.getPlayer().isDead() || data.getActionProcessor().getTicksSinceRespawn() < 10;
            // ticksExisted counts only movement packets that were not skipped, so this means 20
            // processed ticks since joining, not 20 server ticks.
            case JOINED -> data.getActionProcessor().getTicksExisted() < 20;
            case SPECTATOR -> data.getPlayer().getGameMode() == GameMode.SPECTATOR;
            case TPS -> ServerState.isLagging();
            case TELEPORT -> data.getPositionProcessor().getTicksSinceTeleport() < 5;
            case VEHICLE -> data.getActionProcessor().isInVehicle();
            case WORLD_CHANGE -> data.getActionProcessor().getTicksSinceWorldChange() < 20;
            // near a block whose material name holds the type's name
            case ANVIL, BUBBLE_COLUMN, CAMPFIRE, CARPET, CHAIN, END_ROD, FLOWER_POT, LILY_PAD, CHEST, DRIPSTONE, FARMLAND, FENCE, FENCE_GATE, HONEY, HOPPER, ICE, KELP,
                    PISTON, POWDER_SNOW, SCAFFOLDING, SEAGRASS, SEA_PICKLE, SHULKER_BOX, SIGN, SKULL, SLAB, SLIME, SNOW,
                    SOUL_SAND, STAIRS, TRAPDOOR, TURTLE_EGG, WEB -> position.isNear(type.name());
            case BED -> position.isNearBed();
            case DOOR -> position.isNear("_DOOR");
            case WALL -> position.isNear("_WALL");
            case SWEET_BERRIES -> position.isNear("SWEET_BERRY");
            case WATERLOGGED -> position.isNear("KELP", "SEAGRASS", "SEA_PICKLE", "BUBBLE_COLUMN");
            case LIQUID -> position.isNearLiquid();
            case ILLEGAL_BLOCK -> position.isNearIllegalBlock();
            // ticksSinceNear keeps the exemption for 40 ticks after the player leaves scaffolding,
            // not just while near it.
            case LENIENT_SCAFFOLDING -> position.ticksSinceNear("SCAFFOLDING") < 40;
            case BLOCK_PLACE -> placed;
            case CANCELLED_PLACE -> action.getTicksSinceCancelledPlace() < 10;
            case PLACED_SLIME -> placed && position.isNearSlime();
            case PLACED_WEB -> placed && position.isNearWeb();
            case EMPTIED_BUCKET -> placed && position.isNearLiquid();
            // The action processor marks dig actions by their enum value, so this counts ticks
            // since the client's own finished-dig packet.
            case BLOCK_BREAK -> action.since(DiggingAction.FINISHED_DIGGING) < 10;
            case CANCELLED_BREAK -> action.since(DiggingAction.CANCELLED_DIGGING) < 10;
            case COLLIDING_VERTICALLY -> position.isNearCeiling();
            // inside blocks: the upper half, any part, all of the box
            case GLITCHED_BLOCKS_ABOVE -> position.solid(-0.01, 0.9, -0.01);
            case PARTIALLY_STUCK -> position.solid(-0.01, 0.01, -0.01);
            // allMatch is true on an empty collection, so a box that covers no blocks also counts
            // as fully stuck.
            case FULLY_STUCK -> position.blocks(-0.01, 0.01, -0.01).stream().allMatch(Material::isSolid);
            case BOAT -> position.isNearBoat();
            case HAPPY_GHAST -> player.getVehicle() instanceof HappyGhast;
            case CLIMBABLE -> position.isNearClimbable();
            case NEAR_SOLID -> position.solid(0.3, 0.0, 0.0);
            // The result is true only when the blocks around the player are exactly water and
            // nothing else. Any air or other material among them makes it false.
            case FULLY_SUBMERGED -> Set.of(Material.WATER).equals(position.blocks(0.0, 0.0, 0.0));
            // Exact zero: any movement at all, however small, ends the exemption.
            case NOT_MOVING -> position.getDeltaXZ() == 0.0 && position.getDeltaY() == 0.0;
            case FIREWORK -> position.getSinceBoostTicks() < 60;
            case SLOW_FALLING -> player.hasPotionEffect(PotionEffectType.SLOW_FALLING);
            case SWIMMING_JESUS -> player.isSwimming();
            case SWIMMING_ON_OLD_VERSION -> data.getUser().getClientVersion().isOlderThan(ClientVersion.V_1_13)
                    && position.isInWater();
            case DRAGON_DAMAGE -> world.getEnvironment() == World.Environment.THE_END
                    && data.getVelocityProcessor().getTicksSinceVelocity() < 40;
            case SERVER_POSITION_FAST -> position.getTicksSinceTeleport() < 2;
            case SHULKER -> position.isNearShulker();
            case ENTITY_COLLISION -> position.isNearEntity(LivingEntity.class, 0.6);
            case FISHING_ROD -> position.isNearEntity(FishHook.class, 1.0);
            // Flooring before the shift gives the right chunk for negative coordinates. Example: x
            // = -1.5 floors to -2, and -2 >> 4 is -1, the chunk spanning -16 to -1.
            case CHUNK -> !world.isChunkLoaded((int) Math.floor(position.getX()) >> 4, (int) Math.floor(position.getZ()) >> 4);
            case VOID -> position.getY() < world.getMinHeight();
            case SERVER_POSITION -> position.isTeleportPending();
            // This needs both a setback and a recent teleport, so an old setback flag alone does
            // not exempt.
            case CANCELLED_MOVE -> position.isSetback() && position.getTicksSinceTeleport() < 10;
            case CREATIVE -> player.getGameMode() == GameMode.CREATIVE;
            case CINEMATIC -> data.getRotationProcessor().isCinematic();
            // clients from 1.9 on can no longer block with a sword
            case CLIENT_VERSION -> data.getUser().getClientVersion().isNewerThanOrEquals(ClientVersion.V_1_9);
            // movement packets in a burst (a lagging connection): their timing says nothing
            case FAST -> action.getFlyingDelay() < 10;
            case FLIGHT -> action.getFlyTicks() < 20;
            case GLIDING -> player.isGliding();
            // gliding is marked on each processed tick while the server has the player gliding, so
            // this outlasts GLIDING by 20 ticks after landing.
            case ELYTRA -> action.since("gliding") < 20;
            case SLEEPING -> player.isSleeping();
            case RIPTIDE -> player.isRiptiding();
            case SWIMMING -> player.isSwimming();
            case FROZEN -> player.getFreezeTicks() > 0;
            case ENDER_PEARL -> player.hasCooldown(Material.ENDER_PEARL);
            case CHORUS_FRUIT -> player.hasCooldown(Material.CHORUS_FRUIT);
            case LEVITATION -> player.hasPotionEffect(PotionEffectType.LEVITATION);
            case DOLPHINS_GRACE -> player.hasPotionEffect(PotionEffectType.DOLPHINS_GRACE);
            case CONDUIT -> player.hasPotionEffect(PotionEffectType.CONDUIT_POWER);
            case JUMP_BOOST -> action.hasJumpBoost();
            // This applies only when the level fell within the last 20 ticks. Example: a change
            // from level 2 to 0 gives secondary 2 > 0, while a rise from 0 to 2 does not apply.
            case JUMP_BOOST_RAN_OUT -> action.hasSecondaryBoost() && action.getSecondaryBoostAmplifier() > action.getJumpBoostAmplifier();
            // The attribute's value is positive only while something raises water movement, such
            // as Depth Strider boots.
            case DEPTH_STRIDER -> player.getAttribute(Attribute.WATER_MOVEMENT_EFFICIENCY).getValue() > 0.0;
            case VELOCITY -> data.getVelocityProcessor().getTicksSinceVelocity() < 20;
            case PACKET_EXPLOSION -> data.getVelocityProcessor().getTicksSinceExplosion() < 20;
            case ATTACK_DAMAGE -> action.getTicksSinceDamage() < 10;
            // the MythicMobs plug-in's mobs throw the players they hit about
            case MYTHIC_MOB -> Bukkit.getPluginManager().isPluginEnabled("MythicMobs") && action.getTicksSinceDamage() < 20;
        };
    }
}
