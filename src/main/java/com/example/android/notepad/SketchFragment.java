/*
 * Runs a handwriting sketch screen: a drawing layer inside a scroll view, with toolbars, undo and
 * redo, a page background choice, and save, share, close and add buttons. onCreateView wires the
 * views and restores the last sketch from the "sketch" preferences, which hold its uuid, modified
 * time and theme. It also picks a background, registers a stylus double-press receiver and starts
 * the keep-screen-on timer. saveSketch gathers the bitmap and uuid on the UI thread, and saveNote
 * then writes the files and note fields on a pool thread and posts the toast and callback back to
 * the UI. Sharing renders the drawing to a PNG in the cache directory and opens
 * ImageShareActivity, dismissing the keyguard first when it is locked.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import app.config.NotePadUtils;
import app.common.util.AppUtils;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.handwriting.PagedCanvas;
import com.example.android.notepad.handwriting.pointmap.GraffitiPresenter;
import com.example.android.notepad.handwriting.views.GraffitiColorStrokeContainer;
import com.example.android.notepad.handwriting.views.HandWritingBackgroud;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.ui.SketchScrollView;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.background.BackgroundAdapter;
import com.huawei.android.notepad.background.BackgroundItem;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;
import com.huawei.android.notepad.handwriting.listener.OnPaintDrawListener;
import com.huawei.android.notepad.richedit.toolbar.CommonToolBarView;
import com.huawei.android.notepad.richedit.toolbar.GraffitiToolBarView;
import com.huawei.android.notepad.richedit.toolbar.TopToolBarView;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.ActivityStyleHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.log.HwNotePadLog;
/**
 * Input a text and a handwriting.
 */
public class SketchFragment extends Fragment implements
        OnPaintDrawListener, GraffitiColorStrokeContainer.StrokeListener,
        BackgroundAdapter.OnBackgroundSelectedListener {
    /**
     * Assigned 0 in the static initializer below rather than inline.
     */
    public static final int NO_FLAG;
    private static final String TAG = "SketchFragment";
    private static final String KEY_SKETCH = "sketch";
    private static final String BACKGROUND_ID = "EDITOR_BACKGROUND_ID";
    private static final int DEFAULT_TITLE_RES = R.string.text_title_default_handwriting;
    /**
     * With ALLOCATE_SCALE the share bitmap is tried at most 10 times, each retry at 0.9 of the
     * previous scale, so the last try uses 0.9^9, about 0.39 of the full size.
     */
    private static final int ALLOCATE_MAX_TIMES = 10;
    private static final float ALLOCATE_SCALE = 0.9f;
    /**
     * Extra height in pixels added below the drawing when sizing the share bitmap, so strokes near
     * the bottom are not cut off.
     */
    private static final float BITMAP_SIZE = 100.0f;
    /**
     * Message code that KeepScreenOnHandler acts on; it is the only code there that clears the
     * keep-screen-on window flag.
     */
    private static final int TIME_REMOVE_FLAG = 128;
    /**
     * Delay in milliseconds before message 100 is posted after a finger or pen is lifted.
     */
    private static final int TIME_OF_IGNORE = 1000;
    /**
     * Linked to graffitiView in both directions in onCreateView and destroyed in onDestroy.
     */
    private GraffitiPresenter presenter = new GraffitiPresenter();
    /**
     * KeepScreenOnHandler keeps only a weak reference, so a delayed message still queued does not
     * keep the fragment alive; the no-argument Handler constructor binds it to the looper of the
     * thread that builds the fragment.
     */
    private final Handler handler = new KeepScreenOnHandler(this);
    /**
     * Graffiti view.
     */
    HandWritingLayout graffitiView;
    /**
     * The note being drawn. It is read and written both on the UI thread and in saveNote on a pool
     * thread, and it is replaced by a fresh NoteData after clearSketch, after a delete in
     * saveNote, or when the last sketch is too old to append to.
     */
    NoteData noteData;
    /**
     * Application context taken from the activity in onCreateView; it stays null until then, and
     * several methods skip their work while it is null.
     */
    Context context;
    private View rootView;
    private SketchScrollView scrollView;
    private HandWritingBackgroud background;
    private ImageView okGuide;
    private ImageView closeGuide;
    private ImageView shareGuide;
    private ImageView addGuide;
    private ImageView undoButton;
    private ImageView redoButton;
    private EditText textEditor;
    private TopToolBarView topToolBar;
    private GraffitiToolBarView graffitiToolBar;
    private CommonToolBarView commonToolBar;
    /**
     * Kept in step with backgroundStyle by applyBackground; saveNote writes it into the note's
     * data5 JSON and into the BACKGROUND_ID preferences, which become the default for the next new
     * sketch.
     */
    private int backgroundId = 1;
    private String backgroundStyle = "background_default_style";
    /**
     * Cleared only by the back dialog's negative button, which stops onStop from auto-saving while
     * the screen exits.
     */
    private boolean needSave = true;
    /**
     * Holds the share size warning so onDestroy can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Non-null only while registered, so onCreateView registers at most once and onDestroy
     * unregisters once.
     */
    private BroadcastReceiver doubleClickReceiver = null;
    private boolean isDarkMode = false;

    static {
        NO_FLAG = 0;
    }

    /**
     * Finishes the activity and removes its task, so closing the sketch leaves no entry behind in
     * recents.
     */
    final void exitSketch() {
        NotepadUtils.finishAndRemoveTask(getActivity());
    }

    /**
     * Schedules the removal of the keep-screen-on flag after the screen off timeout.\n
     */
    private void scheduleKeepScreenOn() {
        // Dropping the pending message first keeps a single timer queued, so the timeout is
        // counted again from this call.
        if (handler.hasMessages(TIME_REMOVE_FLAG)) {
            handler.removeMessages(TIME_REMOVE_FLAG);
        }
        Message message = Message.obtain();
        message.what = TIME_REMOVE_FLAG;
        // getScreenOffTimeout returns milliseconds, so the window flag is cleared once the
        // system's own screen-off time has passed without a new schedule.
        handler.sendMessageDelayed(message, getScreenOffTimeout());
    }

    /**
     * Run on the UI thread through runOnUiThread, only after saveNote has handed the note to
     * SketchSaveRunnable; it is not run when the note is deleted instead or when the fragment has
     * no activity.
     */
    public interface SaveCallback {
        /**
         * When the save is complete.
         */
        void onSaved();
    }

    /**
     * Called with the canonical path of the share PNG, either straight from onShareClick or with
     * the path handed to SketchKeyguardCallback. It does nothing when noteData is null, and starts
     * nothing when the path is empty.
     */
    final void shareImage(String imageUri) {
        if (noteData == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ImageShareActivity.class);
        // The current orientation is passed along so the share screen can open in the same
        // direction.
        if (DeviceUtil.isLandscape(getActivity())) {
            intent.putExtra("screenDirection", Configuration.ORIENTATION_LANDSCAPE);
        } else {
            intent.putExtra("screenDirection", Configuration.ORIENTATION_PORTRAIT);
        }
        if (!TextUtils.isEmpty(imageUri)) {
            intent.putExtra("imgUri", imageUri);
            intent.putExtra("fromSketchActy", true);
            intent.putExtra("isHasGraffi", true);
            intent.putExtra("isDarkThem", NotepadUtils.isDarkMode(getContext()));
            intent.putExtra("background_id", BackgroundItem.getStyleDrawable(backgroundStyle));
            IntentExEx.addHwFlags(intent, 16);
            ActivityUtils.startFragmentActivity(this, intent);
        }
    }

    /**
     * Does nothing while the fragment is not added, and changes neither the fields nor the
     * drawable when scrollView is not yet inflated, so backgroundId and backgroundStyle keep their
     * earlier values in that case.
     */
    private void applyBackground(String style) {
        if (!isAdded()) {
            return;
        }
        int background = BackgroundItem.getStyleDrawable(style);
        if (scrollView != null && getResources() != null) {
            scrollView.setBackground(getResources().getDrawable(background));
            // The numeric id and the style name are both stored, because saveNote persists the id
            // while the share intent converts the name back into a drawable.
            backgroundId = BackgroundItem.getStyleId(style);
            backgroundStyle = style;
        }
    }

    /**
     * Handles the stylus double press broadcast.\n
     */
    private void onDoubleClickOnBroadcastReceiver(Context context) {
        // Runs before any of the checks below, so even a double press that is then rejected still
        // ends the current draw state.
        if (graffitiView != null) {
            graffitiView.onDrawStart();
        }
        // The brush mode is not switched while a stroke is still being drawn, or while the window
        // has no focus.
        // hasContent() reports whether a stroke is being drawn right now.
        if (graffitiView != null && graffitiView.getView() != null && graffitiView.getView().hasContent()) {
            HwNotePadLog.warn(TAG, "can't switch eraser while painting, brushes is busy");
            return;
        }
        // A context that is not an Activity is treated as having no focus, so the press is
        // ignored.
        boolean hasWindowFocus = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            hasWindowFocus = activity.hasWindowFocus();
        } else {
            HwNotePadLog.warn(TAG, "context instanceof error");
        }
        if (!hasWindowFocus) {
            HwNotePadLog.warn(TAG, "activity does not have focus");
            return;
        }
        // Reads the global double_click_switch_mode setting, defaulting to 0, and leaves it to the
        // toolbar to decide what the press switches to.
        int doubleClickSwitchMode = Settings.Global.getInt(
                BaseApplication.getAppContext().getContentResolver(),
                "double_click_switch_mode", 0);
        if (graffitiToolBar != null) {
            graffitiToolBar.handleDoubleClick(doubleClickSwitchMode);
        }
    }

    /**
     * build Pic Path.\n
     *
     * @param bitmap  bitmap param
     * @param uuid    uuid Param
     * @param suffix  suffix param
     * @param curTime curTime Param
     * @return pic path
     */
    private String buildPicPath(Bitmap bitmap, CharSequence uuid, int suffix, long curTime) {
        // Returns null when either input is null; saveNote still passes this result on to
        // buildImagePath.
        if (bitmap == null || uuid == null) {
            HwNotePadLog.warn(TAG, "getPicPath: is null");
            return null;
        }
        // Width comes from the bitmap but height from the tallest extent of the graffiti, so the
        // file name records the drawn size. Suffix 1 names the pen-engine file and suffix 0 the
        // graffiti file; both use the same curTime.
        int graffitiHeight = graffitiView.getMaxGraffitHeight();
        return NotesUtils.buildAudioFileName(uuid, bitmap.getWidth(), graffitiHeight,
                suffix, curTime);
    }

    /**
     * Returns the system screen-off timeout in milliseconds, or 10 ms when the setting does not
     * exist.
     */
    private int getScreenOffTimeout() {
        int timeout;
        int timeOutMin = 10;
        try {
            timeout = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException notFoundException) {
            HwNotePadLog.error(TAG, "get screen off time error.");
            timeout = timeOutMin;
        }
        return timeout;
    }

    /**
     * Joins the app files directory, "/images/" and the given file name; the name is appended as
     * given, null included.
     */
    private String buildImagePath(String loadImgFileName) {
        String imagePath = NotepadUtils.getAppFilesDir(getActivity()) + "/images/";
        StringBuilder loadImageBuilder = new StringBuilder();
        return loadImageBuilder.append(imagePath).append(loadImgFileName).toString();
    }

    /**
     * Returns false so the touch still reaches the drawing view. A press cancels the pending flag
     * removal, only when the screen-off timeout feature is enabled, and always drops message 100.
     * A release arms a fresh removal timer and posts message 100 one second later, so message 100
     * is pending only in the first second after lifting.
     */
    public boolean onUserTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (handler.hasMessages(TIME_REMOVE_FLAG)
                        && NotepadUtils.isScreenOffTimeoutEnabled(getContext())) {
                    handler.removeMessages(TIME_REMOVE_FLAG);
                }
                handler.removeMessages(100);
                break;
            case MotionEvent.ACTION_UP:
                if (NotepadUtils.isScreenOffTimeoutEnabled(getContext())) {
                    Message message = Message.obtain();
                    message.what = TIME_REMOVE_FLAG;
                    handler.sendMessageDelayed(message, getScreenOffTimeout());
                }
                handler.sendEmptyMessageDelayed(100, TIME_OF_IGNORE);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * click brush button.\n
     *
     * @param view view param
     */
    public void onBrushClick(View view) {
        NotePadUtils.reportHiEvent(getContext(), 550, "");
        // The stored brush type, defaulting to 1, is used only when there is no graffiti view;
        // otherwise the view's current type replaces it.
        int type = NotepadUtils.getInt(getContext(), "paintBrush", 1);
        if (graffitiView != null) {
            type = graffitiView.getPaintType();
        }
        // Type 5 (lasso) ends the lasso selection, and type 0 reselects the last brush. The value from
        // the view takes priority over the stored preference.
        switch (type) {
            case 5:
                if (graffitiView != null) {
                    graffitiView.onDrawStart();
                }
                break;
            case 0:
                if (graffitiToolBar != null) {
                    graffitiToolBar.clickLastBrush();
                }
                break;
            default:
                break;
        }
        // A non-empty drawing is saved, with a toast only if the OK button is enabled, and
        // clearSketch then runs on the UI thread to start a blank sketch. If saveNote deletes the
        // note instead, the callback never runs and the view is not cleared.
        if (graffitiView != null && !graffitiView.isEmpty()) {
            saveSketch(okGuide.isEnabled(), true, this::clearSketch);
        }
    }

    /**
     * click share button.\n
     *
     * @param view view param
     */
    public void onShareClick(View view) {
        // Builds a bitmap of the drawing, writes it as a PNG to the cache directory and shares it.
        // Every failure, from a missing activity to an empty view, failed allocations or a failed
        // write, leaves imgPath null and shows the size warning instead.
        FileOutputStream bof = null;
        String imgPath = null;
        EventReporter.reportSketchShareImage(context);

        if (this.getContext() == null) {
            HwNotePadLog.info(TAG, "doShareOperate getcontext is null");
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            HwNotePadLog.warn(TAG, "context is null.");
        } else {
            HwNotePadLog.info(TAG, "getShareBitmap start");

            Rect bitmapRect = null;
            Bitmap shareBitmap = null;
            if (graffitiView != null) {
                // Ends any in-progress draw state so the capture holds only finished strokes.
                graffitiView.clearDrawState();
                int realGraffitiWidth = graffitiView.getWidth();
                Rect graffitiRect = graffitiView.getGrafficBeforeScaleRange();
                // Height is the view height plus 100, or, when the graffiti range is known, the
                // range bottom plus 100; for example a range bottom of 1500 gives a 1600 pixel
                // tall bitmap whatever the view height is.
                int realGraffitiHeight = graffitiView.getHeight() + (int) BITMAP_SIZE;
                if (graffitiRect != null) {
                    realGraffitiHeight =
                            (int) (graffitiRect.bottom + BITMAP_SIZE);
                }
                if (realGraffitiWidth > 0 && realGraffitiHeight > 0) {
                    float bitmapRateFloat = 1.0f;
                    int allocateTimes = 0;
                    // shrink the bitmap step by step while allocation runs out of memory
                    while (shareBitmap == null && allocateTimes < ALLOCATE_MAX_TIMES) {
                        try {
                            int bitmapWidth = (int) (realGraffitiWidth * bitmapRateFloat);
                            int bitmapHeight =
                                    (int) ((realGraffitiHeight + 0.0f) * bitmapRateFloat);
                            shareBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                                    Bitmap.Config.ARGB_8888);
                            shareBitmap.setHasAlpha(true);
                        } catch (OutOfMemoryError error) {
                            HwNotePadLog.info(TAG, "create bitmap error with rate : "
                                    + bitmapRateFloat);
                            bitmapRateFloat = bitmapRateFloat * ALLOCATE_SCALE;
                        }
                        // Counted on every pass, including a successful one; the loop also ends as
                        // soon as shareBitmap is set.
                        allocateTimes++;
                    }
                    if (shareBitmap != null) {
                        Canvas canvas = new Canvas(shareBitmap);
                        canvas.drawColor(Color.TRANSPARENT);
                        // For the V2 view the graffiti bitmap is drawn unscaled at its range's
                        // left edge plus a margin and at top 0, then recycled. For other views the
                        // canvas is scaled by the final rate so the whole view fits the reduced
                        // bitmap.
                        if (graffitiView.getViewType() == HandWritingLayout.ViewType.HwViewV2) {
                            bitmapRect = graffitiView.getGrafficRange();
                            int leftMargin = NotepadUtils
                                    .getDimensionPixelSize(context, 33620168);
                            Bitmap handwritingBitmap = graffitiView.getGrafficBitmap();
                            if (handwritingBitmap != null) {
                                float left = bitmapRect.left + leftMargin;
                                float top = 0;
                                canvas.drawBitmap(handwritingBitmap, left, top, new Paint());
                                handwritingBitmap.recycle();
                            }
                        } else {
                            canvas.scale(bitmapRateFloat, bitmapRateFloat);
                            if (graffitiView.getVisibility() == View.VISIBLE) {
                                // The line background is set GONE before the view draws into the
                                // share canvas, and it is not made visible again in this method.
                                if (background != null) {
                                    background.setVisibility(View.GONE);
                                }
                                graffitiView.draw(canvas);
                            }
                        }
                    }
                    HwNotePadLog.info(TAG, "getShareBitmap end");
                }
            }
            if (shareBitmap != null) {
                // A fixed file name in the cache directory, so each share overwrites the image of
                // the one before.
                File file = new File(activity.getCacheDir(), "DADKKWPOGJKA.png");
                boolean saveSuccess;
                try {
                    bof = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value of 30 for this format.
                    saveSuccess =
                            shareBitmap.compress(Bitmap.CompressFormat.PNG, 30, bof);
                    bof.flush();
                } catch (FileNotFoundException exception) {
                    saveSuccess = false;
                    HwNotePadLog.warn(TAG, "file not find");
                } catch (IOException e) {
                    saveSuccess = false;
                    HwNotePadLog.warn(TAG, "IOException");
                } finally {
                    if (bof != null) {
                        AppUtils.closeQuietly(bof);
                    }
                }
                // The path is only set when compress reported success and the file exists, so a
                // partial write is never shared.
                if (file.exists() && saveSuccess) {
                    try {
                        imgPath = file.getCanonicalPath();
                    } catch (IOException e) {
                        HwNotePadLog.warn(TAG, "IOException : get filepath fail");
                    }
                }
            }
        }

        if (imgPath == null) { //show warn dialog
            HwNotePadLog.info(TAG, " Share imgPath is null");
            Context dialogContext = getActivity();
            if (dialogContext != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                builder.setMessage(getString(R.string.share_img_size_warning))
                        .setPositiveButton(R.string.text_quicknote_open_tips_ignore, null);
                dialog = builder.create();
                // The dialog is shown only while the fragment is still active, since the activity
                // may be finishing.
                if (NotesUtils.isFragmentActive(this) && dialog != null) {
                    dialog.show();
                }
            }
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) getContext().
                    getSystemService(Context.KEYGUARD_SERVICE);
            // On a locked device the keyguard is asked to dismiss first, and the path goes to
            // SketchKeyguardCallback instead of being shared at once.
            if (keyguardManager.isKeyguardLocked()) {
                keyguardManager.requestDismissKeyguard(getActivity(),
                        new SketchKeyguardCallback(this, imgPath));
            } else {
                shareImage(imgPath);
            }
        }
    }

    /**
     * click close button.\n
     *
     * @param view view param
     */
    public void onCloseClick(View view) {
        // Order matters: a sketch never saved before, with the OK button enabled, is saved with a
        // toast and closed through SketchDelayedCallback without asking. A saved sketch with
        // unsaved changes shows the back dialog. Anything else exits at once.
        NotePadUtils.reportHiEvent(getContext(), 551, "");
        if (noteData.getPrefixUuid() == null && okGuide.isEnabled()) {
            saveSketch(true, false, new SketchDelayedCallback(this));
        } else if (graffitiView.isChanged() && okGuide.isEnabled()) {
            createBackDialog().show();
        } else {
            exitSketch();
        }
    }

    /**
     * init graffiti view to empty.\n
     */
    public void clearSketch() {
        // Blanks the stored uuid so the next onCreateView does not reload this sketch, starts a
        // fresh NoteData, and resets the view in the same way onCreateView does for a new sketch.
        // It runs as a save callback on the UI thread.
        if (context == null) {
            HwNotePadLog.warn(TAG, "clearStringSp - mContext is null");
        } else {
            SharedPreferences preferences = NotepadUtils.getAppContext(context).getSharedPreferences(KEY_SKETCH, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uuid", "");
            // commit writes synchronously, so the cleared uuid is on disk before the view is
            // reset.
            editor.commit();
        }
        noteData = new NoteData();
        graffitiView.onTextAdded(null, scrollView.getHeight());
    }

    /**
     * create quit dialog.
     *
     * @return AlertDialog instance.
     */
    public Dialog createBackDialog() {
        // The positive button saves with a toast and then runs SketchCallbackAdapter. The negative
        // button turns off the onStop auto-save and exits. The neutral button has no listener, so
        // it only closes the dialog and leaves the sketch open.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.dialog_quickrecord_back));
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                needSave = true;
                EventReporter.reportNoteSktechSaveGraffiti(context);
                saveSketch(true, false, new SketchCallbackAdapter(SketchFragment.this));
            }
        };
        DialogInterface.OnClickListener negOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                needSave = false;
                exitSketch();
            }
        };
        AlertDialog backDialog = builder.setPositiveButton(getString(R.string.dialog_notedetail_savechange), onClickListener)
                .setNegativeButton(getString(R.string.btn_dialog_quickrecord_back), negOnClickListener)
                .setNeutralButton(getString(R.string.Dialog_NoteDetail_DiscardChange), null).create();
        return backDialog;
    }

    @Override
    public void updateViewState(boolean undoable, boolean redoable) {
        undoButton.setEnabled(undoable);
        redoButton.setEnabled(redoable);
        if (graffitiView != null && okGuide != null && shareGuide != null) {
            if (graffitiView.isEmpty()) {
                okGuide.setEnabled(false);
                shareGuide.setEnabled(false);
            } else {
                okGuide.setEnabled(true);
                shareGuide.setEnabled(true);
            }
        }
    }

    @Override
    public void onViewReset() {
        //not use
    }

    @Override
    public void onRefresh() {
        //not use
    }

    @Override
    public void onStyleSelected(String style) {
        applyBackground(style);
    }

    @Override
    public Bitmap createBitmap(float startPos, float endPos, float heightRate) {
        FrameLayout container = graffitiView;
        if (container == null) {
            HwNotePadLog.warn(TAG, "view is null");
            return null;
        }
        int viewWidth = container.getWidth();
        if (viewWidth <= 0) {
            HwNotePadLog.error(TAG, "width is zero");
            return null;
        }
        Bitmap result = null;
        try {
            // ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
            result = Bitmap.createBitmap(viewWidth, viewWidth, Bitmap.Config.ARGB_4444);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "createBitmap IllegalArgumentException ");
        }
        PagedCanvas canvas = new PagedCanvas();
        canvas.setBitmap(result);
        // Page 1000 marks an export pass: the views then draw all of their content into this canvas.
        int exportPage = 1000;
        canvas.setPage(exportPage);
        float distance;
        if (Float.compare(heightRate, 0.0f) == 0) {
            heightRate = 1.0f;
        }
        distance = (endPos - startPos) / heightRate;
        if (distance < viewWidth) {
            canvas.translate(0, -(startPos - ((viewWidth - distance) / 2f)));
        } else {
            // A strip at least as tall as the width starts at the top, and whatever lies below the
            // square is cut off.
            canvas.translate(0, -startPos);
        }
        graffitiView.draw(canvas);
        return result;
    }

    /**
     * Saves the sketch on a worker thread.\n
     *
     * @param showToast     toast flag
     * @param doBackOperate back operate flag
     * @param saveCallback  saveCallback Param
     */
    public void saveSketch(boolean showToast, boolean doBackOperate,
                           @Nullable SaveCallback saveCallback) {
        // The UI thread part of a save: it ends the draw state, takes a bitmap only from a
        // non-empty drawing, and picks the uuid. Nothing is saved when there is no view, when
        // nothing is drawn and nothing has changed, or when the context is null. The file and
        // database work then runs in saveNote on a ThreadPoolManager2 thread.
        HwNotePadLog.info(TAG, "do Save operate ");
        Bitmap bitmap = null;
        if (graffitiView != null) {
            graffitiView.onDrawStart();
            graffitiView.clearDrawState();
            if (!graffitiView.isEmpty()) {
                bitmap = graffitiView.getBitmap();
            }
        }

        HwNotePadLog.info(TAG, "do Save operate bitmap = " + bitmap);

        CharSequence uuid = null;
        if (graffitiView == null) {
            HwNotePadLog.warn(TAG, "createUuid - mGraffitiView is null");
        } else if ((bitmap == null && !graffitiView.isChanged()) || context == null) {
            HwNotePadLog.warn(TAG, "createUuid - mGraffitiView.isChanged() = "
                    + graffitiView.isChanged());
        } else {
            if (noteData == null) {
                noteData = new NoteData();
            }
            // An existing prefix uuid is reused so repeated saves update the same note, and a new
            // one is generated only for a sketch that has never been saved.
            uuid = noteData.getPrefixUuid() == null ? NotesUtils.generateUuidString()
                    : noteData.getPrefixUuid();
            // Copied into effectively final locals because the lambda below can only capture
            // those.
            Bitmap finalBitmap = bitmap;
            CharSequence finalUuid = uuid;
            ThreadPoolManager2.getInstance().execute(
                    () -> saveNote(finalUuid, finalBitmap, showToast, doBackOperate, saveCallback));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (graffitiView != null) {
            graffitiView.onLayoutChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The value returned before inflation decides whether the second call, with false, runs at
        // the end of this method.
        boolean isMultiWindow = DisplayUtil.isMultiWindowDensityValid(getActivity(), true);
        rootView = inflater.inflate(R.layout.sketch_fragment, container, false);
        HwNotePadLog.info(TAG, "onCreateView init.");
        View view = rootView;
        Activity activity = getActivity();
        // All view wiring and restoring happen only while the fragment is added and its activity
        // is not finishing; the insets listener, the keep-screen-on timer, the receiver and the
        // append check below still run in either case.
        if (isAdded() && !activity.isFinishing()) {
            context = NotepadUtils.getAppContext(activity);
            // The uuid of the last saved sketch; an empty string means there is none, and noteData
            // is then left unchanged here.
            String uuid = readStringSp();
            if (!TextUtils.isEmpty(uuid)) {
                getLastSketchNoteData(uuid);
            }
            isDarkMode = NotepadUtils.isDarkMode(activity);

            okGuide = (ImageView) view.findViewById(R.id.guide_ok);
            background = (HandWritingBackgroud) view.findViewById(R.id.hw_background);
            graffitiView = (HandWritingLayout) view.findViewById(R.id.sketch_paintview);
            scrollView = (SketchScrollView) view.findViewById(R.id.note_content_container_scrollview);
            HwNotePadLog.info(TAG, "setScrollOnTouchListener");
            graffitiView.setOnTouchListener(new SketchTouchListener(this));
            graffitiView.setSupportFinger(false);
            graffitiView.setBackGroundPageBottom(background);
            graffitiView.setMode(3);
            View line = background;
            int visibility = View.GONE;
            // indexOfText(key, default) reads an int setting of the handwriting view.
            if (graffitiView.getView().indexOfText("showLine", -1) == 1) {
                visibility = View.VISIBLE;
            }
            if (line != null) {
                line.setVisibility(visibility);
            }
            // The presenter and the view hold each other, and presenter.destroy in onDestroy ends
            // that link.
            graffitiView.setGraffitiPresentor(presenter);
            presenter.setLayout(graffitiView);
            graffitiView.setOnPaintDraw(this);
            textEditor = (EditText) view.findViewById(R.id.sketch_text);
            topToolBar = (TopToolBarView) view.findViewById(R.id.sketch_toolbar);
            topToolBar.setIsSketchToolBar(true);
            graffitiToolBar = topToolBar.getGraffitiToolBar();
            if (graffitiToolBar != null) {
                graffitiToolBar.setGraffitiView(graffitiView);
                // The toolbox callback toggles the line background through setShowLine, which also
                // stores the choice for the next launch.
                graffitiToolBar.setToolBoxCall(this::setShowLine);
            }
            commonToolBar = topToolBar.getCommonToolBar();
            if (commonToolBar != null) {
                commonToolBar.setSketchBackgroundCallBack(
                        (String style) -> applyBackground(style));
            }
            topToolBar.refreshToolBar();

            // On a tablet in full-window mode the toolbar moves from the bottom edge to just below
            // the option panel, with an 8 pixel top margin.
            if (DeviceUtil.isTablet(context)
                    && !getActivity().isInMultiWindowMode()
                    && topToolBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) topToolBar.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.option_panel);
                layoutParams.topMargin = 8;
                topToolBar.requestLayout();
            }

            HwNotePadLog.info(TAG, "initGraffitiViewContent");
            if (graffitiView == null || scrollView == null || context == null) {
                HwNotePadLog.error(TAG, "mGraffitiView or mScrollView or mContext is null");
            } else {
                SharedPreferences sketchSp = NotepadUtils.getAppContext(context).getSharedPreferences(KEY_SKETCH, Context.MODE_PRIVATE);
                boolean isLastDarkMode = sketchSp.getBoolean("isLastDarkTheme", isDarkMode);
                HwNotePadLog.info(TAG, "isLastDarkMode: " + isLastDarkMode + ", mIsDarkMode: " + isDarkMode);
                long lastModified = sketchSp.getLong("modified", 0L);
                HwNotePadLog.info(TAG, "lastModified: " + lastModified);
                boolean needNewGraffitiView = true;
                // Reloads the saved drawing only when the theme has changed since the last save
                // and that save is under 30 minutes (1,800,000 ms) old. For example, a save in
                // light mode followed ten minutes later by a recreation in dark mode reloads the
                // same note, so the drawing survives the theme switch.
                if (isDarkMode != isLastDarkMode
                        && System.currentTimeMillis() - lastModified < 30 * 60 * 1000) {
                    HwNotePadLog.info(TAG, "query Note");
                    String loadedUuid = sketchSp.getString("uuid", "");
                    Noteable noteable = NotesDataHelper.getInstance(context).queryNoteByUuid(loadedUuid, false);
                    // The assignment inside the condition replaces noteData whenever the query
                    // returns a NoteData, even when its modified time does not match; only a match
                    // skips the empty view below.
                    if (noteable instanceof NoteData && lastModified == (noteData = (NoteData) noteable).getLastModifiedTime()) {
                        needNewGraffitiView = false;
                        // The data5 JSON keeps the background id in its data4 field; a missing or
                        // unreadable value falls back to a default entry.
                        Data5Entrty data5Entrty = GsonUtil.fromJson(noteData.getData5(), Data5Entrty.class);
                        if (data5Entrty == null) {
                            data5Entrty = new Data5Entrty();
                        }
                        backgroundId = NotepadUtils.parseInt(data5Entrty.getData4());
                        backgroundStyle = BackgroundItem.getStyleName(backgroundId);
                        if (topToolBar != null) {
                            topToolBar.setNoteBackgroundId(backgroundId);
                        }
                        applyBackground(backgroundStyle);
                        String loadedFilePath = NotesUtils.getDisplayPath(noteable);
                        graffitiView.insertText(loadedFilePath, scrollView.getHeight());
                    }
                }
                // Otherwise the background is the one last saved to the BACKGROUND_ID preferences,
                // defaulting to 1, and the view starts empty.
                if (needNewGraffitiView) {
                    HwNotePadLog.info(TAG, "needNewGraffitiView");
                    if (context != null) {
                        SharedPreferences backgroundSp = context.getSharedPreferences(BACKGROUND_ID, Context.MODE_PRIVATE);
                        int tempBackgroundId = backgroundSp.getInt(BACKGROUND_ID, 1);
                        backgroundId = tempBackgroundId;
                        backgroundStyle = BackgroundItem.getStyleName(tempBackgroundId);
                        if (topToolBar != null) {
                            topToolBar.setNoteBackgroundId(tempBackgroundId);
                        }
                    }
                    applyBackground(backgroundStyle);
                    graffitiView.onTextAdded(null, scrollView.getHeight());
                }
                // Once the page is laid out, the drawing layer is sized to it, as in the editor.
                scrollView.post(() -> graffitiView.setEraserSize(scrollView.getHeight()));
            }

            shareGuide = (ImageView) view.findViewById(R.id.guide_share);
            // Hidden when the device cannot share; the click listener below is still set on it.
            if (!NotepadUtils.isShareSupported(getActivity()) && shareGuide != null) {
                shareGuide.setVisibility(View.GONE);
            }
            closeGuide = (ImageView) view.findViewById(R.id.guide_close_sketch);
            addGuide = (ImageView) view.findViewById(R.id.guide_add);


            if (NotepadUtils.isScreenOffTimeoutEnabled(getContext())) {
                scheduleKeepScreenOn();
            }

            // The button is disabled at once so repeated taps do not queue more saves; it stays
            // disabled until updateViewState runs again.
            okGuide.setOnClickListener((View v) -> {
                okGuide.setEnabled(false);
                EventReporter.reportNoteSktechSaveGraffiti(context);
                saveSketch(true, false, null);
            });
            shareGuide.setOnClickListener(this::onShareClick);
            closeGuide.setOnClickListener(this::onCloseClick);
            addGuide.setOnClickListener(this::onBrushClick);

            scrollView.initContext(context);
            scrollView.bindGraffitiToolBar(graffitiToolBar);
            undoButton = (ImageView) view.findViewById(R.id.toolbar_undo);
            // Both start disabled until the drawing view reports history through updateViewState.
            undoButton.setEnabled(false);
            undoButton.setOnClickListener(this::onUndoClick);
            redoButton = (ImageView) view.findViewById(R.id.toolbar_redo);
            redoButton.setEnabled(false);
            redoButton.setOnClickListener(this::onRedoClick);
            if (graffitiToolBar != null) {
                graffitiToolBar.refreshToolBar();
            }
            if (graffitiToolBar != null) {
                graffitiToolBar.refreshBrushState();
            }
        } else {
            HwNotePadLog.error(TAG, " init getAcitivty error");
        }
        // Makes the second call only when the first one returned false.
        if (!isMultiWindow) {
            DisplayUtil.isMultiWindowDensityValid(getActivity(), false);
        }
        // Pads the scroll view by the side insets, and widens the option panel's end margin by the
        // right inset on top of its base dimension.
        ActivityStyleHelper.setInsetsListener(getActivity(), null,
                (leftMargin, rightMargin) -> {
                    if (scrollView != null) {
                        scrollView.setPadding(leftMargin, scrollView.getPaddingTop(), rightMargin,
                                scrollView.getPaddingBottom());
                    }
                    if (rootView != null && context != null) {
                        View row = rootView.findViewById(R.id.option_panel);
                        if (row.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) row.getLayoutParams())
                                    .setMarginEnd(NotepadUtils.getDimensionPixelSize(
                                            context, 33620169) + rightMargin);
                            row.requestLayout();
                        }
                    }
                });
        // Runs even when the wiring block above was skipped; because scheduleKeepScreenOn drops
        // any pending message first, only one timer stays queued after both calls.
        if (NotepadUtils.isScreenOffTimeoutEnabled(getContext())) {
            scheduleKeepScreenOn();
        }

        HwNotePadLog.info(TAG, "registerChangePencilReceiver");
        Activity currentActivity = getActivity();
        // The null check stops a recreated view from registering a second receiver; onDestroy
        // unregisters it and clears the field.
        if (currentActivity != null && doubleClickReceiver == null) {
            doubleClickReceiver = new DoubleClickReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.stylus.action.BUTTON_DOUBLE_PRESSED");
            currentActivity.registerReceiver(doubleClickReceiver, filter);
        }


        // Appending to the last sketch is allowed only when it has a prefix uuid and was created
        // no more than 30 minutes ago. For example, a note created 25 minutes ago is reopened with
        // its drawing, while one created 31 minutes ago is replaced by a new NoteData.
        boolean canAddSketch = false;
        if (noteData == null || noteData.getPrefixUuid() == null) {
            HwNotePadLog.warn(TAG, "isCanAddSketch - false.");
        } else if (System.currentTimeMillis() - noteData.getCreatedTime() <= 30 * 60 * 1000) {
            canAddSketch = true;
        } else {
            HwNotePadLog.info(TAG, "isCanAddSketch - create time is "
                    + noteData.getCreatedTime());
        }
        if (!canAddSketch) {
            noteData = new NoteData();
        } else {
            NotePadUtils.reportHiEvent(this.getContext(), 552, "");
            if (noteData != null && context != null && scrollView != null
                    && graffitiView != null) {
                String uuid = noteData.getPrefixUuid().toString();
                Noteable lastSketchNoteable =
                        NotesDataHelper.getInstance(context).queryNoteByUuid(uuid, true);
                if (lastSketchNoteable != null) {
                    String loadedFilePath = NotesUtils.getDisplayPath(lastSketchNoteable);
                    if (!TextUtils.isEmpty(loadedFilePath)) {
                        // Out-of-date graffiti files are deleted on a background executor while
                        // the note's current file is loaded into the view on this thread.
                        BackgroundExecutor.getInstance().execute(
                                () -> FileUtils.deleteOutOfDateGraffitiFiles(context,
                                        lastSketchNoteable));
                        graffitiView.insertText(loadedFilePath, scrollView.getHeight());
                    }
                }
            } else {
                HwNotePadLog.warn(TAG, "initAppendSketchContent - failed.");
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy start");
        handler.removeCallbacksAndMessages(null);
        presenter.destroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (graffitiToolBar != null) {
            graffitiToolBar.dismissDialogs();
        }

        HwNotePadLog.info(TAG, "unregisterPencilChangeReceiver");
        if (doubleClickReceiver != null && getActivity() != null)  {
            getActivity().unregisterReceiver(doubleClickReceiver);
            doubleClickReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the toolbar for a refresh when the fragment comes back.
        if (graffitiToolBar != null) {
            graffitiToolBar.setToolBarRefreshStatus(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onBrushClick, this reads only the stored brush type and not the view's current
        // one.
        int type = NotepadUtils.getInt(getContext(), "paintBrush", 1);
        // Type 5 (lasso) is not kept across a resume; the selection ends and the last brush is restored.
        if (type == 5) {
            graffitiView.onDrawStart();
            if (graffitiToolBar != null) {
                graffitiToolBar.clickLastBrush();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HwNotePadLog.info(TAG, " onStop: is need save" + needSave);
        // Auto-saves without a toast or callback, only when there is a drawing, needSave is still
        // set and the OK button shows unsaved changes.
        if (graffitiView != null && !graffitiView.isEmpty() && needSave && okGuide != null && okGuide.isEnabled()) {
            saveSketch(false, false, null);
        }
    }

    public Bitmap getSketchBitmap() {
        // Returns null for an empty drawing rather than a blank bitmap.
        if (graffitiView.isEmpty()) {
            return null;
        }
        return graffitiView.getBitmap();
    }

    @Override
    public boolean getControlViewState() {
        // Always reports true to the drawing view.
        return true;
    }

    @Override
    public void setClearAllEnable(boolean enable) {
        //not to do
    }

    @Override
    public void setPaintStroke(int point) {
        if (graffitiView != null) {
            // scrollToPage(level, save) applies and stores the stroke-width level.
            graffitiView.getView().scrollToPage(point, true);
        }
    }

    /**
     * Returns an empty string when the context is null or no uuid is stored.
     */
    private String readStringSp() {
        String readString = "";
        if (context == null) {
            HwNotePadLog.warn(TAG, "readStringSp - mContext is null.");
        } else {
            readString = NotepadUtils.getAppContext(context).getSharedPreferences(KEY_SKETCH, Context.MODE_PRIVATE)
                    .getString("uuid", "");
        }
        return readString;
    }

    /**
     * Only a stored NoteData whose data4 is null is taken as the last sketch; any other result
     * gives a fresh NoteData. With a null context, noteData is left as it was.
     */
    private void getLastSketchNoteData(String uuid) {
        if (context == null) {
            HwNotePadLog.warn(TAG, "getLastSketchNoteData - context is null.");
        } else {
            Noteable lastSketchNoteable =
                    NotesDataHelper.getInstance(context).queryNoteByUuid(uuid, true);
            if (lastSketchNoteable != null && lastSketchNoteable instanceof NoteData
                    && lastSketchNoteable.getData4() == null) {
                noteData = (NoteData) lastSketchNoteable;
                HwNotePadLog.info(TAG, "getLastSketchNoteData - has last sketch noteable.");
            } else {
                noteData = new NoteData();
            }
        }
    }

    /**
     * Runs on a ThreadPoolManager2 thread, started from saveSketch. It writes the graffiti files,
     * fills the note fields and then either deletes the note or hands it to SketchSaveRunnable.
     * Toast and callback are posted back to the UI thread only on the save path.
     */
    public void saveNote(CharSequence uuid, Bitmap bitmap, boolean showToast,
                         boolean doBackOperate, SaveCallback saveCallback) {
        Activity activity;
        // One timestamp is shared by both file names, so the pen-engine file and the graffiti file
        // differ only by their suffix.
        long curTime = System.currentTimeMillis();
        if (NotesUtils.isStylusSaveSupported()) {
            String loadPenGraffitiFileName = buildPicPath(bitmap, uuid, 1, curTime);
            String imgPath = buildImagePath(loadPenGraffitiFileName);
            // containsText(path) saves the pen-engine graffiti file.
            boolean isSaveSuccess = graffitiView.containsText(imgPath);
            HwNotePadLog.info(TAG, "saveEntGraffiti isSaveSuccess: " + isSaveSuccess);
            if (isSaveSuccess) {
                // data9 is set only when the pen-engine file was written; a failed write leaves
                // the earlier value.
                noteData.setData9(imgPath);
            }
        }
        String loadGraffitiFileName = buildPicPath(bitmap, uuid, 0, curTime);
        String imgPath = buildImagePath(loadGraffitiFileName);
        // canPaste(path) saves the graffiti file.
        boolean isSaveSuccess = graffitiView.canPaste(imgPath);
        HwNotePadLog.info(TAG, "saveGraffiti isSaveSuccess: " + isSaveSuccess);
        if (isSaveSuccess) {
            noteData.setData1(imgPath);
        }
        // formatText(uuid) saves the list thumbnail and returns its file name.
        String picName = graffitiView.getView().formatText(uuid);
        // Without a thumbnail name nothing else is stored: no note update, no preferences, no
        // toast and no callback.
        if (picName == null) {
            HwNotePadLog.error(TAG, "listImageName is null");
        } else {
            // The creation time is set only on the first save, so later saves keep the time the
            // 30-minute append check uses.
            if (noteData.getCreatedTime() == 0) {
                noteData.setCreatedTime(System.currentTimeMillis());
            }
            noteData.setLastModifiedTime(System.currentTimeMillis());
            // An empty title is filled with the default handwriting title, for both the title and
            // the content text.
            if (TextUtils.isEmpty(NotepadUtils.getNoteTitle(noteData)) && context.getResources() != null) {
                noteData.setTitle(context.getResources().getString(DEFAULT_TITLE_RES));
                noteData.setContentText(context.getResources().getString(DEFAULT_TITLE_RES));
            }
            Data5Entrty data5Entrty = GsonUtil.fromJson(noteData.getData5(), Data5Entrty.class);
            if (data5Entrty == null) {
                data5Entrty = new Data5Entrty();
            }
            data5Entrty.setData4(String.valueOf(backgroundId));
            String data5String = GsonUtil.toJson(data5Entrty);
            noteData.setData5(data5String);
            if (context != null) {
                // The background id also becomes the default that onCreateView picks for the next
                // new sketch.
                SharedPreferences backgroundSp = context.getSharedPreferences(BACKGROUND_ID, Context.MODE_PRIVATE);
                backgroundSp.edit().putInt(BACKGROUND_ID, backgroundId).apply();
            }
            noteData.setPrefixUuid(uuid);
            noteData.setHasAttachment(true);
            noteData.setFirstAttachName(picName);
            Noteable noteable = noteData;
            // When the text editor is visible, the content becomes empty lines tall enough to
            // cover the drawing. For example, ascent -30 and descent 8 give a font height of 38;
            // with multiplier 1 and a single line the divisor is 59, and a graffiti height of 1000
            // gives 1000 / 59 = 16.9, rounded up to 17, plus 1, so 18 line breaks.
            if (textEditor != null && textEditor.getVisibility() == View.VISIBLE) {
                int realGraffitiHeight = graffitiView.getMaxGraffitHeight();
                EditText editText = textEditor;
                int lines;
                if (editText == null) {
                    HwNotePadLog.warn("NotesUtils", "editText is null");
                    lines = 0;
                } else {
                    // number of empty text lines needed to cover the graffiti height
                    Paint.FontMetrics fontMetrics = editText.getPaint().getFontMetrics();
                    float fontHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
                    int lineHeight = (int) (editText.getLineSpacingMultiplier() * fontHeight);
                    // A single-line editor divides by the line height plus 21.
                    int divisor = editText.getLineCount() == 1 ? lineHeight + 21 : lineHeight;
                    // Adding 0.9999999999 before the cast rounds up, and the extra 1 adds one more
                    // line.
                    lines = (int) ((double) realGraffitiHeight / divisor + 0.9999999999) + 1;
                }
                StringBuilder htmlContentBuilder = new StringBuilder();
                htmlContentBuilder.append("<note><element type=\"Text\">");
                StringBuilder contentBuilder = new StringBuilder();
                contentBuilder.append("Text|");
                while (lines-- > 0) {
                    htmlContentBuilder.append("<br>");
                    contentBuilder.append(System.lineSeparator());
                }
                htmlContentBuilder.append("</element></note>");
                noteable.setHtmlContent(htmlContentBuilder.toString());
                noteable.setContent(contentBuilder.toString());
            }
            NotesUtils.appendAttachmentElement(context, noteData);

            // The note is deleted instead of saved only when there is no bitmap, the title equals
            // the default, data2 is null, and no rich text element holds non-blank text.
            boolean shouldClearPhoneHandWriting = false;
            if (bitmap != null) {
                HwNotePadLog.info(TAG, "isShouldClearPhoneHandWriting - hand writing not null");
            } else if (!context.getResources().getString(DEFAULT_TITLE_RES)
                    .equals(noteData.getTitle())) {
                HwNotePadLog.info(TAG,
                        "isShouldClearPhoneHandWriting - phone hand writing has title");
            } else if (noteData.getData2() != null) {
                HwNotePadLog.info(TAG,
                        "isShouldClearPhoneHandWriting - phone hand writing has radio attachment");
            } else {
                NoteElement[] noteElements =
                        new NoteContentHandler().findElements(noteData, null);
                boolean hasPicOrVoice = false;
                for (NoteElement noteElement : noteElements) {
                    if (noteElement.getText() != null
                            && noteElement.getType() == NoteElement.Type.RichText &&
                            !TextUtils.isEmpty(noteElement.getText().toString()
                                    .replaceAll("\r|\n", ""))) {
                        HwNotePadLog
                                .info(TAG,
                                        "hasPicOrText - has text or picture");
                        hasPicOrVoice = true;
                        break;
                    }
                }
                if (!hasPicOrVoice) {
                    HwNotePadLog.info(TAG, "hasPicOrText - no picture or text");
                }
                if (hasPicOrVoice) {
                    HwNotePadLog.info(TAG,
                            "isShouldClearPhoneHandWriting - phone hand writing has text or picture");
                } else {
                    HwNotePadLog.info(TAG, "isShouldClearPhoneHandWriting - true");
                    shouldClearPhoneHandWriting = true;
                }
            }
            // On the delete path noteData starts fresh and the preferences are not updated, so the
            // next launch does not reload the deleted note.
            if (shouldClearPhoneHandWriting) {
                if (noteData != null && context != null) {
                    ThreadPoolManager2.getInstance().execute(
                            new DeleteNoteRunnable(this, noteData));
                } else {
                    HwNotePadLog.warn(TAG, "deleteNoteDate - noteData or context is null");
                }
                noteData = new NoteData();
            } else {
                // The note, thumbnail and preferences go to separate steps; the stored modified
                // time, uuid and theme are what onCreateView compares to restore this sketch after
                // a theme change.
                ThreadPoolManager2.getInstance()
                        .execute(new SketchSaveRunnable(this, noteData, doBackOperate, imgPath, uuid));
                AppUtils.saveListThumbnail(context, picName);

                SharedPreferences sketchSp = NotepadUtils.getAppContext(context).getSharedPreferences(KEY_SKETCH, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sketchSp.edit();
                editor.putLong("modified", noteData.getLastModifiedTime());
                editor.putString("uuid", uuid.toString());
                try {
                    // commit writes synchronously on this worker thread; any exception is logged
                    // and does not stop the toast or callback below.
                    boolean commitResult = editor.putBoolean("isLastDarkTheme", isDarkMode).commit();
                    HwNotePadLog.info(TAG, "setNoteData -> commitResult:" + commitResult);
                } catch (Exception e) {
                    HwNotePadLog.error(TAG, "setNoteData -> catch exception");
                }

                if (showToast) {
                    SaveToastRunnable toastRunnable = new SaveToastRunnable(this);
                    activity = getActivity();
                    // If the fragment has been detached, getActivity returns null and the toast is
                    // skipped silently; the callback below behaves the same way.
                    if (activity != null) {
                        activity.runOnUiThread(toastRunnable);
                    }
                }
                if (saveCallback != null) {
                    Runnable callbackRunnable =
                            () -> saveCallback.onSaved();
                    activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(callbackRunnable);
                    }
                }
            }
        }
    }

    /**
     * Called through the graffiti toolbar's toolbox callback. It dereferences background and
     * graffitiView, so both must already be inflated.
     */
    public void setShowLine(boolean isShow) {
        int contain = View.GONE;
        if (isShow) {
            contain = View.VISIBLE;
        }
        //if true, show line
        background.setVisibility(contain);
        // Stores 1 for shown and 0 for hidden. onCreateView reads this back, treating a missing
        // value (-1) as hidden.
        // replaceText(key, value) stores an int setting of the handwriting view.
        graffitiView.getView().replaceText("showLine", contain == View.VISIBLE
                ? 1 : 0);
    }

    /**
     * Returns true when the OK button is missing or not visible, and otherwise its enabled state,
     * which marks unsaved changes.
     */
    public boolean canSave() {
        if (okGuide != null && okGuide.getVisibility() == View.VISIBLE) {
            return okGuide.isEnabled();
        } else {
            return true;
        }
    }

    /**
     * Ends the current draw state before stepping back, as every toolbar action here does.
     */
    public void onUndoClick(View view) {
        graffitiView.onDrawStart();
        graffitiView.undo();
    }

    /**
     * Ends the current draw state before stepping forward, as undo does.
     */
    public void onRedoClick(View view) {
        graffitiView.onDrawStart();
        graffitiView.redo();
    }

    /**
     * Static entry to exitSketch for code that holds only a fragment reference.
     */
    public static void closeSketch(SketchFragment fragment) {
        fragment.exitSketch();
    }

    /**
     * Clears the window's keep-screen-on flag when TIME_REMOVE_FLAG arrives. Other message codes
     * only reach the base handler, and nothing happens once the fragment has been collected or has
     * no activity.
     */
    private static class KeepScreenOnHandler extends Handler {
        private final WeakReference<SketchFragment> sketchFragmentWeakRef;

        KeepScreenOnHandler(SketchFragment sketchFragment) {
            this.sketchFragmentWeakRef = new WeakReference<>(sketchFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SketchFragment sketchFragment = sketchFragmentWeakRef.get();
            if (sketchFragment == null) {
                HwNotePadLog.warn(TAG, "RemoveFlagKeepScreenOnHandler.handleMessage fragment is null");
                return;
            }
            if (msg.what == TIME_REMOVE_FLAG) {
                HwNotePadLog.warn(TAG, "removeFlagKeepScreenOn");
                Activity activity = sketchFragment.getActivity();
                if (activity != null) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Holds the fragment weakly, so registration alone does not keep it alive, and passes the
     * receiving context on so the handler can check window focus.
     */
    private static class DoubleClickReceiver extends BroadcastReceiver {
        private final WeakReference<SketchFragment> sketchFragmentWeakRef;

        DoubleClickReceiver(SketchFragment sketchFragment) {
            this.sketchFragmentWeakRef = new WeakReference<>(sketchFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SketchFragment sketchFragment = sketchFragmentWeakRef.get();
            if (sketchFragment == null) {
                return;
            }
            sketchFragment.onDoubleClickOnBroadcastReceiver(context);
        }
    }
}
