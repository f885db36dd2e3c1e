/*
 * Builds EmptyLicenseActivity through Robolectric, stopping after onCreate, and checks that it is
 * already finishing.
 */
package com.huawei.android.notepad;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The placeholder licence screen closes itself as soon as it is created. */
@RunWith(RobolectricTestRunner.class)
public class EmptyLicenseActivityTest {

    @Test
    public void finishesInOnCreate() {
        // create() runs onCreate and no later lifecycle step, so the finishing state can only come
        // from onCreate.
        EmptyLicenseActivity activity = Robolectric.buildActivity(EmptyLicenseActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
