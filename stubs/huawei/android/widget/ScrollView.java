/*
 * Adds nothing to android.widget.ScrollView but its constructors.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor framework widget ScrollView: a plain android.widget.ScrollView.
 */
public class ScrollView extends android.widget.ScrollView {
    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
