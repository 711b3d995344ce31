package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import me.frep.vulcan.spigot.check.AbstractCheck;

/**
 * Holds the flow flag the Auto Clicker checks gate their real path on.
 */
public class AutoClickerT {
    private static AbstractCheck[] checks;

    public static AbstractCheck[] getChecks() {
        return checks;
    }

    static {
        // The array is empty, not null, so callers can loop over it without a null check.
        checks = new AbstractCheck[0];
    }
}
