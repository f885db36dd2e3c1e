/*
 * Horizontal strip of page thumbnails. initDatas rebuilds the strip from a ThumbnailAdapter: it
 * rotates each icon by the stored orientation, records each view's position for clicks and plays
 * an add animation on one view. That view is the last item when more items exist than
 * pendingCount, or the item at rePhotoIndex. A click passes the view and its index to the activity
 * of the listener, which must be a CameraScrollListener. refresh reruns initDatas with the stored
 * adapter.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.android.notepad.scandocument.CameraScrollListener;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.notepad.R;

import java.util.HashMap;
import java.util.Map;

public class DrHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    ThumbnailAdapter adapter;
    private ScanHost scanControl;
    private Animation addAnimation;
    private LinearLayout galleryLayout;
    private ScrollListener itemClickListener;
    private int orientation;
    /**
     * Compared with the item count to decide whether the last thumbnail is new. decrementPending
     * lowers it, but never below zero.
     */
    int pendingCount;
    /**
     * -1 means no retaken item; any other value marks that index for the add animation.
     */
    int rePhotoIndex;
    private View rePhotoView;
    /**
     * Maps each thumbnail view to its adapter position; it is cleared and refilled on every
     * initDatas.
     */
    private Map<View, Integer> viewIndices;

    public interface ScrollListener {
    }

    public DrHorizontalScrollView(Context context, AttributeSet attr) {
        super(context, attr);
        this.viewIndices = new HashMap<>();
        this.pendingCount = 0;
        this.rePhotoIndex = -1;
        this.orientation = 0;
    }

    public void setContext(ScanHost scanControl) {
        this.scanControl = scanControl;
    }

    /**
     * An angle in degrees, applied to each icon on the next initDatas or refresh.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOnItemClickListener(ScrollListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Needs a non-null adapter and a dr_scan_gallery child. Every view is created anew with no
     * convertView.
     */
    public void initDatas(ThumbnailAdapter adapter) {
        this.adapter = adapter;
        if (this.galleryLayout == null) {
            this.galleryLayout = (LinearLayout) findViewById(R.id.dr_scan_gallery);
        }
        this.galleryLayout.removeAllViews();
        this.viewIndices.clear();
        int count = this.adapter.getCount();
        this.rePhotoView = null;
        for (int i = 0; i < count; i++) {
            View view = this.adapter.getView(i, null, this.galleryLayout);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
            if (iv != null) {
                iv.setRotation((float) this.orientation);
            }
            view.setOnClickListener(this);
            // Example: with pendingCount 2 and three items, index 2 is animated; with rePhotoIndex
            // 0, index 0 is. If both conditions match different views, the later index wins,
            // because the loop overwrites rePhotoView.
            if ((this.pendingCount < count && i == count - 1) || i == this.rePhotoIndex) {
                this.rePhotoView = view;
            }
            this.galleryLayout.addView(view);
            this.viewIndices.put(view, Integer.valueOf(i));
        }
        final View addView = this.rePhotoView;
        if (addView != null) {
            // The animation is loaded only once, and only when the host is itself a Context;
            // otherwise no view animates.
            if (this.addAnimation == null) {
                ScanHost scanHost = this.scanControl;
                if (scanHost instanceof Context) {
                    this.addAnimation = AnimationUtils.loadAnimation((Context) scanHost, R.anim.dr_scan_add_image);
                }
            }
            Animation animation = this.addAnimation;
            if (animation != null) {
                animation.setAnimationListener(new ScrollAnimationListener(this));
                addView.startAnimation(this.addAnimation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (this.itemClickListener != null) {
            // Assumes v was registered by initDatas, because unboxing a missing map entry throws.
            int index = this.viewIndices.get(v).intValue();
            ((CameraScrollListener) this.itemClickListener).activity.onThumbnailClicked(v, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Looks up the gallery again on every measure pass.
        this.galleryLayout = (LinearLayout) findViewById(R.id.dr_scan_gallery);
    }

    public void decrementPending() {
        this.pendingCount--;
        if (this.pendingCount < 0) {
            this.pendingCount = 0;
        }
    }

    public void refresh() {
        initDatas(this.adapter);
    }

    public void setRePhotoIndex(int rePhotoIndex) {
        this.rePhotoIndex = rePhotoIndex;
    }
}
