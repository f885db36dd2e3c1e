/*
 * Closes itself as soon as it is created, with no exit animation, and never restores saved state
 * because both onCreate overloads pass null to the superclass instead of the bundles they receive.
 */
package com.huawei.featurelayer.featureframework.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

public class StubActivityForMxx
    extends Activity
{
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("StubActivityForMxx","onCreate");

        // Passing null ignores any saved instance state, so nothing is restored before finish.
        super.onCreate(null);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Log.i("StubActivityForMxx","onCreate2");

        super.onCreate(null, null);

        finish();
    }
}
