// Stand-in for the Bukkit API's Enchantment: the enchantments the project reads.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment DIG_SPEED = new Enchantment();

    private Enchantment() {
    }
}
