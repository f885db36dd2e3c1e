package com.example.android.notepad;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.example.android.notepad.util.ImageLoadCallback;

/**
 * Carries a list row's thumbnail views to an {@link com.example.android.notepad.util.ImageLoadTask},
 * which hands the loaded result back to {@link NotesAdapter#onThumbnailLoaded}.
 */
public class ThumbnailLoadCallback implements ImageLoadCallback {
    /** The adapter that shows the result. */
    public final NotesAdapter target;

    /** The thumbnail image. */
    public final ImageView view;

    /** The card around the thumbnail, may be null. */
    public final CardView attachment;

    /** Path of the thumbnail file being loaded. */
    public final String position;

    /** Whether the row is a grid card. */
    public final boolean holder;

    /** The camera badge layout, may be null. */
    public final RelativeLayout key;

    /**
     * Stores the arguments as given: thumbnailPath goes to position, isGrid to holder and
     * cameraLayout to key. Nothing is checked for null here.
     */
    public ThumbnailLoadCallback(NotesAdapter target, ImageView view, CardView attachment, String thumbnailPath,
            boolean isGrid, RelativeLayout cameraLayout) {
        this.target = target;
        this.view = view;
        this.attachment = attachment;
        this.position = thumbnailPath;
        this.holder = isGrid;
        this.key = cameraLayout;
    }
}
