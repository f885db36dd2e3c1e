/*
 * Places a checkbox beside a note text view and keeps the checkbox vertically centred on the
 * text's first line. Both children are looked up by id lazily. Each layout pass recomputes the
 * checkbox top margin and writes it back only when it changes.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.huawei.notepad.R;

/**
 * The Layout of Bullet, which contains a CheckBox and a EditText
 *
 */
public class BulletLayout extends RelativeLayout {
    private CheckBox checkBox;

    private NoteTextView noteTextView;

    public BulletLayout(Context context) {
        this(context, null);
    }

    public BulletLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulletLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /**
     * Each lookup runs only while its field is still null; the children may not exist yet at
     * construction, so onLayout calls this again.
     */
    private void bindViews() {
        if (checkBox == null) {
            checkBox = (CheckBox) findViewById(R.id.bullet_checkbox);
        }

        if (noteTextView == null) {
            noteTextView = (NoteTextView) findViewById(R.id.bullet_textview);
        }
    }

    /**
     * Returns NoteTextView.
     *
     * @return noteTextView
     */
    public NoteTextView getTextView() {
        return noteTextView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bindViews();
        if (checkBox == null || noteTextView == null
                || !(checkBox.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams checkboxLayoutParams =
                (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        int newTopMarginOfCheckbox;
        // At minimum height the text view is treated as a single line: a min height of 48 and a
        // checkbox height of 24 give a margin of 12.
        if (noteTextView.getMinHeight() == noteTextView.getHeight()) {
            newTopMarginOfCheckbox =
                    (noteTextView.getMinHeight() - checkboxLayoutParams.height) / 2;
        } else {
            Rect rect = new Rect();
            int firstLineBaseline = noteTextView.getLineBounds(0, rect);
            int extra = 0;
            if (noteTextView.getLayout() != null && noteTextView.getLayout().getPaint() != null) {
                int paintDescent = noteTextView.getLayout().getPaint().getFontMetricsInt().bottom;
                // extra is the space the first line's bounds add below the font's bottom metric,
                // and it is removed so centring follows the glyphs rather than the whole line box.
                extra = rect.bottom - (firstLineBaseline + paintDescent);
            }
            // Example: bounds 60 high, extra 6, checkbox width 24 and top padding 8 give (60 - 6 -
            // 24) / 2 + 8 = 23.
            newTopMarginOfCheckbox =
                    (rect.height() - extra - checkboxLayoutParams.width) / 2
                            + noteTextView.getPaddingTop();
        }
        // setLayoutParams requests another layout, so an equal margin is skipped to stop layout
        // passes from repeating.
        if (checkboxLayoutParams.topMargin == newTopMarginOfCheckbox) {
            return;
        } else {
            checkboxLayoutParams.topMargin = newTopMarginOfCheckbox;
            checkBox.setLayoutParams(checkboxLayoutParams);
        }
    }
}
