package app.tasks;

import com.huawei.hmf.tasks.impl.TaskImpl;

/**
 * The TaskCompletionSource
 */
public class TaskCompletionSource<TResult> {
    /**
     * This one object is both the task handed out by getTask and the target of setResult and
     * setException.
     */
    private final TaskImpl<TResult> taskSource = new TaskImpl<>();

    /**
     * <p>The TaskCompletionSource</p>
     * @param source source of the completion source
     */
    public TaskCompletionSource(TaskSource source) {
        // The callback is built but never registered; construction always ends in a NullPointerException
        new Runnable() {
            @Override
            public void run() {
                taskSource.trySetCanceled();
            }
        };
        throw null;
    }

    /**
     * <p>TaskCompletionSource</p>
     */
    public TaskCompletionSource() {}

    // getTask method that returns the underlying task

    public Task<TResult> getTask() {
        // Returns the same instance the setters complete, so listeners added to it observe results
        // set afterwards.
        return taskSource;
    }
    /**
     * Sets the result.
     *
     * @param result The result
     */
    // setResult to the T
    public void setResult(TResult result) {
        // Completes the shared task with a result.
        taskSource.setResult(result);
    }
    /**
     * Sets an exception.
     *
     * @param exception An exception
     */
    // setException
    public void setException(Exception exception) {
        // Completes the shared task with a failure.
        taskSource.setException(exception);
    }
}
