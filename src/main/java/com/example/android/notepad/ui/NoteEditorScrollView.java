/*
 * Puts the note editor's scrolling page together with the handwriting layer inside it. After
 * inflation, and again in bindContentView, it looks up the layer, the layer's page background and
 * the content container by id. It then passes the graffiti manager's calls (mode, load, save,
 * clear, change checks) on to that layer; each call does nothing, or returns a neutral value,
 * while no layer was found. Touch dispatch records whether a pointer is down and, in mode 3,
 * leaves single-pointer gestures to the children instead of scrolling. Page counts work from a
 * page height derived from the layer's width and the tile unit.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import app.log.HwNotePadLog;

import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.handwriting.views.HandWritingBackgroud;
import com.example.android.notepad.handwriting.pointmap.GraffitiPresenter;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;
import com.huawei.android.notepad.handwriting.views.HandWritingView;
import com.huawei.android.notepad.richedit.toolbar.GraffitiToolBarView;
import com.huawei.notepad.R;

/**
 * The scrolling page of the note editor. It holds the note's elements and, over them, the
 * handwriting layer, and it serves the graffiti manager as the host of that layer.
 */
public class NoteEditorScrollView extends ScrollView implements GraffitiManager.GraffitiHost {
    private static final String TAG = "NoteEditorScrollView";

    /**
     * Width of a page in the units the page height is given in (see NotepadUtils.getTileUnit).
     */
    private static final float PAGE_UNIT_WIDTH = 1000f;

    /**
     * Receives the pen state to restore after the drawing was cleared.
     */
    public interface PenStateCallback {
        void setPaintState(int paintType, int colorIndex, boolean isEraser);
    }

    /**
     * The handwriting tool tabs, which follow the pen in use.
     */
    public interface ToolTabCallback {
        void setTabEnable(boolean enable, int paintType);
    }

    /**
     * Set only when the view with id editor_view is a HandWritingLayout, and otherwise stays null.
     * That is why every method that forwards to the layer checks it first.
     */
    HandWritingLayout<?> graffitiLayout;

    /**
     * The view with id frame_layout or, failing that, this scroll view's first child. It is only
     * ever replaced by a non-null view, so a later lookup that finds nothing keeps the earlier
     * container.
     */
    View allContainer;

    Context editorContext;

    /**
     * Only stored here; the graffiti manager sets it through setIsGraffitiState.
     */
    boolean graffitiState;

    boolean guideShown;

    NoteManager.Listener cursorListener;

    PenStateCallback penCallback;

    ToolTabCallback toolLayout;

    /**
     * Only tested for null in refreshGraffitiState, which logs when it is missing.
     */
    private NoteManager.EventCallback toolBarListener;

    private GraffitiToolBarView graffitiTool;

    /**
     * Goes true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL, as seen by
     * dispatchTouchEvent before any child handles the event.
     */
    private boolean isTouching;

    /**
     * The last mode given to setMode, starting at 0. It is kept here so that onInterceptTouchEvent
     * can read it even when no layer exists.
     */
    private int graffitiMode;

    public NoteEditorScrollView(Context context) {
        super(context);
        editorContext = context;
    }

    public NoteEditorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editorContext = context;
    }

    public NoteEditorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editorContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so the ids resolve among this view's own children. bindContentView
        // repeats the lookup under the note's content view.
        findContentViews(this);
    }

    /**
     * A later call with another root replaces graffitiLayout only when a HandWritingLayout is
     * found under that root; otherwise the earlier layer stays.
     */
    private void findContentViews(View root) {
        View graffiti = root.findViewById(R.id.editor_view);
        if (graffiti instanceof HandWritingLayout) {
            graffitiLayout = (HandWritingLayout<?>) graffiti;
            // As on the sketch page, the layer sizes the page background along with its pages.
            View background = root.findViewById(R.id.hw_background);
            if (background instanceof HandWritingBackgroud) {
                graffitiLayout.setBackGroundPageBottom((HandWritingBackgroud) background);
                // As on the sketch page, the ruled lines show where they were last chosen.
                if (graffitiLayout.indexOfText("showLine", -1) == 1) {
                    background.setVisibility(View.VISIBLE);
                }
            }
        }
        View container = root.findViewById(R.id.frame_layout);
        // The fallback is the first child of this scroll view, not of root. A ScrollView holds at
        // most one direct child.
        if (container == null && getChildCount() > 0) {
            container = getChildAt(0);
        }
        if (container != null) {
            allContainer = container;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            int action = ev.getActionMasked();
            // Only the masked action is compared, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // leave the flag alone. It clears only when the whole gesture ends.
            if (action == MotionEvent.ACTION_DOWN) {
                isTouching = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isTouching = false;
            }
        }
        // The flag is updated before dispatch, so a child handling the down event already sees
        // isTouching as true.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * While drawing (mode 3), one finger or pen draws on the handwriting layer instead of scrolling the page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the child, the layer. With a second pointer,
        // ScrollView's own intercept logic decides as usual.
        if (graffitiMode == 3 && ev != null && ev.getPointerCount() == 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Tells whether a finger or pen is down on the page, so that automatic scrolling leaves it be.
     */
    public boolean getIsTouching() {
        return isTouching;
    }

    public HandWritingLayout<?> getGraffitiView() {
        return graffitiLayout;
    }

    public void setEditorContext(Context context) {
        editorContext = context;
    }

    public void setPenCallback(PenStateCallback callback) {
        penCallback = callback;
    }

    public void setToolLayout(ToolTabCallback tabs) {
        toolLayout = tabs;
    }

    /**
     * Binds the handwriting tool bar whose menus this page closes.
     */
    public void setGraffitiTool(GraffitiToolBarView toolBar) {
        graffitiTool = toolBar;
    }

    /**
     * Once the new tool bar is laid out, the guide is off and the tool tab follows the pen.
     */
    public void initGraffitiTool() {
        ViewTreeObserver observer = getViewTreeObserver();
        // Adding a listener to a dead ViewTreeObserver throws IllegalStateException, so the setup
        // is skipped in that case.
        if (observer != null && observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new LayoutSettledListener(this, observer));
        }
    }

    /**
     * Shows or hides the ruled lines behind the drawing, as the tool bar's Lines button asks, and keeps the
     * choice ("showLine": 1 shown, 0 hidden) as the sketch page does.
     */
    public void setShowLine(boolean isShow) {
        // The background is looked up again on each call. When it is absent, only the stored
        // choice changes.
        View background = findViewById(R.id.hw_background);
        if (background != null) {
            background.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (graffitiLayout != null) {
            // This 1 or 0 is the value findContentViews compares with 1 when it next finds the
            // layer. It is written even when no background view exists.
            graffitiLayout.replaceText("showLine", isShow ? 1 : 0);
        }
    }

    /**
     * Closes the tool bar's open menus and dialogs, e.g. after the lasso was picked on the page.
     */
    public void hideToolBarOptions() {
        if (graffitiTool != null) {
            graffitiTool.dismissDialogs();
        }
    }

    /**
     * Redraws the handwriting layer; with resetPen the pen in use is applied again.
     */
    public void refreshPaint(boolean resetPen) {
        if (graffitiLayout == null) {
            return;
        }
        if (resetPen) {
            // Setting the layer's own current paint type applies the same pen again without
            // changing it.
            graffitiLayout.setPaint(graffitiLayout.getPaintType());
        }
        // The redraw happens whether or not the pen was applied again.
        graffitiLayout.invalidate();
    }

    // ------------------------------------------------------------------ GraffitiHost

    @Override
    public Bitmap getGraffitiViewBitmap() {
        return graffitiLayout == null ? null : graffitiLayout.getBitmap();
    }

    @Override
    public boolean getGraffitiViewEmpty() {
        // With no layer the page counts as empty.
        return graffitiLayout == null || graffitiLayout.isEmpty();
    }

    @Override
    public boolean getGraffitiViewLoaded() {
        // isLoaded reports whether the layer has finished loading its drawing.
        return graffitiLayout == null || graffitiLayout.isLoaded();
    }

    @Override
    public void setUpdateCursor(NoteManager.Listener updateCursor) {
        cursorListener = updateCursor;
    }

    @Override
    public void setMode(int mode) {
        // The mode is stored before it is forwarded, so touch interception follows it even while
        // no layer exists.
        graffitiMode = mode;
        if (graffitiLayout != null) {
            graffitiLayout.setMode(mode);
        }
    }

    @Override
    public void setVisibleToolBarListener(NoteManager.EventCallback listener) {
        toolBarListener = listener;
    }

    @Override
    public void setIsGraffitiState(boolean isGraffitiState) {
        graffitiState = isGraffitiState;
    }

    // ------------------------------------------------------------------ graffiti manager calls

    /**
     * Finds the page parts in the note's content view; startOffset is kept for loading.
     */
    public void bindContentView(NoteContentView contentView, int startOffset) {
        if (contentView != null) {
            findContentViews(contentView);
        }
        if (graffitiLayout != null && contentView != null) {
            // A new presenter is made on every call and linked both ways: the layer gets it as
            // presentor, and it gets the layer.
            GraffitiPresenter presenter = new GraffitiPresenter();
            graffitiLayout.setGraffitiPresentor(presenter);
            presenter.setLayout(graffitiLayout);
            View elements = contentView.findViewById(R.id.note_elements_container);
            // The elements container is handed over only when it is a NotePadRecyclerLayout;
            // otherwise the layer keeps whatever content view it had before.
            if (elements instanceof NotePadRecyclerLayout) {
                graffitiLayout.setContentView((NotePadRecyclerLayout) elements);
            }
        }
        // Here startOffset is only logged; loadGraffiti receives it again for the actual load.
        HwNotePadLog.info(TAG, "bindContentView startOffset: " + startOffset);
    }

    /**
     * Loads the drawing saved at path into the handwriting layer.
     */
    public void loadGraffiti(String path, int startOffset, boolean readonly) {
        if (graffitiLayout == null) {
            HwNotePadLog.warn(TAG, "loadGraffiti: no handwriting layer");
            return;
        }
        // Read-only is applied on every call, including when there is no drawing path.
        graffitiLayout.setReadOnly(readonly);
        // A null path and an empty path both take the no-drawing branch.
        if (path != null && !path.isEmpty()) {
            // insertText of a handwriting panel loads the drawing file.
            graffitiLayout.insertText(path, startOffset);
        } else {
            // A note without a drawing starts with an empty, loaded layer.
            graffitiLayout.onTextAdded(null, getHeight());
        }
    }

    public void requestGraffitiFocus() {
        if (graffitiLayout != null) {
            graffitiLayout.requestFocus();
        }
    }

    public void resetGraffitiView() {
        if (graffitiLayout != null) {
            graffitiLayout.onViewDetached();
        }
    }

    /**
     * Drops the stroke being drawn.
     */
    public void cancelGraffitiInput() {
        if (graffitiLayout != null) {
            graffitiLayout.clearDrawState();
        }
    }

    /**
     * Tells whether the drawing changed since it was loaded. A note that held no drawing counts
     * as changed only when something is drawn now.
     */
    public boolean hasGraffitiChanges(boolean hasSavedGraffiti) {
        // Example: on a note saved with a drawing, erasing everything still counts as a change. On
        // a note saved without one, drawing and then erasing everything returns false because the
        // layer is empty again.
        if (graffitiLayout == null || !graffitiLayout.isChanged()) {
            return false;
        }
        return hasSavedGraffiti || !graffitiLayout.isEmpty();
    }

    /**
     * Number of handwriting pages that cover the given content height; 0 before layout.
     */
    public int getGraffitiDiff(int contentHeight) {
        int pageHeight = getPagePixelHeight();
        if (pageHeight <= 0 || contentHeight <= 0) {
            return 0;
        }
        // This is ceiling division. With a page height of 1500, a content height of 3001 gives
        // (3001 + 1499) / 1500 = 3 pages, and 3000 gives 2.
        return (contentHeight + pageHeight - 1) / pageHeight;
    }

    /**
     * Height in pixels that the drawing takes.
     */
    public int getGraffitiHeight() {
        return graffitiLayout == null ? 0 : graffitiLayout.getMaxGraffitHeight();
    }

    /**
     * Number of page images the drawing is saved as; 0 when it is not laid out yet.
     */
    public int getGraffitiStrokeCount() {
        int pageHeight = getPagePixelHeight();
        if (graffitiLayout == null || pageHeight <= 0) {
            return 0;
        }
        int height = graffitiLayout.getMaxGraffitHeight();
        // The same ceiling as getGraffitiDiff, applied to the drawing's own height. Example: 4500
        // px on 1500 px pages gives exactly 3, and 4501 gives 4.
        return height <= 0 ? 0 : (height + pageHeight - 1) / pageHeight;
    }

    private int getPagePixelHeight() {
        if (graffitiLayout == null || graffitiLayout.getWidth() <= 0) {
            return 0;
        }
        // The page is PAGE_UNIT_WIDTH units wide and getTileUnit units tall, scaled to the layer's
        // pixel width. If getTileUnit returned 1400 and the layer were 1080 px wide, 1400 × 1080 /
        // 1000 = 1512. The cast drops any fraction.
        return (int) (NotepadUtils.getTileUnit() * graffitiLayout.getWidth() / PAGE_UNIT_WIDTH);
    }

    /**
     * Clears the whole drawing.
     */
    public void refreshGraffiti() {
        if (graffitiLayout != null) {
            // Clears the drawing and then redraws, so the empty layer shows at once.
            graffitiLayout.clearAll();
            graffitiLayout.invalidate();
        }
    }

    /**
     * Entering text editing: the handwriting tools close their menus.
     */
    public void hideGraffitiTools() {
        // Only the tool bar's menus and dialogs close; the layer and any stroke in progress are
        // not touched.
        hideToolBarOptions();
    }

    /**
     * Leaving text editing: a pending lasso selection is applied.
     */
    public void flushGraffiti() {
        if (graffitiLayout != null) {
            graffitiLayout.flushPending();
        }
    }

    /**
     * Leaving handwriting mode: the layer lets go of its drawing resources.
     */
    public void setGraffitiIdle() {
        if (graffitiLayout != null) {
            graffitiLayout.releaseResources();
        }
    }

    /**
     * Writes the stylus engine's own file of the drawing; false where there is no stylus engine.
     */
    public boolean loadGraffitiFile(String filePath) {
        // containsText of a handwriting panel saves the stylus engine's file.
        return graffitiLayout != null && graffitiLayout.containsText(filePath);
    }

    /**
     * Saves the drawing to filePath.
     */
    public boolean saveGraffitiFile(String filePath) {
        // canPaste of a handwriting panel saves the drawing file.
        return graffitiLayout != null && graffitiLayout.canPaste(filePath);
    }

    /**
     * Exports the drawing as an image named after the note; null when there is nothing to export.
     */
    public String convertToGraffiti(CharSequence name) {
        // Also null when no layer was found.
        return graffitiLayout == null ? null : graffitiLayout.formatText(name);
    }

    /**
     * The listener is dropped when there is no layer yet. It therefore has to be set after
     * inflation or bindContentView has found one.
     */
    public void setGraffitiViewLoadedListener(HandWritingView.LoadedCallback listener) {
        if (graffitiLayout != null) {
            graffitiLayout.setLoadedListener(listener);
        }
    }

    /**
     * Shows or hides the handwriting tool bar; hiding with clear drops the stroke being drawn.
     */
    public void refreshGraffitiState(boolean visible, boolean clear) {
        // The tool bar's visibility changes only if one was bound through setGraffitiTool.
        if (graffitiTool != null) {
            graffitiTool.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Showing never drops input, and hiding without clear keeps the stroke in progress.
        if (!visible && clear) {
            cancelGraffitiInput();
        }
        // The listener is only tested here, never called; a missing one is just logged at debug
        // level.
        if (toolBarListener == null) {
            HwNotePadLog.debug(TAG, "refreshGraffitiState without tool bar listener");
        }
    }

    // ------------------------------------------------------------------ touch forwarding

    /**
     * Tells whether a point at rawY on screen lies above the bottom of view.
     */
    public boolean isPointAboveView(View view, float rawY) {
        if (view == null) {
            // With no view, every point counts as above it.
            return true;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Compares in screen coordinates, with the bottom being the top on screen plus the height.
        // With a top of 200 and a height of 300, rawY 500 counts as above and 501 does not.
        return rawY <= location[1] + view.getHeight();
    }

    /**
     * The last visible text view under root, in layout order; null when there is none.
     */
    public View findLastTextView(View root) {
        // Views that are invisible or gone are skipped together with everything under them.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Any TextView subclass, such as EditText, matches as well.
        if (root instanceof TextView) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are searched from last to first and each is searched depth first, so the
            // first match found is the last visible TextView in child order.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findLastTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends the touch to the end of target, so that a tap below the text puts the cursor there.
     */
    static void dispatchFakeTouchEvent(NoteEditorScrollView scrollView, MotionEvent event, View target,
            Point touchPoint) {
        if (scrollView == null || event == null || target == null) {
            return;
        }
        MotionEvent fake = MotionEvent.obtain(event);
        // x is the touch x clamped to the target's last pixel column, or that column when there is
        // no touch point. Example: width 600 and touch x 720 give 599; a width of 0 gives -1,
        // which the max below raises to 0.
        float x = touchPoint == null ? target.getWidth() - 1 : Math.min(touchPoint.x, target.getWidth() - 1);
        // y is the last row above the bottom padding, with 0 as its floor. Example: height 400 and
        // bottom padding 24 give 375. The coordinates are in the target's own space because the
        // copy goes straight to target.
        fake.setLocation(Math.max(0f, x), Math.max(0, target.getHeight() - target.getPaddingBottom() - 1));
        target.dispatchTouchEvent(fake);
        // Only the copy is moved and recycled; the caller's event stays unchanged.
        fake.recycle();
    }

    /**
     * After a clear on a stylus device: the pen state is reset and the layer reports it is empty.
     */
    static void switchClearAll(NoteEditorScrollView scrollView) {
        // Static and package-visible, so it reads the fields of the given view directly. Without a
        // penCallback the layer is still reset, but no pen state is sent.
        if (scrollView == null || scrollView.graffitiLayout == null) {
            return;
        }
        scrollView.graffitiLayout.clearDrawState();
        scrollView.graffitiLayout.updateHasGraffiti();
        if (scrollView.penCallback != null) {
            scrollView.penCallback.setPaintState(1, 0, false);
        }
    }
}
