/*
 * Checks runtime permissions and requests them from an activity or fragment. When a permission is
 * denied, it shows an alert dialog whose positive button opens a system settings screen. The check
 * methods return true only when the permission is already granted. Otherwise they either start a
 * request, whose answer comes back later to the caller's result handler, or show the denial
 * dialog. The caller passes that answer to handleRequestResult, which reports a grant or a denial
 * and may show the same dialog. Dialog text comes from buildPermissionMessage, which uses fixed
 * strings for five permissions and asks PackageManager for a label for any other.
 */
package com.example.android.notepad.util;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.log.HwNotePadLog;

import com.huawei.android.content.IntentExEx;
import com.huawei.android.notepad.BaseQuickNoteActivity;
import com.huawei.android.notepad.utils.DockUtils;
import com.huawei.notepad.R;

import java.util.Locale;

/**
 * 权限检查以及请求权限工具类
 *
 */
public class PermissionUtils {
    /**
     * Interface definition for a callback when permission is allowed.
     */
    public interface OnPermissionGrantedListener {
        /**
         * 权限已授予时的回调.
         * onPermissionGranted
         *
         * @param permission 申请的权限名
         */
        void onPermissionGranted(String permission);
    }

    /**
     * 权限请求单独封装的回调
     */
    public interface PermissionResultCallback {
        /**
         * 权限被拒绝时回调
         */
        void onPermissionAllowed();
    }

    private static final String TAG = "i0";

    /**
     * 无flag时的值
     */
    public static final int NO_FLAG = 0;

    /**
     * Checks if a permission is granted.
     *
     * @param context Context interface
     * @param name    Name of the permission
     * @return true if hasPermission; false otherwise
     */
    public static boolean hasPermission(Context context, String name) {
        // False when the context is null or the name is null or empty, so no system check is
        // attempted in those cases.
        return context != null && !TextUtils.isEmpty(name)
                && context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if the permission is granted.
     *
     * @param activity    activity token the permission
     * @param permissions the permission need to check
     * @return ture, when the permission is granted; false, it is not allowed.
     */
    public static boolean checkOrRequestPermission(Activity activity,
                                                   String permissions, int requestCode) {
        if (activity == null) {
            return false;
        }
        // When the permission is missing, the request is only started here and this call returns
        // false at once. The user's answer arrives later through the activity's
        // onRequestPermissionsResult under the same requestCode.
        if (activity.checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permissions}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * If there is no granted, request it
     *
     * @param fragment    fragment token the permission
     * @param permissions the permission need to check
     * @return ture, when the permission is granted; false, it is not allowed.
     */
    public static boolean checkOrRequestPermissionFromFragment(Fragment fragment,
                                                   String permissions, int requestCode) {
        if (fragment == null) {
            return false;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        // The grant state is read through the host activity, but the request is made on the
        // fragment, so the answer is delivered to the fragment's own onRequestPermissionsResult; a
        // fragment with no activity yields false.
        if (activity.checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{permissions}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check whether shouldShowRationale is needed.
     *
     * @param fragment        fragment
     * @param permissions     check permission
     * @param showRationalKey shouldShowRationale
     * @return ture, when the permission is granted; false, it is not allowed.
     */
    public static boolean checkPermissionAndShowRationale(Fragment fragment,
                                                          String permissions, boolean showRationalKey) {
        // The fragment is dereferenced without a null check, so callers must pass a non-null
        // fragment; one that is not attached to an activity yields false.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        // No request is made here: a missing permission only leads to the settings dialog, and
        // only when showRationalKey is true.
        if (activity.checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
            if (showRationalKey) {
                showRationale(activity, permissions);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check whether shouldShowRationale is needed.
     *
     * @param fragment        fragment
     * @param permissions     check permission
     * @param showRationalKey shouldShowRationale
     * @return ture, when the permission is granted; false, it is not allowed.
     */
    public static boolean checkPermissionAndShowRationaleOnce(Fragment fragment,
                                                              String permissions, boolean showRationalKey, boolean isOnce) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        if (activity.checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
            // Setting isOnce to true suppresses the dialog even when showRationalKey is true;
            // neither flag matters when the permission is already granted.
            if (showRationalKey && !isOnce) {
                showRationale(activity, permissions);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the dialog body for one permission name. The five names checked below get fixed
     * strings, and any other name is looked up in PackageManager. An empty or unknown name gives
     * an empty body instead of an exception. The context must be non-null, since its resources are
     * read without a check.
     */
    private static CharSequence buildPermissionMessage(Context context,
                                                       String componentKey) {
        if (TextUtils.isEmpty(componentKey)) {
            return "";
        }

        CharSequence msg;
        Resources resources = context.getResources();
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(componentKey)) {
            msg = resources
                    .getString(R.string.dialog_permission_storage_2);
        } else if ("android.permission.RECORD_AUDIO".equals(componentKey)) {
            msg = resources.getString(R.string.dialog_permission_mic_2);
        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(componentKey)) {
            msg = resources.getString(R.string.dialog_permission_position_2);
        } else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(componentKey)) {
            msg = resources.getString(R.string.dialog_permission_permit_drawing_over_2);
        } else if ("android.permission.CAMERA".equals(componentKey)) {
            msg = resources.getString(R.string.notepad_scan_pop_content);
        } else {
            // For other permissions the label of the permission's group is preferred, and the
            // permission's own label is used when it has no group or the group lookup fails.
            final PackageManager pm = context.getPackageManager();
            PermissionInfo permissionInfo;
            try {
                permissionInfo = pm.getPermissionInfo(componentKey, NO_FLAG);
            } catch (PackageManager.NameNotFoundException e) {
                HwNotePadLog.warn(TAG, "checkRequest: Fail to get permission info : " + componentKey);
                return "";
            }
            CharSequence componentLabelKey = null;
            if (permissionInfo.group != null) {
                try {
                    PermissionGroupInfo groupInfo = pm.getPermissionGroupInfo(permissionInfo.group, NO_FLAG);
                    componentLabelKey = groupInfo.loadLabel(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    HwNotePadLog.warn(TAG, "checkRequest: Fail to get permission info");
                }
            }
            if (componentLabelKey == null) {
                componentLabelKey = permissionInfo.loadLabel(pm);
            }
            // The plural form is picked for a count of one, matching the single permission
            // described, and the label is placed on its own line below it.
            String dialogTip = context.getResources().getQuantityString(
                    R.plurals.hw_grantpermission_dlg_content, 1, 1);
            // The 16 is only the starting capacity; the buffer grows as the text is appended.
            StringBuffer tip = new StringBuffer(16);
            tip.append(dialogTip).append(System.lineSeparator()).append(componentLabelKey);
            msg = tip.toString();
        }
        return msg;
    }

    /**
     * 开发者提供的权限请求结果处理方法
     *
     * @param activity             activity
     * @param permissions          权限
     * @param grantedResults       权限提供回调数组
     * @param onPermissionListener 权限已授予时的回调
     * @param permissionCallback   权限被拒绝时的回调
     */
    public static void handleRequestResult(Activity activity, String[] permissions,
                                           int[] grantedResults, @Nullable OnPermissionGrantedListener onPermissionListener,
                                           PermissionResultCallback permissionCallback) {
        HwNotePadLog.info(TAG, "handleRequestResult");
        // Only the first entry of each array is examined below, so one permission per request is
        // assumed, as the request methods in this class send.
        boolean havePermissions = permissions != null && permissions.length > 0;
        boolean haveGranted = grantedResults != null && grantedResults.length > 0;
        // Nothing happens, not even a callback, when the activity is null or either array is null
        // or empty.
        if (activity == null || !(havePermissions && haveGranted)) {
            return;
        }
        HwNotePadLog.info(TAG, new StringBuilder()
                .append("grantResults:")
                .append(grantedResults[0]).toString());
        if (grantedResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (onPermissionListener != null) {
                onPermissionListener.onPermissionGranted(permissions[0]);
            }
        } else {
            HwNotePadLog.info(TAG, "PERMISSION_GRANTED.");
            // After a denial, shouldShowRequestPermissionRationale returns false when the system
            // will no longer show its own prompt, so in that case the settings dialog is offered
            // instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                HwNotePadLog.info(TAG, "handleRequestResult showRationale");
                showRationale(activity, permissions[0]);
            }

            // This callback runs on every denial, whether or not the dialog was shown; a granted
            // result never reaches it.
            if (permissionCallback != null) {
                permissionCallback.onPermissionAllowed();
            } else {
                HwNotePadLog.error(TAG, "handleRequestResult error.");
            }
        }
    }

    /**
     * 弹框点击设置，跳转到指定页面
     *
     * @param activity    activity
     * @param requestCode 申请权限时的请求码
     * @param dialog      dialog
     * @param which       which
     */
    static void openPermissionSettings(Activity activity, int requestCode,
                                       DialogInterface dialog, int which) {
        HwNotePadLog.info(TAG, "redirectToPermissionRequest");
        if (activity == null) {
            HwNotePadLog.warn(TAG, "redirectToPermissionRequest activity is null");
            return;
        }

        Intent intent = null;
        // Only request code 1000 maps to a settings screen, the overlay permission page for this
        // package; any other code builds no intent and the method returns without doing anything.
        if (requestCode == 1000) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(
                    "package:" + activity.getPackageName()));
            IntentExEx.addHwFlags(intent, 16);
            intent.setPackage("com.android.settings");
        }

        if (intent == null) {
            return;
        }

        try {
            // Started for a result, so the return from settings arrives in the activity's
            // onActivityResult under code 1004.
            activity.startActivityForResult(intent, 1004);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error(TAG, "redirectToPermissionRequest startActivity fail");
        }
    }

    /**
     * 弹框申请权限
     *
     * @param activity           activity
     * @param permission         申请的权限
     * @param requestCode        昂前跳转的请求码
     * @param permissionCallback 弹框取消按钮使用的回调
     */
    public static void showInternalPermissionDialog(final Activity activity, String permission,
                                                    final int requestCode, PermissionResultCallback permissionCallback) {
        HwNotePadLog.info(TAG, "showInternalPermissionDialog");
        if (activity == null) {
            HwNotePadLog.warn(TAG, "showInternalPermissionDialog activity is null");
            return;
        }
        Builder builder = new Builder(activity);
        // The title is a custom bold TextView so that its padding and text size can come from
        // dimension resources; without resources it keeps the TextView defaults.
        TextView textView = new TextView(activity);
        textView.getPaint().setFakeBoldText(true);
        textView.setText(R.string.dialog_permission_permit_drawing_over_1);

        final Resources resources = activity.getResources();
        if (resources != null) {
            int customTitleMargin = resources.getDimensionPixelSize(R.dimen.dimen_24dp);
            int customTitleVerticalMargin = resources.getDimensionPixelSize(R.dimen.dimen_16dp);
            textView.setPadding(customTitleMargin, customTitleVerticalMargin,
                    customTitleMargin, customTitleVerticalMargin);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.emui_master_title_1));
        }
        // Nothing is shown for a finishing activity. The dialog cannot be closed by back or an
        // outside touch, only through its two buttons. Cancel hands permissionCallback to a
        // DialogCallbackListener, and the positive button calls openPermissionSettings with the
        // caller's requestCode.
        if (!activity.isFinishing()) {
            builder.setMessage(buildPermissionMessage(activity, permission))
                    .setCustomTitle(textView)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogCallbackListener(permissionCallback))
                    .setPositiveButton(R.string.hw_grantpermission_dlg_set, (dialog, which) -> {
                        PermissionUtils.openPermissionSettings(activity, requestCode, dialog, which);
                    }).show();
        }
    }

    /**
     * Shows the denial dialog for one permission, with a permission-specific title and
     * buildPermissionMessage as its body; its positive button opens this app's details page in
     * system settings. The activity must be non-null.
     */
    private static void showRationale(final Activity activity, String permission) {
        HwNotePadLog.info(TAG, "showRationale");
        String msg = "";
        final boolean isQuickNote = activity instanceof BaseQuickNoteActivity;
        // Which quick-note style applies depends on whether the named package is supported on the
        // device. The style is used only when isQuickNote is true; other activities pass theme 0,
        // which gives the default dialog theme.
        int unscaleDialogStyle = DockUtils.isPackageSupported(activity, "com.huawei.hwdockbar")
                ? R.style.QuickNoteDialog
                : R.style.OldQuickNoteDialog;

        Builder builder = new Builder(activity, isQuickNote ? unscaleDialogStyle : 0);
        // An empty permission leaves the title empty, and buildPermissionMessage then also returns
        // an empty body.
        if (!TextUtils.isEmpty(permission)) {
            Resources resources = activity.getResources();
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                // The storage title follows the system's current label for the storage permission
                // group. If that label, lowercased, is non-empty and not already part of the old
                // title, it is formatted into the newer string. If the lookup fails, the label
                // stays empty and the old title is used. For example, a label "Files" becomes
                // "files", and if the old title lacks "files" the new string is formatted with it.
                String oldMsg = resources
                        .getString(R.string.dialog_permission_storage_1);
                try {
                    PermissionGroupInfo groupInfo = activity.getPackageManager().getPermissionGroupInfo(
                        "android.permission-group.STORAGE", NO_FLAG);
                    msg = groupInfo.loadLabel(activity.getPackageManager()).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    HwNotePadLog.error(TAG, "getRermissionGroupName NameNotFoundException");
                }
                msg = msg.toLowerCase(Locale.ENGLISH);
                if (!msg.isEmpty() && !oldMsg.contains(msg)) {
                    HwNotePadLog.info(TAG, "storage permission-group name have changed");
                    String newMsg = resources.getString(
                        R.string.dialog_permission_storage_new);
                    msg = String.format(Locale.ROOT, newMsg, msg);
                } else {
                    msg = oldMsg;
                }
            } else if ("android.permission.RECORD_AUDIO".equals(permission)) {
                msg = resources.getString(R.string.dialog_permission_mic_1);
            } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
                msg = resources.getString(R.string.dialog_permission_position_1);
            } else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
                msg = resources.getString(R.string.dialog_permission_permit_drawing_over_1);
            } else if ("android.permission.CAMERA".equals(permission)) {
                msg = resources.getString(R.string.notepad_scan_pop_title);
            } else {
                msg = resources.getString(R.string.hw_grantpermission_dlg_title);
            }
        }

        Builder alertDialog = builder.setTitle(msg)
                .setMessage(buildPermissionMessage(activity, permission))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, EmptyClickListener.instance)
                .setPositiveButton(R.string.hw_grantpermission_dlg_set,
                        (dialog, which) -> {
                            // The settings page opened is this app's details page, limited to the
                            // settings package, and its return arrives under request code 1004.
                            Uri uri = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            IntentExEx.addHwFlags(intent, 16);
                            intent.setPackage("com.android.settings");
                            try {
                                activity.startActivityForResult(intent, 1004);
                            } catch (ActivityNotFoundException e) {
                                HwNotePadLog.error(TAG, "showRationale startActivity fail");
                            }
                        });
        // Quick-note activities first hide the soft keyboard and show the dialog afterwards
        // through ShowDialogRunnable. Other activities show it at once unless they are finishing.
        if (isQuickNote) {
            ((BaseQuickNoteActivity) activity).hideSoftInputThen(
                    new ShowDialogRunnable(activity, alertDialog));
        } else if (!activity.isFinishing() && alertDialog != null) {
            alertDialog.show();
        }
    }
}
