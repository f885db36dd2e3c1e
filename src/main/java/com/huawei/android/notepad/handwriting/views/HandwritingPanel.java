/*
 * Contract for a handwriting panel that covers clearing and undo/redo, paint type, color and
 * stroke, text search and editing, paging and scrolling, and saving and releasing resources.
 * Collaborators come in through setters for the paint-draw listener, the undo/redo task manager,
 * the content view, the background-page listener and the graffiti presenter. The on-prefixed hooks
 * do nothing by default. The defaulted getters return 0, false or null, so only panels that need
 * real values override them.
 */
package com.huawei.android.notepad.handwriting.views;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.example.android.notepad.handwriting.StrokeRecord;
import com.example.android.notepad.handwriting.pointmap.GraffitiPresenter;
import com.example.android.notepad.ui.NotePadRecyclerLayout;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.huawei.android.notepad.handwriting.listener.BackgroundPageListener;
import com.huawei.android.notepad.handwriting.listener.OnPaintDrawListener;

import java.util.LinkedList;

public interface HandwritingPanel {
    void clearAll();

    void clearDrawState();

    default void flushPending() {}

    String formatText(CharSequence charSequence);

    boolean canPaste(String text);

    boolean isLoaded();

    default int getDrawBeginIndex() {
        return 0;
    }

    /**
     * Returns null unless overridden, and the matching setter ignores its argument by default, so
     * a presenter set on such a panel is not kept.
     */
    default GraffitiPresenter getGraffitiPresentor() {
        return null;
    }

    Rect getGrafficBeforeScaleRange();

    Bitmap getGrafficBitmap();

    Rect getGrafficRange();

    Bitmap getBitmap();

    int getMaxGraffitHeight();

    int getPageWidth();

    int getPageHeight();

    Paint getPaint();

    float getPaintStroke();

    int getPaintType();

    /**
     * Null by default, not an empty list, so callers must check for null before iterating.
     */
    default LinkedList<StrokeRecord> getRedoList() {
        return null;
    }

    /**
     * 0 by default; onFocusChanged receives an up time, but its default body does nothing with it.
     */
    default long getUpTime() {
        return 0L;
    }

    boolean hasContent();

    boolean containsText(String text);

    default boolean getIsFirstLoad() {
        return false;
    }

    int indexOfText(String text, int fromIndex);

    void insertText(String text, int index);

    void replaceText(String text, int index);

    boolean isChanged();

    boolean isEmpty();

    default void onDrawStart() {}

    default void onFocusChanged(long upTime) {}

    default void onLayoutChanged() {}

    default void onPageChanged() {}

    default void onTextAdded(String text, int index) {}

    default void onTouchEnd() {}

    default void onViewAttached() {}

    default void onViewDetached() {}

    void redo();

    void releaseResources();

    void saveHandwriting();

    void scrollToPage(int pageNum, boolean isBottom);

    void scrollToPosition(int pageNum, int yPosition, boolean animate);

    /**
     * 0 by default, whatever the actual scroll position is.
     */
    default int getVisibleScrollY() {
        return 0;
    }

    void setBackGroundPageBottom(BackgroundPageListener backgroundPageListener);

    void setContentView(NotePadRecyclerLayout contentView);

    void setDrawBitmapParams(long[] energy);

    void setEditMode(boolean isEditMode);

    /**
     * Eraser size and erase stroke are dropped by default; only panels that override these setters
     * keep the values.
     */
    default void setEraserSize(int size) {}

    default void setEraseStroke(int stroke) {}

    default void setGraffitiPresentor(GraffitiPresenter graffitiPresentor) {}

    void setIsChanged(boolean isChanged);

    void setMode(int mode);

    default void setNoteTitle(String title) {}

    void setOnPaintDraw(OnPaintDrawListener listener);

    void setPaint(int type);

    void setPaintColor(int color);

    void setPaintStroke(float stroke);

    default void setReadOnly(boolean readOnly) {}

    void setSupportFinger(boolean supportFinger);

    void setUndoRedoTaskManager(UndoRedoTaskManager manager);

    void undo();
}
