package com.huawei.phoneservice.faq.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for the FAQ SDK's FaqBaseCallback: lets the host app make its own view for a layout
 * tag of the SDK's screens; null means "use the default".
 */
public interface FaqBaseCallback {
    View onCreateView(Window window, String name, Context context, AttributeSet attrs);
}
