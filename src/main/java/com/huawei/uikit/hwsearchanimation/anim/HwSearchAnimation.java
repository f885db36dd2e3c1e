/*
 * Slides a search view up to take the place of an appbar or toolbar, fades the bar out, fades a
 * back button and an optional mask in, and scrolls an attached list in step; the reverse runs on
 * cancel. getAnimator builds an AnimatorSet that pairs a bar fade animator with a 0-to-1 or 1-to-0
 * ValueAnimator, whose update listener sets margin start, alphas, translation, list scroll and, in
 * appbar mode, the appbar height. Listeners on the set run the start and end hooks, which save and
 * restore scroll bars, list padding and, in appbar mode, move the search and back views into a
 * host group and back. setStatusWithoutAnimator and onConfigurationChanged jump straight to the
 * final state instead. The appbar controller and the RecyclerView layout managers are reached only
 * by reflection, so they are used only when present at run time.
 */
package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The search animation for search in ActionBar or toolbar.
 *
 */
public class HwSearchAnimation {
    private static final String TAG = "HwSearchAnimation";

    /**
     * Base translation time in milliseconds for a travel of one search-view height;
     * createTranslationAnimator scales it by distance over height, so 300 px of travel with a 150
     * px search view lasts 300 ms.
     */
    private static final int LONG_DURATION = 150;
    /**
     * Fixed fade time when the bar fades out on open; on cancel the fade time is scaled the same
     * way as the translation time.
     */
    private static final int SHORT_DURATION = 100;
    /**
     * Same value as ExpandableViewCallBack.STATUS_EXPANDED; while the controller reports it, the
     * open update listener stops resizing the appbar.
     */
    private static final int STATUS_EXPANDED = 2;
    /**
     * Size 0 with UNSPECIFIED, used to measure views that may not be laid out yet, such as during
     * a configuration change.
     */
    private static final int UNSPECIFIED_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    /**
     * Mask alpha at full progress, so the mask reaches 0.2 when progress is 1.0.
     */
    private static final float MASK_ALPHA_RATIO = 0.2f;

    /**
     * Reflection handles filled once by the static block; they stay null when the class or method
     * is not found, and every use first checks the class with isInstance.
     */
    private static Class recyclerViewClass;
    private static Method getLayoutManagerMethod;

    private static Class linearLayoutManagerClass;
    private static Method linearFindViewByPositionMethod;
    private static Method linearFindLastVisibleMethod;
    private static Method linearGetItemCountMethod;

    private static Class staggeredLayoutManagerClass;
    private static Method staggeredFindViewByPositionMethod;
    private static Method staggeredFindLastVisiblePositionsMethod;
    private static Method staggeredGetItemCountMethod;
    private static Method staggeredGetSpanCountMethod;

    static {
        // RecyclerView and LinearLayoutManager are looked up in one try; a failure nulls only
        // linearLayoutManagerClass, so recyclerViewClass and getLayoutManagerMethod keep what was
        // found before the failure.
        try {
            recyclerViewClass = Class.forName("androidx.recyclerview.widget.RecyclerView");
            getLayoutManagerMethod = recyclerViewClass.getMethod("getLayoutManager");

            linearLayoutManagerClass = Class.forName("androidx.recyclerview.widget.LinearLayoutManager");
            linearGetItemCountMethod = linearLayoutManagerClass.getMethod("getItemCount");
            linearFindViewByPositionMethod = linearLayoutManagerClass.getMethod("findViewByPosition", int.class);
            linearFindLastVisibleMethod = linearLayoutManagerClass.getMethod("findLastVisibleItemPosition");
        } catch (ClassNotFoundException e) {
            // Nulling the class is what later isInstance checks test, so Method fields resolved
            // before the failure are never reached.
            linearLayoutManagerClass = null;
            Log.w(TAG, "fail to get LinearLayoutManager class and name: ClassNotFound");
        } catch (NoSuchMethodException e) {
            linearLayoutManagerClass = null;
            Log.w(TAG, "fail to get LinearLayoutManager class and name: NoSuchMethod");
        }

        // Looked up independently, so grid-layout support does not depend on the linear lookup
        // succeeding, and the reverse also holds.
        try {
            staggeredLayoutManagerClass = Class.forName("androidx.recyclerview.widget.StaggeredGridLayoutManager");
            staggeredGetItemCountMethod = staggeredLayoutManagerClass.getMethod("getItemCount");
            staggeredFindViewByPositionMethod = staggeredLayoutManagerClass.getMethod("findViewByPosition", int.class);
            staggeredFindLastVisiblePositionsMethod =
                    staggeredLayoutManagerClass.getMethod("findLastVisibleItemPositions", int[].class);
            staggeredGetSpanCountMethod = staggeredLayoutManagerClass.getMethod("getSpanCount");
        } catch (ClassNotFoundException e) {
            staggeredLayoutManagerClass = null;
            Log.w(TAG, "fail to get StaggeredGridLayoutManager class and name: ClassNotFound");
        } catch (NoSuchMethodException e) {
            staggeredLayoutManagerClass = null;
            Log.w(TAG, "fail to get StaggeredGridLayoutManager class and name: NoSuchMethod");
        }
    }

    /**
     * Gates setAppbarExpanded and setAppbarPermitCollapse, picks the cancel distance in
     * computeDragTranslation, and seeds the cancel listener's shouldAdjust flag.
     */
    private boolean appbarExpandable = true;
    /**
     * True only when initViews found a search view and a back button, and in appbar mode the
     * class-name and reflection checks passed; every public entry point returns early while it is
     * false.
     */
    private boolean initialized = false;
    /**
     * Raised while an animator is being built or a jump is in progress, so isAnimating reports
     * busy and a nested getAnimator returns null; every exit path lowers it again.
     */
    private boolean openRunning = false;
    private boolean cancelRunning = false;
    private boolean useRecyclerView = false;
    /**
     * Set in the prepare call of setScrollBarsState at animation start and read in the restore
     * call at the end, so those two calls must be paired.
     */
    private boolean savedVerticalScrollBar;
    private boolean savedHorizontalScrollBar;
    private boolean savedFastScroll;
    /**
     * Full appbar height captured once by initAppbarInfo while it is still 0; the cancel animator
     * expands the appbar back toward it.
     */
    private int appbarHeight = 0;
    /**
     * How far the search view is taller than the appbar's minimum visible height; after open the
     * list's top padding is set to this value.
     */
    private int expandedOffset = 0;
    /**
     * Translation already passed on to the list, in the search view's units, so it is 0 or
     * negative; maxScrollDistance bounds it from below as its negative.
     */
    private float scrolledDistance = 0;
    private float maxScrollDistance = 0;
    /**
     * The most recent sets built, kept so isAnimating, setStatusWithoutAnimator and
     * onConfigurationChanged can test isRunning and cancel them.
     */
    private Animator openAnimator;
    private Animator cancelAnimator;
    private AppbarCallbackWrapper appbarCallback;
    private AnimationParams animationParams;
    private View backButton;
    private View toolbarView;
    private View listView;
    private View searchView;
    private View appBarLayout;
    private View maskView;
    /**
     * In appbar mode the search and back views are moved into these host groups during open, and
     * the Original fields record where they came from.
     */
    private ViewGroup backHostGroup;
    private ViewGroup backOriginalParent;
    private ViewGroup searchHostGroup;
    private ViewGroup searchOriginalParent;
    /**
     * Looked up lazily by isActivityInactive and kept once found.
     */
    private Activity activity = null;
    private AnimationCallBack animationCallBack = null;

    private boolean transformTogetherEnabled = false;

    /**
     * Constructor
     *
     * @param view controller of the expanded appbar.
     * @param appbar appbarLayout.
     * @param params including some views.
     */
    public HwSearchAnimation(@NonNull Object view, @NonNull View appbar, @NonNull AnimationParams params) {
        // Params, list and appbar are stored before the checks, so a rejected controller still
        // leaves them set while initialized stays false and getAnimator returns null.
        animationParams = params;
        listView = params.listView;
        appBarLayout = appbar;
        // Exact class-name match on both objects; a subclass with a different name fails this
        // check.
        if (!(view.getClass().getName().equals("huawei.android.widget.appbar.HwExpandedAppbarController")
                && appbar.getClass().getName().equals("huawei.android.widget.appbar.HwAppBarLayout"))) {
            Log.e(TAG, "HwSearchAnimation: object is not appbar");
            return;
        }
        // The wrapper resolves all six controller methods up front; if any is missing, the
        // instance stays uninitialized.
        appbarCallback = new AppbarCallbackWrapper(view);
        if (!appbarCallback.isReflectionReady()) {
            Log.e(TAG, "HwSearchAnimation: fail to get appbar callback");
            return;
        }
        initialized = initViews();
    }

    /**
     * Constructor
     *
     * @param toolbar view of the Toolbar.
     * @param params including some views.
     */
    public HwSearchAnimation(@NonNull View toolbar, @NonNull AnimationParams params) {
        // appBarLayout stays null here, and that null is what sends getAnimator and
        // setStatusWithoutAnimator down the toolbar paths.
        animationParams = params;
        toolbarView = toolbar;
        listView = params.listView;
        initialized = initViews();
    }

    /**
     * Enable or disable Appbar expansion during the animation.
     *
     * @param isAppbarExtendable extendable
     */
    public void setAppbarExpandable(boolean isAppbarExtendable) {
        appbarExpandable = isAppbarExtendable;
    }

    /**
     * Whether the appbar expands during the animation.
     *
     * @return The status of the appbar expandable
     */
    public boolean isAppbarExpandable() {
        return appbarExpandable;
    }

    /**
     * Enable or disable change height of appbarLayout in HwSearchView.
     *
     * @param transformTogetherEnabled Determine whether to transform searchView together with the appbar.
     */
    public void setTransformTogetherEnabled(boolean transformTogetherEnabled) {
        this.transformTogetherEnabled = transformTogetherEnabled;
    }

    /**
     * Get the status of the transform-together setting.
     *
     * @return Determine whether the transform-together setting is opened or closed
     */
    public boolean isTransformTogetherEnabled() {
        return transformTogetherEnabled;
    }

    /**
     * Set callback.
     *
     * @param animationCallBack HwSearchAnimation CallBack.
     */
    public void setAnimationCallBack(AnimationCallBack animationCallBack) {
        this.animationCallBack = animationCallBack;
    }

    /**
     * Create an animator of the search view and toolbar. The animator may be null, and need to verify first.
     *
     * @param open cancels if it is false.
     * @return The animator to show or hide.
     */
    @Nullable
    public Animator getAnimator(boolean open) {
        // Returns null when uninitialized, when an animation is running or being built, or when
        // the chosen builder rejects the current layout, so callers must check for null before
        // starting it.
        if (!initialized) {
            Log.e(TAG, "getAnimator: has not initialized.");
            return null;
        }

        if (isAnimating()) {
            Log.w(TAG, "getAnimator: isRunning.");
            return null;
        }

        // Each constructor sets exactly one of appBarLayout and toolbarView, so appBarLayout alone
        // decides the mode.
        if (appBarLayout != null) {
            return open ? createBelowAppBarOpenAnimator() : createBelowAppBarCancelAnimator();
        } else {
            return open ? createBelowToolbarOpenAnimator() : createBelowToolbarCancelAnimator();
        }
    }

    /**
     * Set status but no triggering animation, e.g. configuration changing.
     *
     * @param open Determines the animation mode of foldable.
     */
    public void setStatusWithoutAnimator(boolean open) {
        if (!initialized) {
            return;
        }

        // Read before cancelling, because cancelling a set fires its end listener, and the cancel
        // set's end path resets the search view's translation to 0 through restoreViewsToParents.
        float searchTranslationY = searchView.getTranslationY();
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
        if (cancelAnimator != null && cancelAnimator.isRunning()) {
            cancelAnimator.cancel();
        }

        // The two branches are independent, but only one of appBarLayout and toolbarView is
        // non-null, so only one runs.
        if (appBarLayout != null) {
            if (open) {
                openWithOffset(searchTranslationY);
            } else {
                cancelWithOffset(searchTranslationY);
            }
        }
        if (toolbarView != null) {
            if (open) {
                openWithoutAnimator();
            } else {
                cancelWithoutAnimator();
            }
        }
    }

    /**
     * Processing called when the configuration changes.
     */
    public void onConfigurationChanged() {
        if (!initialized) {
            return;
        }

        boolean openingState;
        boolean closingState;
        boolean searchAtOriginalPos;
        ViewGroup.LayoutParams originalParams;

        // Open if an open animation is running, or if the search view carries a non-zero margin
        // start, which only exists in the open state.
        if (openAnimator != null && openAnimator.isRunning()) {
            openingState = true;
        } else {
            openingState = false;
        }
        originalParams = searchView.getLayoutParams();
        if (!openingState
                && (originalParams instanceof ViewGroup.MarginLayoutParams)
                && ((ViewGroup.MarginLayoutParams) originalParams).getMarginStart() != 0) {
            openingState = true;
        }

        // A running cancel overrides both open signals, so the view settles closed; for example,
        // open not running, margin 120 and cancel running gives false.
        if (cancelAnimator != null && cancelAnimator.isRunning()) {
            closingState = true;
        } else {
            closingState = false;
        }
        searchAtOriginalPos = closingState ? false : openingState;

        setStatusWithoutAnimator(searchAtOriginalPos);
    }

    /**
     * Returns the cached host for the search or back view; otherwise it uses the appbar's
     * grandparent. It reads appBarLayout, so it is only reached in appbar mode through
     * saveViewParents.
     */
    protected ViewGroup getHostViewGroup(View view) {
        if (view == searchView && searchHostGroup != null) {
            return searchHostGroup;
        }

        if (view == backButton && backHostGroup != null) {
            return backHostGroup;
        }

        ViewParent parent = appBarLayout.getParent();
        ViewParent grandParent = parent != null ? parent.getParent() : null;
        if (grandParent instanceof ViewGroup) {
            return (ViewGroup) grandParent;
        } else {
            Log.e(TAG, "getHostViewGroup: parent is not a instance of ViewGroup");
            return null;
        }
    }

    /**
     * Prepare call: saves the scroll-bar and fast-scroll flags and turns them off for the duration
     * of the animation.
     */
    protected void onOpenAnimationStart() {
        setScrollBarsState(listView, true, true);
        backButton.setVisibility(View.VISIBLE);
        if (appBarLayout != null) {
            saveViewParents(backButton, searchView);
        }
        // For example, search height 150 and minimum visible height 100 give 50; a minimum of 0
        // has already been replaced by the search height, which gives 0.
        int searchheight = searchView.getHeight();
        int minVisibleHeight = getAppbarMinVisibleHeight();
        expandedOffset = searchheight - minVisibleHeight;
        // Values outside [0, search height) fall back to 0, so the list padding never becomes
        // negative or reaches the whole search height.
        if (expandedOffset < 0 || expandedOffset >= searchheight) {
            expandedOffset = 0;
        }
        // Focus is requested only for platform SearchView instances that do not already have it.
        if (searchView instanceof SearchView && !searchView.hasFocus()) {
            searchView.requestFocus();
        }
    }

    protected void onOpenAnimationEnd() {
        // Restores the saved scroll bars, then pads the list top by expandedOffset so content
        // starts below the part of the search view that overhangs the collapsed appbar.
        setScrollBarsState(listView, true, false);
        if (listView != null && listView.getPaddingTop() != expandedOffset) {
            setListPaddingTop(expandedOffset);
        }
    }

    protected void onCancelAnimationStart() {
        setScrollBarsState(listView, false, true);
    }

    /**
     * Brings everything back to the closed layout: back button hidden, margin start 0, list top
     * padding equal to the search height, and in appbar mode the views returned to their original
     * parents.
     */
    protected void onCancelAnimationEnd() {
        backButton.setVisibility(View.INVISIBLE);
        searchView.clearFocus();
        ViewGroup.LayoutParams currentLayoutParams = searchView.getLayoutParams();
        if (currentLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) currentLayoutParams).setMarginStart(0);
            searchView.setLayoutParams(currentLayoutParams);
        }

        setScrollBarsState(listView, false, false);
        if (listView != null && listView.getPaddingTop() != searchView.getHeight()) {
            setListPaddingTop(searchView.getHeight());
        }

        if (appBarLayout != null) {
            restoreViewsToParents(backButton, searchView);
        }
    }

    /**
     * Wraps plain LayoutParams in MarginLayoutParams when needed; the float is truncated, so 0.5
     * times 125 becomes 62.
     */
    private void setViewMarginStart(View view, float marginStart) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(params);
        }
        marginParams.setMarginStart((int) marginStart);
        view.setLayoutParams(marginParams);
    }

    /**
     * prepareBackView calls this with the search view's current Y and the open target translation;
     * it is protected like the other hooks so a subclass can place the button differently.
     */
    protected void setBackViewPosition(float searchY, float dstTranslationY) {
        backButton.setY(searchY);
        backButton.setTranslationY(dstTranslationY);
    }

    /**
     * Infate the listView in the specific axis of Y.
     *
     * @param preTranslationY SearchView's front position.
     * @param recentTranslationY SearchView's current position.
     * @param linearFraction Animated fraction of the animation.
     * @param directionOpening True to extend searchView.
     */
    protected void scrollListWithSearchView(
            float preTranslationY, float recentTranslationY, float linearFraction, boolean directionOpening) {
        // Skipped when there is no list, or when the hosting activity is finishing or destroyed.
        if (listView == null || isActivityInactive(listView)) {
            return;
        }
        float currentTranslationY = recentTranslationY;
        float searchHeight = searchView.getHeight();

        // A fraction of 0 marks the first frame, or a jump call that passes 0; limits are
        // recomputed, so opening starts with scrolledDistance 0 and closing starts fully scrolled
        // at -maxScrollDistance.
        if (Float.compare(linearFraction, 0) == 0) {
            updateScrollLimits(searchHeight, directionOpening);
        }

        int listPaddingTop = listView.getPaddingTop();
        // On the first closing frame, a list that can still scroll down gets its top padding
        // restored to the full search height before any scrolling.
        if (!directionOpening && listPaddingTop != searchHeight && Float.compare(linearFraction, 0) == 0
            && canScrollDownList(listView)) {
            setListPaddingTop((int) searchHeight);
        }

        // Only AbsListView and RecyclerView lists are scrolled; other lists only get the padding
        // changes above.
        if (!(listView instanceof AbsListView) && !useRecyclerView) {
            return;
        }

        // Nothing to do when the list already matches the requested translation.
        if (Float.compare(scrolledDistance, currentTranslationY) == 0) {
            return;
        }

        // While opening, the list follows until the previous translation has passed one search
        // height upward, and each target is clamped at -maxScrollDistance; with a limit of 150, a
        // target of -180 becomes -150.
        if (directionOpening) {
            if (currentTranslationY > preTranslationY || preTranslationY > -searchHeight) {
                float target = -maxScrollDistance;
                if (currentTranslationY < target) {
                    currentTranslationY = target;
                }
            } else {
                return;
            }
        } else {
            // While closing, targets still beyond the limit are ignored, and the first step coming
            // back across it is clamped to -maxScrollDistance.
            if (currentTranslationY <= -maxScrollDistance) {
                return;
            } else if (preTranslationY < -maxScrollDistance) {
                currentTranslationY = -maxScrollDistance;
            }
        }

        // The delta is truncated to whole pixels but measured from scrolledDistance, so fractions
        // carry over: scrolled -10 and target -25.7 give -15, then a target of -30 gives -5.
        int value = (int) (currentTranslationY - scrolledDistance);
        if (value != 0) {
            scrolledDistance += value;
            // Passes the padding read before the possible reset above, so scrollListByOffset can
            // tell whether the padding grew in this frame.
            scrollListByOffset(listPaddingTop, value, searchHeight);
        }
    }

    /**
     * Returns the height of current appbar. The same as getHeight() only when appbar is expanded.
     *
     * @return The height of appbar.
     */
    private int getAppbarBottom() {
        // A collapsed appbar has a negative top, so height 300 with top -120 gives a visible
        // bottom of 180.
        int appbarHeight = appBarLayout.getHeight();
        int top = appBarLayout.getTop();
        return appbarHeight + top;
    }

    /**
     * Tries an explicit positive layout width, then the laid-out width, then an unspecified
     * measurement; WRAP_CONTENT and MATCH_PARENT are negative and skip the first step. Returns 0
     * when every source is empty.
     */
    protected int getSearchMarginStart() {
        if (backButton == null) {
            Log.e(TAG, "getSearchMarginStart mBackView is null");
            return 0;
        }
        ViewGroup.LayoutParams backParams = backButton.getLayoutParams();
        int backWidth = backParams.width;
        if (backWidth > 0) {
            return backWidth;
        }
        backWidth = backButton.getWidth();
        if (backWidth > 0) {
            return backWidth;
        }
        backButton.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
        backWidth = backButton.getMeasuredWidth();
        return backWidth > 0 ? backWidth : 0;
    }

    /**
     * Search view and back button are required; the mask and the list may be null and are
     * null-checked where they are used.
     */
    private boolean initViews() {
        AnimationParams params = animationParams;
        if (params == null) {
            return false;
        }
        searchView = params.getSearchView();
        if (searchView == null) {
            return false;
        }
        backButton = animationParams.getBackButton();
        if (backButton == null) {
            return false;
        }
        maskView = animationParams.getMask();
        useRecyclerView = isRecyclerViewList();
        return true;
    }

    private boolean isAnimating() {
        if (openRunning || cancelRunning) {
            return true;
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            return true;
        }
        return (cancelAnimator != null && cancelAnimator.isRunning()) ? true : false;
    }

    @Nullable
    private Animator createBelowAppBarOpenAnimator() {
        // Raised at entry so isAnimating reports busy during the build; it is lowered on each
        // early return and in combineAnimators.
        openRunning = true;
        // checkAnimationAllowed(true) rejects a search view with zero height or one already
        // carrying a margin start, which means it is already open.
        if (!initialized || !checkAnimationAllowed(true)) {
            Log.e(TAG, "getBelowAppBarOpenAnimator: input params is illegal.");
            openRunning = false;
            return null;
        }
        // The target moves the search view up by the visible appbar bottom, so a bottom of 300
        // gives -300.
        final int dstTranslationY = -getAppbarBottom();
        prepareBackView(dstTranslationY);
        final int marginStart = getSearchMarginStart();
        final int searchHeight = searchView.getHeight();
        final int minVisibleHeight = getAppbarMinVisibleHeight();
        if (!checkAnimatorInput(marginStart, searchHeight, dstTranslationY)) {
            openRunning = false;
            return null;
        }
        // The translation animator runs from 0 to 1; with a distance of 300 and a search height of
        // 150 it lasts 300 ms.
        ValueAnimator translationAnimator = createTranslationAnimator(searchView, searchHeight, -dstTranslationY, true);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                // At progress v the margin is v times the back-button width, and the target
                // translation is v times dstTranslationY.
                setViewMarginStart(searchView, value * marginStart);
                setMaskAndBackAlpha(maskView, backButton, value);
                float temp = dstTranslationY * value;
                float preTranslationY = searchView.getTranslationY();
                float fraction = animation.getAnimatedFraction();
                // Returns true once the search view has reached one search height upward; only
                // then does the appbar start to collapse in step.
                if (setTranslationWithLimit(searchHeight, temp)) {
                    scrollListWithSearchView(
                            preTranslationY, searchView.getTranslationY(), fraction, true);
                    /* compute the appbar's height according to searchView's position,
                       make appbar to a collapse position. */
                    int totalHeight = dstTranslationY + searchHeight;
                    // Skipped while the controller reports fully expanded, and when totalHeight is
                    // 0, which would divide by zero.
                    if (getAppbarExpandedStatus() == STATUS_EXPANDED || totalHeight == 0) {
                        return;
                    }
                    // totalHeight is negative, for example -300 + 150 = -150. A translation of
                    // -150 gives progress 0 and -300 gives progress 1; with a minimum of 100,
                    // progress 0.5 gives 300 + 0.5 × (100 − 300) = 200.
                    float progress = (searchHeight + searchView.getTranslationY()) / totalHeight;
                    int targetHeight = Math.round(-dstTranslationY + progress * (minVisibleHeight + dstTranslationY));
                    expandAppbar(targetHeight, false);
                } else {
                    scrollListWithSearchView(
                            preTranslationY, searchView.getTranslationY(), fraction, true);
                    return;
                }
            }
        });
        return combineAnimators(
                searchHeight, -dstTranslationY, translationAnimator, true);
    }

    @Nullable
    private Animator createBelowAppBarCancelAnimator() {
        // initAppbarInfo runs before the check, because checkAnimationAllowed(false) requires
        // appbarHeight above 0.
        cancelRunning = true;
        initAppbarInfo();
        if (!initialized || !checkAnimationAllowed(false)) {
            Log.e(TAG, "getBelowAppBarCancelAnimator: input params is illegal.");
            cancelRunning = false;
            return null;
        }

        // The current margin start, which the 1-to-0 progress scales down to 0.
        final int marginStart = getSearchViewMarginStart();
        final int searchHeight = searchView.getHeight();
        final int appbarBottom = getAppbarBottom();
        // Distance over which the search view travels back down, chosen by computeDragTranslation
        // from appbarExpandable and the current translation.
        final float targetOffset = computeDragTranslation(appbarBottom);

        ValueAnimator translationAnimator = createTranslationAnimator(searchView, searchHeight, (int) targetOffset, false);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // lastOffset starts at -targetOffset, the value temp has at progress 1, so the first
            // frame moves nothing and later frames apply only the change since the previous frame.
            private boolean shouldAdjust = appbarExpandable;
            private float lastOffset = -targetOffset;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                setMaskAndBackAlpha(maskView, backButton, value);
                setViewMarginStart(searchView, marginStart * value);
                float temp = -value * targetOffset;

                // Appbar height runs from the current bottom at progress 1 to the saved full
                // height at progress 0; with 300 and 100, progress 0.5 gives 200.
                if (transformTogetherEnabled) {
                    expandAppbar((int) (appbarHeight - (appbarHeight - appbarBottom) * value), false);
                } else if (shouldAdjust) {
                    // Tracks the appbar to the moving search view until it reaches full height,
                    // then stops. With height 300, bottom 180 and offset 300: progress 1 gives
                    // 180; at 0.5, 150 − 180 ≤ 0, so temp becomes -180, the appbar gets 300, and
                    // adjusting ends.
                    if ((int) (-temp) - appbarBottom <= 0) {
                        shouldAdjust = false;
                        temp = -appbarBottom;
                    }
                    expandAppbar((int) (appbarHeight + temp - (-appbarBottom)), false);
                }
                float fraction = animation.getAnimatedFraction();
                // Moves the search view relative to its current translation, so it keeps whatever
                // offset it started from.
                adjustTranslation(temp, lastOffset);
                scrollListWithSearchView(lastOffset, temp, fraction, false);
                lastOffset = temp;
            }
        });
        return combineAnimators(
                searchHeight, (int) targetOffset, translationAnimator, false);
    }

    @Nullable
    private Animator createBelowToolbarOpenAnimator() {
        // Raised for the build like openRunning in the appbar path, and lowered on each exit.
        openRunning = true;
        final int searchHeight = searchView.getHeight();
        // The toolbar path needs the search view to span the toolbar's full width and to have a
        // positive height.
        if (searchView.getWidth() != toolbarView.getWidth() || searchHeight <= 0) {
            Log.e(TAG, "getBelowToolbarOpenAnimator: search's width is not equal to toolbar's.");
            openRunning = false;
            return null;
        }
        final int marginStart = getSearchMarginStart();
        final float dstTranslationY = -toolbarView.getHeight();
        if (marginStart <= 0 || Float.compare(dstTranslationY, 0) >= 0) {
            Log.e(TAG, "getBelowToolbarOpenAnimator: fail to get the animator values.");
            openRunning = false;
            return null;
        }
        prepareBackView((int) dstTranslationY);

        // The toolbar fades from 1 to 0 over SHORT_DURATION, while the translation, travelling
        // exactly one search height, lasts LONG_DURATION.
        Animator viewFadeAnimator = createViewFadeAnimator(toolbarView, searchHeight, searchHeight, true);
        ValueAnimator translationAnimator = createTranslationAnimator(searchView, searchHeight, searchHeight, true);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                setViewMarginStart(searchView, value * marginStart);
                setMaskAndBackAlpha(maskView, backButton, value);
                // The list is scrolled before the translation is applied, so getTranslationY still
                // holds the previous frame's value.
                float preTranslationY = searchView.getTranslationY();
                float workingTranslationY = value * dstTranslationY;
                scrollListWithSearchView(preTranslationY, workingTranslationY, animation.getAnimatedFraction(), true);
                searchView.setTranslationY(workingTranslationY);
            }
        });
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(viewFadeAnimator, translationAnimator);
        addOpenListener(animator, translationAnimator);
        openRunning = false;
        openAnimator = animator;
        return animator;
    }

    @Nullable
    private Animator createBelowToolbarCancelAnimator() {
        cancelRunning = true;
        final int searchHeight = searchView.getHeight();
        // Cancel is allowed only from the fully open state, where the translation exactly equals
        // minus the toolbar height; otherwise focus is dropped and null is returned.
        int translationY = (int) searchView.getTranslationY();
        if (translationY != -toolbarView.getHeight() || searchHeight <= 0) {
            searchView.clearFocus();
            Log.e(TAG, "getBelowToolbarCancelAnimator: SearchView's translation is not match the condition.");
            cancelRunning = false;
            return null;
        }
        final int marginStart = getSearchViewMarginStart();
        final float preTranslation = searchView.getTranslationY();

        // Fade-in of the toolbar is delayed so it ends with the translation; see
        // createViewFadeAnimator.
        Animator viewFadeAnimator = createViewFadeAnimator(toolbarView, searchHeight, -translationY, false);
        ValueAnimator translationAnimator = createTranslationAnimator(searchView, searchHeight, -translationY, false);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null) {
                    return;
                }
                float value = (float) animator.getAnimatedValue();
                setMaskAndBackAlpha(maskView, backButton, value);
                setViewMarginStart(searchView, marginStart * value);
                float preTranslationY = searchView.getTranslationY();
                // preTranslation is the open offset, so the target shrinks linearly to 0 as the
                // progress runs from 1 to 0.
                float target = preTranslation * value;
                scrollListWithSearchView(preTranslationY, target, animator.getAnimatedFraction(), false);
                searchView.setTranslationY(target);
            }
        });
        AnimatorSet animators = new AnimatorSet();
        animators.playTogether(viewFadeAnimator, translationAnimator);
        addCloseListener(animators, translationAnimator);
        cancelRunning = false;
        cancelAnimator = animators;
        return cancelAnimator;
    }

    /**
     * Negative margins are reported as 0.
     */
    private int getSearchViewMarginStart() {
        ViewGroup.LayoutParams params = searchView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int marginStart = ((ViewGroup.MarginLayoutParams) params).getMarginStart();
            return marginStart > 0 ? marginStart : 0;
        }
        return 0;
    }

    /**
     * Init appbar info.
     */
    private void initAppbarInfo() {
        // The full height is captured only while appbarHeight is 0, so later height changes of the
        // appbar are not picked up.
        if (appBarLayout == null || !initialized) {
            Log.e(TAG, "initAppbarInfo: instantiation is failed.");
            return;
        }
        if (appbarHeight == 0) {
            int appbarBottom = appBarLayout.getHeight();
            appbarHeight = appbarBottom;
        }
    }

    /**
     * Without a controller, the toolbar path counts as active, reports status 0, and falls back to
     * the search height for the minimum visible height.
     */
    private boolean isAppbarActive() {
        return appbarCallback != null ? appbarCallback.isActived() : true;
    }

    private int getAppbarExpandedStatus() {
        return appbarCallback != null ? appbarCallback.getExpandedStatus() : 0;
    }

    private int getAppbarMinVisibleHeight() {
        int minVisibleHeight = appbarCallback != null ? appbarCallback.getMinVisibleHeight() : 0;
        if (minVisibleHeight == 0 && searchView != null) {
            minVisibleHeight = searchView.getHeight();
        }
        return minVisibleHeight;
    }

    /**
     * Both setters are suppressed when appbarExpandable is false; expandAppbar below is not gated.
     */
    private void setAppbarExpanded(boolean expanded, boolean animate) {
        if (appbarCallback != null && appbarExpandable) {
            appbarCallback.setExpanded(expanded, animate);
        }
    }

    private void setAppbarPermitCollapse(boolean permitCollapse) {
        if (appbarCallback != null && appbarExpandable) {
            appbarCallback.setPermitCollapse(permitCollapse);
        }
    }

    private void expandAppbar(int offset, boolean animate) {
        if (appbarCallback != null) {
            appbarCallback.expand(offset, animate);
        }
    }

    /* Open the search view without animation. */
    private void openWithoutAnimator() {
        // The toolbar is measured because this may run before layout; the steps follow the same
        // order as the animated open, with progress fixed at 1.
        openRunning = true;
        toolbarView.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
        int dstTranslationY = -toolbarView.getMeasuredHeight();
        prepareBackView(dstTranslationY);
        onOpenAnimationStart();
        notifySearchViewExtend(true);
        float preTranslationY = searchView.getTranslationY();
        float postTranslationY = dstTranslationY;
        // A fraction of 1.0 skips the limit reset in scrollListWithSearchView, so the clamp uses
        // the limits from the previous run.
        scrollListWithSearchView(preTranslationY, postTranslationY, 1.0f, true);
        int margin = getSearchMarginStart();
        setViewMarginStart(searchView, margin);
        searchView.setTranslationY(postTranslationY);
        setMaskAndBackAlpha(maskView, backButton, 1.0f);
        setViewAlpha(toolbarView, 0.0f);
        onOpenAnimationEnd();
        openRunning = false;
    }

    /**
     * Close the search view without animation.
     */
    private void cancelWithoutAnimator() {
        cancelRunning = true;
        onCancelAnimationStart();
        setMaskAndBackAlpha(maskView, backButton, 0.0f);
        setViewMarginStart(searchView, 0);
        // A fraction of 0 resets the limits for closing, so scrolledDistance starts at
        // -maxScrollDistance and the list is scrolled back toward 0.
        scrollListWithSearchView(searchView.getTranslationY(), 0, 0, false);
        searchView.setTranslationY(0);
        setViewAlpha(toolbarView, 1.0f);
        notifySearchViewExtend(false);
        onCancelAnimationEnd();
        cancelRunning = false;
    }

    /**
     * An AbsListView is never treated as a RecyclerView; otherwise an isInstance check against the
     * reflected class decides.
     */
    private boolean isRecyclerViewList() {
        if (listView instanceof AbsListView) {
            return false;
        }
        if (recyclerViewClass != null && getLayoutManagerMethod != null && recyclerViewClass.isInstance(listView)) {
            return true;
        }
        return false;
    }

    private void restoreViewsToParents(View backView, View searchView) {
        // Translations are zeroed first so the reparent offsets apply to plain layout positions;
        // afterwards both views are shifted by minus the search view's top, for example -300 when
        // the top is 300.
        searchView.setTranslationY(0.0f);
        backView.setTranslationY(0.0f);
        restoreViewToParent(backView, backOriginalParent);
        restoreViewToParent(searchView, searchOriginalParent);
        int searchViewOffset = -searchView.getTop();
        searchView.offsetTopAndBottom(searchViewOffset);
        backView.offsetTopAndBottom(searchViewOffset);
    }

    /**
     * No-op when there is no recorded original parent or the view is already in it.
     */
    private void restoreViewToParent(View view, ViewGroup mSearchHostBack) {
        ViewParent parent = view.getParent();
        if (mSearchHostBack == null || !(parent instanceof ViewGroup)) {
            Log.e(TAG, "backToOldViewParent: mSearchHostBack is null, or view parent is invalid.");
            return;
        }
        ViewGroup currentViewGroup = (ViewGroup) parent;
        if (currentViewGroup == mSearchHostBack) {
            return;
        }
        int[] vp = new int[2];
        int[] bp = new int[2];
        int appbarBottom = getAppbarBottom();

        currentViewGroup.getLocationOnScreen(vp);
        mSearchHostBack.getLocationOnScreen(bp);
        // Overwriting the y coordinate makes vt equal minus the appbar bottom, so the view moves
        // up by that amount, for example -180 for a bottom of 180; vl is the horizontal screen
        // distance between the two parents.
        bp[1] = vp[1] + appbarBottom;
        int vl = vp[0] - bp[0];
        int vt = vp[1] - bp[1];
        view.offsetLeftAndRight(vl);
        view.offsetTopAndBottom(vt);
        currentViewGroup.removeView(view);
        mSearchHostBack.addView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        } else {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }
        // Clears the top margin that bringViewToRootFront set while the view was in the host
        // group.
        marginLayoutParams.topMargin = 0;
        view.setLayoutParams(marginLayoutParams);
        mSearchHostBack.requestLayout();
        mSearchHostBack.invalidate();
    }

    /**
     * Open requires no margin start; cancel requires a captured appbarHeight and an existing
     * margin start, and clears focus when the view is already closed. A zero search height rejects
     * both.
     */
    private boolean checkAnimationAllowed(boolean searchViewVisible) {
        ViewGroup.LayoutParams originalParams = searchView.getLayoutParams();
        ViewGroup.MarginLayoutParams originalMarginParams = null;
        if (originalParams instanceof ViewGroup.MarginLayoutParams) {
            originalMarginParams = (ViewGroup.MarginLayoutParams) originalParams;
        }
        if (searchView.getHeight() <= 0) {
            return false;
        }
        if (!searchViewVisible) {
            if (appbarHeight <= 0) {
                return false;
            }
            if (originalMarginParams == null || originalMarginParams.getMarginStart() == 0) {
                searchView.clearFocus();
                return false;
            }
        } else if (originalMarginParams != null && originalMarginParams.getMarginStart() != 0) {
            return false;
        }
        return true;
    }

    /**
     * The open target must be a positive margin with a positive height and an upward, negative
     * translation.
     */
    private boolean checkAnimatorInput(int marginStart, int searchHeight, int dstTranslationY) {
        if (marginStart <= 0) {
            Log.e(TAG, "checkAnimatorInput: fail to get search view's target MarginStart.");
            return false;
        }
        if (searchHeight > 0 && dstTranslationY < 0) {
            return true;
        }
        Log.e(TAG, "checkAnimatorInput: searchHeight or dstTranslationY is invalid.");
        return false;
    }

    /**
     * Places the back button level with the search view at the target translation, invisible until
     * setMaskAndBackAlpha raises its alpha.
     */
    private void prepareBackView(int translationY) {
        float backOriginalY = searchView.getY();
        setBackViewPosition(backOriginalY, translationY);
        backButton.setAlpha(0.0f);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * belowAppbar doubles as the open flag: true fades the appbar out and registers open
     * listeners, false fades it in and registers close listeners. Either way the set is stored and
     * the running flag is cleared.
     */
    private Animator combineAnimators(
            int searchHeight, int dstTranslationY, Animator translationAnimator, boolean belowAppbar) {
        Animator viewFadeAnimator = createViewFadeAnimator(appBarLayout, searchHeight, dstTranslationY, belowAppbar);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(viewFadeAnimator, translationAnimator);
        if (belowAppbar) {
            addOpenListener(animatorSet, translationAnimator);
            openAnimator = animatorSet;
            openRunning = false;
        } else {
            addCloseListener(animatorSet, translationAnimator);
            cancelRunning = false;
            cancelAnimator = animatorSet;
        }
        return animatorSet;
    }

    /**
     * Jumps to the open state in appbar mode. A zero appbar bottom means it is not laid out yet,
     * so it is measured; a zero search height is measured too, and the translation then stays 0.
     */
    private void openWithOffset(float preTranslation) {
        openRunning = true;
        int searchHeight = searchView.getHeight();
        int dstTranslation = 0;
        int appbarBottom = getAppbarBottom();
        int appbarMeasuredHeight = 0;
        if (appbarBottom == 0) {
            appBarLayout.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
            appbarMeasuredHeight = appBarLayout.getMeasuredHeight();
        }
        if (searchHeight == 0) {
            searchView.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
            dstTranslation = 0;
            searchHeight = searchView.getMeasuredHeight();
        } else {
            // With a laid-out search view, the appbar target becomes the controller's minimum
            // visible height.
            appbarMeasuredHeight = getAppbarMinVisibleHeight();
            ViewParent parent = searchView.getParent();
            // For a search height of 150: a view already in the host with translation 0 stays at
            // 0; -60 in the host stays at -60; -200 stays at -200; -60 outside the host jumps to
            // minus the appbar bottom.
            if (Float.compare(preTranslation, 0.0f) == 0 && parent == searchHostGroup) {
                dstTranslation = 0;
            } else if (preTranslation > -searchHeight && parent == searchHostGroup
                    || preTranslation <= -searchHeight) {
                dstTranslation = (int) preTranslation;
            } else {
                dstTranslation = -appbarBottom;
            }
            scrollListWithSearchView(preTranslation, -searchHeight, 1.0f, true);
        }
        prepareBackView(dstTranslation);
        boolean isActive = isAppbarActive();
        if (isActive) {
            setAppbarPermitCollapse(false);
        }
        onOpenAnimationStart();
        // Recomputed after the start hook. Search 150 with minimum 100 gives 50, and a list padded
        // less than 50 is scrolled by 50.
        expandedOffset = (searchHeight < appbarMeasuredHeight) ? 0 : searchHeight - appbarMeasuredHeight;
        if (expandedOffset > 0 && listView != null && listView.getPaddingTop() < expandedOffset) {
            scrollListByOffset(0, expandedOffset, searchHeight);
        }
        notifySearchViewExtend(true);
        int dstMargin = getSearchMarginStart();
        setViewMarginStart(searchView, dstMargin);
        searchView.setTranslationY(dstTranslation);
        setMaskAndBackAlpha(maskView, backButton, 1.0f);
        setViewAlpha(appBarLayout, 0.0f);
        // The appbar is resized only when its bottom differs from the target height.
        if (appbarMeasuredHeight != appbarBottom) {
            expandAppbar(appbarMeasuredHeight, false);
        }
        setAppbarPermitCollapse(false);
        onOpenAnimationEnd();
        openRunning = false;
    }

    /**
     * Jumps to the closed state in appbar mode, restoring appbar visibility, expansion and
     * collapse permission before the end hook.
     */
    private void cancelWithOffset(float preTranslation) {
        cancelRunning = true;
        onCancelAnimationStart();
        setMaskAndBackAlpha(maskView, backButton, 0.0f);
        setViewMarginStart(searchView, 0);
        float postTranslation = preTranslation;
        if (postTranslation != 0) {
            // Resets the limits so scrolledDistance is -maxScrollDistance. With a limit of 150 and
            // a translation of -60, the list is asked to move from -60 to -90, which scrolls it by
            // 60.
            updateScrollLimits((float) searchView.getHeight(), false);
            if (postTranslation < scrolledDistance) {
                scrollListWithSearchView(scrolledDistance, 0, 0, false);
            } else {
                scrollListWithSearchView(
                        postTranslation, scrolledDistance - postTranslation, 0.0f, false);
            }
        }
        searchView.setTranslationY(0);
        setAppbarExpanded(true, false);
        setViewAlpha(appBarLayout, 1.0f);
        setAppbarPermitCollapse(true);
        onCancelAnimationEnd();
        notifySearchViewExtend(false);
        cancelRunning = false;
    }

    /**
     * The full appbar height is captured while the appbar is still expanded, before the open
     * collapses it, for later use by the cancel animator.
     */
    private void addOpenListener(Animator animatorSet, final Animator translationAnimator) {
        if (appBarLayout != null) {
            initAppbarInfo();
        }
        animatorSet.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Collapsing is locked for the whole open animation when the controller
                        // reports active.
                        if (appBarLayout != null && isAppbarActive()) {
                            setAppbarPermitCollapse(false);
                        }
                        onOpenAnimationStart();
                        notifySearchViewExtend(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        onOpenAnimationEnd();
                    }
                });
    }

    private void addCloseListener(Animator animatorSet, final Animator translationAnimator) {
        animatorSet.addListener(
                new AnimatorListenerAdapter() {
                    private static final int SHORT_DURATION = 100;
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The appbar's children are hidden at once, and the delayed fade animator
                        // brings them back in.
                        if (appBarLayout != null) {
                            setAppbarPermitCollapse(false);
                            setViewAlpha(appBarLayout, 0.0f);
                        }
                        onCancelAnimationStart();
                        // The callback still gets true at the start of a cancel; false follows
                        // only after the end hook.
                        notifySearchViewExtend(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (appBarLayout != null) {
                            setAppbarPermitCollapse(true);
                            setViewAlpha(appBarLayout, 1.0f);
                        } else {
                            setViewAlpha(toolbarView, 1.0f);
                        }
                        onCancelAnimationEnd();
                        notifySearchViewExtend(false);
                    }
                });
    }

    /**
     * With a height of 150: a translation of -100 and a target of -170 is clamped to -150 and
     * returns true; the next frame starts at -150, so the target is applied freely and also
     * returns true. It returns false while the view is still short of -150.
     */
    private boolean setTranslationWithLimit(int searchHeight, float targetTranslationY) {
        float preTranslationY = searchView.getTranslationY();
        int flag = -searchHeight;
        if (preTranslationY > flag) {
            searchView.setTranslationY(targetTranslationY);
            preTranslationY = searchView.getTranslationY();
            if (preTranslationY <= flag) {
                searchView.setTranslationY(flag);
                return true;
            }
        } else {
            searchView.setTranslationY(targetTranslationY);
            return true;
        }
        return false;
    }

    /**
     * Applies only the change since the previous frame, which keeps any starting offset.
     */
    private void adjustTranslation(float offset, float lastOffset) {
        searchView.setTranslationY(searchView.getTranslationY() + (offset - lastOffset));
    }

    /**
     * Prepare saves each enabled flag and turns it off; restore re-enables only the flags that
     * were saved as enabled.
     */
    private void setScrollBarsState(View targetView, boolean searchViewExtend, boolean prepare) {
        if (listView instanceof AbsListView) {
            AbsListView absList = (AbsListView) targetView;
            if (prepare) {
                savedFastScroll = absList.isFastScrollEnabled();
                if (savedFastScroll) {
                    absList.setFastScrollEnabled(false);
                }
            } else {
                if (savedFastScroll) {
                    absList.setFastScrollEnabled(true);
                }
            }
        }
        if (targetView == null) {
            return;
        }
        if (prepare) {
            savedVerticalScrollBar = targetView.isVerticalScrollBarEnabled();
            if (savedVerticalScrollBar) {
                targetView.setVerticalScrollBarEnabled(false);
            }
            savedHorizontalScrollBar = targetView.isHorizontalScrollBarEnabled();
            if (savedHorizontalScrollBar) {
                targetView.setHorizontalScrollBarEnabled(false);
            }
        } else {
            if (savedVerticalScrollBar) {
                targetView.setVerticalScrollBarEnabled(true);
            }
            if (savedHorizontalScrollBar) {
                targetView.setHorizontalScrollBarEnabled(true);
            }
        }
    }

    /**
     * Scrolls at once unless the padding grew after the caller read it; in that case the scroll is
     * posted so it runs after the layout that the padding change triggers.
     */
    private void scrollListByOffset(int paddingTop, int offset, float limit) {
        if (paddingTop >= listView.getPaddingTop() || offset <= paddingTop) {
            scrollListToOffset(listView, offset, limit);
        } else {
            final int delta = offset;
            listView.post(new Runnable() {
                @Override
                public void run() {
                    scrollListToOffset(listView, delta, limit);
                }
            });
        }
    }

    /**
     * Measures how far the edge child actually moved. Any shortfall from offset goes into top
     * padding, so a list already at its edge with offset 60 moves nothing, and padding 0 becomes
     * 60, capped at limit.
     */
    private void scrollListToOffset(final View list, final int offset, float limit) {
        View edgeChild = getEdgeChild((ViewGroup) list, offset);
        int preItemViewEdge = getItemEdgeY(edgeChild, offset);
        scrollViewBy(list, offset);
        int newItemViewEdge = getItemEdgeY(edgeChild, offset);
        if (newItemViewEdge == Integer.MIN_VALUE || newItemViewEdge - preItemViewEdge == offset) {
            return;
        }
        int newOffset = preItemViewEdge - newItemViewEdge + offset;
        if (newOffset == 0) {
            return;
        }
        int paddingTop = list.getPaddingTop() + newOffset;
        int newPaddingTop;
        // When moving up, padding is first clamped to the first item's top if that is lower, and
        // the result never drops below 0.
        if (offset < 0) {
            int firstItemTop = getListFirstItemTop(list);
            if (firstItemTop != Integer.MIN_VALUE && firstItemTop < list.getPaddingTop()) {
                setListPaddingTop(firstItemTop);
                paddingTop = firstItemTop + newOffset;
            }
            newPaddingTop = paddingTop > 0 ? paddingTop : 0;
        } else {
            newPaddingTop = paddingTop >= limit ? (int) limit : paddingTop;
        }
        // When moving down, the list is then scrolled by the same amount the padding changed; a
        // RecyclerView is laid out first so it sees the new padding, and an AbsListView gets a
        // posted scroll.
        final int scrollBy = newPaddingTop - list.getPaddingTop();
        setListPaddingTop(newPaddingTop);
        if (offset < 0) {
            return;
        }
        if (useRecyclerView) {
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            scrollViewBy(list, scrollBy);
        } else {
            list.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            scrollViewBy(list, scrollBy);
                        }
                    });
        }
    }

    /**
     * Positive offsets move the content down, because both list types scroll by the negated value.
     */
    private void scrollViewBy(View list, int offset) {
        if (list instanceof AbsListView) {
            ((AbsListView) list).scrollListBy(-offset);
        } else if (useRecyclerView) {
            list.scrollBy(0, -offset);
        }
    }

    /**
     * The last child's bottom is tracked for negative offsets and the first child's top for
     * positive ones, matching getItemEdgeY.
     */
    private View getEdgeChild(@NonNull ViewGroup viewGroup, int offset) {
        int childCount = viewGroup.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        return offset < 0 ? viewGroup.getChildAt(childCount - 1) : viewGroup.getChildAt(0);
    }

    /**
     * MIN_VALUE marks a list with no children, which makes scrollListToOffset stop after
     * scrolling.
     */
    private int getItemEdgeY(View itemView, int offset) {
        if (itemView == null) {
            return Integer.MIN_VALUE;
        }
        return offset < 0 ? itemView.getBottom() : itemView.getTop();
    }

    private boolean canScrollDownList(@NonNull View list) {
        return useRecyclerView ? canScrollDownRecycler(list) : canScrollDownAbsList(list);
    }

    /**
     * The list can scroll down when items lie past the visible range, for example 10 + 8 < 30, or
     * when the last child extends below the bottom padding edge.
     */
    private boolean canScrollDownAbsList(@NonNull View list) {
        if (!(list instanceof AbsListView)) {
            return false;
        }
        AbsListView absList = (AbsListView) list;
        Adapter adapter = absList.getAdapter();
        if (adapter == null) {
            return false;
        }
        int childCount = absList.getChildCount();
        int firstVisiblePosition = absList.getFirstVisiblePosition();
        boolean canScroll = (firstVisiblePosition + childCount) < adapter.getCount();
        if (!canScroll && childCount > 0) {
            View lastItemView = absList.getChildAt(childCount - 1);
            if (lastItemView != null) {
                int bottom = lastItemView.getBottom();
                int pos = absList.getBottom() - absList.getPaddingBottom();
                canScroll = bottom > pos;
            }
        }
        return canScroll;
    }

    /**
     * Appbar mode uses the minimum visible height when it is below the search height, otherwise
     * the smaller of the appbar bottom and the search height: search 150 with minimum 100 gives
     * 100, and minimum 150 with bottom 120 gives 120. A true flag, used while opening, starts at
     * 0; false starts fully scrolled.
     */
    private void updateScrollLimits(float searchHeight, boolean isThousandsAccum) {
        if (appBarLayout != null) {
            int appbarBottom = getAppbarBottom();
            float minVisibleHeight = getAppbarMinVisibleHeight();
            if (minVisibleHeight < searchHeight) {
                maxScrollDistance = minVisibleHeight;
            } else {
                maxScrollDistance = appbarBottom >= searchHeight ? searchHeight : appbarBottom;
            }
        } else {
            int toolbarHeight = toolbarView.getMeasuredHeight();
            maxScrollDistance = toolbarHeight;
        }

        scrolledDistance = isThousandsAccum ? 0 : -maxScrollDistance;
    }

    /**
     * Changes only the top padding and keeps the other three sides.
     */
    private void setListPaddingTop(int targetPaddingTop) {
        if (listView != null && listView.getPaddingTop() != targetPaddingTop) {
            int paddingLeft = listView.getPaddingLeft();
            int paddingRight = listView.getPaddingRight();
            int paddingBottom = listView.getPaddingBottom();
            listView.setPadding(paddingLeft, targetPaddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Integer duration: a distance of 300 over a height of 150 gives 300 ms; negative distances
     * use their absolute value. Returns null for a non-positive height, which the builders rule
     * out beforehand.
     */
    private ValueAnimator createTranslationAnimator(
            final View transformView, final int searchHeight, int translationDist, boolean searchViewExtend) {
        if (searchHeight <= 0) {
            return null;
        }
        final Context context = transformView.getContext();
        int dur = translationDist * LONG_DURATION / searchHeight;
        ValueAnimator translationAnimator =
                searchViewExtend
                        ? ValueAnimator.ofFloat(0, 1)
                        : ValueAnimator.ofFloat(1, 0);
        translationAnimator.setInterpolator(
                AnimationUtils.loadInterpolator(
                        context, android.R.interpolator.fast_out_slow_in));
        translationAnimator.setDuration(Math.abs(dur));
        return translationAnimator;
    }

    private void setMaskAndBackAlpha(View mask, View back, float progress) {
        if (mask != null) {
            mask.setAlpha(MASK_ALPHA_RATIO * progress);
        }
        back.setAlpha(progress);
    }

    /**
     * fadeIn true animates the view from 1 to 0 over 100 ms. Otherwise it goes from 0 to 1 and is
     * delayed so it ends with the translation: anim 168 and height 112 give 225 ms in total, 150
     * ms of fade and a 75 ms delay.
     */
    private Animator createViewFadeAnimator(
            final View view, final int searchViewHeight, int anim, final boolean fadeIn) {
        if (searchViewHeight <= 0) {
            return null;
        }
        long duration = SHORT_DURATION;
        float firstValue = fadeIn ? 1.0f : 0.0f;
        float secondValue = fadeIn ? 0.0f : 1.0f;
        int dur = anim * LONG_DURATION / searchViewHeight;
        ValueAnimator listAnimator = ValueAnimator.ofFloat(firstValue, secondValue);
        listAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animation == null) {
                            return;
                        }
                        float value = (float) animation.getAnimatedValue();
                        setViewAlpha(view, value);
                    }
                });
        if (!fadeIn) {
            duration = anim * SHORT_DURATION / searchViewHeight;
            listAnimator.setStartDelay(dur - duration);
        }
        listAnimator.setInterpolator(
                AnimationUtils.loadInterpolator(
                        view.getContext(), android.R.interpolator.fast_out_slow_in));
        listAnimator.setDuration(duration);
        return listAnimator;
    }

    /**
     * With appbarExpandable the view travels the full appbar height. Otherwise a zero or small
     * translation uses the appbar bottom, and one at or beyond the bottom is negated; a
     * translation of -300 with a bottom of 180 gives 180.
     */
    private float computeDragTranslation(int appbarBottom) {
        float translation;
        if (appbarExpandable) {
            translation = appbarHeight;
        } else {
            translation = searchView.getTranslationY();
            if (Float.compare(translation, 0) == 0) {
                translation = appbarBottom;
            } else if (translation >= appbarBottom) {
                translation = -translation;
            } else {
                translation = appbarBottom;
            }
        }
        return translation;
    }

    /**
     * For a ViewGroup only the children are faded, and the group's own alpha is left unchanged.
     */
    private void setViewAlpha(View view, float alpha) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View baseView = viewGroup.getChildAt(i);
                if (baseView == null) {
                    continue;
                }
                baseView.setAlpha(alpha);
            }
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * The original parents are replaced only when a move really happened, so a repeated call while
     * the views are already hosted keeps the first recorded parents.
     */
    private void saveViewParents(View backView, View searchView) {
        searchHostGroup = getHostViewGroup(searchView);
        backHostGroup = getHostViewGroup(backView);
        ViewGroup oldSearchParent = bringViewToRootFront(searchView, searchHostGroup);
        if (oldSearchParent != null) {
            searchOriginalParent = oldSearchParent;
        }
        ViewGroup oldBackParent = bringViewToRootFront(backView, backHostGroup);
        if (oldBackParent != null) {
            backOriginalParent = oldBackParent;
        }
    }

    /**
     * Returns the old parent after the move, or null when nothing moved.
     */
    private ViewGroup bringViewToRootFront(View view, ViewGroup hostGroup) {
        if (hostGroup == null || view == null) {
            Log.e(TAG, "bringToRootFront view is null");
            return null;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            Log.e(TAG, "bringToRootFront: view's parent is not ViewGroup");
            return null;
        }

        ViewGroup currentViewGroup = (ViewGroup) parent;
        if (hostGroup == currentViewGroup) {
            return null;
        }
        int[] fp = new int[2];
        int[] hp = new int[2];
        int appbar = getAppbarBottom();
        currentViewGroup.getLocationOnScreen(fp);
        hostGroup.getLocationOnScreen(hp);
        // The y overwrite makes vt equal the appbar bottom, so the view lands just below the
        // visible appbar inside the host; a bottom of 180 shifts it by 180.
        fp[1] = hp[1] + appbar;
        int vl = fp[0] - hp[0];
        int vt = fp[1] - hp[1];
        view.offsetLeftAndRight(vl);
        view.offsetTopAndBottom(vt);
        currentViewGroup.removeView(view);
        hostGroup.addView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        } else {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }
        // The top margin records the offset position so a later layout of the host keeps the view
        // there.
        marginLayoutParams.topMargin = view.getTop();
        view.setLayoutParams(marginLayoutParams);
        return currentViewGroup;
    }

    /**
     * A linear manager reports its last visible position; a staggered one reports one position per
     * span, and after sorting the largest is taken. Other managers and reflection failures give
     * false.
     */
    private boolean canScrollDownRecycler(@NonNull View list) {
        try {
            Object layoutManager = getLayoutManagerMethod.invoke(list);
            int lastItemIndex = -1;
            View lastItemView = null;
            if (linearLayoutManagerClass != null && linearLayoutManagerClass.isInstance(layoutManager)) {
                Object linearItemCount = linearGetItemCountMethod.invoke(layoutManager);
                Object linearFindLastVisible = linearFindLastVisibleMethod.invoke(layoutManager);
                if ((linearItemCount instanceof Integer) && (linearFindLastVisible instanceof Integer)) {
                    int linearCount = (int) linearItemCount;
                    int linearTempPosition = (int) linearFindLastVisible;
                    lastItemIndex = linearTempPosition;
                    Object linearTempView = linearFindViewByPositionMethod.invoke(layoutManager, linearTempPosition);
                    if (linearTempView instanceof View) {
                        lastItemView = (View) linearTempView;
                    }
                    if (lastItemIndex >= 0 && linearCount >= 0) {
                        return isScrollableDown(lastItemIndex, linearCount, lastItemView, list);
                    }
                }
                return false;
            } else if (staggeredLayoutManagerClass != null && staggeredLayoutManagerClass.isInstance(layoutManager)) {
                Object staggeredItemCount = staggeredGetItemCountMethod.invoke(layoutManager);
                Object staggeredGetSpanCount = staggeredGetSpanCountMethod.invoke(layoutManager);
                if ((staggeredItemCount instanceof Integer) && (staggeredGetSpanCount instanceof Integer)) {
                    int staggeredCount = (int) staggeredItemCount;
                    int spanCount = (int) staggeredGetSpanCount;
                    if (spanCount <= 0) {
                        return false;
                    }
                    int[] positions = null;
                    Object staggeredPositions =
                            staggeredFindLastVisiblePositionsMethod.invoke(layoutManager, new int[spanCount]);
                    if (staggeredPositions instanceof int[]) {
                        positions = (int[]) staggeredPositions;
                    }
                    if (positions == null || positions.length == 0) {
                        return false;
                    }
                    // Sorting puts the highest visible position last.
                    Arrays.sort(positions);
                    lastItemIndex = positions[positions.length - 1];
                    lastItemView = findLastStaggeredItemView(layoutManager, positions);
                    if (lastItemIndex >= 0 && staggeredCount >= 0) {
                        return isScrollableDown(lastItemIndex, staggeredCount, lastItemView, list);
                    }
                }
                return false;
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "canScrollDown failed to invoke recyclerview: IllegalAccess");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "canScrollDown failed to invoke recyclerview : InvocationTarget");
        }
        return false;
    }

    /**
     * Scrollable when visible items end before the last one, for example position 18 of 20, or
     * when the last item's bottom extends past the bottom padding edge.
     */
    private boolean isScrollableDown(int lastVisibleItemPosition, int itemCount, View endView, View listWrapper) {
        boolean flag = lastVisibleItemPosition < itemCount - 1;
        if (!flag && endView != null) {
            flag = endView.getBottom() > listWrapper.getBottom() - listWrapper.getPaddingBottom();
        }
        return flag;
    }

    /**
     * Keeps the view with the greatest bottom among the given positions; positions that have no
     * laid-out view are skipped.
     */
    private View findLastStaggeredItemView(@NonNull Object layoutManager, @NonNull int[] positions) {
        View lastView = null;
        if (staggeredFindViewByPositionMethod == null) {
            return null;
        }
        try {
            for (int pos : positions) {
                Object item = staggeredFindViewByPositionMethod.invoke(layoutManager, pos);
                if (item instanceof View) {
                    View tView = (View) item;
                    if (lastView == null) {
                        lastView = tView;
                        continue;
                    }
                    if (lastView.getBottom() < tView.getBottom()) {
                        lastView = tView;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getLastViewByPositionForStaggerLayoutManager failed to invoke: IllegalAccess");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getLastViewByPositionForStaggerLayoutManager failed to invoke : InvocationTarget");
        }
        return lastView;
    }

    /**
     * For a staggered grid, the first spanCount positions are checked and the smallest top is
     * returned; MIN_VALUE means no such item is laid out.
     */
    private int getRecyclerFirstItemTop(@NonNull View list) {
        try {
            Object layoutManager = getLayoutManagerMethod.invoke(list);
            if (linearLayoutManagerClass != null && linearLayoutManagerClass.isInstance(layoutManager)) {
                Object targetView = linearFindViewByPositionMethod.invoke(layoutManager, 0);
                if (targetView instanceof View) {
                    View firstItemView = (View) targetView;
                    return firstItemView.getTop();
                }
            } else if (staggeredLayoutManagerClass != null && staggeredLayoutManagerClass.isInstance(layoutManager)) {
                int spanCount = (int) staggeredGetSpanCountMethod.invoke(layoutManager);
                View firstItemView = null;
                for (int i = 0; i < spanCount; i++) {
                    Object targetView = staggeredFindViewByPositionMethod.invoke(layoutManager, i);
                    if (targetView instanceof View) {
                        View view = (View) targetView;
                        if (firstItemView == null || firstItemView.getTop() > view.getTop()) {
                            firstItemView = view;
                        }
                    }
                }
                return firstItemView != null ? firstItemView.getTop() : Integer.MIN_VALUE;
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getFirstItemViewTopRecyclerView failed to invoke recyclerview: IllegalAccess");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getFirstItemViewTopRecyclerView failed to invoke recyclerview : InvocationTarget");
        }
        return Integer.MIN_VALUE;
    }

    /**
     * For an AbsListView the first child's top counts only while position 0 is visible.
     */
    private int getListFirstItemTop(@NonNull View list) {
        if (useRecyclerView) {
            return getRecyclerFirstItemTop(list);
        }
        if (list instanceof AbsListView) {
            AbsListView absList = (AbsListView) list;
            if (absList.getFirstVisiblePosition() != 0) {
                return Integer.MIN_VALUE;
            }
            int childCount = absList.getChildCount();
            if (childCount > 0) {
                View child = absList.getChildAt(0);
                return child != null ? child.getTop() : Integer.MIN_VALUE;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; returns null when none is found.
     */
    private Activity getActivity(View view) {
        if (view == null) {
            Log.e(TAG, "getActivity: view is null");
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Once found, the activity is kept; while none is found, the lookup repeats on each call.
     */
    private boolean isActivityInactive(View view) {
        if (activity == null) {
            activity = getActivity(view);
        }
        if (activity != null) {
            if (activity.isFinishing()) {
                Log.w(TAG, "isActivityInactive: Activity is finishing");
                return true;
            }
            if (activity.isDestroyed()) {
                Log.w(TAG, "isActivityInactive: Activity is destroy");
                return true;
            }
        }
        return false;
    }

    /**
     * Receives true when open or cancel starts and false when a cancel completes, whether animated
     * or jumped.
     */
    private void notifySearchViewExtend(boolean enable) {
        if (animationCallBack != null) {
            animationCallBack.setSearchViewExtendEnable(enable);
        }
    }

    /**
     * Calls the appbar controller's methods by reflection.
     */
    private class AppbarCallbackWrapper implements ExpandableViewCallBack {
        /**
         * Each Method is resolved once per wrapper. A failed invoke logs and returns a neutral
         * default: true, 0, or no action.
         */
        private Method setActivedMethod = null;
        private Method isActivedMethod = null;
        private Method setExpandedMethod = null;
        private Method getExpandedStatusMethod = null;
        private Method expandMethod = null;
        private Method getMinVisibleHeightMethod = null;
        private boolean reflectionReady = true;
        private Object controller;

        AppbarCallbackWrapper(@NonNull Object controller) {
            this.controller = controller;
            initMethods();
        }

        /**
         * All six lookups share one try, so the first missing method marks the wrapper as not
         * ready, and methods found before it stay set.
         */
        private void initMethods() {
            Class controllerClass = controller.getClass();
            try {
                setExpandedMethod = controllerClass.getMethod("setExpanded", boolean.class, boolean.class);
                getExpandedStatusMethod = controllerClass.getMethod("getExpandedStatus");
                setActivedMethod = controllerClass.getMethod("setActived", boolean.class);
                isActivedMethod = controllerClass.getMethod("isActived");
                expandMethod = controllerClass.getMethod("expand", int.class, boolean.class);
                getMinVisibleHeightMethod = controllerClass.getMethod("getMinVisibleHeight");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "ExpandableViewCallBack: get method failed.");
                reflectionReady = false;
            }
        }

        @Override
        public void setExpanded(boolean expanded, boolean animate) {
            if (setExpandedMethod != null) {
                try {
                    setExpandedMethod.invoke(controller, expanded, animate);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "setExpanded: invoke failed. IllegalAccess");
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "setExpanded: invoke failed. IllegalAccess");
                }
            }
        }

        @Override
        public boolean isActived() {
            if (isActivedMethod != null) {
                try {
                    Object result = isActivedMethod.invoke(controller);
                    if (result instanceof Boolean) {
                        return (Boolean) result;
                    }
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "isActived: invoke method failed. IllegalAccess");
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "isActived: invoke method failed. InvocationTarge.");
                }
            }
            // Treated as active when the controller call fails or returns a non-Boolean.
            return true;
        }

        @Override
        public int getMinVisibleHeight() {
            if (getMinVisibleHeightMethod != null) {
                try {
                    Object result = getMinVisibleHeightMethod.invoke(controller);
                    if (result instanceof Integer) {
                        return (Integer) result;
                    }
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "getAppbarMinVisibleHeight: invoke method failed. IllegalAccess");
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "getAppbarMinVisibleHeight: invoke method failed. InvocationTarge.");
                }
            }
            // A result of 0 makes getAppbarMinVisibleHeight fall back to the search view's height.
            return 0;
        }

        public boolean isReflectionReady() {
            return reflectionReady;
        }

        @Override
        public int getExpandedStatus() {
            if (getExpandedStatusMethod != null) {
                try {
                    return (Integer) getExpandedStatusMethod.invoke(controller);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "getExpandedStatus: invoke failed. IllegalAccess");
                    return 0;
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "getExpandedStatus: invoke failed. IllegalAccess");
                    return 0;
                }
            }
            return 0;
        }

        @Override
        public void expand(int offset, boolean animate) {
            if (expandMethod != null) {
                try {
                    expandMethod.invoke(controller, offset, animate);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "expand: invoke failed. IllegalAccess");
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "expand: invoke failed. IllegalAccess");
                }
            }
        }

        @Override
        public void setPermitCollapse(boolean permitCollapse) {
            if (setActivedMethod != null) {
                try {
                    setActivedMethod.invoke(controller, permitCollapse);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "setPermitCollapse: invoke method failed. IllegalAccess");
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "setPermitCollapse: invoke method failed. InvocationTarge.");
                }
            }
        }
    }

    /**
     * Status values 0, 1 and 2 as reported by getExpandedStatus; only the expanded value is
     * compared against in this class.
     */
    private interface ExpandableViewCallBack {
        int STATUS_COLLAPSED = 0;
        int STATUS_INTERMEDIATE = 1;
        int STATUS_EXPANDED = 2;

        int getExpandedStatus();

        void expand(int offset, boolean animate);

        void setPermitCollapse(boolean permitCollapse);

        void setExpanded(boolean expanded, boolean animate);

        boolean isActived();

        int getMinVisibleHeight();
    }

    /**
     * Views taking part in the search animation.
     */
    public static class AnimationParams {
        private View searchView;
        private View maskView;
        private View holder;
        private View backButton;
        private View listView;

        /**
         * The search view and back button are required by initViews; the mask and the list may be
         * null.
         */
        public AnimationParams(@NonNull View searchView, View mask, View holder, @NonNull View backButton, View list) {
            this.searchView = searchView;
            maskView = mask;
            this.holder = holder;
            this.backButton = backButton;
            listView = list;
        }

        public View getBackButton() {
            return backButton;
        }

        public View getHolder() {
            return holder;
        }

        public View getList() {
            return listView;
        }

        public View getMask() {
            return maskView;
        }

        public View getSearchView() {
            return searchView;
        }

        public void setBackButton(View backButton) {
            this.backButton = backButton;
        }

        public void setHolder(View holder) {
            this.holder = holder;
        }

        public void setList(View list) {
            listView = list;
        }

        public void setMask(View mask) {
            maskView = mask;
        }

        public void setSearchView(View searchView) {
            this.searchView = searchView;
        }
    }

    /**
     * Lets the host know whether the search view is in its extended state.
     */
    public interface AnimationCallBack {
        void setSearchViewExtendEnable(boolean enable);
    }
}
