package com.example.android.notepad.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.notepad.style.preference.CardItemPreference;
import com.huawei.notepad.R;

/**
 * Base of the card rows of the settings screen: a row showing its title that passes a click to
 * the view listener the screen set (through the row's own preference-click listener).
 */
abstract class SettingsCardPreference extends CardItemPreference {
    /**
     * May be null. The default preference-click listener then takes the click and does nothing.
     */
    View.OnClickListener onClickListener;

    SettingsCardPreference(Context context) {
        super(context);
        // All card rows share this layout. It must contain tv_title for the title to show.
        setLayoutResource(R.layout.layout_settings_password);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = view.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        // A new listener is made on each bind, so a click passes the view from the latest bind.
        setOnPreferenceClickListener(createClickListener(view));
    }

    /**
     * The row's preference-click listener for the bound view: it passes the click to the view
     * listener and always takes it.
     */
    OnPreferenceClickListener createClickListener(View view) {
        return preference -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
            // True marks the click as handled, even when no view listener is set.
            return true;
        };
    }
}
