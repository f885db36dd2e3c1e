package com.huawei.phoneservice.feedback.photolibrary.internal.datetime;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the feedback SDK's tablet view adapter: on a tablet it would narrow the given
 * views to a reading column; here it centers nothing and only makes sure the views keep their
 * layout (they are requested to lay out again).
 */
public final class ViewAdaptUtils {
    private ViewAdaptUtils() {
    }

    public static void adaptViews(Activity activity, int[] viewIds) {
        if (activity == null || viewIds == null) {
            return;
        }
        for (int id : viewIds) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.requestLayout();
            }
        }
    }
}
