/*
 * Pages through one album's items in the inherited preview pager, loading them through an
 * AlbumPresenter that reports back to onMediaLoaded. onCreate creates and initialises the
 * presenter, then asks it to load the album named in the launch intent, and onDestroy releases it.
 * On the first non-empty load the pager jumps to the item passed as an extra. A flag keeps later
 * reloads from moving the page again.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.feedback.photolibrary.internal.adapter.MediaAdapter;
import com.huawei.phoneservice.feedback.photolibrary.internal.model.AlbumPresenter;
import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import app.language.LanguageUtils;

import java.util.ArrayList;

public class AlbumPreviewActivity extends BasePreviewActivity implements AlbumPresenter.AlbumView {
    private AlbumPresenter albumPresenter;
    /**
     * Set once the pager has jumped to the requested item, so later loads do not reset the page
     * the user has reached.
     */
    private boolean initialPositionSet;
    private Intent intent;

    @Override
    public void onLoaderReset() {
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onMediaLoaded(Cursor cursor) {
        ArrayList<MediaItem> arrayList = new ArrayList<>();
        // Reads rows from the cursor's current position to its end.
        while (cursor.moveToNext()) {
            arrayList.add(MediaItem.valueOf(cursor));
        }
        // An empty result leaves the adapter contents and the current page untouched.
        if (arrayList.isEmpty()) {
            return;
        }
        MediaAdapter mediaAdapter = (MediaAdapter) this.viewPager.getAdapter();
        if (mediaAdapter != null) {
            mediaAdapter.setItems(arrayList);
            mediaAdapter.notifyDataSetChanged();
        }
        if (!this.initialPositionSet && this.intent.hasExtra("extra_item")) {
            this.initialPositionSet = true;
            // Finds the requested item by MediaItem equality; if it matches the third loaded item,
            // index 2 goes to both the pager and currentPage.
            int itemIndex = arrayList.indexOf((MediaItem) this.intent.getParcelableExtra("extra_item"));
            this.viewPager.setCurrentItem(itemIndex, false);
            this.currentPage = itemIndex;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Resources are updated before the superclass handles the change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AlbumPresenter presenter = new AlbumPresenter();
        this.albumPresenter = presenter;
        // Must run before loadAlbum; this activity serves as both the context and the view
        // callback.
        presenter.init(this, this);
        Intent launchIntent = getIntent();
        this.intent = launchIntent;
        if (launchIntent != null) {
            if (getIntent().hasExtra("extra_album")) {
                this.albumPresenter.loadAlbum((Album) this.intent.getParcelableExtra("extra_album"));
            }
        } else {
            // With no launch intent there is no album to show, so the screen closes; an intent
            // without the album extra loads nothing.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlbumPresenter presenter = this.albumPresenter;
        if (presenter != null) {
            // Releasing and then nulling the field keeps a second onDestroy pass from releasing it
            // again.
            presenter.release();
            this.albumPresenter = null;
        }
    }
}
