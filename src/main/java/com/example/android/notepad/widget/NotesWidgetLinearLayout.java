package com.example.android.notepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.huawei.android.notepad.widget.TodosWidgetLinearLayout;

/**
 * Background layout of the notes widget: the same blurred-wallpaper drawing as the to-dos widget.
 */
@RemoteViews.RemoteView
public class NotesWidgetLinearLayout extends TodosWidgetLinearLayout {
    /**
     * These three constructors are the View constructors that layout inflation calls. The
     * RemoteView annotation lets a widget layout inflate this class.
     */
    public NotesWidgetLinearLayout(Context context) {
        super(context);
    }

    public NotesWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotesWidgetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
