/*
 * Creates SwitchSettingReporterProvider under its authority and calls it directly. A known method
 * returns a bundle with IS_RECEIVED set to true; an unknown one returns null.
 */
package com.huawei.android.notepad;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The UE collector's request to report the switch states is received. */
@RunWith(RobolectricTestRunner.class)
public class SwitchSettingReporterProviderTest {

    @Test
    public void uploadRequestIsReceivedAndOtherMethodsAreNot() {
        SwitchSettingReporterProvider provider = Robolectric.buildContentProvider(SwitchSettingReporterProvider.class)
                .create("com.huawei.notepad.switchsetting").get();
        assertTrue(provider.call("notifyUploadUEEvent", null, null).getBoolean("IS_RECEIVED"));
        // Any other method name gets null, not an empty bundle.
        assertNull(provider.call("unknownMethod", null, null));
    }
}
