/*
 * Runs a Callable on the shared background pool and returns the Task that the runner completes.
 */
package app.tasks;

import com.huawei.hmf.tasks.impl.TaskRunner;

import java.util.concurrent.Callable;

public class Tasks2  {

    public static <TResult> Task<TResult> callAsync(Callable<TResult> callable) {
        return submitter.submit(TaskExecutors.getThreadPool(), callable);
    }

    private static TaskRunner submitter = new TaskRunner();
}
