/*
 * Refreshes the wallpaper bitmaps of the notes and to-dos widget layouts when the wallpaper or, on
 * foldable devices, the configuration changes. setWidgetView stores the layout views it will
 * refresh. onReceive drops null input or an empty action, then refreshes both stored layouts on a
 * configuration change when the device is foldable. After that it checks for a live wallpaper:
 * with one, it only logs; without one, a wallpaper change refreshes both layouts.
 */
package com.huawei.android.notepad.widget;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;



import com.example.android.notepad.widget.NotesWidgetLinearLayout;
import com.huawei.haf.common.utils.device.DeviceUtil;

import app.log.HwNotePadLog;
public class WidgetWallpaperReceiver extends BroadcastReceiver {
    private NotesWidgetLinearLayout notesLayout;
    private TodosWidgetLinearLayout todoLayout = null;
    private boolean isLivingWallpaper = false;

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            HwNotePadLog.error("WidgetWallpaperReceiver", "context or intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            HwNotePadLog.error("WidgetWallpaperReceiver", "onReceive : action is null");
            return;
        }
        // This refresh runs before the live-wallpaper check, so on a foldable device it happens
        // even when a live wallpaper is set.
        if (DeviceUtil.isFoldableDevice() && "android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
            TodosWidgetLinearLayout todosWidgetLinearLayout = this.todoLayout;
            if (todosWidgetLinearLayout != null) {
                todosWidgetLinearLayout.getWallpaperBitmap();
            }
            NotesWidgetLinearLayout notesWidgetLinearLayout = this.notesLayout;
            if (notesWidgetLinearLayout != null) {
                notesWidgetLinearLayout.getWallpaperBitmap();
            }
        }
        boolean isLiving = false;
        // A non-null wallpaper info means a live wallpaper is set; in that case wallpaper-change
        // broadcasts do not trigger a bitmap refresh.
        if (WallpaperManager.getInstance(context).getWallpaperInfo() != null) {
            isLiving = true;
        }
        this.isLivingWallpaper = isLiving;
        if (isLiving) {
            HwNotePadLog.info("WidgetWallpaperReceiver", "onReceive : is living Wallpaper");
        } else if ("android.intent.action.WALLPAPER_CHANGED".equals(action)) {
            TodosWidgetLinearLayout todosWidgetLinearLayout = this.todoLayout;
            if (todosWidgetLinearLayout != null) {
                todosWidgetLinearLayout.getWallpaperBitmap();
            }
            NotesWidgetLinearLayout notesWidgetLinearLayout = this.notesLayout;
            if (notesWidgetLinearLayout != null) {
                notesWidgetLinearLayout.getWallpaperBitmap();
            }
        }
    }

    /**
     * Each call replaces the stored layout of its kind; views of other types are only logged.
     */
    public void setWidgetView(View view) {
        // The notes layout extends the to-dos layout, so it is checked first.
        if (view instanceof NotesWidgetLinearLayout) {
            HwNotePadLog.info("WidgetWallpaperReceiver", "set note widget view");
            this.notesLayout = (NotesWidgetLinearLayout) view;
        } else if (view instanceof TodosWidgetLinearLayout) {
            HwNotePadLog.info("WidgetWallpaperReceiver", "set todo widget view");
            this.todoLayout = (TodosWidgetLinearLayout) view;
        } else {
            HwNotePadLog.warn("WidgetWallpaperReceiver", "other type");
        }
    }
}
