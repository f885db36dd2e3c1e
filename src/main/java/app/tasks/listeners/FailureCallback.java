package app.tasks.listeners;

/**
 * Receives the exception when the operation fails.
 */
public interface FailureCallback<TResult> {
    /**
     *  is called when the operation is failure.
     * @param exception
     */
    // onFailure method for the Exception class
    void onFailure(Exception exception);

}
