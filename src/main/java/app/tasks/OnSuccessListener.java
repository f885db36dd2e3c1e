package app.tasks;

/**
 * Callback that receives the result when an operation succeeds.
 */
public interface OnSuccessListener<TResult> {
    /**
     * is called when an operation is successful.
     * @param result
     */
    // onSuccess method for the TResult class
    void onSuccess(TResult result);
}
