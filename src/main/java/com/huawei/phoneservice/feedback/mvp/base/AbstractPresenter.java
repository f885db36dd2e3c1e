/*
 * Base presenter that keeps the view given at construction in a public final field for subclasses.
 */
package com.huawei.phoneservice.feedback.mvp.base;

public abstract class AbstractPresenter<V extends BaseView> implements Presenter {

    /**
     * 持有View
     */
    public final V view;

    public AbstractPresenter(V view) {
        this.view = view;
    }

}
