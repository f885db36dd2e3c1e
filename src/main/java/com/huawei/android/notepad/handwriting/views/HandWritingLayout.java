/*
 * A FrameLayout that holds one handwriting view and forwards nearly every HandwritingPanel call to
 * it. getViewType picks the kind once and caches it: HandWritingView when stylus paint is
 * available, otherwise HwGraffitiView. initView, guarded by the view field, builds it on the first
 * call. getView is synchronized and rebuilds the view if it is ever missing, so forwarded calls
 * always reach an instance. A few getters and setters skip the rebuild and fall back to an empty
 * Rect, null or a no-op. After undo and redo, a message posted to a handler on a background looper
 * recomputes emptiness and records, against noteUuid, whether the note has graffiti. destroy
 * clears that queue.
 */
package com.huawei.android.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;


import app.common.util2.CommonUtils;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.handwriting.StrokeRecord;
import com.example.android.notepad.handwriting.pointmap.GraffitiPresenter;
import com.example.android.notepad.handwriting.views.HwGraffitiView;
import com.example.android.notepad.ui.NotePadRecyclerLayout;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.handwriting.listener.BackgroundPageListener;
import com.huawei.android.notepad.handwriting.listener.OnPaintDrawListener;
import com.huawei.android.notepad.scandocument.util.ThreadUtil;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;

import java.util.LinkedList;

import app.log.HwNotePadLog;
public class HandWritingLayout<T extends HandwritingPanel> extends FrameLayout implements HandwritingPanel {
    /**
     * Key under which updateHasGraffiti records the graffiti state. It stays null until
     * setNoteUUID is called.
     */
    private String noteUuid;
    private StylusTouchListener stylusTouchListener;
    /**
     * NONE means the type has not been resolved yet. getViewType replaces it on first use and
     * never sets it back.
     */
    private ViewType viewType = ViewType.NONE;
    /**
     * The active panel, pointing at whichever of the two typed fields below was created. The
     * unused field stays null.
     */
    private T view = null;
    private HwGraffitiView graffitiView = null;
    private HandWritingView handWritingView = null;
    /**
     * Runs on the looper from ThreadUtil.getBackgroundLooper, so isEmpty, and with it the
     * synchronized getView, is evaluated off the thread that posted the message.
     */
    private Handler handler = new Handler(ThreadUtil.getBackgroundLooper()) {
        @Override // android.os.Handler
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only code handled. It is the one updateHasGraffiti sends.
            if (msg.what == 1) {
                boolean isEmpty = HandWritingLayout.this.isEmpty();
                HwNotePadLog.info("HandWritingLayout", CommonUtils.concatBoolean("updateIsHasGraffitiByView isEmpty: ", isEmpty));
                // Stores the inverse of isEmpty: true means the note now has graffiti.
                HwNotePadApplication.updateHasGraffiti(HandWritingLayout.this.noteUuid, !isEmpty);
            }
        }
    };

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void clearAll() {
        // Like most methods here, this forwards through getView, so a missing view is created
        // before the call rather than failing on null.
        getView().clearAll();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void clearDrawState() {
        getView().clearDrawState();
    }

    public HandWritingLayout(Context context) {
        // Constructors chain down to the three-argument one, and each calls initView. Only the
        // first call builds a view, because initView returns once view is set.
        this(context, null);
        initView();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public boolean isEmpty() {
        // Also called from the background handler, so the inner view's isEmpty may run off the UI
        // thread.
        return getView().isEmpty();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void onViewAttached() {
        getView().onViewAttached();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void onViewDetached() {
        getView().onViewDetached();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void onPageChanged() {
        getView().onPageChanged();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void scrollToPosition(int position, int speed, boolean isAnim) {
        getView().scrollToPosition(position, speed, isAnim);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void scrollToPage(int page, boolean isSmoothScroll) {
        getView().scrollToPage(page, isSmoothScroll);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public int getVisibleScrollY() {
        return getView().getVisibleScrollY();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void saveHandwriting() {
        getView().saveHandwriting();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void onLayoutChanged() {
        getView().onLayoutChanged();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void flushPending() {
        getView().flushPending();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public boolean containsText(String paragraph) {
        return getView().containsText(paragraph);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public String formatText(CharSequence content) {
        return getView().formatText(content);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public boolean hasContent() {
        return getView().hasContent();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public int indexOfText(String paragraph, int position) {
        return getView().indexOfText(paragraph, position);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public boolean isChanged() {
        return getView().isChanged();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setMode(int mode) {
        // Entering a mode or edit state makes this layout visible before the call reaches the
        // inner view.
        setVisibility(VISIBLE);
        getView().setMode(mode);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setEditMode(boolean isEditMode) {
        setVisibility(VISIBLE);
        getView().setEditMode(isEditMode);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public Bitmap getBitmap() {
        return getView().getBitmap();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public int getPaintType() {
        return getView().getPaintType();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public Paint getPaint() {
        return getView().getPaint();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public float getPaintStroke() {
        return getView().getPaintStroke();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public int getPageHeight() {
        return getView().getPageHeight();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public int getPageWidth() {
        return getView().getPageWidth();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public int getDrawBeginIndex() {
        return getView().getDrawBeginIndex();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public GraffitiPresenter getGraffitiPresentor() {
        return getView().getGraffitiPresentor();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public Rect getGrafficRange() {
        // Unlike getView, this does not rebuild a missing view; it returns an empty Rect.
        synchronized (this) {
            if (this.view != null) {
                return this.view.getGrafficRange();
            }
            return new Rect();
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public Rect getGrafficBeforeScaleRange() {
        synchronized (this) {
            if (this.view != null) {
                return this.view.getGrafficBeforeScaleRange();
            }
            return new Rect();
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public Bitmap getGrafficBitmap() {
        // Returns null instead of building a view when none exists.
        synchronized (this) {
            if (this.view != null) {
                return this.view.getGrafficBitmap();
            }
            return null;
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public int getMaxGraffitHeight() {
        return getView().getMaxGraffitHeight();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public LinkedList<StrokeRecord> getRedoList() {
        return getView().getRedoList();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public long getUpTime() {
        return getView().getUpTime();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void onDrawStart() {
        getView().onDrawStart();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void onFocusChanged(long upTime) {
        // A no-op when no view exists, again without rebuilding it.
        synchronized (this) {
            if (this.view != null) {
                this.view.onFocusChanged(upTime);
            }
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void onTouchEnd() {
        getView().onTouchEnd();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setDrawBitmapParams(long[] param) {
        // Hides this layout (GONE) before forwarding the bitmap parameters, the opposite of
        // setMode and setEditMode.
        setVisibility(GONE);
        getView().setDrawBitmapParams(param);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setEraseStroke(int stroke) {
        getView().setEraseStroke(stroke);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setEraserSize(int param) {
        getView().setEraserSize(param);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setGraffitiPresentor(GraffitiPresenter graffitiPresentor) {
        getView().setGraffitiPresentor(graffitiPresentor);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public boolean getIsFirstLoad() {
        return getView().getIsFirstLoad();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void onTextAdded(String text, int cursorPos) {
        getView().onTextAdded(text, cursorPos);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void releaseResources() {
        getView().releaseResources();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setPaint(int param) {
        getView().setPaint(param);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setPaintStroke(float stroke) {
        getView().setPaintStroke(stroke);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setPaintColor(int color) {
        getView().setPaintColor(color);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setBackGroundPageBottom(BackgroundPageListener backGroundPageBottom) {
        getView().setBackGroundPageBottom(backGroundPageBottom);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setContentView(NotePadRecyclerLayout recyclerView) {
        getView().setContentView(recyclerView);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setIsChanged(boolean isChange) {
        getView().setIsChanged(isChange);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setOnPaintDraw(OnPaintDrawListener onPaintDraw) {
        getView().setOnPaintDraw(onPaintDraw);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setReadOnly(boolean isReadOnly) {
        getView().setReadOnly(isReadOnly);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setSupportFinger(boolean isSupport) {
        getView().setSupportFinger(isSupport);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void setUndoRedoTaskManager(UndoRedoTaskManager undoRedoTaskManager) {
        getView().setUndoRedoTaskManager(undoRedoTaskManager);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void replaceText(String text, int cursorPos) {
        getView().replaceText(text, cursorPos);
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void insertText(String text, int cursorPos) {
        getView().insertText(text, cursorPos);
    }

    public HandWritingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public HandWritingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public boolean isLoaded() {
        return getView().isLoaded();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void redo() {
        getView().redo();
        // Redo may change whether strokes remain, so the stored graffiti flag is refreshed
        // afterwards.
        updateHasGraffiti();
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    private synchronized void initView() {
        // The choice made here is fixed, since getViewType caches it. HwViewV2 gives a
        // HandWritingView and anything else a HwGraffitiView. Both are added at full size (-1 is
        // MATCH_PARENT).
        if (this.view == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            if (getViewType() == ViewType.HwViewV2) {
                this.handWritingView = new HandWritingView(getContext(), null);
                addView(this.handWritingView, params);
                this.view = (T) this.handWritingView;
            } else {
                this.graffitiView = new HwGraffitiView(getContext(), null);
                addView(this.graffitiView, params);
                this.view = (T) this.graffitiView;
            }
        }
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        // Runs initView before the super call. After inflation this only creates a view if none
        // was built by a constructor.
        initView();
        super.onFinishInflate();
    }

    @Override // android.view.View
    public void invalidate() {
        // Redraws whichever inner view exists, then this layout itself.
        synchronized (this) {
            if (this.handWritingView != null) {
                this.handWritingView.invalidate();
            }
            if (this.graffitiView != null) {
                this.graffitiView.invalidate();
            }
        }
        super.invalidate();
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public void undo() {
        getView().undo();
        // Same refresh as redo, since undo can turn an empty note non-empty or the other way
        // round.
        updateHasGraffiti();
    }

    public synchronized void destroy() {
        // Drops every queued message, so no pending graffiti update runs after this. The inner
        // HandWritingView's own handler is cleared too.
        HwNotePadLog.warn("HandWritingLayout", "destroyHandler");
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.handWritingView != null) {
            this.handWritingView.destroyHandler();
        }
    }

    public enum ViewType {
        NONE,
        HwViewV1,
        HwViewV2
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public boolean canPaste(String text) {
        return getView().canPaste(text);
    }

    public void setStylusTouchListener(StylusTouchListener stylusTouchListener2) {
        this.stylusTouchListener = stylusTouchListener2;
    }

    public void setNoteUUID(String noteUUID) {
        this.noteUuid = noteUUID;
    }

    public void updateHasGraffiti() {
        // Only a HandWritingView inner view triggers the update. Removing any queued message first
        // means repeated calls leave a single one in the queue.
        if (getView() instanceof HandWritingView) {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(1);
        }
    }

    public void notifyEditor() {
        // The stored listener must be an EditorFragment, or the cast throws ClassCastException. A
        // null listener does nothing.
        if (this.stylusTouchListener != null) {
            ((EditorFragment) this.stylusTouchListener).enterDetailMode();
        }
    }

    public void setLoadedListener(HandWritingView.LoadedCallback loadedListener) {
        // The listener is dropped silently when the inner view is a HwGraffitiView.
        if (getView() instanceof HandWritingView) {
            ((HandWritingView) getView()).setLoadedListener(loadedListener);
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.HandwritingPanel
    public synchronized void setNoteTitle(String noteTitle) {
        // Applies the title only to an existing view, without creating one.
        if (this.view != null) {
            this.view.setNoteTitle(noteTitle);
        }
    }

    public String getNoteUUID() {
        return this.noteUuid;
    }

    public synchronized T getView() {
        // Logs an error and rebuilds, so callers get a non-null view whenever initView can create
        // one.
        if (this.view == null) {
            HwNotePadLog.error("HandWritingLayout", "view init fail and renew");
            initView();
        }
        return this.view;
    }

    public ViewType getViewType() {
        // Resolved once from NotesUtils.isStylusPaintAvailable. Later calls return the cached
        // value even if availability changes.
        if (this.viewType != ViewType.NONE) {
            return this.viewType;
        }
        if (NotesUtils.isStylusPaintAvailable()) {
            this.viewType = ViewType.HwViewV2;
        } else {
            this.viewType = ViewType.HwViewV1;
        }
        return this.viewType;
    }

    public synchronized boolean getTableSelectedStatus() {
        // Returns false when there is no HandWritingView or when HwEngineFactory reports that the
        // engine lacks the named function.
        if (this.handWritingView != null && HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "getTableSelectedStatus")) {
            return this.handWritingView.getTableSelectedStatus();
        }
        return false;
    }

    public synchronized boolean isPointInTable(float x, float y) {
        // Same guard as the table status check. Coordinates are passed through unchanged to
        // isInTableRect.
        if (this.handWritingView != null && HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "isInTableRect")) {
            return this.handWritingView.isInTableRect(x, y);
        }
        return false;
    }

    public synchronized void resetViewScale(boolean state) {
        // Silently skipped unless a HandWritingView exists and the engine reports resetScale as
        // available.
        if (this.handWritingView != null && HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "resetScale")) {
            this.handWritingView.resetScale(state);
        }
    }

    public synchronized void setScaleTouchEvent(MotionEvent event) {
        // Forwards the raw event only when the engine reports setScaleTouchEvent as available;
        // otherwise the event is ignored.
        if (this.handWritingView != null && HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "setScaleTouchEvent")) {
            this.handWritingView.setScaleTouchEvent(event);
        }
    }

    public synchronized void stopDrawing() {
        // Acts only for a HandWritingView inner view, calling its saveImage. It does nothing with
        // a HwGraffitiView.
        if (this.handWritingView != null) {
            this.handWritingView.saveImage();
        }
    }

    public synchronized void resumeDrawing() {
        // Acts only for a HandWritingView inner view, calling its shareImage.
        if (this.handWritingView != null) {
            this.handWritingView.shareImage();
        }
    }

    /**
     * Declares no methods. It only types the listener that notifyEditor casts to EditorFragment.
     */
    public interface StylusTouchListener {
    }
}
