package app.tasks;

import java.util.concurrent.Callable;

public class Tasks2  {

    /**
     * Runs the callable on the shared thread pool and returns a task that completes with its
     * outcome.
     */
    public static <TResult> Task<TResult> callAsync(Callable<TResult> callable) {
        return submitter.a(TaskExecutors.getThreadPool(), callable);
    }

    private static com.huawei.hmf.tasks.a.f_2 submitter = new com.huawei.hmf.tasks.a.f_2();
}
