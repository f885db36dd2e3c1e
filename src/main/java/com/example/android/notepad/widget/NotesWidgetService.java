/*
 * Feeds the rows of a home-screen notes list widget through Android's RemoteViewsService. Each
 * bound request gets a new factory that reads its widget id from the intent. onDataSetChanged
 * reloads a cursor over all notes, a tag map and a reminder-status bundle. getCount then caps the
 * list at 25 notes plus an optional "view more" row and pushes an empty-state update to the
 * widget, and getViewAt builds one row per cursor position. All cursor and map access sits under
 * one static lock, and a configuration-change receiver registered in onCreate is removed in
 * onDestroy.
 */
package com.example.android.notepad.widget;

import app.common.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;


import app.common.util2.CommonUtils;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.log.HwNotePadLog;
public class NotesWidgetService extends RemoteViewsService {
    /**
     * Shared by every factory instance so that a reload cannot close or swap the cursor while
     * getCount, getViewAt or onDestroy is reading it.
     */
    private static final Object sWidgetLock = new Object();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        HwNotePadLog.info("NotesWidgetService", "onGetViewFactory");
        return new NotesRemoteViewsFactory(getApplicationContext(), intent);
    }

    /**
     * Keeps one cursor over all notes plus side tables (tags and reminder status) that are rebuilt
     * together in onDataSetChanged and read while building each row.
     */
    private static class NotesRemoteViewsFactory implements RemoteViewsFactory {
        @SuppressLint("UseSparseArrays")
        private HashMap<Long, TagViewData> mTagMap = new HashMap();
        private final AppWidgetManager mAppWidgetManager;
        private BroadcastReceiver mConfigReceiver;
        private final Context mContext;
        private Cursor mCursor;
        private final NotesDataHelper mDataHelper;
        private boolean mGeoReminderEnabled = false;
        /**
         * Set by getCount and read by getViewAt, so the "view more" decision in getViewAt relies
         * on getCount having run since the last reload.
         */
        private boolean mHasMore;
        /**
         * Reminder string to status code, replaced wholesale on reload; status 2 and 3 pick
         * special icons in updateNoteIcons.
         */
        private Bundle mReminderStatus = new Bundle();
        /**
         * Side-channel flags that getPreviewLine only ever sets to true; bindNoteContent resets
         * both before each row because the factory is reused for every position.
         */
        private boolean mSubTodo = false;
        private boolean mTitleTodo = false;
        private final int mWidgetId;

        public NotesRemoteViewsFactory(Context context, Intent intent) {
            this.mContext = context;
            // A missing extra gives widget id 0, which updateEmptyState then targets.
            this.mWidgetId = AppUtils.getSafeIntExtra(intent, "appWidgetId", 0);
            this.mAppWidgetManager = AppWidgetManager.getInstance(context);
            this.mDataHelper = NotesDataHelper.getInstance(context);
            // Read once here, so a later change to the geo-reminder setting shows only once a new
            // factory is created.
            this.mGeoReminderEnabled = RemindUtils.isGeoReminderEnable(context);
            HwNotePadLog.verbose("NotesWidgetService", "NotesFactory : intent = " + intent + "  widget id = " + this.mWidgetId);
        }

        /**
         * Returns the length of the first line, capped at 150. For example, "Shopping\nmilk" gives
         * 8 and a 200-character single line gives 150. Callers use it both as a substring end and,
         * plus one, as the start of the body after the newline.
         */
        private int getTitleLength(String text) {
            int indexOf = text.indexOf("\n");
            if (indexOf == -1) {
                indexOf = text.length();
            }
            return indexOf > 150 ? 150 : indexOf;
        }

        @Override
        public void onCreate() {
            HwNotePadLog.info("NotesWidgetService", "onCreate");
            // The receiver is created and registered under the shared lock, so onDestroy, which
            // unregisters it under the same lock, sees the assigned field.
            synchronized (NotesWidgetService.sWidgetLock) {
                this.mConfigReceiver = new NotesWidgetBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
                this.mContext.registerReceiver(this.mConfigReceiver, intentFilter);
            }
        }

        @Override
        public void onDataSetChanged() {
            HwNotePadLog.info("NotesWidgetService", "onDataSetChanged");
            synchronized (NotesWidgetService.sWidgetLock) {
                // The old cursor is dropped first, so if the permission check fails or the query
                // throws, mCursor stays null and getCount reports 0 rows.
                if (this.mCursor != null) {
                    this.mCursor.close();
                    this.mCursor = null;
                }
                // -1 is PackageManager.PERMISSION_DENIED; the check is made against the process
                // calling into this service, taken from Binder.
                if (-1 == this.mContext.checkPermission("com.huawei.notepad.provider.readPermission", Binder.getCallingPid(), Binder.getCallingUid())) {
                    HwNotePadLog.info("NotesWidgetService", "Check read note permission failed");
                    return;
                }
                try {
                    this.mCursor = this.mDataHelper.queryAllNotesHtmlCursor();
                    Iterator it = this.mDataHelper.queryAllTagView().iterator();
                    // The tag map is cleared only after both queries returned, so a throw from
                    // either query leaves the previous tags in place.
                    this.mTagMap.clear();
                    while (it.hasNext()) {
                        TagViewData tagViewData = (TagViewData) it.next();
                        this.mTagMap.put(tagViewData.getId(), tagViewData);
                    }
                    Bundle queryReminderStatus = this.mDataHelper.queryReminderStatus();
                    // A null result keeps the previous statuses instead of wiping them.
                    if (!(queryReminderStatus == null || this.mReminderStatus == null)) {
                        this.mReminderStatus.clear();
                        this.mReminderStatus.putAll(queryReminderStatus);
                    }
                } catch (SecurityException e) {
                    HwNotePadLog.info("NotesWidgetService", "query all notes, security error");
                } catch (Exception e) {
                    HwNotePadLog.info("NotesWidgetService", "query all notes, error occur");
                }
            }
        }

        @Override
        public void onDestroy() {
            HwNotePadLog.info("NotesWidgetService", "onDestroy");
            synchronized (NotesWidgetService.sWidgetLock) {
                // The tag map is cleared only when an open cursor was found.
                if (this.mCursor != null && !this.mCursor.isClosed()) {
                    this.mCursor.close();
                    this.mCursor = null;
                    this.mTagMap.clear();
                }
                // This assumes onCreate ran and registered the receiver; the field is not reset
                // afterwards.
                if (this.mConfigReceiver != null) {
                    this.mContext.unregisterReceiver(this.mConfigReceiver);
                }
            }
        }

        @Override
        public int getCount() {
            int extra = 1;
            HwNotePadLog.info("NotesWidgetService", "getCount");
            synchronized (NotesWidgetService.sWidgetLock) {
                // With no cursor the count is 0, and neither mHasMore nor the empty state is
                // touched.
                if (this.mCursor == null) {
                    return 0;
                }
                int noteCount = getNoteCount();
                this.mHasMore = noteCount < this.mCursor.getCount();
                updateEmptyState(noteCount);
                if (!this.mHasMore) {
                    extra = 0;
                }
                return extra + noteCount;
            }
        }

        private int getNoteCount() {
            HwNotePadLog.info("NotesWidgetService", "getNoteCount");
            // At most 25 notes are shown as rows, whatever the cursor holds.
            return this.mCursor.getCount() < 25 ? this.mCursor.getCount() : 25;
        }

        /**
         * Returns the first non-blank line, trimmed, or "" when there is none. For notes with
         * to-dos it also skips lines that NotesUtils treats as to-do markers and flags to-do
         * styling on the title or subtitle.
         */
        private String getPreviewLine(NoteData noteData, String text, boolean isTitle) {
            String line = "";
            String[] split;
            int i;
            if (noteData.isHasTodo()) {
                if (TextUtils.isEmpty(text) || NotesUtils.isEmptyContent(noteData, text)) {
                    return line;
                }
                split = text.split("\n");
                for (i = 0; i < split.length; i++) {
                    if (!(TextUtils.isEmpty(split[i].trim()) || NotesUtils.isTodoMarker(noteData, split[i]))) {
                        line = split[i].trim();
                        break;
                    }
                }
                // The flag is raised on a bare "-" or "√" prefix, but setTitleText and the
                // subtitle code apply the to-do icon only when the prefix is followed by a space.
                if (line.startsWith("-") || line.startsWith("√")) {
                    if (isTitle) {
                        this.mTitleTodo = true;
                    } else {
                        this.mSubTodo = true;
                    }
                }
                return line;
            } else if (TextUtils.isEmpty(text)) {
                return line;
            } else {
                split = text.split("\n");
                for (i = 0; i < split.length; i++) {
                    if (!TextUtils.isEmpty(split[i].trim())) {
                        return split[i].trim();
                    }
                }
                return line;
            }
        }

        @Override
        public RemoteViews getLoadingView() {
            // Shown by the host while getViewAt for a row is still running.
            return new RemoteViews(this.mContext.getPackageName(), R.layout.widget_loading);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            HwNotePadLog.verbose("NotesWidgetService", CommonUtils.concatStringInt("getViewAt : position = ", position));
            synchronized (NotesWidgetService.sWidgetLock) {
                // Positions at or past the capped note count become the "view more" row. With 30
                // notes, position 25 is that row.
                if (this.mCursor == null || (this.mHasMore && position >= getNoteCount())) {
                    return buildViewMoreView();
                }
                if (this.mCursor.moveToPosition(position)) {
                    // The column index map is rebuilt for every row from the current cursor.
                    Map buildColumnIndexMap = NoteData.buildColumnIndexMap(this.mCursor);
                    NoteData noteData = new NoteData(this.mCursor, true, buildColumnIndexMap);
                    RemoteViews remoteViews = new RemoteViews(this.mContext.getPackageName(), R.layout.widget_note);
                    updateNoteIcons(remoteViews, noteData);
                    bindNoteContent(remoteViews, noteData);
                    // updateLockStatus must run before the thumbnail code, because its result
                    // decides whether a locked note's attachment may be shown.
                    updateAttachmentThumbnail(remoteViews, noteData, updateLockStatus(remoteViews, noteData));
                    // getCount also re-sends the empty-state update. Only the final row hides its
                    // divider, so when a "view more" row exists, the last note keeps its divider.
                    if (position == getCount() - 1) {
                        remoteViews.setViewVisibility(R.id.widget_list_divider, 8);
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_list_divider, 0);
                    }
                    Intent intent = new Intent("android.huawei.intent.action.note.widget");
                    intent.setPackage(this.mContext.getPackageName());
                    intent.putExtra("mode", 2);
                    Bundle bundle = new Bundle();
                    bundle.putLong("notedataid", noteData.getId());
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("view_from", 1);
                    intent.putExtra("foldId", noteData.getFoldId());
                    intent.putExtra("id", noteData.getId());
                    // Both the type and the package are set so the click is resolved within this
                    // app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setType("vnd.android-dir/notes-list");
                    remoteViews.setOnClickFillInIntent(R.id.widget_note, intent);
                    return remoteViews;
                }
                HwNotePadLog.warn("NotesWidgetService", "Failed to move to position: " + position);
                // A failed cursor move falls back to the "view more" row rather than returning
                // null.
                return buildViewMoreView();
            }
        }

        private RemoteViews buildViewMoreView() {
            HwNotePadLog.info("NotesWidgetService", "getViewMoreNotesView");
            RemoteViews remoteViews = new RemoteViews(this.mContext.getPackageName(), R.layout.widget_more);
            // The "view more" row opens the notes list with an extra flag the list can read to
            // know it was opened from the widget.
            remoteViews.setTextViewText(R.id.loading_text, this.mContext.getText(R.string.CommandButton_NoteWidget_ViewMore));
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setType("vnd.android-dir/notes-list");
            intent.setPackage(this.mContext.getPackageName());
            intent.putExtra("widgetViewMore", true);
            remoteViews.setOnClickFillInIntent(R.id.more_btn, intent);
            return remoteViews;
        }

        @Override
        public int getViewTypeCount() {
            // The note row and the "view more" row are the two layouts getViewAt returns.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; because hasStableIds is true, the host treats a given
            // position as the same item across reloads.
            return (long) position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Updates only the widget's root layout through a partial update, so the collection and
         * other views set earlier are kept. Visibility 0 is VISIBLE and 8 is GONE, so count 0
         * shows the empty label and hides the list and the tag bar.
         */
        private void updateEmptyState(int count) {
            HwNotePadLog.info("NotesWidgetService", "onLoadComplete");
            RemoteViews remoteViews = new RemoteViews(this.mContext.getPackageName(), R.layout.widget);
            remoteViews.setViewVisibility(R.id.no_notes, count == 0 ? 0 : 8);
            remoteViews.setViewVisibility(R.id.note_list, count == 0 ? 8 : 0);
            remoteViews.setViewVisibility(R.id.tag_scroll_bar, count != 0 ? 0 : 8);
            if (count == 0) {
                // With no notes, tapping the empty label sends a MAIN broadcast to the widget
                // provider.
                Intent intent = new Intent(this.mContext, NotesWidgetProvider.class);
                intent.setAction("android.intent.action.MAIN");
                remoteViews.setOnClickPendingIntent(R.id.no_notes, PendingIntent.getBroadcast(this.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            this.mAppWidgetManager.partiallyUpdateAppWidget(this.mWidgetId, remoteViews);
        }

        /**
         * Does nothing for an empty title. A to-do prefix of "√ " or "- " is stripped and swaps
         * the icon and style. For example, "√ Buy milk" becomes "Buy milk" with the done icon,
         * tertiary color and paint flags 17, which is strike-through (16) plus anti-alias (1).
         */
        private void setTitleText(RemoteViews remoteViews, boolean isTodo, String title) {
            if (!(remoteViews == null || TextUtils.isEmpty(title))) {
                if (isTodo && title.startsWith("√ ")) {
                    title = NotesUtils.safeSubstring(title, 2, title.length());
                    setTodoIcon(remoteViews, R.drawable.ic_notepad_todo_widget, 0, NotepadUtils.getThemeColor(this.mContext, android.R.attr.textColorTertiary), 17);
                } else if (isTodo && title.startsWith("- ")) {
                    title = NotesUtils.safeSubstring(title, 2, title.length());
                    setTodoIcon(remoteViews, R.drawable.ic_notepad_wait_todo, 0, NotepadUtils.getThemeColor(this.mContext, android.R.attr.textColorPrimary), 1);
                } else {
                    // Titles that are not to-dos still reset the icon to GONE and the style to
                    // plain anti-aliased primary text.
                    setTodoIcon(remoteViews, R.drawable.ic_notepad_wait_todo, 8, NotepadUtils.getThemeColor(this.mContext, android.R.attr.textColorPrimary), 1);
                }
                remoteViews.setTextViewText(R.id.widget_title, title);
            }
        }

        /**
         * Sets the icon and the title style together so the title's strike-through and color
         * always match the icon chosen.
         */
        private void setTodoIcon(RemoteViews remoteViews, int iconRes, int visibility, int color, int paintFlags) {
            remoteViews.setViewVisibility(R.id.widget_todo_icon, visibility);
            remoteViews.setImageViewResource(R.id.widget_todo_icon, iconRes);
            remoteViews.setInt(R.id.widget_title, "setPaintFlags", paintFlags);
            remoteViews.setTextColor(R.id.widget_title, color);
        }

        /**
         * Shows the first attachment's thumbnail only for unlocked, non-preset notes that have an
         * attachment name. It tries the in-memory cache, then a saved "listitem_" thumbnail file,
         * then generating that file from the image directory. When no bitmap is obtained it falls
         * back to default icons.
         */
        private void updateAttachmentThumbnail(RemoteViews remoteViews, NoteData noteData, boolean unlocked) {
            int showImage;
            Bitmap bitmap;
            int isVideo = 0;
            if (!noteData.isHasAttachment() || TextUtils.isEmpty(noteData.getFirstAttachName())) {
                showImage = 0;
            } else {
                showImage = 1;
            }
            // A locked note, as reported by updateLockStatus, never shows its image, whatever the
            // attachment data.
            if (!unlocked) {
                showImage = 0;
            }
            if (PresetNotesHelper.isPresetNote(noteData)) {
                showImage = 0;
            }
            remoteViews.setViewVisibility(R.id.layout_attachment, showImage != 0 ? 0 : 8);
            if (showImage == 0) {
                HwNotePadLog.info("NotesWidgetService", "UpdateAttachment not show image");
                return;
            }
            String firstAttachName = noteData.getFirstAttachName();
            if (TextUtils.isEmpty(firstAttachName) && noteData.getContent() != null) {
                HwNotePadLog.error("NotesWidgetService", "firstAttachmentName is null");
                String content = noteData.getContent().toString();
                firstAttachName = null;
                if (content != null) {
                    // Content elements are joined by a separator; attachment entries look like "Attachment|path"
                    String[] split = content.split("<>><><<<");
                    for (String part : split) {
                        if (part != null && part.startsWith(NoteElement.Type.Attachment.toString())) {
                            int length = (NoteElement.Type.Attachment.toString() + "|").length();
                            if (part.length() > length) {
                                firstAttachName = part.substring(length);
                                firstAttachName = firstAttachName.substring(firstAttachName.lastIndexOf('/') + 1);
                                break;
                            }
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(firstAttachName)) {
                remoteViews.setImageViewResource(R.id.widget_attachment, R.drawable.ic_notepad_fail_list);
                HwNotePadLog.info("NotesWidgetService", "firstAttachmentName isEmpty");
                return;
            }
            // Names containing "video_" also show the camera overlay and get a different fallback
            // icon.
            if (firstAttachName.contains("video_")) {
                isVideo = 1;
            }
            remoteViews.setViewVisibility(R.id.widget_camera, isVideo != 0 ? 0 : 8);
            // The application's primary bitmap cache is keyed by attachment name, and a recycled
            // bitmap counts as a miss.
            bitmap = HwNotePadApplication.getPrimaryCache().get(firstAttachName);
            if (bitmap == null || bitmap.isRecycled()) {
                HwNotePadLog.info("NotesWidgetService", "setImageData");
                String thumbName = "listitem_" + firstAttachName;
                String thumbFileByName = NotesUtils.getThumbFileByName(this.mContext, thumbName);
                if (thumbFileByName != null) {
                    Bitmap loadedBitmap = null;
                    File file = new File(thumbFileByName);
                    // The square target size is the display density times 181, truncated to an
                    // int; density 3.0 gives 543 pixels per side.
                    int density = (int) (((float) ((int) (NotesUtils.getNotePadApplication(this.mContext).getDensity() * 181.0f))) * 1.0f);
                    // An existing thumbnail file is decoded but not put into the cache; only a
                    // freshly generated one is cached.
                    if (file.exists()) {
                        loadedBitmap = BitmapUtil.decodeSampledFromFile(thumbFileByName, density, density);
                    } else {
                        File imageDir = NotesUtils.getImageDir(this.mContext);
                        File file2 = new File(imageDir, firstAttachName);
                        if (file2.exists()) {
                            try {
                                // A failed generation is only logged, and the decode below is
                                // still tried and may yield null, which leads to the fallback
                                // icon.
                                NotesUtils.generateThumbnail(this.mContext, file2.getCanonicalPath(), thumbName, density, density);
                            } catch (IOException e) {
                                HwNotePadLog.warn("NotesWidgetService", "updateAttachment -> generateThumbnail fail");
                            }
                            loadedBitmap = BitmapUtil.decodeSampledFromFile(thumbFileByName, density, density);
                            HwNotePadApplication.getPrimaryCache().putBitmap(firstAttachName, loadedBitmap);
                        }
                    }
                    // An invalid bitmap gets the default list icon for videos and the failure icon
                    // for everything else.
                    if (loadedBitmap == null || loadedBitmap.isRecycled()) {
                        HwNotePadLog.warn("NotesWidgetService", "setImageData dest bitmap is invalid");
                        if (firstAttachName.contains("video_")) {
                            remoteViews.setImageViewResource(R.id.widget_attachment, R.drawable.list_default_icon);
                            return;
                        } else {
                            remoteViews.setImageViewResource(R.id.widget_attachment, R.drawable.ic_notepad_fail_list);
                            return;
                        }
                    } else {
                        remoteViews.setImageViewBitmap(R.id.widget_attachment, BitmapUtil.createRoundCornerBitmap(loadedBitmap, 30));
                        return;
                    }
                }
                // Reached when no thumbnail path could be resolved.
                remoteViews.setImageViewResource(R.id.widget_attachment, R.drawable.ic_notepad_fail_list);
                return;
            }
            HwNotePadLog.info("NotesWidgetService", "set bitmap from cache");
            remoteViews.setImageViewBitmap(R.id.widget_attachment, BitmapUtil.createRoundCornerBitmap(bitmap, 30));
        }

        /**
         * Shows the to-do, favorite and flag badges. The reminder badge appears only when the note
         * has a related reminder and geo reminders were enabled when the factory was built. Status
         * 2 picks the GPS icon, 3 the trip icon, and anything else, including a missing key
         * (Bundle.getInt gives 0), the time icon.
         */
        private void updateNoteIcons(RemoteViews remoteViews, NoteData noteData) {
            int reminderVisibility = 8;
            remoteViews.setViewVisibility(R.id.widget_todo, noteData.isHasTodo() ? 0 : 8);
            remoteViews.setViewVisibility(R.id.collection, noteData.isFavorite() ? 0 : 8);
            remoteViews.setViewVisibility(R.id.widget_top, noteData.isFlagged() ? 0 : 8);
            String relatedReminder = noteData.getRelatedReminder();
            int noReminder = (TextUtils.isEmpty(relatedReminder) || !this.mGeoReminderEnabled) ? 1 : 0;
            if (noReminder == 0) {
                reminderVisibility = 0;
            }
            remoteViews.setViewVisibility(R.id.widget_reminder, reminderVisibility);
            if (noReminder == 0) {
                int reminderStatus = 0;
                if (this.mReminderStatus != null && !TextUtils.isEmpty(relatedReminder)) {
                    try {
                        reminderStatus = this.mReminderStatus.getInt(relatedReminder);
                    } catch (RuntimeException e) {
                        HwNotePadLog.error("Utils", "bundle get int occur RuntimeException.");
                    }
                }
                remoteViews.setImageViewResource(R.id.widget_reminder, reminderStatus == 2 ? R.drawable.ic_public_gps_widget : reminderStatus == 3 ? R.drawable.ic_notepad_smart_trip_widget : R.drawable.ic_notepad_time_reminder_widget);
            }
        }

        /**
         * Returns whether the note's content may be shown. Notes without locked data, or with an
         * empty data uuid, hide the lock icon. A locked note shows the open-lock icon and its
         * attachment only when the password session is valid and the note belongs to the current
         * account; otherwise it shows the closed lock and hides the attachment.
         */
        private boolean updateLockStatus(RemoteViews remoteViews, NoteData noteData) {
            HwNotePadLog.info("NotesWidgetService", "updateItemLockStatus");
            if (noteData.getLockedData() == null || TextUtils.isEmpty(noteData.getLockedData().getDataUuid())) {
                HwNotePadLog.info("NotesWidgetService", "other visible set");
                remoteViews.setViewVisibility(R.id.widget_lock_icon, 8);
                remoteViews.setViewVisibility(R.id.widget_attachment, 0);
                return true;
            }
            remoteViews.setViewVisibility(R.id.widget_lock_icon, 0);
            if (PasswordAuthManager.getInstance().isPasswordValid() && LockedNoteHelper.isOwnedByCurrentAccount(noteData, this.mContext)) {
                HwNotePadLog.info("NotesWidgetService", "psd valid success");
                remoteViews.setImageViewResource(R.id.widget_lock_icon, R.drawable.ic_unlock_filled);
                remoteViews.setViewVisibility(R.id.widget_attachment, 0);
                return true;
            }
            HwNotePadLog.info("NotesWidgetService", "psd valid fail");
            remoteViews.setImageViewResource(R.id.widget_lock_icon, R.drawable.ic_lock_filled);
            remoteViews.setViewVisibility(R.id.widget_attachment, 8);
            return false;
        }

        /**
         * Fills the tag icon, title, date line and optional subtitle preview for one note, reading
         * the to-do flags that getPreviewLine sets while the title and body are parsed.
         */
        private void bindNoteContent(RemoteViews remoteViews, NoteData noteData) {
            long foldId = noteData.getFoldId();
            TagData tagData = this.mTagMap.get(foldId);
            if (tagData != null) {
                Drawable tagIcon = tagData.getTagIcon(this.mContext);
                if (tagIcon != null) {
                    remoteViews.setImageViewBitmap(R.id.widget_tag_icon, NotepadUtils.drawableToBitmap(tagIcon));
                    remoteViews.setViewVisibility(R.id.widget_tag_icon, 0);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_tag_icon, 8);
                }
            } else {
                // With no tag found the icon is INVISIBLE (4), so it keeps its space. A tag
                // without an icon uses GONE (8) instead.
                remoteViews.setViewVisibility(R.id.widget_tag_icon, 4);
            }
            CharSequence title = noteData.getTitle();
            String trim = title != null ? noteData.getTitle().toString().trim() : "";
            // These must be cleared per row, since getPreviewLine only sets them.
            this.mTitleTodo = false;
            this.mSubTodo = false;
            String entryTitle = "";
            // An empty title text uses the default title and never gets to-do styling.
            if (TextUtils.isEmpty(trim)) {
                setTitleText(remoteViews, false, NotesUtils.getDefaultTitle(noteData, this.mContext));
            } else {
                Data5Entrty parseEntity = AsrUtils2.parseEntity(noteData.getData5());
                if (parseEntity == null || TextUtils.isEmpty(parseEntity.getData1())) {
                    if (!NotesUtils.isEmptyContent(noteData, trim)) {
                        // The first line, up to 150 characters, becomes the title unless it starts
                        // with a to-do prefix. For "Groceries\nmilk" the title is "Groceries". If
                        // that yields nothing, the first suitable preview line is used, which may
                        // raise mTitleTodo.
                        if (!trim.startsWith("- ") && !trim.startsWith("√ ")) {
                            entryTitle = NotesUtils.safeSubstring(trim, 0, getTitleLength(trim)).trim();
                        }
                        if (TextUtils.isEmpty(entryTitle)) {
                            entryTitle = getPreviewLine(noteData, trim, true);
                        }
                    }
                } else if (TextUtils.equals("auto", parseEntity.getData2())) {
                    int indexOf = trim.indexOf("\n");
                    if (indexOf != -1) {
                        // The body keeps its leading newline; getPreviewLine skips blank lines, so
                        // this does not matter.
                        String body = trim.substring(indexOf);
                        if (NotesUtils.isEmptyContent(noteData, body)) {
                            entryTitle = parseEntity.getData1();
                        } else {
                            entryTitle = getPreviewLine(noteData, body, true);
                        }
                    } else {
                        entryTitle = parseEntity.getData1();
                    }
                } else {
                    entryTitle = parseEntity.getData1();
                }
                // Captured after every title-side getPreviewLine call, because the subtitle pass
                // below may raise only mSubTodo.
                boolean titleTodo = this.mTitleTodo;
                if (TextUtils.isEmpty(entryTitle)) {
                    entryTitle = NotesUtils.getDefaultTitle(noteData, this.mContext);
                }
                setTitleText(remoteViews, titleTodo, entryTitle);
            }
            // The subtitle is suppressed when NotesUtils treats the first line and data5 as an
            // automatic entry. getTitleLength never exceeds the length, so the substring is in
            // range.
            boolean showSubTitle = !NotesUtils.isAutoEntry(trim.substring(0, getTitleLength(trim)), noteData.getData5());
            // The subtitle views are reset to hidden and plain primary text first, so only the
            // to-do branches below change them.
            remoteViews.setViewVisibility(R.id.widget_sub_title, 8);
            remoteViews.setViewVisibility(R.id.widget_sub_todo, 8);
            remoteViews.setInt(R.id.widget_sub_title, "setPaintFlags", 1);
            remoteViews.setTextColor(R.id.widget_sub_title, NotepadUtils.getThemeColor(this.mContext, android.R.attr.textColorPrimary));
            trim = title != null ? noteData.getTitle().toString().trim() : "";
            long sortTime = NotesUtils.getSortTime(noteData, this.mContext);
            Context context = this.mContext;
            noteData.getDeleteFlag();
            // From here on entryTitle holds the timestamp text used on the date line.
            entryTitle = AnimationUtils.getTimeStampText(context, sortTime);
            boolean isLockedDataV2 = LockedNoteHelper.isLockedDataV2(noteData.getLockedData());
            // Only when all three checks pass does the date stay plain, and it is set here only if
            // no subtitle follows. In every other case the date gets the " | " locked suffix and
            // the subtitle is turned off.
            if (LockedNoteHelper.isLockRequired(noteData)
                    && LockedNoteHelper.isOwnedByCurrentAccount(noteData, this.mContext) && !isLockedDataV2) {
                if (!showSubTitle) {
                    remoteViews.setTextViewText(R.id.widget_date, entryTitle);
                }
            } else {
                SpannableStringBuilder lockedDate = new SpannableStringBuilder(entryTitle);
                if (this.mContext != null && this.mContext.getResources() != null) {
                    lockedDate.append(" | ").append(this.mContext.getResources().getString(R.string.notepad_has_locked));
                }
                remoteViews.setTextViewText(R.id.widget_date, lockedDate);
                showSubTitle = false;
            }
            if (showSubTitle) {
                // The +1 skips the newline after the first line. For "Title\nbody", length 10 is
                // greater than 6, so the body is "body". A one-line title fails the check and only
                // the date is shown.
                int length = trim.length();
                int titleLength = getTitleLength(trim) + 1;
                if (length > titleLength) {
                    String previewLine = getPreviewLine(noteData, trim.substring(titleLength), false);
                    // The date line gets a trailing " | " separator only when a preview exists;
                    // the preview itself goes into its own subtitle view.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(entryTitle);
                    if (!TextUtils.isEmpty(previewLine)) {
                        int color;
                        // Subtitle to-do styling mirrors setTitleText: done items are struck
                        // through in tertiary color, and open items are plain with the waiting
                        // icon.
                        if (this.mSubTodo && previewLine.startsWith("√ ")) {
                            previewLine = NotesUtils.safeSubstring(previewLine, "√ ".length(), previewLine.length());
                            color = NotepadUtils.getThemeColor(this.mContext, android.R.attr.textColorTertiary);
                            remoteViews.setViewVisibility(R.id.widget_sub_todo, 0);
                            remoteViews.setImageViewResource(R.id.widget_sub_todo, R.drawable.ic_notepad_todo_widget);
                            remoteViews.setInt(R.id.widget_sub_title, "setPaintFlags", 17);
                            remoteViews.setTextColor(R.id.widget_sub_title, color);
                        } else if (this.mSubTodo && previewLine.startsWith("- ")) {
                            previewLine = NotesUtils.safeSubstring(previewLine, "- ".length(), previewLine.length());
                            color = NotepadUtils.getThemeColor(this.mContext, android.R.attr.textColorPrimary);
                            remoteViews.setViewVisibility(R.id.widget_sub_todo, 0);
                            remoteViews.setImageViewResource(R.id.widget_sub_todo, R.drawable.ic_notepad_wait_todo);
                            remoteViews.setInt(R.id.widget_sub_title, "setPaintFlags", 1);
                            remoteViews.setTextColor(R.id.widget_sub_title, color);
                        }
                        spannableStringBuilder.append(" | ");
                        remoteViews.setViewVisibility(R.id.widget_sub_title, 0);
                        remoteViews.setTextViewText(R.id.widget_sub_title, previewLine);
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_sub_todo, 8);
                        remoteViews.setViewVisibility(R.id.widget_sub_title, 8);
                    }
                    // The date line with its separator replaces any date set earlier for this row.
                    remoteViews.setTextViewText(R.id.widget_date, spannableStringBuilder);
                    return;
                }
                remoteViews.setTextViewText(R.id.widget_date, entryTitle);
            }
        }
    }

    /**
     * Forwards configuration changes to the widget provider as an explicit broadcast with the
     * app's own action, so the provider can refresh. Null context or intent is ignored.
     */
    public static class NotesWidgetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                HwNotePadLog.info("NotesWidgetService", "onReceive : context or intent is null");
                return;
            }
            String action = intent.getAction();
            HwNotePadLog.info("NotesWidgetService", CommonUtils.concatTwo("onReceive: action: ", action));
            if ("android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
                Intent configIntent = new Intent();
                configIntent.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                configIntent.setComponent(new ComponentName(context, NotesWidgetProvider.class));
                context.sendBroadcast(configIntent);
            }
        }
    }
}
