/*
 * Handles the confirm click of a clear-all dialog for the drawing layer. It wipes and redraws the
 * drawing, then resets the pen state: through the stylus path when that feature exists, otherwise
 * through the pen callback. Finally it reports the erase event, asks the owning note to refresh
 * and passes whether the layer is now empty to the reminder check.
 */
package com.example.android.notepad.ui;

import android.content.DialogInterface;

import com.example.android.notepad.note.HostCallbackListener;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.util.EventReporter;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;

class ClearDialogListener implements DialogInterface.OnClickListener {
    final NoteEditorScrollView scrollView;

    ClearDialogListener(NoteEditorScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        scrollView.graffitiLayout.clearAll();
        scrollView.graffitiLayout.invalidate();
        if (HwEngineFactory.isHwStylusFeatureExist()) {
            NoteEditorScrollView.switchClearAll(scrollView);
        } else if (scrollView.penCallback != null) {
            scrollView.penCallback.setPaintState(1, 0, false);
        }
        EventReporter.reportEraseSelectSubscription(scrollView.editorContext);
        ((HostCallbackListener) scrollView.cursorListener).owner.refreshNote();
        RemindUtils.isEmptyDuringWriting(scrollView.editorContext, scrollView.graffitiLayout.isEmpty());
    }
}
