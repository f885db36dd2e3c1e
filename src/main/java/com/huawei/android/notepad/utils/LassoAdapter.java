/*
 * Shares a note or a text string through the system share sheet, with the package queries done in
 * a background task and the launch done on the main thread. shareText or shareNote stores the
 * context and the payload in fields and then starts ShareTask. Its background step builds a
 * plain-text send intent. If a system resolver package advertises support for excluding
 * components, it wraps that intent in a chooser that hides some targets; otherwise it builds a
 * list of labelled intents for the remaining targets. The post-execute step then starts whichever
 * of the two it received.
 */
package com.huawei.android.notepad.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;



import com.example.android.notepad.data.Data8Entrty;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * 通过系统分享面板分享笔记或文本
 *
 */

public class LassoAdapter {
    /**
     * These fields are assigned by shareText or shareNote and are never cleared, so they keep
     * their values across later calls on the same instance.
     */
    private Context context;
    private Data8Entrty note;
    private String text;

    /**
     * 多线程任务
     */
    private class ShareTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object result = null;
            Intent intent = buildShareIntent();
            // The result is either a chooser Intent or a List of LabeledIntent, and onPostExecute
            // tells them apart by their runtime type.
            if (isExcludeComponentsSupported()) {
                Intent chooserIntent = Intent.createChooser(intent,
                        context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
                // With needCompList true, this returns the components to hide, which are instant
                // share and this app's own package, and the chooser drops them from its list.
                List componentNames = queryShareTargets(intent, true);
                chooserIntent.putExtra(
                        Intent.EXTRA_EXCLUDE_COMPONENTS,
                        (Serializable) componentNames.toArray(new ComponentName[0]));
                result = chooserIntent;
            } else {
                // Without exclusion support, the filtered targets come back as labelled intents,
                // and the chooser is assembled from them on the main thread.
                List labeledIntents = queryShareTargets(intent, false);
                result = labeledIntents;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // queryShareTargets returns an ArrayList on the fallback path, so this check catches
            // it; an empty list means no target remained, and nothing is shown.
            if (result instanceof ArrayList) {
                List labeledIntents = (ArrayList) result;
                if (labeledIntents.isEmpty()) {
                    return;
                }
                showShareChooser(labeledIntents);
            } else if (result instanceof Intent) {
                startActivityForSingle((Intent) result);
            } else {
                HwNotePadLog.error("UrlShareUtil",
                        "ShareMoreAppByTextAsyncTask -> get error object type");
            }
        }
    }

    private Intent buildShareIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (note != null) {
            String content = note.getData1();
            String title = note.getData6();
            // The note's data1 value becomes the subject; when data6 is present, the text is
            // data1, then a newline, then data6 trimmed.
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, content);
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_TEXT,
                        new StringBuilder().append(content).append("\n").append(title.trim()).toString());
            }
        }
        // A non-empty text field is written last, so it replaces any text taken from the note.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    /**
     * Reads a boolean meta-data flag from a system resolver package; a missing package, missing
     * meta-data or missing key all give false, which sends the task down the labelled-intent path.
     */
    private boolean isExcludeComponentsSupported() {
        boolean isSupport = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    "com.huawei.android.internal.app", PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                isSupport = applicationInfo.metaData.getBoolean(
                        "hwresolver.support_extra_exclude_components");
            } else {
                HwNotePadLog.error("UrlShareUtil", "isSupportResolverComp -> info is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error("UrlShareUtil", "isSupportResolverComp -> package not found");
        }
        return isSupport;
    }

    @SuppressWarnings("checkstyle:EmptyBlock")
    private List queryShareTargets(Intent intent, boolean needCompList) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        List labeledIntents = new ArrayList(10);
        List componentNames = new ArrayList(10);
        for (ResolveInfo info : infos) {
            String pkgName = info.activityInfo.packageName;
            // True when the target is not this app, judged by its package name not containing
            // ours; targets from this app or from instant share are never offered.
            boolean isListAppSelf = !pkgName.contains(context.getPackageName());
            ComponentName componentName = new ComponentName(pkgName, info.activityInfo.name);
            if (pkgName.contains("com.huawei.android.instantshare") || !isListAppSelf) {
                if (needCompList) {
                    componentNames.add(componentName);
                }
                continue;
            }
            // The same intent object is re-pointed at each component and has the NotepadUtils
            // safety flag set before it is wrapped with the target's label and icon.
            if (!needCompList) {
                intent.setComponent(componentName);
                NotepadUtils.setSafetyFlag(intent);
                labeledIntents.add(new LabeledIntent(intent, pkgName, info.loadLabel(pm), info.icon));
            }
        }
        return needCompList ? componentNames : labeledIntents;
    }

    @SuppressWarnings("checkstyle:EmptyBlock")
    private void showShareChooser(List infos) {
        if (infos.size() > 0) {
            // Reversing and then taking the first entry makes the last queried target the
            // chooser's base intent, and the rest become extra initial entries; for targets A, B,
            // C, C is the base and B, A are passed as initial intents.
            Collections.reverse(infos);
            Object intentInfo = infos.remove(0);
            Intent chooser = Intent.createChooser((Intent) intentInfo,
                    context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
            LabeledIntent[] labeledIntents = (LabeledIntent[]) infos.toArray(new LabeledIntent[0]);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents);
            try {
                context.startActivity(chooser);
            } catch (Resources.NotFoundException d) {
                HwNotePadLog.warn("UrlShareUtil", "shareImg resource not found");
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.warn("UrlShareUtil", "shareImg Activity not found");
            }
        }
    }

    private void startActivityForSingle(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            NotepadUtils.setSafetyFlag(intent);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shows a short toast when no activity can handle the chooser intent instead of
            // letting the exception escape.
            Toast.makeText(context, context.getString(R.string.share_activity_exception_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * shareText
     *
     * @param context Context
     * @param text    String
     */
    public void shareText(Context context, String text) {
        // The fields must be set before execute, because doInBackground reads them on the worker
        // thread.
        this.context = context;
        this.text = text;
        new ShareTask().execute();
    }

    /**
     * shareNote
     *
     * @param context Context
     * @param note    Data8Entrty
     */
    public void shareNote(Context context, Data8Entrty note) {
        this.context = context;
        this.note = note;
        new ShareTask().execute();
    }
}
