/*
 * Holds media-picker settings in one process-wide object that getInstance and createDefault both
 * return. Its fields are public and mutable, so every reader sees whatever was last written.
 * createDefault rewrites all twelve fields in place and returns that same object rather than
 * building a new one.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.entity;

import com.huawei.phoneservice.feedback.image.engine.ImageEngine;
import com.huawei.phoneservice.feedback.image.engine.impl.DefaultImageEngine;
import com.huawei.phoneservice.feedbackcommon.photolibrary.MimeType;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    public boolean capture;
    public boolean countable;
    public boolean enableAnimation;
    public int maxSelectable;
    public Set<MimeType> mimeTypeSet;
    public float thumbnailScale;
    public int spanCount;
    public int columnCount;
    public int screenOrientation;
    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, thread-safely, the first
     * time this nested class is touched.
     */
    private static class SingletonHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }

    public ImageEngine imageEngine;
    public List<MediaItem> mediaItems;
    public boolean showPreview;

    private SelectionSpec() {
    }
    public static SelectionSpec getInstance() {
        return SingletonHolder.INSTANCE;
    }
    // Resets the shared instance to its default values.
    public static SelectionSpec createDefault(){
        // Because this mutates the shared object, references obtained earlier through getInstance
        // also see the reset values.
        SelectionSpec selectionSpec = SingletonHolder.INSTANCE;
        selectionSpec.mimeTypeSet = null;
        selectionSpec.countable = true;
        selectionSpec.maxSelectable = 0;
        selectionSpec.capture = false;
        selectionSpec.spanCount = 1;
        selectionSpec.showPreview = false;
        selectionSpec.columnCount = 4;
        selectionSpec.screenOrientation = 0;
        selectionSpec.thumbnailScale = 0.5f;
        // A new engine is created on every reset, replacing whatever engine was set before.
        selectionSpec.imageEngine = new DefaultImageEngine();
        selectionSpec.enableAnimation = true;
        // A fresh list drops the previous selection; code still holding the old list keeps its
        // items.
        selectionSpec.mediaItems = new ArrayList<>();
        return selectionSpec;
    }
}
