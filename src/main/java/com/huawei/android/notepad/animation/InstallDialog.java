/*
 * Animates the views behind a SwipeLayout's surface during a swipe: the gaps between the bottom
 * view's children widen with drag distance, the action child grows and advances its
 * DeleteDrawable, and the other children fade. The drag listener re-measures when widths change,
 * maps the drag status to a numeric state and routes to the near-closed path, onDragMid or
 * onDragLimit. Gaps live in currentOffsets, and layoutChildren places children from them. The
 * animators' update listeners read start and target values for offsets, scale and alpha, which the
 * handlers set before starting them. A released drag at the limit slides the surface out and then
 * notifies OnDeleteListener.
 */
package com.huawei.android.notepad.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.huawei.drawable.delete.DeleteDrawable;

import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class InstallDialog {
    /**
     * Holds the gap before each child plus the gap after the last, so it has one more entry than
     * bottomChildren; gaps run from the left in right-edge mode and from the right otherwise.
     */
    private List<Float> currentOffsets = new ArrayList<>();
    private TimeInterpolator interpolator;
    private SwipeLayout swipeLayout;
    private ValueAnimator offsetAnimator;
    private ValueAnimator scaleAnimator;
    private ValueAnimator alphaAnimator;
    private ValueAnimator dragAnimator;
    private AnimatorSet animatorSet;
    /**
     * Numeric state of the previous onDrag call (1 Middle, 2 Open, 3 Viscous, 4 Limit, 5 Full, 0
     * otherwise); onDragMid and onDragLimit compare against it to tell entering a state from
     * staying in it.
     */
    private int dragState = 0;
    private View surfaceView;
    private View bottomView;
    private View actionView;
    private OnDeleteListener deleteListener;
    private int dragDistance;
    private int actionModeThreshold;
    List<View> bottomChildren = new ArrayList();
    /**
     * Gap widths from the last re-measure; computeOffsets adds drag progress on top of these.
     */
    private List<Integer> startWidths = new ArrayList();
    /**
     * Start and end points that the animators interpolate between; both are sized like
     * startWidths, but only when the action child is found, and stay null otherwise.
     */
    private List<Float> startOffsets;
    private List<Float> targetOffsets;
    private int contentEdge;
    private SwipeLayout.DragEdge dragEdge;
    /**
     * Gap index that gets a sixth of the progress and that centerPrimary centers; actionIndex is
     * the child whose scale and drawable are animated and which fading skips.
     */
    private int primaryIndex;
    int actionIndex;
    private int totalOffset;
    private int dragDuration = 200;
    private int offsetDuration = 200;
    private int alphaDuration = 50;
    private int scaleDuration = 200;
    private int targetX;
    /**
     * True when the drag edge was not Right at the last re-measure; chooses whether gaps and
     * layout are measured from the bottom view's right edge.
     */
    private boolean leftEdge = false;
    private int startX;
    private int endX;
    /**
     * Set when a released drag at Limit or Full starts the slide-out; onDrag then ignores updates
     * until the status falls to Open or below, or close() is called.
     */
    private boolean open = false;
    private DeleteDrawable deleteDrawable;
    /**
     * Whether the latest onDrag came from the user; DragUpdateListener moves offsets only while
     * this is true.
     */
    boolean dragging;
    private int layoutWidth;
    private int surfaceWidth;
    private int bottomWidth;
    private boolean initialized = false;
    float currentAlpha;
    float alphaTo;
    float alphaFrom;
    /**
     * Share of the non-primary shift each gap receives, 1 over the child count; n children leave n
     * non-primary gaps, so the shares add up to the whole.
     */
    private float childWeight = 0f;
    private float startScale;
    private float targetScale;
    private SwipeLayout.OnDragListener dragListener = new SwipeLayout.OnDragListener() {
        @Override
        public void onDrag(float fraction, SwipeLayout.Status status, boolean fromUser) {
            // All derived state is cleared and rebuilt from the views, so a layout whose widths
            // changed starts again from freshly measured gaps.
            if (needsRemeasure(InstallDialog.this)) {
                contentEdge = 0;
                targetX = 0;
                dragDistance = 0;
                actionModeThreshold = 0;
                primaryIndex = 0;
                actionIndex = 0;
                totalOffset = 0;
                endX = 0;
                startX = 0;
                currentAlpha = 0f;
                alphaFrom = 0f;
                alphaTo = 0f;
                dragState = 0;
                startScale = 0f;
                targetScale = 0f;
                dragging = false;
                bottomChildren.clear();
                startWidths.clear();
                startOffsets = null;
                targetOffsets = null;
                currentOffsets.clear();
                if (swipeLayout != null) {
                    surfaceView = swipeLayout.getSurfaceView();
                    bottomView = swipeLayout.getCurrentBottomView();
                    dragDistance = swipeLayout.getDragDistance();
                    actionModeThreshold = swipeLayout.getActionModeThreshold();
                    if (surfaceView != null && bottomView != null) {
                        // These widths are stored so that needsRemeasure can detect a later
                        // change.
                        layoutWidth = swipeLayout.getMeasuredWidth();
                        surfaceWidth = surfaceView.getMeasuredWidth();
                        bottomWidth = bottomView.getMeasuredWidth();
                        if (dragEdge == SwipeLayout.DragEdge.Right) {
                            contentEdge = (swipeLayout.getMeasuredWidth() - swipeLayout.getPaddingRight());
                            // The target is the content edge moved inward by the drag distance;
                            // width 1080, no right padding and drag distance 200 give 1080 and
                            // 880.
                            targetX = contentEdge - dragDistance;
                            leftEdge = false;
                        } else {
                            contentEdge = swipeLayout.getPaddingLeft();
                            targetX = contentEdge + dragDistance;
                            leftEdge = true;
                        }
                        if (bottomView != null && bottomView instanceof ViewGroup) {
                            ViewGroup vg = (ViewGroup) bottomView;
                            int n = vg.getChildCount();
                            int i = 0;
                            while (i < n) {
                                View child = vg.getChildAt(i);
                                bottomChildren.add(child);
                                i++;
                            }
                            if (!bottomChildren.isEmpty()) {
                                childWeight = 1f / bottomChildren.size();
                            }
                        }
                        if (bottomView != null) {
                            int prev = 0;
                            int width;
                            // Right-edge example: bottom width 300 and children at 20..80 and
                            // 120..180 give gaps of 20, 40 and 120.
                            if (!leftEdge) {
                                for (View child : bottomChildren) {
                                    width = child.getLeft() - prev;
                                    totalOffset += width;
                                    startWidths.add(Integer.valueOf(width));
                                    currentOffsets.add(Float.valueOf((float) width));
                                    prev = child.getRight();
                                }
                                width = bottomView.getWidth() - prev;
                                startWidths.add(Integer.valueOf(width));
                                currentOffsets.add(Float.valueOf((float) width));
                                totalOffset += width;
                            } else {
                                // Gaps here are taken from the bottom view's right edge, walking
                                // the children in index order; the last entry is the space left of
                                // the last child.
                                prev = bottomView.getWidth();
                                for (View child : bottomChildren) {
                                    width = prev - child.getRight();
                                    totalOffset += width;
                                    startWidths.add(Integer.valueOf(width));
                                    currentOffsets.add(Float.valueOf((float) width));
                                    prev = child.getLeft();
                                }
                                startWidths.add(Integer.valueOf(prev));
                                currentOffsets.add(Float.valueOf((float) prev));
                                totalOffset += prev;
                            }
                        }
                        // In both matching combinations the primary gap and the action child are
                        // the last ones; index 0 is chosen only when leftEdge and dragEdge
                        // disagree.
                        if (leftEdge) {
                            if (dragEdge == SwipeLayout.DragEdge.Right) {
                                primaryIndex = 0;
                                actionIndex = 0;
                            } else {
                                primaryIndex = startWidths.size() - 1;
                                actionIndex = bottomChildren.size() - 1;
                            }
                        } else if (dragEdge == SwipeLayout.DragEdge.Right) {
                            primaryIndex = startWidths.size() - 1;
                            actionIndex = bottomChildren.size() - 1;
                        } else {
                            primaryIndex = 0;
                            actionIndex = 0;
                        }
                        int index = actionIndex;
                        Optional<View> maybe = Optional.empty();
                        if (bottomView != null && bottomView instanceof ViewGroup) {
                            ViewGroup vg = (ViewGroup) bottomView;
                            if (index < 0 || index >= vg.getChildCount()) {
                                maybe = Optional.empty();
                            } else {
                                maybe = Optional.of(vg.getChildAt(index));
                            }
                        }
                        // Without an action child, startOffsets and targetOffsets stay null.
                        if (maybe.isPresent()) {
                            actionView = maybe.get();
                            if (actionView instanceof ImageView) {
                                Drawable d = ((ImageView) actionView).getDrawable();
                                if (d instanceof DeleteDrawable) {
                                    deleteDrawable = (DeleteDrawable) d;
                                }
                            }
                            if (primaryIndex >= 0 && primaryIndex < startWidths.size()) {
                                totalOffset -= startWidths.get(primaryIndex);
                            }
                            int size = startWidths.size();
                            startOffsets = Arrays.asList(new Float[size]);
                            targetOffsets = Arrays.asList(new Float[size]);
                        }
                        // The layout counts as measured once both views exist, even when no action
                        // child was found.
                        initialized = true;
                    }
                }
            }
            // Callbacks for another edge are dropped, so setDragEdge must name the edge in use
            // before any animation happens.
            if (swipeLayout.getDragEdge() != dragEdge) {
                return;
            }
            int state = 0;
            switch (status) {
                case Limit:
                    state = 4;
                    break;
                case Full:
                    state = 5;
                    break;
                case Open:
                    state = 2;
                    break;
                case Viscous:
                    state = 3;
                    break;
                case Middle:
                    state = 1;
                    break;
            }
            // Dropping back to Open or below ends the slide-out lock; statuses that match no case
            // map to 0 and count as closed.
            if (state <= 2) {
                open = false;
            }
            if (open) {
                return;
            }
            // While the slide-out runs it owns the layout, so drag callbacks must not move
            // anything.
            if (dragAnimator != null && (dragAnimator.isRunning() || dragAnimator.isStarted())) {
                return;
            }
            dragging = fromUser;
            // Distance past the drag target: with targetX 880, width 1080 and fraction 0.9 this is
            // |972 - 880| = 92.
            int progress = Math.abs((int) (fraction * swipeLayout.getMeasuredWidth()) - targetX);
            // Near-closed: full alpha is restored and the layout is computed at progress 0, which
            // returns the gaps to their measured widths and the action child to scale 1.
            if (state <= 2) {
                alphaTo = 1.0f;
                if (!(alphaAnimator != null && alphaAnimator.isRunning())) {
                    if (bottomChildren.size() > 1) {
                        int index = 0;
                        for (int i = 0; i < bottomChildren.size(); i++) {
                            if (i != actionIndex) {
                                index = i;
                                break;
                            }
                        }
                        // Only the first non-action child is sampled; if its alpha is 1e-5 or more
                        // away from 1, every child, the action child too, is reset.
                        if (Math.abs(bottomChildren.get(index).getAlpha() - 1f) >= 1e-5f) {
                            for (View child : bottomChildren) {
                                child.setAlpha(alphaTo);
                            }
                        }
                    }
                }
                animateOffsets(fromUser, 0);
                applyScale(fromUser, 0);
            } else {
                // Viscous goes to onDragMid; Limit and Full go to onDragLimit.
                if (state <= 3) {
                    onDragMid(InstallDialog.this, fromUser, progress);
                } else {
                    onDragLimit(InstallDialog.this, fromUser, progress, state);
                }
            }
            // Recorded last, so the handlers above still see the previous state.
            dragState = state;
        }
    };

    /**
     * Registers for drag callbacks and builds the animators: offset, alpha and scale run together
     * in animatorSet with their own durations of 200, 50 and 200 ms, while dragAnimator runs
     * alone.
     */
    public InstallDialog(Context context, SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
        this.swipeLayout.addOnDragListener(dragListener);
        // Interpolator shared by the offset, scale and drag animators. The vendor framework's id
        // (0x020800ad) is absent on a plain device; the platform's fast_out_slow_in takes its place.
        interpolator = AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);
        // Offset frames pass through DragUpdateListener, so they move the gaps only while the user
        // drags.
        offsetAnimator = ValueAnimator.ofFloat(0f, 1f);
        offsetAnimator.setInterpolator(interpolator);
        offsetAnimator.setDuration(offsetDuration);
        offsetAnimator.addUpdateListener(new DragUpdateListener(this));
        alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(alphaDuration);

        if (alphaAnimator != null) {
            alphaAnimator.addUpdateListener(new AlphaUpdateListener(this));
        }
        scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.setDuration(scaleDuration);
        if (scaleAnimator != null) {
            scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));
        }
        createDragAnimator();
        bindDragAnimator();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(offsetAnimator, alphaAnimator, scaleAnimator);
    }

    // Centers the action view in the bottom view and spreads the remaining space over the other gaps.
    private void centerPrimary(List<Float> dest) {
        if (bottomView == null || actionView == null) {
            return;
        }
        // Example: bottom width 300 and action width 60 give a primary gap of 120; with two
        // children and a first child 60 wide, each other gap gets (120 - 60) * 0.5 = 30.
        float primaryOffset = (bottomView.getWidth() / 2f) - (actionView.getWidth() / 2f);
        dest.set(primaryIndex, primaryOffset);
        int sum = 0;
        // Sums the widths of all children except the last; dest must already hold
        // startWidths.size() entries.
        for (int i = 0; i < bottomChildren.size() - 1; i++) {
            sum += bottomChildren.get(i).getWidth();
        }
        float weightedSum = primaryOffset - sum;
        for (int i = 0; i < startWidths.size(); i++) {
            if (i == primaryIndex) {
                continue;
            }
            dest.set(i, weightedSum * childWeight);
        }
    }

    // The primary gap takes a sixth of the progress, the rest is shared by the other gaps.
    private void computeOffsets(int progress, List<Float> dest) {
        // Example: progress 60 with two children gives the primary gap +10 and each other gap (60
        // - 10) * 0.5 = +25, so the row widens by exactly 60.
        float primaryShift = progress / 6.0f;
        for (int i = 0; i < startWidths.size(); i++) {
            float start = startWidths.get(i);
            if (i == primaryIndex) {
                dest.set(i, start + primaryShift);
            } else {
                float remainingShift = (progress - primaryShift) * childWeight;
                dest.set(i, start + remainingShift);
            }
        }
    }

    private float calcScale(int progress) {
        int range = actionModeThreshold;
        // Grows linearly by about 0.05 per actionModeThreshold of progress; threshold 200 and
        // progress 100 give 1.025.
        float delta = progress * 0.049999952f / range;
        return delta + 1.0f;
    }

    private void bindDragAnimator() {
        if (dragAnimator == null) {
            return;
        }
        // Each slide-out frame moves the surface and bottom views, re-centers the primary gap for
        // the bottom view's new width, and blends from the snapshot in startOffsets toward it.
        dragAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                layoutSurface(InstallDialog.this, fraction);
                centerPrimary(targetOffsets);
                for (int i = 0; i < startOffsets.size(); i++) {
                    float start = startOffsets.get(i);
                    float end = targetOffsets.get(i);
                    float current = start + (end - start) * fraction;
                    currentOffsets.set(i, current);
                }
                layoutChildren();
            }
        });
        // When the slide-out ends, the delete listener learns which layout was swiped away.
        dragAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                if (deleteListener != null) {
                    deleteListener.onDeleted(swipeLayout);
                }
            }
        });
    }

    private void createDragAnimator() {
        dragAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        dragAnimator.setInterpolator(interpolator);
        dragAnimator.setDuration(dragDuration);
    }

    private void snapshotOffsets(List<Float> dest) {
        // dest must already hold at least as many entries as currentOffsets; startOffsets is sized
        // to match.
        for (int i = 0; i < currentOffsets.size(); i++) {
            float value = currentOffsets.get(i);
            dest.set(i, value);
        }
    }

    void interpolateOffsets(float fraction) {
        for (int i = 0; i < currentOffsets.size(); i++) {
            float start = startOffsets.get(i);
            float end = targetOffsets.get(i);
            // Linear blend: start 20, target 120 and fraction 0.25 give 45.
            float current = start + (end - start) * fraction;
            currentOffsets.set(i, current);
        }
    }

    // Maps the scale range [1.0, 1.05) to drawable progress [0, 0.5) and the range above to [0.5, 1].
    private void updateDeleteDrawable(float scale) {
        if (deleteDrawable != null) {
            if (scale < 1.0500000f) {
                // Example: scale 1.025 gives progress 0.25, and the 1.2 used at the limit gives
                // 0.5 + 0.15 * 0.5 / 0.15 = 1.0.
                float progress = (scale - 1.0f) * 0.5f / 0.049999952f;
                deleteDrawable.setProgress(progress);
            } else {
                float progress = 0.5f + (scale - 1.0500000f) * 0.5f / 0.1500001f;
                deleteDrawable.setProgress(progress);
            }
        }
    }

    /**
     * Places each child after its gap, keeping its width, top and bottom; only the first n gaps
     * are used, and the last gap is whatever space remains.
     */
    final void layoutChildren() {
        if (bottomView == null) {
            return;
        }
        if (leftEdge) {
            float anchorX = bottomView.getWidth();
            for (int i = 0; i < bottomChildren.size(); i++) {
                View child = bottomChildren.get(i);
                float shiftedRight = anchorX - currentOffsets.get(i);
                // The pixel edge is rounded to the nearest pixel while the anchor keeps the
                // unrounded position, so rounding errors do not build up along the row.
                int exactRight = (int) (shiftedRight + 0.5f);
                int exactLeft = exactRight - child.getWidth();
                child.layout(exactLeft, child.getTop(), exactRight, child.getBottom());
                anchorX = shiftedRight - child.getWidth();
            }
        } else {
            float anchorX = 0f;
            for (int i = 0; i < bottomChildren.size(); i++) {
                View child = bottomChildren.get(i);
                // Example: gaps 20 and 40 with children 60 wide put them at 20..80 and 120..180.
                float shiftedLeft = anchorX + currentOffsets.get(i);
                int exactLeft = (int) (shiftedLeft + 0.5f);
                int exactRight = exactLeft + child.getWidth();
                child.layout(exactLeft, child.getTop(), exactRight, child.getBottom());
                anchorX = shiftedLeft + child.getWidth();
            }
        }
    }

    private void applyScale(boolean fromUser, int progress) {
        targetScale = calcScale(progress);
        // Not from the user: any scale animation is cancelled and the scale is set at once, scaled
        // again by progress over threshold; threshold 200 and progress 100 give 1 + 0.025 * 0.5 =
        // 1.0125.
        if (!fromUser) {
            if (scaleAnimator != null) {
                scaleAnimator.cancel();
            }
            if (actionView != null) {
                float scale = 1.0f + (targetScale - 1.0f) * progress / actionModeThreshold;
                actionView.setScaleX(scale);
                actionView.setScaleY(scale);
                updateDeleteDrawable(scale);
            }
            return;
        }
        // From the user: a running scale animation is left to finish, and only ACTION mode scales
        // the action child.
        if (scaleAnimator != null && (scaleAnimator.isRunning() || scaleAnimator.isStarted())) {
            return;
        }
        if (swipeLayout != null && swipeLayout.getSwipeMode() != SwipeLayout.SwipeMode.ACTION) {
            return;
        }
        float scale = calcScale(progress);
        actionView.setScaleX(scale);
        actionView.setScaleY(scale);
        updateDeleteDrawable(scale);
    }

    private void animateOffsets(boolean fromUser, int progress) {
        // While an offset animation runs only its target moves, so DragUpdateListener keeps easing
        // toward the new gaps; non-user updates also jump the gaps to the current animated
        // fraction.
        if (offsetAnimator != null && (offsetAnimator.isRunning() || offsetAnimator.isStarted())) {
            computeOffsets(progress, targetOffsets);
            if (!fromUser) {
                float fraction = offsetAnimator.getAnimatedFraction();
                interpolateOffsets(fraction);
                layoutChildren();
            }
            return;
        }
        // With no animation running, the gaps follow progress directly.
        computeOffsets(progress, currentOffsets);
        layoutChildren();
    }

    // True before the first measurement or when any of the measured widths has changed since.
    static boolean needsRemeasure(InstallDialog dialog) {
        if (!dialog.initialized) {
            return true;
        }
        // Once the layout has been measured, missing views never trigger a re-measure.
        if (dialog.swipeLayout == null
                || dialog.surfaceView == null
                || dialog.bottomView == null) {
            return false;
        }
        return dialog.layoutWidth != dialog.swipeLayout.getMeasuredWidth()
                || dialog.surfaceWidth != dialog.surfaceView.getMeasuredWidth()
                || dialog.bottomWidth != dialog.bottomView.getMeasuredWidth();
    }

    static void onDragMid(InstallDialog dialog, boolean fromUser, int progress) {
        // Coming from Middle, Open or Viscous: the gaps follow progress, and ACTION mode also
        // scales the action child.
        if (dialog.dragState < 4) {
            dialog.animateOffsets(fromUser, progress);
            if (dialog.swipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.ACTION) {
                dialog.applyScale(fromUser, progress);
            }
            return;
        }
        if (dialog.swipeLayout == null
                || dialog.actionView == null) {
            return;
        }
        // Leaving Limit or Full outside ACTION mode: the gaps jump straight to the progress
        // layout.
        if (dialog.swipeLayout.getSwipeMode() != SwipeLayout.SwipeMode.ACTION) {
            dialog.computeOffsets(progress, dialog.currentOffsets);
            dialog.layoutChildren();
            return;
        }
        if (dialog.animatorSet.isRunning() || dialog.animatorSet.isStarted()) {
            dialog.animatorSet.cancel();
        }
        // In ACTION mode the return is animated: gaps, scale and alpha blend from their current
        // values back to the progress-driven ones, with alpha going back to 1.
        dialog.snapshotOffsets(dialog.startOffsets);
        dialog.computeOffsets(progress, dialog.targetOffsets);
        dialog.startScale = dialog.actionView.getScaleX();
        dialog.targetScale = dialog.calcScale(progress);
        dialog.alphaFrom = dialog.currentAlpha;
        dialog.alphaTo = 1.0f;
        dialog.animatorSet.start();
    }

    static void onDragLimit(InstallDialog dialog, boolean fromUser, int progress, int state) {
        if (fromUser) {
            if (dialog.swipeLayout == null
                    || dialog.actionView == null) {
                return;
            }
            // Already at Limit or Full: the primary gap stays centered, and when no animation is
            // pending the gaps snap to that layout at once.
            if (dialog.dragState > 3) {
                dialog.centerPrimary(dialog.targetOffsets);
                if (!dialog.animatorSet.isRunning()) {
                    if (dialog.animatorSet.isStarted()) {
                        return;
                    }
                    for (int i = 0; i < dialog.currentOffsets.size(); i++) {
                        dialog.currentOffsets.set(i, dialog.targetOffsets.get(i));
                    }
                    dialog.layoutChildren();
                    return;
                }
                return;
            }
            // LINKAGE mode keeps the gaps tied to progress even at the limit.
            if (dialog.swipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.LINKAGE) {
                dialog.computeOffsets(progress, dialog.currentOffsets);
                dialog.layoutChildren();
                dialog.dragState = state;
                return;
            }
            if (dialog.animatorSet.isRunning() || dialog.animatorSet.isStarted()) {
                dialog.animatorSet.cancel();
            }
            // Entering the limit by hand: animate to the centered layout, grow the action child to
            // 1.2 and fade the other children from 1 to 0.
            dialog.centerPrimary(dialog.targetOffsets);
            dialog.snapshotOffsets(dialog.startOffsets);
            dialog.startScale = dialog.actionView.getScaleX();
            dialog.targetScale = 1.2f;
            dialog.alphaFrom = 1.0f;
            dialog.alphaTo = 0.0f;
            dialog.animatorSet.start();
        } else {
            if (dialog.swipeLayout == null
                    || dialog.surfaceView == null
                    || dialog.actionView == null) {
                return;
            }
            if (dialog.swipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.LINKAGE) {
                dialog.computeOffsets(progress, dialog.currentOffsets);
                dialog.layoutChildren();
                dialog.dragState = state;
                return;
            }
            if (dialog.animatorSet.isRunning() || dialog.animatorSet.isStarted()) {
                dialog.animatorSet.cancel();
            }
            // Released at the limit: further drag updates are locked out and the surface slides
            // away.
            dialog.open = true;
            // With the Left edge, the surface's left edge slides to the layout's width; otherwise
            // its right edge slides to the left padding.
            if (dialog.dragEdge == SwipeLayout.DragEdge.Left) {
                dialog.startX = dialog.surfaceView.getLeft();
                dialog.endX = dialog.swipeLayout.getWidth();
            } else {
                dialog.startX = dialog.surfaceView.getRight();
                dialog.endX = dialog.swipeLayout.getPaddingLeft();
            }
            dialog.snapshotOffsets(dialog.startOffsets);
            dialog.startScale = dialog.actionView.getScaleX();
            dialog.targetScale = 1.2f;
            dialog.alphaFrom = dialog.currentAlpha;
            dialog.alphaTo = 0.0f;
            if (dialog.dragAnimator == null) {
                dialog.createDragAnimator();
                dialog.bindDragAnimator();
            }
            dialog.dragAnimator.start();
            // Scale is animated alongside the slide unless the action child already exceeds 1.2 by
            // 1e-5 or more.
            if (dialog.startScale - dialog.targetScale < 1e-5f) {
                if (dialog.scaleAnimator != null) {
                    dialog.scaleAnimator.start();
                }
            }
            if (dialog.alphaAnimator != null) {
                dialog.alphaAnimator.start();
            }
        }
        // Stored so that the next call knows the limit was already reached.
        dialog.dragState = state;
    }

    static void layoutSurface(InstallDialog dialog, float fraction) {
        if (dialog.surfaceView == null
                || dialog.bottomView == null) {
            return;
        }
        // Right edge: the surface's right edge moves from startX to endX and the bottom view fills
        // the space to its right; startX 1000, endX 40 and fraction 0.5 put it at 520.
        if (dialog.dragEdge == SwipeLayout.DragEdge.Right) {
            float rightEdge = dialog.startX + (dialog.endX - dialog.startX) * fraction;
            int left = (int) (rightEdge - dialog.surfaceView.getMeasuredWidth());
            int top = dialog.surfaceView.getTop();
            int right = (int) rightEdge;
            int bottom = dialog.surfaceView.getBottom();
            dialog.surfaceView.layout(left, top, right, bottom);
            int bLeft = right;
            int bTop = dialog.bottomView.getTop();
            int bRight = dialog.swipeLayout.getMeasuredWidth();
            int bBottom = dialog.bottomView.getBottom();
            dialog.bottomView.layout(bLeft, bTop, bRight, bBottom);
        } else {
            // Other edges: the surface's left edge moves, and the bottom view spans from the left
            // padding up to it.
            float leftEdge = dialog.startX + (dialog.endX - dialog.startX) * fraction;
            int left = (int) leftEdge;
            int top = dialog.surfaceView.getTop();
            int right = left + dialog.surfaceView.getMeasuredWidth();
            int bottom = dialog.surfaceView.getBottom();
            dialog.surfaceView.layout(left, top, right, bottom);
            int bLeft = dialog.swipeLayout.getPaddingLeft();
            int bTop = dialog.bottomView.getTop();
            int bRight = left;
            int bBottom = dialog.bottomView.getBottom();
            dialog.bottomView.layout(bLeft, bTop, bRight, bBottom);
        }
    }

    static void applyScaleFraction(InstallDialog dialog, float fraction) {
        if (dialog.actionView != null) {
            // Blends from startScale to targetScale, which the handlers set before starting the
            // scale animator.
            float scale = dialog.startScale + (dialog.targetScale - dialog.startScale) * fraction;
            dialog.actionView.setScaleX(scale);
            dialog.actionView.setScaleY(scale);
            dialog.updateDeleteDrawable(scale);
        }
    }

    /**
     * Reports whether a slide-out has started and not yet been cleared.
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * Only clears the flag, so drag callbacks are handled again; no view is moved back.
     */
    public void close() {
        open = false;
    }

    public void setDragEdge(SwipeLayout.DragEdge edge) {
        this.dragEdge = edge;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Receives the layout whose slide-out animation has finished.
     */
    public interface OnDeleteListener {
        void onDeleted(SwipeLayout swipeLayout);
    }
}
