package com.huawei.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for the vendor UI kit's HwSubTabListener: told when a sub tab is selected, unselected
 * or tapped again, with a fragment transaction that is committed afterwards (it may be null when
 * the tab strip has no fragment host).
 */
public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab, FragmentTransaction ft);

    void onSubTabUnselected(HwSubTab subTab, FragmentTransaction ft);

    void onSubTabReselected(HwSubTab subTab, FragmentTransaction ft);
}
