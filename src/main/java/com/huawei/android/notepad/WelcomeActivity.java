/*
 * Shows a single centred start button built in code, with no layout file. A tap stores false under
 * the first-open key in the common preferences, sends a local reset broadcast and finishes.
 * Pressing back sends a local home broadcast before the default back handling. Both broadcasts are
 * local, so only receivers registered with LocalBroadcastManager in this process get them.
 */
package com.huawei.android.notepad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.HwNotePadLog;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

/**
 * The welcome page shown over the note list on the first start. Starting marks the first start
 * as done and lets the list refresh; leaving with back closes the app's main screen too.
 */
public class WelcomeActivity extends Activity {
    private static final String TAG = "WelcomeActivity";

    private static final String ACTION_RESET = "com.huawei.notepad.action.reset";

    private static final String ACTION_HOME = "com.huawei.notepad.action.home";

    private static final String KEY_FIRST_OPEN = "key_first_open";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        Button startButton = new Button(this);
        startButton.setText(R.string.begin_navigation);
        startButton.setOnClickListener(view -> onStartClicked());
        root.addView(startButton);
        setContentView(root);
    }

    private void onStartClicked() {
        HwNotePadLog.info(TAG, "welcome finished");
        // apply writes to disk asynchronously; in-memory reads already see false when the
        // broadcast below goes out.
        PreferenceUtil.getCommonPreferences(this).edit().putBoolean(KEY_FIRST_OPEN, false).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_RESET));
        finish();
    }

    @Override
    public void onBackPressed() {
        HwNotePadLog.info(TAG, "welcome left with back");
        // Sent before super.onBackPressed, which finishes this activity.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_HOME));
        super.onBackPressed();
    }
}
