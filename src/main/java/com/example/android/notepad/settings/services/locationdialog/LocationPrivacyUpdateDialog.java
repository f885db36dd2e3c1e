/*
 * Builds, on first show, a dialog announcing an updated location privacy statement and reuses it
 * afterwards. The title inside the message becomes a link that reports an event and opens
 * LocationAndPrivacyStatementActivity with the statement type and an operate flag. Agree and
 * cancel both dismiss the dialog and then call the matching listener method. setStatementType and
 * setListener should be called before show; after release the activity is dropped, so show and the
 * link do nothing.
 */
package com.example.android.notepad.settings.services.locationdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.config.NotePadUtils;

import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public class LocationPrivacyUpdateDialog {
    private static final String TAG = "LocationPrivacyUpdateDialog";
    /**
     * Created once by show and reused by later calls; cleared only by release.
     */
    private Dialog dialog;
    private Activity activity;
    private PrivacyDialogListener listener;
    /**
     * Passed both to the click report and to the "type" extra; 0 until setStatementType is called.
     */
    private int statementType;

    public LocationPrivacyUpdateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Link span over the privacy title in the dialog message.
     */
    private class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (activity == null) {
                return;
            }
            // The click is reported before the screen is launched, so the report is sent even if
            // the launch fails.
            NotePadUtils.reportOnceEventWithIntValue(activity, 508, "type", statementType);
            try {
                // The target is named by a class-name string inside this package, with the "type"
                // extra and "operate" set to 1.
                ComponentName comp = new ComponentName(activity.getPackageName(),
                        "com.example.android.notepad.settings.services.location.LocationAndPrivacyStatementActivity");
                Intent intent = new Intent();
                intent.putExtra("type", statementType);
                intent.putExtra("operate", 1);
                intent.setComponent(comp);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                HwNotePadLog.error(TAG, "activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // A null paint is logged and skipped; styling is also skipped once release has dropped
            // the activity.
            if (paint == null) {
                HwNotePadLog.error(TAG, "updateDrawState -> get null params");
                return;
            }
            super.updateDrawState(paint);
            if (activity != null) {
                paint.setColor(NotepadUtils.getThemeColor(activity, 33620227));
                paint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
                paint.setUnderlineText(false);
            }
        }
    }

    /**
     * Dismisses only while the activity is active, and catches IllegalArgumentException from
     * dismiss so onAgree is still called.
     */
    private void processPrivacyAgree(DialogInterface dialogInterface) {
        HwNotePadLog.info(TAG, "processPrivacyAgree");
        try {
            if (dialogInterface != null && NotesUtils.isActivityActive(activity)) {
                dialogInterface.dismiss();
            }
        } catch (IllegalArgumentException IAE) {
            HwNotePadLog.error(TAG, "Positive dismiss contract dialog IllegalArgumentException");
        }
        if (listener != null) {
            listener.onAgree();
        }
    }

    /**
     * Same dismissal rules as processPrivacyAgree, then calls onDisagree.
     */
    private void processPrivacyUnAgree(DialogInterface dialogInterface) {
        HwNotePadLog.info(TAG, "processPrivacyUnAgree");
        try {
            if (dialogInterface != null && NotesUtils.isActivityActive(activity)) {
                dialogInterface.dismiss();
            }
        } catch (IllegalArgumentException IAE) {
            HwNotePadLog.error(TAG, "Negative dismiss contract dialog IllegalArgumentException");
        }
        if (listener != null) {
            listener.onDisagree();
        }
    }

    /**
     * The dialog is dismissed and dropped only while the activity is active; the activity
     * reference is always cleared.
     */
    public void release() {
        if (dialog != null && NotesUtils.isActivityActive(activity)) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
    }

    public void setStatementType(int statementType) {
        this.statementType = statementType;
    }

    public void show() {
        // After release there is no activity, so nothing is built or shown.
        if (activity == null) {
            return;
        }
        if (dialog == null) {
            View privacyView = LayoutInflater.from(activity).inflate(R.layout.dialog_service_update, null);
            if (activity != null) {
                TextView privacyStatementLink = privacyView.findViewById(R.id.privacy_statement_link);
                String clickPrivacy = activity.getString(R.string.location_service_privacy_title1);
                // The message is parsed as HTML with the title inserted, and the title is then
                // located in the plain text.
                Spanned msg = Html.fromHtml(
                        activity.getString(R.string.privacy_statement_update_msg_sub, clickPrivacy), Html.FROM_HTML_MODE_LEGACY);
                int start = msg.toString().indexOf(clickPrivacy);
                // If the title is not found, the message is shown without a link.
                if (start == -1) {
                    privacyStatementLink.setText(msg);
                } else {
                    int end = start + clickPrivacy.length();
                    // Example: a 40-character message with a 10-character title at index 25 gives
                    // end 35, which is below 40, so characters 25 to 35 become the link; if the
                    // title ends at the last character, no link is set.
                    if (start >= end || end >= msg.length()) {
                        privacyStatementLink.setText(msg);
                    } else {
                        SpannableString spannableString = new SpannableString(msg);

                        spannableString.setSpan(new PrivacyLinkSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The link only reacts to taps with this movement method set.
                        privacyStatementLink.setMovementMethod(LinkMovementMethod.getInstance());
                        privacyStatementLink.setText(spannableString);
                    }
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.privacy_statement_update_title).setView(privacyView)
                    .setPositiveButton(R.string.agree, (dialogAgree,
                            which) -> processPrivacyAgree(dialogAgree))
                    .setNegativeButton(android.R.string.cancel, (dialogCancel,
                            which) -> processPrivacyUnAgree(dialogCancel)).create();
            // The two buttons route to processPrivacyAgree and processPrivacyUnAgree.
            dialog = builder.create();
        }
        // Shown only if it is not already showing and the activity is active, so repeated calls
        // show one dialog.
        if (dialog != null && !dialog.isShowing() && NotesUtils.isActivityActive(activity)) {
            dialog.show();
        }
    }

    public void setListener(PrivacyDialogListener listener) {
        // A null listener is logged and ignored, keeping any earlier listener.
        if (listener == null) {
            HwNotePadLog.error(TAG, "setListener-> get null parameters.");
            return;
        }
        this.listener = listener;
    }

    /**
     * Receives the outcome of the dialog; each button calls exactly one of these methods after
     * dismissing the dialog.
     */
    public interface PrivacyDialogListener {
        void onAgree();

        void onDisagree();
    }
}
