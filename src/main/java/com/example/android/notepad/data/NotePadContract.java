/*
 * Declares content URIs under one provider authority for the content, folds, fold_views,
 * inner_search, is_need_sync and notes_list paths. FOLDS_URI and FOLDS_CONTENT_URI parse the same
 * string. Each SLASH constant is its base path with a trailing slash, so the two forms do not
 * compare equal as Uri values.
 */
package com.example.android.notepad.data;

import android.net.Uri;

public interface NotePadContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.provider.NotePad/content");
    public static final Uri FOLDS_CONTENT_URI = Uri.parse("content://com.google.provider.NotePad/folds");
    public static final Uri FOLDS_SLASH_URI = Uri.parse("content://com.google.provider.NotePad/folds/");
    public static final Uri FOLDS_URI = Uri.parse("content://com.google.provider.NotePad/folds");
    public static final Uri FOLD_VIEWS_URI = Uri.parse("content://com.google.provider.NotePad/fold_views");
    public static final Uri INNER_SEARCH_URI = Uri.parse("content://com.google.provider.NotePad/inner_search");
    public static final Uri NEED_SYNC_URI = Uri.parse("content://com.google.provider.NotePad/is_need_sync");
    public static final Uri NOTES_LIST_SLASH_URI = Uri.parse("content://com.google.provider.NotePad/notes_list/");
    public static final Uri NOTES_LIST_SYNC_URI = Uri.parse("content://com.google.provider.NotePad/notes_list_sync");
    public static final Uri NOTES_LIST_URI = Uri.parse("content://com.google.provider.NotePad/notes_list");
}
