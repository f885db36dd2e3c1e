/*
 * Maps an integer share mode to one of three share kinds: fromValue returns TEXT for 0, EMAIL for
 * 2, and PICTURE for 1 or any other value.
 */
package com.example.android.notepad.note.share;

/**
 * 分享类型枚举：文本、图片、邮件。
 * 未匹配的值默认为图片分享。
 */
public enum ShareType {
    TEXT(0),   /* 文本 */
    PICTURE(1),/* 图片 */
    EMAIL(2);  /* 邮件 */

    private int mValue;

    ShareType(int value) {
        mValue = value;
    }

    public static ShareType fromValue(int value) {
        if (value == TEXT.mValue) {
            return TEXT;
        } else if (value == EMAIL.mValue) {
            return EMAIL;
        } else { // Default return picture
            return PICTURE;
        }
    }

    public int getValue() {
        return mValue;
    }
}
