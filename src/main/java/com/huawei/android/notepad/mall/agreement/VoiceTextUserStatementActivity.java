package com.huawei.android.notepad.mall.agreement;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import app.common.locale.LocaleHelper;

import com.example.android.notepad.settings.services.PrivacyBaseActivity;
import com.example.android.notepad.settings.services.utils.PrivacyUtils;
import com.huawei.notepad.R;

import java.util.Optional;

/**
 * Agreement page whose accepted version and check date are kept under the TERMS_VOICE_TEXT keys.
 */
public class VoiceTextUserStatementActivity extends PrivacyBaseActivity {
    private String privacyUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_text_user_agreement;
    }

    @Override
    protected void onDisagreeConfirmed() {
    }

    @Override
    protected boolean isCheckMoreRequired() {
        return false;
    }

    @Override
    protected boolean canShowDisableButton() {
        return false;
    }

    @Override
    protected int getAgrType() {
        return 596;
    }

    @Override
    protected void bindDialogView(View view) {
    }

    @Override
    protected String getSavedVersion() {
        if (this.sharedPreferences == null) {
            return "";
        }
        return this.sharedPreferences.getString("TERMS_VOICE_TEXT_VERSION", "");
    }

    @Override
    protected String buildPageUrl(String agreeVersion) {
        return PrivacyUtils.getPrivacyUrl(this.privacyUrl, "default", agreeVersion);
    }

    /**
     * True only when the stored date equals today and some version has been saved; the address
     * argument is ignored.
     */
    @Override
    protected boolean isCheckedToday(String address) {
        if (this.sharedPreferences == null) {
            return false;
        }
        String date = this.sharedPreferences.getString("TERMS_VOICE_TEXT_DATE", "");
        return TextUtils.equals(date, getCurrentDate()) && !TextUtils.isEmpty(getSavedVersion());
    }

    /**
     * Version and date are written in separate edits, so each apply is independent.
     */
    @Override
    protected void saveVersion(String currentVersion) {
        Optional.ofNullable(this.sharedPreferences).map(SharedPreferences::edit)
                .ifPresent(editor -> editor.putString("TERMS_VOICE_TEXT_VERSION", currentVersion).apply());
        Optional.ofNullable(this.sharedPreferences).map(SharedPreferences::edit)
                .ifPresent(editor -> editor.putString("TERMS_VOICE_TEXT_DATE", getCurrentDate()).apply());
    }

    @Override
    protected void requestVersionInfo() {
        // Must run before buildPageUrl, which reads privacyUrl.
        this.privacyUrl = getString(R.string.voice_text_url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the base handles the change so it sees the app locale.
        LocaleHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
