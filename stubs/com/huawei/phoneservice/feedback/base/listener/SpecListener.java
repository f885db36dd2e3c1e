package com.huawei.phoneservice.feedback.base.listener;

/**
 * Stand-in for the feedback SDK's SpecListener: a screen that needs the picture selection spec
 * checks here that the spec it reads is set.
 */
public interface SpecListener {
    /**
     * Checks that the selection spec this screen reads is set.
     */
    void checkSpec();
}
