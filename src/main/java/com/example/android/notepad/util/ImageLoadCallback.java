package com.example.android.notepad.util;

/**
 * Receiver of an {@link ImageLoadTask} result.
 */
public interface ImageLoadCallback {

}
