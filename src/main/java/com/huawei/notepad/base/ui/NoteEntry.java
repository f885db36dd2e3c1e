/*
 * Holds one note's data: id, order, tag, title, content, level and mode. The seven-argument
 * constructor sets every field, the no-argument one leaves all at their defaults, and the
 * four-argument one sets only level, content and mode. After construction, only title, content and
 * level can be changed.
 */
package com.huawei.notepad.base.ui;

public class NoteEntry {

    private int noteId;

    private int order;

    private String tag;

    private String title;

    private String content;

    private int level;

    /**
     * Starts at 0, which the no-argument constructor keeps; both other constructors overwrite it.
     */
    private int mode = 0;

    public NoteEntry() {
        super();
    }

    public String getTitle() {
        return this.title;
    }

    public int getOrder() {
        return this.order;
    }

    public String getContent() {
        return this.content;
    }

    public String getTag() {
        return this.tag;
    }

    public int getNoteId() {
        return this.noteId;
    }

    public int getLevel() {
        return this.level;
    }

    public int getMode() {
        return this.mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * With this constructor, noteId and order stay 0 and title and tag stay null.
     */
    public NoteEntry(int level, String content, int mode, boolean showTitle) {
        this.level = level;
        this.content = content;
        this.mode = mode;
    }

    public NoteEntry(int noteId, int order, int level, String title, String content, int mode, String tag) {
        this.noteId = noteId;
        this.order = order;
        this.level = level;
        this.title = title;
        this.content = content;
        this.mode = mode;
        this.tag = tag;
    }

    public interface Callback2 {
    }
}
