/*
 * Keeps one shared flag saying whether the last lock authentication is still valid, stored in the
 * pw_validity_period preferences. init clears the flag and registers for activity start and stop
 * events and for screen-off. A successful FusionAuthHelper session sets the flag through
 * notifyPasswordValidity. It is cleared on screen-off, or 60 seconds after the last activity stops
 * unless an activity starts first and cancels that timer. Starting the note list, editor or either
 * settings activity also queries enrolled fingerprint and face templates and stores each result as
 * an ability preference.
 */
package com.huawei.android.notepad.locked.auth;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;


import app.common.util2.CommonUtils;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.settings.SettingsActivity;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.notepad.locked.view.LockedSettingNaviActivity;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.coauth.fusion.FusionAuth;
import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.haf.application.ActivityStacker;
import com.huawei.haf.application.ActivityStartListener;
import com.huawei.haf.application.ActivityStopListener;
import com.huawei.haf.application.BaseApplication;

import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import app.log.HwNotePadLog;
public class PasswordAuthManager implements ActivityStartListener, ActivityStopListener {
    private static final java.lang.Object LOCK = new Object();

    private static volatile PasswordAuthManager INSTANCE = new PasswordAuthManager();

    /**
     * The pending 60-second clear scheduled by onStopped; any onStarted cancels it.
     */
    private Timer timer;

    private PasswordAuthManager() {
    }

    /**
     * getInstance
     *
     * @return PasswordAuthManager
     */
    public static PasswordAuthManager getInstance() {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new PasswordAuthManager();
            }
            return INSTANCE;
        }
    }

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Clearing runs on the thread pool, off the receiver's thread, because
            // applyPasswordValidity commits preferences and queries the locked database. Nothing
            // happens when the flag is already false.
            if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, intent.getAction())) {
                if (isPasswordValid()) {
                    ThreadPoolManager2.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            applyPasswordValidity(false);
                        }
                    });
                }
            }
        }
    };

    private FusionAuthHelper.AuthAbilityListener abilityListener
            = new FusionAuthHelper.AuthAbilityListener() {
        @Override
        public void onAbilityResult(boolean isOk, FusionAuthType type) {

            // Only FINGERPRINT goes to the fingerprint key; any other type, null included, is
            // stored as the face result, which matches because onStarted queries only these two
            // types.
            if (type != null && type.equals(FusionAuthType.FINGERPRINT)) {
                // 保存指纹支持数据
                LockPreferences.commitBoolean(BaseApplication.getAppContext(),
                        "LOCK_PREFERENCE_FINGERS_ABILITY", isOk);
            } else {
                // 保存人脸支持数据
                LockPreferences.commitBoolean(BaseApplication.getAppContext(),
                        "LOCK_PREFERENCE_FACES_ABILITY", isOk);
            }
        }

        // Ability queries never start an auth session, so TemplateIdCallback never calls this and
        // there is nothing to handle.
        @Override
        public void onAuthDone(int resultCode) {
        }
    };

    private boolean savePasswordValidity(boolean valid) {
        Optional<SharedPreferences> optional = getValidityPreferences();
        if (!optional.isPresent()) {
            HwNotePadLog.error("PasswordAuthManager", "setInvalid error");
            return false;
        }
        // commit writes synchronously, so an isPasswordValid call right after sees the new value.
        optional.get().edit().putBoolean("pw_validity_period_value", valid).commit();
        return true;
    }

    /**
     * onActivityStarted
     *
     * @param activity activity
     */
    @Override
    public void onStarted(Activity activity) {
        // Only these four activity types trigger the template query; the timer cancel at the end
        // applies to every started activity.
        if (activity instanceof NotePadActivity || activity instanceof NoteEditor
                || activity instanceof SettingsActivity
                || activity instanceof LockedSettingNaviActivity) {
            FusionAuthHelper.AuthAbilityListener listener = abilityListener;
            if (activity != null && listener != null) {
                try {
                    int checkPermission = PermissionChecker.checkSelfPermission(activity.getApplicationContext(),
                            "com.huawei.permission.coauth.USE_AUTH");
                    boolean authFlag = (checkPermission == PackageManager.PERMISSION_GRANTED);
                    HwNotePadLog.info("NoteFusionAuth", "queryAuthAbilities haspermion  " + authFlag);
                    if (authFlag) {
                        FusionAuth fusionAuth = FusionAuth.getInstance();
                        // index 0: fingerprint, 1: face
                        for (int index = 0; index < 2; index++) {
                            FusionAuthType authType = index == 0 ?
                                    FusionAuthType.FINGERPRINT : FusionAuthType.FACE;
                            fusionAuth.queryTemplateId(BaseApplication.getAppContext(),
                                    authType, new FusionAuthHelper.TemplateIdCallback(listener, authType));
                        }
                    } else {
                        // Without the permission, the device is marked unsupported, which makes
                        // startFusionAuth show its toast.
                        HwNotePadLog.error("NoteFusionAuth", "queryAuthAbilities class permission deny");
                        LockPreferences.setDeviceSupport(activity, false);
                    }
                } catch (NoClassDefFoundError noClassDefFoundError) {
                    // 设置底层不支持
                    LockPreferences.setDeviceSupport(activity, false);
                    HwNotePadLog.error("NoteFusionAuth", "queryAuthAbilities class exeption");
                } catch (NoExtAPIException exception) {
                    LockPreferences.setDeviceSupport(activity, false);
                    HwNotePadLog.error("NoteFusionAuth", "queryAuthAbilities NoExtAPIException ");
                } catch (NoSuchMethodError error) {
                    LockPreferences.setDeviceSupport(activity, false);
                    HwNotePadLog.error("NoteFusionAuth", "queryAuthAbilities NoSuchMethodError ");
                } catch (Exception exception) {
                    HwNotePadLog.error("NoteFusionAuth", "queryAuthAbilities  exception");
                }
            } else {
                HwNotePadLog.error("NoteFusionAuth", "queryAuthAbilities param null");
            }
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStopped(Activity activity) {
        // Validity is cleared only when no activity is left started, that is, when the whole app
        // is in the background; 1000 * 60 ms is 60 seconds.
        if (ActivityStacker.getInstance().getStartedCount() == 0) {
            Message msg = Message.obtain();
            msg.what = 0x01;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HwNotePadLog.info("PasswordAuthManager", "changeSpState after 60s");
                    applyPasswordValidity(false);
                }
            }, 1000 * 60);
        }
    }

    /**
     * Saves the validity flag and refreshes widgets when locked data exists.
     */
    public void applyPasswordValidity(boolean valid) {
        // When the preferences can't be reached, nothing is refreshed.
        if (!savePasswordValidity(valid)) {
            return;
        }
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            HwNotePadLog.error("PasswordAuthManager", "changeSpState context error");
            return;
        }
        LockedDataBaseManager lockedDb = LockedDataBaseManager.getInstance(context);
        int count = lockedDb.countRecycledData(false);
        HwNotePadLog.info("PasswordAuthManager", CommonUtils.concatStringInt("count:", count));
        // Widgets are refreshed only when countRecycledData(false) returns a non-zero count.
        if (count != 0) {
            NotesWidgetProvider.notifyDatasetChanged(context);
            NotesUtils.notifyFaChanged(context);
        }
    }

    /**
     * Unlike applyPasswordValidity, this refreshes widgets without checking the locked data count;
     * it is the path a successful auth takes.
     */
    public void notifyPasswordValidity(boolean valid) {
        if (!savePasswordValidity(valid)) {
            return;
        }
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            NotesWidgetProvider.notifyDatasetChanged(context);
            NotesUtils.notifyFaChanged(context);
        }
    }
    /**
     * Preferences holding the password validity flag
     *
     * @return Optional
     */
    public Optional<SharedPreferences> getValidityPreferences() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            HwNotePadLog.error("PasswordAuthManager",
                    "getCommonSettingsPreferences error, not call init method ?");
            return Optional.empty();
        }
        // An IllegalStateException from getSharedPreferences is reported as an empty Optional, as
        // is a missing app context.
        try {
            SharedPreferences sp = context.getSharedPreferences("pw_validity_period", Context.MODE_PRIVATE);
            return Optional.ofNullable(sp);
        } catch (IllegalStateException ex) {
            HwNotePadLog.error("PasswordAuthManager",
                    "getCommonSettingsPreferences cause IllegalStateException");
            return Optional.empty();
        }
    }

    /**
     * Resets validity and registers activity listeners and the screen-off receiver
     */
    public void init() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            HwNotePadLog.error("PasswordAuthManager", "init fail");
            return;
        }
        // Clearing first means a process that calls init starts with authentication required.
        applyPasswordValidity(false);
        if (context instanceof Application) {
            // Unregistering first keeps a repeated init from registering this instance twice.
            ActivityStacker.getInstance().unregisterActivityStartEvent(this);
            ActivityStacker.getInstance().registerActivityStartEvent(this);
            ActivityStacker.getInstance().unregisterActivityStopEvent(this);
            ActivityStacker.getInstance().registerActivityStopEvent(this);
        }
        context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Whether the last authentication is still valid
     *
     * @return boolean
     */
    public boolean isPasswordValid() {
        Optional<SharedPreferences> optional = getValidityPreferences();
        if (!optional.isPresent()) {
            HwNotePadLog.error("PasswordAuthManager", "isPasswordValid error");
            return false;
        }
        // Defaults to false when the key has never been written.
        return optional.get().getBoolean("pw_validity_period_value", false);
    }
}
