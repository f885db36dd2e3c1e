/*
 * Slides and fades the check boxes of note and to-do list rows in and out, and crossfades one view
 * group into another. Margin motion comes from ValueAnimators whose update listeners write each
 * frame into RelativeLayout params through setMarginOffset, while ObjectAnimators drive alpha. The
 * public start methods combine these in an AnimatorSet, start it and return it, or return an empty
 * unstarted set on bad input. All timings come from three static fields shared by every method,
 * and setFastMode rewrites them, so it changes only animators built after the call.
 */
package com.huawei.android.notepad.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;



import com.example.android.notepad.NotesAdapter;
import com.example.android.notepad.ToDoListAdapter;
import com.huawei.notepad.R;

import java.util.LinkedList;

import app.log.HwNotePadLog;
public class BatchAnimationManager {
    private static final String TAG = "BatchAnimationManager";

    /**
     * Length of each margin slide: 300 ms normally and 10 ms in fast mode.
     */
    private static long duration = 300L;
    /**
     * Starts at 10 ms, but setFastMode(false) sets it to 150. It is the fade-in delay in
     * createItemSlideAnimator and the length of both phases in crossfadeGroups.
     */
    private static long startDelay = 10L;
    /**
     * Length of the alpha fades on the select check boxes: 100 ms normally and 10 ms in fast mode.
     */
    private static long alphaDuration = 100L;

    /**
     * Returns the current value, which reflects the last setFastMode call.
     */
    public static long getDuration() {
        return duration;
    }

    public static long getStartDelay() {
        return startDelay;
    }

    /**
     * isShow true slides the margin from minus 24dp to 12dp (showing the box); false runs the reverse.
     * Returns null only when view is null, which callers treat as "no animation".
     */
    public static Animator createCheckBoxMarginAnimator(Context context, View view, boolean isShow) {
        if (view == null) {
            HwNotePadLog.error(TAG, "checkBox margin animation invalid param");
            return null;
        }
        // The start and end values are swapped by isShow, so both directions share one pair of
        // dimensions.
        ValueAnimator ofInt = ValueAnimator.ofInt(!isShow ? context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp) : -context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_24dp),
                !isShow ? -context.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp) : context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        // Uses the shared duration, so a setFastMode(true) before this call makes the slide take
        // 10 ms.
        ofInt.setDuration(duration);
        ofInt.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in));
        // Writes the end margin on every frame; createItemSlideAnimator drives the start margin
        // instead.
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object animatedValue = valueAnimator.getAnimatedValue();
                // getAnimatedValue returns Object, so it is checked before unboxing.
                if (animatedValue instanceof Integer) {
                    BatchAnimationManager.setMarginOffset(view, ((Integer) animatedValue).intValue(), false);
                }
            }
        });
        return ofInt;
    }

    /**
     * isHide true hides the view (12dp to minus 24dp, alpha 1 to 0), the opposite of
     * createCheckBoxMarginAnimator's sense. Returns an empty set on a null view so callers can
     * still play it.
     */
    private static AnimatorSet createItemSlideAnimator(View view, boolean isHide, boolean useDefaultFadeTiming, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (view == null) {
            return animatorSet;
        }
        // The view is made visible even when hiding, so a hidden item ends at alpha 0 rather than
        // GONE.
        view.setVisibility(View.VISIBLE);
        ValueAnimator ofInt = ValueAnimator.ofInt(isHide ? context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp) : -context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_24dp),
                isHide ? -context.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp) : context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        ofInt.setDuration(duration);
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object animatedValue = valueAnimator.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    BatchAnimationManager.setMarginOffset(view, ((Integer) animatedValue).intValue(), true);
                }
            }
        });
        // On the show path the view is forced to full opacity when the slide ends; the hide path
        // leaves alpha to the fade.
        ofInt.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isHide) {
                    view.setAlpha(1.0f);
                }
                super.onAnimationEnd(animator);
            }
        });
        // No duration is set on the fade except in the 50 ms hide case, so otherwise it uses
        // ObjectAnimator's own default.
        ObjectAnimator ofFloat = isHide ? ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f) : ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        // When useDefaultFadeTiming is false, showing waits startDelay before fading in, and hiding fades in 50 ms
        // rather than the set's default.
        if (!isHide && !useDefaultFadeTiming) {
            ofFloat.setStartDelay(startDelay);
        }
        if (isHide && !useDefaultFadeTiming) {
            ofFloat.setDuration(50L);
        }
        animatorSet.playTogether(ofFloat, ofInt);
        return animatorSet;
    }

    /**
     * isFast true shrinks every timing to 10 ms, in effect skipping the animations.
     */
    public static void setFastMode(boolean isFast) {
        // Normal mode restores 100/300/150 ms, so startDelay becomes 150, not the 10 it starts
        // with.
        alphaDuration = isFast ? 10L : 100L;
        duration = isFast ? 10L : 300L;
        startDelay = isFast ? 10L : 150L;
    }

    /**
     * Only views with RelativeLayout params are changed; any other layout type is left untouched.
     * isStart picks the start margin, otherwise the end margin.
     */
    public static void setMarginOffset(View view, int margin, boolean isStart) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                if (isStart) {
                    relativeParams.setMarginStart(margin);
                } else {
                    relativeParams.setMarginEnd(margin);
                }
                // Setting the params again makes the view request a layout, so the new margin
                // takes effect on the next frame.
                view.setLayoutParams(relativeParams);
            }
        }
    }

    /**
     * Null-safe alpha setter used by the listener classes.
     */
    public static void setViewAlpha(View view, float f) {
        if (view != null) {
            view.setAlpha(f);
        }
    }

    /**
     * Hides the note row's check box: its end margin slides from 12dp to minus 24dp while its
     * alpha falls from 1 to 0 over alphaDuration. Both run at once.
     */
    public static AnimatorSet startNoteBackAnimation(NotesAdapter.ListHolder listHolder, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (listHolder == null || context == null) {
            HwNotePadLog.error(TAG, "startNoteBackBatchAnimation param null");
            return animatorSet;
        }
        Animator createCheckBoxMarginAnimator = createCheckBoxMarginAnimator(context, listHolder.checkBox, false);
        // Null here means listHolder.checkBox was null, so an empty set is returned.
        if (createCheckBoxMarginAnimator == null) {
            return animatorSet;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(listHolder.checkBox, "alpha", 1.0f, 0.0f);
        ofFloat.setDuration(alphaDuration);
        animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Mirror of startNoteBackAnimation. The margin goes from minus 24dp to 12dp and the alpha from
     * 0 to 1.
     */
    public static AnimatorSet startNoteAnimation(NotesAdapter.ListHolder listHolder, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (context == null) {
            HwNotePadLog.error(TAG, "startNoteBatchAnimation param null");
            return animatorSet;
        }
        Animator createCheckBoxMarginAnimator = createCheckBoxMarginAnimator(context, listHolder.checkBox, true);
        if (createCheckBoxMarginAnimator == null) {
            return animatorSet;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(listHolder.checkBox, "alpha", 0.0f, 1.0f);
        ofFloat.setDuration(alphaDuration);
        animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Fades out the visible children of outGroup, then hides it, and fades in every child of
     * inGroup. Each phase lasts startDelay; the fade-in starts 50 ms later. Does nothing if any
     * argument is null.
     */
    public static void crossfadeGroups(final ViewGroup outGroup, final ViewGroup inGroup, View view) {
        if (outGroup != null && inGroup != null && view != null) {
            LinkedList<Animator> linkedList = new LinkedList<>();
            for (int i = 0; i < outGroup.getChildCount(); i++) {
                View childAt = outGroup.getChildAt(i);
                // Only visible children are faded, so children that are already hidden or GONE
                // keep their state.
                if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(childAt, "alpha", 1.0f, 0.0f);
                    // Puts each faded child back to alpha 1 once its fade ends, so its contents
                    // show if outGroup is made visible again.
                    ofFloat.addListener(new ResetAlphaListener(childAt));
                    linkedList.add(ofFloat);
                }
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // A duration set on the AnimatorSet overrides each child animator's own duration.
            animatorSet.setDuration(startDelay);
            animatorSet.playTogether(linkedList);
            AnimatorSet fadeInSet = new AnimatorSet();
            fadeInSet.setDuration(startDelay);
            LinkedList<Animator> fadeInAnimators = new LinkedList<>();
            int childCount = inGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Every child of inGroup is faded in, whatever its current visibility.
                fadeInAnimators.add(ObjectAnimator.ofFloat(inGroup.getChildAt(i), "alpha", 0.0f, 1.0f));
            }
            fadeInSet.playTogether(fadeInAnimators);
            // Zeroes the children's alpha and makes inGroup visible when the fade-in set starts.
            fadeInSet.addListener(new ShowChildrenListener(inGroup));
            // With normal timings the fade-out runs from 0 to 150 ms and the fade-in from 50 to
            // 200 ms, so the two overlap.
            fadeInSet.setStartDelay(50L);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // outGroup is removed from layout first, and then its alpha is set back to 1
                    // for its next appearance.
                    outGroup.setVisibility(View.GONE);
                    outGroup.setAlpha(1.0f);
                    super.onAnimationEnd(animator);
                }
            });
            AnimatorSet crossfadeSet = new AnimatorSet();
            // Both phases start together; only the delay on fadeInSet offsets them.
            crossfadeSet.playTogether(animatorSet, fadeInSet);
            crossfadeSet.start();
        }
    }

    /**
     * skipItemSlide true skips the item slide, leaving only the select check box animation. useDefaultFadeTiming is passed to
     * createItemSlideAnimator.
     */
    public static AnimatorSet startTodoBackAnimation(boolean skipItemSlide, ToDoListAdapter.TodoItemViewHolder toDoViewHolder, boolean useDefaultFadeTiming, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (toDoViewHolder == null || context == null) {
            HwNotePadLog.error(TAG, "startTodoBackBatchAnimation invalid");
            return animatorSet;
        }
        // With isHide false this shows the to-do check box while the select check box below slides
        // out.
        AnimatorSet createItemSlideAnimator = skipItemSlide ? null : createItemSlideAnimator(toDoViewHolder.todoCheckBox, false, useDefaultFadeTiming, context);
        Animator createCheckBoxMarginAnimator = createCheckBoxMarginAnimator(context, toDoViewHolder.selectCheckBox, false);
        if (createCheckBoxMarginAnimator == null) {
            return animatorSet;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(toDoViewHolder.selectCheckBox, "alpha", 1.0f, 0.0f);
        ofFloat.setDuration(alphaDuration);
        if (skipItemSlide) {
            animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat);
        } else {
            animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat, createItemSlideAnimator);
        }
        // An interpolator set on an AnimatorSet is applied to every child animator. It therefore
        // replaces the one set in createCheckBoxMarginAnimator.
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in));
        animatorSet.start();
        // The select check box stays VISIBLE after the back animation and is hidden only by its
        // alpha of 0.
        toDoViewHolder.selectCheckBox.setVisibility(View.VISIBLE);
        return animatorSet;
    }

    /**
     * Mirror of startTodoBackAnimation. The select check box slides in and fades to opaque, while
     * the item slide hides the to-do check box and fades it out.
     */
    public static AnimatorSet startTodoAnimation(boolean skipItemSlide, ToDoListAdapter.TodoItemViewHolder toDoViewHolder, boolean useDefaultFadeTiming, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (toDoViewHolder == null || context == null) {
            HwNotePadLog.error(TAG, "startTodoBatchAnimation invalid");
            return animatorSet;
        }
        AnimatorSet createItemSlideAnimator = skipItemSlide ? null : createItemSlideAnimator(toDoViewHolder.todoCheckBox, true, useDefaultFadeTiming, context);
        Animator createCheckBoxMarginAnimator = createCheckBoxMarginAnimator(context, toDoViewHolder.selectCheckBox, true);
        if (createCheckBoxMarginAnimator == null) {
            return animatorSet;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(toDoViewHolder.selectCheckBox, "alpha", 0.0f, 1.0f);
        ofFloat.setDuration(alphaDuration);
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in));
        if (skipItemSlide) {
            animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat);
        } else {
            animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat, createItemSlideAnimator);
        }
        animatorSet.start();
        toDoViewHolder.selectCheckBox.setVisibility(View.VISIBLE);
        return animatorSet;
    }
}
