/*
 * Finds where the search text appears in a note's handwriting recognition result and keeps the
 * matching rectangles for highlighting. onSearchTextChanged and onFocusChanged set the
 * searchEnabled, highlightPending and refreshNeeded flags that callers read, and onFocusChanged
 * also starts loadMatchedRects on a pool thread. The load reads the note's recognition JSON file.
 * If its id is "MainBlock", it asks RecognitionUtil for word rectangles and converts them from
 * millimetres to pixels; otherwise it matches characters from the "chars" array itself. A
 * generation counter discards the result of a load that a newer focus change has overtaken, and
 * getMatchedRects hands out scaled copies.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.example.android.notepad.NotePadNewFragment;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.GsonUtil;



import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.util.AppUtils;

import app.log.HwNotePadLog;
/** 负责搜索后手写文字高亮 */
public class SearchGraffitiHelper {
    /** 文字对应的笔画框位置 */
    private List<RectF> matchedRects = null;

    /** 是否已进入搜索模式 */
    private boolean searchEnabled = false;

    /** 搜索文本 */
    private String searchText = null;

    /** 是否等待高亮 */
    private boolean highlightPending = false;

    /**
     * Only compared in setMode and returned by getMode; a change of value sets refreshNeeded.
     */
    private int mode = 0;

    /**
     * Set by a mode change, a changed search text or a focus change, and cleared only by
     * clearRefresh.
     */
    private boolean refreshNeeded = false;
    /**
     * Applied to every coordinate as it is read, never to the stored rectangles.
     */
    private double scale = 1.0;

    /**
     * Bumped under the lock in onFocusChanged; each load keeps the value it started with, and
     * setMatchedRects stores its result only while that value is still current.
     */
    private volatile int loadGeneration = 0;

    /**
     * 负责搜索后手写文字高亮
     */
    public SearchGraffitiHelper() {
        // searchText is still null at this point, so this call sets the enabled and pending flags
        // but never refreshNeeded.
        onSearchTextChanged(NotePadNewFragment.getSearchText());
    }

    /**
     * A change such as 0 to 1 sets refreshNeeded; setting the same value again leaves it alone.
     */
    public void setMode(int mode) {
        if (mode != this.mode) {
            HwNotePadLog.info("SearchGraffitiHelper", "modeChanged mode = " + mode);
            refreshNeeded = true;
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * @return 传出匹配矩形
     */
    public List<RectF> getMatchedRects() {
        // The field is read once into a local, so a concurrent store cannot swap lists midway. New
        // RectF objects are returned, so with scale 2 a stored (1,2,3,4) comes out as (2,4,6,8)
        // and the stored rect stays unchanged.
        List<RectF> rects = matchedRects;
        if (rects != null) {
            return rects.stream().map(rectF -> {
                RectF newRectF = new RectF();
                float floatScale = (float) scale;
                newRectF.left = rectF.left * floatScale;
                newRectF.top = rectF.top * floatScale;
                newRectF.right = rectF.right * floatScale;
                newRectF.bottom = floatScale * rectF.bottom;
                return newRectF;
            }).collect(Collectors.toList());
        }
        return null;
    }

    /**
     *
     * @return 是否已进入搜索模式
     */
    public boolean isSearchEnabled() {
        return this.searchEnabled;
    }

    /**
     *
     * @return 是否需要刷新
     */
    public boolean isRefreshNeeded() {
        return this.refreshNeeded;
    }

    /**
     *
     * @return 是否等待高亮显示
     */
    public boolean isHighlightPending() {
        return this.highlightPending;
    }

    /**
     * 加载搜索文字坐标
     *
     * @param id Note id
     * @param context 上下文
     */
    public void loadMatchedRects(long id, Context context) {
        // Runs on the caller's thread and uses the current generation, so the result is kept
        // unless a focus change happens before it is stored.
        loadMatchedRects(id, context, loadGeneration);
    }

    /**
     * jsonString stays null when the context, note, uuid or path is missing, and becomes "" when
     * the path is empty.
     */
    private void loadMatchedRects(long id, Context context, int generation) {
        // 从识别结果文件读取 json
        String jsonString = null;
        // The query is captured once, so a later text change does not alter this load.
        String query = searchText;
        if (context == null) {
            HwNotePadLog.warn("RecognitionUtil", "context is null");
        } else {
            Noteable noteable = NotesDataHelper.getInstance(context).querySepecifiedNote(id);
            if (noteable != null && noteable.getPrefixUuid() != null) {
                String uuid = noteable.getPrefixUuid().toString();
                if (uuid != null) {
                    String path = RecognitionUtil.queryFilePathByNoteUuid(uuid, context);
                    if (path != null) {
                        if (TextUtils.isEmpty(path)) {
                            HwNotePadLog.error("RecognitionUtil", "loadRecognitionFromFile parameter path is empty.");
                            jsonString = "";
                        } else {
                            StringBuilder builder = new StringBuilder(0);
                            FileInputStream stream = null;
                            BufferedReader reader = null;
                            try {
                                // readLine drops line endings, so the file's lines are joined with
                                // no separators.
                                stream = new FileInputStream(new File(path).getCanonicalFile());
                                reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    builder.append(line);
                                }
                            } catch (IOException e) {
                                // An IOException keeps whatever was read before it, so jsonString
                                // may hold partial or empty text.
                                HwNotePadLog.error("RecognitionUtil", "fail to get the recognition result from the file");
                            } finally {
                                AppUtils.closeQuietly(reader);
                                AppUtils.closeQuietly(stream);
                            }
                            jsonString = builder.toString();
                        }
                    }
                }
            }
        }

        // 判断是否为旧版识别结果
        boolean isStroke;
        if (jsonString == null) {
            HwNotePadLog.error("RecognitionUtil", "isOldRecognitionJsonString error, jsonString is null!");
            isStroke = false;
        } else {
            // An id of "MainBlock" selects the word-rectangle path; anything else, or a failed
            // parse, uses the character-box path.
            RecognitionResultContext resultContext = GsonUtil.fromJson(jsonString, RecognitionResultContext.class);
            if (resultContext != null) {
                isStroke = TextUtils.equals(resultContext.getId(), "MainBlock");
                HwNotePadLog.info("RecognitionUtil", "isOldRecognitionJsonString isMainBlock = ", isStroke);
            } else {
                HwNotePadLog.error("RecognitionUtil", "isOldRecognitionJsonString error, rawContent is null!");
                isStroke = false;
            }
        }
        if (!isStroke) {
            // A null query stays null here and is caught by the null check below.
            // The query is lowercased and spaces are removed, so "A b" searches "ab".
            String search = query == null ? null : query.trim().toLowerCase(Locale.ENGLISH).replaceAll(" ", "");
            // An empty list is still stored when nothing matches, so matchedRects becomes empty
            // instead of null.
            List<RectF> rects = new ArrayList<>();
            if (null == search || null == jsonString) {
                HwNotePadLog.error("SearchGraffitiHelper", "searchRectFsByText error, search or json string is null!");
            } else {
                ArrayList<CharBox> charBoxes = new ArrayList<>();
                try {
                    // Empty JSON gives no boxes, and a JSONException keeps the boxes parsed before
                    // it.
                    if (!TextUtils.isEmpty(jsonString)) {
                        JSONObject json = new JSONObject(jsonString);
                        JSONArray charArray = json.getJSONArray("chars");
                        for (int index = 0; index < charArray.length(); index++) {
                            JSONObject charJsonObj = charArray.getJSONObject(index);
                            charBoxes.add(new CharBox(charJsonObj));
                        }
                    }
                } catch (JSONException e) {
                    HwNotePadLog.error("SearchGraffitiHelper", "getCharBoxes error, JSONException");
                }
                // A one-char search hits any box whose lowercased label contains it, so "a" also
                // matches a box labelled "ab".
                if (search.length() == 1) {
                    for (CharBox cb : charBoxes) {
                        String text = cb.getLabel().toLowerCase(Locale.ENGLISH);
                        if (!TextUtils.isEmpty(text) && text.contains(search)) {
                            rects.add(new RectF(cb.getMinX(), cb.getMinY(), cb.getMaxX(), cb.getMaxY()));
                        }
                    }
                } else if (!search.isEmpty()) {
                    // For "ab" over boxes a, b, c: at i 0 box a matches, j 1 matches b, the union
                    // of a and b is added and i moves to 1, then i++ resumes at c, so matches
                    // never overlap.
                    int i = 0;
                    int size = search.length();
                    String firstSearch = "" + search.charAt(i);
                    while (i < charBoxes.size()) {
                        CharBox cb = charBoxes.get(i);
                        if (TextUtils.equals(cb.getLabel().toLowerCase(Locale.ENGLISH), firstSearch)) {
                            RectF r = new RectF(cb.getMinX(), cb.getMinY(), cb.getMaxX(), cb.getMaxY());
                            int j = 0;
                            // A char that does not match ends the attempt; a newline box ends
                            // the attempt, and the outer loop goes on after it.
                            for (; j < size; j++) {
                                int boxIndex = i + j;
                                if (boxIndex < charBoxes.size()) {
                                    String select = "" + search.charAt(j);
                                    CharBox box = charBoxes.get(boxIndex);
                                    if (TextUtils.equals(box.getLabel().toLowerCase(Locale.ENGLISH), select)) {
                                        r.union(new RectF(box.getMinX(), box.getMinY(), box.getMaxX(),
                                                box.getMaxY()));
                                        // On a full match, i jumps to the last matched box so that
                                        // i++ starts after the match.
                                        if (j == size - 1) {
                                            rects.add(r);
                                            i = boxIndex;
                                        }
                                    } else if ("\n".equals(box.getLabel())) {
                                        i = boxIndex;
                                        break;
                                    } else {
                                        break;
                                    }
                                } else {
                                    // Running past the last box ends this attempt without a match.
                                    break;
                                }
                            }
                        }
                        i++;
                    }
                }
            }
            // Dropped if a focus change has bumped the generation since this load began.
            setMatchedRects(rects, generation);
        } else {
            // Gets the raw query, without the lowercasing and space removal used on the character
            // path.
            List<RectF> rectFList = RecognitionUtil.searchWordRects(jsonString, query);
            if (rectFList != null && !rectFList.isEmpty()) {
                // 确保识别任务管理器已创建
                RecognizationTaskManager.getInstance(null);
                HwNotePadLog.info("RecognizationTaskManager", "get rects pixel " + rectFList);
                Context appContext = BaseApplication.getAppContext();
                // Stays null without an app context, and that null is what gets stored.
                List<RectF> rectList = null;
                if (appContext != null) {
                    if (rectFList.isEmpty()) {
                        rectList = rectFList;
                    } else {
                        // 毫米坐标转换为像素坐标
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                                .getRealMetrics(metrics);
                        // There are 25.4 mm to an inch, so an xdpi of 254 gives 10 pixels per
                        // millimetre and a 5 mm edge becomes 50 pixels; RectScaleFunction takes
                        // the y factor first.
                        float xPixelsPerMm = metrics.xdpi / 25.4F;
                        float yPixelsPerMm = metrics.ydpi / 25.4F;
                        rectList = rectFList.stream().map(new RectScaleFunction(yPixelsPerMm, xPixelsPerMm))
                                .collect(Collectors.toList());
                    }
                }
                setMatchedRects(rectList, generation);
            }
        }
        // Used only for logging.
        List<RectF> currentRects = matchedRects;
        HwNotePadLog.info("SearchGraffitiHelper", "onFocusChanged rects is ",
                currentRects != null && !currentRects.isEmpty() ? "not null" : "null");
    }

    /**
     * 编辑内容或搜索内容改变时设置refresh标志
     *
     * @param id Note id
     * @param context 上下文
     */
    public void onFocusChanged(long id, Context context) {
        HwNotePadLog.info("SearchGraffitiHelper", "focus change id = " + id);
        // The generation is bumped and the rects are cleared even when search is off, so any load
        // still in flight has its result discarded.
        int generation;
        synchronized (this) {
            generation = ++loadGeneration;
            matchedRects = null;
        }
        if (!searchEnabled || context == null) {
            return;
        }
        refreshNeeded = true;
        highlightPending = true;

        // The load runs on a pool thread with the generation captured here.
        Runnable task = () -> loadMatchedRects(id, context, generation);
        ThreadPoolManager2.getInstance().execute(task);
    }

    /**
     * 搜索文本改变时设置refresh标志
     *
     * @param text 文本
     */
    public final void onSearchTextChanged(String text) {
        // Final, so the constructor's call cannot be overridden. refreshNeeded is set only when
        // both the old and the new text are non-null and differ: null to "ab" leaves it, "ab" to
        // "abc" sets it.
        HwNotePadLog.info("SearchGraffitiHelper", "onSearchTextChanged");
        if (!TextUtils.isEmpty(text)) {
            searchEnabled = true;
            HwNotePadLog.info("SearchGraffitiHelper", "search text is not empty");
            highlightPending = true;
        } else {
            searchEnabled = false;
            HwNotePadLog.info("SearchGraffitiHelper", "search text is empty");
            highlightPending = false;
        }
        if (text != null && searchText != null && !text.equals(searchText)) {
            refreshNeeded = true;
        }
        searchText = text;
    }

    public void clearRefresh() {
        refreshNeeded = false;
    }

    public void setHighlightPending(boolean highlightPending) {
        this.highlightPending = highlightPending;
    }

    public void setScale(double scale) {
        // Takes effect at the next getMatchedRects call.
        this.scale = scale;
    }

    /**
     * Shares the lock with the generation bump in onFocusChanged, so the check and the store
     * cannot interleave with a new focus change.
     */
    private synchronized void setMatchedRects(List<RectF> rects, int generation) {
        if (generation == loadGeneration) {
            matchedRects = rects;
        }
    }
}
