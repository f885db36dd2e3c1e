/*
 * Builds one zoomable image view per bitmap up front and hands those fixed views to a ViewPager,
 * adding and removing the same instances as pages enter and leave. The constructor fills the view
 * array, and getCount, instantiateItem and destroyItem all index into it. setPrimaryItem records
 * the page the pager currently shows, so callers can read it back through getPrimaryView.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.android.notepad.scandocument.control.ScanHost;

import java.util.List;
import java.util.Optional;

public class ImagePagerAdapter extends PagerAdapter {
    private ScanHost mScanHost;

    private View mPrimaryItem;

    private ImageView[] mImageViews;

    public ImagePagerAdapter(ScanHost host, List<Bitmap> bitmaps, View.OnClickListener listener) {
        // With a null host, a null list or an empty list, the array stays null, so getCount
        // reports 0 and the pager shows no pages.
        if (host == null || bitmaps == null || bitmaps.size() == 0) {
            return;
        }
        mScanHost = host;
        int count = bitmaps.size();
        mImageViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            // Every page view gets the same click listener, so the listener cannot tell pages
            // apart except by the clicked view.
            ImageView imageView = new ScaleImageView(mScanHost.getContext(), null);
            imageView.setImageBitmap(bitmaps.get(i));
            imageView.setOnClickListener(listener);
            mImageViews[i] = imageView;
        }
    }

    /**
     *  get ImageView by position
     *
     * @param position index of imageView
     * @return Optional of ImageView
     */
    public Optional<ImageView> getImageView(int position) {
        // Lookups before construction succeeds, or outside 0 to length-1, give an empty Optional
        // instead of throwing.
        if (mImageViews == null || position < 0 || position >= mImageViews.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(mImageViews[position]);
    }

    /**
     *  getter of PrimaryView
     *
     * @return PrimaryView
     */
    public View getPrimaryView() {
        return mPrimaryItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        if (mImageViews != null) {
            return mImageViews.length;
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container != null && mImageViews != null) {
            container.addView(mImageViews[position]);
            return mImageViews[position];
        }
        return container;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null && mImageViews != null) {
            container.removeView(mImageViews[position]);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only View keys are recorded, and the field keeps the last primary page until the pager
        // reports another.
        if (object instanceof View) {
            mPrimaryItem = (View) object;
        }
    }
}
