/*
 * Makes the favorite control of a GeneralToolBarView present itself to accessibility services as a
 * checkable button whose description follows its checked state. The toolbar's mFavoriteCheckbox
 * and mContext fields are read again each time node info is built, so the spoken description
 * matches the current state.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.huawei.haf.common.utils.ResourceUtils;
import com.huawei.notepad.R;

class FavoriteAccessibilityDelegate extends View.AccessibilityDelegate {
    final GeneralToolBarView toolBar;

    FavoriteAccessibilityDelegate(GeneralToolBarView generalToolBarView) {
        this.toolBar = generalToolBarView;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(Button.class.getName());
        accessibilityNodeInfo.setCheckable(true);
        // mFavoriteCheckbox is dereferenced without a null check, so it must exist whenever node
        // info is requested; unchecked picks Favorites_880 and checked picks Favorites_cancel.
        if (!this.toolBar.mFavoriteCheckbox.isChecked()) {
            accessibilityNodeInfo.setContentDescription(
                    ResourceUtils.getString3(this.toolBar.mContext, R.string.ToolBar_NoteDetail_Favorites_880));
        } else {
            accessibilityNodeInfo.setContentDescription(
                    ResourceUtils.getString3(this.toolBar.mContext, R.string.ToolBar_NoteDetail_Favorites_cancel));
        }
    }
}
