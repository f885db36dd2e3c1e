/*
 * Queues handwriting recognition tasks and works through them on one pool thread with a shared
 * engine. Tasks come in through addRecognizeTask or addRecognizationTasks, which skip duplicate
 * labels and then call startRecognize. The recognizing flag keeps a second runRecognition from
 * being scheduled while one is pending or running. runTaskLoop takes tasks one by one: it first
 * fills in a missing note title from at most 150 strokes, then recognizes the full stroke set and
 * hands the result to RecognitionUtil. When the loop ends, onRecognizeFinished either starts a new
 * run for tasks still queued or tells the host to finish its job and drops it.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.featurelayer.sharedfeature.stylus.engine.IHwRecognizeEngine;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.base.data.Data5Entrty;



import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;

import app.log.HwNotePadLog;
/**
 * A single process-wide instance; all state below is reached through the object returned by
 * getInstance.
 */
public class RecognizationTaskManager {
    /**
     * Created and read only under the class lock in getInstance.
     */
    private static RecognizationTaskManager instance;

    /**
     * No comparator is given, so tasks come out in their natural ordering; the loop polls without
     * blocking, so an empty queue ends a run.
     */
    private PriorityBlockingQueue<RecognizationTask> taskQueue = new PriorityBlockingQueue<RecognizationTask>();

    /**
     * Labels of the tasks now waiting in taskQueue: a label is added before put and removed right
     * after poll, which rejects duplicates and lets the loop notice a label that was queued again.
     */
    private CopyOnWriteArraySet<String> queuedUuids = new CopyOnWriteArraySet<String>();

    /**
     * Told to finishJob and cleared once the queue is drained or no engine can be had; getInstance
     * replaces it when a different non-null host arrives.
     */
    private RecognitionListener host;

    /**
     * True from the moment startRecognize schedules a run until runRecognition's finally block or
     * onRecognizeFinished clears it, both under the instance lock.
     */
    private boolean recognizing;

    /**
     * Not final: a language-change task replaces it with a fresh engine wrapper, and prepareEngine
     * and isEngineReady then see the new one.
     */
    private RecognizationEngine engineManager = new RecognizationEngine();

    private RecognizationTaskManager() {
        // Handlers are installed only when none are set, so handlers already in place are kept;
        // the thread-level one applies to whichever thread first calls getInstance.
        if (Thread.currentThread().getUncaughtExceptionHandler() == null) {
            Thread.currentThread().setUncaughtExceptionHandler(ExceptionLogHandler.INSTANCE);
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(DefaultExceptionLogHandler.INSTANCE);
        }
    }

    /**
     * A null task or a label already waiting is ignored, so each label sits in the queue at most
     * once until it is polled.
     */
    private void addRecognizationTask(RecognizationTask task) {
        if (task != null && !queuedUuids.contains(task.getLabel())) {
            queuedUuids.add(task.getLabel());
            taskQueue.put(task);
        }
    }

    /**
     * The first call creates the instance with the given host, which may be null. A later non-null
     * host that differs from the current one makes the old host finishJob before it is replaced. A
     * null host leaves the current host as it is.
     */
    public static RecognizationTaskManager getInstance(@Nullable RecognitionListener host) {
        synchronized (RecognizationTaskManager.class) {
            if (instance == null) {
                instance = new RecognizationTaskManager();
                instance.host = host;
                instance.recognizing = false;
            }
            if (host != null) {
                if (instance.host != null && instance.host != host) {
                    ((RecognizationService) instance.host).finishJob();
                    // The flag is kept, so a loop that is still running goes on for the new host.
                }
                instance.host = host;
            }
            return instance;
        }
    }

    /**
     * Runs until the queue is empty or a recognition fails; engine is a local that is swapped out
     * when the engine is rebuilt, so later tasks in the same run use the new one.
     */
    private void runTaskLoop(IHwRecognizeEngine engine) {
        while (true) {
            HwNotePadLog.info("RecognizationTaskManager", "get next task");
            // poll returns null at once on an empty queue, and returning then lets runRecognition
            // call onRecognizeFinished.
            RecognizationTask task = taskQueue.poll();
            if (task != null) {
                // Removing the label right away lets the same label be queued again while this
                // task is still being worked on.
                queuedUuids.remove(task.getLabel());
            }
            if (task == null) {
                return;
            }
            // Called once per run of the task, before the retry checks below compare getCount with
            // 3.
            task.increment();
            // Such a task only triggers the rebuild: it is neither recognized nor queued again.
            if (task.isFinished()) {
                HwNotePadLog.info("RecognizationTaskManager", "language is changed , init engine");
                // 语言切换后需要重新创建引擎
                engineManager.destroyEngine();
                engineManager = new RecognizationEngine();
                engineManager.initEngine(BaseApplication.getAppContext());
                engine = engineManager.getOrCreateEngine(BaseApplication.getAppContext());
                continue;
            }

            // The label also serves as the stroke file path: it goes to parseStrokes and to the
            // note-uuid lookup.
            String fileName = task.getLabel();
            AudioAdjustSizeEditText view = task.getEditText();
            NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(BaseApplication.getAppContext());
            String noteUuidFromPath = RecognitionUtil.getNoteUuidFromPath(fileName);
            // Stays empty unless the note already has a title or a handwritten one is recognized;
            // an empty title counts as a failure further down.
            String title = "";
            String recogTitle = null;
            String handwritingTitle = null;
            //首先根据笔记uuid获取是否有笔记标题，若没有获取到，则识别手写标题
            if (TextUtils.isEmpty(noteUuidFromPath)) {
                HwNotePadLog.error("RecognizationTaskManager", "noteUuid is null");
            } else {
                Noteable noteable = notesDataHelper.queryNoteByUuid(noteUuidFromPath, true);
                if (noteable == null) {
                    HwNotePadLog.error("RecognizationTaskManager", "noteable is null");
                } else {
                    title = NotepadUtils.getNoteTitle(noteable);
                    if (!TextUtils.isEmpty(title)) {
                        HwNotePadLog.info("RecognizationTaskManager", "title is not null");
                    } else {
                        if (!TextUtils.isEmpty(fileName)) {
                            HwNotePadLog.info("RecognizationTaskManager", "start recognize title");
                            Context context = BaseApplication.getAppContext();
                            // Taken from engineManager, which may create it, rather than from the
                            // loop's engine parameter.
                            IHwRecognizeEngine onlineEngine = engineManager.getOrCreateEngine(context);
                            if (onlineEngine != null && context != null) {
                                RecogStrokesParser strokesParser = new RecogStrokesParser(context);
                                List<List<MotionEvent.PointerCoords>> strokes = strokesParser.parseStrokes(fileName);
                                if (strokes != null && !strokes.isEmpty()) {
                                    List<List<MotionEvent.PointerCoords>> newStrokes =
                                            new ArrayList<List<MotionEvent.PointerCoords>>(strokes.size());
                                    // Copies at most the first 150 strokes: 400 parsed strokes
                                    // give 150, and 10 give all 10.
                                    for (List<MotionEvent.PointerCoords> s : strokes) {
                                        newStrokes.add(s);
                                        if (newStrokes.size() >= 150) {
                                            break;
                                        }
                                    }
                                    HwNotePadLog.info("RecognizationTaskManager",
                                            "strokes num = " + newStrokes.size());
                                    String reco = RecognitionUtil.recognizeGraffiti(onlineEngine, newStrokes);
                                    if (TextUtils.isEmpty(reco)) {
                                        HwNotePadLog.info("RecognizationTaskManager",
                                                "the result of recognize handwriting title is empty ");
                                    } else {
                                        reco = RecognitionUtil.getLabelFromJson(reco);
                                        if (TextUtils.isEmpty(reco)) {
                                            HwNotePadLog.error("RecognizationTaskManager",
                                                    "handwriting title is empty");
                                        } else {
                                            // All whitespace is removed first, then check marks,
                                            // hyphens and soft hyphens, so "a - b√" becomes
                                            // "a-b√", then "a-b", then "ab".
                                            reco = reco.replaceAll("\\s*", "").replace("√ ", "").replace("- ", "")
                                                    .replace("√", "").replace("-", "").replaceAll("\u00AD", "")
                                                    .replaceAll("\u00AD", "").trim();
                                            // Keeps at most 20 chars, so a 25-char result is cut
                                            // to its first 20.
                                            if (reco.length() > 20) {
                                                reco = reco.substring(0, 20);
                                            }

                                            handwritingTitle = reco;
                                        }
                                    }
                                }
                            }
                        }
                        // noteable is non-null here, since this branch lies inside the noteable !=
                        // null case.
                        if (!TextUtils.isEmpty(handwritingTitle)) {
                            recogTitle = handwritingTitle;
                            if (view != null) {
                                // Posted to the view so the text is set on the UI thread and not
                                // on this pool thread.
                                view.post(new SetTextTask(view, recogTitle));
                            }
                            // A null parse result gives a fresh entry, so the note still gets its
                            // data5 written.
                            Data5Entrty ent = GsonUtil.fromJson(noteable.getData5(), Data5Entrty.class);
                            if (ent == null) {
                                ent = new Data5Entrty();
                            }
                            // data1 is left alone when data2 is "edit"; because data2 is then set
                            // to "auto", the next recognized title overwrites data1.
                            if (!"edit".equals(ent.getData2())) {
                                ent.setData1(recogTitle);
                            }
                            ent.setData2("auto");
                            noteable.setData5(GsonUtil.toJson(ent));
                            noteable.setTitle(recogTitle);
                            noteable.setContentText(recogTitle);
                            // The recognized title also becomes the note's content text before the
                            // note is saved.
                            notesDataHelper.insertOrUpdateNote(noteable);
                            // Setting title lets the emptiness check below pass, so stroke
                            // recognition goes on.
                            title = recogTitle;
                        }
                    }
                }
            }

            // An empty title here means no uuid, no note, or no usable handwritten title.
            if (TextUtils.isEmpty(title)) {
                HwNotePadLog.info("RecognizationTaskManager", "the result of recognize handwriting title is empty ");
                // 识别失败，释放引擎
                engineManager.destroyEngine();
                // 识别失败时重试
                if (task.getCount() <= 3) {
                    // The task goes back in through the label check; returning ends this run, and
                    // onRecognizeFinished then starts a new run at once because the queue is not
                    // empty.
                    addRecognizationTask(task);
                }
                return;
            }

            // Parsed again, this time with no limit on the stroke count.
            RecogStrokesParser strokenParser = new RecogStrokesParser(BaseApplication.getAppContext());
            List<List<MotionEvent.PointerCoords>> strokes = strokenParser.parseStrokes(fileName);
            if (strokes == null || strokes.isEmpty()) {
                HwNotePadLog.error("RecognizationTaskManager", "strokes is empty");
                // A file without strokes is dropped with no retry, and the loop moves on to the
                // next task.
                continue;
            }

            // Uses the engine from runRecognition, or the one rebuilt after a language change.
            String result = RecognitionUtil.recognizeGraffiti(engine, strokes);
            if (TextUtils.isEmpty(result)) {
                HwNotePadLog.info("RecognizationTaskManager", "the result of recognize handwriting text is empty ");
                // 识别失败，释放engine
                engineManager.destroyEngine();
                // 识别失败时重试
                if (task.getCount() <= 3) {
                    addRecognizationTask(task);
                }
                return;
            }

            // If the label was queued again since it was polled, this result is dropped and the
            // newer task recognizes it again.
            if (!queuedUuids.contains(fileName)) {
                RecognitionUtil.onRecognitionResult(result, fileName, BaseApplication.getAppContext());
            }
        }
    }

    /**
     * Runs under the instance lock, so a concurrent caller waits and then sees recognizing already
     * true; at most one run is scheduled at a time.
     */
    private synchronized void startRecognize() {
        HwNotePadLog.info("RecognizationTaskManager", "startRecognize ");
        if (!recognizing) {
            ThreadPoolManager2.getInstance().execute(this::runRecognition);
            recognizing = true;
        }
    }

    /**
     * The array must not be null, since its length is read; recognition is started once, after
     * every task has been offered.
     */
    public void addRecognizationTasks(RecognizationTask[] tasks) {

        HwNotePadLog.info("RecognizationTaskManager", "add recognize tasks length = " + tasks.length);
        for (RecognizationTask t : tasks) {
            addRecognizationTask(t);
        }
        startRecognize();
    }

    /**
     * A null task is ignored, but startRecognize still runs; a run over an empty queue ends at
     * once and finishes the host.
     */
    public void addRecognizeTask(RecognizationTask task) {
        HwNotePadLog.info("RecognizationTaskManager", "add recognize tasks");
        addRecognizationTask(task);
        startRecognize();
    }

    public void prepareEngine() {
        if (!engineManager.isEngineAvailable()) {
            // Engine setup is done on a pool thread, so the caller is not blocked.
            ThreadPoolManager2.getInstance().execute(() -> engineManager.initEngine(BaseApplication.getAppContext()));
        }
    }

    public boolean isEngineReady() {
        return engineManager.isEngineAvailable();
    }

    /**
     * Entry point of the pool thread. The finally block always clears recognizing; when there is no
     * context or engine the queued tasks wait for the next add instead of restarting at once.
     */
    public void runRecognition() {
        // True only once an engine was obtained; it chooses which path the finally block takes.
        boolean started = false;
        try {
            Context context = BaseApplication.getAppContext();
            if (context == null) {
                return;
            }
            IHwRecognizeEngine engine = engineManager.getOrCreateEngine(context);
            HwNotePadLog.info("RecognizationTaskManager", "RecognitionThread start");
            if (engine == null) {
                return;
            }
            started = true;
            runTaskLoop(engine);
            HwNotePadLog.info("RecognizationTaskManager", "RecognitionThread finished");
        } finally {
            // After a real run onRecognizeFinished may schedule another; without an engine only
            // the flag is cleared and the host released.
            if (started) {
                onRecognizeFinished();
            } else {
                // Same lock as startRecognize, so clearing the flag cannot interleave with
                // scheduling a run.
                synchronized (this) {
                    recognizing = false;
                    if (host != null) {
                        ((RecognizationService) host).finishJob();
                        host = null;
                    }
                }
            }
        }
    }

    /**
     * The lock is reentrant, so the nested startRecognize call can take it again. The flag has to
     * be cleared first, because startRecognize only schedules a run when recognizing is false.
     */
    public void onRecognizeFinished() {
        synchronized (this) {
            HwNotePadLog.info("RecognizationTaskManager", "Recognize Finished");
            recognizing = false;
            if (taskQueue.isEmpty()) {
                if (host != null) {
                    ((RecognizationService) host).finishJob();
                    host = null;
                }
            } else {
                startRecognize();
            }
        }
    }
}
