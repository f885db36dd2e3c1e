/*
 * Converts note records from older ContentValues layouts into the current one. detectFormat sorts
 * a record by its keys into one of four codes, and may rewrite an empty current-format record in
 * place. upgradeValues uses that code either to pass the record through or to rebuild an old
 * note/title record through NoteContentHandler. buildContentValues turns a NoteSnapshot into a
 * Noteable, serializes it via NotesDataHelper and passes the result through upgradeValues.
 */
package com.example.android.notepad.compat;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteContentHandler;

public class NotesDataCompat {

    /**
     * Plain holder of a note's raw text, title and timestamps, where a timestamp of zero means
     * unknown.
     */
    public static class NoteSnapshot {
        private String content;
        private long createdTime;
        private long modifiedTime;
        private String title;

        public NoteSnapshot(String note, String title, long createTime, long lastModifiedTime) {
            this.content = note;
            this.createdTime = createTime;
            this.modifiedTime = lastModifiedTime;
            this.title = title;
        }

        /**
         * Returns null when the handler yields no note. Zero timestamps are filled in, modified
         * with the current time and created with the modified time, so a snapshot with created 0
         * and modified 1000 gets both set to 1000.
         */
        static Noteable toNoteable(NoteSnapshot noteSnapshot) {
            Noteable noteable = new NoteContentHandler().createNote(noteSnapshot.content, noteSnapshot.title);
            if (noteable == null) {
                return null;
            }
            if (noteSnapshot.modifiedTime != 0) {
                noteable.setLastModifiedTime(Long.valueOf(noteSnapshot.modifiedTime));
            } else {
                noteable.setLastModifiedTime(Long.valueOf(System.currentTimeMillis()));
            }
            if (noteSnapshot.createdTime != 0) {
                noteable.setCreatedTime(Long.valueOf(noteSnapshot.createdTime));
            } else {
                noteable.setCreatedTime(noteable.getLastModifiedTime());
            }
            return noteable;
        }
    }

    public static ContentValues upgradeValues(ContentValues noteValue) {
        ContentValues dberNoteValue = null;
        if (noteValue != null) {
            // Any code other than -1 (current format 2 or 1, or unrecognized -2) returns the same
            // object with only _id removed, so the caller's input is mutated.
            int fmt = detectFormat(noteValue);
            if (fmt != -1) {
                HwNotePadLog.debug("NotesDataCompat", "value no need to compat");
                noteValue.remove("_id");
                return noteValue;
            }
            String noteStrOld = noteValue.getAsString("note");
            String titleOld = noteValue.getAsString("title");
            Noteable noteable = new NoteContentHandler().createNote(noteStrOld, titleOld);
            // The handler returned no note, so the old text converts to an empty note and the
            // record is dropped.
            if (noteable == null) {
                HwNotePadLog.debug("NotesDataCompat", "value is treated as empty in new version");
                return null;
            }
            NoteData noteData = (NoteData) noteable;
            ContentValues dbEncodeNote = new ContentValues();
            dbEncodeNote.put("content", noteData.getSourceUrl());
            dbEncodeNote.put("title", noteable.getTitle().toString());
            dbEncodeNote.put("has_attachment", Boolean.valueOf(noteable.isHasAttachment()));
            dbEncodeNote.put("favorite", Boolean.valueOf(noteable.isFavorite()));
            dbEncodeNote.put("prefix_uuid", noteable.getPrefixUuid().toString());
            // Modified time comes from the old record if present, otherwise now. Created falls
            // back to that modified time, matching NoteSnapshot's defaults.
            Long recentModifiedTime = Long.valueOf(System.currentTimeMillis());
            if (noteValue.containsKey("modified")) {
                recentModifiedTime = noteValue.getAsLong("modified");
            }
            noteable.setLastModifiedTime(recentModifiedTime);
            dbEncodeNote.put("modified", recentModifiedTime);
            Long createdTime = noteable.getLastModifiedTime();
            if (noteValue.containsKey("created")) {
                createdTime = noteValue.getAsLong("created");
            }
            noteable.setCreatedTime(createdTime);
            dbEncodeNote.put("created", createdTime);
            return dbEncodeNote;
        }
        // Reached only for a null input, which yields null.
        return dberNoteValue;
    }

    public static ContentValues buildContentValues(Context context, NoteSnapshot noteSnapshot) {
        Noteable noteable = NoteSnapshot.toNoteable(noteSnapshot);
        if (noteable == null) {
            return null;
        }
        return upgradeValues(NotesDataHelper.getInstance(context).writeNoteToContentValue(null, noteable));
    }

    /**
     * Codes: 2 when both html and content_text exist; 1 when title and content exist; -1 when note
     * or title exists otherwise; -2 for null or anything else.
     */
    public static int detectFormat(ContentValues value) {
        int intValue = -2;
        if (value != null) {
            if (value.containsKey("html") && value.containsKey("content_text")) {
                return 2;
            }
            if (value.containsKey("title") && value.containsKey("content")) {
                HwNotePadLog.debug("NotesDataCompat", "new version note data");
                String content = value.getAsString("content");
                String title = value.getAsString("title");
                NoteData noteData = new NoteData();
                noteData.setContent(content);
                // A current-format record counts as empty when NoteData reports empty content. It
                // also counts as empty when only text and bullet markers and newlines remain,
                // NoteData's title is empty and its three data fields are empty.
                boolean isContentInvalidate = false;
                if (TextUtils.isEmpty(noteData.getContent())) {
                    isContentInvalidate = true;
                } else {
                    String newContent = noteData.getSourceUrl()
                            .replace(NoteElement.Type.Text.toString() + "|", "")
                            .replace(NoteElement.Type.Bullet + "|1", "")
                            .replace(NoteElement.Type.Bullet + "|0", "")
                            .replace("\n", "").trim();
                    boolean isResContent = TextUtils.isEmpty(noteData.getData1()) && TextUtils.isEmpty(noteData.getData2()) && TextUtils.isEmpty(noteData.getData3());
                    if (TextUtils.isEmpty(newContent) && TextUtils.isEmpty(noteData.getTitle()) && isResContent) {
                        isContentInvalidate = true;
                    }
                }
                if (isContentInvalidate) {
                    value.remove("content");
                    value.remove("html_content");
                    // The empty content is replaced, in the passed object itself, by a single text
                    // element holding the record's title, and html_content is dropped with it.
                    value.put("content", new StringBuffer().append(NoteElement.Type.Text.toString()).append("|").append(title).toString());
                }
                return 1;
            } else if (value.containsKey("note") || value.containsKey("title")) {
                return -1;
            } else {
                HwNotePadLog.debug("NotesDataCompat", "invalidate old note data");
                return intValue;
            }
        } else {
            return intValue;
        }
    }
}
