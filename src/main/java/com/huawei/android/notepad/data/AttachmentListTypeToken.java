package com.huawei.android.notepad.data;

import com.example.android.notepad.data.AttachmentNoteData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token for a list of attachment note data.
 */
class AttachmentListTypeToken extends TypeToken<List<AttachmentNoteData>> {
    /**
     * Subclassing TypeToken lets Gson read the List<AttachmentNoteData> type at runtime.
     */
    AttachmentListTypeToken(AttachmentDataHelper helper) {}
}
