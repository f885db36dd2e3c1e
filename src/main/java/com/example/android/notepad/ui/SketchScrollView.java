package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.huawei.android.notepad.richedit.toolbar.GraffitiToolBarView;

/**
 * The scrolling page of the sketch screen. It knows the sketch's graffiti tool bar, so that a
 * lasso pick on the page can close the bar's open menus.
 */
public class SketchScrollView extends ScrollView {
    /**
     * Null until initContext; getEditorContext falls back to the view's own context.
     */
    private Context editorContext;

    private GraffitiToolBarView graffitiToolBar;

    public SketchScrollView(Context context) {
        super(context);
    }

    public SketchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The sketch page is always drawn on: one finger or pen draws on the drawing layer instead of
     * scrolling the page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A single pointer is never intercepted, so it reaches the drawing layer; two or more
        // pointers fall through to the normal scroll handling.
        if (ev != null && ev.getPointerCount() == 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Keeps the sketch screen's context, which may differ from the view's themed context.
     */
    public void initContext(Context context) {
        this.editorContext = context;
    }

    public Context getEditorContext() {
        return editorContext == null ? getContext() : editorContext;
    }

    public void bindGraffitiToolBar(GraffitiToolBarView toolBar) {
        this.graffitiToolBar = toolBar;
    }

    /**
     * Closes the tool bar's pop-up menus and dialogs after the page switched to the lasso.
     */
    public void onRefresh() {
        if (graffitiToolBar != null) {
            // Nothing happens until a tool bar has been bound.
            graffitiToolBar.dismissDialogs();
        }
    }
}
