package com.huawei.android.notepad.data;

/**
 * One shared attachment shown on the share screen: its local path and its view type (1 image,
 * 2 other file shown by a preview).
 */
public class ImageItem {
    private String path;

    /**
     * Defaults to 0, which is neither view type, until setType is called.
     */
    private int type;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
