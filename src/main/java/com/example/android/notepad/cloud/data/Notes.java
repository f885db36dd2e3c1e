package com.example.android.notepad.cloud.data;

import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.data.BaseNote;

import java.util.List;

/**
 * Plain holder for one cloud note, the note counterpart of {@link Tasks}: the note's content and
 * the list of attachment files that go with it. Gson writes and reads it as the sync record, so
 * both parts stay null until they are set.
 */
public class Notes {
    private List<Unstruct> mFileList;

    /**
     * A record read without content leaves this null, so callers check it before use.
     */
    private NotesContent mContent;

    /**
     * Returns the stored list itself, not a copy.
     *
     * @return the attachment files, or null
     */
    public List<Unstruct> getFileList() {
        return mFileList;
    }

    /**
     * Keeps the list it is given, not a copy, and accepts null.
     *
     * @param fileList the attachment files
     */
    public void setFileList(List<Unstruct> fileList) {
        mFileList = fileList;
    }

    /**
     * Returns the stored content object itself, so changes made to it show in this record.
     */
    public NotesContent getContent() {
        return mContent;
    }

    /**
     * Keeps the object it is given, not a copy; null clears the content.
     */
    public void setContent(NotesContent content) {
        mContent = content;
    }

    /**
     * The fields of a note as the cloud keeps them: those of a local note row, under the same
     * column names, plus the data version of the record.
     */
    public static class NotesContent extends BaseNote {
        private String version;

        /**
         * Returns the data version the record was written with, null when the record has none.
         *
         * @return the version
         */
        public String getVersion() {
            return version;
        }

        /**
         * Stored as given; nothing here checks or compares versions.
         */
        public void setVersion(String version) {
            this.version = version;
        }
    }
}
