/*
 * Saves the share image to the album, then posts one of two empty messages to the activity's
 * handler depending on whether the save reported success.
 */
package com.example.android.notepad;

class ImageShareStatusRunnable implements Runnable {
    final ImageShareActivity activity;

    ImageShareStatusRunnable(ImageShareActivity imageShareActivity) {

        this.activity = imageShareActivity;
    }

    public void run() {
        if (ImageShareActivity.saveBitmapToAlbum(this.activity)) {
            this.activity.handler.sendEmptyMessage(65794);
        } else {
            this.activity.handler.sendEmptyMessage(65795);
        }
    }
}
