package app.tasks;

/**
 * Callback run once the task finishes, whatever the outcome was.
 */
public interface OnCompleteListener<TResult> {
    /**
     *  is called when the operation is complete.
     * @param task
     */
    // onComplete method that takes an argument of type Task < TResult >
    void onComplete(Task<TResult> task);
}
