/*
 * Supplies the voice-to-text specifics for the inherited privacy flow: agreement type, layout,
 * refusal dialog text, and the cloud page URL. The URL is built from a loaded prefix plus a
 * content tag chosen by whether the device is in OOBE. The accepted agreement version and the day
 * it was saved are kept in the inherited preferences object. Approval and refusal live in the
 * common preferences under "voice_to_text_agreement", where only 1 counts as approved.
 * initUrlDomainName must run before getCloudPrivacyUrl because it sets the prefix the URL starts
 * with.
 */
package com.example.android.notepad.settings.services.asr;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.log.HwNotePadLog;
import app.language.LanguageUtils;

import com.huawei.notepad.base.privacy.PrivacyBaseActivity;
import com.huawei.notepad.base.privacy.PrivacyConstants;
import com.huawei.notepad.base.privacy.PrivacyUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.huawei.notepad.settings.PreferenceUtil;

import java.util.Optional;

public class VoiceTextPrivacyStatementV2Activity extends PrivacyBaseActivity {
    /**
     * Set only by initUrlDomainName and read only by getCloudPrivacyUrl; it stays null until the
     * former runs.
     */
    private String urlPrefix;

    @Override
    protected void initUrlDomainName() {
        // Only the URL prefix is loaded here; getCloudPrivacyUrl relies on this running first, or the
        // page URL starts with "null".
        urlPrefix = getString(com.huawei.notepad.R.string.voice_url_prefix);
    }

    @Override
    protected void setDialogContent(View view) {
        TextView txtContent = view.findViewById(com.huawei.notepad.R.id.disagree_content);
        txtContent.setText(com.huawei.notepad.R.string.notepad_convert_voice_privacy_cancellation);
    }

    @Override
    protected int getAgrType() {
        return PrivacyConstants.VOICE_AGREE_TYPE;
    }

    @Override
    protected String getVersionFromSp() {
        // With no inherited preferences object the saved version reads as empty, which
        // isVersionSavedToday treats as nothing saved.
        if (mSharedPreference == null) {
            return "";
        }
        return mSharedPreference.getString(PrivacyConstants.SP_PRIVACY_VOICE_VERSION, "");
    }

    @Override
    protected boolean isUserApprovePrivacy() {
        int voiceRecognizer = PreferenceUtil.getCommonPreferences(this)
                .getInt("voice_to_text_agreement", 0);
        // Only 1 means approved: the default 0 (never answered) and 2 (written on refusal by
        // setPrivacyServiceForbidden) both give false.
        return voiceRecognizer == 1;
    }

    @Override
    protected int getLayoutId() {
        return com.huawei.notepad.R.layout.activity_privacy_layout;
    }

    @Override
    protected boolean isVersionSavedToday(String version) {
        if (mSharedPreference == null) {
            return false;
        }
        // The version argument is not compared; the result is true only when the stored date
        // equals today and some non-empty version is stored, so a version saved yesterday gives
        // false.
        return TextUtils.equals(mSharedPreference.getString(PrivacyConstants.SP_PRIVACY_VOICE_DATE, ""),
                getCurrentDate()) && !TextUtils.isEmpty(getVersionFromSp());
    }

    @Override
    protected void saveVersionToSp(String version) {
        // The version and date are written through two separate editors, each applied on its own;
        // a null preferences object stores neither.
        Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                editor -> editor.putString(PrivacyConstants.SP_PRIVACY_VOICE_VERSION, version).apply());
        Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                editor -> editor.putString(PrivacyConstants.SP_PRIVACY_VOICE_DATE, getCurrentDate()).apply());
    }

    @Override
    protected boolean isActivityNeedShowBottomUi() {
        return true;
    }

    @Override
    protected void setPrivacyServiceForbidden() {
        HwNotePadLog.info("VoiceTextPrivacyStatementV2Activity", "setPrivacyServiceForbidden");
        // Refusal stores state 2 and drops the saved ASR app id, so isUserApprovePrivacy returns
        // false afterwards.
        PreferenceUtil.getCommonPreferences(this).edit().putInt("voice_to_text_agreement", 2).apply();
        // The app id removal is a separate edit from the state write above, so each is applied
        // independently.
        PreferenceUtil.getCommonPreferences(this).edit().remove("voice_to_text_asr_app_id").apply();
    }

    @Override
    protected String getCloudPrivacyUrl(String version) {
        // In OOBE the page is requested with the OOBE content tag; otherwise the default tag is
        // used, with the same prefix and version.
        if (DeviceUtils.isInOobe(this)) {
            return PrivacyUtils.getPrivacyUrl(urlPrefix, PrivacyConstants.OOBE_CONTENT_TAG, version);
        }
        return PrivacyUtils.getPrivacyUrl(urlPrefix, PrivacyConstants.DEFAULT_CONTENT_TAG, version);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated before the superclass handles the configuration change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
