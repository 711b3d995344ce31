package me.frep.vulcan.spigot;

import java.util.Collection;

/**
 * Statistics over samples. Each takes its collection of numbers among its arguments, beside a key it does not need.
 */
public final class MathUtil {
    private MathUtil() {
    }

    /**
     * The mean; an empty collection gives 0 rather than NaN. With no collection among the
     * arguments this throws IllegalArgumentException.
     */
    public static double getAverage(Object... args) {
        Collection<? extends Number> values = numbers(args);
        double sum = 0.0;
        for (Number value : values)
            sum += value.doubleValue();
        return values.isEmpty() ? 0.0 : sum / values.size();
    }

    /** The length of the vector whose components are the Double arguments. */
    public static double magnitude(Object... args) {
        // Only Double arguments count, so the long key and any Float or Integer are left out. For
        // example, 3.0 and 4.0 give 5.0.
        double sum = 0.0;
        for (Object arg : args) {
            if (arg instanceof Double)
                sum += (Double) arg * (Double) arg;
        }
        return Math.sqrt(sum);
    }

    /** The sum of the squared deviations from the mean (not divided by the count: the checks' thresholds are in this unit). */
    public static double getVariance(Object... args) {
        // For 1, 2, 3 the mean is 2, so this gives 1 + 0 + 1 = 2, not 2/3.
        return deviations(numbers(args), 2);
    }

    /** The square root of the variance above. */
    public static double getStandardDeviation(Object... args) {
        return Math.sqrt(getVariance(args));
    }

    /** The moment coefficient of skewness: negative when the values trail off below the mean, 0 when they do not vary. */
    public static double getSkewness(Object... args) {
        Collection<? extends Number> values = numbers(args);
        // The population variance. For 1, 2, 6 the deviations are -2, -1 and 3. Spread is 14/3 ≈
        // 4.67 and the third moment is 18/3 = 6, so skewness is 6 / 4.67^1.5 ≈ 0.59.
        double spread = deviations(values, 2) / values.size();
        return spread == 0.0 ? 0.0 : deviations(values, 3) / values.size() / Math.pow(spread, 1.5);
    }

    /** The fourth central moment: the mean fourth power of the deviations from the mean. */
    public static double getKurtosis(Object... args) {
        Collection<? extends Number> values = numbers(args);
        return values.isEmpty() ? 0.0 : deviations(values, 4) / values.size();
    }

    /** How many different values there are. */
    public static int getDistinct(Object... args) {
        // Values compare as doubles, so Integer 1 and Long 1 count once.
        return (int) numbers(args).stream().mapToDouble(Number::doubleValue).distinct().count();
    }

    /** Clicks per second from the milliseconds between clicks. */
    public static double getCps(Object... args) {
        // An average gap of 50 ms gives 20. An empty sample averages 0 and gives positive
        // infinity.
        return 1000.0 / getAverage(args);
    }

    /** The sum of the deviations from the mean raised to the power. */
    private static double deviations(Collection<? extends Number> values, int power) {
        // The collection goes in as the lone vararg, so numbers finds it there.
        double average = getAverage(values);
        double sum = 0.0;
        for (Number value : values)
            sum += Math.pow(value.doubleValue() - average, power);
        return sum;
    }

    @SuppressWarnings("unchecked")
    private static Collection<? extends Number> numbers(Object[] args) {
        // The first Collection among the arguments wins. Its elements are cast unchecked, so a
        // non-Number element fails only when it is read.
        for (Object arg : args) {
            if (arg instanceof Collection)
                return (Collection<? extends Number>) arg;
        }
        throw new IllegalArgumentException("no samples given");
    }
}
