package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor UI kit's HwSubTabWidget: a plain horizontal strip of text tabs. Tapping
 * a tab selects it; the tabs' listeners hear of the change with a fragment transaction of the
 * host activity, committed afterwards.
 */
public class HwSubTabWidget extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.6f;
    private static final float PADDING_DP = 12.0f;

    private final List<HwSubTab> subTabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private int selectedPosition = HwSubTab.INVALID_POSITION;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public HwSubTab newSubTab(CharSequence text, HwSubTabListener listener, Object tag) {
        return new HwSubTab(this, text, listener, tag);
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        addSubTab(subTab, subTabs.size(), setSelected);
    }

    public void addSubTab(HwSubTab subTab, int position, boolean setSelected) {
        if (subTab == null || subTabs.contains(subTab)) {
            return;
        }
        int index = Math.max(0, Math.min(position, subTabs.size()));
        TextView tabView = new TextView(getContext());
        int padding = Math.round(PADDING_DP * getResources().getDisplayMetrics().density);
        tabView.setPadding(padding, padding, padding, padding);
        tabView.setGravity(Gravity.CENTER);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSubTab(subTab);
            }
        });
        subTabs.add(index, subTab);
        tabViews.add(index, tabView);
        addView(tabView, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        if (selectedPosition >= index) {
            selectedPosition++;
        }
        renumber();
        onSubTabChanged(subTab);
        if (setSelected || selectedPosition == HwSubTab.INVALID_POSITION) {
            selectSubTab(subTab);
        } else {
            updateTabStates();
        }
    }

    public void removeAllSubTabs() {
        for (HwSubTab subTab : subTabs) {
            subTab.setPosition(HwSubTab.INVALID_POSITION);
        }
        subTabs.clear();
        tabViews.clear();
        removeAllViews();
        selectedPosition = HwSubTab.INVALID_POSITION;
    }

    public int getSubTabCount() {
        return subTabs.size();
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < subTabs.size() ? subTabs.get(position) : null;
    }

    public int getSelectedSubTabPosition() {
        return selectedPosition;
    }

    public HwSubTab getSelectedSubTab() {
        return getSubTabAt(selectedPosition);
    }

    /**
     * Selects the tab at this position, as a tap on it would.
     */
    public void setSubTabSelected(int position) {
        HwSubTab subTab = getSubTabAt(position);
        if (subTab != null) {
            selectSubTab(subTab);
        }
    }

    /**
     * Selects a tab of this strip and tells the listeners of the old and new tab.
     */
    public void selectSubTab(HwSubTab subTab) {
        int position = subTabs.indexOf(subTab);
        if (position < 0) {
            return;
        }
        FragmentTransaction ft = beginTransaction();
        HwSubTab old = getSubTabAt(selectedPosition);
        if (old == subTab) {
            if (subTab.getCallback() != null) {
                subTab.getCallback().onSubTabReselected(subTab, ft);
            }
        } else {
            selectedPosition = position;
            updateTabStates();
            if (old != null && old.getCallback() != null) {
                old.getCallback().onSubTabUnselected(old, ft);
            }
            if (subTab.getCallback() != null) {
                subTab.getCallback().onSubTabSelected(subTab, ft);
            }
        }
        if (ft != null && !ft.isEmpty()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Brings a tab's view in line with its text and id.
     */
    void onSubTabChanged(HwSubTab subTab) {
        int position = subTabs.indexOf(subTab);
        if (position < 0) {
            return;
        }
        TextView tabView = tabViews.get(position);
        tabView.setText(subTab.getText());
        tabView.setContentDescription(subTab.getText());
        tabView.setId(subTab.getSubTabId());
    }

    private void renumber() {
        for (int i = 0; i < subTabs.size(); i++) {
            subTabs.get(i).setPosition(i);
        }
    }

    private void updateTabStates() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tabView = tabViews.get(i);
            boolean selected = i == selectedPosition;
            tabView.setSelected(selected);
            tabView.setAlpha(selected ? 1.0f : UNSELECTED_ALPHA);
            tabView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private FragmentTransaction beginTransaction() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (!activity.getSupportFragmentManager().isDestroyed()) {
                return activity.getSupportFragmentManager().beginTransaction();
            }
        }
        return null;
    }
}
