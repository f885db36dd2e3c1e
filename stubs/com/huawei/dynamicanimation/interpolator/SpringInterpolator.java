package com.huawei.dynamicanimation.interpolator;

import android.view.animation.Interpolator;

import com.huawei.dynamicanimation.DynamicAnimation;

/**
 * Stand-in for the vendor dynamic-animation library's SpringInterpolator: a damped spring (mass 1)
 * that carries a value from its start (0) to its end (1), written here from the spring equation.
 * The distance the spring covers sets how close to the end counts as settled (one visible step),
 * and {@link #getDuration()} is the time in milliseconds until it settles; an animator given that
 * duration and this interpolator plays the spring.
 */
public class SpringInterpolator implements Interpolator {
    private static final float DEFAULT_MIN_VISIBLE_CHANGE = 1.0f;
    private static final float MAX_DURATION_SECONDS = 10.0f;
    private static final float TIME_STEP_SECONDS = 0.001f;

    private final double omega;
    private final double zeta;
    /** Start displacement from the end, in units of the distance: always -1. */
    private final double startOffset = -1.0;
    /** Start velocity in distances per second. */
    private final double startVelocity;
    private final float durationSeconds;

    /**
     * A spring for a view property that covers the given distance from rest to rest.
     */
    public SpringInterpolator(DynamicAnimation.ViewProperty property, float stiffness, float damping, float distance) {
        this(stiffness, damping, 0.0f, distance,
                property != null ? property.getMinVisibleChange() : DEFAULT_MIN_VISIBLE_CHANGE);
    }

    /**
     * A spring that starts with the given velocity (units per second) and covers the given
     * distance.
     */
    public SpringInterpolator(float stiffness, float damping, float velocity, float distance) {
        this(stiffness, damping, velocity, distance, DEFAULT_MIN_VISIBLE_CHANGE);
    }

    private SpringInterpolator(float stiffness, float damping, float velocity, float distance, float minChange) {
        float safeStiffness = stiffness > 0 ? stiffness : 1.0f;
        float scale = Math.max(Math.abs(distance), 1.0f);
        omega = Math.sqrt(safeStiffness);
        zeta = Math.max(damping, 0.0f) / (2.0 * omega);
        startVelocity = velocity / scale;
        durationSeconds = settleTime(Math.max(minChange, 0.001f) / scale);
    }

    /**
     * Time in milliseconds until the spring stays within one visible step of its end.
     */
    public float getDuration() {
        return durationSeconds * 1000.0f;
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        double time = Math.max(input, 0.0f) * durationSeconds;
        return (float) (1.0 + displacement(time));
    }

    private float settleTime(double threshold) {
        float lastOutside = 0.0f;
        for (float time = 0.0f; time <= MAX_DURATION_SECONDS; time += TIME_STEP_SECONDS) {
            if (Math.abs(displacement(time)) >= threshold) {
                lastOutside = time;
            }
        }
        return Math.max(lastOutside, TIME_STEP_SECONDS);
    }

    /**
     * Offset from the end at the given time, in units of the distance.
     */
    private double displacement(double time) {
        double x0 = startOffset;
        double v0 = startVelocity;
        if (zeta < 1.0) {
            double dampedOmega = omega * Math.sqrt(1.0 - zeta * zeta);
            return Math.exp(-zeta * omega * time)
                    * (x0 * Math.cos(dampedOmega * time)
                    + ((v0 + zeta * omega * x0) / dampedOmega) * Math.sin(dampedOmega * time));
        } else if (zeta == 1.0) {
            return Math.exp(-omega * time) * (x0 + (v0 + omega * x0) * time);
        } else {
            double root = omega * Math.sqrt(zeta * zeta - 1.0);
            double r1 = -zeta * omega + root;
            double r2 = -zeta * omega - root;
            double c1 = (v0 - r2 * x0) / (r1 - r2);
            double c2 = x0 - c1;
            return c1 * Math.exp(r1 * time) + c2 * Math.exp(r2 * time);
        }
    }
}
