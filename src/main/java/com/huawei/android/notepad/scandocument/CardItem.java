package com.huawei.android.notepad.scandocument;

/**
 * One row of the save-card dialog: the text shown for a scanned card and whether the user ticked it.
 */
public class CardItem {
    private String content;

    /**
     * Both fields are mutable, so a row can be ticked or retitled in place without building a new
     * item.
     */
    private boolean checked;

    public CardItem(String content, boolean checked) {
        this.content = content;
        this.checked = checked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
