// Stand-in for the Bukkit API's Enchantment: the enchantments the project reads.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    /**
     * A null name throws here, as toUpperCase is called on it; Bukkit's getByName gives null.
     */
    public static Enchantment getByName(String name) {
        return BY_NAME.get(name.toUpperCase());
    }
}
