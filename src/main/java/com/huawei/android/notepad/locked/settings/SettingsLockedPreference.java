/*
 * Shows a settings row with the layout layout_settings_password. Its setters only store the title
 * and the click listener; onBindView applies both to the view. So the setters must be called
 * before the row is bound, or they take effect only at the next rebind.
 */
package com.huawei.android.notepad.locked.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.notepad.style.preference.CardItemPreference;
import com.huawei.notepad.R;

public class SettingsLockedPreference extends CardItemPreference {
    private View.OnClickListener clickListener;
    private String titleText;
    private TextView titleView;

    public SettingsLockedPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.layout_settings_password);
    }

    public void setLabelText(String title) {
        this.titleText = title;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Making the whole row clickable lets the stored listener receive taps anywhere on it, not
        // only on the title.
        view.setClickable(true);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.titleView.setText(this.titleText);
        view.setOnClickListener(this.clickListener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
