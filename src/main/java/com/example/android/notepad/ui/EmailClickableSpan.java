package com.example.android.notepad.ui;

import android.content.Context;
import android.text.TextUtils;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;

/**
 * An e-mail address found in a note's text: a tap offers to write to it, copy it, keep it in a
 * contact or edit it. The keyword is the address as a "mailto:" link.
 */
public class EmailClickableSpan extends HwClickableSpan {
    private static final String MAILTO = "mailto:";

    private final String mailtoUrl;

    public EmailClickableSpan(Context context, String mailtoUrl, CharSequence sourceText) {
        super(context, mailtoUrl);
        this.mailtoUrl = mailtoUrl;
    }

    @Override
    protected ArrayList<Integer> getMenuItemIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(R.string.OverFlowMenu_NoteDetail_KeyWordSendEmail);
        ids.add(R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard);
        ids.add(R.string.OverFlowMenu_NoteDetail_KeyWordCreateNewContact);
        ids.add(R.string.OverFlowMenu_NoteDetail_KeyWordSaveExistingContact);
        ids.add(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        return ids;
    }

    @Override
    protected String getCopyText() {
        // Copy text and title both use the bare address, without the mailto: prefix.
        return address();
    }

    @Override
    protected String getTitle() {
        return address();
    }

    private String address() {
        // A null or empty URL gives an empty string, so title and copy text are never null.
        if (TextUtils.isEmpty(mailtoUrl)) {
            return "";
        }
        return mailtoUrl.startsWith(MAILTO)
                ? NotesUtils.safeSubstring(mailtoUrl, MAILTO.length(), mailtoUrl.length()) : mailtoUrl;
    }
}
