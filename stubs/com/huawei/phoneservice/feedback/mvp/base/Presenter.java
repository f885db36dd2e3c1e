package com.huawei.phoneservice.feedback.mvp.base;

/**
 * Stand-in for the feedback SDK's Presenter: started and stopped with its screen, and told when
 * the screen attaches or detaches (nothing to do by default).
 */
public interface Presenter {
    void start();

    void stop();

    default void attachView() {
    }

    default void detachView() {
    }
}
