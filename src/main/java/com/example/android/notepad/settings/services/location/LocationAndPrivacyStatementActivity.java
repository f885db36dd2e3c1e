/*
 * Shows the location service privacy statement for the map provider in use and records when and
 * which statement version was agreed to. mapType is read in onCreate before the inherited onCreate
 * runs, and the hooks below branch on it: 0 picks one agreement type, key set and URL prefix, and
 * any other value picks the other. initUrlDomainName fills urlPrefix and domainName, which the
 * cloud and local URL methods then read. Agreement version and date are stored per map type in
 * mSharedPreference, which saveVersionToSp writes and getVersionFromSp and isVersionSavedToday
 * read back.
 */
package com.example.android.notepad.settings.services.location;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.language.LanguageUtils;

import com.example.android.notepad.HwNotePadApplication;
import com.huawei.notepad.R;
import com.huawei.notepad.base.privacy.PrivacyBaseActivity;
import com.huawei.notepad.base.privacy.PrivacyUtils;
import com.huawei.notepad.settings.PreferenceUtil;

import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * Shows the privacy statement of the map service in use.
 */
public class LocationAndPrivacyStatementActivity extends PrivacyBaseActivity {
    public static final int defaultMapType = 0;
    private static final String TAG = "LocationAndPrivacyStatementActivity";
    /**
     * Taken from the application in onCreate; 0 selects the first provider's values everywhere
     * below, any other value the second.
     */
    private int mapType;
    /**
     * Set only by initUrlDomainName; getCloudPrivacyUrl joins it with the "default" page name and
     * a country code.
     */
    private String urlPrefix;
    /**
     * Local page domain used by getLocalePrivacyUrl; also set only by initUrlDomainName.
     */
    private String domainName;

    /**
     * No extra dialog content is added for this screen.
     */
    @Override
    protected void setDialogContent(View view) {

    }

    @Override
    protected boolean isActivityNeedShowBottomUi() {
        return true;
    }

    @Override
    protected int getAgrType() {
        // Map type 0 gives 10294 and every other value gives 10295; getLocalePrivacyUrl passes
        // this same value on to pick the local page.
        if (mapType == 0) {
            return 10294;
        }
        return 10295;
    }

    @Override
    protected String getCloudPrivacyUrl(String countryCode) {
        return PrivacyUtils.getPrivacyUrl(urlPrefix, "default", countryCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_layout;
    }

    @Override
    protected boolean isUserApprovePrivacy() {
        // Approval comes from the shared location privacy preference, not from the per-map version
        // keys below.
        return PreferenceUtil.isLocationPrivacyAgreed(this);
    }

    @Override
    protected String getVersionFromSp() {
        // Without preferences the stored version counts as empty.
        if (mSharedPreference == null) {
            return "";
        }
        if (mapType == 0) {
            return mSharedPreference.getString("PRIVACY_GAODE_AGREE_VERSION", "");
        }
        return mSharedPreference.getString("PRIVACY_BAIDU_AGREE_VERSION", "");
    }

    @Override
    protected boolean isVersionSavedToday(String countryCode) {
        // True only when the stored date for this map type equals today and a non-empty version is
        // stored; a date saved yesterday, or today with no version, gives false.
        if (mSharedPreference == null) {
            return false;
        }
        if (mapType == 0) {
            return TextUtils.equals(mSharedPreference.getString("PRIVACY_GAODE_AGREE_DATE", ""),
                    getCurrentDate()) && !TextUtils.isEmpty(getVersionFromSp());
        }
        return TextUtils.equals(mSharedPreference.getString("PRIVACY_BAIDU_AGREE_DATE", ""), getCurrentDate())
                && !TextUtils.isEmpty(getVersionFromSp());
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        // Read before super.onCreate so mapType is already set if the inherited onCreate calls the
        // hooks below.
        mapType = HwNotePadApplication.getMapType(this);
        HwNotePadLog.info(TAG, "mMapType: " + mapType);
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes today's date with its own editor and applies it without waiting for the write.
     */
    private void saveGaodeAgreeDate(SharedPreferences.Editor editor) {
        editor.putString("PRIVACY_GAODE_AGREE_DATE", getCurrentDate()).apply();
    }

    private void saveBaiduAgreeDate(SharedPreferences.Editor editor) {
        editor.putString("PRIVACY_BAIDU_AGREE_DATE", getCurrentDate()).apply();
    }

    @Override
    protected void saveVersionToSp(String privacyVersion) {
        // Version and date go through two separate editors, each applied on its own; if
        // mSharedPreference is null, neither is written. Map type 0 writes the version through
        // SavePrivacyVersionConsumer.
        if (mapType == 0) {
            // Save map privacy version
            Optional.ofNullable(mSharedPreference)
                    .map(SharedPreferences::edit)
                    .ifPresent(new SavePrivacyVersionConsumer(privacyVersion));

            Optional.ofNullable(mSharedPreference)
                    .map(SharedPreferences::edit)
                    .ifPresent(this::saveGaodeAgreeDate);
        } else {
            // Save map privacy version
            Optional.ofNullable(mSharedPreference)
                    .map(SharedPreferences::edit)
                    .ifPresent(editor -> editor.putString("PRIVACY_BAIDU_AGREE_VERSION", privacyVersion).apply());

            Optional.ofNullable(mSharedPreference)
                    .map(SharedPreferences::edit)
                    .ifPresent(this::saveBaiduAgreeDate);
        }
    }

    @Override
    protected void initUrlDomainName() {
        // Both the URL prefix and the local domain must be set here, because both URL builders
        // read them.
        if (mapType == 0) {
            urlPrefix = getString(R.string.gaode_url_prefix);
            domainName = "location_gaode";
        } else {
            urlPrefix = getString(R.string.baidu_url_prefix);
            domainName = "location_baidu";
        }
    }

    @Override
    protected String getLocalePrivacyUrl() {
        // The country part of the local page comes from the agreement type, so the two map types
        // can resolve to different local pages.
        String country = PrivacyUtils.getLocaleHtml(getAgrType());
        return PrivacyUtils.getLocaleUrl(domainName, country);
    }

    @Override
    protected void setPrivacyServiceForbidden() {
        // Declining marks the location privacy preference as forbidden.
        PreferenceUtil.setLocationPrivacyForbidden(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated for the current language before the base class handles the change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
