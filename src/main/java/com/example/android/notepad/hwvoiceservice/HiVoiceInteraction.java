package com.example.android.notepad.hwvoiceservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.CategorySpinnerUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.AlertColumns;
import com.huawei.android.notepad.alerts.AlertQueryHandler;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.notification.NotificationHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles notepad requests from the voice assistant.
 */
public class HiVoiceInteraction implements Constants {

    private static final String TAG = "HiVoiceInteraction";

    /**
     * Largest number of items put on a card. A result list longer than this also gets a look-more
     * button, so 20 matches give 15 items plus the button.
     */
    private static final int MAX_RETURN_SIZE = 15;

    /**
     * Link attached to each note item; %s takes the note id, formatted with Locale.ROOT so the
     * digits stay ASCII.
     */
    private static final String REMINDER_SHOW_TIME_FORMAT =
            "hwnotepad://notepad-app.com/notepad/search?NoteEditor=search&id=%s&dateType=Noteable";

    private static final String TODO_SEARCH_FINAL_LINK =
            "hwnotepad://notepad-app.com/notepad/search?NoteEditor=search&id=%s&dateType=TaskNoteData";

    private static final String TODO_SHOPPING_FINAL_LINK =
            "hwnotepad://notepad-app.com/notepad/jamp?HivoiceNotePad=shopping&id=%s&dateType=TaskNoteData";

    private static final String TODO_JAMP_FINAL_LINK =
            "hwnotepad://notepad-app.com/notepad/jamp?HivoiceNotePad=jamp&dateType=TaskNoteData";

    /**
     * General note page link, used for look-more and app links on every note result.
     */
    private static final String NOTE_JAMP_FINAL_LINK =
            "hwnotepad://notepad-app.com/notepad/jamp?HivoiceNotePad=jamp&dateType=Noteable";

    /**
     * Tag uuid tried first when the shopping category is resolved, before the lookup by localized
     * tag name.
     */
    private static final String SHOPPING_TYPE = "d6bb6e6b$a66f$446f$85a8$0e0d635d8052";

    /**
     * Character limit for the spoken text. Item texts stop being appended once the built text is
     * longer than this.
     */
    private static final int SHOW_MAX_SIZE = 500;

    /**
     * Longest note title head, in characters, that is shown for a note item.
     */
    private static final int HEAD_SIZE = 150;

    /**
     * Parameter key whose value, create or update, decides whether a note time range matches
     * creation or modification times.
     */
    private static final String TIME_WITH_ZONE = "timeType";

    /**
     * A start, end or event value that begins with this marker is treated as if it were absent.
     */
    private static final String TIME_WITH_ZONE_END = "$";

    private static final String TIME_WITH_ZONE_CREATE = "create";

    private static final String TIME_WITH_ZONE_UPDATE = "update";

    /**
     * In the plain card format, pairs are split on commas first, and each key is then split from
     * its value at the first colon.
     */
    private static final String SPLIT_COLON_IN_PARAM = ":";

    private static final String SPLIT_COMMA_IN_PARAM = ",";

    private static final String NULL_STRING = "";

    /**
     * Placeholder in a multi-item template, replaced with the number of results.
     */
    private static final String DIVIDE_NUMBER = "{number}";

    /**
     * Placeholder in a single-item template, replaced with the task body.
     */
    private static final String DIVIDE_ITEM_NAME = "{item name}";

    /**
     * callParamsType value that selects JSON parsing. Any other value selects the plain key:value
     * format, but only in the Chinese region.
     */
    private static final String CARD_PARAMS_TYPE = "json";

    /**
     * Used for strings, the content resolver and reporting. handleRequest and the reply fillers do
     * nothing when it is null.
     */
    Context context;

    /**
     * Target of every reply. While it is null, replies are built but not sent.
     */
    private Messenger replyMessenger;

    /**
     * Request parameters. handleRequest clears them before each parse; query and create paths read
     * them by key.
     */
    private Map<String,String> params = new HashMap<>();

    /**
     * Decides the dispatch in handleRequest. It is null when a plain request has no intent key,
     * and empty when a JSON request has no command.
     */
    private String intentName;

    /**
     * Echoed back in the reply together with cardUrl, so the caller can match the card.
     */
    private String cardId;

    private String cardUrl;

    /**
     * Set by the dispatch before any query. buildResultJson and fillTaskResponse read it to pick
     * links, categories and templates.
     */
    private boolean isNoteRequest;

    /**
     * Chosen per request in handleRequest. It switches parsing, the text filler, date display and
     * the completed-task filters.
     */
    private boolean isCardFormat;

    /**
     * what code copied onto every reply Message; it stays 0 until setReplyWhat is called.
     */
    private int replyWhat;

    /**
     * Refreshed on each request, so upper-casing and localized lookups follow the current
     * configuration.
     */
    private Locale locale;

    NotesDataHelper notesDataHelper = null;

    TaskDataHelper taskNoteManager = null;

    /**
     * Response templates from a JSON request, keyed by resultCode. handleRequest does not clear
     * it, so a later request only replaces entries that have the same code.
     */
    private Map<Integer,JSONObject> responseMap = new ArrayMap<>();

    private AlertQueryHandler alertQueryHandler;

    /**
     * Token counter shared by every instance. addAlertForReminder uses the current value and then
     * increments it for each insert.
     */
    static int alertQueryToken = 0;

    /**
     * Gets the shared notes and task helpers and an alert query handler on the context's content
     * resolver. The context must be non-null here.
     */
    public HiVoiceInteraction(Context context) {
        this.context = context;
        notesDataHelper = NotesDataHelper.getInstance(context);
        taskNoteManager = TaskDataHelper.getInstance(context);
        alertQueryHandler = new AlertQueryHandler(context.getContentResolver());
    }

    /**
     * Handle request from other process.
     *
     * @param data the data from other process
     */
    public void handleRequest(Bundle data) {
        // Returns without parsing or replying when there is no bundle or context.
        if (data == null || context == null) {
            HwNotePadLog.info(TAG, "parseBundle paramters invalid");
            return;
        }
        // Read per request, so a language change between calls takes effect.
        locale = context.getResources().getConfiguration().locale;
        params.clear();
        // The whole request arrives as one string under callParams. An empty or missing string
        // ends the request with no reply.
        String message = data.getString("callParams", NULL_STRING);
        if (TextUtils.isEmpty(message)) {
            HwNotePadLog.warn(TAG, "parseBundle callParams no message");
            return;
        }
        // Example: callParamsType "json" always parses JSON. A missing or different type parses
        // key:value pairs in the Chinese region and JSON elsewhere.
        isCardFormat = !CARD_PARAMS_TYPE.equals(data.getString("callParamsType", NULL_STRING))
                && DeviceUtils.isChineseRegion();
        try {
            if (isCardFormat) {
                parseParams(message);
            } else {
                parseJsonParams(message);
            }
        } catch (IndexOutOfBoundsException exception) {
            HwNotePadLog.error(TAG, "IndexOutOfBoundsException happen");
            params.clear();
            return;
        } catch (JSONException exception) {
            HwNotePadLog.error(TAG, "the input is error");
            return;
        }
        // A null intent ends silently. An unknown or empty intent only reaches the logging default
        // branch.
        if (intentName != null) {
            switch (intentName) {
                case "todo.create":
                    isNoteRequest = false;
                    // 2: no event, 1: reminder time already passed, 256: the todo can be created
                    int responseCode = 2;
                    if (params != null) {
                        String event = params.get("event");
                        String startTime = params.get("startTime");
                        // Example: event "call mom" with no start, or with a start one hour ahead,
                        // gives 256. The same event with a start in the past gives 1. An empty
                        // event keeps 2 whatever the start is.
                        if (!TextUtils.isEmpty(event)) {
                            if (TextUtils.isEmpty(startTime)
                                    || NoteCompatUtil.parseTimeWithZone(startTime, false)
                                    >= System.currentTimeMillis()) {
                                responseCode = 256;
                            } else {
                                responseCode = 1;
                            }
                        }
                        String todoType = null;
                        long todoTagId = 0L;
                        if (responseCode == 256) {
                            String type = params.get("type");
                            if (isShoppingType(type)) {
                                if (notesDataHelper != null) {
                                    TagData tagData = notesDataHelper.queryTagByUuid(SHOPPING_TYPE);
                                    if (tagData != null) {
                                        todoType = tagData.getUuid();
                                        todoTagId = tagData.getId();
                                    } else {
                                        tagData = notesDataHelper.queryTagByName(type);
                                        if (tagData != null) {
                                            todoType = tagData.getUuid();
                                            todoTagId = tagData.getId();
                                        } else {
                                            int colorIndex = CategorySpinnerUtils.DEFAULT_INDEX;
                                            List<String> colors =
                                                    new ArrayList<>(20);
                                            colors.add(NotesUtils.normalizeColor("#FA2A2D"));
                                            colors.add(NotesUtils.normalizeColor("#FF7500"));
                                            colors.add(NotesUtils.normalizeColor("#FFBF00"));
                                            colors.add(NotesUtils.normalizeColor("#47CC47"));
                                            colors.add(NotesUtils.normalizeColor("#00BFC9"));
                                            colors.add(NotesUtils.normalizeColor("#00AAEE"));
                                            colors.add(NotesUtils.normalizeColor("#8A2BE2"));
                                            colors.add(NotesUtils.normalizeColor("#3F56EA"));
                                            // The palette index is drawn with the palette size,
                                            // eight, as the bound, so the new notebook gets one of
                                            // the listed colors.
                                            int randomColor = NotesUtils.randomInt(colors.size());
                                            String randomColorString = colors.get(randomColor);
                                            FolderManager.getInstance(context)
                                                    .createNewNoteBook(false,
                                                            "5546611e$451b$4836$9100$171972052567",
                                                            type,randomColorString, NULL_STRING);
                                            tagData = notesDataHelper.queryTagByName(type);
                                            if (tagData != null) {
                                                todoType = tagData.getUuid();
                                                todoTagId = tagData.getId();
                                            }
                                        }
                                    }
                                }
                            }
                            InsertTaskNoteTask task = new InsertTaskNoteTask(this,
                                    event, todoType, todoTagId, startTime);
                            task.execute(new Runnable[0]);
                        } else {
                            // In card format, both refusals (no event and a past time) get the
                            // same reminder-setting text with errorCode 0.
                            if (isCardFormat) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("errorCode", 0);
                                    if (context != null) {
                                        jsonObject.put("responseText",
                                                context.getString
                                                        (R.string.notpad_time_setting_reminder));
                                        jsonObject.put("ttsText", context.getString
                                                (R.string.notpad_time_setting_reminder));
                                    }
                                    jsonObject.put("isFinish", true);
                                    Bundle replyBundle = new Bundle();
                                    replyBundle.putString("serviceReply", jsonObject.toString());
                                    Message reply = Message.obtain(null, replyWhat);
                                    reply.setData(replyBundle);
                                    if (replyMessenger != null) {
                                        replyMessenger.send(reply);
                                    }
                                } catch (JSONException jsonException) {
                                    HwNotePadLog.error(TAG, "JSONException");
                                } catch (RemoteException remoteException) {
                                    HwNotePadLog.error(TAG, "RemoteException");
                                }
                            } else {
                                // JSON format replies with the request's own template for code 1
                                // or 2 and reports that code as errorCode. Without a matching
                                // template, nothing is sent.
                                JSONObject jsonObject = getTodoResponse(responseCode, false);
                                if (jsonObject != null) {
                                    try {
                                        Message reply = Message.obtain(null, replyWhat);
                                        JSONObject replyObject = new JSONObject();
                                        replyObject.put("errorCode", responseCode);
                                        replyObject.put("responseText",
                                                jsonObject.optString("displayText"));
                                        replyObject.put("ttsText", jsonObject.optString("ttsText"));
                                        replyObject.put("isFinish", true);
                                        Bundle replyBundle = new Bundle();
                                        replyBundle.putString("serviceReply", replyObject.toString());
                                        reply.setData(replyBundle);
                                        if (replyMessenger != null) {
                                            replyMessenger.send(reply);
                                        }
                                    } catch (JSONException jsonException) {
                                        HwNotePadLog.error(TAG, "JSONException");
                                    } catch (RemoteException remoteException) {
                                        HwNotePadLog.error(TAG, "RemoteException");
                                    }
                                }
                            }
                        }
                    }
                    EventReporter.reportCreateTodoFromHiVoice(context);
                    break;
                case "todo.read":
                    isNoteRequest = false;
                    EventReporter.reportReadTodoFromHiVoice(context);
                    // read passes isShow true, so item texts are appended to the spoken text; view
                    // passes false and only gives the summary.
                    queryTodos(true);
                    break;
                case "todo.view":
                    isNoteRequest = false;
                    queryTodos(false);
                    EventReporter.reportQueryTodoFromHiVoice(context);
                    break;
                case "todo.update":
                    isNoteRequest = false;
                    if (params != null) {
                        String todoType = params.get("type");
                        // Only the shopping type can be updated. Other types return without a
                        // reply and without the event report.
                        if (!isShoppingType(todoType)) {
                            return;
                        } else {
                            String todoIndex = params.get("index");
                            String todoIcon = params.get("selected");
                            // The index and the selected flag are passed on as the raw strings
                            // from the request.
                            QueryTaskNoteTask task = new QueryTaskNoteTask(this,
                                    todoIndex, todoIcon);
                            task.execute(new Runnable[0]);
                        }
                    }
                    break;
                case "memo.create":
                    isNoteRequest = true;
                    InsertNoteTask task = new InsertNoteTask(this);
                    task.execute(new Runnable[0]);
                    EventReporter.reportCreateNoteFromHiVoice(context);
                    break;
                case "memo.read":
                    isNoteRequest = true;
                    queryNotes(true);
                    EventReporter.reportReadNoteFromHiVoice(context);
                    break;
                case "memo.view":
                    isNoteRequest = true;
                    queryNotes(false);
                    EventReporter.reportQueryNoteFromHiVoice(context);
                    break;
                default:
                    HwNotePadLog.error(TAG, "error intent from hivoice");
                    break;
            }
        }
    }

    private void parseParams(@NonNull String message) {
        String[] splitter = message.split(SPLIT_COMMA_IN_PARAM);
        for (String tmp : splitter) {
            int index = tmp.indexOf(SPLIT_COLON_IN_PARAM);
            if (index != -1) {
                String key = tmp.substring(0, index);
                String value = tmp.substring(index + 1, tmp.length());
                if (!TextUtils.isEmpty(key)) {
                    params.put(key, value);
                }
            }
        }
        // Read from params after the loop, so a missing intent key leaves intentName null.
        intentName = params.get("intent");
        cardId = params.get("cardId");
        cardUrl = params.get("cardURL");
    }

    /**
     * optString yields an empty string for a missing key, so every listed parameter exists in
     * params even when the request omits it.
     */
    private void parseJsonParams(String message) throws JSONException {
        JSONObject jsonObject =  new JSONObject(message);
        params.put("startTime", jsonObject.optString("startTime"));
        params.put("endTime", jsonObject.optString("endTime"));
        params.put("event", jsonObject.optString("event"));
        params.put("index", jsonObject.optString("index"));
        params.put("selected", jsonObject.optString("selected"));
        params.put("language", jsonObject.optString("language"));
        params.put("picUrl", jsonObject.optString("picUrl"));
        params.put("type", jsonObject.optString("type"));
        params.put(TIME_WITH_ZONE, jsonObject.optString(TIME_WITH_ZONE));
        // Without a "response" array no entries are stored. Entries are keyed by resultCode, so a
        // repeated code keeps the last entry and one without a code is stored under 0.
        JSONArray jsonArray = jsonObject.optJSONArray("response");
        int size = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject tmp = jsonArray.optJSONObject(i);
            responseMap.put(tmp.optInt("resultCode"), tmp);
        }
        // JSON requests name the intent under command rather than intent.
        intentName = jsonObject.optString("command");
        cardId = jsonObject.optString("cardId");
        cardUrl = jsonObject.optString("cardURL");
    }

    /**
     * Compares the type with the shopping tag label, localized into the request's language with
     * the current locale as context. The match is exact, and an empty type or empty label never
     * matches.
     */
    private boolean isShoppingType(String todoType) {
        String shoppingStr = NoteCompatUtil.getStringInLocale(context,
                R.string.list_tag_shopping, params.get("language"), locale);
        if (TextUtils.isEmpty(todoType) || TextUtils.isEmpty(shoppingStr)
                || !todoType.equals(shoppingStr)) {
            HwNotePadLog.warn(TAG, "if todoType is null ="
                    + TextUtils.isEmpty(todoType) + "if type is null ="
                    + TextUtils.isEmpty(shoppingStr));
            return false;
        }
        return true;
    }

    private JSONObject getTodoResponse(int responseCode, boolean isNoteRequest) {
        JSONObject jsonObject = new JSONObject();
        if (!isNoteRequest) {
            switch (responseCode) {
                case 0:
                    jsonObject = responseMap.get(0);
                    break;
                case 1:
                    jsonObject = responseMap.get(1);
                    break;
                case 2:
                    jsonObject = responseMap.get(2);
                    break;
                default:
                    HwNotePadLog.warn(TAG, "responseCode is error");
                    break;
            }
        } else {
            switch (responseCode) {
                case 0:
                    jsonObject = responseMap.get(0);
                    break;
                case 1:
                    jsonObject = responseMap.get(1);
                    break;
                default:
                    HwNotePadLog.warn(TAG, "notepad responseCode is error");
                    break;
            }
        }
        return jsonObject;
    }

    /**
     * Same lookup as getTodoResponse, but codes 0 to 3 are accepted for both request kinds. A
     * missing template for a listed code gives null.
     */
    private JSONObject getNoteResponse(int responseCode, boolean isNoteRequest) {
        JSONObject jsonObject = new JSONObject();
        if (!isNoteRequest) {
            switch (responseCode) {
                case 0:
                    jsonObject = responseMap.get(0);
                    break;
                case 1:
                    jsonObject = responseMap.get(1);
                    break;
                case 2:
                    jsonObject = responseMap.get(2);
                    break;
                case 3:
                    jsonObject = responseMap.get(3);
                    break;
                default:
                    HwNotePadLog.warn(TAG, "responseCode is error");
                    break;
            }
        } else {
            switch (responseCode) {
                case 0:
                    jsonObject = responseMap.get(0);
                    break;
                case 1:
                    jsonObject = responseMap.get(1);
                    break;
                case 2:
                    jsonObject = responseMap.get(2);
                    break;
                case 3:
                    jsonObject = responseMap.get(3);
                    break;
                default:
                    HwNotePadLog.warn(TAG, "note responseCode is error");
                    break;
            }
        }
        return jsonObject;
    }

    /**
     * Builds the card: one JSON entry per note or task, up to MAX_RETURN_SIZE, followed by an
     * optional look-more button and, in JSON format, branding and an app link. cardId and cardUrl
     * are added to the outer object.
     */
    private JSONObject buildResultJson(ArrayList<?> list) throws JSONException {
        JSONArray jsonItems = new JSONArray();
        // min(15, list size): 3 results give 3 items, and 40 give 15.
        int size = MAX_RETURN_SIZE;
        if (size > list.size()) {
            size = list.size();
        }
        for (int index = 0; index < size; index++) {
            Object object = list.get(index);
            if (object instanceof Noteable) {
                Noteable noteable = (Noteable) object;
                if (noteable == null) {
                    continue;
                }
                JSONObject noteJson = new JSONObject();
                long time = noteable.getCreatedTime();
                // A missing or zero creation time shows today's date instead.
                if (time <= 0) {
                    time = System.currentTimeMillis();
                }
                String date = DateUtils.formatDateTime(context, time,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
                // The title is trimmed and cut at its first newline, then capped at HEAD_SIZE.
                // Example: "  Groceries\nmilk " becomes "Groceries", and a 300-character single
                // line keeps its first 150 characters.
                String dateTitle = String.valueOf(noteable.getTitle());
                String title = "";
                if (!TextUtils.isEmpty(dateTitle)) {
                    dateTitle = dateTitle.trim();
                    int end = dateTitle.indexOf('\n');
                    if (end == -1) {
                        end = dateTitle.length();
                    }
                    if (end > HEAD_SIZE) {
                        end = HEAD_SIZE;
                    }
                    title = dateTitle.substring(0, end);
                }
                noteJson.put("content", title);
                noteJson.put("date", date);
                String format = String.format(Locale.ROOT,
                        REMINDER_SHOW_TIME_FORMAT, String.valueOf(noteable.getId()));
                noteJson.put("finalLink", format);
                jsonItems.put(noteJson);
            } else if (object instanceof TaskNoteData) {
                TaskNoteData taskNote = (TaskNoteData) object;
                if (taskNote == null) {
                    continue;
                }
                JSONObject jsonTasks = new JSONObject();
                jsonTasks.put("name", taskNote.getBody().toString());
                jsonTasks.put("index", taskNote.getId());
                String date;
                String time;
                // The date and time come from the reminder time if one is set, else the
                // modification time, else the current time.
                if (taskNote.getReminderTime() > 0) {
                    date = DateUtils.formatDateTime(context, taskNote.getReminderTime(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
                    time = DateUtils.formatDateTime(context, taskNote
                                    .getReminderTime(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
                } else if (taskNote.getModifiedTime() > 0) {
                    date = DateUtils.formatDateTime(context, taskNote.getModifiedTime(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
                    time = DateUtils.formatDateTime(context, taskNote
                                    .getModifiedTime(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
                } else {
                    date = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
                    time = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
                }
                if (!TextUtils.isEmpty(taskNote.getReminderId()) || isCardFormat) {
                    jsonTasks.put("date", date);
                    jsonTasks.put("time", time);
                } else {
                    jsonTasks.put("date", "");
                    jsonTasks.put("time", "");
                }
                jsonTasks.put("finalLink", String.format(Locale.ROOT, TODO_SEARCH_FINAL_LINK,
                        String.valueOf(taskNote.getId())));
                jsonItems.put(jsonTasks);
            } else {
                HwNotePadLog.error(TAG, "object is error type");
            }
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonParameter = new JSONObject();
        // Taken from the first task only. It stays 0 for notes and for an empty list, and it is
        // used only in the shopping link.
        int categoriesId = 0;
        if (list.size() > 0 && !isNoteRequest) {
            if (list.get(0) instanceof TaskNoteData) {
                TaskNoteData taskNote = (TaskNoteData) list.get(0);
                categoriesId = taskNote.getCategoriesId();
            }
        }
        jsonParameter.put("items", jsonItems);
        // The button appears only when results were cut off, so exactly 15 results get none.
        if (list.size() > MAX_RETURN_SIZE) {
            JSONArray linkArray = new JSONArray();
            JSONObject linkObject = new JSONObject();
            if (context != null) {
                // Card format uses the app's own string. JSON format localizes it into the
                // request's language and upper-cases it with the current locale.
                linkObject.put("buttonText", isCardFormat
                        ? context.getString(R.string.hivoice_look_more)
                        : NoteCompatUtil.getStringInLocale(context,
                        R.string.hivoice_look_more,
                        params.get("language"), locale).toUpperCase(locale));
                String todoType = params.get("type");
                if (isNoteRequest) {
                    linkObject.put("finalLink", NOTE_JAMP_FINAL_LINK);
                } else {
                    if (!isShoppingType(todoType)) {
                        linkObject.put("finalLink", TODO_JAMP_FINAL_LINK);
                    } else {
                        String fromWhere = String.format(Locale.ROOT,
                                TODO_SHOPPING_FINAL_LINK, String.valueOf(categoriesId));
                        linkObject.put("finalLink", fromWhere);
                    }
                }
                linkArray.put(linkObject);
            }
            jsonParameter.put("buttonLinkArray", linkArray);
        }
        if (!isCardFormat && context != null) {
            jsonParameter.put("logoText", context.getResources()
                    .getString(R.string.App_Name).toUpperCase(locale));
            jsonParameter.put("picUrl", params.get("picUrl"));
            jsonParameter.put("packageName", context.getPackageName());
            String todoType = params.get("type");
            if (isNoteRequest) {
                jsonParameter.put("appLink", NOTE_JAMP_FINAL_LINK);
            } else if (!isShoppingType(todoType)) {
                jsonParameter.put("appLink", TODO_JAMP_FINAL_LINK);
            } else {
                jsonParameter.put("appLink",
                        String.format(Locale.ROOT, TODO_SHOPPING_FINAL_LINK,
                                String.valueOf(categoriesId)));
            }
        }
        jsonObject.put("cardParams", jsonParameter);
        jsonObject.put("cardId", cardId);
        jsonObject.put("cardUrl", cardUrl);
        return jsonObject;
    }

    /**
     * Fills the card-format reply. For a non-empty list, the text is picked by the first item's
     * type and isCreate. The spoken text then gets the item texts appended, and the card is
     * embedded as a string. An empty list gets the no-results text.
     */
    private void fillSearchResponse(ArrayList<?> list, boolean isShow, boolean isCreate,
                                    JSONObject cardParams, JSONObject jsonObject)
            throws JSONException {
        if (context == null) {
            return;
        }
        if (list.size() > 0) {
            jsonObject.put("errorCode", 0);
            StringBuilder responseBuilder = new StringBuilder();
            String response = "";
            int size = list.size();
            if (size > 0) {
                Object object = list.get(0);
                if (object instanceof Noteable && isCreate && context != null) {
                    response = context.getString(R.string.hivoice_note_create_success_type3);
                }
                if (object instanceof Noteable && !isCreate && context != null) {
                    // The plural form uses the full list size, not the capped card size, so 20
                    // matches are announced as 20 even though 15 are shown.
                    response = context.getResources()
                            .getQuantityString(R.plurals.hivoice_note_search_result_view_type2,
                                    size, size);
                }
                if (object instanceof TaskNoteData && isCreate && context != null) {
                    response = context.getString(R.string.hivoice_todo_create_success_type3);
                }
                if (object instanceof TaskNoteData && !isCreate && context != null) {
                    response = context.getResources()
                            .getQuantityString(R.plurals.hivoice_todo_search_result_read_type2,
                                    size, size);
                }
            }
            jsonObject.put("responseText", response);
            responseBuilder.append(response);
            // The items written by buildResultJson are read back, so the spoken details match what
            // the card shows.
            JSONObject object = cardParams.getJSONObject("cardParams");
            JSONArray jsonArray = object.getJSONArray("items");
            appendItemTexts(list, isShow, jsonArray, responseBuilder);
            jsonObject.put("ttsText", responseBuilder.toString());
            jsonObject.put("isFinish", true);
            jsonObject.put("cardId", cardId);
            jsonObject.put("cardUrl", cardUrl);
            // cardParams is stored as a JSON string, not as a nested object.
            jsonObject.put("cardParams", cardParams.toString());
        } else {
            jsonObject.put("errorCode", 0);
            jsonObject.put("responseText", context.getString(R.string.Text_SearchList_NoResults));
            jsonObject.put("ttsText", context.getString(R.string.Text_SearchList_NoResults));
            jsonObject.put("isFinish", true);
        }
    }

    /**
     * Fills the JSON-format reply from the request's templates. Create uses code 0 when something
     * was returned and 2 otherwise. A query uses 1 for one result, 2 for several and 0 for none.
     * When a needed template is missing, it returns early and leaves jsonObject empty.
     */
    private void fillTaskResponse(ArrayList<?> list, boolean isShow, boolean isCreate,
                                  JSONObject cardParams, JSONObject jsonObject)
            throws JSONException {
        if (context == null) {
            return;
        }
        JSONObject object = cardParams.getJSONObject("cardParams");
        JSONArray jsonArray = object.getJSONArray("items");
        if (isCreate) {
            if (list.size() > 0) {
                JSONObject tmp = getTodoResponse(0,
                        isNoteRequest);
                if (tmp == null) {
                    HwNotePadLog.error(TAG,
                            "can not find the response jsonObject to"
                                    + " Hivoice in setCreateResponse");
                    // The empty jsonObject left here is still sent by sendResult as an empty
                    // reply.
                    return;
                }
                jsonObject.put("errorCode", 0);
                jsonObject.put("responseText", tmp.optString("displayText"));
                jsonObject.put("ttsText", tmp.optString("ttsText"));
                jsonObject.put("isFinish", true);
                jsonObject.put("cardId", cardId);
                jsonObject.put("cardUrl", cardUrl);
                jsonObject.put("cardParams", cardParams.toString());
            } else {
                JSONObject tmp = getTodoResponse(2,
                        isNoteRequest);
                if (tmp == null) {
                    HwNotePadLog.error(TAG,
                            "can not find the response jsonObject to"
                                    + " Hivoice in setCreateResponse");
                    return;
                }
                jsonObject.put("errorCode", 2);
                jsonObject.put("responseText", tmp.optString("displayText"));
                jsonObject.put("ttsText", tmp.optString("ttsText"));
                jsonObject.put("isFinish", true);
            }
        } else {
            StringBuilder responseBuilder = new StringBuilder();
            if (list.size() > 0) {
                if (list.size() == 1) {
                    JSONObject tmp = getNoteResponse(1,
                            isNoteRequest);
                    if (tmp == null) {
                        HwNotePadLog.warn(TAG, "jsonObject is null");
                        return;
                    }
                    if (isNoteRequest) {
                        jsonObject.put("errorCode", 1);
                        jsonObject.put("responseText", tmp.optString("displayText"));
                        responseBuilder.append(tmp.optString("ttsText"));
                    } else {
                        String strTmp = tmp.optString("ttsText");
                        Object item = list.get(0);
                        if (item instanceof TaskNoteData) {
                            TaskNoteData taskNote = (TaskNoteData) item;
                            String taskName = taskNote.getBody().toString();
                            if (!TextUtils.isEmpty(strTmp) && strTmp.indexOf(DIVIDE_ITEM_NAME) >= 0) {
                                strTmp = strTmp.replace(DIVIDE_ITEM_NAME, String.valueOf(taskName));
                            }
                            jsonObject.put("errorCode", 1);
                            jsonObject.put("responseText", strTmp);
                            responseBuilder.append(strTmp);
                        } else {
                            HwNotePadLog.warn(TAG, "object is not TaskNoteData type");
                        }
                    }
                } else {
                    // Example: the template "You have {number} items" with 7 results gives "You
                    // have 7 items". The count is the full list size, not the number of items on
                    // the card.
                    JSONObject tmp = getNoteResponse(2,
                            isNoteRequest);
                    if (tmp == null) {
                        HwNotePadLog.warn(TAG, "jsonObject is null");
                        return;
                    }
                    String strTmp = tmp.optString("ttsText");
                    int number = list.size();
                    if (!TextUtils.isEmpty(strTmp) && strTmp.indexOf(DIVIDE_NUMBER) >= 0) {
                        strTmp = strTmp.replace(DIVIDE_NUMBER, String.valueOf(number));
                    }
                    jsonObject.put("errorCode", 2);
                    jsonObject.put("responseText", strTmp);
                    responseBuilder.append(strTmp);
                }
                // Item texts are only appended for read requests (isShow), and after the summary
                // sentence.
                appendItemTexts(list, isShow, jsonArray, responseBuilder);
                jsonObject.put("ttsText", responseBuilder.toString());
                jsonObject.put("isFinish", true);
                jsonObject.put("cardId", cardId);
                jsonObject.put("cardUrl", cardUrl);
                jsonObject.put("cardParams", cardParams.toString());
            } else {
                // With no results and no code-0 template, only a warning is logged and the reply
                // stays empty.
                JSONObject tmp = getNoteResponse(0,
                        isNoteRequest);
                if (tmp == null) {
                    HwNotePadLog.warn(TAG, "jsonObject is null");
                } else {
                    jsonObject.put("errorCode", 0);
                    jsonObject.put("responseText", tmp.optString("displayText"));
                    jsonObject.put("ttsText", tmp.optString("ttsText"));
                    jsonObject.put("isFinish", true);
                }
            }
        }
    }

    /**
     * Appends "date time name " for each task item, or "date content " for each note item, pairing
     * card item j with list entry j. The limit is checked after each append, so the text can end
     * up one item longer than SHOW_MAX_SIZE: with 480 characters built, a 40-character item is
     * still added before the loop stops.
     */
    private void appendItemTexts(ArrayList<?> list, boolean isShow, JSONArray jsonArray,
                                 StringBuilder responseBuilder) throws JSONException {
        if (!isShow || jsonArray == null) {
            return;
        }
        int arraySize = jsonArray.length();
        for (int j = 0; j < arraySize; j++) {
            JSONObject object = jsonArray.getJSONObject(j);
            Object item = list.get(j);
            if (item instanceof TaskNoteData) {
                responseBuilder.append(object.get("date"));
                responseBuilder.append(" ");
                responseBuilder.append(object.get("time"));
                responseBuilder.append(" ");
                responseBuilder.append(object.get("name"));
                responseBuilder.append(" ");
            } else if (item instanceof Noteable) {
                responseBuilder.append(object.get("date"));
                responseBuilder.append(" ");
                responseBuilder.append(object.get("content"));
                responseBuilder.append(" ");
            } else {
                HwNotePadLog.error(TAG, "object is error type");
            }
            if (responseBuilder.toString().length() > SHOW_MAX_SIZE) {
                break;
            }
        }
    }

    /**
     * Builds the card from the list, fills the reply in the current format, wraps it under
     * serviceReply and sends it to the reply messenger when there is one. The bundle is returned
     * either way.
     */
    protected Bundle sendResult(ArrayList<?> list, boolean isShow,
                                boolean isCreate, boolean isUpdateTask) {
        try {
            JSONObject tmp = buildResultJson(list);
            Message reply = Message.obtain(null, replyWhat);
            JSONObject jsonObject = new JSONObject();
            if (isCardFormat) {
                fillSearchResponse(list, isShow, isCreate, tmp, jsonObject);
            } else {
                fillTaskResponse(list, isShow, isCreate, tmp, jsonObject);
            }
            Bundle replyBundle = new Bundle();
            replyBundle.putString("serviceReply", jsonObject.toString());
            // For task updates, a non-empty reply reports "0" and an empty one, from a missing
            // template, reports "1".
            if (isUpdateTask) {
                if (jsonObject.length() != 0) {
                    replyBundle.putString("updateTodoResult", "0");
                } else {
                    replyBundle.putString("updateTodoResult", "1");
                }
            }
            reply.setData(replyBundle);
            if (replyMessenger != null) {
                replyMessenger.send(reply);
            }
            return replyBundle;
        } catch (JSONException jsonException) {
            HwNotePadLog.error(TAG, "JSONException");
        } catch (RemoteException remoteException) {
            HwNotePadLog.error(TAG, "RemoteException");
        }
        // A JSON or send failure returns an empty bundle. If the failure happened during sending,
        // the built reply was already lost.
        return new Bundle();
    }

    /**
     * Answers note queries by text search when there is event text, otherwise by an optional
     * creation or modification time range. The matching notes are filtered and passed to
     * sendResult as a non-create query.
     */
    private void queryNotes(boolean isShow) {
        String searchText = params.get("event");
        String start = params.get("startTime");
        String end = params.get("endTime");
        String timeWithZone = params.get(TIME_WITH_ZONE);
        String select = null;
        String[] selectArgs = null;
        if (TextUtils.isEmpty(searchText)) {
            HwNotePadLog.warn(TAG, "queryNote searchText empty");
        }
        ArrayList<Noteable> simpleNote = new ArrayList<>();
        // A locked screen gets the same reply as an empty result, without touching the database.
        if (NotepadUtils.isScreenLocked(context)) {
            HwNotePadLog.info(TAG, "queryNote locked return");
            sendResult(simpleNote, isShow, false, false);
            return;
        }
        // An event starting with "$" counts as absent, so the query falls through to the
        // time-range branch.
        boolean needSearch = !TextUtils.isEmpty(searchText)
                && !searchText.startsWith(TIME_WITH_ZONE_END);
        if (needSearch) {
            if (notesDataHelper != null) {
                String[] arg = NotesDataHelper.getSearchTextAndFileNameSelectionArgs(searchText,
                        null);
                HwNotePadLog.debug(TAG, "query note search text: " + searchText);
                select = NotesDataHelper.getSearchTextAndFileNameSelection();
                // The search selection reads the contents table, which the inner-search uri joins.
                List<Noteable> result = notesDataHelper.queryNotes(NotePadContract.INNER_SEARCH_URI,
                        null, select, arg, null);
                result = result.stream()
                        .filter(NoUuidNoteCheck.INSTANCE)
                        .collect(Collectors.toList());
                sendResult(new ArrayList<Noteable>(result), isShow, false, false);
            }
        } else {
            if (notesDataHelper != null) {
                HwNotePadLog.debug(TAG, "queryNote startTime: " + start + ", entTime: "
                        + end + " timeType:" + timeWithZone);
                // The end falls back to the start. Example: start only, with timeType create,
                // gives args {parsed start, parsed start, parsed start, parsed start} apart from
                // the different parsers used for the start and the end.
                if (!TextUtils.isEmpty(start) && !start.startsWith(TIME_WITH_ZONE_END)) {
                    long endTime;
                    if (!TextUtils.isEmpty(end) && !end.startsWith(TIME_WITH_ZONE_END)) {
                        endTime = NoteCompatUtil.parseTimeToMillis(end);
                    } else {
                        endTime = NoteCompatUtil.parseTimeToMillis(start);
                    }
                    String match = null;
                    if (!TextUtils.isEmpty(timeWithZone)
                            && timeWithZone.equals(TIME_WITH_ZONE_CREATE)) {
                        match = "( created >= ? AND created <= ? or prefix_uuid in "
                                + "(select note_uuid from attachment_table where create_time"
                                + " >= ? AND create_time <= ?) )";
                    }
                    if (!TextUtils.isEmpty(timeWithZone)
                            && timeWithZone.equals(TIME_WITH_ZONE_UPDATE)) {
                        match = "( modified >= ? AND modified <= ? or prefix_uuid in"
                                + " (select note_uuid from attachment_table where "
                                + "modified_time >= ? AND modified_time <= ?) )";
                    }
                    select = match;
                    // The match clauses hold four placeholders, bound to the start and end twice;
                    // without a timeType the selection and arguments stay null and all notes are
                    // returned.
                    selectArgs = new String[4];
                    // The start is parsed with the zone-aware parser and flag true, while the end
                    // uses parseTimeToMillis.
                    long startTime = NoteCompatUtil.parseTimeWithZone(start, true);
                    HwNotePadLog.info(TAG, "queryNote startTime: " + startTime
                            + ", entTime: " + endTime);
                    selectArgs[0] = String.valueOf(startTime);
                    selectArgs[1] = String.valueOf(endTime);
                    selectArgs[2] = selectArgs[0];
                    selectArgs[3] = selectArgs[1];
                    if (select == null) {
                        selectArgs = null;
                    }
                } else {
                    HwNotePadLog.info(TAG, "the query start time is null");
                }
                // With a null selection, every note goes through the filter, so a request without
                // a start or without a timeType lists all notes.
                List<Noteable> result = notesDataHelper.queryNotes(select,
                        selectArgs, null);
                result = result.stream()
                        .filter(NoUuidNoteFilter.INSTANCE)
                        .collect(Collectors.toList());
                sendResult(new ArrayList<Noteable>(result), isShow, false, false);
            }
        }
    }

    private void queryTodos(boolean isShow) {
        String start = params.get("startTime");
        String end = params.get("endTime");
        String todoType = params.get("type");
        String searchText = params.get("event");
        String select = null;
        String[] selectArgs = null;
        ArrayList<TaskNoteData> taskNoteDatas = new ArrayList<>();
        if (NotepadUtils.isScreenLocked(context)) {
            HwNotePadLog.info(TAG, "queryTodo locked return");
            sendResult(taskNoteDatas, isShow, false, false);
            return;
        }
        // The shopping branch applies only to JSON-format requests. In card format, a shopping
        // type falls through to the time and text branches.
        if (isShoppingType(todoType) && !isCardFormat) {
            taskNoteDatas = new ArrayList<>();
            if (notesDataHelper == null) {
                sendResult(taskNoteDatas, isShow, false, false);
                return;
            }
            TagData tagData = notesDataHelper.queryTagByUuid(SHOPPING_TYPE);
            String todoTagId = null;
            if (tagData != null) {
                todoTagId = tagData.getUuid();
            } else {
                tagData = notesDataHelper.queryTagByName(todoType);
                if (tagData != null) {
                    todoTagId = tagData.getUuid();
                } else {
                    sendResult(taskNoteDatas, isShow, false, false);
                    return;
                }
            }
            // A tag with an empty uuid skips the query and replies with an empty list.
            if (NULL_STRING.equals(todoTagId)) {
                HwNotePadLog.warn(TAG, "todoTagId is null");
            } else {
                // Only incomplete tasks carrying the shopping tag are returned.
                select = "tag_uuid = ? AND complete = ? ";
                selectArgs = new String[] {todoTagId, String.valueOf(0)};
                taskNoteDatas = taskNoteManager.queryNotes(TaskProviderContract.tasksTableUri,
                        null, select, selectArgs, null);
            }
            sendResult(taskNoteDatas, isShow, false, false);
        } else {
            // Tasks match on reminder time, so tasks without a reminder never match a range. Card
            // format also includes completed tasks.
            if (!TextUtils.isEmpty(start) && !start.startsWith(TIME_WITH_ZONE_END)) {
                long startTime = NoteCompatUtil.parseTimeWithZone(start, true);
                long endTime;
                if (!TextUtils.isEmpty(end) && !end.startsWith(TIME_WITH_ZONE_END)) {
                    endTime = NoteCompatUtil.parseTimeToMillis(end);
                } else {
                    endTime = NoteCompatUtil.parseTimeToMillis(start);
                }
                HwNotePadLog.debug(TAG, "queryTodo startTime: " + startTime
                        + ", entTime: " + endTime);
                selectArgs = new String[] {String.valueOf(startTime), String.valueOf(endTime)};
                if (isCardFormat) {
                    select = "reminder_time >= ? AND reminder_time <= ? ";
                } else {
                    select = "reminder_time >= ? AND reminder_time <= ? " + " AND complete = 0";
                }
                taskNoteDatas = taskNoteManager.queryNotes(TaskProviderContract.tasksTableUri,
                        null, select, selectArgs, null);
                sendResult(taskNoteDatas, isShow, false, false);
            } else {
                // The first two search arguments are bound to the like pattern and the escape
                // character.
                boolean needSearch = !TextUtils.isEmpty(searchText)
                        && !searchText.startsWith(TIME_WITH_ZONE_END);
                if (TextUtils.isEmpty(searchText)) {
                    HwNotePadLog.info(TAG, "queryTodo searchText empty");
                }
                if (needSearch) {
                    selectArgs = new String[] {
                            NotesDataHelper.getSearchSelectionArgs(searchText, null)[0],
                            NotesDataHelper.getSearchSelectionArgs(searchText, null)[1]
                    };
                    HwNotePadLog.debug(TAG, "query todo search text: " + searchText);
                    if (isCardFormat) {
                        select = "body like ? escape ?";
                    } else {
                        select = "body like ? escape ?" + " AND complete = 0";
                    }
                    taskNoteDatas = taskNoteManager.queryNotes(TaskProviderContract.tasksTableUri,
                            null, select, selectArgs, null);
                    sendResult(taskNoteDatas, isShow, false, false);
                } else {
                    // With neither a time nor a search text, every task is returned, completed
                    // ones included.
                    taskNoteDatas = taskNoteManager.queryNotes(TaskProviderContract.tasksTableUri,
                            null, null, null, null);
                    sendResult(taskNoteDatas, isShow, false, false);
                }
                HwNotePadLog.info(TAG, "the query start time is null");
            }
        }
    }

    /**
     * Set reply what.
     *
     * @param msg handle msg
     */
    public void setReplyWhat(Message msg) {
        // Must run before handleRequest, or replies use what 0.
        replyWhat = msg.what;
    }

    /**
     * Set reply messenger.
     *
     * @param msg handle msg
     */
    public void setReplyMessenger(Message msg) {
        // Replies go to the sender's replyTo. A message without one leaves replies unsent.
        replyMessenger = msg.replyTo;
    }


    // Builds a note from the event text of the request.
    static NoteData buildNoteData(HiVoiceInteraction hivocieInteraction) {
        // Example: event "buy milk" gives title and content text "buy milk\n", and content made of
        // the text element type's string, "|", and "buy milk". An empty event gives null.
        String content = hivocieInteraction.params.get("event");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(content).append("\n");
        NoteData noteData = new NoteData();
        noteData.setTitle(sb.toString());
        noteData.setContent(NoteElement.Type.Text.toString() + "|" + content);
        noteData.setContentText(sb.toString());
        return noteData;
    }

    /**
     * Add alert for reminder.
     *
     * @param mDataToReminder the interaction whose alert handler inserts the alert
     * @param reminder the reminder the alert data is read from
     * @param alert the alert to fill and insert
     * @return true if the reminder is of type 1 and the alert was inserted
     */
    static boolean addAlertForReminder(HiVoiceInteraction mDataToReminder,Reminder reminder, NotePadAlert alert) {
        // Only reminders of type 1 get an alert. Any other type leaves the alert untouched and
        // returns false.
        int reminderType = reminder.getType();
        if (reminderType == 1) {
            alert.setType(reminder.getType());
            alert.setAlarmTime(reminder.getStartTime());
            alert.setCreationTime(System.currentTimeMillis());
            alert.setUuid(reminder.getUuid());
            ContentValues values = NotePadAlert.toContentValues(alert);
            // The insert runs asynchronously through the query handler. Each insert takes a new
            // token by incrementing the shared counter.
            mDataToReminder.alertQueryHandler.startInsert(alertQueryToken++,
                    null, AlertColumns.CONTENT_URI, values);
            return true;
        }
        return false;
    }

    /**
     * Bind alert to task.
     *
     * @param insertTaskNoteData the task to insert
     * @param alert the alert whose uuid is looked up
     * @param isUpdateAlert whether the stored alert is bound to the inserted task
     * @return the inserted task, or null without a task helper
     */
    static TaskNoteData bindAlertToTask(HiVoiceInteraction hiVoiceInteraction,TaskNoteData insertTaskNoteData, NotePadAlert alert,
                                        boolean isUpdateAlert) {
        // Inserts the task through insertTaskNoteForSync. When isUpdateAlert is set, the stored
        // alert with the given alert's uuid is then pointed at the new task id, updated and
        // scheduled. Without a task helper, nothing is inserted and null is returned.
        if (hiVoiceInteraction.taskNoteManager != null) {
            TaskNoteData taskNoteDataResult = hiVoiceInteraction.taskNoteManager.insertTaskNoteForSync(
                    insertTaskNoteData,
                    0);
            if (isUpdateAlert) {
                String uuid = alert.getUuid();
                Cursor cursor = null;
                NotePadAlert tmpAlert = null;
                try {
                    // Only the first row with a matching uuid is used. A query failure leaves
                    // tmpAlert null, so the alert is not rebound.
                    cursor = hiVoiceInteraction.context.getContentResolver().query(
                            AlertColumns.CONTENT_URI, AlertColumns.getProjection(),
                            "uuid = ? ",
                            new String[] {
                                    uuid
                            }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        tmpAlert = NotePadAlert.fromCursor(cursor, true);
                    }
                } catch (SQLiteException exception) {
                    HwNotePadLog.error("HiVoiceInteraction", "query alert uri exception");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (tmpAlert != null) {
                    // The event id must be set before the values are built, so that the
                    // asynchronous update and the alarm both carry the new task id.
                    tmpAlert.setEventId(taskNoteDataResult.getId());
                    hiVoiceInteraction.alertQueryHandler.startUpdate(alertQueryToken, null,
                            AlertColumns.getUriWithId(tmpAlert.getId()),
                            NotePadAlert.toContentValues(tmpAlert), null, null);
                    AlertAlarmManager.addAlertToAlarm(hiVoiceInteraction.context, tmpAlert);
                }
            }
            return taskNoteDataResult;
        }
        return null;
    }

    /**
     * SetTask Complete.
     *
     * @param index the index of task
     * @param icon true stand for is todo icon is click
     * @return return task note data
     */
    static Optional<TaskNoteData> setTaskComplete(
            HiVoiceInteraction hiVoiceInteraction, int index, String icon) {
        TaskNoteData taskNoteData;
        if (hiVoiceInteraction.taskNoteManager == null) {
            return Optional.empty();
        }
        // Looks up the task by its id, and only among rows whose delete_flag is 0.
        String[] selectionArgs = {
                String.valueOf(index), String.valueOf(0)
        };
        ArrayList<TaskNoteData> taskNoteDatas = hiVoiceInteraction.taskNoteManager
                .queryNotes(TaskProviderContract.tasksTableUri,
                        null, "_id = ? AND delete_flag = ?",
                        selectionArgs, null);
        // Zero matches or several matches both return empty, so only one undeleted task can be
        // toggled.
        if (taskNoteDatas.size() != 1) {
            HwNotePadLog.warn(TAG, "if taskNoteDatas is null = false, index = "
                    + index);
            return Optional.empty();
        }
        taskNoteData = taskNoteDatas.get(0);
        if (taskNoteData != null) {
            // "true" completes the task and removes its alerts and notification. "false" reopens
            // it and refreshes its alerts from the task. Any other value returns empty without
            // writing.
            if ("true".equals(icon)) {
                taskNoteData.setComplete(1);
                AlertAlarmManager
                        .deleteAlertsByEventId(hiVoiceInteraction.context, taskNoteData.getId());
                NotificationHelper.cancelNotification(
                        hiVoiceInteraction.context, taskNoteData.getId());
            } else if ("false".equals(icon)) {
                taskNoteData.setComplete(0);
                AlertAlarmManager.updateAlertFromTask(
                        hiVoiceInteraction.context, taskNoteData);
            } else {
                HwNotePadLog.warn(TAG, "input state is error type");
                return Optional.empty();
            }
            // The new completion state is written back in a batch after the alerts have been
            // adjusted.
            hiVoiceInteraction.taskNoteManager.insertOrUpdateTaskWithBatch(taskNoteData);
        } else {
            HwNotePadLog.warn(TAG, "taskNoteData is null, so todoIcon cannot click");
        }
        return Optional.ofNullable(taskNoteData);
    }
}
