/*
 * Lists the service notices as preferences: the items come from the settings_service_notice XML,
 * plus one location-service item built in code. The fragment is its own click listener; a click on
 * the location key opens LocationServiceNoticeActivity, any other key is only logged.
 */
package com.example.android.notepad.settings.services;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import com.example.android.notepad.settings.services.location.LocationServiceNoticeActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import app.common.util2.CommonUtils;


import app.log.HwNotePadLog;
public class ServiceNoticeFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Kept from onActivityCreated; null when no preference screen was created.
     */
    private PreferenceScreen preferenceScreen;

    /**
     * Drops the list divider before inflating the XML; if no preference screen results, the
     * location item is not added.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View frameView = getView();
        if (frameView != null) {
            View listView = frameView.findViewById(android.R.id.list);
            if (listView instanceof ListView) {
                ((ListView) listView).setDivider(null);
            }
        }
        addPreferencesFromResource(R.xml.settings_service_notice);
        preferenceScreen = getPreferenceScreen();
        if (preferenceScreen == null) {
            HwNotePadLog.debug("ServiceNoticeFragment", "mRoot is null");
            return;
        }
        // Built in code with a custom layout and this fragment as listener, and appended after the
        // XML items.
        Preference locationService = new Preference(getContext());
        locationService.setKey("key_location_service");
        locationService.setLayoutResource(R.layout.layout_item_location_service);
        locationService.setOnPreferenceClickListener(this);
        preferenceScreen.addPreference(locationService);
    }

    /**
     * Always returns true, marking every click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("key_location_service".equals(key)) {
            Intent intent;
            // A missing target activity is logged and the fragment stays on screen.
            try {
                intent = new Intent();
                intent.setClass(getContext(), LocationServiceNoticeActivity.class);
                ActivityUtils.startFragmentActivity(this, intent);
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.error("ServiceNoticeFragment", "activity is not found");
            }
        } else {
            HwNotePadLog.debug("ServiceNoticeFragment",
                    CommonUtils.concatTwo("click on ", key));
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
