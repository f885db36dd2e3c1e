package com.huawei.phoneservice.feedback.photolibrary.internal.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.huawei.phoneservice.feedback.photolibrary.internal.ui.PreviewFragment;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback SDK's preview pager adapter: one {@link PreviewFragment} page per
 * media item, telling the optional listener which page became the primary one.
 */
public class MediaAdapter extends FragmentStatePagerAdapter {
    private final List<MediaItem> mItems = new ArrayList<>();

    @Nullable
    private final OnPrimaryItemSetListener mListener;

    public MediaAdapter(FragmentManager manager, @Nullable OnPrimaryItemSetListener listener) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mListener = listener;
    }

    public void setItems(List<MediaItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return PreviewFragment.newInstance(mItems.get(position));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (mListener != null) {
            mListener.onPrimaryItemSet(position);
        }
    }

    /**
     * Told which page became the primary one.
     */
    public interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }
}
