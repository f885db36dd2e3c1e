/*
 * A Canvas carrying an int page number that callers set and read back.
 */
package com.example.android.notepad.handwriting;

import android.graphics.Canvas;

public class PagedCanvas extends Canvas {
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
