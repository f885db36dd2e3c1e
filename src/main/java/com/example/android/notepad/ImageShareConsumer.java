/*
 * Receives the bitmaps for a share preview and hands them to the long-image view inside the given
 * container. The argument is cast to ArrayList without a check, and its size is logged. The view
 * with id img_show is looked up on each call and given the list as its adapter data.
 */
package com.example.android.notepad;

import android.widget.LinearLayout;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.android.notepad.views.SuperLongImageView;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ImageShareConsumer implements Consumer {
    public final LinearLayout container;

    public ImageShareConsumer(LinearLayout linearLayout) {
        this.container = linearLayout;
    }

    @Override
    public final void accept(Object bitmaps) {
        LinearLayout linearLayout = this.container;
        ArrayList bitmapList = (ArrayList) bitmaps;
        HwNotePadLog.info("ImageShareActivity",
                CommonUtils.appendListSize(bitmapList, CommonUtils.newBuilderFrom("bitmaps size: ")));
        SuperLongImageView superLongImageView = (SuperLongImageView) linearLayout.findViewById(R.id.img_show);
        superLongImageView.setAdapterData(bitmapList);
    }
}
