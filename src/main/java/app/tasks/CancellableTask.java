package app.tasks;

/**
 * Contract for work that runs against a Task and can be stopped through cancel.
 */
public interface CancellableTask<TResult> {
    // execute method that takes an Task
    void execute(Task<TResult> task);

    // cancel method for the task
    void cancel();
}
