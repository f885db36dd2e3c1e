package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.phoneservice.feedback.photolibrary.internal.adapter.MediaAdapter;

/**
 * Stand-in for the feedback SDK's media preview base screen: a full-screen pager of pictures
 * ({@link #viewPager} with its {@link #adapter}) that remembers the page on screen; subclasses
 * set up the bars and the pager's content.
 */
public abstract class BasePreviewActivity extends FragmentActivity {
    protected ViewPager viewPager;

    protected MediaAdapter adapter;

    protected int currentPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager(this);
        viewPager.setId(android.R.id.list);
        adapter = new MediaAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        setContentView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setupToolbar();
        setupViewPager();
        setupBottomBar();
    }

    protected abstract void setupToolbar();

    protected abstract void setupViewPager();

    protected abstract void setupBottomBar();
}
