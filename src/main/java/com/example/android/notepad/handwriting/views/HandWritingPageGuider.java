/*
 * Shows a full-screen transparent popup with a handwriting tip and a confirm button, anchored to
 * the bottom of the activity's decor view. The popup is created once in the constructor. The
 * confirm button dismisses it and drops the reference, after which changeStatus does nothing.
 * changeStatus otherwise dismisses the popup and shows it again with a newly inflated layout.
 */
package com.example.android.notepad.handwriting.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.android.notepad.handwriting.listener.PageGuiderListener;
import com.huawei.notepad.R;

public class HandWritingPageGuider implements PageGuiderListener {
    private PopupWindow popup;

    public HandWritingPageGuider(Context context) {
        this.popup = new PopupWindow(context);
    }

    @Override // com.huawei.android.notepad.handwriting.listener.PageGuiderListener
    public void changeStatus(Context context) {
        PopupWindow popupWindow = this.popup;
        // Null once the user has confirmed, so the guide is not brought back.
        if (popupWindow != null) {
            popupWindow.dismiss();
            showPageGuider(context);
        }
    }

    @Override // com.huawei.android.notepad.handwriting.listener.PageGuiderListener
    public void showPageGuider(Context context) {
        // Only an Activity context has a window to anchor the popup to; any other context shows
        // nothing.
        if (context instanceof Activity) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_stroke_pages, null);
            this.popup.setContentView(view);
            // -1 is MATCH_PARENT, so the popup covers the whole window in both directions.
            this.popup.setWidth(-1);
            this.popup.setHeight(-1);
            this.popup.setFocusable(true);
            Button button = (Button) view.findViewById(R.id.btn_known);
            button.setText(R.string.cs_confirm);
            button.setOnClickListener(clickedView -> {
                this.popup.dismiss();
                this.popup = null;
            });
            ((TextView) view.findViewById(R.id.text_tip)).setText(R.string.text_handwritting_guidance);
            this.popup.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.transparent)));
            this.popup.setClippingEnabled(false);
            // Gravity 80 is Gravity.BOTTOM.
            this.popup.showAtLocation(((Activity) context).getWindow().getDecorView(), 80, 0, 0);
        }
    }
}
