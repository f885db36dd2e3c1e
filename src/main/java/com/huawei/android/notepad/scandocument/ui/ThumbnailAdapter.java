/*
 * Supplies views for a horizontal strip of bitmap thumbnails, each drawn rounded. The thumbnail at
 * the host's re-photo index gets a selection background, and the first and last items get extra
 * start and end padding. The list is read on every call, so setBitmaps takes effect on the next
 * getCount or getView. Inflated item views are reused through a ViewHolder stored as the view tag.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {
    private List<Bitmap> mBitmaps;

    private LayoutInflater mInflater;

    private ScanHost mScanHost;

    private int mEndPadding;

    private int mItemSpacing;

    private int mStartPadding;

    public ThumbnailAdapter(ScanHost host, List<Bitmap> bitmaps) {
        mScanHost = host;
        // The host must itself be a Context, because it is cast for inflation and resources.
        Context context = (Context) host;
        mInflater = LayoutInflater.from(context);
        mBitmaps = bitmaps;
        // Start and end paddings are read through NotepadUtils by numeric resource id; the item
        // spacing is the 8dp dimension.
        mStartPadding = NotepadUtils.getDimensionPixelSize(context, 33620168);
        mEndPadding = NotepadUtils.getDimensionPixelSize(context, 33620170);
        mItemSpacing = ((Context) mScanHost).getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
    }

    /**
     * The given list is stored as is and read directly by getCount, getItem and getView.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        mBitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        if (mBitmaps != null) {
            return mBitmaps.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mBitmaps != null && position >= 0 && position < mBitmaps.size()) {
            return mBitmaps.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow positions rather than bitmaps when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dr_item_layout, parent, false);
            viewHolder.mIconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.mMenuView = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view with a tag of another type is returned unchanged.
            if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
        if (viewHolder == null) {
            return convertView;
        }

        // 以下是执行自定义逻辑，获取缩略图和菜单，设置缩略图和菜单
        if (viewHolder.mIconView != null && mScanHost instanceof Context) {
            // getRePhotoIndex() is compared with the position to decide which thumbnail gets the
            // selection background.
            Bitmap bitmap = mBitmaps.get(position);
            if (bitmap != null) {
                if (mScanHost.getRePhotoIndex() == position) {
                    Drawable drawable = ((Context) mScanHost).getDrawable(R.drawable.camera_image_seleted_shape);
                    viewHolder.mIconView.setBackground(drawable);
                }
                // Rounded with an 80 px radius; if rounding gives an empty result, the original
                // bitmap is shown.
                viewHolder.mIconView
                        .setImageBitmap(BitmapUtil.createRoundedBitmapOptional(bitmap, 80.0F)
                                .orElse(bitmap));
            }
        }

        // 第一张和最后一张需要做pading适配
        if (viewHolder.mMenuView != null) {
            // Padding is reduced by the item spacing, for example a 48 px start padding and 8 px
            // spacing give 40. In a one-item list only the first branch runs, so that item gets
            // start padding and no end padding.
            if (position == 0) {
                viewHolder.mMenuView.setPaddingRelative(mStartPadding - mItemSpacing, 0, 0, 0);
            } else if (position == getCount() - 1) {
                viewHolder.mMenuView.setPaddingRelative(0, 0, mEndPadding - mItemSpacing, 0);
            } else {
                viewHolder.mMenuView.setPaddingRelative(0, 0, 0, 0);
            }
        }
        return convertView;
    }

    /**
     * Holds the icon and menu views found once when an item view is inflated.
     */
    private static class ViewHolder {
        private ImageView mIconView;

        private LinearLayout mMenuView;
    }
}
