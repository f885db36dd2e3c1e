package com.huawei.android.notepad.mall.ui.fragment;

/**
 * The shop page of the account screen's tab 0, listing the key-true products (the ones that tab
 * prices and buys, auto-renewing ones included).
 */
public class ValueAddedFragment extends ProductListFragment {
    @Override
    protected boolean productKey() {
        return true;
    }
}
