package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.photolibrary.image.ImageViewTouch;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

/**
 * Stand-in for the feedback SDK's PreviewFragment: one page of the picture preview, the item's
 * picture in a zoomable {@link ImageViewTouch} with the id image_view.
 */
public class PreviewFragment extends Fragment {
    private static final String ARGS_ITEM = "args_item";

    /**
     * Makes the page of one item.
     *
     * @param item the item to show
     * @return the page
     */
    public static PreviewFragment newInstance(MediaItem item) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ImageViewTouch image = new ImageViewTouch(inflater.getContext());
        image.setId(R.id.image_view);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle args = getArguments();
        MediaItem item = args == null ? null : args.getParcelable(ARGS_ITEM, MediaItem.class);
        if (item != null && item.uri != null) {
            image.setImageURI(item.uri);
        }
        return image;
    }
}
