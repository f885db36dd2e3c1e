/*
 * Singleton holding a background ExecutorService and a main-thread Executor from the task library.
 * It creates both once, when the class initializes. Each later getter call returns the same
 * instance.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The task's executors
 */
public final class TaskExecutors {
    private final ExecutorService threadPool;
    private final Executor executor;
    private static final TaskExecutors instance = new TaskExecutors();
    private TaskExecutors() {
        threadPool = com.huawei.hmf.tasks.impl.TaskExecutors.newBackgroundExecutor();
        executor = com.huawei.hmf.tasks.impl.TaskExecutors.getMainThreadExecutor();
    }

    // ExecutorService used to run callables
    static ExecutorService getThreadPool() {
        return instance.threadPool;
    }
    // Executor method for the Executor class
    public static Executor getExecutor() {
        return instance.executor;
    }
}
