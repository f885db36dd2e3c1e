/*
 * Presenter base that stores a typed view and passes the same object, cast to FeedbackView, to
 * PresenterBase, so every V must implement FeedbackView.
 */
package com.huawei.phoneservice.feedback.mvp.base;

public abstract class ViewPresenter<V> extends PresenterBase {

    public V view;

    public ViewPresenter(V view) {
        super((FeedbackView) view);
        this.view = view;

    }

}
