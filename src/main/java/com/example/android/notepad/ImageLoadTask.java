/*
 * Background task that copies one image into the notepad's SD card image area and publishes the
 * copy for sharing. doInBackground first deletes files under /images/, then copies the file at the
 * original path of filePath if that file exists, and otherwise copies filePath itself.
 * onPostExecute runs on the UI thread and replaces the fragment's share paths with the result.
 */
package com.example.android.notepad;

import android.os.AsyncTask;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.utils.FileUtils;

import java.io.File;

class ImageLoadTask extends AsyncTask<Void, Void, String> {
    final QuickNoteFragment fragment;
    final String filePath;

    ImageLoadTask(QuickNoteFragment quickNoteFragment, String path) {
        fragment = quickNoteFragment;
        filePath = path;
    }

    protected String doInBackground(Void[] params) {
        NotesUtils.deleteImageFileInSdCard(fragment.getActivity(), "/images/");
        String copySrcFile = null;
        String originalPath = FileUtils.getOriginalPath(filePath);
        File copyDstFile = new File(originalPath);
        if (copyDstFile.exists()) {
            copySrcFile = NotesUtils.copyImageFileToSdCard(fragment.getActivity(), copyDstFile);
        } else {
            copySrcFile = NotesUtils.copyImageFileToSdCard(fragment.getActivity(), new File(filePath));
        }
        return copySrcFile;
    }

    @Override
    public void onPostExecute(String newImagePath) {
        fragment.mShareFilePaths.clear();
        // A null copy leaves the share list empty and sends no message.
        if (newImagePath != null) {
            fragment.mShareFilePaths.add(newImagePath);
            fragment.mHandler.sendEmptyMessage(1);
        }
    }
}
