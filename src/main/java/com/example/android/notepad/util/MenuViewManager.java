package com.example.android.notepad.util;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;



import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.NotePadNewFragment;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import java.util.List;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * Manages the bottom menu views of the multi-select mode.
 */
public class MenuViewManager {
    private static final String TAG = "MenuViewManager";

    /**
     * Each action except select-all has two views; the update methods switch which one of a pair
     * is shown rather than restyling one view, e.g. deleteView when items is non-empty and
     * deleteEnabledView, disabled, when it is empty.
     */
    private TextView deleteView;
    private TextView deleteEnabledView;
    private TextView restoreView;
    private TextView restoreEnabledView;
    private TextView selectAllView;
    private TextView shareView;
    private TextView shareEnabledView;
    private TextView tagView;
    private TextView tagEnabledView;
    private View rootView;
    private Activity activity;
    // 0 when hosted by NotePadNewFragment, 1 otherwise
    private int fragmentMode = 1;
    /**
     * new Handler() binds to the looper of the thread that constructs this object, so runnables
     * posted from a pool thread in updateShareView change views on that thread.
     */
    private Handler mHandler = new Handler();

    public MenuViewManager(@NonNull final Activity context, @NonNull final View view,
            final View.OnClickListener listener, final Fragment fragment) {
        // fragmentMode is set before the null-view check, so it is recorded even when the view is
        // null; in that case every view field stays null and updateMenuItems returns without
        // changes.
        if (fragment instanceof NotePadNewFragment) {
            this.fragmentMode = 0;
        }
        if (view == null) {
            return;
        }
        NotepadUtils.checkNotNull(context, "context cannot be null");
        this.activity = context;
        NotepadUtils.checkNotNull(view, "view cannot be null");
        this.rootView = view;

        selectAllView = view.findViewById(R.id.app_bar_select_all);
        NotepadUtils.setAccessibilityClassName(selectAllView, Button.class.getName());
        deleteView = view.findViewById(R.id.app_bar_delete_icon);
        NotepadUtils.setAccessibilityClassName(deleteView, Button.class.getName());
        shareView = view.findViewById(R.id.app_bar_share_icon);
        NotepadUtils.setAccessibilityClassName(shareView, Button.class.getName());
        // Index 1 of the relative compound drawables (start, top, end, bottom) is the top icon; it
        // is tinted and set back alone, so any start, end or bottom drawable is dropped.
        Drawable shareDrawable = shareView.getCompoundDrawablesRelative()[1];
        NotepadUtils.tintDrawable(shareDrawable, context);
        shareView.setCompoundDrawablesRelative(null, shareDrawable, null, null);
        tagView = view.findViewById(R.id.app_bar_tag_icon);
        NotepadUtils.setAccessibilityClassName(tagView, Button.class.getName());
        deleteEnabledView = view.findViewById(R.id.app_bar_delete_icon_enabled);
        NotepadUtils.setAccessibilityClassName(deleteEnabledView, Button.class.getName());
        shareEnabledView = view.findViewById(R.id.app_bar_share_icon_enable);
        NotepadUtils.setAccessibilityClassName(shareEnabledView, Button.class.getName());
        Drawable shareEnabledDrawable = shareEnabledView.getCompoundDrawablesRelative()[1];
        NotepadUtils.tintDrawable(shareEnabledDrawable, context);
        shareEnabledView.setCompoundDrawablesRelative(null, shareEnabledDrawable, null, null);

        tagEnabledView = view.findViewById(R.id.app_bar_tag_icon_enable);
        NotepadUtils.setAccessibilityClassName(tagEnabledView, Button.class.getName());
        restoreView = view.findViewById(R.id.app_bar_restore_icon);
        NotepadUtils.setAccessibilityClassName(restoreView, Button.class.getName());
        restoreEnabledView = view.findViewById(R.id.app_bar_restore_icon_enabled);
        NotepadUtils.setAccessibilityClassName(restoreEnabledView, Button.class.getName());
        // Only deleteView, restoreView, selectAllView, tagView and shareEnabledView get the
        // listener; the other views of each pair receive no click listener here.
        if (listener != null) {
            deleteView.setOnClickListener(listener);
            restoreView.setOnClickListener(listener);
            selectAllView.setOnClickListener(listener);
            tagView.setOnClickListener(listener);
            shareEnabledView.setOnClickListener(listener);
        }
    }

    /**
     * After this call every view field and activity are null, so updateMenuItems and
     * setSelectAllView return early; removeCallbacksAndMessages(null) discards share updates
     * already posted, and nulling mHandler stops updateShareView from posting new ones.
     */
    public void release() {
        activity = null;
        rootView = null;
        selectAllView = null;
        deleteView = null;
        restoreView = null;
        shareView = null;
        shareEnabledView = null;
        tagView = null;
        tagEnabledView = null;
        deleteEnabledView = null;
        restoreEnabledView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Checks the selected notes and updates the share view visibility on the handler.
     *
     * @param items The selected note ids.
     * @param count The selected count.
     */
    public void updateShareView(List items, int count) {
        // Both flags are overwritten for each note found, but the loop breaks as soon as one is
        // true, so a later note cannot clear them. Null ids, ids with no note, and a null activity
        // leave the flags unchanged. Example: ids [5, 8] where note 5 is ordinary and note 8 is
        // preset gives false/false after 5, then hasPreset true, break, showShare false.
        boolean hasPreset = false;
        boolean hasUnCompatible = false;
        boolean showShare;
        for (Object item : items) {
            Noteable note = null;
            if (item != null) {
                // Each element is an Object; this cast unboxes it and throws ClassCastException
                // for anything that is not a Long.
                long id = (long) item;
                note = Optional.ofNullable(activity == null ? null
                        : NotesDataHelper.getInstance(activity).querySepecifiedNote(id))
                        .orElse(null);
            }
            if (note != null) {
                hasPreset = PresetNotesHelper.isPresetExtendFields(
                        note.getExtendFields());
                hasUnCompatible = !NoteCompatUtil.isCompatibleVersion(note);
            }
            if (hasPreset || hasUnCompatible) {
                break;
            }
        }
        showShare = !hasPreset && !hasUnCompatible;
        HwNotePadLog.info(TAG, "updateShareView -> hasPreset:" + hasPreset
                + ", hasUnCompatible:" + hasUnCompatible);
        boolean finalShowShare = showShare;
        if (mHandler != null) {
            // The check runs later on the handler's thread, and release may have nulled the views
            // by then, so they are checked again inside the runnable.
            mHandler.post(() -> {
                if (shareEnabledView == null || shareView == null) {
                    return;
                }
                // The enabled share view is shown only for 1 to 9 selected notes that passed the
                // note check; e.g. count 10 or count 0 keeps the plain shareView visible.
                if (count <= 0 || count > 9 || !finalShowShare) {
                    shareEnabledView.setVisibility(View.GONE);
                    shareView.setVisibility(View.VISIBLE);
                } else {
                    shareEnabledView.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Update menu view.
     *
     * @param items The selected note ids.
     * @param type The note type.
     * @param isSelectMode The select state.
     * @param isExchange Whether the tag view is replaced by the disabled one.
     */
    public void updateMenuItems(List<Long> items, int type, boolean isSelectMode, boolean isExchange) {
        // If any of these eight views is null, for example after release or when constructed with
        // a null view, nothing is changed; selectAllView is not in this list.
        View[] views = {
            deleteView, deleteEnabledView, tagView, tagEnabledView, restoreView, restoreEnabledView, shareView,
            shareEnabledView
        };
        boolean hasNullView = false;
        for (View menuView : views) {
            if (menuView == null) {
                hasNullView = true;
                break;
            }
        }
        if (hasNullView) {
            return;
        }
        if (items == null) {
            return;
        }
        int hasNotSelectedCount = items.size();
        if (deleteView == null || deleteEnabledView == null) {
            return;
        }
        boolean isTodo = NotepadUtils.isTodoMode(type);
        // In select mode only delete and select-all stay visible. With 2 ids, deleteView shows and
        // deleteEnabledView is hidden; with 0 ids, deleteEnabledView shows and is disabled by the
        // setEnabled call below.
        if (isSelectMode) {
            shareView.setVisibility(View.GONE);
            shareEnabledView.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
            tagEnabledView.setVisibility(View.GONE);
            restoreView.setVisibility(View.GONE);
            restoreEnabledView.setVisibility(View.GONE);
            boolean isSelectedNothing = hasNotSelectedCount > 0;
            if (isSelectedNothing) {
                deleteView.setVisibility(View.VISIBLE);
                selectAllView.setVisibility(View.VISIBLE);
                deleteEnabledView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.GONE);
                selectAllView.setVisibility(View.VISIBLE);
                deleteEnabledView.setVisibility(View.VISIBLE);
            }
            deleteEnabledView.setEnabled(isSelectedNothing);
        } else {
            boolean isHasSelectItem = items.size() > 0;
            // hide share/tag icons and show the restore icons
            if (isTodo) {
                shareView.setVisibility(View.GONE);
                shareEnabledView.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);
                tagEnabledView.setVisibility(View.GONE);
                if (isHasSelectItem) {
                    restoreView.setVisibility(View.VISIBLE);
                    restoreEnabledView.setVisibility(View.GONE);
                } else {
                    restoreView.setVisibility(View.GONE);
                    restoreEnabledView.setVisibility(View.VISIBLE);
                }
            } else {
                // When the condition below fails, the share views keep whatever visibility they
                // had before this call.
                restoreEnabledView.setVisibility(View.GONE);
                restoreView.setVisibility(View.GONE);
                //deal with share icon
                if (fragmentMode == 0 && HwNotePadApplication.isSupportVersionNegotiation()) {
                    if (shareEnabledView != null && shareView != null) {
                        int count = items.size();
                        // Cases decided without reading notes are applied at once. Otherwise
                        // updateShareView runs on a pool thread with the same list and posts its
                        // result later, so the share views keep their previous state until then.
                        if (count == 0 || count > 9 || isExchange) {
                            HwNotePadLog.info(TAG, "updateShareView -> isExchange:" + isExchange + ", count:" + count);
                            shareEnabledView.setVisibility(View.GONE);
                            shareView.setVisibility(View.VISIBLE);
                        } else {
                            ThreadPoolManager2.getInstance().execute(() -> updateShareView(items, count));
                        }
                    } else {
                        HwNotePadLog.error(TAG, "mShareViewEnable or mShareView is null");
                    }
                } else {
                    HwNotePadLog.error(TAG, "don't need to updateShareView");
                }
                // deal with tag icon
                if (isHasSelectItem) {
                    tagView.setVisibility(isExchange ? View.GONE : View.VISIBLE);
                    tagEnabledView.setVisibility(isExchange ? View.VISIBLE : View.GONE);
                } else {
                    tagView.setVisibility(View.GONE);
                    tagEnabledView.setVisibility(View.VISIBLE);
                }
            }
            if (isHasSelectItem) {
                deleteView.setVisibility(View.VISIBLE);
                deleteEnabledView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.GONE);
                deleteEnabledView.setVisibility(View.VISIBLE);
            }
            tagEnabledView.setEnabled(isHasSelectItem);
            deleteEnabledView.setEnabled(isHasSelectItem);
            selectAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set select all icon and text.
     *
     * @param isAllSel The select state.
     * @param isSelect Whether the select all view should be updated.
     */
    public void setSelectAllView(boolean isAllSel, boolean isSelect) {
        HwNotePadLog.debug(TAG, "setSelectAllView mIsAllNotesSelected = " + isAllSel);
        // The early returns leave the view untouched when released or when isSelect is false. The
        // drawable is picked from orientation and isAllSel, e.g. landscape with isAllSel true uses
        // the land deselect-all icon.
        if (activity == null || rootView == null) {
            return;
        }

        boolean isLandscape = DeviceUtil.isLandscape(activity);
        int deselectLandLayoutId = isLandscape ? R.drawable.ic_toolbar_03_deselect_all_land : R.drawable.ic_toolbar_03_deselect_all;
        int selectLandLayoutId = isLandscape ? R.drawable.ic_toolbar_03_select_all_land : R.drawable.ic_toolbar_03_select_all;
        if (!(activity instanceof Activity) || !isSelect) {
            return;
        }
        Drawable drawable = activity.getResources().getDrawable(isAllSel ? deselectLandLayoutId : selectLandLayoutId, activity.getTheme());
        View view = rootView.findViewById(R.id.app_bar_select_all);
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            // setCompoundDrawables uses the drawable's bounds as they are, so they are set to 24dp
            // square first or the icon would not be drawn at the intended size. A view that is not
            // a TextView is cast to ImageView and only gets the drawable as background.
            drawable.setBounds(0, 0,
                (int) activity.getResources().getDimension(R.dimen.dimen_24dp),
                (int) activity.getResources().getDimension(R.dimen.dimen_24dp));
            ((TextView) view).setText(isAllSel ? R.string.ToolBar_MultiSetect_DeselectAll : R.string.ToolBar_MultiSetect_SelectAll);
            ((TextView) view).setCompoundDrawables(null, drawable, null, null);
            ((TextView) view).setTextColor(isAllSel
                ? NotepadUtils.getThemeColor(activity, android.R.attr.colorAccent)
                : NotepadUtils.getThemeColor(activity, android.R.attr.textColorPrimary));
        } else {
            ((ImageView) view).setBackground(drawable);
        }
    }
}
