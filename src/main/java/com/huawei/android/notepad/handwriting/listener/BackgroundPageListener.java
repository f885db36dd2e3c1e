package com.huawei.android.notepad.handwriting.listener;

/**
 * Background pages monitor
 */
public interface BackgroundPageListener {

}
