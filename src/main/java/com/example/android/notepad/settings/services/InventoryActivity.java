/*
 * Configures the shared privacy agreement screen for three variants. When the location reminder is
 * blocked it uses the no-location variant; otherwise it picks Gaode or Baidu by the map type read
 * in onCreate. Each variant-dependent override checks the blocked feature first and mapType
 * second, so the agreement code, URL prefix, version key and date key match for a given state.
 * Saving writes the version through a setter object and the date through a private helper, and
 * isVersionSavedToday needs both.
 */
package com.example.android.notepad.settings.services;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.base.privacy.PrivacyBaseActivity;
import com.huawei.notepad.base.privacy.PrivacyUtils;
import app.language.LanguageUtils;

import java.util.Optional;

public class InventoryActivity extends PrivacyBaseActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Set from the application in onCreate before the base setup; stays 0, the DEFAULT_FLAG value,
     * until then.
     */
    private int mapType;

    private String urlDomainName;

    /**
     * Each date helper stores getCurrentDate() under one variant's date key, which
     * isVersionSavedToday compares with today's date.
     */
    private void setInventoryNoLocationDate(SharedPreferences.Editor editor) {
        editor.putString("PRIVACY_INVENTORY_NOLOCATION_DATE", getCurrentDate()).apply();
    }

    private void setGaodeAgreeDate(SharedPreferences.Editor editor) {
        editor.putString("PRIVACY_GAODE_AGREE_DATE", getCurrentDate()).apply();
    }

    private void setBaiduAgreeDate(SharedPreferences.Editor editor) {
        editor.putString("PRIVACY_BAIDU_AGREE_DATE", getCurrentDate()).apply();
    }

    /**
     * A blocked location reminder takes precedence over map type; each of the three codes pairs
     * with the keys used in getVersionFromSp.
     */
    @Override
    protected int getAgrType() {
        if (FeatureSupport.isLocationReminderBlocked(this)) {
            return 10424;
        }
        return mapType == DEFAULT_FLAG ? 10294 : 10295;
    }

    @Override
    protected String getCloudPrivacyUrl(String module) {
        return PrivacyUtils.getPrivacyUrl(urlDomainName, "di", module);
    }

    /**
     * Yields an empty string when preferences are absent or nothing was saved, which
     * isVersionSavedToday treats as not saved.
     */
    @Override
    protected String getVersionFromSp() {
        if (mSharedPreference == null) {
            return "";
        }
        if (FeatureSupport.isLocationReminderBlocked(this)) {
            return mSharedPreference.getString("PRIVACY_INVENTORY_NOLOCATION_VERSION", "");
        }
        return mapType == DEFAULT_FLAG ? mSharedPreference.getString("PRIVACY_GAODE_AGREE_VERSION", "") :
                mSharedPreference.getString("PRIVACY_BAIDU_AGREE_VERSION", "");
    }

    /**
     * Branches on mapType, so it gives the right prefix only after onCreate has assigned it.
     */
    @Override
    protected void initUrlDomainName() {
        if (FeatureSupport.isLocationReminderBlocked(this)) {
            urlDomainName = getString(R.string.inventory_nolocation_url);
        } else {
            urlDomainName = mapType == DEFAULT_FLAG ? getString(
                    R.string.gaode_url_prefix) : getString(R.string.baidu_url_prefix);
        }
    }

    /**
     * Hides the disable-button layout after the base setup creates it; when the base leaves it
     * null nothing is hidden.
     */
    @Override
    protected void initView() {
        super.initView();
        View buttonLayout = mDisableBtnLayout;
        boolean disableInventoryBtnLayout = NotepadUtils.IS_TABLET;
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setPrivacyServiceForbidden() {
        // Intentionally empty.
    }

    @Override
    protected boolean isUserApprovePrivacy() {
        return false;
    }

    @Override
    protected void setDialogContent(View dialogInformLayout) {
        // Intentionally empty.
    }

    @Override
    protected boolean isActivityNeedShowBottomUi() {
        return false;
    }

    /**
     * True only if this variant's stored date equals today's and its version is non-empty; e.g. an
     * agreement saved yesterday gives false even with a version present.
     */
    @Override
    protected boolean isVersionSavedToday(String agreeVersion) {
        if (mSharedPreference == null) {
            return false;
        }
        if (FeatureSupport.isLocationReminderBlocked(this)) {
            return TextUtils.equals(mSharedPreference.getString("PRIVACY_INVENTORY_NOLOCATION_DATE", ""),
                    getCurrentDate()) && !TextUtils.isEmpty(getVersionFromSp());
        }
        if (mapType == DEFAULT_FLAG) {
            return TextUtils.equals(mSharedPreference.getString("PRIVACY_GAODE_AGREE_DATE", ""),
                    getCurrentDate()) && !TextUtils.isEmpty(getVersionFromSp());
        }
        return TextUtils.equals(mSharedPreference.getString("PRIVACY_BAIDU_AGREE_DATE", ""),
                getCurrentDate()) && !TextUtils.isEmpty(getVersionFromSp());
    }

    /**
     * mapType is read before super.onCreate so that any override the base class calls during
     * creation already sees the real map type.
     */
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        mapType = HwNotePadApplication.getMapType(this);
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

    /**
     * Each write uses a fresh editor and its own apply: version, then date; without preferences
     * both are skipped. Keys mirror getVersionFromSp.
     */
    @Override
    protected void saveVersionToSp(String versionAgree) {
        if (FeatureSupport.isLocationReminderBlocked(this)) {
            Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                    new InventoryNoLocationVersionSetter(versionAgree));
            Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                    this::setInventoryNoLocationDate);
            return;
        }
        if (mapType == DEFAULT_FLAG) {
            Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                    new GaodeAgreeVersionSetter(versionAgree));
            Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                    this::setGaodeAgreeDate);
            return;
        }
        Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                new BaiduAgreeVersionSetter(versionAgree));
        Optional.ofNullable(mSharedPreference).map(SharedPreferences::edit).ifPresent(
                this::setBaiduAgreeDate);
    }
}
