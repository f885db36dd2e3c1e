/*
 * Supplies the long-press menu, copy text and title for a keyword span in a note. The menu is
 * built from device capabilities read in the constructor and from which phone, messaging and
 * contacts apps are enabled when the menu is requested. Copy text and title are both the stored
 * content without its first four characters.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.text.TextUtils;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.CalendarIntentHelper;

import java.util.ArrayList;

public class KeywordClickableSpan extends HwClickableSpan {

    private String text;

    private boolean skipPhoneItems;

    private boolean skipCallItem;

    public KeywordClickableSpan(Context context, String content) {
        super(context, content, 1);
        this.text = content;
        // Both flags are read once here, so capability changes after construction do not alter the
        // menu.
        skipPhoneItems = NotesUtils.isPhoneCapabilityAbsent(context);
        skipCallItem = NotesUtils.isSmsOnlyDevice(context);
    }

    @Override
    protected String getCopyText() {
        // Drops the first four characters, so content "abcd1234" gives "1234"; null or empty
        // content gives an empty string.
        return TextUtils.isEmpty(text) ? "" : NotesUtils.safeSubstring(text, 4, text.length());
    }

    @Override
    protected ArrayList<Integer> getMenuItemIds(Context context) {
        ArrayList<Integer> menuItems = new ArrayList<>();
        if (!skipPhoneItems) {
            boolean canCallOrMessage = context == null ? false : BaseApplication.isAppEnabled(context,
                    "com.android.phone");

            // Call and message items also require the contacts app, not only the phone app.
            if (canCallOrMessage && CalendarIntentHelper.isContactsInstalled(context)) {
                if (!skipCallItem) {
                    menuItems.add(R.string.OverFlowMenu_NoteDetail_KeyWordCall);
                }
                // Reuses the flag to ask whether either messaging app is enabled; a null context
                // leaves the message item out.
                canCallOrMessage = context == null ? false : (BaseApplication.isAppEnabled(context,
                        "com.huawei.mms") || BaseApplication.isAppEnabled(context,
                        "com.android.mms"));
                if (canCallOrMessage) {
                    menuItems.add(R.string.OverFlowMenu_NoteDetail_KeyWordSendMessage);
                }
            }
        }

        // Copy and edit are always offered, and the contact items depend only on the contacts app,
        // not on phone capability.
        menuItems.add(R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard);
        if (CalendarIntentHelper.isContactsInstalled(context)) {
            menuItems.add(R.string.OverFlowMenu_NoteDetail_KeyWordCreateNewContact);
            menuItems.add(R.string.OverFlowMenu_NoteDetail_KeyWordSaveExistingContact);
        }
        menuItems.add(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        return menuItems;
    }

    @Override
    protected String getTitle() {
        return TextUtils.isEmpty(text) ? "" : NotesUtils.safeSubstring(text, 4, text.length());
    }
}
