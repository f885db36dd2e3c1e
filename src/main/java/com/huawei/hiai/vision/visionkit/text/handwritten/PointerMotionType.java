package com.huawei.hiai.vision.visionkit.text.handwritten;

/**
 * Enumeration PointerMotionType
 *
 */
public enum PointerMotionType {
    /**
     * Pointer down
     */
    DOWN,

    /**
     * Pointer up
     */
    UP,

    /**
     * Pointer move
     */
    MOVE,

    /**
     * Pointer cancel
     */
    CANCEL
}
