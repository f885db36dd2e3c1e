package com.example.android.notepad;

/**
 * One entry of the category picker: the label shown, its colour value, the tag's row id and its
 * uuid (empty entries such as "add tag" carry no id or uuid).
 */
public class NoteItemInfo {
    /**
     * Every field is final, so an entry keeps its values from construction on.
     */
    private final String title;

    private final String content;

    private final long timestamp;

    private final String uuid;

    /**
     * @param title the label shown
     * @param content the colour value of the tag, or null
     * @param timestamp the tag's row id, 0 for entries without a tag
     * @param uuid the tag's uuid, or null
     */
    public NoteItemInfo(String title, String content, long timestamp, String uuid) {
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * For entries without a tag this is 0; it holds the tag's row id, not a time.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getUuid() {
        return uuid;
    }
}
