/*
 * Receives a broadcast with a token, a path, text and a byte size, and drops it unless the token
 * matches the fragment's alertTitle. Otherwise it rebuilds the path inside the app's distributed
 * package directory and passes everything to EditorFragment.handleReceivedText.
 */
package com.example.android.notepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.huawei.distributed.file.DistributedFileException;
import com.huawei.distributed.file.FileServiceClient;

import java.io.File;

/**
 * 校验token后处理收到的文件路径、文本和大小
 *
 */
class EditorSaveReceiver extends BroadcastReceiver {
    final EditorFragment fragment;
    EditorSaveReceiver(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String token = AppUtils.getSafeStringExtra(intent,"token");
        // TextUtils.equals treats two nulls as equal, so a broadcast with no token passes only
        // when alertTitle is also null.
        if (!TextUtils.equals(token, fragment.alertTitle)) {
            HwNotePadLog.warn("EditorFragment", "check token fail");
            return;
        }
        String path = AppUtils.getSafeStringExtra(intent, "path");
        String text = AppUtils.getSafeStringExtra(intent, "text");
        long bytesLength = AppUtils.getSafeLongExtra(intent, "size", 0L);
        // This stays empty when the path is empty, has no separator, or the directory lookup
        // throws, and handleReceivedText still runs with it.
        String fullPathTemp = "";
        if (!TextUtils.isEmpty(path) && path.contains(File.separator)) {
            try {
                FileServiceClient fileServiceClient = new FileServiceClient();
                String pkDir = fileServiceClient.getPackagePath(context.getPackageName());
                // Only the last path segment is kept: "/a/b/note.txt" becomes pkDir + "/note.txt".
                fullPathTemp = pkDir + File.separator +
                        path.substring(path.lastIndexOf(File.separator) + 1);
            } catch (DistributedFileException e) {
                HwNotePadLog.error("EditorFragment", "getAppDistributedDir occur DistributedFileException");
            }
        }
        EditorFragment.handleReceivedText(fragment, fullPathTemp, text, bytesLength);

    }
}
