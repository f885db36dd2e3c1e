/*
 * Holds its own copy of one slice of audio bytes together with that slice's length.
 */
package com.example.android.notepad.quicknote.asragent;

class SoundFrame {
    byte[] mData;

    int mFrameSize;

    SoundFrame(byte[] src, int offset, int size) {
        mData = new byte[size];
        System.arraycopy(src, offset, mData, 0, size);
        this.mFrameSize = size;
    }
}
