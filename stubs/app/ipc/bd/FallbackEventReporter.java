package app.ipc.bd;

import android.content.Context;

import app.log.HwNotePadLog;

/**
 * Stand-in for the system big-data event reporter used on builds without the HiView extension:
 * there is no reporting service here, so the event is only logged at debug level and not sent.
 */
public final class FallbackEventReporter {
    private static final String TAG = "FallbackEventReporter";

    private FallbackEventReporter() {
    }

    /** Logs the event id; nothing is sent. */
    public static void report(Context context, int eventId, String jsonStr) {
        HwNotePadLog.debug(TAG, "no event reporter, event not sent: ", eventId);
    }
}
