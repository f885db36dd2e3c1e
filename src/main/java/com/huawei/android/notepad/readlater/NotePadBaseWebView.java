/*
 * WebView subclass whose shorter constructors chain to the three-argument one, which passes a
 * style resource of 0 and then reapplies the current language resources to the view's context.
 */
package com.huawei.android.notepad.readlater;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.language.LanguageManager;

public class NotePadBaseWebView extends WebView {

    public NotePadBaseWebView(Context context) {
        this(context, null);
    }

    public NotePadBaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotePadBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // apply the current language resources to this view's context
        LanguageManager.getInstance().updateResources(getContext());
    }
}
