package com.huawei.android.notepad.mall.ui.fragment;

/**
 * The shop page of the account screen's tab 1, listing the key-false products (the ones that tab
 * prices and buys).
 */
public class DurationFragment extends ProductListFragment {
    @Override
    protected boolean productKey() {
        return false;
    }
}
