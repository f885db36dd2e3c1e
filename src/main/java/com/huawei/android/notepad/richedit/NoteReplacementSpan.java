/*
 * Shows an attachment image inside rich text as an ImageSpan, adds vertical space around its line,
 * and handles taps, long presses, accessibility clicks, drag data and a popup menu. bind() must
 * supply the activity, element, listener and host view before the span is used. getSize reports
 * the advance and line metrics, recomputing the size when flagged. draw stores the image position
 * and queues an asynchronous decode on ThreadPoolManager2; onLoadFinished stores the bitmap and
 * asks NoteManager to invalidate views, and drawOverlay paints it at the stored position. Touches
 * are split into two 16dp edge strips and a center, and menu items forward the attachment path to
 * the element listener and then request a save.
 */
package com.huawei.android.notepad.richedit;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.LineHeightSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;


import app.config.NotePadUtils;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.media.MediaFileEx;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import app.common.util.AppUtils;

import java.io.File;
import java.util.Optional;

import app.log.HwNotePadLog;
public class NoteReplacementSpan extends ImageSpan
        implements LineHeightSpan, BulletClickable, PopupMenu.OnMenuItemClickListener {
    private static final String TAG = "NoteReplacementSpan";

    /**
     * The reload-image flag: when true the image path is re-resolved for the current user and the
     * dark-mode variant is loaded. RichTextNote hands it over in bind() under the name isNightMode;
     * it is not the read-only state, which {@link #setReadOnly(boolean)} keeps.
     */
    protected boolean isReloadImage;

    /**
     * Read-only state set by the owning element; non-image attachments are always read-only.
     */
    private boolean isReadOnly;

    /**
     * Set by bind(); while it is null, reComputeSize, createDragClipData, loadBitmapDrawable and
     * onLongPress return early, and getDescription returns an empty string.
     */
    protected Activity activity;

    /**
     * Listener from bind() that receives span touches, long presses, menu actions and save
     * requests.
     */
    protected NoteElement.NoteElementCallback elementListener;

    /**
     * Attachment file path; reComputeSize replaces it with the resolved path when reloading,
     * decoding happens only when it contains "images/", and a "_card" path gets a rounded
     * backdrop.
     */
    String attachPath;

    /**
     * Display width in pixels; it starts at the drawable's intrinsic width and changes in
     * reComputeSize. Zero here or in height makes getSize return 0 and draw return early.
     */
    int width;

    int height;

    /**
     * Offset stored by draw() and used by drawOverlay and getBounds; x is half of 4dp and y is the
     * top that centers the image on the text.
     */
    int positionX;

    int positionY;

    int fixedWidth;

    /**
     * Cache for getLastModifiedSeconds; zero means not yet read.
     */
    long lastModifiedMillis;

    /**
     * True while a long press has picked up the span, which draws the image faded; cleared by
     * removeFrom, and by drawImage once the listener stops reporting canUndo.
     */
    boolean isSelected = false;

    private NoteElement noteElement;

    /**
     * Written by the pool thread in loadBitmapDrawable and read on the drawing thread; null means
     * a decode is still needed.
     */
    private volatile BitmapDrawable bitmapDrawable;

    /**
     * View from bind(); drawImage draws nothing while it is null, and reComputeSize fits the image
     * to it.
     */
    private View hostView;

    /**
     * Keeps loadData from queuing a new task while one is pending; onLoadFinished clears it.
     */
    private boolean isLoading;

    private final String attachmentName;

    /**
     * Makes every getSize call run reComputeSize; it stays set until setNeedsSizeRecompute(false)
     * is called.
     */
    private boolean needsSizeRecompute;

    /**
     * Width that the current bitmap was decoded at; when it equals width and a drawable exists,
     * decoding is skipped.
     */
    private int lastWidth;

    /**
     * Zone of a touch along the span: START and END are 16dp edge strips, swapped in right-to-left
     * layouts, and CENTER is the rest; value appears only in a log line.
     */
    public enum ClickArea {
        START(1),
        CENTER(2),
        END(3);
        private final int value;

        ClickArea(int clickArea) {
            value = clickArea;
        }
    }

    /**
     * Width and height start at the drawable's intrinsic size; with a null drawable they stay 0,
     * so getSize returns 0 until reComputeSize sets them.
     */
    public NoteReplacementSpan(BitmapDrawable drawable, String path, String name) {
        super(drawable);
        attachPath = path;
        bitmapDrawable = drawable;
        if (bitmapDrawable != null) {
            width = bitmapDrawable.getIntrinsicWidth();
            height = bitmapDrawable.getIntrinsicHeight();
        }
        attachmentName = name;
    }

    /**
     * Makes the element current when the listener is a NoteManager, then calls canRemoveSpan. In
     * landscape with the keyboard shown, it instead hides the keyboard and hands this span, the
     * activity, the widget and the listener to a ViewLayoutListener registered for the next global
     * layout. It returns false only when the widget or the listener is null.
     */
    private boolean handleClick(View widget, RichTextNote element) {
        HwNotePadLog.info(TAG, "onClick");
        NoteElement.NoteElementCallback noteElementCallback = element.getTextWatcher().getListener();
        if (widget == null || noteElementCallback == null) {
            HwNotePadLog.error(TAG, "onClick - widget or listener is null");
            return false;
        }
        if (noteElementCallback instanceof NoteManager) {
            ((NoteManager) noteElementCallback).setCurrentElement(element);
        }
        if (NotesUtils.isKeyboardShown(activity) && DeviceUtil.isLandscape(activity)) {
            Activity obtainActivity = activity;
            if (obtainActivity != null) {
                Object obtainSystemService = obtainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (obtainActivity.getCurrentFocus() != null && obtainSystemService instanceof InputMethodManager) {
                    InputMethodManager handleInputMethodManager = (InputMethodManager) obtainSystemService;
                    IBinder obtainBinder = obtainActivity.getCurrentFocus().getWindowToken();
                    handleInputMethodManager.hideSoftInputFromWindow(obtainBinder,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Wait for the layout to settle after the keyboard is hidden
                widget.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewLayoutListener(this, obtainActivity, widget, noteElementCallback));
            }
        } else {
            noteElementCallback.canRemoveSpan(this);
        }
        return true;
    }

    /**
     * Compares the touch x with the span's hit rect. Example with bounds 100..400 and 16dp = 48px:
     * x=120 is left of 148, so START in left-to-right layouts and END in right-to-left ones; x=380
     * is right of 352, so the opposite; x=200 is CENTER. With no bounds the rect is 0..0, so x<48
     * counts as left and any other x as right, never CENTER.
     */
    private ClickArea calClickArea(MotionEvent event) {
        ClickArea clickArea;
        Rect bounds = getBounds().orElse(new Rect());
        Rect rect = new Rect(bounds);
        float clckX = event.getX();
        float mTWeight = 16.0f;
        float mFWeight = 16.0f;
        if (clckX < rect.left + AppUtils.dpToPx(BaseApplication.getAppContext(), mTWeight)) {
            HwNotePadLog.info(TAG, "calClickArea -> click span left");
            clickArea = NotepadUtils.isRtl() ? ClickArea.END : ClickArea.START;
        } else if (clckX > rect.right - AppUtils.dpToPx(BaseApplication.getAppContext(), mFWeight)) {
            HwNotePadLog.info(TAG, "calClickArea -> click span right");
            clickArea = NotepadUtils.isRtl() ? ClickArea.START : ClickArea.END;
        } else {
            HwNotePadLog.info(TAG, "calClickArea -> click in span");
            clickArea = ClickArea.CENTER;
        }
        return clickArea;
    }

    /**
     * Called from draw and from drawImage when no bitmap is ready; it queues onLoadFinished on the
     * thread pool unless a load is already pending.
     */
    private void loadData() {
        if (isLoading) {
            HwNotePadLog.warn(TAG, "loadData -> another load task is running");
            return;
        }
        isLoading = true;
        ThreadPoolManager2.getInstance().execute(this::onLoadFinished);
    }

    /**
     * Re-fits the image to the host view. When reloading images the resolved path replaces
     * attachPath. A result that is not exactly {width, height}, or whose width matches the current
     * one, leaves everything unchanged.
     */
    protected void reComputeSize() {
        if (activity == null || attachPath == null) {
            HwNotePadLog.error(TAG, "reComputeSize -> mActivity or mAttachPath is null");
            return;
        }
        HwNotePadLog.info(TAG, "reComputeSize -> view change need reComputeSize");
        String loadImagePath = NoteImageUtils.resolveImagePath(activity, attachPath, isReloadImage);
        if (TextUtils.isEmpty(loadImagePath)) {
            return;
        }
        if (isReloadImage) {
            attachPath = loadImagePath;
        }
        // The time range parsed from the file name is passed to resizeImage with the host view and
        // fixed width.
        long[] updateImageTime = NotesUtils.parseTimeRange(new File(loadImagePath).getName());
        int[] resizeImage = NoteImageUtils.resizeImage(activity, updateImageTime, hostView, fixedWidth).orElse(null);
        if (resizeImage == null || resizeImage.length != 2 || width == resizeImage[0]) {
            return;
        }
        width = resizeImage[0];
        height = resizeImage[1];
        // Dropping the drawable, together with lastWidth no longer matching, makes the next load
        // decode at the new size.
        bitmapDrawable = null;
    }

    public void setAttachPath(String path) {
        this.attachPath = path;
    }

    public void setBitmapDrawable(BitmapDrawable drawable) {
        this.bitmapDrawable = drawable;
    }

    public void setNeedsSizeRecompute(boolean needsSizeRecompute) {
        this.needsSizeRecompute = needsSizeRecompute;
    }

    /**
     * Attaches the span to its host; loading, drawing, touch handling and the menu depend on the
     * values set here.
     */
    public void bind(Activity util, NoteElement element, boolean reloadImage,
            NoteElement.NoteElementCallback op, View view) {
        this.activity = util;
        this.noteElement = element;
        this.isReloadImage = reloadImage;
        this.elementListener = op;
        this.hostView = view;
    }

    public void setReadOnly(boolean readOnly) {
        this.isReadOnly = readOnly;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * When positive, getSize reports this as the advance in place of the image width, and
     * reComputeSize passes it to resizeImage. A changed width makes getSize recompute the size,
     * so spans created without a drawable get one.
     */
    public void setFixedWidth(int width) {
        if (this.fixedWidth != width) {
            needsSizeRecompute = true;
        }
        this.fixedWidth = width;
    }

    /**
     * Rejects the press when inputs are missing, the element is locked or read-only, isSpanWithin
     * reports this span, or the press lands in an edge strip. Otherwise the listener's onSpanTouch
     * decides the result.
     */
    @Override
    public boolean onLongPress(View widget, MotionEvent longClick) {
        RichTextNote longPressElement = getBulletElement(widget).orElse(null);
        if (activity == null || widget == null || longPressElement == null) {
            HwNotePadLog.error(TAG, "processLongPress -> get invalid inputs");
            return false;
        }
        if (longPressElement.isLocked() || longPressElement.isReadOnly()) {
            HwNotePadLog.error(TAG, "processLongPress -> is not editable");
            return false;
        }
        if (longPressElement.isSpanWithin(this)) {
            HwNotePadLog.warn(TAG, "processLongPress -> span is selected");
            return false;
        }
        ClickArea clickArea = calClickArea(longClick);
        if (clickArea != ClickArea.CENTER) {
            HwNotePadLog.info(TAG, "processLongPress -> press area is not center");
            return false;
        }
        NoteElement.NoteElementCallback noteElementCallback = elementListener;
        return noteElementCallback.onSpanTouch(widget, this, longClick);
    }

    /**
     * Widens the line by dpToPx(8) above and below; at density 2 that is 16px each side, so the
     * line is 32px taller than its text metrics.
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanTop, int spanBottom,
            Paint.FontMetricsInt fontMetricsInt) {
        int verticalMargin = AppUtils.dpToPx(activity, 8.0f);
        fontMetricsInt.ascent -= verticalMargin;
        fontMetricsInt.top -= verticalMargin;
        fontMetricsInt.descent += verticalMargin;
        fontMetricsInt.bottom += verticalMargin;
    }

    /**
     * Taps on a locked or read-only element are ignored. An edge tap calls refreshText(false) and
     * then puts the cursor at the span start (START) or end (END); an empty range leaves the
     * cursor where it was. A center tap goes to handleClick.
     */
    @Override
    public boolean onTap(View widget, MotionEvent tap) {
        boolean isEdit = false;
        RichTextNote spanClickElement = getBulletElement(widget).orElse(null);
        if (spanClickElement == null) {
            HwNotePadLog.error(TAG, "processClick - get null element");
            return false;
        }
        if (spanClickElement.isLocked() || spanClickElement.isReadOnly()) {
            HwNotePadLog.error(TAG, "processClick - is not editable");
            return false;
        }
        ClickArea clickArea = calClickArea(tap);
        switch (clickArea) {
            case START:
                spanClickElement.refreshText(false);
                int[] spanRangeStart = getSpanRange(spanClickElement);
                if (spanRangeStart.length > 0) {
                    spanClickElement.setPosition(spanRangeStart[0], spanRangeStart[0]);
                }
                isEdit = true;
                break;
            case CENTER:
                isEdit = handleClick(widget, spanClickElement);
                break;
            case END:
                spanClickElement.refreshText(false);
                int[] spanRangeEnd = getSpanRange(spanClickElement);
                if (spanRangeEnd.length > 0) {
                    spanClickElement.setPosition(spanRangeEnd[1], spanRangeEnd[1]);
                }
                isEdit = true;
                break;
            default:
                HwNotePadLog.info(TAG, "processClick -> clickArea " + clickArea.value);
                break;
        }
        return isEdit;
    }

    /**
     * Centers the image on the text: center = baseline + descent - (descent - ascent) / 2. For a
     * baseline of 100, ascent -40 and descent 10, center = 110 - 25 = 85, and a height of 60 gives
     * a top of 55. Normally this only stores the position and queues a load, and drawOverlay does
     * the painting. For SpannedString text the image is drawn at once without storing the
     * position.
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float imageX, int top, int imageY,
            int bottom, @NonNull Paint paint) {
        if (width == 0 || height == 0) {
            HwNotePadLog.error(TAG, "imageSpanDraw -> mWidth or mHeight is 0, draw return.");
            return;
        }
        int[] posArray = new int[2];
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int center = fontMetricsInt.descent + imageY
                - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2;
        int yStart = center - height / 2;
        posArray[0] = AppUtils.dpToPx(activity, 4.0f) / 2;
        posArray[1] = yStart;

        if (text instanceof SpannedString) {
            HwNotePadLog.debug(TAG, "imageSpanDraw -> now is dragging");
            drawImage(canvas, false, posArray[0], posArray[1]);
            return;
        }
        positionX = posArray[0];
        positionY = posArray[1];
        HwNotePadLog.debug(TAG, "imageSpanDraw -> mX:" + positionX + ", mY:" + positionY + ", mWidth:" + width
                + ", mHeight:" + height + ", canvas:" + canvas);
        loadData();
    }

    /**
     * Paints at the position draw() stored; with drawAll the canvas is not translated, so the
     * caller's origin is used.
     */
    @Override
    public void drawOverlay(Canvas canvas, boolean drawAll) {
        drawImage(canvas, drawAll, positionX, positionY);
    }

    /**
     * A moved picture is no longer picked up and draws in full again.
     */
    @Override
    public void removeFrom(Spannable text) {
        isSelected = false;
    }

    /**
     * The listener's answer becomes the selected state, which draws the image faded.
     */
    @Override
    public boolean onLongPressStart(TextView widget) {
        isSelected = elementListener.onSpanLongPress(widget, this);
        return isSelected;
    }

    /**
     * Accessibility click path: it applies the same editability checks as onTap, then goes to
     * handleClick whatever part of the span was touched.
     */
    @Override
    public boolean onClickIcon(View hostView) {
        RichTextNote spanClickElement = getBulletElement(hostView).orElse(null);
        if (spanClickElement == null) {
            HwNotePadLog.error(TAG, "onClickInAccessibility -> get null element");
            return false;
        }
        if (spanClickElement.isLocked() || spanClickElement.isReadOnly()) {
            HwNotePadLog.error(TAG, "onClickInAccessibility -> is not editable");
            return false;
        }
        return handleClick(hostView, spanClickElement);
    }

    /**
     * Spoken label; empty until bind() supplies an activity.
     */
    @Override
    public String getDescription() {
        return activity == null ? "" : activity.getResources().getString(R.string.ToolBar_EditNote_Image);
    }

    /**
     * Null until the pool thread has decoded a bitmap, and again after reComputeSize drops it.
     */
    @Override
    public Drawable getDrawable() {
        return bitmapDrawable;
    }

    /**
     * Sets the line metrics so the image is centered on the font: top and ascent are centerY -
     * height/2, and descent and bottom are centerY + height/2. With ascent -40 and descent 10,
     * fontHeight is 50 and centerY is -15; a height of 60 gives top -45 and bottom 15. The advance
     * is fixedWidth when positive, else width.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            @Nullable Paint.FontMetricsInt fontMetricsInt) {
        HwNotePadLog.debug(TAG, "getSize");
        if (needsSizeRecompute) {
            reComputeSize();
        }
        if (width == 0 || height == 0) {
            HwNotePadLog.error(TAG, "mWidth or mHeight is 0, getSize return.");
            return 0;
        }
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int centerY = fmPaint.ascent + fontHeight / 2;
            int imageSize = height / 2;
            fontMetricsInt.top = fontMetricsInt.ascent = centerY - imageSize;
            fontMetricsInt.descent = fontMetricsInt.bottom = centerY + imageSize;
        }
        if (fixedWidth > 0) {
            return fixedWidth;
        }
        return width;
    }

    /**
     * Uses the drawable's bounds, or 0..width by 0..height before a bitmap is loaded, shifted by
     * the stored draw position; the Optional is empty when neither is available.
     */
    @Override
    public Optional<Rect> getBounds() {
        Rect spanHitRect = null;
        if (bitmapDrawable != null) {
            spanHitRect = new Rect(bitmapDrawable.getBounds());
            spanHitRect.offset(positionX, positionY);
        } else if (width != 0 && height != 0) {
            spanHitRect = new Rect(0, 0, width, height);
            spanHitRect.offset(positionX, positionY);
        } else {
            HwNotePadLog.error(TAG, "getHitRect return empty");
        }
        return Optional.ofNullable(spanHitRect);
    }

    /**
     * Copies the attachment into the cache, grants URI access, and wraps the URI in ClipData
     * through UriToClipDataFunction.
     */
    public Optional<ClipData> createDragClipData() {
        if (activity == null) {
            HwNotePadLog.warn(TAG, "createDragClipData -> mActivity is null");
            return Optional.empty();
        }
        Optional<Uri> dragUri = createDragUri();
        return dragUri.map(new UriToClipDataFunction(this));
    }

    /**
     * Copies the file into the application cache directory and grants share permissions on the
     * returned URI; a null URI gives an empty Optional.
     */
    protected Optional<Uri> createDragUri() {
        if (attachPath == null || activity == null) {
            HwNotePadLog.warn(TAG, "createDragUri -> mAttachPath or mActivity is null");
            return Optional.empty();
        }
        File file = new File(attachPath);
        Uri uri = ShareUtils.copyFile(activity, file, activity.getApplicationContext().getCacheDir(),
                true);
        NotesUtils.grantShareUriPermissions(activity, uri);
        return Optional.ofNullable(uri);
    }

    /**
     * Saves and restores the canvas so the translation does not affect later drawing. When no
     * bitmap is ready it queues a load, and the image appears after onLoadFinished invalidates the
     * views.
     */
    protected void drawImage(Canvas canvas, boolean stopAutoTranslate, int x, int y) {
        if (canvas == null || hostView == null) {
            HwNotePadLog.error(TAG, "mCanvas or mBitmapDrawable is null");
            return;
        }
        HwNotePadLog.debug(TAG, "draw");
        canvas.save();
        if (!stopAutoTranslate) {
            canvas.translate(x, y);
        }
        // The selected look is kept only while the listener still reports it
        isSelected = isSelected && elementListener != null && elementListener.canUndo();
        if (!drawBitmap(canvas, stopAutoTranslate)) {
            loadData();
        }
        canvas.restore();
    }

    /**
     * Returns false only when no drawable exists. When selected, the drawable alpha is 255*2/5 =
     * 102 and the paint is fully transparent; otherwise the alpha is full and the paint is
     * transparent with a 10px shadow. For "_card" paths a rounded width-by-height rectangle is
     * drawn with that paint before the bitmap, so the shadow shows behind it.
     */
    protected boolean drawBitmap(Canvas canvas, boolean stopAutoTranslate) {
        if (bitmapDrawable == null) {
            return false;
        }
        final Paint attachmentPaint = new Paint();
        int alpha = 255;
        int mPainAlpha = 0;
        if (isSelected) {
            bitmapDrawable.setAlpha(alpha * 2 / 5);
            attachmentPaint.setAlpha(mPainAlpha);
        } else {
            bitmapDrawable.setAlpha(alpha);
            if (activity != null) {
                attachmentPaint.setColor(activity.getColor(R.color.transparent));
                attachmentPaint.setShadowLayer(10.0f, 0f, 0f,
                        activity.getColor(R.color.hw_graphics_shadow_color1));
            }
        }
        if (attachPath != null && attachPath.contains("_card") && activity != null) {
            RectF rectF = new RectF(0, 0, width, height);
            Resources recources = activity.getResources();
            float radiusPixelSize = recources.getDimensionPixelOffset(R.dimen.defaultCornerRadiusM);
            canvas.drawRoundRect(rectF, radiusPixelSize, radiusPixelSize, attachmentPaint);
        }
        bitmapDrawable.draw(canvas);
        return true;
    }

    public View getHostView() {
        return hostView;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    /**
     * A null item returns false. Every other item, including ones skipped for an empty path, ends
     * by calling onSaveRequested and returns true. Each handled item reports a usage event with
     * its own code and then calls one listener method with the path.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == null) {
            HwNotePadLog.error(TAG, "onMenuItemClick -> get null item");
            return false;
        }
        switch (item.getItemId()) {
            case R.id.menu_copy:
                HwNotePadLog.info(TAG, "onMenuItemClick -> onCopy");
                if (TextUtils.isEmpty(attachPath)) {
                    HwNotePadLog.error(TAG, "copy long click getPath is empty.");
                    break;
                }
                EventReporter.reportLongPressOperation(activity, AttachmentUtils.getFileType(attachPath),
                        605);
                if (elementListener != null) {
                    elementListener.onAudioAdded(attachPath);
                }
                break;
            case R.id.menu_save:
                HwNotePadLog.info(TAG, "onMenuItemClick -> onSavePicture");
                String getPath = attachPath;
                if (getPath == null || getPath.isEmpty() || activity == null) {
                    HwNotePadLog.error(TAG, "getPath is empty.");
                    break;
                }
                EventReporter.reportLongPressOperation(activity, AttachmentUtils.getFileType(attachPath),
                        369);
                // The listener gets the path before the storage permission check, and
                // onNoteCleared runs only when checkOrRequestPermission reports the permission as
                // held.
                if (elementListener != null) {
                    elementListener.onImageDeleted(getPath);
                    if (PermissionUtils.checkOrRequestPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            111)) {
                        elementListener.onNoteCleared();
                    } else {
                        HwNotePadLog.error(TAG, "Attach checkPermissions false.");
                    }
                }
                break;
            // Delete has no path check; the listener gets the host view and this span.
            case R.id.menu_delete:
                HwNotePadLog.info(TAG, "onMenuItemClick -> onDelete");
                if (elementListener != null) {
                    elementListener.onSpanClick(hostView, this);
                }
                EventReporter.reportLongPressOperation(activity, AttachmentUtils.getFileType(attachPath),
                        219);
                break;
            case R.id.menu_share:
                HwNotePadLog.info(TAG, "onMenuItemClick -> onShareOperation");
                if (TextUtils.isEmpty(attachPath)) {
                    HwNotePadLog.error(TAG, "share long click getPath is empty.");
                    break;
                }
                EventReporter.reportLongPressOperation(activity, AttachmentUtils.getFileType(attachPath),
                        429);
                if (elementListener != null) {
                    elementListener.onReplace(attachPath, MediaFileEx.getMimeTypeForFile(attachPath));
                }
                break;
            // This item is visible only when isOcrEnabled is true (see processLongPressMenu); it
            // passes the owning element and the path to onTextSaved.
            case R.id.menu_ocr:
                HwNotePadLog.info(TAG, "onMenuItemClick -> onOcrOperation");
                String ocrPath = attachPath;
                if (TextUtils.isEmpty(attachPath)) {
                    HwNotePadLog.error(TAG, "ocr long click getPath is empty.");
                    break;
                }
                NotePadUtils.reportOnceEventCount(activity, 387);
                if (elementListener != null) {
                    elementListener.onTextSaved(noteElement, ocrPath);
                }
                break;
            default:
                HwNotePadLog.error(TAG, "onMenuItemClick -> select item is not correct");
                break;
        }
        if (elementListener != null) {
            elementListener.onSaveRequested();
        }
        return true;
    }

    public NoteElement.Type getAttachmentType() {
        return NoteElement.Type.Attachment;
    }

    /**
     * A cached zero counts as unread, so the value is fetched again on each call until it is
     * nonzero; the result is the cached value divided by 1000, for example 2500 gives 2.
     */
    public long getLastModifiedSeconds() {
        if (lastModifiedMillis == 0) {
            String absolutePath = FileUtils.getOriginalPath(attachPath);
            lastModifiedMillis = FileUtils.getFileSize(new File(absolutePath));
        }
        return lastModifiedMillis / 1000;
    }

    public int getHeight() {
        return height;
    }

    public String getAttachPath() {
        return attachPath;
    }

    /**
     * Range of this span in the element's text, extended by one when a line break follows: a span
     * at 10..11 followed by a line break gives {10, 12}. A span that is not attached is reported
     * at -1 by SpannableStringBuilder.
     */
    public int[] getSpanRangeWithLineBreak(RichTextNote element) {
        SpannableStringBuilder builder = element.getSpannableText();
        int spanStart = builder.getSpanStart(this);
        int spanEnd = builder.getSpanEnd(this);
        if (NotepadUtils.isLineBreakAt(builder, spanEnd)) {
            spanEnd += 1;
        }
        return new int[] {
            spanStart,
            spanEnd
        };
    }

    public int getWidth() {
        return width;
    }

    /**
     * Call before the menu is shown: it hides OCR when text detection is unsupported and routes
     * item clicks to onMenuItemClick.
     */
    public void processLongPressMenu(PopupMenu popupMenu) {
        if (popupMenu.getMenu() == null) {
            HwNotePadLog.error(TAG, "processLongPressMenu -> get invalid popupMenu");
            return;
        }
        MenuItem prepareLongPressMenuOCR = popupMenu.getMenu().findItem(R.id.menu_ocr);
        if (prepareLongPressMenuOCR != null) {
            prepareLongPressMenuOCR.setVisible(isOcrEnabled());
        }
        popupMenu.setOnMenuItemClickListener(this);
    }

    protected boolean isOcrEnabled() {
        return TextDetectEngine.getInstance().isTextDetectSupported();
    }

    /**
     * Runs on the pool thread: it decodes, clears isLoading so later draws can queue again, then
     * calls invalidateElementViews so drawOverlay picks up the new bitmap.
     */
    public void onLoadFinished() {
        loadBitmapDrawable();
        HwNotePadLog.info(TAG, "loadData -> loadDataAsync finish");
        isLoading = false;
        if (elementListener instanceof NoteManager) {
            HwNotePadLog.info(TAG, "forceUpdateElement");
            ((NoteManager) elementListener).invalidateElementViews();
        }
    }

    /**
     * Decodes only paths containing "images/", at the current width by height, after removing the
     * primary-cache entry keyed "attachment" plus the file name. If width changes during the
     * decode, for example through reComputeSize on another thread, it calls itself again; this
     * stops once a decode ends with lastWidth equal to width.
     */
    @WorkerThread
    protected void loadBitmapDrawable() {
        if (TextUtils.isEmpty(attachPath)) {
            HwNotePadLog.info(TAG, "loadBitmapDrawable -> mAttachPath is empty");
            return;
        }
        if (lastWidth == width && bitmapDrawable != null) {
            return;
        }
        if (activity == null) {
            return;
        }
        HwNotePadLog.info(TAG,
                "update bitmapDrawable mWidth: " + width + ", " + "mHeight: " + height + ", x: " + positionX + ", y: "
                        + positionY);
        if (attachPath.indexOf("images/") > -1) {
            lastWidth = width;
            String imageName = new File(attachPath).getName();
            HwNotePadApplication.getPrimaryCache().remove("attachment" + imageName);
            Bitmap bm = NoteImageUtils.loadImage(activity, attachPath, imageName, new int[] {width, height},
                    isReloadImage).orElse(null);
            bitmapDrawable = NoteImageUtils.transBitmap2Drawable(activity, bm).orElse(null);
        }
        // Reload when the width was changed while the image was being decoded
        if (attachPath.indexOf("images/") > -1 && lastWidth != width) {
            HwNotePadLog.warn(TAG, "mWidth is changed in thread");
            loadBitmapDrawable();
        }
    }
}
