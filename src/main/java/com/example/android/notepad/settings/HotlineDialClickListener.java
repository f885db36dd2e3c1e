/*
 * Opens the phone dialer with the customer hotline from the string resources, as a click handler
 * bound to the settings activity.
 */
package com.example.android.notepad.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.huawei.notepad.R;

public final class HotlineDialClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.DIAL");
        // Builds a tel: URI by prefixing the resource text; for example, a resource value of 12345
        // yields tel:12345. DIAL only fills the dialer and places no call.
        intent.setData(Uri.parse(new StringBuilder("tel:").append(this.activity.getString(R.string.customer_hotline)).toString()));
        com.huawei.secure.android.common.intent.a_2.b(this.activity, intent);
    }

    public HotlineDialClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
