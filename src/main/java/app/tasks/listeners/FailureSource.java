package app.tasks.listeners;

/**
 * Lets a caller register a callback for failure of the operation.
 */
public interface FailureSource<TResult> {
    /**
     * adds a callback for the failure of the operation.
     * @param listener
     */
    // addFailureListener method for the FailureCallback class
    void addFailureListener(FailureCallback<TResult> listener);
}
