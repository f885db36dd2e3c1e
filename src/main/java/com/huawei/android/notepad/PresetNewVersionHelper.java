/*
 * Builds a welcome dialog in the constructor and shows it on request. The message is a formatted
 * string whose trailing part, as long as the preset_know string, gets a theme color, a click
 * handler, no underline and a medium typeface. Tapping that text or the negative button both go
 * through onKnowClick, which stores 1 under welcome_dialog_version_name and dismisses the dialog.
 * On landscape phones the welcome image is hidden.
 */
package com.huawei.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;



import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import app.log.HwNotePadLog;
public class PresetNewVersionHelper {

    /**
     * Package-private so PresetLearnMoreSpan can pass it on. It is assigned last in the
     * constructor, and the span reads it only when clicked.
     */
    AlertDialog welcomeDialog;

    public PresetNewVersionHelper(final Activity activity) {
        // A null activity is rejected with IllegalArgumentException before any view is inflated.
        if (activity == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Create the view
        View dialogContentView = LayoutInflater.from(activity).inflate(R.layout.dialog_welcome, null, false);
        TextView messageView = (TextView) dialogContentView.findViewById(R.id.welcome_message);
        ImageView view = (ImageView) dialogContentView.findViewById(R.id.welcome_image);
        if (DeviceUtil.isLandscapePhone(activity)) {
            boolean instance = NotepadUtils.instance;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        // Create builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogContentView);
        // Get the content string.
        String contentString = activity.getResources().getString(R.string.dialog_new_version_content,
                "13.0.4.310");
        SpannableStringBuilder noteContentString = new SpannableStringBuilder(contentString);
        ForegroundColorSpan messageColorSpan = new ForegroundColorSpan(
                NotepadUtils.getThemeColor(activity, 33620227));
        // LinkMovementMethod is what routes taps on the message to the ClickableSpan; without it
        // the trailing text would not react.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Get the span of the trailing "know" text.
        int lengthEnd = noteContentString.length();
        int knowLength = activity.getResources().getString(R.string.preset_know).length();
        // Assumes the formatted message ends with the preset_know text: for a 40-character message
        // and a 5-character know string, the spans cover 35 to 40.
        int length = lengthEnd - knowLength;
        noteContentString.setSpan(messageColorSpan, length, lengthEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Add the clickable to content string.
        noteContentString.setSpan(new PresetLearnMoreSpan(this, activity), length, lengthEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteContentString.setSpan(new NoUnderlineSpan(), length, lengthEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteContentString.setSpan(
                new TypefaceSpan("?androidhwext:attr/textFontFamilyMedium"), length, lengthEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(noteContentString);
        // Add negative button.
        builder.setNegativeButton(R.string.text_quicknote_open_tips_ignore,
                (dialog, which) -> onKnowClick(activity, dialog, which));
        welcomeDialog = builder.create();
    }

    /**
     * The trailing "know" text acknowledges the dialog, like its button.
     */
    private static class PresetLearnMoreSpan extends ClickableSpan {
        /**
         * Helper whose onKnowClick and dialog the span reuses, so a tap on the text matches the
         * button.
         */
        private final PresetNewVersionHelper helper;

        private final Activity activity;

        PresetLearnMoreSpan(PresetNewVersionHelper helper, Activity activity) {
            this.helper = helper;
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            // Passes BUTTON_NEGATIVE so a tap on the text takes the same path as the dialog's
            // negative button.
            helper.onKnowClick(activity, helper.welcomeDialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Draws its range in the paint's link color with the underline turned off.
     */
    private static class NoUnderlineSpan extends UnderlineSpan {
        private NoUnderlineSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Whatever the dialog or button, it stores the constant 1 in the common preferences and
     * dismisses welcomeDialog.
     */
    public void onKnowClick(Activity activity, DialogInterface dialog, int which) {
        HwNotePadLog.info("PresetNewVersionHelper", "welcomeDialog click know");
        PreferenceUtil.getCommonPreferences(activity).edit().putLong("welcome_dialog_version_name",
                1L).apply();
        welcomeDialog.dismiss();
    }

    /**
     * Shows the dialog only if it was built and is not already on screen; each other case is
     * logged and ignored.
     */
    public void showWelcomeDialog() {
        if (welcomeDialog == null) {
            HwNotePadLog.error("PresetNewVersionHelper",
                    "showWelcomeDialog mWelcomeDialog is null or isWelcomeDialogShowing");
            return;
        }
        if (welcomeDialog.isShowing()) {
            HwNotePadLog.info("PresetNewVersionHelper", "showWelcomeDialog mWelcomeDialog is showing");
            return;
        }
        welcomeDialog.show();
    }
}
