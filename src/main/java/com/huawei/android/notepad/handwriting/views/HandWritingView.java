/*
 * A pen-drawing view built on the stylus engine's base view. It loads and saves a note's drawing
 * file, grows its canvas one page tile at a time, and drives lasso selection, search highlights,
 * zoom and undo/redo. Loading runs on a private HandlerThread. insertText or onTextAdded posts
 * message 1 with a path, onEngineInit posts message 2, and message 3 loads only once both have
 * arrived. For a non-empty path it then blocks on mGate until setEditMode releases it. Height is
 * kept twice: mCanvasHeight in units where the width is 1000, and mHeight in pixels through
 * getScale, capped at 100 tiles.
 */
package com.huawei.android.notepad.handwriting.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Toast;

import app.common.util.AppUtils;
import app.config.NotePadUtils;


import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.ImageShareActivity;
import com.example.android.notepad.handwriting.PagedCanvas;
import com.example.android.notepad.handwriting.StrokeRecord;
import com.example.android.notepad.handwriting.bitmap.BitmapBuffer;
import com.example.android.notepad.handwriting.pointmap.GraffitiPresenter;
import com.example.android.notepad.handwriting.scale.ScaleConverter;
import com.example.android.notepad.handwriting.views.GraffitiFrameRenderer;
import com.example.android.notepad.handwriting.views.HandWritingBackgroud;
import com.example.android.notepad.handwriting.views.HandWritingPageGuider;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NotePadRecyclerLayout;
import com.example.android.notepad.ui.SketchScrollView;
import com.example.android.notepad.undoredo.GraffitiUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.ZoomMatrixHolder;
import com.huawei.android.notepad.handwriting.recognization.RecognizationTaskManager;
import com.huawei.android.notepad.handwriting.recognization.SearchGraffitiHelper;
import com.huawei.android.notepad.handwriting.listener.BackgroundPageListener;
import com.huawei.android.notepad.handwriting.listener.OnPaintDrawListener;
import com.huawei.android.notepad.handwriting.listener.PageGuiderListener;
import com.huawei.android.notepad.handwriting.listener.StrokeDrawer;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.android.notepad.utils.PenColorUtils;
import com.huawei.android.notepad.views.SketchActivity;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwScaleInfo;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionChangeListener;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionData;
import com.huawei.featurelayer.sharedfeature.stylus.view.HwStylusView;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwPenViewListener;
import com.huawei.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.log.HwNotePadLog;
/**
 * ClassName: HandWritingView.
 */
public class HandWritingView extends HwStylusView implements HandwritingPanel, Handler.Callback, IPenColor,
    IHwPenViewListener, IHwSelectionChangeListener {
    private static final String NOTE_PAD_PACKAGENAME = "com.android.notepad";
    private static final float STROKE_ERASER_COMMON_SIZE_1 = 16.0f;
    private static final float STROKE_ERASER_COMMON_SIZE_2 = 32.0f;
    private static final float STROKE_ERASER_COMMON_SIZE_3 = 48.0f;
    private static final float STROKE_ERASER_COMMON_SIZE_4 = 64.0f;
    private static final float STROKE_ERASER_COMMON_SIZE_5 = 80.0f;
    private static final float STROKE_MARKER_COMMON_SIZE_1 = 4.0f;
    private static final float STROKE_MARKER_COMMON_SIZE_2 = 8.0f;
    private static final float STROKE_MARKER_COMMON_SIZE_3 = 12.0f;
    private static final float STROKE_MARKER_COMMON_SIZE_4 = 16.0f;
    private static final float STROKE_MARKER_COMMON_SIZE_5 = 20.0f;
    private static final String TAG = "HandWritingView";
    /**
     * Tolerance for float comparisons: a width change in setScale and a lasso offset in
     * onSelectActionDoing count only when they exceed it.
     */
    private static final float THICDATA_CHANGE_LAYOUT = 1.0E-6f;
    /**
     * Pixel distance between the remembered first down point and the last move point beyond which
     * onCancle turns a long cancelled stroke into an up event.
     */
    private static final float TOUCH_SLOP = 50.0f;
    private int mVisibleScrollY;
    /**
     * Last tool action pushed to the engine by moveDown: 2 for paint type 0, 4 for paint type 5
     * (lasso), and 1 for every other type; lasso code paths test for 4.
     */
    private int mControlType;
    private Path mSelectPath;
    private Paint mSelectPaint;
    private GestureDetector mGestureDetector;
    private IHwSelection mSelection;
    private LassoAdapter mHandWritingLasso;
    private ScrollView mScrollView;
    private HandWritingBackgroud mBkBgView;
    private NotePadRecyclerLayout mNotePadRecyclerLayout;
    private BackgroundPageListener mBackGroundPageBottom;
    private int mSelectAction;
    /**
     * Only mode 3 accepts touches, draws page frames and appends pages from scrollToPosition; mode
     * 2 is the one in which search highlights are drawn.
     */
    private int mMode;
    private OnPaintDrawListener mOnPaintDraw;
    private IHwSelection mSelectionData;
    private PageGuiderListener mPageGuider;
    private LoadedCallback mLoadedCallback;
    private RectF mContentRectF;
    private Bitmap mCurrentBitmap;
    /**
     * Holds the palette color index set by setPaintColor, not a size; it is passed as the color
     * argument of setPenColor.
     */
    private int mPaintSize;
    private UndoRedoTaskManager mUndoRedoTaskManager;
    private Context mContext;
    /**
     * Set on down and move, cleared on up, cancel and other actions; read by hasContent, possibly
     * from another thread, hence volatile.
     */
    private volatile boolean mIsTouching;
    private HandlerThread mHandlerThread;
    private Paint mPaint;
    /**
     * Passed unchanged to the frame renderer on every mode-3 draw.
     */
    private CopyOnWriteArrayList scollIndicator;
    private boolean mIsChanged;
    private boolean mIsGuidePageShow;
    private boolean mIsGuideEligible;
    private boolean mIsSupportFinger;
    private int mPaintType;
    private int mLastPaintType;
    /**
     * One-shot latch: the handler thread waits on it after loading a non-empty path until
     * setEditMode counts it down; it is never reset, so later loads do not block.
     */
    private final CountDownLatch mGate;
    private String mFilePath;
    private boolean mIsEngineInit;
    private boolean mIsFilePathSetted;
    /**
     * Target pixel height, derived as mCanvasHeight times getScale in onDraw, saveHandwriting and
     * setEraserSize, and used as the starting height in onMeasure.
     */
    private int mHeight;
    /**
     * Width seen by the last onDraw; handleMessage resets it to 0 after reading a file size so the
     * next draw re-measures.
     */
    private int viewwidth;
    private int tempMeasureHeight;
    private final int[] penColorId;
    private final int[] strokeSize;
    private final float[] penStrokeBrush;
    private final float[] penStrokeMarker;
    private final float[] penStrokeEraser;
    private final float[] penStrokePencil;
    private int mMoveCount;
    private float mDownX;
    private float mDownY;
    private float touchX;
    private float touchY;
    /**
     * Canvas height in width-1000 units, kept as a multiple of the tile unit and capped at 100
     * tiles where the code sets it.
     */
    private int mCanvasHeight;
    private boolean mIsContentReady;
    private ScaleConverter mScrollValue;
    private double mScaleValue;
    private float mWidth;
    private float penWidth;
    private BitmapBuffer mBitmapBuffer;
    /**
     * Latest zoom factor from onScaleChange; onMeasure multiplies the height by it only while it
     * lies within 0.75 to 3.
     */
    private float mViewScale;
    private int mVisibleTop;
    /**
     * Set by onScaleChange when zooming settles with a non-zero visible top, and consumed once by
     * onLayout, which scrolls to mVisibleTop plus 160.
     */
    private boolean mFlag;
    private ZoomMatrixHolder mScaleInfo;
    /**
     * Content range cached for onMeasure; scrollToPosition clears it so the next measure reads the
     * engine again.
     */
    private Rect mRangeCache;
    private StrokeDrawer mGraffitiFrameView;
    private Handler mHandler;
    private SearchGraffitiHelper mHwSearch;
    /**
     * Palette colors indexed by color index, filled in the constructor and read by getPenColor.
     */
    private int[] penColor;

    // Constructor of HandWritingView
    public HandWritingView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean isGuidePageShow = false;
        this.mIsTouching = false;
        this.mHandlerThread = null;
        this.mPaint = new Paint();
        this.scollIndicator = new CopyOnWriteArrayList<>();
        this.mIsChanged = false;
        this.mIsGuidePageShow = false;
        this.mIsGuideEligible = false;
        this.mIsSupportFinger = true;
        this.mPaintType = 1;
        this.mLastPaintType = 1;
        this.mGate = new CountDownLatch(1);
        this.mFilePath = null;
        this.mIsEngineInit = false;
        this.mIsFilePathSetted = false;
        this.mHeight = 0;
        this.viewwidth = 0;
        this.tempMeasureHeight = 0;
        // Seven theme colors; index 6 is black and serves as the fallback in getPenColor.
        this.penColorId = new int[] {NotepadUtils.getThemeColor(getContext(), 33620163),
            NotepadUtils.getThemeColor(getContext(), 33620166), NotepadUtils.getThemeColor(getContext(), 33620159),
            NotepadUtils.getThemeColor(getContext(), 33620157), NotepadUtils.getThemeColor(getContext(), 33620156),
            NotepadUtils.getThemeColor(getContext(), 33620161), getContext().getColor(android.R.color.black)};
        // Five widths in pixels for 2 to 10 dp; index 2 (6 dp) becomes the starting penWidth.
        this.strokeSize = new int[] {AppUtils.dpToPx(getContext(), 2.0f), AppUtils.dpToPx(getContext(), 4.0f),
            AppUtils.dpToPx(getContext(), 6.0f), AppUtils.dpToPx(getContext(), 8.0f),
            AppUtils.dpToPx(getContext(), 10.0f)};
        // Per-tool width tables indexed by the position passed to scrollToPage: brush and pencil
        // share 2 to 10, marker uses 4 to 20 and eraser 16 to 80.
        this.penStrokeBrush = new float[] {2.0f, 4.0f, 6.0f, 8.0f, 10.0f};
        this.penStrokeMarker = new float[] {STROKE_MARKER_COMMON_SIZE_1, STROKE_MARKER_COMMON_SIZE_2,
            STROKE_MARKER_COMMON_SIZE_3, STROKE_MARKER_COMMON_SIZE_4, STROKE_MARKER_COMMON_SIZE_5};
        this.penStrokeEraser = new float[] {STROKE_ERASER_COMMON_SIZE_1, STROKE_ERASER_COMMON_SIZE_2,
            STROKE_ERASER_COMMON_SIZE_3, STROKE_ERASER_COMMON_SIZE_4, STROKE_ERASER_COMMON_SIZE_5};
        this.penStrokePencil = new float[] {2.0f, 4.0f, 6.0f, 8.0f, 10.0f};
        this.mMoveCount = 0;
        this.mDownX = 0.0f;
        this.mDownY = 0.0f;
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.mCanvasHeight = 0;
        this.mIsContentReady = false;
        this.mScrollValue = new ScaleConverter();
        this.mScaleValue = 1.0d;
        this.mWidth = 0.0f;
        this.penWidth = this.strokeSize[2];
        this.mBitmapBuffer = new BitmapBuffer();
        this.mViewScale = 1.0f;
        this.mVisibleTop = 0;
        this.mFlag = false;
        this.mScaleInfo = new ZoomMatrixHolder();
        this.mRangeCache = null;
        // In the sketch screen no frame renderer is created, so mGraffitiFrameView stays null and
        // onDraw skips the page-frame step.
        if (context instanceof SketchActivity) {
            HwNotePadLog.info(TAG, "HwView SketchActivity is not dashedpoint");
        } else {
            this.mGraffitiFrameView = new GraffitiFrameRenderer();
            this.mGraffitiFrameView.initDashPoint(context);
        }
        setEngineFactory();
        // All load messages run on this thread through handleMessage, so file loading and the
        // mGate wait stay off the UI thread.
        this.mHandlerThread = new HandlerThread("HwViewCreated");
        this.mHandlerThread.start();
        this.mHandler = new Handler(this.mHandlerThread.getLooper(), this);
        setPenViewListener(this);
        // Lasso callbacks are registered only when the engine reports lasso support; otherwise
        // mHandWritingLasso is also never created in onMeasure.
        if (HwEngineFactory.checkLassoAvailable()) {
            setSelectionChangeListener(this);
        }
        this.mHwSearch = new SearchGraffitiHelper();
        this.mContext = context;
        // Fills one palette entry per index, so getPenColor can map an index to a color without
        // another palette lookup.
        if (this.penColor == null || this.penColor.length == 0) {
            this.penColor = new int[PaletteUtils.getPaletteSize()];
            for (int i = 0; i < this.penColor.length; i++) {
                this.penColor[i] = PaletteUtils.getPaletteColor(this.mContext, i);
            }
        }
        if (this.mContext == null) {
            HwNotePadLog.error("NotesUtils", "hasShowGuidePage context is null!");
        } else {
            // Whether the page guide was already shown is read from the "guidePage" flag in the
            // private preference store; moveUp shows it at most once per view.
            isGuidePageShow = NotepadUtils.getAppContext(this.mContext)
                .getSharedPreferences(NOTE_PAD_PACKAGENAME, Context.MODE_PRIVATE).getBoolean("guidePage", false);
        }
        this.mIsGuidePageShow = isGuidePageShow;
    }

    /**
     * Undoes the current zoom by scaling with the reciprocal factors: an 800x600 bitmap at zoom 2
     * becomes 400x300. The input is recycled when a new bitmap was created, so callers must use
     * only the returned one. Without scale info, or with a non-positive factor, the input comes
     * back unchanged.
     */
    private Bitmap getBitmapBeforeScale(Bitmap bitmap) {
        if (this.mScaleInfo != null) {
            float widthScale = this.mScaleInfo.getScaleX();
            float heightScale = this.mScaleInfo.getScaleY();
            int origWidth = bitmap.getWidth();
            int origHeight = bitmap.getHeight();
            if (widthScale > 0.0f && heightScale > 0.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f / widthScale, 1.0f / heightScale);
                Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, origWidth, origHeight, matrix, false);
                if (!(createBitmap == bitmap || bitmap.isRecycled())) {
                    HwNotePadLog.warn(TAG, "getBitmapBeforeScale bitmap is recycled");
                    bitmap.recycle();
                }
                return createBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Builds a bitmap of the lasso selection at unzoomed size: a 600x300 selection at zoom 1.5
     * gives 400x200. The canvas is painted with 230-alpha black in dark mode or white otherwise,
     * and the same paint draws the selection. With a background the canvas is screen-sized and the
     * selection is centred: 400x200 on 1080x2340 lands at (340, 1070). Without it the canvas
     * matches the selection. If the engine fails to fill it, the blank selection-sized bitmap is
     * returned.
     */
    private Bitmap getSelectedBitmap(boolean hasBackGround) {
        PointF selectBitmapSize = getSelectBitmapSize();
        int width = (int) selectBitmapSize.x;
        int height = (int) selectBitmapSize.y;
        if (this.mScaleInfo != null) {
            float widthScale = this.mScaleInfo.getScaleX();
            float heightScale = this.mScaleInfo.getScaleY();
            if (!(widthScale == 0.0f || heightScale == 0.0f)) {
                width = (int) (((float) width) / widthScale);
                height = (int) (((float) height) / heightScale);
            }
        }
        Bitmap selectedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (!getSelectBitmap(selectedBitmap)) {
            HwNotePadLog.error(TAG, "get selected Bitmap failed.");
            return selectedBitmap;
        }
        boolean isDarkMode = NotepadUtils.isDarkMode(this.mContext);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setAlpha(230);
        if (isDarkMode) {
            backgroundPaint.setColor(Color.BLACK);
        } else {
            backgroundPaint.setColor(Color.WHITE);
        }
        int screenWidth = DeviceUtil.getScreenWidth(this.mContext, selectedBitmap.getWidth());
        int screenHeight = NotepadUtils.getScreenHeight(this.mContext);
        int bitmapWidth = selectedBitmap.getWidth();
        int bitmapHeight = selectedBitmap.getHeight();
        if (!hasBackGround) {
            screenWidth = bitmapWidth;
            screenHeight = bitmapHeight;
        }
        Bitmap tempBitmap = Bitmap.createBitmap(screenWidth, screenHeight, selectedBitmap.getConfig());
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawRect(0.0f, 0.0f, (float) screenWidth, (float) screenHeight, backgroundPaint);
        if (hasBackGround) {
            tempCanvas.drawBitmap(selectedBitmap, (float) ((screenWidth - bitmapWidth) >> 1),
                (float) ((screenHeight - bitmapHeight) >> 1), backgroundPaint);
        } else {
            tempCanvas.drawBitmap(selectedBitmap, 0.0f, 0.0f, backgroundPaint);
        }
        return tempBitmap;
    }

    /**
     * Pulls the engine's current selection and hands it to the lasso adapter; it does nothing
     * until the adapter exists.
     */
    private void refreshSelection() {
        if (this.mHandWritingLasso != null) {
            this.mSelection = getSelection();
            this.mHandWritingLasso.setSelection(this.mSelection);
        }
    }

    /**
     * Pushes tool type, width and color to the engine together, so each caller that changes one of
     * them reapplies all three.
     */
    private void setPaintIdMode(int paintId, float size, int color) {
        setPenType(paintId);
        setPenWidth(size);
        setPenColor(color);
    }

    /**
     * Pixels per canvas unit, since the canvas is laid out 1000 units wide: a 1080 px view gives
     * 1.08.
     */
    private float getScale() {
        return getWidth() / 1000.0f;
    }

    /**
     * Runs on ACTION_DOWN. When the paint type changed since the last down, it switches the
     * engine's tool action first, so the new stroke uses the right tool. It then records the down
     * point and forwards the event to the engine.
     */
    private void moveDown(MotionEvent event) {
        Context context = getContext();
        if ((context instanceof Activity) && this.mOnPaintDraw != null && NotesUtils.isInputMethodActive(context)) {
            this.mOnPaintDraw.onRefresh();
        }
        int i = this.mPaintType;
        if (i != this.mLastPaintType) {
            if (i == 0) {
                // Each branch re-sends the action only when mControlType differs, keeping
                // mControlType in step with what the engine last received.
                if (this.mControlType != 2) {
                    setToolAction(2);
                    this.mControlType = 2;
                }
            } else if (i != 5) {
                if (this.mControlType != 1) {
                    setToolAction(1);
                    this.mControlType = 1;
                }
            } else if (this.mControlType != 4) {
                setToolAction(4);
                this.mControlType = 4;
                LassoAdapter handWritingLasso = this.mHandWritingLasso;
                // Entering lasso mode resets the adapter to selection mode 0, so a fresh lasso
                // stroke starts instead of acting on an earlier selection.
                if (handWritingLasso != null) {
                    handWritingLasso.setSelectionMode(0);
                }
            }
            this.mLastPaintType = this.mPaintType;
        }
        if (!this.mIsTouching) {
            this.mIsTouching = true;
        }
        this.mDownX = event.getX();
        this.mDownY = event.getY();
        // touchX and touchY keep the first down point seen since onCancle last cleared them; later
        // downs do not overwrite it.
        if (0.0f == this.touchX && 0.0f == this.touchY) {
            this.touchX = event.getX();
            this.touchY = event.getY();
        }
        super.onTouchEvent(event);
    }

    /**
     * Runs on ACTION_UP: enables clear-all and marks the note changed. The page guide is shown
     * once when an earlier touch landed near the bottom. The event is forwarded before emptiness
     * is reported, so the report reflects the finished stroke.
     */
    private void moveUp(MotionEvent event) {
        if (this.mOnPaintDraw != null) {
            this.mOnPaintDraw.setClearAllEnable(true);
        }
        setIsChanged(true);
        if (!this.mIsGuidePageShow && this.mIsGuideEligible) {
            this.mPageGuider = new HandWritingPageGuider(getContext());
            this.mPageGuider.showPageGuider(getContext());
            NotesUtils.setHasShowGuidePage(this.mContext);
            this.mIsGuidePageShow = true;
        }
        this.mMoveCount = 0;
        super.onTouchEvent(event);
        RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
    }

    /**
     * Handles ACTION_CANCEL. mDownX and mDownY hold the last move point, because moves overwrite
     * them. After more than 10 moves with a displacement over 50 px in either axis, the event
     * becomes an up (action 1), so the engine commits the stroke. The event is moved to the last
     * point and the tracking state cleared. In lasso mode a cancel that was not converted just
     * shows the selection again instead of reaching the engine.
     */
    private void onCancle(MotionEvent event) {
        HwNotePadLog.info(TAG, "ACTION_CANCEL");
        if (this.mMoveCount > 10 && (Math.abs(this.touchX - this.mDownX) > TOUCH_SLOP
            || Math.abs(this.touchY - this.mDownY) > TOUCH_SLOP)) {
            event.setAction(1);
        }
        event.setLocation(this.mDownX, this.mDownY);
        this.mMoveCount = 0;
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        if (this.mControlType == 4 && event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.mHandWritingLasso.showSelection();
        } else {
            super.onTouchEvent(event);
        }
    }

    /**
     * Recomputes the search scale only when the width moved by more than the tolerance: a 1080 px
     * width gives 1.08.
     */
    private void setScale(float scale) {
        if (Math.abs(this.mWidth - scale) > THICDATA_CHANGE_LAYOUT) {
            this.mWidth = scale;
            this.mScaleValue = (double) (this.mWidth / 1000.0f);
            this.mHwSearch.setScale(this.mScaleValue);
        }
    }

    /**
     * destroyHandler.
     */
    public void destroyHandler() {
        // quitSafely lets messages already due finish, so a load in progress is not cut off
        // mid-message.
        HwNotePadLog.warn(TAG, "destroyHandler");
        if (this.mHandlerThread != null) {
            this.mHandlerThread.quitSafely();
        }
        if (this.mHandWritingLasso != null) {
            ((HandWritingLasso) this.mHandWritingLasso).destroy();
        }
    }

    /**
     * Forwards the top and height of the topmost search match so the listener can scroll it into
     * view.
     */
    public void updateSearchHighlight(int top, int height) {
        if (this.mOnPaintDraw != null) {
            this.mOnPaintDraw.onSizeChanged(top, height);
        }
    }

    /**
     * save bitmap to gallery.
     */
    public void saveImage() {
        // Uses the screen-sized, centred composition, so the saved image has a full-screen
        // background.
        Bitmap bitmap = getSelectedBitmap(true);
        if (bitmap == null) {
            return;
        }
        boolean canSave = true;
        Context context = this.mContext;
        // A full disk shows a toast; a missing permission triggers the permission request with
        // request code 118; either way nothing is written.
        if (FileUtils.isStorageFull(context)) {
            Toast.makeText(context, context.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            HwNotePadLog.error(TAG, "Not enough storage.");
            canSave = false;
        } else if (!PermissionUtils.checkOrRequestPermission((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE",
            118)) {
            HwNotePadLog.error(TAG, "No storage permissions.");
            canSave = false;
        }
        if (!canSave) {
            return;
        }
        try {
            // The file goes into the app image directory under a generated .png name, then is
            // registered with MediaStore so the gallery lists it.
            String imgFileName = FileUtils.getExtensionPath(".png");
            StringBuilder path = new StringBuilder(NotesUtils.getImageDir(this.mContext).getCanonicalPath());
            path.append("/");
            path.append(imgFileName);
            String imgPath = path.toString();
            NotesUtils.saveThumbnailBitmap(imgPath, bitmap);
            MediaStore.Images.Media.insertImage(this.mContext.getContentResolver(), imgPath, imgFileName, null);
            ToastUtil.getInstance().showToastWithResId(this.mContext, R.string.note_toast_save_pic_to_gallery);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "save image IOException.");
        } finally {
            // Once the save is attempted, the composed bitmap is recycled whether or not writing
            // succeeded.
            bitmap.recycle();
        }
    }

    /**
     * share bitmap others apks.
     */
    public void shareImage() {
        if (this.mContext == null) {
            return;
        }
        // Sharing uses the composition without background, sized to the selection alone.
        Bitmap bitmap = getSelectedBitmap(false);
        if (bitmap == null) {
            return;
        }
        try {
            // A fixed cache file name is used, so each share overwrites the previous one.
            File destPng = new File(this.mContext.getCacheDir(), "DADKKWPOGJKA.png");
            NotesUtils.saveBitmapToFile(this.mContext, destPng, bitmap);
            boolean isDarkTheme = NotepadUtils.isDarkMode(this.mContext);
            Intent intent = new Intent(this.mContext, ImageShareActivity.class);
            intent.putExtra("isDarkThem", isDarkTheme);
            intent.putExtra("isImageShare", true);
            intent.putExtra("isLassoShare", true);
            intent.putExtra("fromSketchActy", true);
            intent.putExtra("isPictureSize", true);
            intent.putExtra("imgUri", destPng.getCanonicalPath());
            Bundle bundle = new Bundle();
            // The bundle carries a list of packages for the share screen to leave out; its use is
            // decided by ImageShareActivity.
            bundle.putStringArray("black_apps", new String[]{"cn.wps.moffice_eng"});
            intent.putExtra("bundle_id", bundle);
            NotepadUtils.startActivitySafely(this.mContext, intent);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "In sharing Bitmap, save image IOException.");
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Called before a new stroke starts. Any live lasso selection is ended: the adapter is reset
     * and hidden, the cleared hook fires, and the engine finishes the selection. Undo, redo,
     * clear-all, flushPending and configuration changes reuse this to drop the selection first.
     */
    @Override
    public void onDrawStart() {
        if (this.mSelection != null && this.mHandWritingLasso != null) {
            HwNotePadLog.info(TAG, "finishLasso");
            this.mHandWritingLasso.resetSelection();
            this.mHandWritingLasso.setSelectionMode(0);
            this.mHandWritingLasso.hideSelection();
            this.mHandWritingLasso.onSelectionCleared();
            this.mSelection.finishSelect();
        }
    }

    /**
     * setNoteTitle.
     *
     * @param noteTitle noteTitle
     */
    @Override
    public void setNoteTitle(String noteTitle) {
        this.mHwSearch.onSearchTextChanged(noteTitle);
    }

    /**
     * Despite its name, this picks stroke width index pos for the current tool. Brush is 1, pencil
     * 2, marker 3 and eraser 4, and other tools get width 0. Marker with pos 2 gives 12, for
     * example. A pos outside 0 to 4 is ignored entirely. The chosen index is stored under a
     * per-tool key and, when mSettingSize is true, also under "paintStroke".
     */
    @Override
    public void scrollToPage(int pos, boolean mSettingSize) {
        float stroke = 0.0f;
        if (pos < this.strokeSize.length && pos >= 0) {
            if (pos >= 0) {
                switch (this.mPaintType) {
                    case 1:
                        if (pos < this.penStrokeBrush.length) {
                            stroke = this.penStrokeBrush[pos];
                            break;
                        } else {
                            stroke = this.penStrokeBrush[0];
                            break;
                        }
                    case 2:
                        if (pos < this.penStrokePencil.length) {
                            stroke = this.penStrokePencil[pos];
                            break;
                        } else {
                            stroke = this.penStrokePencil[0];
                            break;
                        }
                    case 3:
                        if (pos < this.penStrokeMarker.length) {
                            stroke = this.penStrokeMarker[pos];
                            break;
                        } else {
                            stroke = this.penStrokeMarker[0];
                            break;
                        }
                    case 4:
                        if (pos < this.penStrokeEraser.length) {
                            stroke = this.penStrokeEraser[pos];
                            break;
                        } else {
                            stroke = this.penStrokeEraser[0];
                            break;
                        }
                    default:
                        stroke = 0.0f;
                        break;
                }
            }
            // The width goes both to mPaint, which getPaint returns, and to the engine through
            // setPaintIdMode.
            this.penWidth = stroke;
            this.mPaint.setStrokeWidth(stroke);
            setPaintIdMode(getPaintType(), this.penWidth, this.mPaintSize);
            if (mSettingSize) {
                replaceText("paintStroke", pos);
            }
            NotepadUtils.putInt(getContext(), PenColorUtils.getStrokeKey(this.mPaintType), pos);
            EventReporter.reportBrushStroke(getContext(), pos);
        }
    }

    /**
     * Ends any lasso selection before the engine clears, then refreshes the undo/redo and
     * clear-all buttons from the engine's new state.
     */
    @Override
    public void clearAll() {
        if (this.mControlType == 4) {
            onDrawStart();
        }
        super.clearAll();
        if (this.mOnPaintDraw != null) {
            this.mOnPaintDraw.updateViewState(super.canUndo(), super.canRedo());
            this.mOnPaintDraw.setClearAllEnable(super.canUndo());
        }
        setIsChanged(true);
    }

    /**
     * Called as the container scrolls. Widths under 100 px are ignored as not laid out. In mode 3,
     * when the visible window reaches the view's bottom and this is not a bitmap count, one page
     * is appended. A negative top is clamped to 0 before the lasso and engine are told the visible
     * window.
     */
    @Override
    public void scrollToPosition(int top, int height, boolean isCountBitmap) {
        if (getWidth() < 100) {
            return;
        }
        if (!isCountBitmap && top + height >= getHeight() && this.mMode == 3) {
            saveHandwriting();
        }
        if (top <= 0) {
            top = 0;
        }
        this.mVisibleScrollY = top;
        LassoAdapter handWritingLasso = this.mHandWritingLasso;
        if (handWritingLasso != null) {
            handWritingLasso.setStrokeType(top);
        }
        notifyVisibleSizeChanged(getWidth(), height, 0, 0);
        notifyScrollChanged(getWidth(), this.mVisibleScrollY, 0, 0);
        nofityRefreshVisiableSize();
        HwNotePadLog.info(TAG, "invalidateDraw visibleTop: " + this.mVisibleScrollY + ", mScrollHeight: " + height + ", curHeight: "
            + getHeight() + ", getWidth(): " + getWidth());
        // Dropping the cached range makes the next onMeasure read the content bottom again, so
        // growth from newly visible strokes is picked up.
        this.mRangeCache = null;
    }

    @Override
    public int getPageWidth() {
        return getContentRange().bottom;
    }

    /**
     * Converts the content bottom to width-1000 units: a bottom of 2160 at 1080 px width gives
     * 2000.
     */
    @Override
    public int getPageHeight() {
        Rect rect = getContentRange();
        float scale = getScale();
        return (int) (((float) rect.bottom) / scale);
    }

    /**
     * Draws into a PagedCanvas marked page 1000, which sends onDraw down its thumbnail branch;
     * returns null for an empty note.
     */
    @Override
    public Bitmap getBitmap() {
        if (isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(1000, NotepadUtils.getTileUnit(), Bitmap.Config.ARGB_4444);
        PagedCanvas canvas = new PagedCanvas();
        canvas.setBitmap(bitmap);
        canvas.setPage(1000);
        draw(canvas);
        return bitmap;
    }

    /**
     * Undoes zoom on the content range, keeping left and top: a 600x400 range at zoom 2 gives
     * 300x200. When either factor is below 0.75 the raw range is returned.
     */
    @Override
    public Rect getGrafficBeforeScaleRange() {
        Rect rect = getContentRange();
        if (this.mScaleInfo == null) {
            return rect;
        }
        float scaleX = this.mScaleInfo.getScaleX();
        float scaleY = this.mScaleInfo.getScaleY();
        if (scaleX < 0.75f || scaleY < 0.75f) {
            return rect;
        }
        return new Rect(rect.left, rect.top, rect.left + ((int) (((float) rect.width()) / scaleX)),
            rect.top + ((int) (((float) rect.height()) / scaleY)));
    }

    /**
     * Captures everything from y 0 down to the content bottom plus a 40 dp margin, since the
     * height is range height plus top plus margin. The result is unzoomed. An empty range or an
     * out-of-memory failure returns null.
     */
    @Override
    public Bitmap getGrafficBitmap() {
        try {
            Rect rect = getContentRange();
            if (rect.width() <= 0 || rect.height() <= 0) {
                return null;
            }
            int extraHeight = getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height() + extraHeight + rect.top, Bitmap.Config.ARGB_8888);
            getThumbnail(bitmap, new RectF(rect.left, 0.0f, rect.right, rect.bottom + extraHeight));
            return getBitmapBeforeScale(bitmap);
        } catch (OutOfMemoryError e) {
            HwNotePadLog.info(TAG, "getGrafficBitmap -> create bitmap error");
            return null;
        }
    }

    @Override
    public Rect getGrafficRange() {
        return getContentRange();
    }

    /**
     * Uses the engine's page range when it has one; otherwise 100 tiles converted to pixels, for
     * example a 1080 px width gives 108 times the tile unit.
     */
    @Override
    public int getMaxGraffitHeight() {
        int maxStrokeHeight;
        if (getPagesMaxRange() != null) {
            maxStrokeHeight = getPagesMaxRange().height();
        } else {
            maxStrokeHeight = NotepadUtils.getTileUnit() * getWidth() * 100 / 1000;
        }
        return maxStrokeHeight;
    }

    @Override
    public Paint getPaint() {
        HwNotePadLog.info(TAG, "getPaint");
        return this.mPaint;
    }

    @Override
    public float getPaintStroke() {
        return this.penWidth;
    }

    @Override
    public int getPaintType() {
        return this.mPaintType;
    }

    /**
     * Maps a palette index to a color. A null context gives the black fallback. Index 6 in dark
     * mode in the sketch screen gives the theme black. An index below 0 or above the palette size
     * gives the fallback. A valid index reads the palette table. An index equal to the palette
     * size passes the first range check, then falls through to the resource color.
     */
    @Override
    public int getPenColor(int color) {
        Context context = getContext();
        if (context == null) {
            return this.penColorId[6];
        }
        if (color == 6 && NotepadUtils.isDarkMode(context) && (context instanceof SketchActivity)) {
            return context.getColor(R.color.emui_black);
        }
        if (color < 0 || color > PaletteUtils.getPaletteSize()) {
            return this.penColorId[6];
        }
        if (this.penColor != null && this.penColor.length > 0 && color >= 0 && color < this.penColor.length) {
            return this.penColor[color];
        }
        Context savedContext = this.mContext;
        if (savedContext != null) {
            return savedContext.getResources().getColor(R.color.palette_black_color_10);
        }
        return 0;
    }

    public SearchGraffitiHelper getSearchGraffitiHelper() {
        return this.mHwSearch;
    }

    // Get visible scroll Y
    @Override
    public int getVisibleScrollY() {
        return this.mVisibleScrollY;
    }

    // Whether the user is currently touching the view
    @Override
    public boolean hasContent() {
        return this.mIsTouching;
    }

    /**
     * Runs on the handler thread. Message 1 stores the path, and message 2 marks the engine ready.
     * Each of them re-posts message 3, which acts only once both flags are set. Message 3 always
     * returns false to the Handler.
     */
    @Override
    public boolean handleMessage(Message message) {
        int messageShell = message.what;
        if (messageShell != 1) {
            if (messageShell != 2) {
                if (messageShell != 3) {
                    HwNotePadLog.debug(TAG, "default no need message");
                } else {
                    HwNotePadLog.debug(TAG, "handleMessage case 3 engineInit: " + this.mIsEngineInit
                            + ", mIsFilePathSetted: " + this.mIsFilePathSetted);
                    if (this.mIsEngineInit && this.mIsFilePathSetted) {
                        setPenColorGetter(this);
                        // An empty path means a new drawing, loaded blank by load() without
                        // waiting on mGate.
                        if (!this.mFilePath.isEmpty()) {
                            int index = this.mFilePath.lastIndexOf("/");
                            if (index != -1) {
                                // The file name after the last slash encodes sizes, and the second
                                // value is the canvas height. It is rounded up to a whole tile:
                                // with a tile unit of 1000, 2500 becomes 3000. It is capped at 100
                                // tiles.
                                long[] lengthArr = NotesUtils.parseFileSizes(this.mFilePath.substring(index));
                                if (lengthArr != null && lengthArr.length == 2) {
                                    this.mCanvasHeight = (int) lengthArr[1];
                                    int remainder = this.mCanvasHeight % NotepadUtils.getTileUnit();
                                    if (remainder > 0) {
                                        this.mCanvasHeight = NotepadUtils.getTileUnit() + (this.mCanvasHeight - remainder);
                                    }
                                    int maxHeight = NotepadUtils.getTileUnit() * 100;
                                    if (this.mCanvasHeight - maxHeight > 0) {
                                        this.mCanvasHeight = maxHeight;
                                    }
                                }
                                // Clearing viewwidth makes the next onDraw re-measure with the
                                // height just read.
                                if (this.viewwidth != 0) {
                                    this.viewwidth = 0;
                                    invalidate();
                                }
                            }
                            HwNotePadLog.info(TAG, "load griffiti filePath:" + this.mFilePath);
                            FileUtils.setFilePermission(this.mFilePath, this.mContext);
                            boolean isLoadFailed;
                            // The ent format is tried only for names ending in "ent.txt" and only
                            // when the engine supports it; any failed load falls back to a blank
                            // drawing.
                            if (this.mFilePath.endsWith("ent.txt")
                                    && HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "loadFromEnt")) {
                                isLoadFailed = !loadFromEnt(this.mFilePath);
                            } else {
                                isLoadFailed = !load(this.mFilePath);
                            }
                            if (isLoadFailed) {
                                load();
                            }
                        } else if (!load()) {
                            HwNotePadLog.error(TAG, "handleMessage openNewGraffitiView fail");
                        }
                        // The parent refresh is posted to the UI thread; the handler thread then
                        // blocks on mGate until setEditMode runs there.
                        post(new ParentRefreshRunnable(this));
                        try {
                            if (!this.mFilePath.isEmpty()) {
                                this.mGate.await();
                            }
                        } catch (InterruptedException exception) {
                            HwNotePadLog.error(TAG, "gate wait fail");
                        }
                    }
                }
            } else {
                this.mIsEngineInit = true;
                HwNotePadLog.debug(TAG, "handleMessage case 2");
                this.mHandler.sendEmptyMessageDelayed(3, 0);
            }
        } else {
            this.mFilePath = (String) message.obj;
            this.mIsFilePathSetted = true;
            HwNotePadLog.debug(TAG, "handleMessage case 1");
            this.mHandler.sendEmptyMessageDelayed(3, 0);
        }
        return false;
    }

    /**
     * Despite its name, this saves in the ent format when the engine supports it and clears the
     * engine's changed state on success; it returns false when unsupported or failed.
     */
    @Override
    public boolean containsText(String templatePath) {
        HwNotePadLog.info(TAG, "saveEntGraffiti path" + templatePath);
        if (HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "saveEnt") && saveEnt(templatePath)) {
            if (HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "resetChangedState")) {
                HwNotePadLog.info(TAG, "reset graffiti changed state");
                resetChangedState();
            }
            HwNotePadLog.info(TAG, "save ent successful");
            return true;
        }
        HwNotePadLog.error(TAG, "save ent fail");
        return false;
    }

    // To judge whether had changed
    @Override
    public boolean isChanged() {
        if (!HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "isNoteChanged")) {
            return this.mIsChanged;
        }
        if (!this.mIsContentReady) {
            return false;
        }
        return isNoteChanged();
    }

    // To judge whether is empty
    @Override
    public boolean isEmpty() {
        if (HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "isNoteEmpty")) {
            return isNoteEmpty();
        }
        return this.mIsContentReady && getContentRange().bottom == 0;
    }

    /**
     * Makes the view visible and syncs the undo and redo buttons. It counts down mGate, releasing
     * a handler thread waiting after a load, and reapplies the pen settings.
     */
    @Override
    public void setEditMode(boolean mode) {
        setVisibility(VISIBLE);
        if (isEmpty()) {
            if (this.mOnPaintDraw != null) {
                this.mOnPaintDraw.updateViewState(false, false);
            }
        } else {
            boolean canUndo = canUndo();
            boolean canRedo = canRedo();
            if (this.mOnPaintDraw != null) {
                this.mOnPaintDraw.updateViewState(canUndo, canRedo);
            }
        }
        nofityRefreshVisiableSize();
        this.mGate.countDown();
        refreshSelection();
        setPaintIdMode(getPaintType(), this.penWidth, this.mPaintSize);
        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Runs once after the next layout: it finds the scroll view and background by id, then
        // applies the stored scroll position with the scroll view's height.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /**
             * OnGlobalLayoutListener for GlobalLayout
             */
            @Override
            public void onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                HandWritingView.this.mScrollView = HandWritingView.this.getRootView().findViewById(R.id.note_content_container_scrollview);
                if (HandWritingView.this.mScrollView != null) {
                    HandWritingView.this.scrollToPosition(HandWritingView.this.mVisibleScrollY, HandWritingView.this.mScrollView.getHeight(), false);
                }
                HandWritingView.this.mBkBgView = HandWritingView.this.getRootView().findViewById(R.id.hw_background);
            }
        });
    }

    /**
     * Hides the lasso UI and loads the application-wide copied selection into the engine, so a
     * copy made elsewhere can be pasted here.
     */
    @Override
    public void onViewDetached() {
        if (this.mHandWritingLasso != null) {
            this.mHandWritingLasso.hideSelection();
        }
        HwNotePadApplication application = NotesUtils.getNotePadApplication(getContext());
        if (application != null) {
            setSelectionData(application.getLassoSelectInfo());
        }
    }

    /**
     * Hides the view until loading ends and drops any queued message 1, so only the latest path is
     * loaded.
     */
    @Override
    public void insertText(String filePath, int visibleHeight) {
        setVisibility(GONE);
        notifyVisibleSizeChanged(0, visibleHeight, 0, 0);
        if (this.mHandler.hasMessages(1)) {
            this.mHandler.removeMessages(1);
        }
        Message msg = this.mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = filePath;
        msg.sendToTarget();
    }

    /**
     * Writes the value to the store from getAppContext and to the device-protected store;
     * indexOfText reads only the former.
     */
    @Override
    public void replaceText(String key, int value) {
        Context protectedContext = NotepadUtils.getAppContext(getContext());
        SharedPreferences sp = protectedContext.getSharedPreferences(NOTE_PAD_PACKAGENAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
        Context storageContext = getContext().createDeviceProtectedStorageContext();
        storageContext.getSharedPreferences(NOTE_PAD_PACKAGENAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Refreshes the page guide and ends an active lasso selection before the base class handles
     * the change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (this.mPageGuider != null) {
            this.mPageGuider.changeStatus(getContext());
        }
        if (this.mHandWritingLasso != null && this.mHandWritingLasso.isSelectionActive()) {
            onDrawStart();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Thumbnail branch used by getBitmap. It renders a square of content width starting at the
        // content top, so the rectangle's bottom is top plus width. The result is unzoomed and
        // drawn at the content top; an out-of-memory failure draws nothing.
        if ((canvas instanceof PagedCanvas) && ((PagedCanvas) canvas).getPage() == 1000) {
            Rect contentRange = getContentRange();
            if (contentRange.width() > 0 && contentRange.height() > 0) {
                if (this.mContentRectF == null) {
                    this.mContentRectF = new RectF(contentRange.left, contentRange.top, contentRange.right,
                        contentRange.width() + contentRange.top);
                } else {
                    this.mContentRectF.left = contentRange.left;
                    this.mContentRectF.top = contentRange.top;
                    this.mContentRectF.right = contentRange.right;
                    this.mContentRectF.bottom = contentRange.width() + contentRange.top;
                }
                RectF thumbnailRect = this.mContentRectF;
                Optional<Bitmap> optional;
                try {
                    Bitmap bitmap = Bitmap.createBitmap(contentRange.width(), contentRange.width(),
                        Bitmap.Config.ARGB_4444);
                    getThumbnail(bitmap, thumbnailRect);
                    optional = Optional.ofNullable(getBitmapBeforeScale(bitmap));
                } catch (OutOfMemoryError e) {
                    HwNotePadLog.info(TAG, "getCurrentBitmap -> create bitmap error");
                    optional = Optional.empty();
                }
                if (optional.isPresent()) {
                    this.mCurrentBitmap = optional.get();
                    canvas.drawBitmap(this.mCurrentBitmap, 0.0f, contentRange.top, this.mPaint);
                }
            }
            return;
        }
        int width = getWidth();
        // The pixel height is recomputed each draw. A width change forces a new measure; past 100
        // tiles the engine's maximum page height is used instead.
        this.mHeight = (int) (((float) this.mCanvasHeight) * getScale());
        if (this.viewwidth != width) {
            this.viewwidth = width;
            if (this.mCanvasHeight > NotepadUtils.getTileUnit() * 100) {
                this.mHeight = getPagesMaxRange().height();
            }
            setMeasuredDimension(width, this.mHeight);
            requestLayout();
        }
        int curHeight = getHeight();
        // Page frames follow the zoom matrix. When zoomed out the height is divided by the scale
        // so frames still cover the view: 2000 px at 0.8 gives 2501.
        if (this.mMode == 3 && this.mGraffitiFrameView != null) {
            int pageCount = this.mCanvasHeight / NotepadUtils.getTileUnit();
            canvas.save();
            if (this.mScaleInfo != null) {
                canvas.setMatrix(this.mScaleInfo.getMatrix());
                float scale = this.mScaleInfo.getScaleY();
                if (scale > 0.0f && scale < 1.0f) {
                    curHeight = (int) (((float) curHeight) / scale) + 1;
                }
            }
            this.mGraffitiFrameView.drawStrokes(canvas, width, curHeight, pageCount, this.scollIndicator);
            canvas.restore();
        }
        super.onDraw(canvas);
        // Lasso outline: while no selection is active the path is drawn plainly, except for stroke
        // type 2; an active selection is drawn by the adapter instead.
        if (this.mPaintType == 5 && this.mSelectPath != null && this.mHandWritingLasso != null) {
            this.mSelectPaint = this.mHandWritingLasso.getSelectionPaint();
            int type = this.mHandWritingLasso.getStrokeType();
            if (!this.mHandWritingLasso.isSelectionActive() || this.mSelection == null) {
                if (type != 2 && this.mSelectPaint != null) {
                    canvas.drawPath(this.mSelectPath, this.mSelectPaint);
                }
            } else {
                canvas.save();
                PointF pt = this.mSelection.getOffset();
                // The selection frame is drawn shifted by its offset plus the visible scroll Y, as
                // the selection path is.
                canvas.translate(pt.x, pt.y + ((float) this.mVisibleScrollY));
                this.mHandWritingLasso.drawSelection(canvas, this.mSelectPath, this.mSelectPaint);
                canvas.restore();
            }
        }
        Paint paint = getPaint();
        if (canvas != null && getContext() != null) {
            Context context = getContext().getApplicationContext();
            if (context != null) {
                SearchGraffitiHelper helper = getSearchGraffitiHelper();
                // The recognition engine is prepared on demand; highlights wait for it and appear
                // on a later draw.
                if (!RecognizationTaskManager.getInstance(null).isEngineReady()) {
                    RecognizationTaskManager.getInstance(null).prepareEngine();
                } else if (helper.isSearchEnabled() && helper.getMode() == 2 && helper.isHighlightPending()) {
                    List<RectF> rectFList = helper.getMatchedRects();
                    if (rectFList == null || rectFList.isEmpty()) {
                        HwNotePadLog.error("RecognizationHelper", "rectF list is empty");
                        return;
                    }
                    Paint copyPaint = paint == null ? new Paint() : new Paint(paint);
                    copyPaint.setColor(context.getResources().getColor(R.color.colorAccent111, null));
                    copyPaint.setStrokeWidth((float) AppUtils.dpToPx(context, 2.0f));
                    float radius = context.getResources().getDimension(R.dimen.defaultCornerRadiusM);
                    copyPaint.setStyle(Paint.Style.STROKE);
                    copyPaint.setAntiAlias(true);
                    int y = Integer.MAX_VALUE;
                    int height = 0;
                    for (RectF rectF : rectFList) {
                        canvas.drawRoundRect(rectF, radius, radius, copyPaint);
                        if (Math.round(rectF.top) < y) {
                            y = Math.round(rectF.top);
                            height = Math.round(rectF.height());
                        }
                    }
                    // The scroll-to-match callback fires once per refresh request, using a 2 dp
                    // margin above the topmost match.
                    if (helper.isRefreshNeeded()) {
                        updateSearchHighlight(y - AppUtils.dpToPx(context, 2.0f), height);
                        helper.clearRefresh();
                    }
                }
            }
        }
    }

    @Override
    public void onDrawSelection(Canvas canvas, int what, IHwSelection desc) {
        HwNotePadLog.info(TAG, "onDrawSelection");
    }

    /**
     * Posts message 2 first, so loading can proceed, then enables canvas zoom, instant shapes and
     * instant tables where the engine supports each.
     */
    @Override
    public void onEngineInit() {
        HwNotePadLog.debug(TAG, "HwView onEngineInit ");
        Message msg = this.mHandler.obtainMessage();
        msg.what = 2;
        msg.sendToTarget();
        if (HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "setCanvasScaleSupport")
                && setCanvasScaleSupport(true)) {
            HwNotePadLog.info(TAG, "onEngineInit: setCanvasScaleSupport true successful");
        }
        if (HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "setInstantShapeSupport")
                && setInstantShapeSupport(true)) {
            HwNotePadLog.info(TAG, "onEngineInit: setInstantShapeSupport true successful");
        }
        if (HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "setInstantTableSupport")
                && setInstantTableSupport(true)) {
            HwNotePadLog.info(TAG, "onEngineInit: setInstantTableSupport true successful");
        }
    }

    @Override
    public void onFocusChanged(long in) {
        this.mHwSearch.onFocusChanged(in, getContext());
    }

    /**
     * Width feeds the scale before the base layout. After a zoom settles with a visible top, the
     * container jumps and then smooth-scrolls to that top plus 160; the flag makes this happen
     * once.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        setScale((float) getWidth());
        this.mScrollValue.setValue(getWidth());
        super.onLayout(changed, left, top, right, bottom);
        if (!this.mFlag || this.mScrollView == null) {
            return;
        }
        this.mScrollView.scrollTo(0, this.mVisibleTop + 160);
        this.mScrollView.smoothScrollTo(0, this.mVisibleTop + 160);
        this.mFlag = false;
    }

    /**
     * Marks content ready and fires the load callback once, clearing it so it cannot fire again.
     */
    @Override
    public void onLoaded() {
        this.mIsContentReady = true;
        if (this.mLoadedCallback != null) {
            this.mLoadedCallback.onLoaded();
            this.mLoadedCallback = null;
        }
    }

    /**
     * Height starts from mHeight. Outside mode 3 it is raised to the content bottom plus 300,
     * capped at the engine maximum. A taller parent raises it to the parent height, again capped.
     * Zoom between 0.75 and 3 then multiplies it. For example 1500, content bottom 1800 and parent
     * 2400 at zoom 1.5 gives 3600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() <= 0) {
            HwNotePadLog.info(TAG, "onMeasure getMeasuredWidth zero.");
            return;
        }
        int tempHeight = this.mHeight;
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            this.tempMeasureHeight = ((ViewGroup) parent).getHeight();
            if (this.mMode != 3) {
                if (this.mRangeCache == null) {
                    this.mRangeCache = getContentRange();
                }
                int cacheHeight = this.mRangeCache.bottom + 300;
                if (cacheHeight > getPagesMaxRange().height()) {
                    cacheHeight = getPagesMaxRange().height();
                }
                int mDefHeight = cacheHeight;
                if (tempHeight < mDefHeight) {
                    tempHeight = mDefHeight;
                }
            }
            if (this.tempMeasureHeight > tempHeight) {
                if (this.tempMeasureHeight > getPagesMaxRange().height()) {
                    tempHeight = getPagesMaxRange().height();
                } else {
                    tempHeight = this.tempMeasureHeight;
                }
            }
            if (this.mViewScale <= 3.0f && this.mViewScale >= 0.75f) {
                tempHeight = (int) (((float) tempHeight) * this.mViewScale);
            }
            if (getMeasuredHeight() != tempHeight && tempHeight > 0) {
                HwNotePadLog.info(TAG, "measuredHeight !=toHeight");
                setMeasuredDimension(getMeasuredWidth(), tempHeight);
                requestLayout();
            }
        }
        // The lasso adapter is created once, lazily, when the parent is a HandWritingLayout; its
        // gesture detector is then fed touches in lasso mode.
        if (this.mHandWritingLasso == null && HwEngineFactory.checkLassoAvailable() && (parent instanceof HandWritingLayout)) {
            HwNotePadLog.info(TAG, "lassoAdapter INIT");
            this.mHandWritingLasso = new HandWritingLasso(getContext(), (HandWritingLayout) parent);
            this.mGestureDetector = this.mHandWritingLasso.getGestureDetector();
            this.mHandWritingLasso.onEraseEnd();
            this.mHandWritingLasso.onEraseStart();
            if (this.mSelection == null) {
                refreshSelection();
            }
        }
    }

    /**
     * A copied selection is kept on the application object, so another view can pick it up in
     * onViewDetached.
     */
    @Override
    public void onPathCopied(IHwSelectionData data) {
        HwNotePadLog.info(TAG, "onPathCopied");
        HwNotePadApplication application = NotesUtils.getNotePadApplication(getContext());
        if (application != null) {
            application.setLassoSelectInfo(data);
        }
    }

    @Override
    public void onPathCopiedChange(IHwSelectionData data) {
        HwNotePadLog.info(TAG, "onPathCopiedChange");
        HwNotePadApplication application = NotesUtils.getNotePadApplication(getContext());
        if (application != null) {
            application.setLassoSelectInfo(data);
        }
    }

    /**
     * A moved selection (stroke type 2) reports the time since the adapter's last event, and a
     * fresh one (type 0) reports a selection. The adapter then enters selection mode 1 and takes
     * the new selection.
     */
    @Override
    public void onPathSelected(IHwSelection data) {
        HwNotePadLog.info(TAG, "onPathSelected");
        LassoAdapter handWritingLasso = this.mHandWritingLasso;
        if (handWritingLasso == null) {
            HwNotePadLog.error(TAG, "lassoAdapter is null!");
            return;
        }
        handWritingLasso.setStylusMode(true);
        if (this.mHandWritingLasso.getStrokeType() == 2) {
            long timeCounts = System.currentTimeMillis() - this.mHandWritingLasso.getLastEventTime();
            Context context = getContext();
            if (context == null) {
                HwNotePadLog.warn("NotePadReporter", "reportLassoMoveEnd error");
            } else {
                NotePadUtils.reportHiEvent(context, 379, "{duration:" + timeCounts + "}");
            }
        }
        if (this.mHandWritingLasso.getStrokeType() == 0) {
            EventReporter.reportLassoSelected(getContext());
        }
        this.mHandWritingLasso.setSelectionMode(1);
        this.mHandWritingLasso.clearSelection();
        this.mSelection = data;
        this.mHandWritingLasso.setSelection(data);
    }

    @Override
    public void onRefreshWindow() {
        invalidate();
    }

    /**
     * Fans the zoom out to the lasso, the shared holder, the content layout and the background.
     * Once zooming stops and no layout is pending, it arms the one-shot scroll in onLayout and
     * requests a layout.
     */
    @Override
    public void onScaleChange(IHwScaleInfo scaleInfo) {
        if (scaleInfo != null && this.mScaleInfo != null) {
            if (this.mHandWritingLasso != null) {
                this.mHandWritingLasso.setScaleInfo(scaleInfo);
            }
            this.mScaleInfo.updateFromScaleInfo(scaleInfo);
            if (this.mNotePadRecyclerLayout != null) {
                this.mNotePadRecyclerLayout.setScaleMatrix(this.mScaleInfo);
                this.mScaleInfo.applyToView(this.mNotePadRecyclerLayout);
            }
            if (this.mBkBgView != null) {
                this.mBkBgView.setScaleInfo(this.mScaleInfo);
            }
            this.mViewScale = scaleInfo.getScale();
            if (!scaleInfo.isScaling() && !isLayoutRequested()) {
                if (scaleInfo.getVisibleTop() != 0) {
                    this.mVisibleTop = scaleInfo.getVisibleTop();
                    this.mFlag = true;
                } else {
                    this.mFlag = false;
                }
                requestLayout();
            }
            ZoomMatrixHolder.setScale(this.mViewScale);
        }
    }

    /**
     * Handles lasso progress from the engine. The path is shifted by the selection offset plus the
     * visible scroll Y before the adapter gets it. Op 3 with a non-zero offset starts a move, and
     * op 0 clears the selection.
     */
    @Override
    public void onSelectActionDoing(int op, IHwSelection desc) {
        if (desc != null && this.mHandWritingLasso != null) {
            HwNotePadLog.info(TAG, "onSelectionDoing action:" + op);
            if (this.mHandWritingLasso != null) {
                // Following a stored op 3, op 1 or 5 on an active selection only updates the
                // selection color.
                if (this.mSelectionData != null && this.mSelectAction == 3 && ((op == 1 || op == 5)
                        && this.mHandWritingLasso.isSelectionActive())) {
                    this.mHandWritingLasso.setSelectionColor(this.mVisibleScrollY);
                } else {
                    if (op == 3) {
                        PointF ptf = desc.getOffset();
                        if (Math.abs(ptf.x) > THICDATA_CHANGE_LAYOUT || Math.abs(ptf.y) > THICDATA_CHANGE_LAYOUT) {
                            this.mHandWritingLasso.onSelectionStart(ptf);
                        }
                    }
                    if (op == 0) {
                        this.mHandWritingLasso.onSelectionCleared();
                    }
                }
            }
            this.mSelectionData = desc;
            this.mSelectAction = op;
            this.mSelectPath = desc.getSelectPath();
            PointF ptf = desc.getOffset();
            Matrix matrix = new Matrix();
            matrix.postTranslate(ptf.x, ptf.y + ((float) this.mVisibleScrollY));
            this.mSelectPath.transform(matrix);
            this.mHandWritingLasso.setSelectionPath(this.mSelectPath);
            this.mHandWritingLasso.setScrollOffset(op);
            this.mHandWritingLasso.setSelection(this.mSelection);
            RectF bound = new RectF();
            this.mSelectPath.computeBounds(bound, true);
            // While moving, the container scrolls 5 px down when the selection's bottom passes the
            // window with its top inside. It scrolls 5 px up when the top is above the window and
            // the bottom inside.
            if (op == 3 && this.mScrollView != null) {
                int scrollHeight = this.mScrollView.getHeight();
                int visibleScrollY = this.mVisibleScrollY;
                float maxY = bound.bottom;
                if (maxY > ((float) (scrollHeight + visibleScrollY)) && bound.top >= ((float) visibleScrollY)) {
                    this.mScrollView.smoothScrollBy(0, 5);
                } else if (bound.top >= ((float) visibleScrollY) || maxY > ((float) (scrollHeight + visibleScrollY))) {
                    HwNotePadLog.info(TAG, "no need scroll");
                } else {
                    this.mScrollView.smoothScrollBy(0, -5);
                }
            }
        }
    }

    /**
     * Before content is ready or below 100 px width, the engine is not told about the size change
     * at all.
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        if (this.mIsContentReady && newWidth >= 100) {
            if (this.mScrollView != null) {
                notifyVisibleSizeChanged(getWidth(), this.mScrollView.getHeight(), 0, 0);
            }
            super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
            setPaintIdMode(getPaintType(), this.penWidth, this.mPaintSize);
            refreshSelection();
        }
    }

    /* Records an undo task or refreshes the undo/redo state when steps changed */
    @Override
    public void onStepChanged(int steps) {
        if (steps == 0) {
            if (this.mUndoRedoTaskManager != null) {
                ViewParent viewParent = getParent();
                if (viewParent instanceof HandWritingLayout) {
                    GraffitiUndoRedoExecutor executor = new GraffitiUndoRedoExecutor((HandWritingLayout) viewParent);
                    this.mUndoRedoTaskManager.addUndoTask(executor);
                    this.mUndoRedoTaskManager.clearRedoTask();
                }
            } else if (this.mOnPaintDraw == null || !(getContext() instanceof SketchActivity)) {
                HwNotePadLog.error(TAG, "onStepChanged no redo and undo.");
            } else {
                this.mOnPaintDraw.updateViewState(canUndo(), canRedo());
            }
        }
    }

    /**
     * Only mode 3 consumes touches; other modes return false so the container can scroll. Finger
     * touches (tool type 1) are swallowed when fingers are disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mMode != 3) {
            return false;
        }
        if (!this.mIsSupportFinger && event.getToolType(0) == 1) {
            HwNotePadLog.info(TAG, "Don't support finger touch ");
            return true;
        }
        float eventY = event.getY();
        // A touch within 1200 px of the bottom makes the page guide eligible to show on the next
        // up.
        if (!this.mIsGuidePageShow && eventY > ((float) (getBottom() - 400 - 800))) {
            this.mIsGuideEligible = true;
        }
        // Down and up go through moveDown and moveUp, and moves go straight to the engine while
        // counting. Cancel goes through onCancle. Any other action only clears the touching flag
        // and is not forwarded.
        int action = event.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    super.onTouchEvent(event);
                    if (!this.mIsTouching) {
                        this.mIsTouching = true;
                    }
                    this.mMoveCount++;
                    this.mDownX = event.getX();
                    this.mDownY = event.getY();
                } else if (action != 3) {
                    this.mIsTouching = false;
                } else {
                    onCancle(event);
                    if (this.mIsTouching) {
                        this.mIsTouching = false;
                    }
                }
            } else {
                if (this.mIsTouching) {
                    this.mIsTouching = false;
                }
                moveUp(event);
            }
        } else {
            // A down on the attachment delete control is left to the content layout.
            if (this.mNotePadRecyclerLayout != null
                && this.mNotePadRecyclerLayout.isOnAttachmentDelete(event.getRawX(), event.getRawY())) {
                return false;
            }
            moveDown(event);
        }
        if (this.mGestureDetector != null && this.mControlType == 4) {
            this.mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Saves the graffiti to the given path.
     *
     * @param paperPath path to save to
     * @return boolean
     */
    @Override
    public boolean canPaste(String paperPath) {
        HwNotePadLog.info(TAG, "saveGraffiti path" + paperPath);
        boolean isSaved = save(paperPath);
        if (!isSaved) {
            HwNotePadLog.error(TAG, "save fail");
            return false;
        } else if (HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "resetChangedState")) {
            HwNotePadLog.info(TAG, "reset graffiti changed state");
            resetChangedState();
            HwNotePadLog.debug(TAG, "save successful");
            return true;
        } else {
            HwNotePadLog.debug(TAG, "save successful");
            return true;
        }
    }

    @Override
    public boolean isLoaded() {
        return this.mIsContentReady;
    }

    // Extends the canvas by one page
    @Override
    public void saveHandwriting() {
        int emptyViewHeight = NotepadUtils.getTileUnit();
        if (getWidth() == 0) {
            return;
        }
        float scale = getScale();
        if (this.mCanvasHeight == 0) {
            if (getHeight() % emptyViewHeight == 0) {
                this.mCanvasHeight = (getHeight() / emptyViewHeight) * emptyViewHeight;
            } else {
                this.mCanvasHeight = ((getHeight() / emptyViewHeight) + 1) * emptyViewHeight;
            }
        }
        this.mCanvasHeight += emptyViewHeight;
        this.mHeight = (int) (((float) this.mCanvasHeight) * scale);
        int maxHeight = getPagesMaxRange().height();
        if (maxHeight <= 0) {
            maxHeight = (int) (((float) emptyViewHeight) * scale * 100.0f);
        }
        int toHeight = maxHeight;
        int tempViewHeight = (int) (((float) emptyViewHeight) * scale + ((float) getHeight()));
        if (tempViewHeight > maxHeight) {
            this.mCanvasHeight = emptyViewHeight * 100;
            Context context = getContext();
            int maxPagesHeight = this.mCanvasHeight;
            if (context == null) {
                HwNotePadLog.warn("NotePadReporter", "reportMaxPages error");
            } else {
                NotePadUtils.reportHiEvent(context, 343, "{max_pages_height:" + maxPagesHeight + "}");
            }
            this.mHeight = getContentRange().height();
        } else {
            toHeight = tempViewHeight;
        }
        setMeasuredDimension(getWidth(), toHeight);
        requestLayout();
        ((HandWritingBackgroud) this.mBackGroundPageBottom).requestLayout();
    }

    /**
     * Ends any lasso selection, redoes, then refreshes the buttons and reports emptiness.
     */
    @Override
    public void redo() {
        if (super.canRedo()) {
            if (this.mControlType == 4) {
                onDrawStart();
            }
            super.redo();
            setIsChanged(true);
            if (this.mOnPaintDraw != null) {
                this.mOnPaintDraw.updateViewState(super.canUndo(), super.canRedo());
                this.mOnPaintDraw.setClearAllEnable(super.canUndo());
            }
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
    }

    /**
     * Despite its name, this sizes the canvas to a control height. A height below the current one
     * only relayouts. Otherwise pixels become units, rounded up and then to a whole tile, capped
     * at 100 tiles. With 1080 px width and 3300 px height: 3056 units, then 4000, giving 4320 px.
     */
    @Override
    public void setEraserSize(int controlHeight) {
        if (getWidth() <= 0) {
            return;
        }
        if (controlHeight < getHeight()) {
            requestLayout();
            return;
        }
        float newScale = getScale();
        this.mCanvasHeight = (int) (controlHeight / newScale + 0.9999999999);
        int remainder = this.mCanvasHeight % NotepadUtils.getTileUnit();
        if (remainder > 0) {
            this.mCanvasHeight = NotepadUtils.getTileUnit() + (this.mCanvasHeight - remainder);
        }
        int maxHeight = NotepadUtils.getTileUnit() * 100;
        if (this.mCanvasHeight - maxHeight > 0) {
            this.mCanvasHeight = maxHeight;
        }
        this.mHeight = (int) (((float) this.mCanvasHeight) * getScale());
        requestLayout();
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPageListener pageBackground) {
        if (pageBackground != null) {
            this.mBackGroundPageBottom = pageBackground;
        }
    }

    @Override
    public void setContentView(NotePadRecyclerLayout layout) {
        this.mNotePadRecyclerLayout = layout;
    }

    @Override
    public void setDrawBitmapParams(long[] params) {
        this.mBitmapBuffer.initFromParams(params);
    }

    @Override
    public void setEraseStroke(int which) {
    }

    @Override
    public void setGraffitiPresentor(GraffitiPresenter graffitiPresenter) {
    }

    @Override
    public void setIsChanged(boolean value) {
        if (this.mIsChanged != value) {
            this.mIsChanged = value;
        }
    }

    /**
     * Hides the editor toolbar or refreshes the sketch container, then returns the lasso to
     * selection mode 0 with stylus mode off.
     */
    @Override
    public void setLassoClick() {
        if (this.mScrollView != null && (this.mScrollView instanceof NoteEditorScrollView)) {
            ((NoteEditorScrollView) this.mScrollView).hideToolBarOptions();
        }
        if (this.mScrollView != null && (this.mScrollView instanceof SketchScrollView)) {
            ((SketchScrollView) this.mScrollView).onRefresh();
        }
        if (this.mHandWritingLasso != null) {
            this.mHandWritingLasso.setSelectionMode(0);
            this.mHandWritingLasso.setStylusMode(false);
        }
    }

    public void setLoadedListener(LoadedCallback callback) {
        this.mLoadedCallback = callback;
    }

    /**
     * setMode.
     *
     * @param mode mode
     */
    @Override
    public void setMode(int mode) {
        this.mMode = mode;
        this.mHwSearch.setMode(mode);
        if (this.mHwSearch.isHighlightPending() && this.mMode != 2) {
            this.mHwSearch.setHighlightPending(false);
        }
    }

    @Override
    public void setOnPaintDraw(OnPaintDrawListener listener) {
        if (listener != null) {
            this.mOnPaintDraw = listener;
        }
    }

    /**
     * Stores the tool, pushes pen settings and saves it as "paintBrush"; types 0 and 5 are not
     * saved as "lastPaintBrush".
     */
    @Override
    public void setPaint(int paintType) {
        this.mPaintType = paintType;
        setPaintIdMode(getPaintType(), this.penWidth, this.mPaintSize);
        replaceText("paintBrush", paintType);
        if (!(paintType == 0 || paintType == 5)) {
            replaceText("lastPaintBrush", paintType);
        }
        EventReporter.reportBrushType(getContext(), this.mPaintType);
    }

    /**
     * setPaintColor.
     *
     * @param color color
     */
    @Override
    public void setPaintColor(int color) {
        HwNotePadLog.info(TAG, "setPaintColor" + color);
        this.mPaintSize = color;
        setPaintIdMode(getPaintType(), this.penWidth, this.mPaintSize);
        replaceText("paintColor", color);
        EventReporter.reportBrushColor(getContext(), color);
    }

    @Override
    public void setPaintStroke(float width) {
        this.penWidth = width;
    }

    public void setStylusTouchListener(HandWritingLayout.StylusTouchListener stylusTouchListener) {
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.mIsSupportFinger = supportFinger;
    }

    @Override
    public void setUndoRedoTaskManager(UndoRedoTaskManager undoRedoTaskManager) {
        if (undoRedoTaskManager != null) {
            this.mUndoRedoTaskManager = undoRedoTaskManager;
        }
    }

    @Override
    public int indexOfText(String name, int defaultText) {
        Context protectedContext = NotepadUtils.getAppContext(getContext());
        return protectedContext.getSharedPreferences(NOTE_PAD_PACKAGENAME, Context.MODE_PRIVATE).getInt(name, defaultText);
    }

    @Override
    public int getDrawBeginIndex() {
        return 0;
    }

    @Override
    public GraffitiPresenter getGraffitiPresentor() {
        return null;
    }

    @Override
    public boolean getIsFirstLoad() {
        return false;
    }

    @Override
    public LinkedList<StrokeRecord> getRedoList() {
        return null;
    }

    @Override
    public long getUpTime() {
        return 0L;
    }

    @Override
    public void onGlobalInvalidate() {
    }

    /**
     * Hides the lasso popup when layout changes while a selection exists.
     */
    @Override
    public void onLayoutChanged() {
        if (this.mSelection != null && this.mHandWritingLasso != null) {
            HwNotePadLog.info(TAG, "refreshLassoPopwindow");
            this.mHandWritingLasso.hideSelection();
        }
    }

    // To undo the writing
    @Override
    public void undo() {
        if (super.canUndo()) {
            if (this.mControlType == 4) {
                onDrawStart();
            }
            super.undo();
            setIsChanged(true);
            if (this.mOnPaintDraw != null) {
                this.mOnPaintDraw.updateViewState(super.canUndo(), super.canRedo());
                this.mOnPaintDraw.setClearAllEnable(super.canUndo());
            }
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
    }

    @Override
    public void onOperationDone(int operation) {
    }

    /**
     * Opens a new, empty drawing. Message 1 carries an empty path, so message 3 loads blank and
     * does not wait on mGate. The content is marked ready and the callback fired at once, without
     * waiting for the engine.
     */
    @Override
    public void onTextAdded(String filePath, int visibleHeight) {
        HwNotePadLog.info(TAG, "HandWritingView openNewGraffitiView");
        notifyVisibleSizeChanged(getWidth(), visibleHeight, 0, 0);
        HwNotePadLog.info(TAG, "openNewGraffitiView getWidth(): " + getWidth() + ", visibleHeight: " + visibleHeight);
        setVisibility(GONE);
        if (this.mHandler.hasMessages(1)) {
            this.mHandler.removeMessages(1);
        }
        Message msg = this.mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = "";
        msg.sendToTarget();
        this.mIsContentReady = true;
        if (this.mLoadedCallback != null) {
            this.mLoadedCallback.onLoaded();
            this.mLoadedCallback = null;
        }
    }

    /**
     * Ends an active lasso selection so pending lasso state is settled.
     */
    @Override
    public void flushPending() {
        if (this.mHandWritingLasso != null) {
            if (this.mHandWritingLasso.isSelectionActive()) {
                onDrawStart();
            }
        }
    }

    /**
     * The pen engine keeps no tiles of its own to mark dirty, so the whole view is drawn again.
     */
    @Override
    public void clearDrawState() {
        invalidate();
    }

    /**
     * Only re-enables clear-all; no memory is released here.
     */
    @Override
    public void releaseResources() {
        if (this.mOnPaintDraw != null) {
            this.mOnPaintDraw.setClearAllEnable(true);
        }
    }

    /**
     * Renders the content rows through the listener at the current zoom and encodes them as PNG at
     * quality 100. The name is built from width 1000 and the height in units, and the bytes are
     * copied to the cache. It returns null with no content or bitmap, and an empty string when the
     * copy fails.
     */
    @Override
    public String formatText(CharSequence filePath) {
        Rect rect = getContentRange();
        if (getWidth() == 0 || rect.width() <= 0) {
            return null;
        }
        Bitmap bitmap = this.mOnPaintDraw.createBitmap(rect.top, rect.bottom, this.mViewScale);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        String fileName;
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] bytes = output.toByteArray();
            float scale = getScale();
            fileName = NotesUtils.buildGraffitiFileName(filePath, 1000, (int) (((float) rect.bottom) / scale));
            bitmap.recycle();
            String savePath = NotesUtils.copyBytesToCache(getContext(), bytes, fileName);
            if (TextUtils.isEmpty(savePath)) {
                return "";
            }
        } finally {
            AppUtils.closeQuietly(output);
        }
        return fileName;
    }

    /**
     * A null dirty rectangle redraws everything; otherwise the rectangle is truncated to whole
     * pixels.
     */
    @Override
    public void onRefreshWindow(RectF dirty) {
        if (dirty == null) {
            invalidate();
        } else {
            invalidate((int) dirty.left, (int) dirty.top, (int) dirty.right, (int) dirty.bottom);
        }
    }

    /**
     * Notified once, when content becomes ready through onLoaded or onTextAdded.
     */
    public interface LoadedCallback {
        void onLoaded();
    }
}
