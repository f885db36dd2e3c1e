/*
 * Keeps a quick note within 8000 characters while the user types. On each change it restores the
 * hint when the text is empty. When text is over the limit, it trims the just-inserted text that
 * pushes the length past it and toggles recording. It then copies the text into the fragment and
 * its quick note manager. afterTextChanged refreshes the bottom bar and clears the manager's
 * content once the field is emptied.
 */
package com.example.android.notepad;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.huawei.notepad.R;

class QuickNoteTextWatcher implements TextWatcher {

    /**
     * showcase maximum str length
     */
    private static final int SHOWCASE_MAX_RECORD_TEXT_LEN = 8000;

    private static final int SHOWCASE_MAX_RECORD_TEXT_CAPACITY = 50;

    final QuickNoteFragment fragment;

    QuickNoteTextWatcher(QuickNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int before, int count) {
        // not need to do anything
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (TextUtils.isEmpty(text)) {
            fragment.mEditView.setHint(R.string.input_quick_record_hint);
            return;
        }
        int textLen = text.length();
        String newText = text.toString();
        if (textLen > SHOWCASE_MAX_RECORD_TEXT_LEN) {
            fragment.showContentMaximumToast();
            // Example: the text is 8010 chars after 30 were inserted at 100. The excess is 10, so
            // the inserted 30 are cut to 20 and the text around them is kept: 100 + 20 + 7880 =
            // 8000.
            if (start >= 0) {
                if (start + count <= textLen) {
                    String remainText = text.subSequence(start, start + count).toString();
                    int remainTextlen = remainText.length();
                    // When the insertion is shorter than the excess, nothing is trimmed and only
                    // the recording toggle runs.
                    if (textLen - SHOWCASE_MAX_RECORD_TEXT_LEN <= remainTextlen) {
                        remainText = remainText.substring(0,
                            remainTextlen - (textLen - SHOWCASE_MAX_RECORD_TEXT_LEN));
                        // 50 is only the builder's starting capacity, and it grows as needed.
                        StringBuilder builder = new StringBuilder(SHOWCASE_MAX_RECORD_TEXT_CAPACITY);
                        builder.append(text.subSequence(0, start))
                               .append(remainText).append(text.subSequence(start + count, textLen));
                        newText = builder.toString();
                        QuickNoteFragment.setTextWithSelection(fragment, remainTextlen, remainText, newText);
                    }
                    QuickNoteFragment.toggleRecording(fragment);
                }
            }
        }
        // mNoteText gets the untrimmed text, while the manager gets newText, which may be trimmed.
        fragment.mNoteText = text.toString();
        if (fragment.mQuickNoteManager != null) {
            fragment.mQuickNoteManager.setContent(newText);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        fragment.updateBottomVisibility();
        if (editable != null && editable.length() == 0) {
            fragment.mQuickNoteManager.setContent("");
        }
    }
}
