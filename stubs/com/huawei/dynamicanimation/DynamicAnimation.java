package com.huawei.dynamicanimation;

import android.view.View;

/**
 * Stand-in for the vendor dynamic-animation library's DynamicAnimation: here only its view
 * properties, each with the smallest change worth showing (one pixel for a translation).
 */
public abstract class DynamicAnimation {
    /** Smallest visible change of a property measured in pixels. */
    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1.0f;

    /** The view's vertical translation. */
    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY", MIN_VISIBLE_CHANGE_PIXELS) {
        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }

        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }
    };

    /** A float property of a view that an animation can drive. */
    public abstract static class ViewProperty {
        private final String name;
        private final float minVisibleChange;

        protected ViewProperty(String name, float minVisibleChange) {
            this.name = name;
            this.minVisibleChange = minVisibleChange;
        }

        public String getName() {
            return name;
        }

        public float getMinVisibleChange() {
            return minVisibleChange;
        }

        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);
    }
}
