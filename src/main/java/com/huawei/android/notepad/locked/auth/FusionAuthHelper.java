/*
 * Drives the device's fused authentication (PIN, face, fingerprint) through the FusionAuth
 * library. startFusionAuth checks the stored device-support flag and the coauth permission, then
 * builds a UI config whose title is a JSON template chosen by authWay. It starts auth with an
 * AuthCallback, which reports an event, marks the password valid through PasswordAuthManager on
 * success and passes the result code to the caller's AuthAbilityListener. TemplateIdCallback
 * serves the other path, in which PasswordAuthManager queries enrolled face and fingerprint
 * templates and the listener learns whether any exist. getAuthTypes picks the offered types from
 * the stored bind and ability flags.
 */
package com.huawei.android.notepad.locked.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import app.common.util2.CommonUtils;
import app.config.NotePadUtils;

import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.coauth.fusion.FusionAuth;
import com.huawei.coauth.fusion.FusionAuthContext;
import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.coauth.fusion.UiConfig;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;
/**
 * FusionAuthHelper
 *
 */
public class FusionAuthHelper {

    /**
     * Receives auth ability queries and auth results
     *
     */
    public interface AuthAbilityListener {
        /**
         * onAbilityResult
         *
         * @param isOk isOk
         * @param authType authType
         */
        void onAbilityResult(boolean isOk, FusionAuthType authType);

        /**
         * onAuthDone
         *
         * @param resultCode resultCode
         */
        void onAuthDone(int resultCode);
    }

    /**
     * TemplateIdCallback
     *
     */
    static class TemplateIdCallback implements FusionAuth.FusionTemplateIdCallback {
        /**
         * Receives the result for the single type this callback was created for.
         */
        private AuthAbilityListener listener;

        /**
         * Passed back with each result so the listener knows which preference the answer belongs
         * to.
         */
        private FusionAuthType authType;

        /**
         * TemplateIdCallback
         *
         * @param listener listener
         * @param authType authType
         */
        TemplateIdCallback(AuthAbilityListener listener, FusionAuthType authType) {
            this.listener = listener;
            this.authType = authType;
        }

        @Override
        public void onSuccess(List<String> templateIds) {
            HwNotePadLog.info("NoteFusionAuth", " FusionAuth.FusionTemplateIdCallback onSuccess  ");
            // An empty template list means nothing is enrolled for this type, so the listener gets
            // false; one or more ids give true.
            listener.onAbilityResult(!templateIds.isEmpty(), authType);
            // Both success and failure record the device as supported; only an error thrown while
            // starting the query in PasswordAuthManager.onStarted, or a missing permission there,
            // records it as unsupported.
            LockPreferences.setDeviceSupport(BaseApplication.getAppContext(), true);
        }

        @Override
        public void onFailed(int type) {
            // A failed query is passed on as not available, and the error type is only logged.
            listener.onAbilityResult(false, authType);
            HwNotePadLog.error("NoteFusionAuth", CommonUtils.concatStringInt("queryAuthAbilities error ", type));
            LockPreferences.setDeviceSupport(BaseApplication.getAppContext(), true);
        }
    }

    /**
     * Receives the events of one auth session started by startFusionAuth, reports its outcome as
     * an event and passes the result code to the listener.
     */
    private static class AuthCallback implements FusionAuth.FusionAuthCallback {
        /**
         * Held weakly so the callback does not keep the auth context alive; get() yields null once
         * the context has been collected, and that null is what cancelAuth then receives.
         */
        private final WeakReference<FusionAuthContext> contextRef;

        private FusionAuth fusionAuth;

        /**
         * The caller's authWay code, used here only to choose which event to report and with which
         * fields.
         */
        private int authWay;

        private AuthAbilityListener listener;

        /**
         * AuthCallback
         *
         * @param fusionAuth fusionAuth
         * @param context context
         * @param authWay authWay
         * @param listener listener
         */
        AuthCallback(FusionAuth fusionAuth, FusionAuthContext context, int authWay, AuthAbilityListener listener) {
            this.fusionAuth = fusionAuth;
            this.contextRef = new WeakReference<>(context);
            this.authWay = authWay;
            this.listener = listener;
        }

        @Override
        public void onAuthStart(FusionAuthContext context) {
            HwNotePadLog.info("NoteFusionAuth", "onFusionTestClick onAuthStart");
        }

        @Override
        public void onAuthProcess(FusionAuthContext context, int type) {
            HwNotePadLog.info("NoteFusionAuth", CommonUtils.concatStringInt("onFusionTestClick onAuthProcess ", type));
        }

        @Override
        public void onAuthFinish(FusionAuthContext context, int resultCode) {
            // TYPE_IGNORE stays the default when there is no auth token, which sends the method to
            // the early return below without reporting anything or notifying the listener.
            FusionAuthType authType = FusionAuthType.TYPE_IGNORE;
            if (context.getAuthToken() != null) {
                authType = context.getAuthToken().getAuthType();
                HwNotePadLog.info("NoteFusionAuth", "onFusionTestClick onAuthFinish "
                        + resultCode + "  authType  " + authType);
                int authWay1 = authWay;
                Context appContext = BaseApplication.getAppContext();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                switch (authWay1) {
                    // authWay 1 and 6 share one event: way is 1 for authWay 1 and 2 for authWay 6,
                    // and status is 1 when resultCode is 0 and 2 otherwise. For example, authWay 6
                    // failing with code 3 gives way 2 and status 2.
                    case 1:
                    case 6:
                        // single or multiple delete
                        map.put("way", authWay1 == 1 ? 1 : 2);
                        map.put("status", resultCode == 0 ? 1 : 2);
                        NotePadUtils.reportOnceEventWithMap(appContext, 535, map);
                        break;
                    // The same scheme for share: way is 1 for authWay 5 and 2 for authWay 7.
                    case 5:
                    case 7:
                        // single or multiple share
                        map.put("way", authWay1 == 5 ? 1 : 2);
                        map.put("status", resultCode == 0 ? 1 : 2);
                        NotePadUtils.reportOnceEventWithMap(appContext, 537, map);
                        break;
                    // authWay 3 and 8 both report unlocking; location is 1 for 8 and 2 for 3, and
                    // type follows the token's auth type. So a fingerprint success at authWay 8
                    // reports status 1, type 3, location 1.
                    case 3:
                    case 8:
                        // unlock: 2 face, 3 fingerprint, 0 other
                        int typeValue;
                        if (authType == FusionAuthType.FACE) {
                            typeValue = 2;
                        } else if (authType == FusionAuthType.FINGERPRINT) {
                            typeValue = 3;
                        } else {
                            typeValue = 0;
                        }
                        map.put("status", resultCode == 0 ? 1 : 2);
                        map.put("type", typeValue);
                        map.put("location", authWay1 == 8 ? 1 : 2);
                        NotePadUtils.reportOnceEventWithMap(appContext, 532, map);
                        break;
                    // Other authWay values, such as 2, report nothing but still reach the listener
                    // below.
                    default:
                        break;
                }
            }
            // Covers both a missing token and a token whose type is TYPE_IGNORE; in either case
            // the listener is not called, so callers cannot rely on onAuthDone arriving.
            if (authType == FusionAuthType.TYPE_IGNORE) {
                HwNotePadLog.error("NoteFusionAuth", "onAuthFinish TYPE_IGNORE return");
                return;
            }
            // Only resultCode 0 counts as success: the shared validity flag is set true, which
            // also refreshes widgets, and the session is cancelled before the listener runs.
            if (resultCode == 0) {
                PasswordAuthManager.getInstance().notifyPasswordValidity(true);
                fusionAuth.cancelAuth(contextRef.get());
            }
            // Failure codes reach the listener too, with the validity flag left unchanged.
            listener.onAuthDone(resultCode);
        }
    }

    /**
     * Each put*Titles helper fills the same six keys from the strings for one action, one key per
     * credential prompt the library may show.
     */
    private static void putDeleteTitles(Resources resources, JSONObject json) throws JSONException {
        json.put("passwordTitle", resources.getString(R.string.notepad_password_title_delete));
        json.put("patternTitle", resources.getString(R.string.notepad_pattern_title_delete));
        json.put("pinTitle", resources.getString(R.string.notepad_pin_title_delete));
        json.put("faceTitle", resources.getString(R.string.notepad_face_title_delete));
        json.put("fingerTitle", resources.getString(R.string.notepad_finger_title_delete));
        json.put("facefingerTitle", resources.getString(R.string.notepad_finger_face_title_delete));
    }

    private static void putUnlockTitles(Resources resources, JSONObject json) throws JSONException {
        json.put("passwordTitle", resources.getString(R.string.notepad_password_title_unlock));
        json.put("patternTitle", resources.getString(R.string.notepad_pattern_title_unlock));
        json.put("pinTitle", resources.getString(R.string.notepad_pin_title_unlock));
        json.put("faceTitle", resources.getString(R.string.notepad_face_title_unlock));
        json.put("fingerTitle", resources.getString(R.string.notepad_finger_title_unlock));
        json.put("facefingerTitle", resources.getString(R.string.notepad_finger_face_title_unlock));
    }

    private static void putLockTitles(Resources resources, JSONObject json) throws JSONException {
        json.put("passwordTitle", resources.getString(R.string.notepad_password_title_lock));
        json.put("patternTitle", resources.getString(R.string.notepad_pattern_title_lock));
        json.put("pinTitle", resources.getString(R.string.notepad_pin_title_lock));
        json.put("faceTitle", resources.getString(R.string.notepad_face_title_lock));
        json.put("fingerTitle", resources.getString(R.string.notepad_finger_title_lock));
        json.put("facefingerTitle", resources.getString(R.string.notepad_finger_face_title_lock));
    }

    private static void putShareTitles(Resources resources, JSONObject json) throws JSONException {
        json.put("passwordTitle", resources.getString(R.string.notepad_password_title_share));
        json.put("patternTitle", resources.getString(R.string.notepad_pattern_title_share));
        json.put("pinTitle", resources.getString(R.string.notepad_pin_title_share));
        json.put("faceTitle", resources.getString(R.string.notepad_face_title_share));
        json.put("fingerTitle", resources.getString(R.string.notepad_finger_title_share));
        json.put("facefingerTitle", resources.getString(R.string.notepad_finger_face_title_share));
    }

    /**
     * Multi-select delete has its own password and pattern strings but shares one string for the
     * PIN, face, fingerprint and combined titles; putMultiShareTitles below follows the same
     * pattern for share.
     */
    private static void putMultiDeleteTitles(Resources resources, JSONObject json) throws JSONException {
        json.put("passwordTitle", resources.getString(R.string.notepad_multi_password_delete));
        json.put("patternTitle", resources.getString(R.string.notepad_multi_pattern_delete));
        json.put("pinTitle", resources.getString(R.string.notepad_multi_delete));
        json.put("faceTitle", resources.getString(R.string.notepad_multi_delete));
        json.put("fingerTitle", resources.getString(R.string.notepad_multi_delete));
        json.put("facefingerTitle", resources.getString(R.string.notepad_multi_delete));
    }

    private static void putMultiShareTitles(Resources resources, JSONObject json) throws JSONException {
        json.put("passwordTitle", resources.getString(R.string.notepad_multi_share_password));
        json.put("patternTitle", resources.getString(R.string.notepad_multi_share_pattern));
        json.put("pinTitle", resources.getString(R.string.notepad_multi_share));
        json.put("faceTitle", resources.getString(R.string.notepad_multi_share));
        json.put("fingerTitle", resources.getString(R.string.notepad_multi_share));
        json.put("facefingerTitle", resources.getString(R.string.notepad_multi_share));
    }

    /**
     * buildTitleJson
     *
     * @param context context
     * @param authWay authWay
     * @return String
     */
    private static String buildTitleJson(Context context, int authWay) {
        // The result has the shape {"titleType":"customTemplate","template":{six title keys}}.
        try {
            Resources resources = context.getResources();
            JSONObject titleJson = new JSONObject();
            String titlejsonType = "titleType";
            Object titleList = "customTemplate";
            titleJson.put(titlejsonType, titleList);
            JSONObject template = new JSONObject();
            // authWay 3 and 8 share the unlock titles. An authWay with no case, such as 4, leaves
            // template as an empty object rather than failing.
            switch (authWay) {
                case 1:
                    putDeleteTitles(resources, template);
                    break;
                case 6:
                    putMultiDeleteTitles(resources, template);
                    break;
                case 7:
                    putMultiShareTitles(resources, template);
                    break;
                case 3:
                case 8:
                    putUnlockTitles(resources, template);
                    break;
                case 2:
                    putLockTitles(resources, template);
                    break;
                case 5:
                    putShareTitles(resources, template);
                    break;
                default:
                    break;
            }
            titleJson.put("template", template);
            return titleJson.toString();
        } catch (JSONException exception) {
            HwNotePadLog.error("NoteFusionAuth", "Json exception");
            return "";
        }
    }

    /**
     * PIN is always offered first, and face and fingerprint each need both their bind flag and
     * their ability flag set. For example, face bound and available but fingerprint unbound gives
     * [PIN, FACE] and reports face 1, finger 0. The report is sent on every call, which includes
     * every startFusionAuth that reaches the builder.
     */
    public static List<FusionAuthType> getAuthTypes(Context context) {
        ArrayList<FusionAuthType> authTypeList = new ArrayList<>();
        authTypeList.add(FusionAuthType.PIN);
        if (LockPreferences.isFacesBind(context) && LockPreferences.isFacesAbility(context)) {
            authTypeList.add(FusionAuthType.FACE);
        }
        if (LockPreferences.isFingersBind(context) && LockPreferences.isFingersAbility(context)) {
            authTypeList.add(FusionAuthType.FINGERPRINT);
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // 1: support, 0: not support
        map.put("face", authTypeList.contains(FusionAuthType.FACE) ? 1 : 0);
        map.put("finger", authTypeList.contains(FusionAuthType.FINGERPRINT) ? 1 : 0);
        NotePadUtils.reportOnceEventWithMap(context, 541, map);
        return authTypeList;
    }

    /**
     * startFusionAuth
     *
     * @param context context
     * @param listener listener
     * @param authWay authWay
     * @return FusionAuthContext, or null when auth did not start
     */
    public static FusionAuthContext startFusionAuth(Activity context, AuthAbilityListener listener, int authWay) {
        HwNotePadLog.info("NoteFusionAuth", "startFusionAuth begin");
        // A missing activity or listener ends here with null and no toast.
        if (context == null || listener == null) {
            return null;
        }
        // The device-support flag is written by the template queries in PasswordAuthManager. When
        // it is false, the user sees a toast and an event is counted instead of getting an auth
        // prompt.
        if (!LockPreferences.isDeviceSupport(context)) {
            NotePadUtils.reportOnceEventCount(context, 538);
            Toast.makeText(context, R.string.notepad_lock_device_support, Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            // Without the coauth permission, auth is skipped without a toast and null is returned,
            // unlike the unsupported case above.
            int checkPermission = PermissionChecker.checkSelfPermission(context.getApplicationContext(),
                    "com.huawei.permission.coauth.USE_AUTH");
            boolean authFlag = (checkPermission == PackageManager.PERMISSION_GRANTED);
            HwNotePadLog.info("NoteFusionAuth", "startFusionAuth haspermion  " + authFlag);
            if (!authFlag) {
                return null;
            }
            FusionAuth fusionAuth = FusionAuth.getInstance();
            // The title carries the JSON template from buildTitleJson for this authWay.
            UiConfig config = new UiConfig.Builder().setDescription("welcome to hichain ui control;")
                    .setTitle(buildTitleJson(context, authWay)).setEnableGaussianBlur().build();
            FusionAuthContext resultContext = new FusionAuthContext.Builder(context)
                    .setAuthType(getAuthTypes(context)).setUiConfig(config)
                    .build();
            // The callback gets the same authWay and listener so the outcome can be reported and
            // passed on. The returned context is the same object the callback holds weakly.
            fusionAuth.fusionAuth(resultContext, new AuthCallback(fusionAuth, resultContext, authWay, listener));
            return resultContext;
        } catch (NoClassDefFoundError noClassDefFoundError) {
            HwNotePadLog.error("NoteFusionAuth", "startFusionAuth NoClassDefFoundError");
            return null;
        } catch (NoExtAPIException noClassDefFoundError) {
            HwNotePadLog.error("NoteFusionAuth", "startFusionAuth NoExtAPIException");
            return null;
        } catch (NoSuchMethodError error) {
            HwNotePadLog.error("NoteFusionAuth", "startFusionAuth NoSuchMethodError ");
            return null;
        } catch (Exception noClassDefFoundError) {
            HwNotePadLog.error("NoteFusionAuth", "startFusionAuth exception ");
            return null;
        }
    }
}
