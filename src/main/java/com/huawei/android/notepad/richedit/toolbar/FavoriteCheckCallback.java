/*
 * Once an AnimationHelper animation ends, sets the GeneralToolBarView's favorite checkbox
 * background back to tool_bar_favorite_check_bg. It does nothing if the checkbox field is null.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.animation.collect.AnimationHelper;

import com.huawei.notepad.R;

class FavoriteCheckCallback implements AnimationHelper.OnAnimationEndListener {
    final GeneralToolBarView toolBar;

    FavoriteCheckCallback(GeneralToolBarView generalToolBarView) {
        this.toolBar = generalToolBarView;
    }

    @Override // app.animation.collect.AnimationHelper.OnAnimationEndListener
    public void onAnimationEnd() {
        if (this.toolBar.mFavoriteCheckbox != null) {
            this.toolBar.mFavoriteCheckbox.setBackgroundResource(R.drawable.tool_bar_favorite_check_bg);
        }
    }
}
