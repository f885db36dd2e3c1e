package app.tasks;

/**
 * Callback that receives the exception when an operation fails.
 */
public interface OnFailureListener {
    /**
     * is called when an exception occurs.
     * @param exception
     */
    // onFailure method for the Exception class

    void onFailure(Exception exception);
}
