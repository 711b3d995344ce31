package me.frep.vulcan.spigot;

import java.util.Set;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Boat;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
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
        ExemptType type = null;
        for (Object arg : args) {
            if (arg instanceof ExemptType)
                type = (ExemptType) arg;
        }
        Player player = data.getPlayer();
        PositionProcessor position = data.getPositionProcessor();
        ItemStack boots = player.getInventory().getBoots();
        return switch (type) {
            case BUBBLE_COLUMN, CAMPFIRE, CARPET, CHAIN, END_ROD, FENCE, FLOWER_POT, LILY_PAD, SCAFFOLDING, SEA_PICKLE,
                    SLAB, SNOW, SOUL_SAND, STAIRS, TRAPDOOR -> position.isNear(type.name());
            case BED -> position.isNear("_BED");
            case SKULL -> position.isNear("SKULL", "_HEAD");
            case CLIMBABLE -> position.isNear("LADDER", "VINE");
            case LIQUID -> position.isNear("WATER", "LAVA");
            case NEAR_SOLID -> position.blocks(0.3, 0.0, 0.0).stream().anyMatch(Material::isSolid);
            case FULLY_SUBMERGED -> Set.of(Material.WATER).equals(position.blocks(0.0, 0.0, 0.0));
            case CHUNK -> !player.getWorld().isChunkLoaded((int) Math.floor(position.getX()) >> 4,
                    (int) Math.floor(position.getZ()) >> 4);
            case NOT_MOVING -> position.getDeltaXZ() == 0.0 && position.getDeltaY() == 0.0;
            case BOAT -> player.getVehicle() instanceof Boat;
            case HAPPY_GHAST -> player.getVehicle() instanceof HappyGhast;
            case CANCELLED_PLACE -> position.getTicksSinceCancelledPlace() < 10;
            case CHORUS_FRUIT -> position.ticksSinceUsed("CHORUS_FRUIT") < 100;
            case ENDER_PEARL -> position.ticksSinceUsed("ENDER_PEARL") < 100;
            case FIREWORK -> position.getSinceBoostTicks() < 60;
            case DEPTH_STRIDER -> boots != null && boots.getEnchantmentLevel(Enchantment.DEPTH_STRIDER) > 0;
            case DOLPHINS_GRACE -> player.hasPotionEffect(PotionEffectType.DOLPHINS_GRACE);
            case SLOW_FALLING -> player.hasPotionEffect(PotionEffectType.SLOW_FALLING);
            case RIPTIDE -> player.isRiptiding();
            case SWIMMING_JESUS -> player.isSwimming();
            case SWIMMING_ON_OLD_VERSION -> data.getUser().getClientVersion().isOlderThan(ClientVersion.V_1_13)
                    && position.isInWater();
            case VELOCITY -> data.getVelocityProcessor().getTicksSinceVelocity() < 20;
            case DRAGON_DAMAGE -> player.getWorld().getEnvironment() == World.Environment.THE_END
                    && data.getVelocityProcessor().getTicksSinceVelocity() < 40;
            case SERVER_POSITION_FAST -> position.getTicksSinceTeleport() < 2;
            case DEATH -> data.getPlayer().isDead() || data.getActionProcessor().getTicksSinceRespawn() < 10;
            case JOINED -> data.getActionProcessor().getTicksExisted() < 20;
            case SPECTATOR -> data.getPlayer().getGameMode() == GameMode.SPECTATOR;
            case TPS -> ServerState.isLagging();
            case TELEPORT -> data.getPositionProcessor().getTicksSinceTeleport() < 5;
            case VEHICLE -> data.getActionProcessor().isInVehicle();
            case WORLD_CHANGE -> data.getActionProcessor().getTicksSinceWorldChange() < 20;
        };
    }
}
