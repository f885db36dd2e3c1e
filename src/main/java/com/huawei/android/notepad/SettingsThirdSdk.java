package com.huawei.android.notepad;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.notepad.style.preference.CardItemPreference;
import com.huawei.notepad.R;

public class SettingsThirdSdk extends CardItemPreference {
    View.OnClickListener clickListener;

    public SettingsThirdSdk(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_thirdsdk_note);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // This assumes the layout has tv_title; if it does not, this line throws a
        // NullPointerException.
        TextView mTitleView = (TextView) view.findViewById(R.id.tv_title);
        mTitleView.setText(R.string.notepad_thirdsdk_title);
        // Route clicks on the item to the given listener.
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
            setOnPreferenceClickListener(new PreferenceClickListener(this, view));
        }
    }

    /**
     * Besides setting the Click Listener about the CardView.
     * @param listener the item Click action.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
