package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

/**
 * Tracks the player's rotation from the rotation packets: the changes, how they vary from one rotation to the
 * next, and the mouse sensitivity they reveal.
 */
public class RotationProcessor {
    /** Angles are expanded by 2^24 to find their common divisor in whole numbers. */
    private static final double EXPANDER = 16777216.0;
    /** A divisor below this (about 0.001 degrees) is the client's float noise, not a step. */
    private static final long NOISE = 16384L;
    /** The pitch changes whose common step gives the sensitivity. */
    private static final int SAMPLES = 10;
    /** Rotations in a row that must be smooth for the camera to count as cinematic. */
    private static final int CINEMATIC_ROTATIONS = 5;

    private final PlayerData data;
    private final EvictingList pitchChanges = new EvictingList(SAMPLES);
    private float yaw;
    private float pitch;
    private float deltaYaw;
    private float deltaPitch;
    private float lastDeltaYaw;
    private float lastDeltaPitch;
    private float yawModifier;
    private float pitchModifier;
    private float yawDeviation;
    private float pitchDeviation;
    private int deviationStreak;
    private int smoothRotations;
    private int sensitivity;
    private boolean validSensitivity;

    public RotationProcessor(PlayerData data) {
        this.data = data;
    }

    public void handle(ProtocolPacketEvent event) {
        // Packets that only repeat the last one are skipped, so they never count as a rotation.
        if (!WrapperPlayClientPlayerFlying.isFlying(event.getPacketType()) || data.getPositionProcessor().shouldSkip())
            return;
        WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying((PacketReceiveEvent) event);
        // Movement without a new rotation leaves every rotation field as it was, so the next
        // change is measured from the last rotation sent.
        if (!flying.hasRotationChanged())
            return;
        lastDeltaYaw = deltaYaw;
        lastDeltaPitch = deltaPitch;
        deltaYaw = Math.abs(flying.getLocation().getYaw() - yaw);
        deltaPitch = Math.abs(flying.getLocation().getPitch() - pitch);
        yaw = flying.getLocation().getYaw();
        pitch = flying.getLocation().getPitch();
        // Example: a yaw change of 2 after one of 1 gives 2. A zero last change gives 0 rather
        // than a division by zero.
        yawModifier = lastDeltaYaw > 0.0F ? deltaYaw / lastDeltaYaw : 0.0F;
        pitchModifier = lastDeltaPitch > 0.0F ? deltaPitch / lastDeltaPitch : 0.0F;
        float lastYawDeviation = yawDeviation;
        float lastPitchDeviation = pitchDeviation;
        // Example: changes of 3 then 5 give a deviation of 2.
        yawDeviation = Math.abs(deltaYaw - lastDeltaYaw);
        pitchDeviation = Math.abs(deltaPitch - lastDeltaPitch);
        // a run of rotations whose deviations grew counts up, a run whose deviations did not grow counts down
        if (yawDeviation > lastYawDeviation || pitchDeviation > lastPitchDeviation)
            deviationStreak = Math.max(deviationStreak, 0) + 1;
        else
            deviationStreak = Math.min(deviationStreak, 0) - 1;
        // A change is smooth when it is not zero and each axis differs from its last change by at
        // most 20% of the larger of the two. Example: yaw 10 after 9 differs by 1, within the 2
        // allowed.
        boolean smooth = deltaYaw + deltaPitch > 0.0F && yawDeviation <= 0.2F * Math.max(deltaYaw, lastDeltaYaw)
                && pitchDeviation <= 0.2F * Math.max(deltaPitch, lastDeltaPitch);
        // Any rough or still rotation breaks the run, so isCinematic needs an unbroken run.
        smoothRotations = smooth ? smoothRotations + 1 : 0;
        if (deltaPitch > 0.0F) {
            // A zero pitch change would make the divisor meaningless, so it is never sampled.
            pitchChanges.add(deltaPitch);
            // the game turns the view by whole steps of (sensitivity * 0.6 + 0.2)^3 * 1.2 degrees
            long divisor = 0L;
            // The divisor starts at 0, and gcd(x, 0) is x, so the first change alone is its own
            // step.
            for (Number change : pitchChanges)
                divisor = gcd((long) (change.doubleValue() * EXPANDER), divisor);
            // Example: at 100% the step is (0.5 * 0.6 + 0.2)^3 * 1.2 = 0.15 degrees. Working back:
            // cbrt(0.15 / 1.2) = 0.5, (0.5 - 0.2) / 0.6 = 0.5, and 0.5 * 200 = 100.
            sensitivity = (int) Math.round((Math.cbrt(divisor / EXPANDER / 1.2) - 0.2) / 0.6 * 200.0);
            // One change is always its own divisor and proves nothing, so at least two are needed.
            validSensitivity = pitchChanges.size() > 1 && sensitivity >= 0 && sensitivity <= 200;
        }
    }

    /** The greatest common divisor of two expanded angles, down to the float noise. */
    private static long gcd(long a, long b) {
        // Once the remainder falls to the noise, the other value is taken as the divisor. A zero b
        // returns a as it is.
        return b <= NOISE ? a : gcd(b, a % b);
    }

    public float getYaw(Object... args) {
        return yaw;
    }

    public float getPitch(Object... args) {
        return pitch;
    }

    public float getDeltaYaw(Object... args) {
        return deltaYaw;
    }

    public float getDeltaPitch(Object... args) {
        return deltaPitch;
    }

    public float getLastDeltaYaw(Object... args) {
        return lastDeltaYaw;
    }

    /** The yaw change as a multiple of the last one (0 after no change). */
    public float getYawModifier(Object... args) {
        return yawModifier;
    }

    /** The pitch change as a multiple of the last one (0 after no change). */
    public float getPitchModifier(Object... args) {
        return pitchModifier;
    }

    /** How far the yaw change differs from the last one. */
    public float getYawDeviation(Object... args) {
        return yawDeviation;
    }

    /** How far the pitch change differs from the last one. */
    public float getPitchDeviation(Object... args) {
        return pitchDeviation;
    }

    /** Positive: rotations in a row whose deviations grew; negative: rotations in a row whose deviations did not. */
    public int getDeviationStreak(Object... args) {
        return deviationStreak;
    }

    /** The mouse sensitivity in percent (0 to 200 in the game's options) found from the pitch changes' step. */
    public int getSensitivity(Object... args) {
        return sensitivity;
    }

    /** True when the recent pitch changes share a step that a sensitivity from 0 to 200 percent makes. */
    public boolean hasValidSensitivity(Object... args) {
        return validSensitivity;
    }

    /** True after several smooth rotations in a row, each change close to the last: the cinematic camera. */
    public boolean isCinematic(Object... args) {
        return smoothRotations >= CINEMATIC_ROTATIONS;
    }
}
