package com.example.android.notepad.undoredo;

/**
 * 支持撤销重做的任务接口.
 */
public interface UndoRedoExecutor {
    /**
     * 获得执行器名称.
     *
     * @return 执行器名称
     */
    String getName();

    /**
     * 可定义是否可被撤销.
     *
     * @return 是否撤销
     */
    boolean canUndo();

    /**
     * 可定义是否可被重做.
     *
     * @return 是否重做
     */
    boolean canRedo();
    /**
     * 设置一些状态.
     *
     * @param isExecuting 是否正在运行
     */
    void setExecuting(boolean isExecuting);

    /**
     * undo动作,后退.
     *
     * @return 是否成功
     */
    boolean undo();

    /**
     * redo动作,前进.
     *
     * @return 是否成功
     */
    boolean redo();
}
