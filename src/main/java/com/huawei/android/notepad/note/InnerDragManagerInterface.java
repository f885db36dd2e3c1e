/*
 * Declares drag outcomes and DragInfo, which groups the managing object, the target RichTextNote
 * and an x/y offset for a drag inside the note.
 */
package com.huawei.android.notepad.note;

public interface InnerDragManagerInterface {
    /**
     * Success, too many items, or bad parameters.
     */
    public static enum DragResult {
        RESULT_SUCCESS, RESULT_EXCEEDED_MAX, RESULT_PARAMS_ERROR
    }

    public static class DragInfo {  //拖拽信息
        public InnerDragManagerInterface manager; //拖拽管理类
        public RichTextNote target; // 输出文本
        public int offsetX; // x轴偏移量
        public int offsetY; // y轴偏移量

        public DragInfo(InnerDragManagerInterface manager, RichTextNote target, int x, int y) {
            this.manager = manager;
            this.target = target;
            this.offsetX = x;
            this.offsetY = y;
        }
    }
}
