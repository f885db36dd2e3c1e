package com.huawei.phoneservice.feedback.photolibrary.internal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

/**
 * Stand-in for the feedback SDK's preview pager adapter: one full-size picture page per media
 * item.
 */
public class MediaAdapter extends PagerAdapter {
    private final List<MediaItem> mItems = new ArrayList<>();

    public void setItems(List<MediaItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public MediaItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MediaItem item = mItems.get(position);
        if (item.uri != null) {
            image.setImageURI(item.uri);
        }
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
