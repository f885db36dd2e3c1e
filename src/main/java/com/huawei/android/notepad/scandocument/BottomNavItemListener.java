/*
 * Bottom navigation callback that passes both a first selection and a reselection to
 * CardMergeActivity.handleMenuItem, so tapping the item that is already selected still runs its
 * action.
 */
package com.huawei.android.notepad.scandocument;

import android.view.MenuItem;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;

class BottomNavItemListener implements HwBottomNavigationView.BottomNavListener {
    final CardMergeActivity activity;

    BottomNavItemListener(CardMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBottomNavItemReselected(MenuItem item, int position) {
        CardMergeActivity.handleMenuItem(activity, item);
    }

    @Override
    public void onBottomNavItemSelected(MenuItem item, int position) {
        CardMergeActivity.handleMenuItem(activity, item);
    }

    /**
     * Leaving an item does nothing; only selecting or reselecting runs the menu action.
     */
    @Override
    public void onBottomNavItemUnselected(MenuItem item, int position) {
    }
}
