package app.tasks;

/**
 * The Task class
 */
public abstract class Task<TResult> {
    // addOnCompleteListener method that takes an OnCompleteListener and returns a Task < TResult >
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Subclasses that do not override this throw, so only the failure and success listeners
        // are guaranteed to exist.
        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }

    // addOnFailureListener method that takes an OnFailureListener and returns a Task < TResult >
    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    // addOnSuccessListener method that takes an OnSuccessListener and returns a Task < TResult >
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    // getException method for the Task of exception
    public abstract Exception getException();

    // getResult method for the Task
    public abstract TResult getResult();

    // isCanceled method for the Task
    public abstract boolean isCanceled();

    // isComplete method for the Task
    public abstract boolean isComplete();
}
