package com.huawei.android.notepad.handwriting.recognization;

/**
 * Marker interface for handwriting recognition listeners
 *
 */
public interface RecognitionListener {
}
