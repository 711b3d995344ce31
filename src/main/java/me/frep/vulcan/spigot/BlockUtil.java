package me.frep.vulcan.spigot;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Rules about placing and breaking blocks. Each takes its Block, Material or Player among its arguments, beside a
 * key it does not need.
 */
public final class BlockUtil {
    /** The tool kinds (the name's end) and the words of the block names each mines fastest; the pickaxe's need it. */
    private static final String[] KINDS = {"_PICKAXE", "_SHOVEL", "_AXE"};
    /**
     * Row i lists the blocks of KINDS[i]. When no row matches, kind is left at KINDS.length.
     */
    private static final String[][] KIND_BLOCKS = {
            {"STONE", "ORE", "BRICK", "OBSIDIAN", "DEEPSLATE", "TERRACOTTA", "CONCRETE", "ANDESITE", "DIORITE", "GRANITE"},
            {"DIRT", "GRASS_BLOCK", "SAND", "GRAVEL", "CLAY", "SNOW", "MUD", "FARMLAND"},
            {"LOG", "PLANKS", "WOOD"}};
    /** The tool tiers (the name's start) and their vanilla mining speeds. */
    private static final String[] TIERS = {"WOODEN_", "STONE_", "IRON_", "DIAMOND_", "NETHERITE_", "GOLDEN_"};
    private static final double[] TIER_SPEEDS = {2.0, 4.0, 6.0, 8.0, 9.0, 12.0};

    private BlockUtil() {
    }

    /**
     * The milliseconds a vanilla client takes to break the block with the player's item in hand, from the block's
     * hardness, the tool's kind, tier and efficiency, and haste.
     */
    public static long getBreakTime(Object... args) {
        // MaterialUtil.find throws IllegalArgumentException when no Block or Player is given.
        Material type = MaterialUtil.find(Block.class, args).getType();
        Player player = MaterialUtil.find(Player.class, args);
        ItemStack tool = player.getItemInHand();
        int kind = 0;
        // The first matching row wins: SANDSTONE holds both STONE and SAND and counts as a pickaxe
        // block.
        while (kind < KINDS.length && !MaterialUtil.named(new Object[]{type}, KIND_BLOCKS[kind]))
            kind++;
        double speed = 1.0;
        // Tiers count only for a tool of the block's kind. Any other tool keeps the hand speed of
        // 1.
        for (int i = 0; kind < KINDS.length && tool.getType().name().endsWith(KINDS[kind]) && i < TIERS.length; i++) {
            if (tool.getType().name().startsWith(TIERS[i]))
                speed = TIER_SPEEDS[i];
        }
        // A block outside the pickaxe row drops with any tool. A pickaxe block needs a fitting
        // tool, or its damage is divided by 100 rather than 30.
        boolean drops = speed > 1.0 || kind != 0;
        int efficiency = tool.getEnchantmentLevel(Enchantment.DIG_SPEED);
        if (speed > 1.0 && efficiency > 0)
            speed += efficiency * efficiency + 1;
        PotionEffect haste = player.getPotionEffect(PotionEffectType.FAST_DIGGING);
        if (haste != null)
            speed *= 1.0 + 0.2 * (haste.getAmplifier() + 1);
        // Stone (hardness 1.5) with a wooden pickaxe takes 2 / 1.5 / 30 ≈ 0.044 a tick, so 23
        // ticks or 1150 ms. A hardness of 0 gives infinite damage and 0 ms.
        double damage = speed / type.getHardness() / (drops ? 30.0 : 100.0);
        return damage >= 1.0 ? 0L : (long) Math.ceil(1.0 / damage) * 50L;
    }

    /** A block with a liquid beside it: placing there replaces the flowing liquid. */
    public static boolean isExemptBlock(Object... args) {
        Block block = MaterialUtil.find(Block.class, args);
        // BlockFace.values() also holds SELF and the diagonal faces, so the block itself and its
        // diagonal neighbours count too.
        for (BlockFace face : BlockFace.values()) {
            if (MaterialUtil.isLiquid(block.getRelative(face).getType()))
                return true;
        }
        return false;
    }

    /** A block of a special material (MaterialUtil.isSpecialBlock). */
    public static boolean isSpecialBlock(Object... args) {
        return MaterialUtil.isSpecialBlock(MaterialUtil.find(Block.class, args).getType());
    }

    /** Materials that stack into a block of their own kind (slabs, snow, candles, sea pickles, turtle eggs). */
    public static boolean isExemptMaterial(Object... args) {
        return MaterialUtil.named(args, "SLAB", "SNOW", "CANDLE", "SEA_PICKLE", "TURTLE_EGG");
    }

    /** Materials that are no solid block (torches, plants, rails): placed into the space they click. */
    public static boolean isSpecialMaterial(Object... args) {
        return !MaterialUtil.find(Material.class, args).isSolid();
    }
}
