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
/**
 * Builds the animators for entering and leaving batch selection in the note and to-do lists.
 * Timings are shared static state, so setFastMode affects every animator created after it.
 */
public class BatchAnimationManager {
    private static final String TAG = "BatchAnimationManager";

    /**
     * Defaults until setFastMode runs; note that setFastMode(false) sets startDelay to 150, not
     * the initial 10.
     */
    private static long duration = 300L;
    private static long startDelay = 10L;
    private static long alphaDuration = 100L;

    public static long getDuration() {
        return duration;
    }

    public static long getStartDelay() {
        return startDelay;
    }

    /**
     * z true slides the margin from minus 24dp to 12dp (showing the box); false runs the reverse.
     * Returns null only when view is null, which callers treat as "no animation".
     */
    public static Animator createCheckBoxMarginAnimator(Context context, View view, boolean z) {
        if (view == null) {
            HwNotePadLog.error(TAG, "checkBox margin animation invalid param");
            return null;
        }
        // The start and end values are swapped by z, so both directions share one pair of
        // dimensions.
        ValueAnimator ofInt = ValueAnimator.ofInt(!z ? context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp) : -context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_24dp),
                !z ? -context.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp) : context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        ofInt.setDuration(duration);
        ofInt.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in));
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object animatedValue = valueAnimator.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    // false selects the end margin in setMarginOffset; the item slide uses the
                    // start margin instead.
                    BatchAnimationManager.setMarginOffset(view, ((Integer) animatedValue).intValue(), false);
                }
            }
        });
        return ofInt;
    }

    /**
     * z true hides the view (12dp to minus 24dp, alpha 1 to 0), the opposite of
     * createCheckBoxMarginAnimator's sense. Returns an empty set on a null view so callers can
     * still play it.
     */
    private static AnimatorSet createItemSlideAnimator(View view, boolean z, boolean z2, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (view == null) {
            return animatorSet;
        }
        // Made visible first so the fade-out or fade-in is seen from its first frame.
        view.setVisibility(View.VISIBLE);
        ValueAnimator ofInt = ValueAnimator.ofInt(z ? context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp) : -context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_24dp),
                z ? -context.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp) : context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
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
        ofInt.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // After showing, alpha is forced to 1 in case the fade was cut short.
                if (!z) {
                    view.setAlpha(1.0f);
                }
                super.onAnimationEnd(animator);
            }
        });
        ObjectAnimator ofFloat = z ? ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f) : ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        // When z2 is false, showing waits startDelay before fading in, and hiding fades in 50 ms
        // rather than the set's default.
        if (!z && !z2) {
            ofFloat.setStartDelay(startDelay);
        }
        if (z && !z2) {
            ofFloat.setDuration(50L);
        }
        animatorSet.playTogether(ofFloat, ofInt);
        return animatorSet;
    }

    /**
     * z true shrinks every timing to 10 ms, in effect skipping the animations.
     */
    public static void setFastMode(boolean z) {
        alphaDuration = z ? 10L : 100L;
        duration = z ? 10L : 300L;
        startDelay = z ? 10L : 150L;
    }

    /**
     * Only acts on RelativeLayout params; other layouts are left unchanged. Reassigning the params
     * is what triggers the relayout.
     */
    public static void setMarginOffset(View view, int i, boolean z) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
                if (z) {
                    layoutParams2.setMarginStart(i);
                } else {
                    layoutParams2.setMarginEnd(i);
                }
                view.setLayoutParams(layoutParams2);
            }
        }
    }

    public static void setViewAlpha(View view, float f) {
        if (view != null) {
            view.setAlpha(f);
        }
    }

    /**
     * Hides the note check box: margin slides back while alpha drops over alphaDuration. Starts
     * the set itself and returns it so the caller can cancel or listen.
     */
    public static AnimatorSet startNoteBackAnimation(NotesAdapter.ListHolder listHolder, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (listHolder == null || context == null) {
            HwNotePadLog.error(TAG, "startNoteBackBatchAnimation param null");
            return animatorSet;
        }
        Animator createCheckBoxMarginAnimator = createCheckBoxMarginAnimator(context, listHolder.checkBox, false);
        if (createCheckBoxMarginAnimator == null) {
            return animatorSet;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(listHolder.checkBox, "alpha", 1.0f, 0.0f);
        ofFloat.setDuration(alphaDuration);
        animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat);
        animatorSet.start();
        return animatorSet;
    }

    public static AnimatorSet startNoteAnimation(NotesAdapter.ListHolder listHolder, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        // listHolder is not checked here, unlike the back animation, so a null holder throws.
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
     * Fades out the visible children of viewGroup, then hides it, and fades in every child of
     * viewGroup2. Each phase lasts startDelay; the fade-in starts 50 ms later. Does nothing if any
     * argument is null.
     */
    public static void crossfadeGroups(final ViewGroup viewGroup, final ViewGroup viewGroup2, View view) {
        if (viewGroup != null && viewGroup2 != null && view != null) {
            LinkedList<Animator> linkedList = new LinkedList<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                // Hidden children are skipped so they do not flash.
                if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(childAt, "alpha", 1.0f, 0.0f);
                    ofFloat.addListener(new ResetAlphaListener(childAt));
                    linkedList.add(ofFloat);
                }
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(startDelay);
            animatorSet.playTogether(linkedList);
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setDuration(startDelay);
            LinkedList<Animator> linkedList2 = new LinkedList<>();
            int childCount = viewGroup2.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                linkedList2.add(ObjectAnimator.ofFloat(viewGroup2.getChildAt(i2), "alpha", 0.0f, 1.0f));
            }
            animatorSet2.playTogether(linkedList2);
            animatorSet2.addListener(new ShowChildrenListener(viewGroup2));
            animatorSet2.setStartDelay(50L);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The group is hidden before its alpha is restored, so the reset is never
                    // visible.
                    viewGroup.setVisibility(View.GONE);
                    viewGroup.setAlpha(1.0f);
                    super.onAnimationEnd(animator);
                }
            });
            AnimatorSet animatorSet3 = new AnimatorSet();
            animatorSet3.playTogether(animatorSet, animatorSet2);
            animatorSet3.start();
        }
    }

    /**
     * z true skips the item slide, leaving only the select check box animation. z2 is passed to
     * createItemSlideAnimator.
     */
    public static AnimatorSet startTodoBackAnimation(boolean z, ToDoListAdapter.TodoItemViewHolder toDoViewHolder, boolean z2, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (toDoViewHolder == null || context == null) {
            HwNotePadLog.error(TAG, "startTodoBackBatchAnimation invalid");
            return animatorSet;
        }
        // Built before the null check below, so the slide may exist but never be played.
        AnimatorSet createItemSlideAnimator = z ? null : createItemSlideAnimator(toDoViewHolder.todoCheckBox, false, z2, context);
        Animator createCheckBoxMarginAnimator = createCheckBoxMarginAnimator(context, toDoViewHolder.selectCheckBox, false);
        if (createCheckBoxMarginAnimator == null) {
            return animatorSet;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(toDoViewHolder.selectCheckBox, "alpha", 1.0f, 0.0f);
        ofFloat.setDuration(alphaDuration);
        if (z) {
            animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat);
        } else {
            animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat, createItemSlideAnimator);
        }
        // Interpolator set on the whole set overrides each child's own interpolator.
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in));
        animatorSet.start();
        // Visibility is set after start; alpha animation drives what is actually seen.
        toDoViewHolder.selectCheckBox.setVisibility(View.VISIBLE);
        return animatorSet;
    }

    public static AnimatorSet startTodoAnimation(boolean z, ToDoListAdapter.TodoItemViewHolder toDoViewHolder, boolean z2, Context context) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (toDoViewHolder == null || context == null) {
            HwNotePadLog.error(TAG, "startTodoBatchAnimation invalid");
            return animatorSet;
        }
        AnimatorSet createItemSlideAnimator = z ? null : createItemSlideAnimator(toDoViewHolder.todoCheckBox, true, z2, context);
        Animator createCheckBoxMarginAnimator = createCheckBoxMarginAnimator(context, toDoViewHolder.selectCheckBox, true);
        if (createCheckBoxMarginAnimator == null) {
            return animatorSet;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(toDoViewHolder.selectCheckBox, "alpha", 0.0f, 1.0f);
        ofFloat.setDuration(alphaDuration);
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in));
        if (z) {
            animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat);
        } else {
            animatorSet.playTogether(createCheckBoxMarginAnimator, ofFloat, createItemSlideAnimator);
        }
        animatorSet.start();
        toDoViewHolder.selectCheckBox.setVisibility(View.VISIBLE);
        return animatorSet;
    }
}
