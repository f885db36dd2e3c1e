/*
 * Hosts the quick note screen. onCreate adds a single QuickNoteFragment under a fixed tag, or
 * reattaches the existing one after recreation, and registers the activity with QuickNoteManager.
 * Back and animateExit both hide the soft keyboard first, then post ExitAnimationRunner; its
 * animator set is passed back to addListener, so when the animation ends the fragment is removed
 * and the activity finishes. While resumed, the floating entrance window is removed and a
 * preference flag is true; onStop clears the flag and shows the float window again if enabled.
 * createTime gives the elapsed time reported on destroy and on the home key.
 */
package com.huawei.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.language.LanguageUtils;


import com.example.android.notepad.QuickNoteFragment;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowManager;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;

import app.log.HwNotePadLog;
public class BaseQuickNoteActivity extends BaseWideColorActivity {
    /**
     * Fetched in onCreate; onResume and onStop check it for null before using it.
     */
    private FloatWindowManager floatWindowManager = null;
    /**
     * Wall-clock milliseconds at onCreate, used as the start point for the time events sent to
     * EventReporter.
     */
    private long createTime = 0;
    /**
     * Replaced in onCreate by the fragment already attached under the tag when the activity is
     * recreated, so results, focus requests and removal reach the instance on screen.
     */
    private QuickNoteFragment quickNoteFragment = new QuickNoteFragment();

    private Handler handler = new Handler();

    /**
     * True from an ACTION_DOWN inside the record button until the next ACTION_UP; while set, move
     * events are swallowed.
     */
    private boolean recordTouched;

    /**
     * Only the end of the animation matters. Removing the fragment can throw
     * IllegalStateException, for example when the state is already saved; that is logged and
     * finish still runs.
     */
    final void addListener(AnimatorSet set) {
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    FragmentTransaction fragTransaction = fm.beginTransaction();

                    if (null != fragTransaction) {
                        try {
                            fragTransaction.remove(quickNoteFragment).commit();
                        } catch (IllegalStateException e) {
                            HwNotePadLog.error("BaseQuickNoteActivity", "IllegalStateException");
                        }
                    }
                }

                BaseQuickNoteActivity.this.finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });

    }

    /**
     * Posts the runnable on the activity's handler. The delay is 200 ms only when a keyboard was
     * actually hidden from the focused view's window, so the animation starts after the keyboard
     * is gone. Without an input manager, window, focused view or token, or when nothing was
     * hidden, the delay is 0.
     */
    public void hideSoftInputThen(Runnable runnable) {
        Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager manager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService
                : null;

        Window window = getWindow();
        boolean needDelay = manager != null && window != null;

        if (needDelay) {
            // Reset here so the delay depends only on hideSoftInputFromWindow reporting that it
            // hid something.
            needDelay = false;
            View currentFocus = window.getCurrentFocus();
            if (currentFocus != null) {
                IBinder windowToken = currentFocus.getWindowToken();
                if (windowToken != null) {
                    needDelay = manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        if (handler != null) {
            handler.postDelayed(runnable, needDelay ? 200 : 0);
        }

    }

    public void animateExit() {
        hideSoftInputThen(new ExitAnimationRunner(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        if (ev.getPointerCount() > 1) {
            return false;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            View recordView = findViewById(R.id.btn_record);
            if (recordView != null) {
                float x = ev.getX();
                float y = ev.getY();
                Rect rect = new Rect();
                recordView.getGlobalVisibleRect(rect);
                int left = rect.left;
                int top = rect.top;
                int right = rect.right;
                int bottom = rect.bottom;
                if (x > left && x < right && y > top && y < bottom) {
                    recordTouched = true;
                }
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            recordTouched = false;
        }
        if (recordTouched && (action == MotionEvent.ACTION_MOVE)) {
            return false;
        } else if (super.dispatchTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        if (!isFinishing() && !isDestroyed()) {
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the fragment first, since it owns the flows that started them.
        if (quickNoteFragment != null) {
            quickNoteFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        hideSoftInputThen(new ExitAnimationRunner(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only on phone-sized devices that are not an expanded foldable.
        if (DeviceUtil.isPhoneSized(this) && !DeviceUtil.isFoldScreenExpanded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.quick_note_activity);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT, so the dialog-style window spans the full screen width.
        attributes.width = -1;
        window.setAttributes(attributes);
        if (floatWindowManager == null) {
            floatWindowManager = FloatWindowManager.getInstance(this);
        }
        FragmentManager fragManager = getFragmentManager();
        if (fragManager.findFragmentByTag("quick_note_fragment_tag") == null) {
            FragmentTransaction fragTransaction = fragManager.beginTransaction();
            fragTransaction.add(R.id.quick_note_fragment, quickNoteFragment,
                    "quick_note_fragment_tag").commit();
        } else if (fragManager.findFragmentByTag("quick_note_fragment_tag") instanceof QuickNoteFragment) {
            quickNoteFragment = (QuickNoteFragment) fragManager.findFragmentByTag("quick_note_fragment_tag");
        }
        QuickNoteManager.addActivity(this);
        createTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity, then reports how long the screen was open since onCreate.
        QuickNoteManager.clearActivityStack(this);
        EventReporter.reportTimeEvent(this, System.currentTimeMillis() - createTime);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home reports the elapsed time and returns false without passing the key to super; every
        // other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            EventReporter.reportTimeEvent(this, System.currentTimeMillis() - createTime);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Persisted flag that marks the quick note activity as in the foreground; onStop sets it
        // back to false.
        NotepadUtils.putBoolean(this, "quick_note_activity_onResume", true);
        if (floatWindowManager != null) {
            floatWindowManager.removeFloatWindow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotepadUtils.putBoolean(this, "quick_note_activity_onResume", false);
        // The float window comes back only when the quick note entrance setting is on.
        if (floatWindowManager != null && QuickNoteHelper.isShowEntrance(getApplicationContext())) {
            floatWindowManager.showFloatWindow(getApplicationContext(), false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the fragment's editor asks for focus again.
        if (hasFocus && quickNoteFragment != null) {
            quickNoteFragment.requestEditFocus();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Language resources are refreshed before super handles the new configuration.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
