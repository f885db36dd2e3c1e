package com.huawei.phoneservice.feedback.photolibrary.internal;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the feedback SDK's SelectedItemCollection: the pictures picked so far, in the
 * order picked, kept in a bundle under "state_selection" as the screens pass it on.
 */
public class SelectedItemCollection {
    /** Bundle key of the picked items. */
    public static final String STATE_SELECTION = "state_selection";

    private final Context context;

    private final Set<MediaItem> items = new LinkedHashSet<>();

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    /**
     * Replaces the selection with the one in the bundle; a null bundle leaves it empty.
     *
     * @param bundle bundle holding "state_selection", or null
     */
    public void restoreFrom(@Nullable Bundle bundle) {
        items.clear();
        if (bundle == null) {
            return;
        }
        List<MediaItem> saved = bundle.getParcelableArrayList(STATE_SELECTION, MediaItem.class);
        if (saved != null) {
            items.addAll(saved);
        }
    }

    /**
     * Writes the selection into the bundle under "state_selection".
     *
     * @param bundle bundle to write to
     */
    public void saveTo(Bundle bundle) {
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
    }

    /**
     * The selection as a new bundle.
     *
     * @return bundle holding "state_selection"
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        saveTo(bundle);
        return bundle;
    }

    /**
     * The picked items, in the order picked.
     *
     * @return a copy of the selection
     */
    public List<MediaItem> asList() {
        return new ArrayList<>(items);
    }
}
