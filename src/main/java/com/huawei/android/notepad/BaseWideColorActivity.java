/*
 * Fragment activity base that turns on the wide color gamut window mode when the application
 * reports support for it, and otherwise leaves the default color mode.
 */
package com.huawei.android.notepad;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.example.android.notepad.HwNotePadApplication;

public class BaseWideColorActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HwNotePadApplication.isWideColorGamutSupported()) {
            // Mode 1 is the framework's wide color gamut value. It is set after super.onCreate
            // because the window must exist first.
            getWindow().setColorMode(1);
        }
    }
}
