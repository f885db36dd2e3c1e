/*
 * Activity base that ties a presenter to the screen's lifecycle. onCreate creates the presenter
 * through createPresenter and attaches it before the parent onCreate runs. onDestroy detaches it
 * after the parent onDestroy has run.
 */
package com.huawei.phoneservice.feedback.mvp.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.feedback.ui.FeedBaseActivity;

public abstract class FeedbackBaseActivity<P extends Presenter> extends FeedBaseActivity {

    /**
     * 控制器
     */
    private P presenter;


    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        // An existing presenter is reused if onCreate runs again on the same instance.
        if (null == presenter) {
            // Presenter生命周期与View绑定
            presenter = createPresenter();
        }
        presenter.attachView();
        // The presenter is already attached when the superclass onCreate body executes.
        super.onCreate(saveInstanceState);
    }

    /**
     * Create presenter for View
     * @return presenter
     */
    protected abstract P createPresenter();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }

}
