/*
 * Pins MathUtil's statistics with tiny samples whose results can be checked by hand.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MathUtilTest {
    /**
     * Mean 2 with every deviation ±1, so the squared deviations sum to 4, or 1 each if averaged.
     */
    private static final List<Long> SAMPLE = List.of(1L, 3L, 1L, 3L);

    @Test
    void spreadIsSummedNotAveraged() {
        // the Auto Clicker thresholds (deviation 167, variance 28.2 thousand) are in these units
        assertEquals(4.0, MathUtil.getVariance(SAMPLE, 7L));
        assertEquals(4.0, MathUtil.getVariance(7L, SAMPLE));
        // The square root of the summed variance 4.
        assertEquals(2.0, MathUtil.getStandardDeviation(SAMPLE, 7L));
        // Both kurtosis figures equal the mean fourth-power deviation: (1+1+1+1)/4 = 1 and
        // (16+16)/2 = 16.
        assertEquals(1.0, MathUtil.getKurtosis(SAMPLE, 7L));
        assertEquals(16.0, MathUtil.getKurtosis(List.of(0L, 4L), 7L));
    }

    @Test
    void shapeCountAndRate() {
        // A tail of low values gives negative skew, a tail of high values positive skew, and
        // identical values give zero.
        assertTrue(MathUtil.getSkewness(List.of(10L, 10L, 10L, 2L), 7L) < 0.0);
        assertTrue(MathUtil.getSkewness(List.of(2L, 2L, 2L, 10L), 7L) > 0.0);
        assertEquals(0.0, MathUtil.getSkewness(List.of(5L, 5L), 7L));
        assertEquals(2, MathUtil.getDistinct(SAMPLE));
        // A mean delay of 125 ms gives 1000 / 125 = 8 clicks a second.
        assertEquals(8.0, MathUtil.getCps(7L, List.of(100L, 150L)));
    }
}
