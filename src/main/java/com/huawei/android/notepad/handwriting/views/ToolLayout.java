/*
 * Animates a handwriting tool bar between its full row of tools and a compact form built around
 * one selected tool, and arranges the bar's children on layout. createEnterAnimator and
 * createExitAnimator both start with collectToolViews, which picks the selected tool and lists the
 * other visible tools. They then build translation, alpha and offset animators and pass them all
 * to playAnimators. toolState, set through setToolState, steers nearly every branch. Below 1 the
 * vertical sequence runs and the animators start at once. From 1 up they are returned unstarted,
 * and states 2 and 3 move the selected tool along Y. onLayout hides color swatches by width and
 * positions the color and paint containers.
 */
package com.huawei.android.notepad.handwriting.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.handwriting.GuideLinearLayout;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.handwriting.SpringAnimatorFactory;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.ViewEx;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ToolLayout extends RelativeLayout {
    private Context context;
    private ImageView ballView;
    private ImageView penView;
    private ImageView pencilView;
    private ImageView markView;
    private ImageView lassoView;
    private ImageView eraseView;
    private ImageView guideCloseView;
    private ImageView colorSelectView;
    private ImageView splitLineView;
    private ImageView moreView;
    private ImageView keyBoardView;
    private ImageView openView;
    private GuideLinearLayout colorAllButtonLayout;
    private SpringAnimatorFactory toolAnimator;
    /**
     * Horizontal target written by getEndLocationX. The spring animator in createEnterAnimator
     * moves the layout by this value minus getLeft().
     */
    private int endLocationX;
    /**
     * Mode from setToolState: below 1 is the vertical sequence, 1 moves the selected tool only
     * along X, and 2 and 3 move it only along Y.
     */
    private int toolState;
    private boolean isSmall;
    private boolean isNarrowScreen;
    /**
     * Makes onLayout request a relayout of the color row only once, after the first pass changes
     * swatch visibility.
     */
    private boolean layoutRequested;
    /**
     * Offset already applied by the spring callback, so that each frame shifts the view only by
     * the difference.
     */
    private int offsetX;
    private int offsetY;
    private Interpolator interpolator;
    /**
     * Zero start value shared with TranslationUpdateListener and the spring animator.
     */
    public static final int INITIAL_VALUE = 0;

    public ToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isNarrowScreen = true;
        this.layoutRequested = false;
        this.toolAnimator = new SpringAnimatorFactory();
        this.interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.fast_out_slow_in);
        this.context = context;
        // Looks up setShadowClip by reflection so the view is still built when ViewEx lacks the
        // method; any reflection failure is only logged.
        try {
            Method method = ViewEx.class.getMethod("setShadowClip", View.class, Boolean.TYPE);
            if (method != null) {
                method.invoke(null, this, true);
            }
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error("ToolLayout", "ViewEx not support setShadowClip method");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error("ToolLayout", "ViewEx use method of setShadowClip is illegal access");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error("ToolLayout", "ViewEx use method of setShadowClip invocation exception");
        }
        // Same reflective pattern for setShadowStyle, passing its arguments through unchanged.
        try {
            Method method = ViewEx.class.getMethod("setShadowStyle", View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            if (method != null) {
                method.invoke(null, this, 2, -1, 1);
            }
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error("ToolLayout", "ViewEx not support setShadowStyle method");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error("ToolLayout", "ViewEx use method of setShadowStyle is illegal access");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error("ToolLayout", "ViewEx use method of setShadowStyle invocation exception");
        }
    }

    /**
     * Adds the view only when it is non-null, visible and not the selected tool, so hidden tools
     * and the target never join the group animation.
     */
    private void addVisibleView(ArrayList<View> viewArrayList, View view, View excludedView) {
        if (view != null && view.getVisibility() == View.VISIBLE && view != excludedView) {
            viewArrayList.add(view);
        }
    }

    /**
     * Missing or hidden views keep their current translation.
     */
    private void setViewTranslationY(View view, float v) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setTranslationY(v);
        }
    }

    /**
     * Slides the side controls by one shared amount; the color row moves 1.5 times as far, for
     * example 150 px when the others move 100 px.
     */
    private void translateTools(float translation) {
        setViewTranslationY(colorSelectView, translation);
        setViewTranslationY(keyBoardView, translation);
        setViewTranslationY(splitLineView, translation);
        setViewTranslationY(moreView, translation);
        setViewTranslationY(guideCloseView, translation);
        setViewTranslationY(colorAllButtonLayout, 1.5f * translation);
    }

    /**
     * Builds the slide for one non-selected tool. baseView is the layout height minus
     * guideCloseView's height (0 when it is absent) minus 16 dp, for example 400 − 48 − 48 = 304
     * px with 16 dp as 48 px. TranslationUpdateListener then carries the view to 1.3 times that
     * distance. When animate is false the run has zero length and jumps straight to its end.
     */
    private ValueAnimator createTranslateAnimator(View view, long delay, boolean animate, boolean reverse) {
        int height = guideCloseView != null ? guideCloseView.getHeight() : 0;
        int baseView = (getHeight() - height) - AppUtils.dpToPx(this.context, 16.0f);
        ValueAnimator viewAnimator = ValueAnimator.ofFloat(INITIAL_VALUE, 100.0f);
        viewAnimator.addUpdateListener(new TranslationUpdateListener(reverse, view, baseView));
        viewAnimator.setInterpolator(this.interpolator);
        viewAnimator.setStartDelay(delay);
        viewAnimator.setDuration(animate ? 300 : 0);
        return viewAnimator;
    }

    /**
     * Fades guideCloseView in, or out when reverse is set, following the animated fraction. It
     * acts only below state 1, so the other modes leave the view's alpha alone.
     */
    private Animator createAlphaAnimator(boolean animate, boolean reverse) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 100.0f);
        alphaAnimator.addUpdateListener(valueAnimator -> {
            float animatedFraction = valueAnimator.getAnimatedFraction();
            if (reverse) {
                animatedFraction = 1.0f - animatedFraction;
            }
            if (guideCloseView != null && toolState < 1) {
                guideCloseView.setAlpha(animatedFraction);
            }
        });
        alphaAnimator.setInterpolator(this.interpolator);
        alphaAnimator.setDuration(animate ? 200 : 0);
        return alphaAnimator;
    }

    /**
     * In state 1 and up, fades the color row in, or out when reverse is set. On every frame it
     * also makes openView visible (0) when reverse is set, and invisible (4) otherwise.
     */
    private Animator createColorLayoutAnimator(boolean animate, boolean reverse) {
        ValueAnimator viewAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        viewAnimator.addUpdateListener(valueAnimator -> {
            if (valueAnimator != null && valueAnimator.getAnimatedValue() != null) {
                float animatedFraction = (float) valueAnimator.getAnimatedValue();
                if (colorAllButtonLayout != null && toolState >= 1) {
                    colorAllButtonLayout.setAlpha(reverse ? 1.0f - animatedFraction : animatedFraction);
                }
                openView.setVisibility(reverse ? 0 : 4);
            }
        });
        viewAnimator.setInterpolator(this.interpolator);
        viewAnimator.setDuration(animate ? 300 : 0);
        return viewAnimator;
    }

    /**
     * Maps toolIndex to the selected tool and fills views with every other visible tool, in the
     * order that later sets the stagger delays. Indexes 1, 2, 3 and unknown values list ball down
     * to erase; indexes 0, 4 and 5 list erase up to ball. For example, index 4 selects markView
     * and adds erase, lasso, pencil, pen and ball, keeping only those that are visible.
     */
    private View collectToolViews(int toolIndex, ArrayList<View> views) {
        View target = penView;
        boolean reverseOrder = false;
        switch (toolIndex) {
            case 0: {
                target = eraseView;
                break;
            }
            case 1: {
                reverseOrder = true;
                break;
            }
            case 2: {
                reverseOrder = true;
                target = ballView;
                break;
            }
            case 3: {
                reverseOrder = true;
                target = pencilView;
                break;
            }
            case 4: {
                target = markView;
                break;
            }
            case 5: {
                target = lassoView;
                break;
            }
            default: {
                target = penView;
                reverseOrder = true;
                break;
            }
        }
        if (reverseOrder) {
            addVisibleView(views, ballView, target);
            addVisibleView(views, penView, target);
            addVisibleView(views, pencilView, target);
            addVisibleView(views, markView, target);
            addVisibleView(views, lassoView, target);
            addVisibleView(views, eraseView, target);
        } else {
            addVisibleView(views, eraseView, target);
            addVisibleView(views, lassoView, target);
            addVisibleView(views, markView, target);
            addVisibleView(views, pencilView, target);
            addVisibleView(views, penView, target);
            addVisibleView(views, ballView, target);
        }
        return target;
    }

    private void updateOpenProgress(ValueAnimator valueAnimator) {
        float value = valueAnimator.getAnimatedFraction();
        float translation = value * (getHeight() - AppUtils.dpToPx(this.context, 32.0f));
        if (toolState < 1) {
            translateTools(translation);
        }
        if (value == 1.0f && openView != null && toolState < 1) {
            openView.setVisibility(View.VISIBLE);
        }
    }

    private void updateCloseProgress(ValueAnimator valueAnimator) {
        if (toolState >= 1) {
            return;
        }
        float value = 1.0f - valueAnimator.getAnimatedFraction();
        translateTools(value * (getHeight() - AppUtils.dpToPx(this.context, 32.0f)));
        if (value == 1.0f && openView != null) {
            openView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the animators together. Below state 1 the set starts here and an empty AnimatorSet is
     * returned in its place. From 1 up the unstarted set itself is returned.
     */
    private Animator playAnimators(ArrayList<Animator> animatorList) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        if (toolState < 1) {
            set.start();
            return new AnimatorSet();
        }
        return set;
    }

    /**
     * Same index mapping as collectToolViews, except that unknown indexes give ballView instead of
     * penView.
     */
    public ImageView getToolViewByType(int toolIndex) {
        ImageView target = penView;
        switch (toolIndex) {
            case 0: {
                target = eraseView;
                break;
            }
            case 1: {
                target = penView;
                break;
            }
            case 2: {
                target = ballView;
                break;
            }
            case 3: {
                target = pencilView;
                break;
            }
            case 4: {
                target = markView;
                break;
            }
            case 5: {
                target = lassoView;
                break;
            }
            default: {
                target = ballView;
                break;
            }
        }
        return target;
    }

    /**
     * Builds the transition that shrinks the bar down to the selected tool, and marks the layout
     * small. The other tools slide away with a 33 ms stagger, the selected tool travels toward the
     * bar's center, the side controls slide and guideCloseView fades out. Below state 1 a spring
     * animator also shifts the whole layout sideways.
     */
    public Animator createEnterAnimator(boolean animate, int tooltype) {
        isSmall = true;
        ArrayList<View> views = new ArrayList<>();
        View targetView = collectToolViews(tooltype, views);
        // Uses height in states 0 and 1 and width in states 2 and 3. guideCloseView is
        // dereferenced without a check here.
        int size = toolState <= 1 ? guideCloseView.getHeight() : guideCloseView.getWidth();
        int baseView = (toolState <= 1 ? getHeight() : getWidth()) - size - AppUtils.dpToPx(context, 16.0f);
        // checkFlag stays true only when every listed tool's translation already equals baseView
        // (X translation in states 2 and 3, Y otherwise); an empty list also leaves it true. In
        // state 1 and up that returns an empty set.
        boolean checkFlag = true;
        for (View view : views) {
            if (toolState == 2 || toolState == 3 ? Math.abs(view.getTranslationX()) != baseView : view.getTranslationY() != baseView) {
                checkFlag = false;
            }
        }
        if (checkFlag && toolState >= 1) {
            return new AnimatorSet();
        }
        ArrayList<Animator> animatorList = new ArrayList<>();
        // The i-th tool starts i × 33 ms later, so the fourth starts at 99 ms.
        long delay = animate ? 33 : 0;
        for (int i = 0; i < views.size(); i++) {
            animatorList.add(createTranslateAnimator(views.get(i), i * delay, animate, false));
        }
        // target is null only when that view is missing from the layout; the translate animators
        // built above are then dropped.
        if (targetView == null) {
            return new AnimatorSet();
        }
        // Offsets the selected tool by 16 dp before its screen position is read, so the measured
        // start includes this shift: right in state 2, left in state 3, up otherwise.
        float distance16 = AppUtils.dpToPx(getContext(), 16.0f);
        if (toolState == 2) {
            targetView.setTranslationY(0.0f);
            targetView.setTranslationX(distance16);
        } else if (toolState == 3) {
            targetView.setTranslationY(0.0f);
            targetView.setTranslationX(-distance16);
        } else {
            targetView.setTranslationY(-distance16);
            targetView.setTranslationX(0.0f);
        }
        int[] viewLocation = {0, 0};
        targetView.getLocationOnScreen(viewLocation);
        int[] toolLocation = {0, 0};
        getLocationOnScreen(toolLocation);
        // In state 2 the tool's height is subtracted from its Y position before the distance is
        // taken.
        if (toolState == 2) {
            viewLocation[1] = viewLocation[1] - targetView.getHeight();
        }
        float offsetX = toolState <= 1 ? viewLocation[0] : viewLocation[0];
        // In states 0 and 1 a per-tool dp amount is added to the starting X, scaled by 0.9 on
        // phone-sized devices; erase, for example, adds 14 dp, or 12.6 dp on a phone.
        if (toolState <= 1) {
            float viewWidth = 0.0f;
            switch (targetView.getId()) {
                case R.id.pen:
                    viewWidth = AppUtils.dpToPxFloat(context, 10.75f);
                    break;
                case R.id.ball:
                    viewWidth = AppUtils.dpToPxFloat(context, 10.75f);
                    break;
                case R.id.pencil:
                    viewWidth = AppUtils.dpToPxFloat(context, 8.75f);
                    break;
                case R.id.mark:
                    viewWidth = AppUtils.dpToPxFloat(context, 12.25f);
                    break;
                case R.id.lasso:
                    viewWidth = AppUtils.dpToPxFloat(context, 11.0f);
                    break;
                case R.id.erase:
                    viewWidth = AppUtils.dpToPxFloat(context, 14.0f);
                    break;
                default:
                    break;
            }
            if (DeviceUtil.isPhoneSized(getContext())) {
                viewWidth *= 0.9f;
            }
            offsetX += viewWidth;
        }
        // offsetX6 is the distance from the tool's X to the layout's horizontal center. offsetY5
        // is the distance to the layout's bottom minus guideCloseView's height in states 0 and 1,
        // or to its vertical center otherwise. For example, a layout at y 1000 with height 200, a
        // guide height of 48 and a tool at y 1050 give 1200 − 1050 − 48 = 102 px.
        float offsetY = toolState <= 1 ? viewLocation[1] : viewLocation[1] + (targetView.getHeight() / 2);
        float offsetX1 = toolLocation[0] + (getWidth() / 2);
        float offsetY31 = toolState <= 1 ? toolLocation[1] + getHeight() : toolLocation[1] + (getHeight() / 2);
        float offsetY5 = toolState <= 1 ? (offsetY31 - offsetY) - guideCloseView.getHeight() : offsetY31 - offsetY;
        float offsetX6 = offsetX1 - offsetX;
        // Moves the selected tool towards the target position
        ValueAnimator offsetAnimator = ValueAnimator.ofFloat(0.0f, 100.0f);
        // States 2 and 3 move only Y and state 1 only X. Below state 1 both axes move, with Y held
        // a further 72 dp above the straight path.
        offsetAnimator.addUpdateListener(valueAnimator -> {
            float value = valueAnimator.getAnimatedFraction();
            if (toolState == 2 || toolState == 3) {
                targetView.setTranslationY(value * offsetY5);
                return;
            }
            if (toolState == 1) {
                targetView.setTranslationX(value * offsetX6);
                return;
            }
            targetView.setTranslationY((value * offsetY5) - AppUtils.dpToPx(getContext(), 72.0f));
            targetView.setTranslationX(value * offsetX6);
        });
        offsetAnimator.setInterpolator(this.interpolator);
        // Only below state 1 does this motion wait 200 ms, so the other tools move off first.
        if (toolState < 1) {
            offsetAnimator.setStartDelay(animate ? 200 : 0);
        }
        offsetAnimator.setDuration(animate ? 300 : 0);
        animatorList.add(offsetAnimator);
        ValueAnimator toolsAnimator = ValueAnimator.ofFloat(0.0f, 100.0f);
        // Below state 1, slides the side controls by fraction × (height − 32 dp) and shows
        // openView when the run completes. For example, a 300 px height with 32 dp as 96 px ends
        // at 204 px.
        toolsAnimator.addUpdateListener(valueAnimator -> {
            float value = valueAnimator.getAnimatedFraction();
            float translation = value * (getHeight() - AppUtils.dpToPx(context, 32.0f));
            if (toolState < 1) {
                translateTools(translation);
            }
            if (value == 1.0f && openView != null && toolState < 1) {
                openView.setVisibility(View.VISIBLE);
            }
        });
        toolsAnimator.setInterpolator(this.interpolator);
        toolsAnimator.setDuration(animate ? 300 : 0);
        animatorList.add(toolsAnimator);
        // reverse true fades guideCloseView out.
        animatorList.add(createAlphaAnimator(animate, true));
        // In state 1 and up the color row fades out instead of the layout moving.
        if (toolState >= 1) {
            animatorList.add(createColorLayoutAnimator(animate, true));
        } else {
            // Refreshes endLocationX first. An endLocationX of 300 with a left edge of 100 gives a
            // 200 px spring offset.
            getEndLocationX();
            // 计算X方向偏移量
            int locationOffsetX = endLocationX - getLeft();

            // Resets the applied offset so the first spring frame is measured from zero, not from
            // the end of an earlier run.
            this.offsetX = 0;
            this.offsetY = 0;
            // The spring reports absolute offsets. offsetLeftAndRight and offsetTopAndBottom shift
            // the view relative to where it already is, so only the change since the last frame is
            // applied.
            ValueAnimator animator = toolAnimator.createSpringAnimator(INITIAL_VALUE, INITIAL_VALUE, locationOffsetX, 0, ((xNextOffset, yNextOffset) -> {
                int deltaX = xNextOffset - this.offsetX;
                int deltaY = yNextOffset - this.offsetY;
                // 刷新当前动画位置
                offsetLeftAndRight(deltaX);
                offsetTopAndBottom(deltaY);
                // 记录当前偏移
                this.offsetX = xNextOffset;
                this.offsetY = yNextOffset;
            }));
            // A null spring animator is left out of the set.
            if (animator != null) {
                animatorList.add(animator);
            }
        }
        return playAnimators(animatorList);
    }

    /**
     * Reverses the enter transition and marks the layout not small. The other tools slide back,
     * the selected tool returns from its current translation and guideCloseView fades back in. In
     * state 1 and up the color row also fades in.
     */
    public Animator createExitAnimator(boolean animate, int tooltype) {
        isSmall = false;
        ArrayList<View> views = new ArrayList<>();
        View targetView = collectToolViews(tooltype, views);
        if (targetView == null) {
            return new AnimatorSet();
        }
        ArrayList<Animator> animatorList = new ArrayList<>();
        long delay = animate ? 33 : 0;
        long startDelay = animate ? 100 : 0;
        // Walks the list backwards so the tool that left first returns last; with three tools they
        // start at 100, 133 and 166 ms.
        for (int i = views.size() - 1, index = 0; i >= 0; --i, index++) {
            animatorList.add(createTranslateAnimator(views.get(i), startDelay + (index * delay), animate, true));
        }
        float maxHeight = 16.0f;
        ValueAnimator translationAnimator = ValueAnimator.ofFloat(0.0f, 100.0f);
        // Captures the selected tool's translation when the animator is built. Adding 16 dp here
        // and subtracting it in the listener makes Y start where it is and end at −16 dp. currentX
        // holds the X translation in states 0 and 1 and the Y translation otherwise.
        float currentY = targetView.getTranslationY() + AppUtils.dpToPxFloat(getContext(), maxHeight);
        float currentX = toolState <= 1 ? targetView.getTranslationX() : targetView.getTranslationY();
        translationAnimator.addUpdateListener(valueAnimator -> {
            float value = 1.0f - valueAnimator.getAnimatedFraction();
            if (toolState == 2 || toolState == 3) {
                targetView.setTranslationY(currentX * value);
                return;
            }
            if (toolState == 1) {
                targetView.setTranslationX(currentX * value);
                return;
            }
            targetView.setTranslationY((value * currentY) - AppUtils.dpToPxFloat(getContext(), 16.0f));
            targetView.setTranslationX(currentX * value);
        });
        translationAnimator.setInterpolator(this.interpolator);
        translationAnimator.setStartDelay(animate ? 200 : 0);
        translationAnimator.setDuration(animate ? 300 : 0);
        // State 1 and up shortens the start delay to 100 ms.
        if (toolState >= 1) {
            translationAnimator.setStartDelay(animate ? 100 : 0);
        }
        animatorList.add(translationAnimator);
        ValueAnimator translationUpdateListener = ValueAnimator.ofFloat(0.0f, 100.0f);
        // Below state 1, slides the side controls back over 100 ms after a 33 ms delay, and hides
        // openView once they reach zero.
        translationUpdateListener.addUpdateListener(valueAnimator -> {
            if (toolState >= 1) {
                return;
            }
            float value = 1.0f - valueAnimator.getAnimatedFraction();
            translateTools(value * (getHeight() - AppUtils.dpToPx(context, 32.0f)));
            if (value == 0.0f && openView != null) {
                openView.setVisibility(View.INVISIBLE);
            }
        });
        translationUpdateListener.setInterpolator(this.interpolator);
        translationUpdateListener.setStartDelay(animate ? delay : 0);
        translationUpdateListener.setDuration(animate ? 100 : 0);
        animatorList.add(translationUpdateListener);
        // reverse false fades guideCloseView back in.
        animatorList.add(createAlphaAnimator(animate, false));
        if (toolState >= 1) {
            animatorList.add(createColorLayoutAnimator(animate, false));
        }
        return playAnimators(animatorList);
    }

    public boolean getIsNarrowScreen() {
        return isNarrowScreen;
    }

    public boolean getIsSmall() {
        return isSmall;
    }

    /**
     * Stores in endLocationX the left edge that centers a 54 dp tool, less 24 dp. For example, a
     * width of 1080 px with 54 dp as 162 px and 24 dp as 72 px gives (1080 − 162) / 2 − 72 = 387.
     * The method returns nothing, so callers read the field afterwards.
     */
    public void getEndLocationX() {
        int width = getWidth();
        int distance = AppUtils.dpToPx(getContext(), 24.0f);
        int toolWidth = AppUtils.dpToPx(getContext(), 54.0f);
        if (distance == 2) {
            return;
        }
        endLocationX = ((width - toolWidth) / 2) - distance;
    }

    public void setIsNarrowScreen(boolean isNarrow) {
        isNarrowScreen = isNarrow;
    }

    public void setIsSmall(boolean isSmall) {
        this.isSmall = isSmall;
    }

    /**
     * Set this before building the enter or exit animators. Listeners read it on every frame, so
     * changing it mid-run switches the branches they take.
     */
    public void setToolState(int toolType) {
        this.toolState = toolType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ballView = findViewById(R.id.ball);
        penView = findViewById(R.id.pen);
        pencilView = findViewById(R.id.pencil);
        markView = findViewById(R.id.mark);
        lassoView = findViewById(R.id.lasso);
        eraseView = findViewById(R.id.erase);
        guideCloseView = findViewById(R.id.guide_close);
        colorSelectView = findViewById(R.id.color_select);
        splitLineView = findViewById(R.id.split_line);
        moreView = findViewById(R.id.more);
        keyBoardView = findViewById(R.id.key_board);
        openView = findViewById(R.id.open);
        colorAllButtonLayout = findViewById(R.id.ll_color_all_button);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LinearLayout keyBoardLayout = findViewById(R.id.guide_container_key_board);
        LinearLayout colorAllLayout = findViewById(R.id.ll_color_all_button);
        LinearLayout paintLayout = findViewById(R.id.guide_container);
        LinearLayout moreLayout = findViewById(R.id.ll_more);
        if (keyBoardLayout == null || colorAllLayout == null || paintLayout == null || moreLayout == null) {
            return;
        }
        Context context = this.context;
        if (context == null || context.getResources() == null) {
            return;
        }
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return;
        }
        int width = Math.abs(right - left);
        // A present hw_scroll view marks zoom-in mode, and only outside that mode can the width
        // count as a small screen.
        boolean isZoomInMode = findViewById(R.id.hw_scroll) != null;
        boolean isSmallScreen = width < AppUtils.dpToPx(this.context, 640.0f) && !isZoomInMode;
        // In zoom-in mode colorRange shrinks with width: 8 at 320 dp or more, 7 below 320, 4 below
        // 290, 3 below 260 and 1 below 230. Swatches 1, 3, 4 and 7 show only when colorRange
        // exceeds their number, and a small screen hides all four. A width of 275 dp, for example,
        // shows swatches 1 and 3.
        int colorRange = 8;
        if (isZoomInMode) {
            colorRange = 8;
            if (width < AppUtils.dpToPx(this.context, 320.0f)) {
                colorRange = 8 - 1;
            }
            int widthMin = colorRange;
            if (width < AppUtils.dpToPx(this.context, 290.0f)) {
                widthMin = colorRange - 3;
            }
            colorRange = widthMin;
            if (width < AppUtils.dpToPx(this.context, 260.0f)) {
                colorRange = widthMin - 1;
            }
            if (width < AppUtils.dpToPx(this.context, 230.0f)) {
                colorRange -= 2;
            }
        }
        colorAllLayout.findViewById(R.id.menu_color_1)
            .setVisibility(!isSmallScreen && colorRange > 1 ? View.VISIBLE : View.GONE);
        colorAllLayout.findViewById(R.id.menu_color_3)
            .setVisibility(!isSmallScreen && colorRange > 3 ? View.VISIBLE : View.GONE);
        colorAllLayout.findViewById(R.id.menu_color_4)
            .setVisibility(!isSmallScreen && colorRange > 4 ? View.VISIBLE : View.GONE);
        colorAllLayout.findViewById(R.id.menu_color_7)
            .setVisibility(!isSmallScreen && colorRange > 7 ? View.VISIBLE : View.GONE);
        // Requests one extra layout of the color row so its width reflects the swatches just
        // hidden; the flag stops later passes from repeating the request.
        if (!layoutRequested) {
            colorAllLayout.requestLayout();
            layoutRequested = true;
        }
        // Zoom-in mode keeps the default child positions.
        if (findViewById(R.id.hw_scroll) != null) {
            return;
        }
        // Horizontal padding at both ends
        int horizontalPadding = AppUtils.dpToPx(context, isSmallScreen ? 0.0f : 24.0f);
        // The leftover width, minus both paddings, is split into three equal gaps. For example, a
        // width of 2000 with children summing to 1400 and padding of 72 gives (600 − 144) / 3 =
        // 152 px per gap.
        int widthSpace = ((width - keyBoardLayout.getWidth()
            - colorAllLayout.getWidth()) - paintLayout.getWidth())
            - moreLayout.getWidth();
        int spaceBetween = ((widthSpace - 2 * horizontalPadding) / 3);
        // Holds the full height; halving it below centers the color row vertically.
        int verticalCenter = Math.abs(bottom - top);
        int keyboardEnd = keyBoardLayout.getWidth() + horizontalPadding;
        int colorStart = keyboardEnd + spaceBetween;
        int colorEnd = colorStart + colorAllLayout.getWidth();
        colorAllLayout.layout(colorStart, verticalCenter / 2 - colorAllLayout.getHeight() / 2, colorEnd, verticalCenter / 2 + colorAllLayout.getHeight() / 2);
        // Sets the paint container's width to 312 dp on tablets whose display height exceeds half
        // of persist.sys.rog.width, otherwise to the display height, then subtracts both paddings
        // and one gap. The new width applies on a later measure, while this pass places the
        // container at its current width.
        ViewGroup.LayoutParams layoutParams = paintLayout.getLayoutParams();
        boolean isEnabled = NotepadUtils.sIsEnabled;
        if (displayMetrics.heightPixels > SystemPropertiesEx.getInt("persist.sys.rog.width", 0) / 2
            && DeviceUtil.isTablet(context)) {
            layoutParams.width = AppUtils.dpToPx(context, 312.0f);
        } else {
            layoutParams.width = displayMetrics.heightPixels;
        }
        layoutParams.width = layoutParams.width - horizontalPadding * 2 - spaceBetween;
        int paintStart = colorEnd + spaceBetween;
        paintLayout.layout(paintStart, 0, paintStart + paintLayout.getWidth(), verticalCenter);
    }
}
