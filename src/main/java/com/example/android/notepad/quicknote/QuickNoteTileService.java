/*
 * Quick settings tile that opens the quick-note screen in its own task and collapses the shade.
 * When QuickNoteManager holds a registered quick-note activity, a tap instead finishes that
 * activity.
 */
package com.example.android.notepad.quicknote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;



import com.example.android.notepad.util.EventReporter;
import com.huawei.android.notepad.BaseQuickNoteActivity;

import app.log.HwNotePadLog;
/**
 * quickNoteTileService
 *
 */
public class QuickNoteTileService extends TileService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStartListening() {
        final Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        // Set again each time listening starts, so the tile never shows as active.
        tile.setState(Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    @Override
    public void onTileAdded() {
        final Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        tile.setState(Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    @Override
    public void onClick() {
        // A tap while a quick-note screen is registered only closes it, with no report sent.
        if (QuickNoteManager.finishFirstActivity()) {
            return;
        }
        try {
            Intent intent = new Intent(getApplicationContext(), BaseQuickNoteActivity.class);
            // Started from the tile's service context, so the activity needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivityAndCollapse(intent);
            EventReporter.reportAddQuickNote(this);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error("QuickNoteTileService", "QUICK_NOTE activity not find exception");
        }
    }
}
