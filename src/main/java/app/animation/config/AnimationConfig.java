package app.animation.config;

import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import java.util.HashMap;

/**
 * This class define the animation attributes.
 *
 */
public class AnimationConfig {
    /**
     * Plain holder of animation settings; every setter stores its value without any validation.
     */
    private float startValue;
    private float endValue;
    private String propertyName;
    private String animationName;
    /**
     * The unit of the duration is not fixed by this class; it is only stored and returned.
     */
    private int duration;
    private PathInterpolator interpolator;

    /**
     * The map is stored and returned as the same reference, so changes made by a caller are shared
     * with this config.
     */
    private HashMap<String, Drawable> drawables;

    /**
     * Get start value method
     *
     * @return start value.
     */
    public float getStartValue() {
        return startValue;
    }

    /**
     * Get end value method
     *
     * @return end value
     */
    public float getEndValue() {
        return endValue;
    }

    /**
     * Get the name of property method.
     *
     * @return the name of property.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Get animation duration method.
     *
     * @return animation duration.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Get interpolator method.
     *
     * @return the animation interpolator.
     */
    public PathInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Get the animation drawables.
     *
     * @return drawables.
     */
    public HashMap<String, Drawable> getDrawables() {
        // Returns the stored map itself, or null if setDrawables was never called.
        return drawables;
    }

    /**
     * Get the name of animation.
     *
     * @return the name of animation.
     */
    public String getAnimationName() {
        return animationName;
    }

    /**
     * Set start value.
     *
     * @param startValue start value.
     */
    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    /**
     * Set end value.
     *
     * @param endValue end value.
     */
    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    /**
     * Set the name of property.
     *
     * @param propertyName the name of property.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Set animation duration.
     *
     * @param duration animation duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Set animation drawables.
     *
     * @param drawables the drawables.
     */
    public void setDrawables(HashMap<String, Drawable> drawables) {
        this.drawables = drawables;
    }

    /**
     * Set the name of animation.
     *
     * @param animationName the name of animation.
     */
    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    /**
     * Set animation interpolation method.
     *
     * @param interpolator animation interpolation method.
     */
    public void setPathInterpolator(PathInterpolator interpolator) {
        // Stored under the name interpolator, and read back through getInterpolator.
        this.interpolator = interpolator;
    }
}
