package app.tasks;

/**
 * The TaskSource
 */
public abstract class TaskSource {
}
