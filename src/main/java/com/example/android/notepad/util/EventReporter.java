/*
 * Turns note and to-do UI actions into analytics events through static methods that hold no
 * fields, share no state and need no call order. Most methods first test the Context; when it is
 * null, they log a warning under the tag NotePadReporter and return without sending anything.
 * Otherwise each hands an integer event id to one of three paths. The first is
 * NotePadUtils.reportHiEvent with a {KEY:value} payload string built here, or an empty string when
 * the event has no value. The second is CommonUtils.showMessageFromText with a key prefix, an int
 * value, a closing brace, the Context and the id. The third is
 * NotePadUtils.reportOnceEventWithIntValue or reportOnceEventWithMap with a named int or an
 * ordered map. Several ids are shared by sibling methods that differ only in a code inside the
 * payload, so changing one code or id means checking its siblings.
 */
package com.example.android.notepad.util;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.config.NotePadUtils;
import app.log.HwNotePadLog;

import com.huawei.android.notepad.utils.AttachmentUtils;

import java.util.LinkedHashMap;

/**
 *  订阅上报类
 */
public class EventReporter {
    /**
     * Sends the reminder type of a single to-do's detail view under event 252. Opening that detail
     * view is event 251 in reportOpenToDoOneDetail.
     */
    public static void reportToDoOneDetailReminderType(Context context, int type) {
        // A null Context leaves nothing to report with, so the method logs a warning under the
        // shared NotePadReporter tag and returns before any event is built. Most methods in this
        // class open with this same guard.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoOneDetailReminderType error");
            return;
        }
        // The value is not checked here, so any int, including negatives, is passed on. The prefix
        // carries the opening brace and colon and the third argument the closing brace: the same
        // {KEY:value} shape that other methods write by hand for reportHiEvent.
        CommonUtils.showMessageFromText("{TODO_DETAIL_REMINDER_TYPE:", type,
                "}", context, 252);
    }

    /**
     * Sends the chosen reminder type under event 15. reportAddReminderSubscription sends the plain
     * fact of adding a reminder as event 14 with no value.
     */
    public static void reportAddReminderType(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddReminderType error");
            return;
        }
        CommonUtils.showMessageFromText("{EVENT_ADD_REMINDER_TYPE:", type,
                "}", context, 15);
    }

    /**
     * The three brush settings use neighbouring ids: 340 for the brush type, 341 for the stroke
     * and 342 for the colour index. The keys differ in case, lower-case brush_color_index and
     * brush_type against upper-case BRUSH_STROK_INDEX, so anything reading them has to match each
     * spelling exactly.
     */
    public static void reportBrushColor(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportBrushColor error");
            return;
        }
        CommonUtils.showMessageFromText("{brush_color_index:", type, "}", context, 342);
    }

    /**
     * Event 341. The stroke index is forwarded without any range check.
     */
    public static void reportBrushStroke(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportBrushStroke error");
            return;
        }
        CommonUtils.showMessageFromText("{BRUSH_STROK_INDEX:", type, "}", context, 341);
    }

    /**
     * Event 340, whose key brush_type is lower-case like the colour key.
     */
    public static void reportBrushType(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportBrushType error");
            return;
        }
        CommonUtils.showMessageFromText("{brush_type:", type, "}", context, 340);
    }

    /**
     * The warning passes the type through CommonUtils.concatStringInt, so even a dropped call
     * records which style value was lost. reportClickTabSpan and reportSelectFontSize follow the
     * same pattern.
     */
    public static void reportClickFontStyle(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", CommonUtils.concatStringInt("reportClickFontStyle error type = ", type));
            return;
        }
        // Font-style events sit together: 159 closes the style panel, 160 is the tab span, 161 is
        // this style click and 162 is the selected font size.
        CommonUtils.showMessageFromText("{EVENT_CLICK_FONT_STYLE_TYPE:", type,
                "}", context, 161);
    }

    /**
     * Goes through reportOnceEventWithIntValue rather than a hand-built string: the int is sent
     * under the key hinoteJumpType with event 6089.
     */
    public static void reportClickHiNote(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportClickHiNote error");
            return;
        }
        // The 6088 to 6095 range holds related events: 6088 confirm after restore, 6089 this jump
        // type, 6090 detail click, 6091 sync, 6092 detail edit, 6093 category click and 6095
        // update to a new version.
        NotePadUtils.reportOnceEventWithIntValue(context, 6089, "hinoteJumpType", type);
    }

    /**
     * Unlike the other int-valued methods, this one accepts only the values 0 and 1 and drops
     * everything else.
     */
    public static void reportClickTabSpan(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", CommonUtils.concatStringInt("reportClickTabSpan error type = ", type));
            return;
        }
        // The flag starts true and is cleared only inside the range, so every value outside 0..1
        // stays invalid. For type 1 the flag becomes false and the event is sent; for type 2 or -1
        // it stays true.
        boolean isInvalidType = true;
        if (type >= 0 && type <= 1) {
            isInvalidType = false;
        }
        // An out-of-range type is not sent at all. It only produces a warning built from the same
        // text and the rejected value, the same warning a null Context gives.
        if (isInvalidType) {
            HwNotePadLog.warn("NotePadReporter", CommonUtils.concatStringInt("reportClickTabSpan error type = ", type));
        } else {
            // Values 0 and 1 reach event 160 under EVENT_CLICK_TAB_SPAN_TYPE.
            CommonUtils.showMessageFromText("{EVENT_CLICK_TAB_SPAN_TYPE:", type,
                    "}", context, 160);
        }
    }

    /**
     * Cloud pull outcomes use three ids: 358 for success, 359 for this failure with its failType
     * code and 360 for update. Here the key is lower-case, unlike most keys in this class.
     */
    public static void reportCloudPullFail(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudPullFail error");
            return;
        }
        CommonUtils.showMessageFromText("{failType:", type, "}", context, 359);
    }

    /**
     * Event 421 sends the export document type under the bare key type. The export failure reason
     * goes to 426 in the method below.
     */
    public static void reportExportDocumentType(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportExportDocumentType error");
            return;
        }
        CommonUtils.showMessageFromText("{type:", type, "}", context, 421);
    }

    /**
     * Sends the export failure reason as an int under event 426. No mapping of reasons happens
     * here, so the caller's code is reported as is.
     */
    public static void reportExportFailedReason(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportExportFailedReason error");
            return;
        }
        CommonUtils.showMessageFromText("{reason:", type, "}", context, 426);
    }

    /**
     * Takes the kind as a string and the count as an int and builds the payload by hand, so
     * neither is validated or quoted.
     */
    public static void reportFoldersCountOfNotesOrTodo(Context context, String type, int count) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportFoldersCountOfNotesOrTodo error");
            return;
        }
        // With type note and count 5 the payload is {TYPE:note,COUNT:5}. A null type becomes the
        // text null through Java string concatenation. The type is not passed through wrapInQuotes
        // the way the OPEN and CLOSE values are elsewhere.
        NotePadUtils.reportHiEvent(context, 578,
                "{TYPE:" + type + ",COUNT:"
                        + count + "}");
    }

    /**
     * Sends the edit jump type under the key editJumpType with event 6092, through the same
     * int-value path as reportClickHiNote.
     */
    public static void reportHiNoteDetailEdit(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportHiNoteDetailEdit error");
            return;
        }
        NotePadUtils.reportOnceEventWithIntValue(context, 6092, "editJumpType", type);
    }

    /**
     * Sends the sync type under the key syncType with event 6091.
     */
    public static void reportHiNoteSync(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportHiNoteSync error");
            return;
        }
        NotePadUtils.reportOnceEventWithIntValue(context, 6091, "syncType", type);
    }

    /**
     * The caller chooses the event id through operationId, so one method serves several long-press
     * actions. The payload is a map with the single key type.
     */
    public static void reportLongPressOperation(Context context, int type, int operationId) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLongPressOperation error");
            return;
        }
        // A LinkedHashMap keeps insertion order, the same map type reportNoteElementDrag uses for
        // its three ordered keys.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("type", type);
        NotePadUtils.reportOnceEventWithMap(context, operationId, map);
    }

    /**
     * Maps the boolean to 1 for true and 0 for false and sends it under EVENT_MARK_TYPE with event
     * 10.
     */
    public static void reportMarkSubscription(Context context, boolean flag) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportMarkSubscription error");
            return;
        }
        NotePadUtils.reportOnceEventWithIntValue(context, 10, "EVENT_MARK_TYPE", flag ? 1 : 0);
    }

    /**
     * fromType is spliced into the payload under event 130 unquoted. A source of list yields
     * {CLICK_FROM:list}, and a null source yields {CLICK_FROM:null}.
     */
    public static void reportMultiSelect(Context context, String fromType) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportMultiSelect error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 130, "{CLICK_FROM:" + fromType + "}");
    }

    /**
     * Event 220 uses the same bare key type as event 421, so only the id tells an attachment click
     * from an export.
     */
    public static void reportNoteClickAttachment(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteClickAttachment error");
            return;
        }
        CommonUtils.showMessageFromText("{type:", type, "}", context, 220);
    }

    /**
     * Both branches report event 599. Which branch runs depends only on whether a share package
     * name is given.
     */
    public static void reportNoteDragShare(Context context, int dragShareAction, String sharePackageName) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteDragShare error");
            return;
        }
        // With no package name the text is fixed, with _NULL standing in the name slot, and the
        // action goes through CommonUtils.showMessageFromText like the other int-valued events.
        if (sharePackageName == null) {
            CommonUtils.showMessageFromText("{SHARE_PACKAGE_NAME:_NULL;DRAG_SHARE_ACTION:", dragShareAction, "}", context, 599);
        } else {
            // With a name, the payload is built here. For package a.b and action 1 it reads
            // {SHARE_PACKAGE_NAME:a.b;DRAG_SHARE_ACTION:1}, with a semicolon rather than a comma
            // between the two fields.
            NotePadUtils.reportHiEvent(context, 599,
                    "{SHARE_PACKAGE_NAME:" + sharePackageName + ";" + "DRAG_SHARE_ACTION:" + dragShareAction + "}");
        }
    }

    /**
     * Sends event 102 with an empty payload, the form this class uses for events that carry no
     * value.
     */
    public static void reporCreateCancel(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reporCreateCancel error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 102, "");
    }

    /* 添加项目符号 */
    public static void reportAddBulletSubscription(Context context) {
        // Event 7 marks a bullet being added. Its counterpart reportReMoveBulletSubscription sends
        // 182, and a plain bullet click is 107.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddBulletSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 7, "");
    }

    /* 3 从小部件添加 */
    public static void reportAddNoteFromWidgetSubscription(Context context) {
        // Event 3 counts notes created from the widget; opening a single note from the widget is
        // event 11.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddNoteFromWidgetSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 3, "");
    }

    /* 1 添加 */
    public static void reportAddNoteSubscription(Context context) {
        // Ids below 15 appear only in methods whose names end in Subscription: 1 add, 2 search
        // entry, 3 widget add, 5 favourites, 7 bullet, 9 share, 10 mark, 11 widget view and 14
        // reminder add.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddNoteSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 1, "");
    }

    /**
     * Event 240 for a quick note. This is separate from the quick-note switch that
     * reportSuOpenQuickNote and reportSuCloseQuickNote send under 206.
     */
    public static void reportAddQuickNote(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddQuickNote error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 240, "");
    }

    /* 添加 */
    public static void reportAddReminderSubscription(Context context) {
        // Event 14 records only that a reminder was added. The reminder type follows separately
        // through reportAddReminderType under 15.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddReminderSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 14, "");
    }

    /* 添加 */
    public static void reportAddTagsFromDrawer(Context context) {
        // Tags opened from the drawer use 172 for adding and 171 for editing.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddTagsFromDrawer error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 172, "");
    }

    /* 添加 */
    public static void reportAddToDoSubscription(Context context) {
        // Adding a to-do is event 207 and editing one is 209.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddToDoSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 207, "");
    }

    /**
     * To-do widget events use 430 to 433 plus 463: 430 widget added, 431 to-do added from it, 432
     * widget removed, 433 to-do viewed from it and 463 to-do completed.
     */
    public static void reportAddTodoFromWidget(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddTodoFromWidget error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 431, "");
    }

    public static void reportAddTodoWidget(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddTodoWidget error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 430, "");
    }

    /**
     * The note widget uses 103 when added and 104 when removed, apart from the to-do widget ids.
     */
    public static void reportAddWidget(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddWidget error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 103, "");
    }

    /**
     * To-do selection uses 222 for select all and 223 for cancelling it. Notes use 179 and 244 for
     * the same pair.
     */
    public static void reportAllToDoCancle(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAllToDoCancle error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 223, "");
    }

    public static void reportAllToDoSelect(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAllToDoSelect error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 222, "");
    }

    /**
     * Event 110 with no value. The individual link actions that follow share event 111 instead.
     */
    public static void reportBrow(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportBrow error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 110, "");
    }

    /**
     * All four link actions send event 111 and differ only in the code: 0 open, 1 copy, 2 add to
     * bookmarks and 3 edit. The key is written EVNET_BROW_LINK_TYPE in each of them, so a change
     * to the key must touch all four.
     */
    public static void reportBrowAddToBookmarks(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportBrowAddToBookmarks error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 111, "{EVNET_BROW_LINK_TYPE:2}");
    }

    public static void reportBrowCopy(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportBrowCopy error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 111, "{EVNET_BROW_LINK_TYPE:1}");
    }

    public static void reportBrowEdit(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportBrowEdit error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 111, "{EVNET_BROW_LINK_TYPE:3}");
    }

    public static void reportBrowOpen(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportBrowOpen error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 111, "{EVNET_BROW_LINK_TYPE:0}");
    }

    /**
     * Editor actions share a close block of ids: 133 save, 134 cancel, 135 print and 136 delete.
     */
    public static void reportCancel(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCancel error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 134, "");
    }

    /**
     * Event 107 for a bullet click, apart from 7 and 182, which record the bullet being added and
     * removed.
     */
    public static void reportClickBullet(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportClickBullet error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 107, "");
    }

    /**
     * The warning here also says the context is null, unlike the shorter texts of other methods.
     * The event is 159.
     */
    public static void reportClickCloseFontStyleLayout(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportClickCloseFontStyleLayout error context is null");
            return;
        }
        NotePadUtils.reportHiEvent(context, 159, "");
    }

    /**
     * Event 6088 has no value; restore confirmation carries nothing beyond the id.
     */
    public static void reportClickConfirmAfterRestore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportClickConfirmAfterRestore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 6088, "");
    }

    /**
     * Event 6090, the detail click in the 6088 to 6095 range.
     */
    public static void reportClickHiNoteDetail(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportClickHiNoteDetail error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 6090, "");
    }

    /**
     * Tips use 264 when enabled and 263 when ignored.
     */
    public static void reportClickTipsEnable(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportClickTipsEnable error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 264, "");
    }

    public static void reportClickTipsIgnore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportClickTipsIgnore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 263, "");
    }

    /**
     * Watermark switch events share id 186 and send the state as a quoted word rather than a
     * number: CLOSE here and OPEN in reportOpenWatermarkSwitch. The quoting comes from
     * NotePadUtils.wrapInQuotes.
     */
    public static void reportCloseWatermarkSwitch(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloseWatermarkSwitch error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 186,
                "{SETTINGS_WATERMARK_SWITCH:"
                + NotePadUtils.wrapInQuotes("CLOSE") + "}");
    }

    /**
     * Event 358, the success case next to 359 for failure and 360 for update.
     */
    public static void reportCloudPullSuccess(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudPullSuccess error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 358, "");
    }

    public static void reportCloudPullUpdate(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudPullUpdate error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 360, "");
    }

    /**
     * Cloud sync account choices use 595 for leaving without a choice, 596 for opening sync and
     * 597 for closing it.
     */
    public static void reportCloudSyncAccountCloseSync(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudSyncAccountCloseSync error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 597, "");
    }

    public static void reportCloudSyncAccountNoSelectExit(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudSyncAccountNoSelectExit error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 595, "");
    }

    public static void reportCloudSyncAccountOpenSync(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudSyncAccountOpenSync error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 596, "");
    }

    /**
     * Cloud prompts pair an ignore id and an open id: the welcome prompt uses 354 and 355, the tip
     * 356 and 357.
     */
    public static void reportCloudTipIgnore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudTipIgnore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 356, "");
    }

    public static void reportCloudTipOpen(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudTipOpen error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 357, "");
    }

    public static void reportCloudWelcomeIgnore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudWelcomeIgnore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 354, "");
    }

    public static void reportCloudWelcomeOpen(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCloudWelcomeOpen error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 355, "");
    }

    /**
     * The voice-driven note actions use 309 create, 310 query and 311 read. The matching to-do
     * actions use 312, 313 and 314.
     */
    public static void reportCreateNoteFromHiVoice(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCreateNoteFromHiVoice error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 309, "");
    }

    public static void reportCreateTodoFromHiVoice(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportCreateTodoFromHiVoice error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 312, "");
    }

    /**
     * Event 136. Batch deletes from the menu use their own ids, 328 for notes and 329 for to-dos.
     */
    public static void reportDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 136, "");
    }

    /**
     * Drawer entries use 151 all notes, 153 to-dos, 154 favourites, 155 settings, 238 to-do
     * settings, 266 deleted notes and 267 deleted to-dos. Opening the drawer itself is 156.
     */
    public static void reportDrawerItemAllNotes(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportDrawerItemAllNotes error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 151, "");
    }

    /* 收藏 */
    public static void reportDrawerItemFavorite(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportDrawerItemFavorite error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 154, "");
    }

    /**
     * Event 266; the to-do counterpart is 267.
     */
    public static void reportDrawerItemNotesDeleted(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportDrawerItemNotesDeleted error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 266, "");
    }

    public static void reportDrawerItemToDo(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportDrawerItemToDo error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 153, "");
    }

    public static void reportDrawerItemTodosDeleted(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportDrawerItemTodosDeleted error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 267, "");
    }

    public static void reportDrawerSettings(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportDrawerSettings error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 155, "");
    }

    public static void reportDrawerToDoSettings(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportDrawerToDoSettings error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 238, "");
    }

    /**
     * Event 241 with no value, separate from the style index sent under 161.
     */
    public static void reportEditFontStyle(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEditFontStyle error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 241, "");
    }

    public static void reportEditTagsFromDrawer(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEditTagsFromDrawer error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 171, "");
    }

    /* 编辑 */
    public static void reportEditToDoSubscription(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEditToDoSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 209, "");
    }

    /**
     * Entering the add-tag screen is 175 for a note and 253 for a to-do.
     */
    public static void reportEnterAddTagForNote(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEnterAddTagForNote error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 175, "");
    }

    public static void reportEnterAddTagForToDo(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEnterAddTagForToDo error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 253, "");
    }

    /**
     * Opening a note from the grid is 184 and from the list 183. The chosen view type itself goes
     * to 137.
     */
    public static void reportEnterDetailFormGrid(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEnterDetailFormGrid error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 184, "");
    }

    public static void reportEnterDetailFormList(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEnterDetailFormList error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 183, "");
    }

    public static void reportEnterMyFavouriteSubscription(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEnterMyFavouriteSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 5, "");
    }

    /*进入便签本界面*/
    public static void reportEnterNotePad(Context context) {
        // Event 351, with no value.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEnterNotePad error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 351, "");
    }

    /* 清除 */
    public static void reportEraseSelectSubscription(Context context) {
        // Erase, undo and redo in selection use 195, 196 and 197. The plain undo and redo use 335
        // and 336.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEraseSelectSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 195, "");
    }

    /* 日历上报项目 */
    public static void reportFinishTodoFromCalendar(Context context) {
        // Event 5009 records a to-do finished from the calendar, far outside the ranges the other
        // events use.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportFinishTodoFromCalendar error");
            return;
        }
        if (TextUtils.isEmpty("calendar")) {
            HwNotePadLog.warn("NotePadNewReporter", "reportOnceEventWithStringValue value is null");
        } else {
            // The source is fixed to calendar and passed through NotePadUtils.wrapInQuotes. The
            // payload is {CLICK_FROM: followed by that quoted word and a closing brace, unlike
            // reportMultiSelect, which splices its source unquoted.
            NotePadUtils.reportHiEvent(context, 5009,
                    "{" + "CLICK_FROM" + ":" + NotePadUtils.wrapInQuotes("calendar") + "}");
        }
    }

    /* 点击便签列表fragment */
    public static void reportFragmentItemNotes(Context context) {
        // List fragments use 190 for notes and 191 for to-dos.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportFragmentItemNotes error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 190, "");
    }

    public static void reportFragmentItemTodo(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportFragmentItemTodo error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 191, "");
    }

    /* 涂鸦上报项目 */
    public static void reportGraffitiDownAddPageClick(Context context) {
        // No Context guard here: the Context goes straight to reportHiEvent, so what a null
        // Context does is up to that method. This is event 319; the up-down click is 318.
        NotePadUtils.reportHiEvent(context, 319, "");
    }

    /**
     * Event 193 for graffiti, with no value.
     */
    public static void reportGraffitiSubscription(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportGraffitiSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 193, "");
    }

    /**
     * Also unguarded, like reportGraffitiDownAddPageClick; event 318.
     */
    public static void reportGraffitiUpDownClick(Context context) {
        NotePadUtils.reportHiEvent(context, 318, "");
    }

    /**
     * Event 6093, the category click.
     */
    public static void reportHiNoteClickCategory(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportHiNoteClickCategory error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 6093, "");
    }

    /**
     * The hide-entrance switch uses event 217 for both states and sends CLOSE or OPEN as a quoted
     * word, the same form as the watermark switch under 186.
     */
    public static void reportHideEntranceClose(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportHideEntranceClose error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 217,
                "{SU_HIDE_ENTRANCE_SELECT:"
                + NotePadUtils.wrapInQuotes("CLOSE") + "}");
    }

    public static void reportHideEntranceOpen(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportHideEntranceOpen error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 217,
                "{SU_HIDE_ENTRANCE_SELECT:"
                + NotePadUtils.wrapInQuotes("OPEN") + "}");
    }

    /**
     * Intelligent reminder settings use 24 for a location and 25 for a time. Typing a location
     * reminder is 21.
     */
    public static void reportIntelligentReminderSetLocation(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportIntelligentReminderSetLocation error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 24, "");
    }

    public static void reportIntelligentReminderSetTime(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportIntelligentReminderSetTime error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 25, "");
    }

    /**
     * Keyword actions all send event 121 with a code: 1 call, 2 send message, 3 copy to clipboard,
     * 4 create contact, 5 save to contact and 6 edit. The plain keyword entry is event 120 in
     * reportketwords, and the key is spelled EVNET_KETWORDS_TYPE in all six.
     */
    public static void reportKetwordsCall(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportKetwordsCall error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 121, "{EVNET_KETWORDS_TYPE:1}");
    }

    public static void reportKetwordsCopytoclipboard(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportKetwordsCopytoclipboard error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 121, "{EVNET_KETWORDS_TYPE:3}");
    }

    public static void reportKetwordsCreateNewcontact(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportKetwordsCreateNewcontact error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 121, "{EVNET_KETWORDS_TYPE:4}");
    }

    /**
     * 关键词的新增被修改埋点
     */
    public static void reportKetwordsEdit(Context context) {
        // Code 6 of event 121, the highest keyword code.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportKetwordsEdit error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 121, "{EVNET_KETWORDS_TYPE:6}");
    }

    public static void reportKetwordsSaveTocontact(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportKetwordsSaveTocontact error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 121, "{EVNET_KETWORDS_TYPE:5}");
    }

    public static void reportKetwordsSendmessage(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportKetwordsSendmessage error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 121, "{EVNET_KETWORDS_TYPE:2}");
    }

    /**
     * Event 106 with no value.
     */
    public static void reportLackOfMemory(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLackOfMemory error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 106, "");
    }

    /**
     * Lasso events: 377 selected, 378 move begins, 380 cancel, 381 menu shown, 382 cut, 383 clone,
     * 384 delete, 574 save and 575 paste.
     */
    public static void reportLassoCancle(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoCancle error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 380, "");
    }

    public static void reportLassoCloneClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoCloneClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 383, "");
    }

    public static void reportLassoCutClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoCutClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 382, "");
    }

    public static void reportLassoDeleteClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoDeleteClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 384, "");
    }

    public static void reportLassoMenuShow(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoMenuShow error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 381, "");
    }

    public static void reportLassoMoveBegin(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoMoveBegin error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 378, "");
    }

    public static void reportLassoPasteClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoPasteClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 575, "");
    }

    public static void reportLassoSaveClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoPasteClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 574, "");
    }

    public static void reportLassoSelected(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoSelected error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 377, "");
    }

    public static void reportLassoShareClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLassoPasteClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 575, "");
    }

    /**
     * No Context guard. The Context and itemViewType go straight to
     * CommonUtils.showMessageFromText under event 187, with itemViewType as the int between
     * LAYOUT_CHANGED and the closing brace.
     */
    public static void reportLayoutChanged(Context context, int itemViewType) {
        CommonUtils.showMessageFromText("{LAYOUT_CHANGED:", itemViewType,
                "}", context, 187);
    }

    /**
     * Event 21 for typing a location reminder.
     */
    public static void reportLocationReminderInput(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLocationReminderInput error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 21, "");
    }

    /**
     * Event 369 for a save after a long click.
     */
    public static void reportLongClickSave(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportLongClickSave error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 369, "");
    }

    /**
     * Batch delete from the menu uses 328 for notes and 329 for to-dos.
     */
    public static void reportMenuBatchDeleteNotes(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportMenuBatchDeleteNotes error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 328, "");
    }

    public static void reportMenuBatchDeleteTodos(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportMenuBatchDeleteTodos error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 329, "");
    }

    /**
     * Event 232 carries EVENT_TODO_ICON_IMAGE: code 2 here and code 1 in reportToDoDone.
     */
    public static void reportNeedToDo(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNeedToDo error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 232, "{EVENT_TODO_ICON_IMAGE:2}");
    }

    /**
     * Event 244, the note counterpart of reportAllToDoCancle under 223.
     */
    public static void reportNoteCancleSelectAll(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteCancleSelectAll error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 244, "");
    }

    /**
     * Event 219 for deleting an image from a note.
     */
    public static void reportNoteDeleteImage(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteDeleteImage error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 219, "");
    }

    /**
     * Graffiti saving has three ids: 255 here from the note editor, 261 in
     * reportNoteEditSaveGraffiti and 262 from the sketch. Entering the sketch is 260.
     */
    public static void reportNoteEditGraffititSave(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteEditGraffititSave error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 255, "");
    }

    public static void reportNoteEditSaveGraffiti(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteEditSaveGraffiti error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 261, "");
    }

    /**
     * Left moves are 248 for notes and 247 for to-dos; a left click on a to-do is 249.
     */
    public static void reportNoteLeftMove(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteLeftMove error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 248, "");
    }

    /**
     * Event 179 for select all and 180 for deleting the selection.
     */
    public static void reportNoteSelectAll(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteSelectAll error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 179, "");
    }

    public static void reportNoteSelectDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteSelectDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 180, "");
    }

    /**
     * Share case events use 316 for the image case and 317 for text.
     */
    public static void reportNoteShareCaseImage(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareCaseImage error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 316, "");
    }

    public static void reportNoteShareCaseText(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareCaseText error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 317, "");
    }

    /**
     * Image-share targets use ids 286 to 293, and text-share targets use ids between 294 and 302.
     * In each range the more entry and the save or copy entry sit at the top.
     */
    public static void reportNoteShareImgEmail(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareImgEmail error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 287, "");
    }

    /**
     * This and three other image-share target methods, plus four text-share target methods, skip
     * the Context guard and pass the Context straight to reportHiEvent. This one is event 291.
     */
    public static void reportNoteShareImgFacebook(Context context) {
        NotePadUtils.reportHiEvent(context, 291, "");
    }

    /**
     * Unguarded, event 290.
     */
    public static void reportNoteShareImgInstagram(Context context) {
        NotePadUtils.reportHiEvent(context, 290, "");
    }

    /**
     * Unguarded, event 288.
     */
    public static void reportNoteShareImgMessenger(Context context) {
        NotePadUtils.reportHiEvent(context, 288, "");
    }

    /**
     * Event 292, the more entry of the image-share range.
     */
    public static void reportNoteShareImgMoreClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareImgMoreClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 292, "");
    }

    /**
     * Event 293, the top of the image-share range.
     */
    public static void reportNoteShareImgSaveClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareImgSaveClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 293, "");
    }

    /**
     * Event 286, the bottom of the image-share range.
     */
    public static void reportNoteShareImgWeibo(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareImgWeibo error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 286, "");
    }

    /**
     * Unguarded, event 289.
     */
    public static void reportNoteShareImgWhatsApp(Context context) {
        NotePadUtils.reportHiEvent(context, 289, "");
    }

    /**
     * Event 302, the top of the text-share ids.
     */
    public static void reportNoteShareTextCopyClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareTextCopyClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 302, "");
    }

    /**
     * Event 294, the lowest text-share id.
     */
    public static void reportNoteShareTextEmail(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareTextEmail error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 294, "");
    }

    /**
     * Unguarded text-share target, event 300.
     */
    public static void reportNoteShareTextFacebook(Context context) {
        NotePadUtils.reportHiEvent(context, 300, "");
    }

    /**
     * Unguarded, event 299.
     */
    public static void reportNoteShareTextInstagram(Context context) {
        NotePadUtils.reportHiEvent(context, 299, "");
    }

    /**
     * Unguarded, event 297.
     */
    public static void reportNoteShareTextMessenger(Context context) {
        NotePadUtils.reportHiEvent(context, 297, "");
    }

    /**
     * Event 296 for sharing text by message.
     */
    public static void reportNoteShareTextMms(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareTextMms error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 296, "");
    }

    /**
     * Event 301, the more entry for text.
     */
    public static void reportNoteShareTextMoreClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteShareTextMoreClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 301, "");
    }

    /**
     * Unguarded, event 298.
     */
    public static void reportNoteShareTextWhatsApp(Context context) {
        NotePadUtils.reportHiEvent(context, 298, "");
    }

    /**
     * Event 260 for entering the sketch.
     */
    public static void reportNoteSketchEnter(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteSketchEnter error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 260, "");
    }

    /**
     * Event 262, the sketch's own graffiti save, next to 255 and 261 from the note editor.
     */
    public static void reportNoteSktechSaveGraffiti(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteSktechSaveGraffiti error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 262, "");
    }

    /* 便签点击底部tab上的更多 */
    public static void reportNoteTabMore(Context context) {
        // Tab-bar more actions use 586 for notes, 588 for the note notice setting, 593 for to-dos
        // and 594 for hiding completed to-dos.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteTabMore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 586, "");
    }

    /**
     * Event 588.
     */
    public static void reportNoteTabMoreSettingNotice(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteTabMoreSettingNotice error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 588, "");
    }

    /**
     * Moving a note's tag is 257, and a successful move is 258.
     */
    public static void reportNoteTagMove(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteTagMove error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 257, "");
    }

    /**
     * Event 258, sent for the successful move as distinct from its start under 257.
     */
    public static void reportNoteTagMoveSuccess(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteTagMoveSuccess error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 258, "");
    }

    /**
     * Event 6095, the update-to-new-version entry of the 6088 range.
     */
    public static void reportNoteUpdateToNewVersion(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteUpdateToNewVersion error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 6095, "");
    }

    /* 便签详情界面的更多 */
    public static void reportNotesDetailMore(Context context) {
        // Event 521 for the more menu in note details.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNotesDetailMore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 521, "");
    }

    /**
     * Opening one to-do's details is 251. The reminder type inside it is 252 through
     * reportToDoOneDetailReminderType.
     */
    public static void reportOpenToDoOneDetail(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportOpenToDoOneDetail error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 251, "");
    }

    /**
     * Same event 186 as reportCloseWatermarkSwitch, with OPEN in place of CLOSE.
     */
    public static void reportOpenWatermarkSwitch(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportOpenWatermarkSwitch error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 186,
                "{SETTINGS_WATERMARK_SWITCH:"
                + NotePadUtils.wrapInQuotes("OPEN") + "}");
    }

    /**
     * Event 156 for opening the drawer menu.
     */
    public static void reportOperDrawerMenu(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportOperDrawerMenu error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 156, "");
    }

    /**
     * Event 135, in the save, cancel, print and delete block.
     */
    public static void reportPrint(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportPrint error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 135, "");
    }

    public static void reportQueryNoteFromHiVoice(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportQueryNoteFromHiVoice error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 310, "");
    }

    /**
     * Event 313, the to-do query beside note query 310.
     */
    public static void reportQueryTodoFromHiVoice(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportQueryTodoFromHiVoice error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 313, "");
    }

    /* 去除 */
    public static void reportReMoveBulletSubscription(Context context) {
        // Event 182, the removal counterpart of 7.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReMoveBulletSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 182, "");
    }

    /**
     * Maps the boolean to 1 for true and 0 for false, as reportMarkSubscription does, and sends it
     * under event 243.
     */
    public static void reportReadLaterState(Context context, boolean isReadLater) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteTagListItemSelect error");
            return;
        }
        CommonUtils.showMessageFromText("{IS_READ_LATER:", isReadLater ? 1 : 0,
                "}", context, 243);
    }

    /**
     * Event 311, note read; to-do read is 314.
     */
    public static void reportReadNoteFromHiVoice(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReadNoteFromHiVoice error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 311, "");
    }

    public static void reportReadTodoFromHiVoice(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReadTodoFromHiVoice error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 314, "");
    }

    /**
     * Recently deleted items use paired ids, even for notes and odd for to-dos: clear 268/269,
     * multi delete 270/271, multi restore 272/273, select all 274/275, single delete 276/277,
     * detail delete 278/279 and detail restore 280/281. Search has only the notes id 282. Cloud on
     * is 283 for notes and 284 for to-dos.
     */
    public static void reportRecentDeletedNotesClear(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesClear error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 268, "");
    }

    /**
     * Event 283; its to-do counterpart is 284.
     */
    public static void reportRecentDeletedNotesCloudOn(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesCloudOn error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 283, "");
    }

    /**
     * Event 278, detail delete for notes.
     */
    public static void reportRecentDeletedNotesDetailDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesDetailDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 278, "");
    }

    /**
     * Event 280, detail restore for notes.
     */
    public static void reportRecentDeletedNotesDetailRestore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesDetailRestore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 280, "");
    }

    /**
     * Event 270, multi delete for notes.
     */
    public static void reportRecentDeletedNotesMulDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesMulDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 270, "");
    }

    public static void reportRecentDeletedNotesMulRestore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesMulRestore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 272, "");
    }

    /**
     * Event 282; no to-do search id is sent anywhere in this class.
     */
    public static void reportRecentDeletedNotesSearch(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesSearch error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 282, "");
    }

    public static void reportRecentDeletedNotesSelectAll(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesSelectAll error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 274, "");
    }

    public static void reportRecentDeletedNotesSingleDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesSingleDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 276, "");
    }

    /**
     * Event 269, the odd to-do partner of 268; the to-do methods below follow the same odd-number
     * pattern.
     */
    public static void reportRecentDeletedTodosClear(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedTodosClear error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 269, "");
    }

    public static void reportRecentDeletedTodosCloudOn(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedNotesCloudOn error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 284, "");
    }

    public static void reportRecentDeletedTodosDetailDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedTodosDetailDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 279, "");
    }

    public static void reportRecentDeletedTodosDetailRestore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedTodosDetailRestore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 281, "");
    }

    public static void reportRecentDeletedTodosMulDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedTodosMulDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 271, "");
    }

    public static void reportRecentDeletedTodosMulRestore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedTodosMulRestore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 273, "");
    }

    public static void reportRecentDeletedTodosSelectAll(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedTodosSelectAll error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 275, "");
    }

    public static void reportRecentDeletedTodosSingleDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRecentDeletedTodosSingleDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 277, "");
    }

    /**
     * Event 336; undo is 335, and undo and redo inside selection use 196 and 197.
     */
    public static void reportRedo(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRedo error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 336, "");
    }

    /* 恢复 */
    public static void reportRedoSelectSubscription(Context context) {
        // Event 197, redo inside selection.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRedoSelectSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 197, "");
    }

    /**
     * The full-screen reminder uses 321 when shown, 322 for later, 323 for done and 324 for slide
     * close.
     */
    public static void reportReminderFullScreen(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReminderFullScreen error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 321, "");
    }

    public static void reportReminderFullScreenDoneClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReminderFullScreenDoneClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 323, "");
    }

    public static void reportReminderFullScreenLaterClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReminderFullScreenLaterClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 322, "");
    }

    public static void reportReminderFullScreenSlideClose(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReminderFullScreenSlideClose error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 324, "");
    }

    /**
     * Notification reminders use 325 when sent, 326 for done and 320 for later.
     */
    public static void reportReminderSendNotify(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReminderSendNotify error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 325, "");
    }

    public static void reportReminderSendNotifyDoneClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReminderSendNotifyDoneClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 326, "");
    }

    /**
     * Event 320, numbered below the full-screen block even though it is the notification's later
     * action.
     */
    public static void reportReminderSendNotifyLaterClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReminderSendNotifyLaterClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 320, "");
    }

    /**
     * Event 432, removal in the to-do widget ids.
     */
    public static void reportRemoveTodoWidget(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportRemoveTodoWidget error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 432, "");
    }

    /**
     * Event 104, the removal partner of 103.
     */
    public static void reportRemoveWidget(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportAddWidget error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 104, "");
    }

    /**
     * Event 133.
     */
    public static void reportSave(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSave error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 133, "");
    }

    /* 2 搜索结果的进入 */
    public static void reportSearchNotesSubscription(Context context) {
        // Event 2.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSearchNotesSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 2, "");
    }

    /* 分享 */
    public static void reportShareNoteSubscription(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportShareNoteSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 9, "");
    }

    /* 分享全部类型 */
    public static void reportShareTypeAll(Context context) {
        // Share type events all send 108 with EVENT_SHARE_TYPE: 1 text, 2 image and 3 all.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportShareTypeAll error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 108, "{EVENT_SHARE_TYPE:3}");
    }

    /* 分享图片类型 */
    public static void reportShareTypeImage(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportShareTypeImage error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 108, "{EVENT_SHARE_TYPE:2}");
    }

    /* 分享文字类型 */
    public static void reportShareTypeText(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportShareTypeText error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 108, "{EVENT_SHARE_TYPE:1}");
    }

    /**
     * Shortcut menu events use 176 for sliding it open, 177 for favourite with a type and 178 for
     * delete. To-dos use 225 for the delete.
     */
    public static void reportShortcutMenuDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportShortcutMenuDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 178, "");
    }

    /* 草图分享 */
    public static void reportSketchShareImage(Context context) {
        // Event 327 for sharing a sketch as an image.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSketchShareImage error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 327, "");
    }

    public static void reportSlideShortcutMenu(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSlideShortcutMenu error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 176, "");
    }

    /**
     * The Su-prefixed events use ids from 199 to 215: 199 take photo, 200 add image, 201 delete
     * media, 202 clear all, 203 create note, 204 add to waiting note, 205 open, 206 quick-note
     * switch, 210 float window left, 211 long press, 212 long start, 214 record stop and 215 media
     * play. The hide-entrance switch, whose key also starts with SU_, uses 217.
     */
    public static void reportSuAddImage(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuAddImage error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 200, "");
    }

    public static void reportSuAddToWaitNote(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuAddToWaitNote error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 204, "");
    }

    public static void reportSuClearAll(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuClearAll error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 202, "");
    }

    /**
     * Shares event 206 with reportSuOpenQuickNote. The CLOSE form carries no from field, so only
     * the open payload records where the switch came from.
     */
    public static void reportSuCloseQuickNote(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuCloseQuickNote error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 206,
                "{SU_QUICKNOTE_SELECT:"
                + NotePadUtils.wrapInQuotes("CLOSE") + "}");
    }

    public static void reportSuCreatNote(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuCreatNote error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 203, "");
    }

    public static void reportSuDeleteMediaFile(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuDeleteMediaFile error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 201, "");
    }

    public static void reportSuFloatWindowLeft(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuFloatWindowLeft error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 210, "");
    }

    public static void reportSuLongPressStart(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuLongPressStart error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 211, "");
    }

    public static void reportSuLongStart(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuLongStart error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 212, "");
    }

    public static void reportSuMediaPlay(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuMediaPlay error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 215, "");
    }

    public static void reportSuOpen(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuOpen error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 205, "");
    }

    public static void reportSuOpenQuickNote(Context context, int source) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuOpenQuickNote error");
            return;
        }
        // With source 1 the payload reads {SU_QUICKNOTE_SELECT:, then the quoted OPEN, then
        // ,from:1}. The source is an int appended as digits with no range check.
        NotePadUtils.reportHiEvent(context, 206,
                "{SU_QUICKNOTE_SELECT:"
                + NotePadUtils.wrapInQuotes("OPEN") + ",from:" + source + "}");
    }

    public static void reportSuRecordLongStop(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuRecordLongStop error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 214, "");
    }

    public static void reportSuTakePhoto(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportSuTakePhoto error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 199, "");
    }

    /**
     * Tag editing uses 163 for cancel and 165 for a colour change.
     */
    public static void reportTagEditCancel(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTagEditCancel error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 163, "");
    }

    public static void reportTagEditColorEdit(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTagEditColorEdit error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 165, "");
    }

    /**
     * No Context guard. The long parameter named eventId is appended as decimal digits under the
     * key time, so 1500 gives {time:1500} under event 218.
     */
    public static void reportTimeEvent(Context context, long eventId) {
        NotePadUtils.reportHiEvent(context, 218, "{time:" + eventId + "}");
    }

    /**
     * Event 231 when text changes while adding a to-do.
     */
    public static void reportToDoAddTextChanged(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoAddTextChanged error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 231, "");
    }

    /**
     * To-do tag events use 235 for a saved tag edit, 236 to create a new tag, 237 for a saved new
     * tag and 239 for a tag list item selected.
     */
    public static void reportToDoCreatNewTag(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoCreatNewTag error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 236, "");
    }

    /**
     * Code 1 of event 232; reportNeedToDo sends code 2.
     */
    public static void reportToDoDone(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoDone error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 232, "{EVENT_TODO_ICON_IMAGE:1}");
    }

    public static void reportToDoEditTagSave(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoEditTagSave error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 235, "");
    }

    /**
     * To-do image events use 227 for play, 228 for delete and 230 for reminder image delete.
     */
    public static void reportToDoImageDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoImageDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 228, "");
    }

    public static void reportToDoImagePlay(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoImagePlay error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 227, "");
    }

    /**
     * Importance shares event 226 across four codes: 0 unimportant, 1 important, 2 unimportant
     * close and 3 important open.
     */
    public static void reportToDoImportant(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoImportant error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 226, "{EVENT_TODO_IMPORTANT:1}");
    }

    public static void reportToDoImportantOpen(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoImportantOpen error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 226, "{EVENT_TODO_IMPORTANT:3}");
    }

    public static void reportToDoLeftMove(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoLeftMove error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 247, "");
    }

    public static void reportToDoLeftOnClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoLeftOnClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 249, "");
    }

    /**
     * Event 221 for removing a selection in the to-do list.
     */
    public static void reportToDoListSelectRemove(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoListSelectRemove error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 221, "");
    }

    /**
     * Menu delete of a to-do is 229; the shortcut-menu delete is 225.
     */
    public static void reportToDoMenuDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoMenuDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 229, "");
    }

    public static void reportToDoNewTagSave(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoNewTagSave error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 237, "");
    }

    public static void reportToDoRemdImageDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoRemdImageDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 230, "");
    }

    public static void reportToDoShortcutMenuDelete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoShortcutMenuDelete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 225, "");
    }

    /**
     * Event 224.
     */
    public static void reportToDoStartOpen(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoStartOpen error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 224, "");
    }

    public static void reportToDoTagListItemSelect(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoTagListItemSelect error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 239, "");
    }

    public static void reportToDoUnImportant(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoImportant error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 226, "{EVENT_TODO_IMPORTANT:0}");
    }

    public static void reportToDoUnImportantClose(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoUnImportantClose error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 226, "{EVENT_TODO_IMPORTANT:2}");
    }

    /**
     * Event 250 for a voice click on a to-do.
     */
    public static void reportToDoVoiceOnClick(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportToDoVoiceOnClick error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 250, "");
    }

    /**
     * The to-do area uses 591 for detail edit, 592 for opening folders, 593 for tab more and 594
     * for hiding completed items.
     */
    public static void reportTodoDetailEdit(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTodoDetailEdit error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 591, "");
    }

    /* 代办分享 */
    public static void reportTodoShareCount(Context context) {
        // Event 330 for sharing a to-do.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTodoShareCount error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 330, "");
    }

    /* 代办点击底部tab上的更多 */
    public static void reportTodoTabMore(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTodoTabMore error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 593, "");
    }

    public static void reportTodoTabMoreHideComplete(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTodoTabMoreHideComplete error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 594, "");
    }

    /* 打开文件夹的埋点 */
    public static void reportTodoTabOpenFolders(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTodoTabOpenFolders error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 592, "");
    }

    /**
     * Event 463, outside the 430 to 433 block of the other to-do widget events.
     */
    public static void reportTodoWidgetCompleted(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportViewTodoFromWidget error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 463, "");
    }

    /**
     * Event 335.
     */
    public static void reportUndo(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportUndo error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 335, "");
    }

    /* 撤销 */
    public static void reportUndoSelectSubscription(Context context) {
        // Event 196, between erase 195 and redo 197.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportEraseSelectSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 196, "");
    }

    /* 便签列表展开 */
    public static void reportViewNotesList(Context context) {
        // Event 185.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportViewNotesList error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 185, "");
    }

    /**
     * Event 11.
     */
    public static void reportViewOneNoteFromWidgetSubscription(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportViewOneNoteFromWidgetSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 11, "");
    }

    /**
     * Event 192.
     */
    public static void reportVoiceTextSubscription(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportVoiceTextSubscription error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 192, "");
    }

    /**
     * Event 433, viewing a to-do from its widget.
     */
    public static void reportViewTodoFromWidget(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportViewTodoFromWidget error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 433, "");
    }

    /**
     * The view type goes under event 137 as ENVENT_VIEW_TYPE, with 2 for grid and 1 for time line.
     * Both methods use that key spelling.
     */
    public static void reportViewTypeGrid(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportViewTypeGrid error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 137, "{ENVENT_VIEW_TYPE:2}");
    }

    public static void reportViewTypeTimeLine(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportViewTypeTimeLine error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 137, "{ENVENT_VIEW_TYPE:1}");
    }

    /**
     * Event 120, the plain keyword entry. Actions on a keyword go to 121 with a code.
     */
    public static void reportketwords(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportketwords error");
            return;
        }
        NotePadUtils.reportHiEvent(context, 120, "");
    }

    /**
     * Reports a drag of note content as event 604 with a three-key map built from the ClipData.
     */
    public static void reportNoteElementDrag(Context context, int action, ClipData clipData) {
        // ClipData is also required, because both the type and the item count are read from it;
        // either null gives the warning and no event.
        if (context == null || clipData == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNoteElementDrag error");
            return;
        }
        // The LinkedHashMap keeps the keys in the order type, number, action, which is the order
        // in which they are handed over.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The type comes from AttachmentUtils.getClipDataType, and number is
        // ClipData.getItemCount, so a clip with two items sends number 2.
        map.put("type", AttachmentUtils.getClipDataType(clipData));
        map.put("number", clipData.getItemCount());
        map.put("action", action);
        NotePadUtils.reportOnceEventWithMap(context, 604, map);
    }

    /**
     * The operate argument picks the path: only the value 2 is handled specially, and every other
     * value is left out of the payload.
     */
    public static void reportReminderAgreeType(Context context, int type, int operate) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportReminderAgreeType error");
            return;
        }
        // For operate 2 the payload is built by hand under event 19 with operate fixed at 0, so
        // type 3 gives {EVENT_REMINDER_AGREE_TYPE:3,operate:0}.
        if (operate == 2) {
            NotePadUtils.reportHiEvent(context, 19,
                    "{EVENT_REMINDER_AGREE_TYPE:" + type + ",operate:" + 0 + "}");
            // Returning here keeps the operate-2 case from also reaching event 20.
            return;
        }
        // Any other operate value sends just the type under event 20 through
        // CommonUtils.showMessageFromText.
        CommonUtils.showMessageFromText("{EVENT_REMINDER_AGREE_TYPE:", type,
                "}", context, 20);
    }

    /**
     * Sends the selected font size under event 162. Like reportClickFontStyle, the warning keeps
     * the type value.
     */
    public static void reportSelectFontSize(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", CommonUtils.concatStringInt("reportSelectFontSize error type = ", type));
            return;
        }
        CommonUtils.showMessageFromText("{EVENT_SELECT_FONTSIZE_TYPE:", type,
                "}", context, 162);
    }

    /**
     * Sends the favourite action's int under event 177, with the key written
     * SHOETCUT_MENU_FAVORITE and sent exactly as written.
     */
    public static void reportShortcutMenuFavorite(Context context, int type) {
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportShortcutMenuFavorite error");
            return;
        }
        CommonUtils.showMessageFromText("{SHOETCUT_MENU_FAVORITE:", type,
                "}", context, 177);
    }
}
