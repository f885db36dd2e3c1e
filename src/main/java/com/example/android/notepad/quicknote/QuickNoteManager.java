/*
 * Holds one shared quick-note draft (text, voice recording path, picture attachments, picture
 * placeholder flags and a note uuid) and turns it into either a note or a to-do. Callers fill the
 * draft through the setters and add methods, then call saveData or saveToDo. Each copies what it
 * needs, starts an AsyncTask that builds and inserts the record in the background, and clears the
 * draft at once. A static list of activities, kept apart from the draft, lets the quick settings
 * tile close an open quick-note screen instead of opening another.
 */
package com.example.android.notepad.quicknote;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.android.notepad.QuickNoteFragment;
import com.example.android.notepad.data.AttachmentRecord;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.recorder.WavFileHelper;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import app.config.NotePadUtils;

import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.CalendarIntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;
/** 速记数据管理类 */
public class QuickNoteManager implements QuickNoteFragment.QuickNoteCallback {
    private static final String lineSeparator = System.lineSeparator();

    private String voicePath;

    private String content = "";

    /**
     * Picture attachments in screen order; addElement stops accepting at 50 entries, and the
     * getter hands out this same list.
     */
    private List<AttachmentRecord> elements = new ArrayList<>(20);

    /**
     * Placeholder flags; setFlags swaps in the caller's list itself, so later addFlag and
     * clearFlags calls change that list.
     */
    private ArrayList<Short> flags = new ArrayList<>(20);

    private String uuid;

    private static QuickNoteManager instance;

    /**
     * Both helpers stay null when the first getInstance call passes a null context; saves then
     * still build their records but skip the insert.
     */
    private NotesDataHelper dataHelper;

    private TaskDataHelper taskStore;

    /**
     * Activities registered by addActivity, oldest first; entries leave only when
     * clearActivityStack empties the whole list.
     */
    private static ArrayList<Activity> activities = new ArrayList<>(20);

    private QuickNoteManager(Context context) {
        if (context != null) {
            dataHelper = NotesDataHelper.getInstance(context);
            taskStore = TaskDataHelper.getInstance(context);
        }
    }

    /**
     * Empties the list only when the given activity is registered; none of the activities is
     * finished.
     */
    public static void clearActivityStack(Activity activity) {
        if (activities.contains(activity)) {
            activities.clear();
        }
    }

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Finishes the oldest registered activity and reports true. The list keeps the entry, so until
     * it is cleared each later call finishes that same activity again.
     */
    protected static boolean finishFirstActivity() {
        if (activities.size() > 0) {
            Activity activity = activities.get(0);
            if (activity != null) {
                activity.finish();
                return true;
            }
        }
        return false;
    }

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * they pass.
     */
    public static synchronized QuickNoteManager getInstance(Context context) {
        if (instance == null) {
            instance = new QuickNoteManager(context);
        }
        return instance;
    }

    public void setVoicePath(String path) {
        this.voicePath = path;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setContent(String content) {
        this.content = (content == null ? "" : content);
    }

    public void setFlags(ArrayList<Short> flags) {
        this.flags = flags;
    }

    /**
     * 添加图片
     */
    public void addElement(AttachmentRecord e) {
        // A 51st picture is dropped without notice.
        if (elements.size() < 50) {
            elements.add(e);
        }
    }

    /**
     * 添加图片占位符
     */
    public void addFlag(short flag) {
        flags.add(flag);
    }

    public void reset() {
        content = "";
        // The voice path becomes an empty string, not null, and the uuid is left as it is.
        voicePath = "";
        elements.clear();
        flags.clear();
    }

    /**
     * 删除image
     */
    public void deleteElement(int index) {
        // An index outside 0..size-1 does nothing.
        if ((elements.size() <= index) || (index < 0)) {
            return;
        }
        String path = elements.get(index).getDescription();

        // 若为普通的图片则删除普通图片
        delPicture(path);
        // The entry is removed even when a file delete fails, since delPicture only logs its
        // results.
        elements.remove(index);
    }

    private void delPicture(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            boolean result = new File(path).delete();
            HwNotePadLog.info("QuickNoteManager", "delPicture result = " + result);
        }
        // The original copy is looked up from the same path even when that path was empty, and its
        // absence is logged as an error.
        String originalPath = FileUtils.getOriginalPath(path);
        if (!TextUtils.isEmpty(originalPath) && new File(originalPath).exists()) {
            boolean result = new File(originalPath).delete();
            HwNotePadLog.info("QuickNoteManager", "del original Picture result = " + result);
        } else {
            HwNotePadLog.error("QuickNoteManager", "delPicture: original Picture file not exist!");
        }
    }

    public String getVoicePath() {
        return voicePath;
    }

    /**
     * 保存速记
     */
    public void saveData(Context context) {
        // The text and the pictures are taken now, as they are on screen at the tap: a thumbnail
        // that comes back later may clear the element list, and the text is cleared so a draft
        // written before the save ends holds none of it. The voice path and the uuid are taken
        // now as well, and the uuid is cleared so the next note does not reuse it.
        final String textContent = content;
        new SaveNoteTask(context, textContent, new ArrayList<>(elements)).execute();
        // This must stay after the task is built: the SaveNoteTask constructor reads uuid and
        // voicePath from these fields, and clearing them first would save the note without its
        // uuid or recording.
        uuid = null;
        reset();
    }

    /**
     * Builds one NoteData from the snapshot in the background and inserts or updates it through
     * dataHelper; onPostExecute does nothing beyond the base call.
     */
    class SaveNoteTask extends AsyncTask<Runnable, Integer, Object> {
        private Context context;

        private String text;

        private List<AttachmentRecord> pictures;

        private String noteUuid;

        private String notePath;

        SaveNoteTask(Context context, String text, List<AttachmentRecord> pictures) {
            this.context = context;
            this.text = text;
            this.pictures = pictures;
            this.noteUuid = uuid;
            this.notePath = voicePath;
        }

        @Override
        protected Object doInBackground(Runnable... params) {
            NoteData data = new NoteData();
            StringBuilder preview = new StringBuilder(50);
            StringBuilder content = new StringBuilder(50);
            // 文本预处理
            if (!TextUtils.isEmpty(text)) {
                // When the preprocessed, trimmed text is not empty, it is stored as JSON in data5
                // with the marker auto and also starts the preview, ahead of the raw text added
                // next.
                String processText = CalendarIntentHelper.preprocessText(text).trim();
                if (processText.length() > 0) {
                    Data5Entrty entrty = new Data5Entrty();
                    entrty.setData1(processText);
                    entrty.setData2("auto");
                    data.setData5(GsonUtil.toJson(entrty));
                    preview.append(processText).append(lineSeparator);
                }
            }
            // The raw text is always appended, so with no text the preview starts with a bare line
            // separator.
            preview.append(text).append(lineSeparator);

            if (!TextUtils.isEmpty(text)) {
                // Every element is written as its type marker, a bar and its value, closed by the
                // separator <>><><<<, so typed text comes first, before any attachments.
                content.append(NoteElement.Type.Text.toString()).append("|").append(text).append(
                        "<>><><<<");
            }

            String fileName = appendAttachments(context, text, pictures, content, preview,
                    data.getTagList());
            data.setFirstAttachName(fileName);
            if (TextUtils.isEmpty(content.toString())) {
                HwNotePadLog.info("QuickNoteManager",
                        "only voice no text, add space to content, otherwise not create note");
                content.append(" ");
            }

            data.setHtmlContent(RemoteDataConvertUtils.convertToHtml(content.toString()));

            if (content.toString().contains(NoteElement.Type.Attachment.toString())) {
                data.setHasAttachment(true);
            }

            // This has to run before the title and prefix uuid are set, because it may fill
            // noteUuid from the recording's file name and may put a default voice title at the
            // front of the preview.
            finalizeVoiceNote(context, data, preview, this);

            data.setTitle(RemoteDataConvertUtils.truncateTitle(preview.toString()));
            data.setContentText(preview.toString());
            data.setContent(content.toString());
            data.setPrefixUuid(noteUuid);
            NoteCompatUtil.upgradeDataVersion(data);
            if (dataHelper != null) {
                LogCollectHelper.getInstance(context).logInsertOrUpdate(
                        LogCollectHelper.InsertOrUpdateNoteType.FROM_QUICK_NOTE,
                        "isHasAttachment:" + data.isHasAttachment());
                dataHelper.insertOrUpdateNote(data);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(null);
        }
    }

    /**
     * Appends each picture with a non-null description as an attachment element, adds its path to
     * the tag list and returns the file name of the first one, or an empty string. With pictures A
     * and B the content gains <attachment>|A<sep><sep><attachment>|B<sep><text>|, each <sep> being
     * <>><><<<: an extra separator between pictures and an empty trailing text element after the
     * last. If the last picture has a null description, that trailing text element is not written.
     */
    private static String appendAttachments(Context context, String text, List<AttachmentRecord> elements,
            StringBuilder content, StringBuilder preview, List<String> attachmentTagList) {
        int size = elements.size();
        String fileName = "";
        // With pictures but no text, the preview gets the default image title line.
        if (size > 0 && TextUtils.isEmpty(text)) {
            String string = context.getResources().getString(R.string.text_title_default_img);
            preview.append(string).append(lineSeparator);
        }

        for (int i = 0; i < size; i++) {
            AttachmentRecord records = elements.get(i);
            if (records.getDescription() != null) {
                if (attachmentTagList != null) {
                    attachmentTagList.add(records.getDescription());
                }
                content.append(NoteElement.Type.Attachment.toString())
                        .append("|")
                        .append(records.getDescription())
                        .append("<>><><<<");

                if (i == size - 1) {
                    content.append(NoteElement.Type.Text.toString())
                            .append("|");
                } else {
                    content.append("<>><><<<");
                }

                if (TextUtils.isEmpty(fileName)) {
                    fileName = new File(records.getDescription()).getName();
                }
            }
        }
        return fileName;
    }

    /**
     * Does nothing when fileExists reports no recording at notePath. Without a note uuid, the uuid
     * is read from the recording's file name and the file keeps its name; otherwise the file is
     * moved into the record directory under a name made from the uuid.
     */
    private static void finalizeVoiceNote(Context context, NoteData data, StringBuilder preview, SaveNoteTask task) {
        if (!QuickNoteRecorderController.fileExists(task.notePath)) {
            return;
        }
        if (TextUtils.isEmpty(task.noteUuid)) {
            HwNotePadLog.info("QuickNoteManager", "save data ,uuid is empty, do not need rename file");
            task.noteUuid = WavFileHelper.getUuidFromFileName(task.notePath);
        } else {
            // rename the recorded file after the note uuid
            String uuid = task.noteUuid;
            String path = NotePadUtils.getRecordDirectory(context) + WavFileHelper.createFileName(uuid);
            File file = new File(path);
            // Any file already at the target is deleted first; notePath changes only when both
            // that delete and the rename succeed, so on failure the note keeps the old path.
            if ((!file.exists() || file.delete()) && new File(task.notePath).renameTo(file)) {
                task.notePath = path;
            }
        }
        data.setData2(task.notePath);

        // A preview that is empty or only whitespace gets the default voice title at its front.
        if (TextUtils.isEmpty(preview.toString().replaceAll("\\s*", "")) && context != null) {
            String defaultTitle = context.getString(R.string.text_title_default_voice);
            preview.insert(0, defaultTitle);
        }
    }

    /**
     * 保存代办
     */
    public void saveToDo(Context ctx) {
        // With pictures in the draft, nothing is saved and, unlike every other path here, the
        // draft is not cleared.
        if (hasElements()) {
            return;
        }
        final String todoContent = content;
        final String todoVoicePath = voicePath;
        final boolean todoHasElements = hasElements();
        AsyncTask<Runnable, Integer, Object> task = new AsyncTask<Runnable, Integer, Object>() {
            @Override
            protected Object doInBackground(Runnable... runnables) {
                TaskNoteData taskNoteData = new TaskNoteData();
                String body = todoContent;
                // The body is the typed text; without text but with a recording, it becomes the
                // stock voice to-do string.
                if (!TextUtils.isEmpty(body)) {
                    taskNoteData.setBody(body);
                } else {
                    boolean hasNoVoicePath = !TextUtils.isEmpty(todoVoicePath) && !todoHasElements;
                    if (ctx != null && hasNoVoicePath) {
                        String voiceTransContent = ctx.getString(R.string.list_todos_voice);
                        body = voiceTransContent;
                        taskNoteData.setBody(body);
                    }
                }

                taskNoteData.setImportance(0);
                String notesId = "";
                if (!TextUtils.isEmpty(todoVoicePath)) {
                    taskNoteData.setAudioUrl(todoVoicePath);
                    // A to-do with a recording reuses the uuid from the recording's file name as
                    // its notes id; otherwise a new uuid is generated below.
                    notesId = WavFileHelper.getUuidFromFileName(todoVoicePath);
                }
                // With no body, meaning no text and no recording, nothing is inserted, yet the
                // draft is still cleared after execute.
                if (!TextUtils.isEmpty(body)) {
                    taskNoteData.setOrdinaDate(System.currentTimeMillis());
                    if (TextUtils.isEmpty(notesId)) {
                        notesId = NotesUtils.generateUuidString();
                    }
                    taskNoteData.setNotesId(notesId);
                    HwNotePadLog.info("QuickNoteManager", "saveToDo noteId = " + notesId);
                    if (taskStore != null) {
                        taskStore.insertTaskNoteForSync(taskNoteData, 0);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(null);
            }
        };
        task.execute();
        // The to-do holds what it needs, so content, voice path, images and flags are cleared
        // now and a note started before the insert ends keeps its input.
        reset();
    }

    public String getUuid() {
        return uuid;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<Short> getFlags() {
        return flags;
    }

    public List<AttachmentRecord> getElements() {
        return elements;
    }

    public boolean hasElements() {
        return elements.size() > 0;
    }

    /**
     * 所有附件文件是否存在
     */
    public boolean allFilesExist() {
        // Returns true for an empty list, and false at the first picture whose path is empty or
        // whose file is missing.
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            String filePath = elements.get(i).getDescription();
            if (TextUtils.isEmpty(filePath) || !new File(elements.get(i).getDescription()).exists()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clearFlags() {
        flags.clear();
    }
}
