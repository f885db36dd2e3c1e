/*
 * Shows one row per page of a note, each with a page thumbnail and a "current of total" page
 * counter. The page list is loaded through HiNoteEditorPresenter for parentUuid when the adapter
 * is built with an Activity. Each bind decodes the page's thumbnail file into a drawable sized
 * from the host list's current width and the page's ratio and orientation. It then sizes the image
 * view and its container to match. refreshThumbnails reloads the pages and redraws every row.
 */
package com.huawei.android.notepad.hinote.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;



import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;
import com.huawei.android.notepad.hinote.presenter.HiNoteEditorPresenter;
import com.huawei.android.notepad.richedit.NoteImageUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;
import java.util.Optional;

import app.log.HwNotePadLog;
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<NotePageEntity> pageList;
    private HiNoteEditorPresenter pageModel;
    private String parentUuid;
    /**
     * Host list whose current width is read on every bind to size the thumbnail image.
     */
    private View recyclerView;

    /**
     * pageModel and pageList are set only for an Activity context; with any other context the list
     * stays empty.
     */
    public ThumbnailAdapter(Context context, String parentUuid, HwRecyclerView recyclerView) {
        this.context = context;
        this.parentUuid = parentUuid;
        this.recyclerView = recyclerView;
        if (context instanceof Activity) {
            pageModel = new HiNoteEditorPresenter((Activity) context);
            pageModel.initDataHelper();
            pageList = pageModel.getNotePageList(parentUuid);
        }
    }

    /**
     * Relies on pageModel, which exists only when the adapter was built with an Activity.
     */
    public void refreshThumbnails() {
        HwNotePadLog.info("ThumbnailAdapter", "refreshThumbnail");
        pageList = pageModel.getNotePageList(parentUuid);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pageList == null ? 0 : pageList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HwNotePadLog.info("ThumbnailAdapter", "onBindViewHolder");
        if (holder instanceof ThumbnailViewHolder) {
            ThumbnailViewHolder thumbnail = (ThumbnailViewHolder) holder;
            if (context == null || pageList == null || position > pageList.size() || position < 0) {
                HwNotePadLog.error("ThumbnailAdapter", "bindThumbnailView error");
            } else {
                HwNotePadLog.info("ThumbnailAdapter", "bindThumbnailView");
                // The counter is 1-based: position 0 of 5 pages shows 1 and 5.
                thumbnail.totalPageView.setText(String.valueOf(pageList.size()));
                thumbnail.currentPageView.setText(String.valueOf(position + 1));
                NotePageEntity pageEntity = pageList.get(position);
                String path = pageEntity.getThumbnail();
                int orientation = pageEntity.getPageOrientation();
                // default ratio when the page has none stored
                float ratio = pageEntity.getPageRatio() == 0.0F ? 1.0369276F : pageEntity.getPageRatio();
                if (context instanceof Activity) {
                    // Decodes the thumbnail file at the host width scaled by ratio and
                    // orientation. An empty result leaves the image view unchanged.
                    Optional<? extends Drawable> optional = NoteImageUtils.transImageFile2Drawable((Activity) context,
                        path, recyclerView.getWidth(), ratio, orientation);
                    BitmapDrawable thumbnailDrawable = (BitmapDrawable) optional.orElse(null);
                    if (thumbnailDrawable != null) {
                        thumbnail.thumbnailImage.setImageDrawable(thumbnailDrawable);
                    }
                    // resizeThumbnail gives the target width and height from the same inputs. The
                    // image view takes both values only when at least two are returned.
                    int[] imageSize = NoteImageUtils.resizeThumbnail(context, ratio, recyclerView.getWidth(), orientation);
                    if (imageSize.length > 1) {
                        FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(imageSize[0], imageSize[1]);
                        thumbnail.thumbnailImage.setLayoutParams(middleParams);
                    }
                    // The container is as wide as the image and wraps its height.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize[0],
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // On phone-sized screens in portrait the container is centered horizontally
                    // instead of aligned to the start.
                    if (DeviceUtil.isPhoneSized(context) && DeviceUtil.isPortrait(context)) {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    thumbnail.container.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the layout's own root params are
        // kept.
        View view = LayoutInflater.from(context).inflate(R.layout.hinote_thumbnail_list_item, parent, false);
        return new ThumbnailViewHolder(view);
    }

    /**
     * Looks up the page counter texts, image view and container once per inflated row.
     */
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public TextView currentPageView;
        public TextView totalPageView;
        public ImageView thumbnailImage;
        public View container;

        public ThumbnailViewHolder(View view) {
            super(view);
            currentPageView = (TextView) view.findViewById(R.id.hinote_current_page);
            totalPageView = (TextView) view.findViewById(R.id.hinote_total_page);
            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail_image);
            container = view.findViewById(R.id.image_container);
        }
    }
}
