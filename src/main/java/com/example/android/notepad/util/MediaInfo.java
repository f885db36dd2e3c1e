/*
 * Mutable holder pairing a media type code with its content Uri; both stay 0 and null until the
 * setters run.
 */
package com.example.android.notepad.util;

import android.net.Uri;

/**
 * media info
 */
public class MediaInfo {
    private int type;
    private Uri uri;

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
