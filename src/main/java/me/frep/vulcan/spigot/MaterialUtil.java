package me.frep.vulcan.spigot;

import org.bukkit.Material;

/**
 * Sorts materials by their names and properties. Each takes the Material among its arguments, beside a key it
 * does not need.
 */
public final class MaterialUtil {
    private MaterialUtil() {
    }

    public static boolean isLiquid(Object... args) {
        // Matched by name, so WATER_CAULDRON counts as liquid too.
        return named(args, "WATER", "LAVA");
    }

    public static boolean isClimbable(Object... args) {
        return named(args, "LADDER", "VINE", "SCAFFOLDING");
    }

    public static boolean isFence(Object... args) {
        // Also matches fence gates, as FENCE_GATE contains FENCE.
        return named(args, "FENCE");
    }

    public static boolean isStairs(Object... args) {
        return named(args, "STAIRS");
    }

    /** Crops, flowers, saplings and other plants that are no solid block. */
    public static boolean isPlant(Object... args) {
        // isSolid is tested first. named looks the Material up again and also throws when none is
        // given.
        return !find(Material.class, args).isSolid() && named(args, "SAPLING", "FLOWER", "TULIP", "POPPY", "DANDELION",
                "ORCHID", "FERN", "BUSH", "SHORT_GRASS", "TALL_GRASS", "WHEAT", "CARROTS", "POTATOES", "BEETROOTS",
                "MUSHROOM", "SUGAR_CANE", "KELP", "SEAGRASS", "LILY", "VINE", "ROOTS", "SPROUTS", "WART");
    }

    /** Blocks that shatter: glass, ice, leaves. */
    public static boolean isFragile(Object... args) {
        return named(args, "GLASS", "ICE", "LEAVES");
    }

    /** Blocks of no hardness, which any hand breaks in one tick. */
    public static boolean isInstantBreak(Object... args) {
        // An exact compare, so a negative hardness does not count as instant.
        return find(Material.class, args).getHardness() == 0.0f;
    }

    /** Solid blocks lower or narrower than a full cube. */
    public static boolean isPartialBlock(Object... args) {
        // Words match anywhere in the name: POT takes FLOWER_POT and also POTATOES, which the
        // isSolid test then drops.
        return find(Material.class, args).isSolid() && named(args, "SLAB", "STAIRS", "WALL", "FENCE", "PANE", "BARS",
                "CARPET", "SNOW", "BED", "CHEST", "DOOR", "EGG", "CAKE", "CANDLE", "POT", "SKULL", "HEAD", "ANVIL",
                "HOPPER", "CAULDRON", "LANTERN", "CHAIN", "END_ROD", "LILY_PAD", "DAYLIGHT", "ENCHANTING_TABLE");
    }

    /** Blocks that hold a block entity (containers, signs, spawners) or move (pistons). */
    public static boolean isSpecialBlock(Object... args) {
        return named(args, "CHEST", "SHULKER_BOX", "BARREL", "FURNACE", "SMOKER", "HOPPER", "DISPENSER", "DROPPER",
                "SPAWNER", "BEACON", "SIGN", "BANNER", "PISTON");
    }

    /** The first of the arguments that is of the type. */
    static <T> T find(Class<T> type, Object[] args) {
        // Arguments are searched in order, and the first instance wins.
        for (Object arg : args) {
            if (type.isInstance(arg))
                return type.cast(arg);
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " given");
    }

    /** True when the material's name contains one of the words. */
    static boolean named(Object[] args, String... words) {
        // The match is case-sensitive. Material names are upper case, so the words must be too.
        String name = find(Material.class, args).name();
        for (String word : words) {
            if (name.contains(word))
                return true;
        }
        return false;
    }
}
