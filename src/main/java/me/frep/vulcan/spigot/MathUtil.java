package me.frep.vulcan.spigot;

import java.util.Collection;

/**
 * Statistics over samples. Each takes its collection of numbers among its arguments, beside a key it does not need.
 */
public final class MathUtil {
    private MathUtil() {
    }

    public static double getAverage(Object... args) {
        Collection<? extends Number> values = numbers(args);
        double sum = 0.0;
        for (Number value : values)
            sum += value.doubleValue();
        return values.isEmpty() ? 0.0 : sum / values.size();
    }

    /** The length of the vector whose components are the Double arguments. */
    public static double magnitude(Object... args) {
        double sum = 0.0;
        for (Object arg : args) {
            if (arg instanceof Double)
                sum += (Double) arg * (Double) arg;
        }
        return Math.sqrt(sum);
    }

    @SuppressWarnings("unchecked")
    private static Collection<? extends Number> numbers(Object[] args) {
        for (Object arg : args) {
            if (arg instanceof Collection)
                return (Collection<? extends Number>) arg;
        }
        throw new IllegalArgumentException("no samples given");
    }
}
