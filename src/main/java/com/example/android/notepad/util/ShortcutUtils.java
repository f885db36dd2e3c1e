/*
 * Publishes the app's launcher shortcuts. initShortcut checks the feature flag, buildShortcuts
 * assembles the list in display order, and createShortcut turns each id, action, label and icon
 * into a shortcut whose intent opens an activity of this package. The text note, camera and to-do
 * shortcuts are always built; the voice one depends on device features.
 */
package com.example.android.notepad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import app.log.HwNotePadLog;

import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.reminder.RemindUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用ShortcutManager来初始化快捷方法。
 */
public class ShortcutUtils {
    private static final String TAG = "ShortcutUtils";

    private static ShortcutInfo createShortcut(Context context, String id, String
            action, int shortLabelId, int iconId) {
        Intent intent = new Intent();
        intent.setAction(action);
        // New task plus clear top, so a launch from the shortcut starts the activity in a task and
        // finishes any activities above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String className = "com.example.android.notepad.NoteEditor";
        // Only the to-do id opens a separate activity; every other id opens the note editor with
        // its own action.
        if ("shortcut-new-todo".equals(id)) {
            className = "com.huawei.android.notepad.views.TodoCreateActivity";
        }
        intent.setClassName(context.getPackageName(), className);
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id)
                .setShortLabel(context.getString(shortLabelId))
                .setIcon(Icon.createWithResource(context, iconId));
        builder.setIntent(intent);
        return builder.build();
    }

    private static List<ShortcutInfo> buildShortcuts(Context context) {
        // A capacity of 4 matches the most shortcuts added: three always, plus the voice note.
        List<ShortcutInfo> result = new ArrayList<>(4);
        // 添加文本备忘录
        result.add(createShortcut(context, "shortcut-add-notepad",
                "android.intent.action.NEW", R.string.shortcut_new_text,
                R.drawable.ic_notes_shortcut));
        // The voice note needs both smart note support and a mainland build; otherwise the list
        // has three entries.
        if (FeatureSupport.isSmartNoteSupported(context)
                && RemindUtils.isMainlandBuildVersion()) {
            // 添加语音备忘录
            result.add(createShortcut(context, "shortcut-add-audio-notepad",
                    "android.intent.action.NEW_AUDIO",
                    R.string.text_settings_quick_record_3,
                    R.drawable.ic_voice_shortcut));
        }
        // 添加拍照
        result.add(createShortcut(context, "shortcut-take-picture",
                "android.intent.action.CAMERA", R.string.take_photo,
                R.drawable.ic_camera_shortcut));
        // 添加待办
        result.add(createShortcut(context, "shortcut-new-todo",
                "android.intent.action.TODO",
                R.string.tab_to_dos, R.drawable.ic_todos_shortcut));

        return result;
    }

    /**
     * 初始化快捷方式
     */
    public static void initShortcut(Context context) {
        if (context == null) {
            return;
        }
        if (FeatureSupport.hasShortcutLite) {
            // Either exception from building or publishing is only logged, so the caller carries
            // on without shortcuts.
            try {
                ShortcutManager shortcutManager = context
                        .getSystemService(ShortcutManager.class);
                List<ShortcutInfo> shortcutList = buildShortcuts(context);
                // Without a ShortcutManager nothing is published, and nothing is logged.
                if (shortcutManager != null) {
                    shortcutManager.addDynamicShortcuts(shortcutList);
                }
            } catch (IllegalStateException e) {
                HwNotePadLog.error(TAG, "short cut occur IllegalStateException");
            } catch (IllegalArgumentException e) {
                HwNotePadLog.error(TAG, "short cut occur IllegalArgumentException");
            }
        } else {
            HwNotePadLog.info(TAG, "product not support shortcut");
        }
    }
}
