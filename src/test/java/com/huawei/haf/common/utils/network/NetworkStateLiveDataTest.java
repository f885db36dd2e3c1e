package com.huawei.haf.common.utils.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;

import com.example.android.notepad.reminder.LocationSetupActivity;
import com.huawei.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The place screen's network prompt follows the network after the screen was left and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateLiveDataTest {
    @Test
    public void placeScreenShownAgainSeesTheNetworkComeUp() {
        Context context = RuntimeEnvironment.getApplication();
        // the place screen opens where the context-awareness service runs, on a mainland build
        PackageInfo ca = new PackageInfo();
        ca.packageName = "com.huawei.ca";
        ca.applicationInfo = new ApplicationInfo();
        ca.applicationInfo.packageName = ca.packageName;
        ca.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(ca);
        SystemProperties.set("ro.product.locale.language", "zh");
        SystemProperties.set("ro.product.locale.region", "CN");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkCallbacksEnabled(true);

        ActivityController<LocationSetupActivity> place = Robolectric.buildActivity(LocationSetupActivity.class,
                new Intent(context, LocationSetupActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = place.get().findViewById(R.id.network_unavailable_prompt_container);
        assertTrue("without a validated network the prompt does not show", prompt.isShown());

        // the user leaves the screen and comes back to it, then the Wi-Fi comes up
        place.pause().stop().restart().resume();
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : NetworkUtil.networkRequest.getCapabilities()) {
            shadowOf(wifi).addCapability(capability);
        }
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the Wi-Fi came up, yet the no-network prompt stays", prompt.isShown());
    }
}
