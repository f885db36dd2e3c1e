/*
 * Checks that the map wrapper's zoom buttons move the camera one level from the current zoom. The
 * wrapper layout is inflated, then `tap` swaps in an `HwMap` backed by a dynamic proxy that
 * reports a fixed zoom and records the level passed to `animateCamera`, and clicks the button
 * through a `ZoomButtonClickListener`. Each `tap` builds a fresh fake map, so every assertion
 * starts from the zoom it passes in.
 */
package com.example.android.notepad.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import com.huawei.featurelayer.sharedfeature.map.HwMap;
import com.huawei.featurelayer.sharedfeature.map.IMap;
import com.huawei.featurelayer.sharedfeature.map.model.HwCameraPosition;
import com.huawei.featurelayer.sharedfeature.map.model.ICameraPosition;
import com.huawei.notepad.R;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location map's zoom buttons: zoom in brings the map closer, zoom out takes it farther. */
@RunWith(RobolectricTestRunner.class)
public class MapZoomTest {

    @Test
    public void zoomInRaisesTheZoomLevelAndZoomOutLowersIt() {
        // Inflated without a parent, so the wrapper is never attached to a window; its buttons are
        // still found by id in the inflated tree.
        MapViewWrapper wrapper = (MapViewWrapper) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.mapview_wrapper, null);
        // Traced from 10: zoom in asks for 10 + 1 = 11 and zoom out for 10 - 1 = 9, compared with
        // zero tolerance.
        assertEquals("zoom in", 11f, tap(wrapper, R.id.location_zoom_in, 10f), 0f);
        assertEquals("zoom out", 9f, tap(wrapper, R.id.location_zoom_out, 10f), 0f);

        // The button enabled states below are read after this tap from 18 to 19, so they show what
        // the wrapper holds at that level.
        assertEquals(19f, tap(wrapper, R.id.location_zoom_in, 18f), 0f);
        assertFalse("zoom in stays on at the closest level", wrapper.mLocationZoomIn.isEnabled());
        assertTrue("zoom out is off at the closest level", wrapper.mLocationZoomOut.isEnabled());
    }

    /** Taps a zoom button of a map shown at this zoom level; gives the level the map is moved to. */
    private static float tap(MapViewWrapper wrapper, int button, float zoom) {
        // Any camera call other than `getZoom` returns null; for a primitive return type the proxy
        // would throw a `NullPointerException`.
        ICameraPosition position = (ICameraPosition) Proxy.newProxyInstance(ICameraPosition.class.getClassLoader(),
                new Class<?>[] {ICameraPosition.class}, (proxy, method, args) ->
                        "getZoom".equals(method.getName()) ? zoom : null);
        // A one-element array lets the lambda store a value. It stays at -1 if `animateCamera` is
        // never called, which fails every assertion.
        float[] moved = {-1f};
        wrapper.mMap = new HwMap((IMap) Proxy.newProxyInstance(IMap.class.getClassLoader(),
                new Class<?>[] {IMap.class}, (proxy, method, args) -> {
                    if ("getCameraPosition".equals(method.getName())) {
                        return new HwCameraPosition(position);
                    }
                    if ("animateCamera".equals(method.getName())) {
                        // The second argument of `animateCamera` is read as the target zoom level;
                        // every other map call falls through to null.
                        moved[0] = (Float) args[1];
                    }
                    return null;
                }));
        // The listener receives the view found by id, so which button was clicked decides the
        // direction.
        new ZoomButtonClickListener(wrapper).onClick(wrapper.findViewById(button));
        return moved[0];
    }
}
