/*
 * Holds process-wide shared objects for batch recognition: an application Context, a Gson
 * instance, an RxJava scheduler backed by a bounded thread pool, and an ApiClient built from the
 * injected BatchApi. initialize must run before getInstance is used, because getInstance simply
 * returns whatever the static field holds, which is null until then.
 */
package com.huawei.hiai.asr.batchrecognize.env;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hiai.asr.authentication.manager.TokenStorageManager;
import com.huawei.hiai.asr.batchrecognize.net.ApiClient;
import com.huawei.hiai.asr.batchrecognize.net.api.BatchApi;
import com.huawei.hiai.asr.batchrecognize.util.InjectorUtils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Environment {
    private static final String TAG = "Environment";
    /**
     * Guards both the read and the one-time creation of the static instance, so concurrent
     * initialize calls build at most one Environment.
     */
    private static final Object SLOCK = new Object();

    private static final int DEFAULT_QUEUE_SIZE = 200;

    private static final int NETWORK_IO_THREAD_POOL_SIZE = 8;

    @SuppressLint("StaticFieldLeak")
    private static Environment environment;

    private ApiClient apiClient;
    private Context context;
    private Gson gson;
    private io.reactivex.Scheduler ioScheduler;

    public Environment(Context context) {
        this.context = context.getApplicationContext();
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(DEFAULT_QUEUE_SIZE);
        // Fixed pool of 8 threads with a queue capped at 200 tasks; once all threads are busy and
        // the queue is full, the executor's default policy rejects further work.
        ioScheduler = Schedulers.from(new ThreadPoolExecutor(
              NETWORK_IO_THREAD_POOL_SIZE,
              NETWORK_IO_THREAD_POOL_SIZE,
              0L,
              TimeUnit.MILLISECONDS,
              workQueue));
        gson = new Gson();
        TokenStorageManager.getInstance().init(context);
        // 业务API初始化
        Optional<BatchApi> optional = InjectorUtils.provideBatchService(context,
                InjectorUtils.provideNormalClient(context, new OkHttpClient.Builder()), gson);
        // apiClient stays null when provideBatchService yields an empty Optional, so getApiClient
        // callers can receive null.
        optional.ifPresent(batchApi -> apiClient = new ApiClient(batchApi));
    }

    public static Environment getInstance() {
        synchronized (SLOCK) {
            return environment;
        }
    }

    /**
     * Once an instance exists, later calls are ignored, even with a different Context.
     */
    public static void initialize(Context context) {
        synchronized (SLOCK) {
            if (environment == null) {
                environment = new Environment(context);
            }
        }
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public Context getContext() {
        return context;
    }

    public Gson getGson() {
        return gson;
    }

    public io.reactivex.Scheduler getIoScheduler() {
        return ioScheduler;
    }
}
