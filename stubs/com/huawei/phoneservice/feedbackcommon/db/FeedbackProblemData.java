package com.huawei.phoneservice.feedbackcommon.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import com.huawei.phoneservice.feedbackcommon.entity.ProblemEntity;

/**
 * Stand-in for the feedback SDK's store of feedback items whose "read" mark has not reached the
 * server yet: their problem ids, kept in the app's own preferences.
 */
public final class FeedbackProblemData {
    private static final String PREFS = "feedback_unsent_read_marks";

    private static final String KEY_IDS = "problem_ids";

    private static volatile FeedbackProblemData sInstance;

    private final SharedPreferences mPrefs;

    private FeedbackProblemData(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static FeedbackProblemData getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FeedbackProblemData.class) {
                if (sInstance == null) {
                    sInstance = new FeedbackProblemData(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void saveFailProblem(ProblemEntity problem) {
        if (problem == null || TextUtils.isEmpty(problem.getProblemId())) {
            return;
        }
        Set<String> ids = new HashSet<>(mPrefs.getStringSet(KEY_IDS, new HashSet<>()));
        ids.add(problem.getProblemId());
        mPrefs.edit().putStringSet(KEY_IDS, ids).apply();
    }

    public synchronized void deleteFailProblem(String problemId) {
        Set<String> ids = new HashSet<>(mPrefs.getStringSet(KEY_IDS, new HashSet<>()));
        if (ids.remove(problemId)) {
            mPrefs.edit().putStringSet(KEY_IDS, ids).apply();
        }
    }

    public synchronized Set<String> getFailProblemIds() {
        return new HashSet<>(mPrefs.getStringSet(KEY_IDS, new HashSet<>()));
    }
}
