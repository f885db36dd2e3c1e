/*
 * Mutable holder for one String value, null until setValue is called.
 */
package com.huawei.android.notepad.data;

public class StringHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
