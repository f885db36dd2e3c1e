/*
 * Configures the shared privacy agreement screen for the app privacy statement in two variants,
 * the default one or the Baidu one, picked by the map type read and logged in onCreate.
 * initUrlDomainName sets both the cloud URL prefix and localeKey, which the cloud and local URL
 * builders then use. The version and date keys follow the same mapType branch when reading, saving
 * and checking whether the version was saved today, and the bottom UI is shown.
 */
package com.example.android.notepad.settings.services;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.example.android.notepad.HwNotePadApplication;
import com.huawei.notepad.R;
import com.huawei.notepad.base.privacy.PrivacyBaseActivity;
import com.huawei.notepad.base.privacy.PrivacyUtils;
import app.common.util2.CommonUtils;
import app.language.LanguageUtils;


import java.util.Optional;

import app.log.HwNotePadLog;
public class NotepadPrivacyActivity extends PrivacyBaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set in onCreate before the base setup; DEFAULT_FLAG (0) selects the APP_PRIVACY keys, any
     * other value the BAIDU_APP_PRIVACY keys.
     */
    private int mapType;

    /**
     * Set alongside urlDomainName in initUrlDomainName and used only by getLocalePrivacyUrl.
     */
    private String localeKey;

    private String urlDomainName;

    /**
     * Date helpers store getCurrentDate() under the variant's date key for isVersionSavedToday.
     */
    private void setAppPrivacyDate(SharedPreferences.Editor editor) {
        editor.putString("APP_PRIVACY_DATE", getCurrentDate()).apply();
    }

    private void setBaiduAppPrivacyDate(SharedPreferences.Editor editor) {
        editor.putString("BAIDU_APP_PRIVACY_DATE", getCurrentDate()).apply();
    }

    @Override
    protected int getAgrType() {
        return mapType == DEFAULT_FLAG ? 10470 :
                10472;
    }

    @Override
    protected String getVersionFromSp() {
        if (mSharedPreference == null) {
            return "";
        }
        return mapType == DEFAULT_FLAG ? mSharedPreference.getString("APP_PRIVACY_VERSION", "") :
                mSharedPreference.getString("BAIDU_APP_PRIVACY_VERSION", "");
    }

    /**
     * Version and date are written with separate editors and applies; with null preferences
     * nothing is written.
     */
    @Override
    protected void saveVersionToSp(String versionAgree) {
        if (mapType == DEFAULT_FLAG) {
            Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                    new AppPrivacyVersionSetter(versionAgree));
            Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(this::setAppPrivacyDate);
        } else {
            Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                    new BaiduAppPrivacyVersionSetter(versionAgree));
            Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(this::setBaiduAppPrivacyDate);

        }
    }

    @Override
    protected String getCloudPrivacyUrl(String module) {
        return PrivacyUtils.getPrivacyUrl(urlDomainName, "default", module);
    }

    /**
     * Pairs localeKey with PrivacyUtils.getLocaleHtml's result for getAgrType(), so both follow
     * the same mapType branch.
     */
    @Override
    protected String getLocalePrivacyUrl() {
        return PrivacyUtils.getLocaleUrl(localeKey, PrivacyUtils.getLocaleHtml(getAgrType()));
    }

    @Override
    protected boolean isUserApprovePrivacy() {
        return false;
    }

    @Override
    protected void setPrivacyServiceForbidden() {
        //ignore
    }

    @Override
    protected boolean isActivityNeedShowBottomUi() {
        return true;
    }

    @Override
    protected void initUrlDomainName() {
        if (mapType == DEFAULT_FLAG) {
            urlDomainName = getString(R.string.app_privacy_url_prefix);
            localeKey = "app_privacy";
        } else {
            urlDomainName = getString(R.string.baidu_app_privacy_url_prefix);
            localeKey = "baidu_app_privacy";
        }
    }

    @Override
    protected void setDialogContent(View dialogInformLayout) {

    }

    /**
     * True only when the stored date is today's and the stored version is non-empty; e.g. with
     * mapType 0, an APP_PRIVACY_DATE from an earlier day returns false.
     */
    @Override
    protected boolean isVersionSavedToday(String target) {
        if (mSharedPreference == null) {
            return false;
        }
        if (mapType == DEFAULT_FLAG) {
            return TextUtils.equals(mSharedPreference.getString("APP_PRIVACY_DATE", ""),
                    getCurrentDate()) && !TextUtils.isEmpty(getVersionFromSp());
        }
        return TextUtils.equals(mSharedPreference.getString("BAIDU_APP_PRIVACY_DATE", ""),
                getCurrentDate()) && !TextUtils.isEmpty(getVersionFromSp());
    }

    /**
     * The map type is stored and logged before super.onCreate, so overrides the base class may
     * call during creation use it.
     */
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        mapType = HwNotePadApplication.getMapType(this);
        HwNotePadLog.info("NotepadPrivacyActivity",
            CommonUtils.newBuilderFrom("mMapType: ").append(mapType).toString());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_layout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
