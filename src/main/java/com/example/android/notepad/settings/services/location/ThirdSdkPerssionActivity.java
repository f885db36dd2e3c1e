/*
 * Shows the third-party SDK privacy statement for the map provider in use. It mirrors
 * LocationAndPrivacyStatementActivity: mapType is read before the inherited onCreate, and the same
 * agreement types and preference key names are read and written. It differs in a few ways: the
 * cloud URL uses the "3rdsdk" page, approval is always reported, declining does nothing, there is
 * no bottom UI or local domain, and the disable button is hidden once the view is built.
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

import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * Shows the third party SDK privacy statement of the map service in use.
 */
public class ThirdSdkPerssionActivity extends PrivacyBaseActivity {
    public static final int defaultMapType = 0;
    private static final String TAG = "ThirdSdkPerssionActivity";
    /**
     * Set in onCreate; 0 selects the first provider's agreement type, keys and prefix, any other
     * value the second.
     */
    private int mapType;
    private String urlPrefix;

    @Override
    protected void setDialogContent(View view) {

    }

    @Override
    protected void setPrivacyServiceForbidden() {

    }

    @Override
    protected boolean isActivityNeedShowBottomUi() {
        // Unlike the statement activity, this screen opts out of the bottom UI.
        return false;
    }

    @Override
    protected int getAgrType() {
        // Same values as the statement activity: 10294 for map type 0, 10295 otherwise.
        if (mapType == 0) {
            return 10294;
        }
        return 10295;
    }

    @Override
    protected String getCloudPrivacyUrl(String countryCode) {
        // Same prefix scheme as the statement activity, but with the "3rdsdk" page name.
        return PrivacyUtils.getPrivacyUrl(urlPrefix, "3rdsdk", countryCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_layout;
    }

    @Override
    protected boolean isUserApprovePrivacy() {
        // Approval is reported unconditionally, without reading any preference.
        return true;
    }

    @Override
    protected String getVersionFromSp() {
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
        // True only when the date stored for this map type is today and a non-empty version is
        // stored.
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

    private void saveGaodeAgreeDate(SharedPreferences.Editor editor) {
        editor.putString("PRIVACY_GAODE_AGREE_DATE", getCurrentDate()).apply();
    }

    private void saveBaiduAgreeDate(SharedPreferences.Editor editor) {
        editor.putString("PRIVACY_BAIDU_AGREE_DATE", getCurrentDate()).apply();
    }

    @Override
    protected void saveVersionToSp(String privacyVersion) {
        // Writes the version with a lambda rather than SavePrivacyVersionConsumer; the key names
        // match those of the statement activity.
        if (mapType == 0) {
            // Save map privacy version
            Optional.ofNullable(mSharedPreference)
                    .map(SharedPreferences::edit)
                    .ifPresent(editor -> editor.putString("PRIVACY_GAODE_AGREE_VERSION", privacyVersion).apply());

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
        // Only the prefix is set; this screen has no local domain name.
        if (mapType == 0) {
            urlPrefix = getString(R.string.gaode_url_prefix);
        } else {
            urlPrefix = getString(R.string.baidu_url_prefix);
        }
    }

    @Override
    protected void initView() {
        // super.initView runs first so the disable button layout exists before it is hidden.
        super.initView();
        if (mDisableBtnLayout != null) {
            mDisableBtnLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated for the current language before the base class handles the change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
