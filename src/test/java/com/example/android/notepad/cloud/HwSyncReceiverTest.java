/*
 * A Robolectric test that sends the cloud app's start-sync and stop-sync broadcasts straight to
 * HwSyncReceiver while that app is not installed. It checks two kinds of shared state after each
 * broadcast: the cloud switch kept by NotesUtils and the jobs queued in JobScheduler. Neither
 * broadcast may change the switch or queue a sync job.
 */
package com.example.android.notepad.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.example.android.notepad.util.NotesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without the cloud app a start or stop sync request from it ends with no sync. */
@RunWith(RobolectricTestRunner.class)
public class HwSyncReceiverTest {

    private static Intent syncIntent(String action) {
        // The extras a genuine sync request carries: the notepad sync type and scene 1.
        return new Intent(action).putExtra("syncType", "notepad").putExtra("syncScene", 1);
    }

    @Test
    public void startAndStopSyncDoNothingWithoutTheCloudApp() {
        Context context = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        HwSyncReceiver receiver = new HwSyncReceiver();

        receiver.onReceive(context, syncIntent("com.huawei.android.hicloud.intent.STARTSYNC"));
        // The start was ignored: the switch is still off.
        assertFalse("the cloud switch is not turned on", NotesUtils.getCloudSwitchStatus());
        assertTrue("no sync job is queued", scheduler.getAllPendingJobs().isEmpty());

        // The switch is turned on first, so the test can see that the stop does not turn it off.
        NotesUtils.setCloudSwitchStatus(true);
        receiver.onReceive(context, syncIntent("com.huawei.android.hicloud.intent.STOPSYNC"));
        assertTrue("a stop from an absent cloud app is ignored", NotesUtils.getCloudSwitchStatus());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        // Puts the switch back to off, the value this test started with.
        NotesUtils.setCloudSwitchStatus(false);
    }
}
