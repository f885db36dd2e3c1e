/*
 * Editing pane for a scanned page's text. showOcrText fills the EditText for a page, makes it
 * focusable and focused, and posts a task that clears a window flag on the host activity.
 * commitText hides the keyboard, removes focusability and passes the edited text to the host as
 * the page's new name, then calls deletePage and setCropBounds with fixed arguments. The EditText
 * is found in onFinishInflate, and most methods do nothing while it is null.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;

public class DrOcrEditView extends RelativeLayout {
    private EditText editText;
    private ScanHost scanControl;
    /**
     * The page last passed to showOcrText, starting at 0; commitText renames this page.
     */
    private int pageIndex = 0;

    public DrOcrEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContext(ScanHost scanControl) {
        this.scanControl = scanControl;
    }

    public void showOcrText(int pageIndex) {
        if (this.editText != null && this.scanControl != null) {
            this.pageIndex = pageIndex;
            // The text shown is whatever the host returns from getPageFilePath for this page.
            this.editText.setText(this.scanControl.getPageFilePath(pageIndex));
            this.editText.setFocusableInTouchMode(true);
            this.editText.setFocusable(true);
            this.editText.requestFocus();
            // Runs later through the view's message queue, and only when the host is an Activity.
            this.editText.post(() -> {
                ScanHost scanHost = this.scanControl;
                if (scanHost instanceof Activity) {
                    ((Activity) scanHost).getWindow().clearFlags(1024);
                }
            });
        }
    }

    public void requestEditFocus() {
        ActivityStyleHelper.applySidePadding(this.editText, true);
    }

    public void commitText() {
        ScanHost scanHost = this.scanControl;
        // Nothing is committed unless the host is an Activity and the EditText exists.
        if ((scanHost instanceof Activity) && this.editText != null) {
            NotesUtils.hideSoftInput((Activity) scanHost);
            this.editText.setFocusable(false);
            this.editText.setFocusableInTouchMode(false);
            this.scanControl.renamePage(this.pageIndex, this.editText.getText().toString());
            this.scanControl.deletePage(2);
            this.scanControl.setCropBounds(473, 1, this.pageIndex, false);
        }
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Zeroing the top inset stops the default inset handling from padding the pane's top,
        // while the other sides are still applied.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    public String getText() {
        EditText editText2 = this.editText;
        if (editText2 == null || editText2.getText() == null) {
            // Returns an empty string before inflation or when there is no text.
            return "";
        }
        return this.editText.getText().toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.editText == null) {
            this.editText = (EditText) findViewById(R.id.dr_ocr_edit_ocr_text_content);
        }
        ActivityStyleHelper.applySidePadding(this.editText, true);
    }

    public void setText(String ocrText) {
        EditText editText2 = this.editText;
        if (editText2 != null) {
            editText2.setText(ocrText);
        }
    }
}
