package base.core.framework.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import app.log.HwNotePadLog;

/**
 * Stand-in for the analytics SDK's TaskHandler: runs analytics tasks one after another on its own
 * background thread; there is one handler for event messages and one for sessions.
 */
public final class TaskHandler {
    private static final String TAG = "TaskHandler";

    private static final TaskHandler TASK_MESSAGE_HANDLER = new TaskHandler("AnalyticsTask");

    private static final TaskHandler SESSION_HANDLER = new TaskHandler("AnalyticsSession");

    private final ExecutorService mExecutor;

    private TaskHandler(String name) {
        mExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static TaskHandler getTaskMessageHandler() {
        return TASK_MESSAGE_HANDLER;
    }

    public static TaskHandler getSessionHandler() {
        return SESSION_HANDLER;
    }

    /**
     * Queues the task; a failing task is logged and does not stop the ones after it.
     */
    public void addTask(Task task) {
        if (task == null) {
            return;
        }
        try {
            mExecutor.execute(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    HwNotePadLog.error(TAG, "task failed: ", task.getClass().getSimpleName(), " ", e);
                }
            });
        } catch (RejectedExecutionException e) {
            HwNotePadLog.error(TAG, "task rejected: ", task.getClass().getSimpleName());
        }
    }
}
