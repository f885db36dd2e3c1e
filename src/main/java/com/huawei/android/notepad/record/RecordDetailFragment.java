/*
 * Builds a selectable, scrollable text view, then loads the transcript for the note whose uuid is
 * in the arguments. The arguments are copied from the starting intent's extras. loadTranscript
 * runs on a pool thread and follows a chain: the note by uuid, its data5 entry, that entry's data7
 * task entry, the result file, and the JSON list of segments. A missing link at any step gives an
 * empty text. The result is posted back through the text view, and onDestroyView clears that view
 * so a late result is dropped.
 */
package com.huawei.android.notepad.record;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.asr.AsrTaskEntryParser;
import com.huawei.android.notepad.asr.Data5EntryParser;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.asr.base.model.AsrTaskEntry;
import com.huawei.notepad.asr.base.model.AsrTaskResultFile;
import com.huawei.notepad.asr.base.model.TimeAndText;
import com.huawei.notepad.base.data.Data5Entrty;

import java.util.List;

/**
 * Shows the transcript of a note's recording: the segments of the batch transcription result file
 * that the note's data5/data7 entry points at, one per line.
 */
public class RecordDetailFragment extends Fragment {
    private static final String TAG = "RecordDetailFragment";

    /** Extra naming the note (its uuid) whose recording is shown. */
    private static final String EXTRA_NOTE_ID = "noteId";

    /**
     * Set in onCreateView and set back to null in onDestroyView; the background task reads it only
     * once, after loading.
     */
    private TextView transcriptView;

    /**
     * Creates the fragment for the note named by the activity's intent.
     *
     * @param intent the intent that started RecordDetailActivity
     * @return the fragment
     */
    public static RecordDetailFragment newInstance(Intent intent) {
        // Every extra is copied, so the note id must be in the intent under "noteId". A null
        // intent gives empty arguments, and the view then stays blank.
        RecordDetailFragment fragment = new RecordDetailFragment();
        Bundle args = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            args.putAll(intent.getExtras());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        transcriptView = new TextView(inflater.getContext());
        transcriptView.setTextIsSelectable(true);
        // Converts 16 dp to pixels; at density 1.5 this is 24 px, and the int cast drops any
        // fraction.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        transcriptView.setPadding(padding, padding, padding, padding);
        // Full width with wrapped height lets the text grow taller than the screen, so the
        // ScrollView can scroll it.
        scrollView.addView(transcriptView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        final String noteId = args == null ? null : args.getString(EXTRA_NOTE_ID);
        // Both checks come before the application context is taken from getActivity().
        if (TextUtils.isEmpty(noteId) || getActivity() == null) {
            HwNotePadLog.warn(TAG, "onViewCreated -> no note to show");
            return;
        }
        // The helper is looked up here, while the activity is known to be attached; by the time
        // the task runs, the fragment may have been detached.
        final NotesDataHelper dataHelper = NotesDataHelper.getInstance(getActivity().getApplicationContext());
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The database query and the file read stay off the main thread.
                final String transcript = loadTranscript(dataHelper, noteId);
                // The field is read once into a local. If the view was destroyed during loading,
                // it is null and the result is dropped.
                final TextView target = transcriptView;
                if (target != null) {
                    // post runs setText on the UI thread, since views may only be touched there.
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            target.setText(transcript);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing the field tells a task that is still running not to deliver its result.
        transcriptView = null;
        super.onDestroyView();
    }

    /**
     * Reads the note's transcription result file and joins its segments; "" when there is none.
     */
    private static String loadTranscript(NotesDataHelper dataHelper, String noteId) {
        Noteable note = dataHelper.queryNoteByUuid(noteId, true);
        if (note == null || TextUtils.isEmpty(note.getData5())) {
            HwNotePadLog.warn(TAG, "loadTranscript -> the note has no recording");
            return "";
        }
        // The data5 column holds a serialized entry that the parser turns into a Data5Entrty; its
        // data7 in turn holds the transcription task entry.
        Data5Entrty data5 = (Data5Entrty) Data5EntryParser.INSTANCE.apply(note.getData5());
        if (data5 == null || TextUtils.isEmpty(data5.getData7())) {
            return "";
        }
        AsrTaskEntry entry = (AsrTaskEntry) AsrTaskEntryParser.INSTANCE.apply(data5.getData7());
        if (entry == null || TextUtils.isEmpty(entry.getAsrTaskResultUri())) {
            HwNotePadLog.info(TAG, "loadTranscript -> no transcription result");
            return "";
        }
        // The result URI is read as a path to a JSON file that holds a list of result files.
        String json = FileUtils.readFileToString(entry.getAsrTaskResultUri());
        List<AsrTaskResultFile> files = GsonUtil.fromJson(json,
                new TypeToken<List<AsrTaskResultFile>>() { }.getType());
        if (files == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Null files, null segment lists, null segments and empty contents are skipped. A newline
        // goes only between kept segments, so "Hello", "", "world" become "Hello\nworld".
        for (AsrTaskResultFile file : files) {
            if (file == null || file.getData() == null) {
                continue;
            }
            for (TimeAndText segment : file.getData()) {
                String content = segment == null ? null : segment.getContent();
                if (!TextUtils.isEmpty(content)) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(content);
                }
            }
        }
        return text.toString();
    }
}
