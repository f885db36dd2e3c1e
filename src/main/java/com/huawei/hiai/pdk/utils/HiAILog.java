/*
 * Wraps android.util.Log so every entry goes out under a fixed tag prefix, and adds trace helpers
 * that log a condition, a value or a null and hand the value back unchanged so they can sit inline
 * in expressions. Debug and verbose output is switched on once, in the static initializer, and
 * only when both system property checks pass; info, warn and error output is never gated. Most
 * trace helpers call getLogInfo to add the caller's class, method and line. TimeCostCheck measures
 * elapsed wall-clock time between its begin and end calls.
 */
package com.huawei.hiai.pdk.utils;

import android.util.Log;

import app.common.util2.CommonUtils;

/**
 * HiAILog
 *
 */
public class HiAILog {
    /**
     * Log hierarchy VERBOSE
     */
    public static final int VERBOSE = 2;

    /**
     * Log hierarchy DEBUG
     */
    public static final int DEBUG = 3;

    /**
     * Log hierarchy INFO
     */
    public static final int INFO = 4;

    /**
     * Log hierarchy WARN
     */
    public static final int WARN = 5;

    /**
     * Log hierarchy ERROR
     */
    public static final int ERROR = 6;

    /**
     * Offset added to the requested trace depth in getLogInfo to find the stack frame it reports.
     */
    private static final int ADDITIO_NNUMBER = 2;

    private HiAILog() {
    }

    /**
     * Private and set only by the static initializer, so d and the begin/end trace helpers print
     * nothing unless both the debug and beta checks passed at class load.
     */
    private static boolean isDLogCanPrint = false;

    private static boolean isVLogCanPrint = false;

    /**
     * Private and never assigned after its declaration, so it stays false; the two-argument check
     * and choose therefore return their input without logging.
     */
    private static boolean isConditionCheckTrace = false;
    static {
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            isDLogCanPrint = true;
            isVLogCanPrint = true;
        }
    }

    /**
     * Trace -- begin method to pair with 'end'
     */
    public static void begin(String tag, String methodName) {
        if (isDLogCanPrint) {
            Log.d(CommonUtils.concatTwo("HwHiAIEngine_", tag), methodName + " begin.");
        }
    }

    /**
     * Trace -- boolean check point
     */
    public static boolean check(String tag, boolean is) {
        // Without condition tracing the value passes straight through, and no stack walk is paid
        // for.
        if (!isConditionCheckTrace) {
            return is;
        }
        HiAILog.i(tag, " check is " + is + " at " + HiAILog.getLogInfo(2));
        return is;
    }

    /**
     * Trace -- null check point
     * @param object object
     */
    public static boolean checkNull(String tag, Object object) {
        // Returns true on null so callers can write an early return such as if (checkNull(tag, x))
        // return.
        if (object == null) {
            HiAILog.w(tag, " var is null" + " at " + HiAILog.getLogInfo(2));
            return true;
        }
        return false;
    }

    /**
     * Trace -- true check point
     */
    public static boolean checkTrue(String tag, boolean is) {
        // A true condition returns before the stack is captured; only a false one is logged, at
        // info level.
        if (is) {
            return true;
        }
        HiAILog.i(tag, " checkTrue is false" + " at " + HiAILog.getLogInfo(2));
        return false;
    }

    /**
     * Trace -- choice check point
     */
    public static int choose(String tag, int value) {
        if (!isConditionCheckTrace) {
            return value;
        }
        HiAILog.i(tag, " choose is " + value + " at " + HiAILog.getLogInfo(2));
        return value;
    }

    /**
     * Trace -- start to count time cost check point
     */
    public static TimeCostCheck createTimeCostCheck(String tag, String msg) {
        return new TimeCostCheck(tag, msg);
    }

    /**
     * Returns -1 when debug output is off; otherwise it returns what Log.d returns.
     */
    public static int d(String tag, String msg) {
        if (isDLogCanPrint) {
            return Log.d("HwHiAIEngine_" + tag, msg);
        }
        return -1;
    }

    /**
     * Trace -- debug check point
     * @param msg message
     */
    public static void debugInfo(String tag, String msg) {
        String logInfo = HiAILog.getLogInfo(2);
        // A null msg drops the "msg : " prefix entirely rather than printing "null".
        d(tag, (msg == null ? "" : CommonUtils.concatTwo(msg, " : ")) + " --> debug check at " + logInfo);
    }

    public static int e(String tag, String msg) {
        return Log.e("HwHiAIEngine_" + tag, msg);
    }

    /**
     * Trace -- end method to pair with 'begin'
     */
    public static void end(String tag, String methodName) {
        if (isDLogCanPrint) {
            Log.d(CommonUtils.concatTwo("HwHiAIEngine_", tag), methodName + " end.");
        }
    }

    /**
     * Trace -- exception caught check point
     */
    public static void exceptionCatched(String tag, Exception ex, String position) {
        // Logs only ex.toString(), with no stack trace; a null ex throws NullPointerException at
        // the append.
        StringBuilder e = CommonUtils.newBuilderFrom("exceptionCaught !!! ");
        e.append(position == null ? "" : CommonUtils.concatThreeStrings(" : ", position, " --> "));
        e.append(ex.toString());
        HiAILog.e(tag, e.toString());
    }

    /**
     * Trace -- flow check point
     * @param msg message
     */
    public static void flowInfo(String tag, String msg) {
        String logInfo = HiAILog.getLogInfo(2);
        i(tag, (msg == null ? "" : CommonUtils.concatTwo(msg, " : ")) + " --> flow check at " + logInfo);
    }

    /**
     * Log info
     */
    private static String getLogInfo(int traceNum) {
        // Reports the frame at index traceNum + 2; a depth of 2 reads stackTrace[4].
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // If the stack is too short, a failure text with the computed index is returned instead,
        // so logging never throws here.
        if (stackTrace.length < traceNum + ADDITIO_NNUMBER) {
            return CommonUtils.concatStringInt("get stack failed !!! traceNum : is ", traceNum + ADDITIO_NNUMBER);
        }
        // get the StackTraceElement from which this function calls
        StackTraceElement element = stackTrace[traceNum + ADDITIO_NNUMBER];
        String fullClassName = element.getClassName();
        // get class file name
        int dotPos = fullClassName.lastIndexOf('.');
        StringBuffer sb = new StringBuffer();
        // A class name with no dot is used whole; for example, "a.b.Foo" becomes "Foo", giving
        // output like "Foo run 42".
        if (dotPos < 0) {
            sb.append(fullClassName);
        } else {
            sb.append(fullClassName.substring(dotPos + 1));
        }
        sb.append(" ");
        // appending method name
        sb.append(element.getMethodName());
        sb.append(" ");
        // appending line number
        sb.append(element.getLineNumber());
        return sb.toString();
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static int i(String tag, String msg) {
        return Log.i("HwHiAIEngine_" + tag, msg);
    }

    public static int v(String tag, String msg) {
        // Verbose output follows the same rule as debug: -1 is returned when it is suppressed.
        if (isVLogCanPrint) {
            return Log.v("HwHiAIEngine_" + tag, msg);
        }
        return -1;
    }

    public static int w(String tag, String msg) {
        return Log.w("HwHiAIEngine_" + tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e("HwHiAIEngine_" + tag, msg, tr);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i("HwHiAIEngine_" + tag, msg, tr);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w("HwHiAIEngine_" + tag, msg, tr);
    }

    /**
     * Trace -- null check point
     * @param msg message
     * @param var checked value
     */
    public static boolean checkNull(String tag, Object var, String msg) {
        if (var == null) {
            String logInfo = HiAILog.getLogInfo(2);
            // Unlike the two-argument checkNull, this overload accepts an optional message. For
            // example, msg "init" gives "init :  --> var is null at Foo run 42".
            w(tag, (msg == null ? "" : CommonUtils.concatTwo(msg, " : ")) + " --> var is null at " + logInfo);
            return true;
        }
        return false;
    }

    /**
     * Trace -- true check point
     * @param msg message
     */
    public static boolean checkTrue(String tag, boolean is, String msg) {
        if (is) {
            return true;
        }
        String logInfo = HiAILog.getLogInfo(2);
        // Logs at warn level, whereas the two-argument checkTrue logs at info level.
        w(tag, (msg == null ? "" : CommonUtils.concatTwo(msg, " : ")) + " --> checkTrue is false at " + logInfo);
        return false;
    }

    /**
     * Debug log
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (isDLogCanPrint) {
            return Log.d("HwHiAIEngine_" + tag, msg, tr);
        }
        return -1;
    }

    /**
     * Used to detail logging
     */
    public static int v(String tag, String msg, Throwable tr) {
        if (isVLogCanPrint) {
            return Log.v("HwHiAIEngine_" + tag, msg, tr);
        }
        return -1;
    }

    /**
     * Warning log
     */
    public static int w(String tag, Throwable tr) {
        return Log.w("HwHiAIEngine_" + tag, tr);
    }

    /**
     * true check point
     * @param msg message
     */
    public static boolean check(String tag, boolean is, String msg) {
        // Unlike the two-argument check, this overload ignores isConditionCheckTrace and always
        // walks the stack and logs.
        String logInfo = HiAILog.getLogInfo(2);
        HiAILog.i(tag, (msg == null ? "" : CommonUtils.concatTwo(msg, " : ")) + " --> check is " + is + " at " + logInfo);
        return is;
    }

    /**
     * choice check point
     * @param msg message
     */
    public static int choose(String tag, int value, String msg) {
        // Always logs, just as the three-argument check does, and then returns value unchanged so
        // the call can sit inside a switch or an assignment.
        String logInfo = HiAILog.getLogInfo(2);
        HiAILog.i(tag,
            (msg == null ? "" : CommonUtils.concatTwo(msg, " : ")) + " --> choose is " + value + " at " + logInfo);
        return value;
    }

    /**
     * Used to count time cost
     */
    public static class TimeCostCheck {
        private String mMsg;

        private String mTag;

        /**
         * Holds 0 until begin is called; if end runs first, the logged cost equals the end time
         * itself.
         */
        private long beginTime;

        private TimeCostCheck(String tag, String msg) {
            mTag = tag;
            mMsg = msg;
        }

        public void begin() {
            // Uses wall-clock time, so a system clock change between begin and end skews the cost.
            // For example, begin at 1000 and end at 1250 logs a cost of 250.
            beginTime = System.currentTimeMillis();
        }

        public void end() {
            long endTime = System.currentTimeMillis();
            // Passes depth 3, one frame further out than the trace helpers, so the reported
            // location is read from stackTrace[5].
            String logInfo = HiAILog.getLogInfo(3);
            HiAILog.i(mTag, (mMsg == null ? "" : mMsg + " : ")
                + " begin time is " + beginTime + " end time is " + endTime + " cost " + (endTime - beginTime)
                + " at " + logInfo);
        }
    }

}
