/*
 * Holds one entry of a save dialog: its text, a selection flag and an integer item type. Only the
 * selection can change after construction, through setSelected. toString renders all three fields
 * for logging, labelling the flag as isSelected.
 */
package com.huawei.android.notepad.scandocument.model;

import app.common.util2.CommonUtils;

/**
 * save dialog item info
 */
public class SaveDialogInfo {
    private String content;
    private boolean selected;
    private int itemType;

    public SaveDialogInfo(String content, boolean isSelected, int itemType) {
        this.content = content;
        this.selected = isSelected;
        this.itemType = itemType;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public int getItemType() {
        return this.itemType;
    }

    @Override
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilderFrom("SaveDialogInfo{content='");
        CommonUtils.appendStringCharString(sb, this.content, '\'', ", isSelected=");
        return sb.append(this.selected)
                .append(", itemType=")
                .append(this.itemType)
                .append('}')
                .toString();
    }
}
