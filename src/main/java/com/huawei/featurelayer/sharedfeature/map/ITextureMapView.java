/*
 * Declares what HwTextureMapView expects of a loaded map feature: one init overload per
 * view-constructor form, each returning the root view, plus adding children, map access and
 * lifecycle callbacks.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public interface ITextureMapView {
    void addView(View view, ViewGroup.LayoutParams layoutParams);

    HwMap getMap();

    View init();

    View init(AttributeSet attributeSet);

    View init(AttributeSet attributeSet, int defStyle);

    void onCreate(Bundle bundle);

    void onCreate(Context context, Bundle bundle);

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle bundle);
}
