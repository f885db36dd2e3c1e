package base.core.framework.task;

/**
 * Stand-in for the analytics SDK's Task: a unit of analytics work run by a {@link TaskHandler}.
 */
public interface Task {
    void run();
}
