// Stand-in for the Bukkit API's Attribute: the attributes the project reads, with their default values.
package org.bukkit.attribute;

public enum Attribute {
    GRAVITY(0.08),
    JUMP_STRENGTH(0.42),
    MOVEMENT_SPEED(0.1),
    STEP_HEIGHT(0.6),
    WATER_MOVEMENT_EFFICIENCY(0.0);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Stand-in only: the value an entity's attribute starts with. */
    public double getDefaultValue() {
        return defaultValue;
    }
}
