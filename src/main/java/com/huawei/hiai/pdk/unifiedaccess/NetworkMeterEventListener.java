/*
 * Measures how long each phase of an OkHttp call takes and logs the result once the call finishes.
 * callStart creates a NetMeter for the Call in a concurrent map, and each phase callback stamps
 * the current time into that meter. callEnd or callFailed stamps the end, logs the last URL path
 * segment with every phase as an offset from the start, and drops the entry. Phase callbacks for a
 * Call with no entry, because it was never started or was already removed, do nothing. One
 * listener instance can serve concurrent calls, so all per-call state lives in the map keyed by
 * Call.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetworkMeterEventListener";

    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    private static final long CLEAN_TIME = 60 * 1000;

    /**
     * A ConcurrentHashMap because events for different calls can arrive on different threads; it
     * rejects null keys, which is why callStart and getNetMeter check for a null Call first.
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds wall-clock milliseconds from System.currentTimeMillis for one call; only their offsets
     * from callStart are ever printed.
     */
    static class NetMeter {
        private long callStart;
        private long callEnd;
        private long dnsStart;
        private long dnsEnd;
        private long connectStart;
        private long connectEnd;
        private long connectionAcquired;
        private long requestHeadersStart;
        private long requestHeadersEnd;
        private long requestBodyStart;
        private long requestBodyEnd;
        private long responseHeadersStart;
        private long responseHeadersEnd;
        private long responseBodyStart;
        private long responseBodyEnd;
        private long secureConnectStart;
        private long secureConnectEnd;

        private NetMeter() {
        }

        /**
         * Each value is its stamp minus callStart. Example: callStart 1000, dnsStart 1004 and
         * dnsEnd 1020 give "dnsStart:4,dnsEnd:20"; a phase that never fired prints -1, because
         * setCallStart seeds it to callStart - 1.
         */
        private String createLatencyInfo() {
            return "{" + "dnsStart:" + (dnsStart - callStart) + ",dnsEnd:"
                    + (dnsEnd - callStart) + ",connStart:"
                    + (connectStart - callStart) + ",sslStart:"
                    + (secureConnectStart - callStart) + ",sslEnd:"
                    + (secureConnectEnd - callStart) + ",connEnd:"
                    + (connectEnd - callStart) + ",connAcquired:"
                    + (connectionAcquired - callStart) + ",reqHeaderStart:"
                    + (requestHeadersStart - callStart) + ",reqHeaderEnd:"
                    + (requestHeadersEnd - callStart) + ",reqBodyStart:"
                    + (requestBodyStart - callStart) + ",reqBodyEnd:"
                    + (requestBodyEnd - callStart) + ",resHeaderStart:"
                    + (responseHeadersStart - callStart) + ",resHeaderEnd:"
                    + (responseHeadersEnd - callStart) + ",resBodyStart:"
                    + (responseBodyStart - callStart) + ",resBodyEnd:"
                    + (responseBodyEnd - callStart) + ",callEnd:"
                    + (callEnd - callStart) + "}";
        }

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        /**
         * Seeds every other stamp to one millisecond before the start, so phases the call skips,
         * such as DNS and connect on a reused pooled connection, print as -1 instead of minus the
         * whole start time. It must run before any other setter, since it overwrites them all.
         */
        public void setCallStart(long callStart) {
            this.callStart = callStart;
            dnsStart = callStart - 1;
            dnsEnd = callStart - 1;
            connectStart = callStart - 1;
            secureConnectStart = callStart - 1;
            secureConnectEnd = callStart - 1;
            connectEnd = callStart - 1;
            connectionAcquired = callStart - 1;
            requestHeadersStart = callStart - 1;
            requestHeadersEnd = callStart - 1;
            requestBodyStart = callStart - 1;
            requestBodyEnd = callStart - 1;
            responseHeadersStart = callStart - 1;
            responseHeadersEnd = callStart - 1;
            responseBodyStart = callStart - 1;
            responseBodyEnd = callStart - 1;
            callEnd = callStart - 1;
        }

        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        /**
         * printNetMeterInfo relies on this to put the full latency string in its log line.
         */
        @Override
        public String toString() {
            return createLatencyInfo();
        }
    }

    private void startTimer(Call call) {

    }

    /**
     * Empty for a null call; otherwise the URL of the call's request.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(Optional.ofNullable(call)
                .map(Call::request)
                .map(Request::url)
                .orElse(null));
    }

    /**
     * Empty for a null call or a call not in the map, which is what turns each phase callback into
     * a no-op for unknown calls.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(timeMap.containsKey(call) ? timeMap.get(call) : null);
    }

    /**
     * Logging must happen before removal, because printNetMeterInfo looks the meter up in the map
     * again.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            return;
        }
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            timeMap.remove(call);
        }
    }

    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeter = getNetMeter(call);
        Optional<HttpUrl> httpUrl = getHttpUrl(call);
        if (netMeter.isPresent() && httpUrl.isPresent()) {
            NetMeter meter = netMeter.get();
            HttpUrl url = httpUrl.get();
            String requestType = "";
            try {
                // Keeps only the last path segment: "/v1/asr/" loses its trailing slash to become
                // "/v1/asr", the last slash is at index 3, and "asr" is logged; a path of just "/"
                // ends as an empty string.
                requestType = url.encodedPath();
                if (requestType.endsWith("/")) {
                    requestType = requestType.substring(0, requestType.length() - 1);
                }
                int index = requestType.lastIndexOf('/');
                if (index < 0) {
                    // 表示没有/存在
                } else {
                    requestType = requestType.substring(index + 1); // 获取最后一个path
                }
            } catch (IndexOutOfBoundsException ignore) {
                HiAILog.i(TAG, "IndexOutOfBoundsException for httpurl");
            }
            HiAILog.i(TAG, "requestType = " + requestType + " latency -> " + meter.toString());
        }
    }

    /**
     * The entry is removed here or in callFailed, whichever ends the call.
     */
    @Override
    public void callEnd(Call call) {
        // The end time is stamped before printing, so callEnd in the log is the total duration of
        // the call.
        getNetMeter(call).ifPresent(meter -> meter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Same stamping and cleanup as callEnd, so a failed call is logged with the phases it
        // reached and the rest at -1; the exception itself is not logged.
        getNetMeter(call).ifPresent(meter -> meter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callStart(Call call) {
        if (call == null) {
            return;
        }

        // The entry is put here before any phase event can arrive, since every later callback only
        // updates an entry that already exists.
        NetMeter meter = new NetMeter();
        meter.setCallStart(System.currentTimeMillis());
        timeMap.put(call, meter);

        startTimer(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // A call that retries or tries several routes fires connectStart and connectEnd more than
        // once; each setter overwrites, so the log shows the last attempt.
        getNetMeter(call).ifPresent(meter -> meter.setConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(call).ifPresent(meter -> meter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(meter -> meter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // The time is stamped even when the address list is empty; only the address logging below
        // is skipped in that case.
        getNetMeter(call).ifPresent(meter -> meter.setDnsEnd(System.currentTimeMillis()));
        if (inetAddressList == null || inetAddressList.isEmpty()) {
            return;
        }

        // Null entries are skipped and each address is followed by one space, so the bracketed
        // list ends with a space.
        StringBuilder sb = new StringBuilder();
        for (InetAddress address : inetAddressList) {
            if (address == null) {
                continue;
            }
            sb.append(address.getHostAddress()).append(" ");
        }
        HiAILog.d(TAG, "domainName = " + domainName + " hostAddress = [" + sb.toString() + "]");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent(meter -> meter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // Request body events fire only for requests with a body, so a GET from HttpUtil.get logs
        // both request body offsets as -1.
        getNetMeter(call).ifPresent(meter -> meter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // The response body events fire as the caller reads the body after execute has returned,
        // so the log line only appears once the body is consumed or closed.
        getNetMeter(call).ifPresent(meter -> meter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        // Secure connect events fire only when a TLS connection is set up; for plain HTTP or a
        // reused connection both ssl offsets stay -1.
        getNetMeter(call).ifPresent(meter -> meter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setSecureConnectStart(System.currentTimeMillis()));
    }
}
