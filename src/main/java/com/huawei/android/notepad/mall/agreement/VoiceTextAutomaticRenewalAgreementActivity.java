/*
 * Screen for the automatic renewal agreement. It fills in the hooks of PrivacyBaseActivity: it
 * turns off the bottom UI, never reports prior approval, and provides no dialog content. It builds
 * the document URL from a string resource, and it caches the agreement version with the date it
 * was saved in shared preferences. The cache counts as fresh only on the same day, so an older
 * cache makes the base class fetch again.
 */
package com.huawei.android.notepad.mall.agreement;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import app.language.LanguageUtils;

import com.huawei.notepad.base.privacy.PrivacyBaseActivity;
import com.huawei.notepad.base.privacy.PrivacyUtils;
import com.huawei.notepad.R;

import java.util.Optional;

public class VoiceTextAutomaticRenewalAgreementActivity extends PrivacyBaseActivity {
    private String privacyUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_text_automatic_renewal_agreement;
    }

    @Override
    protected void setPrivacyServiceForbidden() {
    }

    @Override
    protected boolean isActivityNeedShowBottomUi() {
        return false;
    }

    @Override
    protected boolean isUserApprovePrivacy() {
        return false;
    }

    @Override
    protected int getAgrType() {
        return 595;
    }

    @Override
    protected void setDialogContent(View view) {
    }

    @Override
    protected String getVersionFromSp() {
        // Without a preferences instance it reports an empty version. isVersionSavedToday treats
        // an empty version as not cached.
        if (this.mSharedPreference == null) {
            return "";
        }
        return this.mSharedPreference.getString("TERMS_AUTO_VERSION", "");
    }

    @Override
    protected String getCloudPrivacyUrl(String agreeVersion) {
        return PrivacyUtils.getPrivacyUrl(this.privacyUrl, "default", agreeVersion);
    }

    /**
     * The address argument is not used. The result is true only when the stored date equals
     * getCurrentDate() and a version has been stored, so any earlier day makes it false.
     */
    @Override
    protected boolean isVersionSavedToday(String address) {
        if (this.mSharedPreference == null) {
            return false;
        }
        String date = this.mSharedPreference.getString("TERMS_AUTO_DATE", "");
        return TextUtils.equals(date, getCurrentDate()) && !TextUtils.isEmpty(getVersionFromSp());
    }

    @Override
    protected void saveVersionToSp(String currentVersion) {
        // Each value is written with its own editor and its own asynchronous apply. A null
        // preferences instance makes both writes no-ops.
        Optional.ofNullable(this.mSharedPreference).map(SharedPreferences::edit)
                .ifPresent(editor -> editor.putString("TERMS_AUTO_VERSION", currentVersion).apply());
        Optional.ofNullable(this.mSharedPreference).map(SharedPreferences::edit)
                .ifPresent(editor -> editor.putString("TERMS_AUTO_DATE", getCurrentDate()).apply());
    }

    @Override
    protected void initUrlDomainName() {
        // Must run before getCloudPrivacyUrl, which reads privacyUrl.
        this.privacyUrl = getString(R.string.auto_renewal_url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed for the current language before the superclass handles the
        // change, so anything it reloads reads the updated strings.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
