package com.huawei.phoneservice.feedback.mvp.base;

/**
 * Stand-in for the feedback SDK's BaseView: the marker type of a screen a presenter drives.
 */
public interface BaseView {
}
