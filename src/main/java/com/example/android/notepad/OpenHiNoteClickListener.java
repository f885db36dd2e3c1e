/*
 * Opens the handwritten-notes feature from the bound context. It first prepares and empties the
 * sync temp directory. If the standalone app package is enabled, it launches that app's home
 * activity. Otherwise it opens the built-in HiNoteActivity on the unclassified category, titled
 * with the notes tab string. Each path reports the click with its own code: 0 for the standalone
 * app and 1 for the built-in page.
 */
package com.example.android.notepad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.android.notepad.hinote.HiNoteActivity;
import com.huawei.android.notepad.hinote.cloud.prefs.DownloadDirUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

public final class OpenHiNoteClickListener implements View.OnClickListener {
    public final Context context;

    public OpenHiNoteClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        // The directory is set up before it is cleared, so clearing has a directory to work on;
        // both steps run on either path.
        DownloadDirUtils.initHinoteSyncTempDir(context);
        DownloadDirUtils.clearHinoteSyncTempFile(context);
        // 独立应用可用时直接打开其主页，否则打开内置页面
        if (BaseApplication.isAppEnabled(context, "com.huawei.hinote")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.hinote", "com.huawei.hinote.HomeActivity"));
            // FLAG_ACTIVITY_NEW_TASK lets the start work even when the stored context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotepadUtils.startActivitySafely(context, intent);
            EventReporter.reportClickHiNote(context, 0);
            // This early return keeps the built-in page from opening as well.
            return;
        }
        Intent hiNoteIntent = new Intent(context, HiNoteActivity.class);
        hiNoteIntent.putExtra("hinote_key_category_id", "system_category_uuid_unclassified");
        hiNoteIntent.putExtra("hinote_key_title", context.getString(R.string.tab_note));
        NotepadUtils.startActivitySafely(context, hiNoteIntent);
        EventReporter.reportClickHiNote(context, 1);
    }
}
