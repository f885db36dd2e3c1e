/*
 * Turns a deformable tool box into one that can be dragged, flung between numbered anchor areas,
 * and folded or unfolded across three tool groups (left, right and bottom). DeformationDragParams
 * builds the area geometry, and getAreas exposes it as a SparseArray of AnchorPoints keyed by area
 * number, rebuilt in updateAreas. flingToArea chooses a target key and runs a spring animator; its
 * start calls onFlingStart, which unfolds the tools or calls moveToArea, and its end calls
 * finishDrag, which stores currentArea and dockedArea. onFinishInflate must run before most other
 * methods: it binds the groups and guide layouts, restores the saved area, obtains the velocity
 * tracker and wires the listeners. A click while in an odd-numbered area sends the box back to an
 * even area derived from dockedArea.
 */
package com.huawei.android.notepad.handwriting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.AppUtils;


import com.example.android.notepad.handwriting.GuideLinearLayout;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.handwriting.views.DeformationLayout;
import com.huawei.android.notepad.handwriting.views.ToolLayout;
import com.huawei.android.view.ViewEx;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

import app.log.HwNotePadLog;
public class DeformationLayoutEx extends DeformationLayout implements View.OnTouchListener {
    private static final String TAG = "DeformationLayoutEx";

    /**
     * Obtained in onFinishInflate, recycled and set to null in release; flingToArea does nothing
     * while it is null.
     */
    VelocityTracker velocityTracker;

    /**
     * Cleared by finishDrag when a fling lands.
     */
    private boolean isDragging;

    /**
     * Set through setLayoutChanged and cleared by finishDrag; while it is true, updateAreas
     * restores offSetLeft and offSetTop instead of snapping to the area's anchor.
     */
    private boolean isPendingMove;

    float downX;
    float downY;
    float moveX;
    float moveY;

    boolean isLocked;

    /**
     * Spring animator of the latest fling: cancelled before a new fling starts and by release, and
     * read by getIsAnimatorRunning.
     */
    Animator currentAnimator;

    /**
     * Left edge recorded after every offsetLeftAndRight call, so a relayout can put the box back
     * where it was moved.
     */
    private int offSetLeft;

    private int offSetTop;

    /**
     * While false, onInterceptTouchEvent passes touches to the children when the bottom group is
     * on a narrow screen and not small.
     */
    boolean isInterceptEnabled;

    /**
     * Supplies the selected tool index; each reader falls back to index 0 when it is null.
     */
    private OnDeformationListener deformationListener;

    /**
     * The guide_container of each tool group; the left and right ones are made vertical in
     * onFinishInflate.
     */
    private GuideLinearLayout leftGuideLayout;

    private GuideLinearLayout rightGuideLayout;

    private GuideLinearLayout bottomGuideLayout;

    /**
     * Color button row of the bottom group; when its alpha is 0, moveToArea skips the tool
     * animation unless it is forced.
     */
    private GuideLinearLayout colorGuideLayout;

    ToolLayout leftToolLayout;

    ToolLayout rightToolLayout;

    ToolLayout bottomToolLayout;

    protected Map<Integer, Integer> sizeMap = new ArrayMap<>();

    private int dragCount = 0;

    /**
     * Counts the tool clicks that sent the box to another area.
     */
    private int clickCount = 0;

    /**
     * Created and initialised in the constructor, so getAreas can dereference it without a check.
     */
    DeformationDragParams areaController;

    /**
     * Key of the area the box is in or heading to: 6 by default, restored from "lastToolArea" in
     * onFinishInflate, then changed by flings, clicks and finishDrag.
     */
    int currentArea;

    /**
     * Last even area the box landed in; it only ever holds 0, 2, 4 or 6, because finishDrag folds
     * keys 8 to 14 onto those values.
     */
    private int dockedArea;

    /**
     * Open state of the last fling target, set only in the direct branch of onFlingStart and
     * returned by isExpanded.
     */
    private boolean isOpen;

    float translateX;
    float translateY;

    private SpringAnimatorFactory dragAnimationHelper;

    /**
     * Selects the 250 ms animation duration at inflation and a clip radius of 0 whenever the tools
     * unfold.
     */
    private boolean isNarrowScreen;

    /**
     * previousArea and nextArea both start at 6; moveToArea counts them as a change only when they
     * differ and are not both odd.
     */
    private int previousArea;

    private int nextArea;

    private boolean isAnimationEnabled;

    /**
     * Construction context, used to read and write the "lastToolArea" preference.
     */
    private Context context;

    public DeformationLayoutEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so all setup happens in the three-argument constructor.
        this(context, attrs, 0);
    }

    /**
     * Builds one AnimatorSet that plays the enter animators of all three groups together for the
     * selected tool; the ToolLayoutAnimatorListener receives the same tool index.
     */
    private Animator createToolAnimator(boolean isHide) {
        OnDeformationListener listener = this.deformationListener;
        int toolIndex;
        if (listener != null) {
            toolIndex = listener.getSelectedToolIndex();
        } else {
            toolIndex = 0;
        }
        AnimatorSet set = new AnimatorSet();
        // Restores radius 24 whenever it differs, undoing the 0 that the open path sets on narrow
        // screens.
        if (getClipRadius() != 24) {
            setClipRadius(24);
        }
        set.play(leftToolLayout.createEnterAnimator(isHide, toolIndex));
        set.play(rightToolLayout.createEnterAnimator(isHide, toolIndex));
        set.play(this.bottomToolLayout.createEnterAnimator(isHide, toolIndex));
        set.addListener(new ToolLayoutAnimatorListener(this, toolIndex));
        // When the set has recorded no children, an empty set without the listener is returned, so
        // callers can still start it.
        return set.getChildAnimations().size() <= 0 ? new AnimatorSet() : set;
    }

    /**
     * Converts a screen x into parent coordinates by subtracting the parent's screen left; for
     * example, a parent at screen x 40 maps 300 to 260. Without a parent the value is returned
     * unchanged.
     */
    private float toParentX(float x) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int[] location = {0, 0};
            parent.getLocationOnScreen(location);
            x -= (float) location[0];
        }
        return x;
    }

    /**
     * Same conversion as toParentX for y, using the parent's screen top.
     */
    private float toParentY(float y) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int[] location = {0, 0};
            parent.getLocationOnScreen(location);
            y -= (float) location[1];
        }
        return y;
    }

    // A fast fling picks the area whose edge points enclose the fling direction; then the layout animates there.
    private void flingToArea(int x, int y, boolean viaDockedArea, boolean forceAnimate) {
        if (velocityTracker != null && getAreas() != null) {
            // Units of 1000 give velocities in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = velocityTracker.getXVelocity();
            float yVelocity = velocityTracker.getYVelocity();
            // Only a speed above 2500 px/s retargets. A velocity of (1500, 2000) has speed exactly
            // 2500, so it is not above the threshold: currentArea is kept and the box springs back
            // to that area's anchor.
            if ((int) Math.sqrt(yVelocity * yVelocity + xVelocity * xVelocity) > 2500.0F) {
                int touchX = (int) toParentX(x);
                int touchY = (int) toParentY(y);
                // Scans keys 0 to 7, skipping the current key and any key at or beyond the array
                // size; the first match wins, so a lower key takes precedence where two cones
                // overlap.
                for (int index = 0; index < 8; index++) {
                    if (currentArea != index && index < getAreas().size()) {
                        AnchorPoints area = getAreas().get(index);
                        int[] startPoint = area.getMinCorner();
                        int[] endPoint = area.getMaxCorner();
                        if (startPoint != null && startPoint.length >= 2 && endPoint != null && endPoint.length >= 2) {
                            int startDx = startPoint[0] - touchX;
                            int startDy = startPoint[1] - touchY;
                            int endDx = endPoint[0] - touchX;
                            int endDy = endPoint[1] - touchY;
                            // The fling angle must lie between the directions from the touch point
                            // to the area's min and max corners. For example, a fling straight
                            // right (angle 0) matches an area whose corners lie at -0.3 and 0.4
                            // radians.
                            if (isAngleBetween(Math.atan2(yVelocity, xVelocity), Math.atan2(startDy, startDx),
                                    Math.atan2(endDy, endDx))) {
                                currentArea = index;
                                break;
                            }
                        }
                    }
                }
            }
            // A key with no area aborts the move, leaving currentArea at the chosen value.
            int indexOfKey = getAreas().indexOfKey(currentArea);
            if (indexOfKey < 0) {
                return;
            }
            int left = getLeft();
            int top = getTop();
            AnchorPoints targetArea = getAreas().valueAt(indexOfKey);
            int dx = targetArea.getLeft() - left;
            int dy = targetArea.getTop() - top;
            // An offset of zero returns before any animator exists, so neither onFlingStart nor
            // finishDrag runs.
            if (dx == 0 && dy == 0) {
                return;
            }
            // A running fling is cancelled first so that only one animator drives the position; on
            // Android, cancel also fires onAnimationEnd, so the old fling still reaches finishDrag
            // with its own target.
            Animator animator = currentAnimator;
            if (animator != null) {
                animator.cancel();
            }
            // The spring starts with the tracked velocity, spans dx and dy, and its update
            // listener receives the starting left and top.
            ValueAnimator flingAnimator = dragAnimationHelper.createSpringAnimator(xVelocity, yVelocity, dx, dy,
                    new DeformationOffsetListener(this, left, top));
            // Stored before the null check, so a null animator makes getIsAnimatorRunning report
            // false.
            currentAnimator = flingAnimator;
            if (flingAnimator == null) {
                HwNotePadLog.error(TAG, "valueAnimator == null");
                return;
            }
            flingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    DeformationLayoutEx.onFlingStart(DeformationLayoutEx.this, viaDockedArea, targetArea, forceAnimate);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    DeformationLayoutEx.this.finishDrag(targetArea);
                }
            });
            flingAnimator.start();
        }
    }

    // Whether the angle lies between start and end, taking the wrap-around at +/-PI into account.
    private boolean isAngleBetween(double angle, double start, double end) {
        boolean result = true;
        // Wrap case: start and end have opposite signs and lie at least PI apart, so the arc
        // crosses ±PI and is split into two pieces, each ending at PI or -PI. For example, with
        // start 3.0 and end -3.0, an angle of 3.1 is inside and 0 is not.
        if (!(start * end >= 0.0) && !(Math.abs(start - end) < Math.PI)) {
            return (start > 0.0 ? !isAngleBetween(angle, start, Math.PI) && !isAngleBetween(angle, end, -Math.PI)
                    : !isAngleBetween(angle, end, Math.PI) && !isAngleBetween(angle, start, -Math.PI)) ? false : result;
        }
        // Otherwise the angle is between when (angle - end) * (angle - start) <= 0, endpoints
        // included; with start -0.3 and end 0.4, angle 0 gives a negative product and passes.
        return !((angle - end) * (angle - start) <= 0.0) ? false : result;
    }

    /**
     * Unfolding runs the group's exit animator with true for the selected tool; a missing group is
     * skipped.
     */
    private void startOpenAnimator(ToolLayout layout, int toolIndex) {
        if (layout == null) {
            return;
        }
        layout.createExitAnimator(true, toolIndex).start();
    }

    /**
     * Animates the clip bounds and radius to an area; when followingArea is given and a tool
     * animator exists, the callback chains a second animate to that area.
     */
    private void moveToArea(AnchorPoints area, AnchorPoints followingArea, boolean forceAnimate) {
        if (getAreas() != null && area != null) {
            // Uses the area's position in the array (indexOfValue), not its key; a value not found
            // gives -1, whose remainder is nonzero, so it counts as odd.
            boolean isOddIndex = getAreas().indexOfValue(area) % 2 != 0;
            Animator toolAnimator;
            // An even position with no following area builds no tool animator and so no callback.
            if (!isOddIndex && followingArea == null) {
                toolAnimator = null;
            } else {
                toolAnimator = createToolAnimator(true);
            }
            // For a two-step move, the front index is set later, in onEnd, just before the second
            // leg.
            if (followingArea == null) {
                setFrontIndex(area.getFrontIndex());
            }
            // For example, previousArea 3 and nextArea 5 count as unchanged, while 2 and 5 count
            // as changed.
            boolean isAreaChanged = previousArea != nextArea;
            if (isAreaChanged && previousArea % 2 != 0 && nextArea % 2 != 0) {
                isAreaChanged = false;
            }
            LinearLayout colorLayout = colorGuideLayout;
            // A fully transparent color row also suppresses the tool animation, but forceAnimate
            // overrides both checks.
            boolean shouldAnimate = (colorLayout == null || colorLayout.getAlpha() != 0.0F) && isAreaChanged;
            animate(area.getClipBounds(), area.getRadius(), toolAnimator != null ? new DeformationLayout.AnimationCallback() {
                @Override
                public void onEnd() {
                    // Hides the open pen frame once the first leg ends; the second leg runs with
                    // no callback and no tool animator.
                    DeformationLayoutEx.this.setOpenPenViewVisibility(false);
                    AnchorPoints next = followingArea;
                    if (next != null) {
                        DeformationLayoutEx.this.setFrontIndex(next.getFrontIndex());
                        DeformationLayoutEx.this.animate(followingArea.getClipBounds(), followingArea.getRadius(), null, null);
                    }
                }

                @Override
                public void onProgress(float fraction, Rect rect, float radius) {}

                @Override
                public void onStart() {}
            } : null, forceAnimate || shouldAnimate ? toolAnimator : null);
        }
    }

    /**
     * Finds the group's color button row; a missing group or row makes this a no-op.
     */
    private void setToolColorEnable(ToolLayout layout, boolean isEnable) {
        if (layout == null) {
            return;
        }
        GuideLinearLayout colorLayout = (GuideLinearLayout) layout.findViewById(com.huawei.notepad.R.id.ll_color_all_button);
        if (colorLayout != null) {
            colorLayout.setColorEnable(isEnable);
        }
    }

    /**
     * Same lookup as setToolColorEnable, forwarding the selected color.
     */
    private void setToolColorSelect(ToolLayout layout, int color) {
        if (layout == null) {
            return;
        }
        GuideLinearLayout colorLayout = (GuideLinearLayout) layout.findViewById(com.huawei.notepad.R.id.ll_color_all_button);
        if (colorLayout != null) {
            colorLayout.setPaintColorSelect(color);
        }
    }

    private void setToolViewVisibility(ToolLayout layout, int toolIndex, boolean isVisible) {
        if (layout != null) {
            View view = layout.getToolViewByType(toolIndex);
            if (view != null) {
                // INVISIBLE keeps the tool's layout space, so the group does not reflow while the
                // view is hidden.
                view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Runs when a fling animation ends or is cancelled, and records where the box landed.
     */
    private void finishDrag(AnchorPoints area) {
        isPendingMove = false;
        isDragging = false;
        if (getAreas() == null) {
            return;
        }
        // The area is located by value; an area not in the array leaves currentArea and dockedArea
        // unchanged.
        int indexOfValue = getAreas().indexOfValue(area);
        if (indexOfValue >= 0 && indexOfValue < getAreas().size()) {
            int keyAt = getAreas().keyAt(indexOfValue);
            // Keys 8 to 14 fold onto 0 to 6 by subtracting 8, and odd keys leave dockedArea as it
            // was. For example, landing on key 10 gives dockedArea 2 and currentArea 10.
            switch (keyAt) {
                case 0:
                case 8:
                    dockedArea = 0;
                    break;
                case 2:
                case 10:
                    dockedArea = 2;
                    break;
                case 4:
                case 12:
                    dockedArea = 4;
                    break;
                case 6:
                case 14:
                    dockedArea = 6;
                    break;
                default:
                    break;
            }
            currentArea = keyAt;
        }
    }

    private SparseArray<AnchorPoints> getAreas() {
        // May return null before the controller has built handles; each caller in this class
        // checks for null.
        return areaController.getHandles();
    }

    /**
     * Called when a fling animation starts. With viaDockedArea, the box first moves to the docked
     * area and then chains to the target. Otherwise an open area brings its front forward and
     * unfolds the tools using the same steps as openToolGroup, but only if the left group is
     * small. Any other area gets a single-step moveToArea.
     */
    static void onFlingStart(DeformationLayoutEx layout, boolean viaDockedArea, AnchorPoints area, boolean forceAnimate) {
        if (layout.getAreas() != null && area != null) {
            if (viaDockedArea) {
                layout.moveToArea(layout.getAreas().get(layout.dockedArea), area, forceAnimate);
            } else {
                layout.isOpen = area.isOpenArea();
                if (area.isOpenArea()) {
                    layout.setFrontIndex(area.getFrontIndex());
                    layout.animateToFront();
                    OnDeformationListener listener = layout.deformationListener;
                    int toolIndex;
                    if (listener != null) {
                        toolIndex = listener.getSelectedToolIndex();
                    } else {
                        toolIndex = 0;
                    }
                    ToolLayout leftTool = layout.leftToolLayout;
                    if (leftTool != null && leftTool.getIsSmall()) {
                        if (layout.isNarrowScreen) {
                            layout.setClipRadius(0);
                        }
                        layout.startOpenAnimator(layout.leftToolLayout, toolIndex);
                        layout.startOpenAnimator(layout.rightToolLayout, toolIndex);
                        layout.startOpenAnimator(layout.bottomToolLayout, toolIndex);
                        layout.setOpenPenViewVisibility(true);
                    }
                } else {
                    layout.moveToArea(area, null, forceAnimate);
                }
            }
        }
    }

    /**
     * Clears the selection in the group's color button row; a missing group or row is a no-op.
     */
    private void setColorButtonUnselected(ToolLayout layout) {
        if (layout == null) {
            return;
        }
        GuideLinearLayout colorLayout = (GuideLinearLayout) layout.findViewById(com.huawei.notepad.R.id.ll_color_all_button);
        if (colorLayout != null) {
            colorLayout.clearColorSelected();
        }
    }

    /**
     * Hiding builds a frame image of the selected tool and passes it to setFrame; showing clears
     * the frame. Either way, the tool view in every group then gets the matching visibility.
     */
    private void setOpenPenViewVisibility(boolean isVisible) {
        OnDeformationListener listener = this.deformationListener;
        int toolIndex;
        if (listener != null) {
            toolIndex = listener.getSelectedToolIndex();
        } else {
            toolIndex = 0;
        }
        LayerDrawable drawable = null;
        if (!isVisible) {
            int frontIndex = getFrontIndex();
            View view;
            // Front index 0 picks the left group, 1 the right group, and any other value the
            // bottom group.
            if (frontIndex == 0) {
                view = leftToolLayout.getToolViewByType(toolIndex);
            } else if (frontIndex == 1) {
                view = rightToolLayout.getToolViewByType(toolIndex);
            } else {
                view = this.bottomToolLayout.getToolViewByType(toolIndex);
            }
            if (view == null) {
                // If the front group has no view for the tool, the method returns before changing
                // any visibility.
                return;
            }
            // The frame is sized from this view, shorter side first: a 48 by 120 view gives
            // setFrame(drawable, 48, 120).
            int width = view.getWidth();
            int height = view.getHeight();
            ToolLayout bottomTool = this.bottomToolLayout;
            if (bottomTool != null) {
                ImageView toolView = bottomTool.getToolViewByType(toolIndex);
                // The image is always copied from the bottom group's tool view, whichever group is
                // in front, as new instances built from the view's constant states.
                int inset = AppUtils.dpToPx(getContext(), 28.0F);
                Drawable.ConstantState backgroundState = toolView.getBackground().getConstantState();
                // requireNonNull throws NullPointerException when the background has no constant
                // state.
                Objects.requireNonNull(backgroundState);
                Drawable background = backgroundState.newDrawable();
                Drawable foreground = toolView.getDrawable();
                if (foreground == null) {
                    drawable = new LayerDrawable(new Drawable[]{background});
                    // A top inset of +28dp with a bottom inset of -28dp shifts each layer down by
                    // 28dp while keeping its height.
                    drawable.setLayerInset(0, 0, inset, 0, -inset);
                } else {
                    Drawable.ConstantState foregroundState = foreground.getConstantState();
                    Objects.requireNonNull(foregroundState);
                    Drawable foregroundCopy = foregroundState.newDrawable();
                    drawable = new LayerDrawable(new Drawable[]{background, foregroundCopy});
                    int bottomInset = -inset;
                    drawable.setLayerInset(0, 0, inset, 0, bottomInset);
                    drawable.setLayerInset(1, 0, inset, 0, bottomInset);
                }
            }
            // The drawable stays null when the bottom group is missing, but the sizes still come
            // from the front group's view.
            setFrame(drawable, Math.min(width, height), Math.max(width, height));
        } else {
            setFrame(null, 0, 0);
        }
        setToolViewVisibility(leftToolLayout, toolIndex, isVisible);
        setToolViewVisibility(rightToolLayout, toolIndex, isVisible);
        setToolViewVisibility(this.bottomToolLayout, toolIndex, isVisible);
    }

    private void setViewPressed(View view) {
        if (view != null) {
            view.setPressed(false);
        }
    }

    public void onToolClick(View view) {
        // Only acts while in an odd area. It picks an even area from dockedArea, saves it, and
        // flings there from the box's center with the tool animation forced.
        if (currentArea % 2 != 0) {
            cancelAnimation();
            int left = getLeft();
            int centerX = getWidth() / 2 + left;
            int top = getTop();
            int centerY = getHeight() / 2 + top;
            // In area 3 with dockedArea 6 the target becomes 2; in area 1 with dockedArea 0 it
            // stays 0. Each odd area redirects two docked values and keeps the others.
            int area = currentArea;
            if (area == 1) {
                int docked = dockedArea;
                if (docked == 4) {
                    currentArea = 0;
                } else if (docked == 6) {
                    currentArea = 2;
                } else {
                    currentArea = docked;
                }
            } else if (area == 3) {
                int docked = dockedArea;
                if (docked == 0) {
                    currentArea = 4;
                } else if (docked == 6) {
                    currentArea = 2;
                } else {
                    currentArea = docked;
                }
            } else if (area == 7) {
                int docked = dockedArea;
                if (docked == 4) {
                    currentArea = 0;
                } else if (docked == 2) {
                    currentArea = 6;
                } else {
                    currentArea = docked;
                }
            } else {
                int docked = dockedArea;
                if (docked == 0) {
                    currentArea = 4;
                } else if (docked == 2) {
                    currentArea = 6;
                } else {
                    currentArea = docked;
                }
            }
            // Saved before the fling, so a later onFinishInflate restores this area even if the
            // animation never finishes.
            NotepadUtils.putInt(context, "lastToolArea", currentArea);
            // flingToArea reads the velocity tracker; below 2500 px/s it goes straight to the area
            // just chosen.
            flingToArea(centerX, centerY, false, true);
            clickCount++;
        }
    }

    public void updateAreas(int width, int height, boolean isResetPosition) {
        // Runs the controller steps in this order, ending with createHandles, which rebuilds the
        // map that getAreas returns; the container height passed in is that of the bottom guide
        // layout.
        areaController.setContainerSize(getWidth(), getHeight(), bottomGuideLayout.getHeight());
        areaController.computeRotatedRects();
        areaController.setViewSize(width, height);
        ToolLayout leftTool = this.leftToolLayout;
        boolean isNarrow = leftTool != null && leftTool.getIsNarrowScreen();
        areaController.computeHandleOffsets(isNarrow);
        areaController.computeZones();
        areaController.createHandles();
        // With isResetPosition, the view is offset by the difference to the current area's anchor,
        // or to the saved offset while isPendingMove is set; an anchor left of 100 with getLeft 80
        // shifts it by +20.
        if (isResetPosition && getAreas() != null) {
            AnchorPoints area = getAreas().get(currentArea);
            if (area != null) {
                int left = area.getLeft();
                int top = area.getTop();
                if (isPendingMove) {
                    left = offSetLeft;
                    top = offSetTop;
                }
                offsetLeftAndRight(left - getLeft());
                offsetTopAndBottom(top - getTop());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // A down event outside the clip bounds is refused, so that gesture is not delivered here
        // and the clipped-away part does not take touches; later events of an accepted gesture are
        // not checked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!getClipBounds().contains(x, y)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public ToolLayout getBottomToolGroup() {
        return bottomToolLayout;
    }

    @Override
    public Rect getClipBounds() {
        Rect clipBounds = super.getClipBounds();
        // Never null: the whole view rectangle stands in when no clip is set, which keeps the hit
        // test in dispatchTouchEvent valid.
        return clipBounds == null ? new Rect(0, 0, getWidth(), getHeight()) : clipBounds;
    }

    public int getCurrentArea() {
        return currentArea;
    }

    public boolean getIsAnimatorRunning() {
        Animator animator = currentAnimator;
        // Considers only the fling animator, not the clip animations started through animate.
        return animator != null && animator.isRunning();
    }

    public boolean getIsPendingMove() {
        return isPendingMove;
    }

    public ToolLayout getLeftToolGroup() {
        return leftToolLayout;
    }

    public int getOffSetLeft() {
        return offSetLeft;
    }

    public int getOffSetTop() {
        return offSetTop;
    }

    public View getPaletteView() {
        ToolLayout bottomTool = this.bottomToolLayout;
        // A small bottom group returns the tool view of the tool saved as "lastTool" (default 2);
        // otherwise the palette center color in the front view is returned, or null when there is
        // no front view.
        if (bottomTool != null && bottomTool.getIsSmall()) {
            int lastTool = NotepadUtils.getInt(getContext(), "lastTool", 2);
            return this.bottomToolLayout.getToolViewByType(lastTool);
        }
        if (getFrontView() == null) {
            return getFrontView();
        }
        return getFrontView().findViewById(com.huawei.notepad.R.id.menu_palette_center_color);
    }

    public ToolLayout getRightToolGroup() {
        return rightToolLayout;
    }

    /**
     * The view with this id in the left tool group, or null when there is none.
     */
    public View findLeftView(int id) {
        return leftToolLayout == null ? null : leftToolLayout.findViewById(id);
    }

    /**
     * The view with this id in the right tool group, or null when there is none.
     */
    public View findRightView(int id) {
        return rightToolLayout == null ? null : rightToolLayout.findViewById(id);
    }

    /**
     * The view with this id in the bottom tool group, or null when there is none.
     */
    public View findBottomView(int id) {
        return bottomToolLayout == null ? null : bottomToolLayout.findViewById(id);
    }

    /**
     * Gives the brush at this tool index the palette color in all three tool groups.
     */
    public void setBrushColor(int index, int color, boolean isTouch) {
        for (GuideLinearLayout guide : new GuideLinearLayout[]{leftGuideLayout, rightGuideLayout, bottomGuideLayout}) {
            if (guide != null) {
                guide.applyToolColor(getContext(), index, color, isTouch);
            }
        }
    }

    /**
     * Clears the selected color button in all three tool groups.
     */
    public void clearColorSelection() {
        setColorButtonUnselected(leftToolLayout);
        setColorButtonUnselected(rightToolLayout);
        setColorButtonUnselected(bottomToolLayout);
    }

    /**
     * Margin, in dp, kept around the tool box inside its parent (0 on the narrow tool bars).
     */
    public void setToolBarMargin(int marginDp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // Puts the same margin on all four sides, and only when the parent gives margin layout
            // params.
            int margin = AppUtils.dpToPx(getContext(), marginDp);
            ((ViewGroup.MarginLayoutParams) params).setMargins(margin, margin, margin, margin);
            setLayoutParams(params);
        }
    }

    /**
     * Whether the tool box is shown as the sketch screen's deformable tool box.
     */
    public void setNewDeformation(boolean isNewDeformation) {
        isAnimationEnabled = isNewDeformation;
    }

    /**
     * Marks the tool of this paint type as the selected one in all three tool groups.
     */
    public void updatePenType(int penType) {
        for (ToolLayout layout : new ToolLayout[]{leftToolLayout, rightToolLayout, bottomToolLayout}) {
            View toolView = layout == null ? null : layout.getToolViewByType(penType);
            if (toolView != null && toolView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) toolView.getParent();
                // Selection is exclusive among the tool's siblings: in a row of five tools, only
                // the matching one ends up selected.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    child.setSelected(child == toolView);
                }
            }
        }
    }

    /**
     * While true, a relayout keeps the position the tool box was last moved to (see updateAreas).
     */
    public void setLayoutChanged(boolean isChanged) {
        isPendingMove = isChanged;
    }

    /**
     * New parent size: the areas are computed again; isAtTop (the parent touches the top of the
     * screen) does not change them.
     */
    public void updateSize(int width, int height, boolean isAtTop, boolean isResetPosition) {
        updateAreas(width, height, isResetPosition);
    }

    /**
     * One step of the press animation, in all three groups: the pressed tool is raised by
     * pressedOffset and the tool that was open stays raised by openOffset, so one rises as the
     * other sinks back.
     */
    public void updatePressAnimation(int openId, int pressedId, float pressedOffset, float openOffset) {
        for (ToolLayout layout : new ToolLayout[]{leftToolLayout, rightToolLayout, bottomToolLayout}) {
            if (layout == null) {
                continue;
            }
            View openView = layout.findViewById(openId);
            if (openView != null) {
                openView.setTranslationY(-openOffset);
            }
            View pressedView = layout.findViewById(pressedId);
            if (pressedView != null) {
                pressedView.setTranslationY(-pressedOffset);
            }
        }
    }

    /**
     * Folds the three tool groups down to the selected tool.
     */
    public void closeToolGroup() {
        createToolAnimator(true).start();
    }

    /**
     * Unfolds the three tool groups around the selected tool.
     */
    public void openToolGroup() {
        OnDeformationListener listener = this.deformationListener;
        int toolIndex = listener != null ? listener.getSelectedToolIndex() : 0;
        if (isNarrowScreen) {
            setClipRadius(0);
        }
        startOpenAnimator(leftToolLayout, toolIndex);
        startOpenAnimator(rightToolLayout, toolIndex);
        startOpenAnimator(bottomToolLayout, toolIndex);
        setOpenPenViewVisibility(true);
    }

    /**
     * Whether the tool box stands in an area where its tools are open.
     */
    public boolean isExpanded() {
        return isOpen;
    }

    /**
     * Stops any animation and gives the velocity tracker back; flings do nothing afterwards.
     */
    public void release() {
        // Cancelling the fling animator also runs its onAnimationEnd, so a fling in progress still
        // records its target through finishDrag.
        cancelAnimation();
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        // The new left is recorded after every offset, including the ones made in updateAreas.
        super.offsetLeftAndRight(offset);
        offSetLeft = getLeft();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // Same bookkeeping as offsetLeftAndRight, for the top edge.
        super.offsetTopAndBottom(offset);
        offSetTop = getTop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Uses the narrow flag as it stands at inflation; a later setIsNarrowScreen does not
        // change this duration.
        setAnimDuration(isNarrowScreen ? 250L : 300L);
        this.leftToolLayout = (ToolLayout) findViewById(com.huawei.notepad.R.id.sub_left);
        this.rightToolLayout = (ToolLayout) findViewById(com.huawei.notepad.R.id.sub_right);
        this.bottomToolLayout = (ToolLayout) findViewById(com.huawei.notepad.R.id.sub_top_bottom);
        // findViewSafely is given group references that may be null, so a missing group leaves its
        // guide null, and the setters below check for that.
        leftGuideLayout = (GuideLinearLayout) ActivityUtils.findViewSafely(this.leftToolLayout, com.huawei.notepad.R.id.guide_container);
        rightGuideLayout = (GuideLinearLayout) ActivityUtils.findViewSafely(this.rightToolLayout, com.huawei.notepad.R.id.guide_container);
        bottomGuideLayout = (GuideLinearLayout) ActivityUtils.findViewSafely(this.bottomToolLayout, com.huawei.notepad.R.id.guide_container);
        colorGuideLayout = (GuideLinearLayout) ActivityUtils.findViewSafely(this.bottomToolLayout, com.huawei.notepad.R.id.ll_color_all_button);
        GuideLinearLayout leftGuide = leftGuideLayout;
        if (leftGuide != null) {
            leftGuide.setIsVertical(true);
        }
        GuideLinearLayout rightGuide = rightGuideLayout;
        if (rightGuide != null) {
            rightGuide.setIsVertical(true);
        }
        ToolLayout leftTool = this.leftToolLayout;
        if (leftTool != null) {
            leftTool.setToolState(2);
        }
        ToolLayout rightTool = this.rightToolLayout;
        if (rightTool != null) {
            rightTool.setToolState(3);
        }
        ToolLayout bottomTool = this.bottomToolLayout;
        if (bottomTool != null) {
            bottomTool.setToolState(1);
        }
        // Restores the last saved area, falling back to 6.
        currentArea = NotepadUtils.getInt(context, "lastToolArea", 6);
        ToolLayout narrowCheckTool = this.bottomToolLayout;
        if (narrowCheckTool != null && narrowCheckTool.getIsNarrowScreen()) {
            // On a narrow bottom group, the area is mapped through getHandleDirection and written
            // back, so the next start reads the mapped value.
            int area = currentArea = areaController.getHandleDirection(currentArea, 0);
            NotepadUtils.putInt(context, "lastToolArea", area);
        }
        // Flings do nothing before this point because the tracker is only obtained here.
        velocityTracker = VelocityTracker.obtain();
        addOnLayoutChangeListener(new ParentLayoutListener(this));
        setTouchDownListener(new com.huawei.android.notepad.handwriting.TouchDownListener(this));
        setOnTouchListener(this);
        // A click on the box itself goes to onToolClick; onTouch returns false, so the touch
        // listener never blocks that click.
        setOnClickListener(this::onToolClick);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        ToolLayout bottomTool = this.bottomToolLayout;
        // On a narrow screen with the bottom group expanded and interception off, children keep
        // the touches; otherwise the base class decides.
        if (bottomTool != null && bottomTool.getIsNarrowScreen() && !this.bottomToolLayout.getIsSmall() && !isInterceptEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public void setClipBounds(Rect rect) {
        // A fresh ClipOutlineProvider is installed and outline clipping is turned back on each
        // time the bounds change, so the outline follows the new clip.
        super.setClipBounds(rect);
        setOutlineProvider(new ClipOutlineProvider(this));
        setClipToOutline(true);
    }

    public void setColorButtonState(int color) {
        setToolColorSelect(leftToolLayout, color);
        setToolColorSelect(rightToolLayout, color);
        setToolColorSelect(bottomToolLayout, color);
    }

    public void setColorEnable(boolean isEnable) {
        setToolColorEnable(leftToolLayout, isEnable);
        setToolColorEnable(rightToolLayout, isEnable);
        setToolColorEnable(this.bottomToolLayout, isEnable);
    }

    public void setDeformationLayoutExListener(OnDeformationListener onDeformationListener) {
        this.deformationListener = onDeformationListener;
    }

    public void setIsNarrowScreen(boolean isNarrow) {
        isNarrowScreen = isNarrow;
        ToolLayout leftTool = this.leftToolLayout;
        // Groups are updated only when all three are bound; before inflation, only the flag is
        // stored.
        if (leftTool != null && rightToolLayout != null && this.bottomToolLayout != null) {
            leftTool.setIsNarrowScreen(isNarrow);
            rightToolLayout.setIsNarrowScreen(isNarrowScreen);
            this.bottomToolLayout.setIsNarrowScreen(isNarrowScreen);
        }
    }

    public void setPaintColorSelect(int color) {
        // Targets the guide containers, whereas setColorButtonState targets each group's color
        // button row.
        leftGuideLayout.setPaintColorSelect(color);
        rightGuideLayout.setPaintColorSelect(color);
        bottomGuideLayout.setPaintColorSelect(color);
    }

    public void setPlatteBgSelected(boolean isSelected) {
        leftToolLayout.findViewById(com.huawei.notepad.R.id.iv_palette_colors_bg).setSelected(isSelected);
        rightToolLayout.findViewById(com.huawei.notepad.R.id.iv_palette_colors_bg).setSelected(isSelected);
        this.bottomToolLayout.findViewById(com.huawei.notepad.R.id.iv_palette_colors_bg).setSelected(isSelected);
    }

    public void setPlatteSelected(boolean isSelected) {
        leftToolLayout.findViewById(com.huawei.notepad.R.id.rl_menu_palette).setSelected(isSelected);
        rightToolLayout.findViewById(com.huawei.notepad.R.id.rl_menu_palette).setSelected(isSelected);
        this.bottomToolLayout.findViewById(com.huawei.notepad.R.id.rl_menu_palette).setSelected(isSelected);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setToolContainerColorEnable(boolean isEnable) {
        leftGuideLayout.setColorEnable(isEnable);
        rightGuideLayout.setColorEnable(isEnable);
        bottomGuideLayout.setColorEnable(isEnable);
    }

    public DeformationLayoutEx(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The controller is initialised with the context before anything reads the areas.
        DeformationDragParams params = areaController = new DeformationDragParams();
        // Starts in area 6, docked at 6 and open; onFinishInflate may replace currentArea.
        currentArea = 6;
        dockedArea = 6;
        isOpen = true;
        translateX = 0.0F;
        translateY = 0.0F;
        dragAnimationHelper = new SpringAnimatorFactory();
        isNarrowScreen = false;
        previousArea = 6;
        nextArea = 6;
        isAnimationEnabled = false;
        params.init(context);
        this.context = context;
        // The ViewEx shadow methods are found by reflection; if a method is absent or fails, an
        // error is logged and construction goes on.
        Class<ViewEx> viewExClass = ViewEx.class;
        try {
            Method method = viewExClass.getMethod("setShadowClip", View.class, boolean.class);
            if (method != null) {
                method.invoke(null, this, Boolean.TRUE);
            }
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error(TAG, "ViewEx not support setShadowClip method");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error(TAG, "ViewEx use method of setShadowClip is illegal access");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error(TAG, "ViewEx use method of setShadowClip invocation exception");
        }
        try {
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = View.class;
            Class<Integer> intClass = int.class;
            parameterTypes[1] = intClass;
            parameterTypes[2] = intClass;
            parameterTypes[3] = intClass;
            Method method = viewExClass.getMethod("setShadowStyle", parameterTypes);
            if (method != null) {
                method.invoke(null, this, 2, -1, 1);
            }
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error(TAG, "ViewEx not support setShadowStyle method");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error(TAG, "ViewEx use method of setShadowStyle is illegal access");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error(TAG, "ViewEx use method of setShadowStyle invocation exception");
        }
        // Outline clipping is set up at construction, so the rounded clip applies even before
        // setClipBounds is first called.
        setOutlineProvider(new ClipOutlineProvider(this));
        setClipToOutline(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets events continue to onTouchEvent and the click listener.
        return false;
    }

    /**
     * Supplies the selected tool index used by every group animation and by the tool visibility
     * changes.
     */
    public interface OnDeformationListener {
        int getSelectedToolIndex();
    }
}
