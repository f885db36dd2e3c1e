/*
 * Collects drawing-mode touches, smooths them into interpolated trace points, and stamps those
 * points as ovals onto a column of equal-height bitmap tiles held in a BitmapBuffer. onDraw then
 * blits the tiles whose indexes are listed in drawIndexes. A touch runs onTouchEvent →
 * dealGraffitiTouch → onDown/onMove/onUp, which feed a CurveSmoother and append to drawPoints;
 * onDraw paints only the points after drawnIndex, so each frame adds just the new part of the live
 * stroke. Finished pen strokes go to the GraffitiPresenter, whose action list and redo stack undo
 * and redo walk with a StrokeHistory cursor before forcing a full repaint. A PointHistogram of
 * stroke Y values bounds the content for measuring and export.
 */
package com.example.android.notepad.handwriting.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.config.NotePadUtils;


import com.huawei.notepad.R;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.handwriting.PagedCanvas;
import com.example.android.notepad.handwriting.Placeholder;
import com.example.android.notepad.handwriting.StrokeHistory;
import com.example.android.notepad.handwriting.StrokeInterpolator;
import com.example.android.notepad.handwriting.StrokeRecord;
import com.example.android.notepad.handwriting.bitmap.BitmapBuffer;
import com.example.android.notepad.handwriting.pointmap.GraffitiPresenter;
import com.example.android.notepad.handwriting.scale.ScaleConverter;
import com.example.android.notepad.handwriting.views.smoothing.CurveSmoother;
import com.example.android.notepad.handwriting.views.smoothing.TracePoint;
import com.example.android.notepad.handwriting.views.strokes.StrokeData;
import com.example.android.notepad.handwriting.views.strokes.StrokePoint;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.ui.NotePadRecyclerLayout;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;
import com.huawei.android.notepad.handwriting.views.HandwritingPanel;
import com.huawei.android.notepad.handwriting.listener.BackgroundPageListener;
import com.huawei.android.notepad.handwriting.listener.OnPaintDrawListener;
import com.huawei.android.notepad.handwriting.listener.PageGuiderListener;
import com.huawei.android.notepad.handwriting.listener.StrokeDrawer;
import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.android.notepad.utils.PenColorUtils;
import com.huawei.android.notepad.views.SketchActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.HwNotePadLog;
public class HwGraffitiView extends View implements HandwritingPanel {
    private static final String TAG = "HwGraffitiView";

    /**
     * Read once in the constructor for the initial pen colour and recycled straight after, so it
     * must not be read again later.
     */
    private final TypedArray attributes;

    /**
     * Written only through setIsChanged; set when a stroke ends and on clear, undo and redo.
     */
    private boolean changed = false;

    /**
     * When false, finger touches are consumed without drawing, and onDraw skips the frame
     * renderer.
     */
    private boolean supportFinger = true;

    /**
     * Touch drawing is handled only in mode 3.
     */
    private int mode;

    /**
     * True from ACTION_DOWN until the touch ends or onTouchEnd runs; hasContent returns it, so it
     * reports a stroke in progress, not stored strokes.
     */
    private boolean isDrawing;

    /**
     * Wall-clock time of the last ACTION_UP, reset to 0 on ACTION_DOWN, so 0 means a touch is
     * under way or none has ended.
     */
    private long upTime;

    /**
     * Pen paint used for live strokes and also as the paint for blitting tiles in onDraw; onDraw
     * resets its colour to paintColor when it reaches its end.
     */
    private Paint paint = new Paint();

    /**
     * Created on the first ACTION_UP after saveHandwriting has armed the guide, and told of
     * configuration changes afterwards.
     */
    private PageGuiderListener pageGuider;

    /**
     * One canvas whose target bitmap drawSegment switches tile by tile; it is created whenever
     * tiles are first allocated.
     */
    private Canvas offscreenCanvas = null;

    /**
     * 1 draws with the pen, 0 erases; setPaint folds any non-zero value to 1.
     */
    private int paintType = 1;

    private int paintColor;

    /**
     * Colour as of the last brush report in onDown, so the report is sent only when the colour or
     * width changed since the previous stroke.
     */
    private int lastPaintColor = 0;

    private float paintStroke;

    private float lastStrokeWidth = 0;

    private double lastEraseStroke = 0;
    /**
     * Set by saveHandwriting; ACTION_UP shows the page guider only when this and showGuide are
     * both true.
     */
    private boolean guideEligible = false;

    /**
     * Taken from the "guidePage" preference, which saveHandwriting then writes false, so the guide
     * is armed at most once per preferences file.
     */
    private boolean showGuide = false;

    /**
     * Width given to the most recent pen point, in the same units as strokeWidth.
     */
    private double mStrokeWidth;

    /**
     * Speed term (distance × 0.02) kept between moves and reset to 0 in onDown; only the first
     * move of a stroke reads it, as the average-speed argument of calcStrokeWidth.
     */
    private double lastDistance;
    /**
     * Latest touch in inverse-scaled coordinates; previousTouchPoint keeps the one before so
     * ACTION_CANCEL can end the stroke at the last real point.
     */
    private StrokePoint touchPoint;

    private StrokePoint previousTouchPoint;

    private OnPaintDrawListener paint_listener;
    /**
     * Raw points of the current pen stroke with their weights; onUp hands them to the placeholder
     * filter.
     */
    private ArrayList<TracePoint> pointList = new ArrayList<>();

    /**
     * Start of the next segment drawSegment stamps; drawSegment never moves it, so every caller
     * sets it to the segment end after each call.
     */
    private TracePoint currentPoint;

    /**
     * Previous raw point, used for move distances and as the first node of the curve.
     */
    private TracePoint lastPoint = new TracePoint(0.0F, 0.0F);

    private CurveSmoother curveBuilder = new CurveSmoother();
    /**
     * Interpolated points of the current stroke; onDraw paints them from drawnIndex on, and
     * addPaintOnUpEvent turns them into a StrokeData.
     */
    private ArrayList<TracePoint> drawPoints = new ArrayList<>();

    /**
     * Number of drawPoints already painted; -1 means none, and onDraw restarts one point earlier
     * so the new segment joins the last painted one.
     */
    private int drawnIndex = -1;
    /**
     * Position in the presenter's action list; isEmpty and the resize repaint in onDraw treat
     * actions from currentIndex on as the visible ones.
     */
    private StrokeHistory undoCursor = new StrokeHistory();
    /**
     * undo sets undoing and clears redoing, and redo does the opposite, so each flag tells whether
     * the previous history step went the same way.
     */
    private boolean undoing;
    private boolean redoing;
    /**
     * When true, onDraw repaints the presenter's pending actions instead of the live stroke.
     */
    private boolean needsFullRedraw;
    /**
     * Whether the current touch sequence has already been finished.
     */
    private boolean upHandled;
    /**
     * Histogram of stroke Y values; pen points are added when a stroke ends and erased Y values
     * removed, giving the vertical extent of content.
     */
    private PointHistogram dirtyTracker = new PointHistogram();
    /**
     * DST_IN with a source alpha of 0 leaves the destination transparent wherever the eraser
     * stamps.
     */
    private Paint eraserPaint;
    /**
     * Seven theme or system colours; only entry 6, the black system colour, is read, as the
     * fallback in resolveColor.
     */
    private final int[] colorPalette = {NotepadUtils.getThemeColor(getContext(), 33620163),
            NotepadUtils.getThemeColor(getContext(), 33620166),
            NotepadUtils.getThemeColor(getContext(), 33620159),
            NotepadUtils.getThemeColor(getContext(), 33620157),
            NotepadUtils.getThemeColor(getContext(), 33620156),
            NotepadUtils.getThemeColor(getContext(), 33620161),
            getContext().getColor(android.R.color.black)};
    /**
     * Five pen widths from 2 to 10 dp in pixels; onDown finds a width with Arrays.binarySearch,
     * which needs this ascending order.
     */
    private final int[] strokeWidths = {AppUtils.dpToPx(getContext(), 2.0F),
            AppUtils.dpToPx(getContext(), 4.0F),
            AppUtils.dpToPx(getContext(), 6.0F),
            AppUtils.dpToPx(getContext(), 8.0F),
            AppUtils.dpToPx(getContext(), 10.0F)};
    /**
     * Four eraser widths from 6 to 18 dp in pixels.
     */
    private final int[] eraseWidths = {AppUtils.dpToPx(getContext(), 6.0F), AppUtils.dpToPx(getContext(), 10.0F),
            AppUtils.dpToPx(getContext(), 14.0F), AppUtils.dpToPx(getContext(), 18.0F)};
    /**
     * The pen starts at the thinnest width and the eraser at index 2, 14 dp.
     */
    private float strokeWidth = strokeWidths[0];
    private int strokeIndex = 0;
    private float eraseStroke = eraseWidths[2];
    private int eraseIndex = 2;
    /**
     * Tile index at the top of the viewport as of the last scrollToPosition; a change there
     * rebuilds drawIndexes.
     */
    private int firstVisibleIndex = 0;
    private NotePadRecyclerLayout contentView;
    private BitmapBuffer bitmapCache = new BitmapBuffer();
    /**
     * Refreshed from NotepadUtils.getTileUnit in onUp and onDraw, and passed as the bound when Y
     * values go into dirtyTracker.
     */
    private int pageHeight = 1500;
    /**
     * Maps between stored touch coordinates and view pixels for the current view width; each user
     * calls setValue(getWidth()) first.
     */
    private ScaleConverter scaleConverter = new ScaleConverter();
    private long downTime = 0L;
    private BackgroundPageListener backGroundPageBottom;
    /**
     * Tile indexes onDraw blits, stored as Integer and read back with an int cast.
     */
    private CopyOnWriteArrayList drawIndexes = new CopyOnWriteArrayList();
    private GraffitiPresenter graffitiPresenter = null;

    /**
     * Receives eraser touches; setGraffitiPresentor rebuilds it around the new presenter.
     */
    private StrokeInterpolator interactionHandler = null;

    /**
     * Filters the raw points at the end of a stroke whose points have color 2.
     */
    private Placeholder placeholder = new Placeholder();

    /**
     * Height of the parent view.
     */
    private int parentHeight;

    /**
     * Paint color index of graffiti view.
     */
    private int colorIndex;

    /**
     * Null in SketchActivity, so onDraw draws no frame there.
     */
    private StrokeDrawer dashPointDrawer;

    /**
     * Allows touches of unknown tool type.
     */
    private boolean isTestMode;

    public HwGraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HwNotePadLog.info(TAG, "HwGraffitiView()");
        // Only index 0 of these attributes, the initial pen colour, is read.
        attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SignaturePad, 0, 0);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(255);
        paint.setStrokeMiter(0.1f);
        // The finally block recycles the TypedArray even if getColor throws; paint keeps this
        // colour until onDraw or setPaintColor replaces it with paintColor.
        try {
            paint.setColor(attributes.getColor(0, Color.parseColor("#DC3374")));
        } finally {
            attributes.recycle();
        }

        colorIndex = 0;
        // The pen starts with palette colour 0 as setPaintColor gives it: the theme palette's vendor
        // colours may not resolve (0, transparent), and the page's tiles are drawn with this paint.
        paintColor = resolveColor(colorIndex);

        eraserPaint = new Paint();
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(eraseStroke);

        // The frame renderer exists only outside SketchActivity.
        if (context instanceof SketchActivity) {
            HwNotePadLog.info(TAG, "HwGraffitiView SketchActivity is not dashedpoint");
        } else {
            dashPointDrawer = new GraffitiFrameRenderer();
            dashPointDrawer.initDashPoint(context);
        }
    }

    /**
     * Returns strokeWidth × scale^-(0.6·speed + 0.4·avgSpeed), floored at 4 px. With strokeWidth
     * 10, scale 3 and both speeds 0.5 it gives 10 × 3^-0.5 ≈ 5.77; faster moves thin the line, and
     * a strokeWidth under 4 still yields 4.
     */
    private double calcStrokeWidth(double speed, double avgSpeed, double scale) {
        double width = strokeWidth * Math.exp(-(0.6f * speed + 0.4f * avgSpeed) * Math.log(scale));

        if (width < 4.0) {
            return 4.0;
        } else {
            return width;
        }
    }

    /**
     * Stamps filled ovals from currentPoint toward endPoint in view pixels, splitting each stamp
     * across tile bitmaps, then updates dirtyTracker; currentPoint is left for the caller to
     * advance.
     */
    private void drawSegment(TracePoint endPoint, Paint brush, int alphaMode, boolean enableFill,
        boolean isPerf) {
        // A segment whose ends match within 1e-7 draws nothing and leaves dirtyTracker untouched.
        if (Math.abs(currentPoint.posX - endPoint.posX) >= 1e-07F
            || Math.abs(currentPoint.posY - endPoint.posY) >= 1e-07F) {
            scaleConverter.setValue(getWidth());
            double startX = 0;
            // startX is added to the first weight and carried by every step, so each eraser stamp
            // (enableFill false) is 3 px wider than its point weight.
            if (!enableFill) {
                startX = 3;
            }
            double currentX = currentPoint.scaledX(scaleConverter);
            double currentY = currentPoint.scaledY(scaleConverter);
            double currentW = currentPoint.scaledWeight(scaleConverter);
            double endX = endPoint.scaledX(scaleConverter);
            double endY = endPoint.scaledY(scaleConverter);
            double endW = endPoint.scaledWeight(scaleConverter);
            double distance = Math.hypot(currentX - endX, currentY - endY);

            // width thresholds and the matching step lengths per mode
            double divThreshold[] = {3.0, 4.5, 6.0, 9.0};
            double pixelDensityDev[] = {1.0, 1.0, 1.0, 1.0, 1.0};
            // Callers pass paintType for live strokes, so the pen uses case 1 and the eraser the
            // defaults, and path.alpha for stored strokes.
            switch (alphaMode) {
                case 4: {
                    divThreshold[0] = 21.0;
                    divThreshold[1] = 45.0;
                    divThreshold[2] = 60.0;
                    divThreshold[3] = 75.0;
                    pixelDensityDev[0] = 0.25;
                    pixelDensityDev[1] = 0.5;
                    pixelDensityDev[2] = 0.75;
                    pixelDensityDev[3] = 1.0;
                    pixelDensityDev[4] = 1.25;
                    break;
                }
                case 3: {
                    divThreshold[0] = 6.0;
                    divThreshold[1] = 7.5;
                    divThreshold[2] = 13.5;
                    divThreshold[3] = 16.5;
                    pixelDensityDev[1] = 1.25;
                    pixelDensityDev[2] = 1.25;
                    pixelDensityDev[3] = 1.25;
                    pixelDensityDev[4] = 1.25;
                    break;
                }
                case 2: {
                    pixelDensityDev[3] = 1.25;
                    pixelDensityDev[4] = 1.25;
                    break;
                }
                case 1: {
                    divThreshold[0] = 6.0;
                    divThreshold[1] = 12.0;
                    divThreshold[2] = 18.0;
                    divThreshold[3] = 24.0;
                    pixelDensityDev[1] = 2;
                    pixelDensityDev[2] = 2;
                    pixelDensityDev[3] = 2;
                    pixelDensityDev[4] = 2;
                    break;
                }
                default:
                    break;
            }

            // In mode 1 the band comes from the brush width rather than the point weight, so the
            // step length stays fixed over a stroke.
            double lineWidth = currentW;
            if (alphaMode == 1) {
                lineWidth = brush.getStrokeWidth();
            }

            int trimSteps = 0; // find the correct step
            // A zero step length would divide by zero; it falls back to a single stamp.
            boolean hasZeroDensity = false;
            for (int i = 0; i < 5; i++) {
                if (pixelDensityDev[i] == 0) {
                    hasZeroDensity = true;
                    break;
                }
            }
            if (hasZeroDensity) {
                trimSteps = 1;
            } else {
                // Steps = distance / step length + 1. In mode 1 with a brush width of 10 (under
                // 12) the step is 2, so a 7 px segment gets 3 + 1 = 4 stamps.
                if (lineWidth < divThreshold[0]) {
                    trimSteps = (int) (distance / pixelDensityDev[0]);
                } else if (lineWidth < divThreshold[1]) {
                    trimSteps = (int) (distance / pixelDensityDev[1]);
                } else if (lineWidth < divThreshold[2]) {
                    trimSteps = (int) (distance / pixelDensityDev[2]);
                } else if (lineWidth < divThreshold[3]) {
                    trimSteps = (int) (distance / pixelDensityDev[3]);
                } else {
                    trimSteps = (int) (distance / pixelDensityDev[4]);
                }
                trimSteps += 1;
            }

            // Each stamp advances by one step before the next, so the stamps cover the start and
            // trimSteps - 1 inner positions; endPoint is stamped as the start of the next segment.
            double segX = (endX - currentX) / trimSteps;
            double segY = (endY - currentY) / trimSteps;
            double segW = (endW - currentW) / trimSteps;

            TracePoint interimPoint = new TracePoint();
            interimPoint.setCoords(currentPoint.scaledX(scaleConverter), currentPoint.scaledY(scaleConverter),
                currentPoint.scaledWeight(scaleConverter));
            interimPoint.weight = (float) (interimPoint.weight + startX);
            // With no tiles allocated nothing is stamped, but dirtyTracker is still updated below.
            ArrayList<Bitmap> bitmapList = bitmapCache.getBitmaps();
            if (bitmapList.size() != 0) {
                // Every tile is treated as having the first tile's height.
                int bitmapHeight = bitmapList.get(0).getHeight();
                Canvas offscreenCanvas_tmp = offscreenCanvas;
                for (int step = 0; step < trimSteps; step++) {
                    double interimX = interimPoint.posX;
                    double interimY = interimPoint.posY;
                    double interimW = interimPoint.weight;
                    // Tile index = floor(y / tile height); with tiles 685 tall, y 1400 falls in
                    // tile 2 at local y 30, and stamps outside the tile list are skipped.
                    int startIndex = (int) interimY / bitmapHeight;
                    if (startIndex < bitmapList.size() && startIndex >= 0) {
                        offscreenCanvas_tmp.setBitmap(bitmapList.get(startIndex));

                        RectF rectf = new RectF();
                        // The oval spans weight/2 wide and 2·weight/3 tall, so a weight of 12
                        // gives a 6 × 8 stamp centred on the point.
                        rectf.set((float) (interimX - interimW / 4), (float) (interimY - startIndex * bitmapHeight
                                - interimW / 3), (float) (interimX + interimW / 4),
                            (float) (interimY - startIndex * bitmapHeight + interimW / 3));
                        offscreenCanvas_tmp.drawOval(rectf, brush);

                        // When the oval's bottom crosses into the next tile, it is drawn there
                        // too, shifted up one tile: y 680 with weight 30 reaches 690, so tile 1
                        // also gets it at local y -5.
                        if ((int) ((interimY + interimW / 3) / bitmapHeight) > startIndex) {
                            if (startIndex + 1 < bitmapList.size()) {
                                offscreenCanvas_tmp.setBitmap(
                                    bitmapList.get(startIndex + 1));
                                rectf.set((float) (interimX - interimW / 4), (float) (interimY -
                                        (startIndex + 1) * bitmapHeight - interimW / 3),
                                    (float) (interimX + interimW / 4),
                                    (float) (interimY - (startIndex + 1) * bitmapHeight
                                        + interimW / 3));
                                offscreenCanvas_tmp.drawOval(rectf, brush);
                            }
                        }
                        // The top edge crossing into the tile above is redrawn only when
                        // startIndex is at least 1 and below the last tile index.
                        if ((int) ((interimY - interimW / 3) / bitmapHeight) < startIndex) {
                            if (startIndex > 0) {
                                if (startIndex < bitmapList.size() - 1) {
                                    offscreenCanvas_tmp.setBitmap(
                                        bitmapList.get(startIndex - 1));
                                    rectf.set((float) (interimX - interimW / 4), (float) (interimY -
                                            (startIndex - 1) * bitmapHeight - interimW / 3),
                                        (float) (interimX + interimW / 4),
                                        (float) (interimY - (startIndex - 1) * bitmapHeight
                                            + interimW / 3));
                                    offscreenCanvas_tmp.drawOval(rectf, brush);
                                }
                            }
                        }
                    }

                    interimPoint.posX = (float) (interimPoint.posX + segX);
                    interimPoint.posY = (float) (interimPoint.posY + segY);
                    interimPoint.weight = (float) (interimPoint.weight + segW);
                }
            }

            // Erasing removes the segment end's Y from the histogram; only repainted pen strokes
            // (isPerf and fill) add it, as live pen points are added when the stroke ends.
            if (!enableFill) {
                dirtyTracker.removePoint(endPoint.posY);
            }

            if (isPerf && enableFill) {
                dirtyTracker.addPoint(endPoint.posY, pageHeight);
            }
        }
    }

    /**
     * A null context, or an index below 0 or above getPaletteSize, gives colorPalette[6]; index 6
     * in tablet mode inside SketchActivity gives a black colour resource, and anything else comes
     * from PaletteUtils.
     */
    private int resolveColor(int index) {
        Context context = getContext();
        if (context == null) {
            return colorPalette[6];
        }

        if (index == 6 && NotepadUtils.isTabletMode(context) && context instanceof SketchActivity) {
            return context.getColor(com.huawei.notepad.R.color.emui_black);
        }

        if (index < 0 || index > PaletteUtils.getPaletteSize()) {
            return colorPalette[6];
        } else {
            return PaletteUtils.getPaletteColor(context, index);
        }
    }

    /**
     * Only alpha mode 4 varies transparency: ratio = (point weight / line width)² × 0.392…,
     * clamped to [0.196…, 0.392…], times 0.3, 0.36 or 0.42 for widths above 60, above 40 and
     * otherwise. At weight equal to width 10, alpha ≈ 255 × 0.392 × 0.42 ≈ 42.
     */
    private void setPaintAlpha(StrokeData data, TracePoint trace1, Paint aPaint) {
        if (data.alpha == 4) {
            // dynamic transparency
            float lineWidthChange = data.lineWidth;
            // A non-positive stored width falls back to the paint's width; the ratio is 1 only if
            // that is also 0.
            if (lineWidthChange <= 0) {
                lineWidthChange = aPaint.getStrokeWidth();
            }

            double lineWidthratio;
            if (lineWidthChange == 0) {
                lineWidthratio = 1;
            } else {
                lineWidthratio = trace1.weight / lineWidthChange;
            }
            double transparencyRatio = Math.pow(lineWidthratio, 2) * 0.39215680956840515;
            if (transparencyRatio < 0.19607840478420258) {
                transparencyRatio = 0.19607840478420258;
            }

            if (transparencyRatio > 0.39215680956840515) {
                transparencyRatio = 0.39215680956840515;
            }

            if (lineWidthChange > 60.0F) {
                aPaint.setAlpha((int) (255 * transparencyRatio * 0.3f));
            } else if (lineWidthChange > 40.0F) {
                aPaint.setAlpha((int) (255 * transparencyRatio * 0.36f));
            } else {
                aPaint.setAlpha((int) (255 * transparencyRatio * 0.42f));
            }
        } else {
            aPaint.setAlpha(255);
        }
    }

    /**
     * Only SketchActivity listeners are told whether undo and redo entries exist.
     */
    private void notifyPaintListener(OnPaintDrawListener listener, boolean hasActions, boolean hasUndoEntries) {
        if (listener != null && getContext() instanceof SketchActivity) {
            listener.updateViewState(hasActions, hasUndoEntries);
        }
    }

    /**
     * With fewer than 9 interpolated points, the up point is nudged by (1, 1) and fed through
     * onMove and onUp again, which calls back here; each pass appends points, so a tap grows into
     * a short drawable stroke.
     */
    private void addPaintOnUpEvent(StrokePoint up) {
        if (drawPoints.size() < 9) {
            up.posX = up.posX + 1;
            up.posY = up.posY + 1;
            onMove(up);
            onUp(up);
        } else {
            undoCursor.truncateAfterCurrent();
            // Only pen strokes become StrokeData here; eraser strokes reach the presenter through
            // interactionHandler.
            if (1 == paintType) {
                StrokeData mNewPath;
                mNewPath = new StrokeData(drawPoints, paint, colorIndex, paintType, strokeWidth);
                if (graffitiPresenter != null) {
                    graffitiPresenter.addStroke(mNewPath);
                }
            }

            // Every interpolated Y goes into the histogram now, since live pen segments skip it in
            // drawSegment.
            int length = drawPoints.size();
            for (int i = 0; i < length; ++i) {
                dirtyTracker.addPoint(drawPoints.get(i).posY, pageHeight);
            }

            if (paint_listener != null) {
                paint_listener.setClearAllEnable(true);
            }
        }
    }

    /**
     * Lists tiles around the touched one for blitting, from two above to two below, leaving out
     * index -2. A touch at y 2000 with a 685 tile unit lies in tile 2, giving tiles 0 to 4; the
     * indexes are not range-checked here.
     */
    private void calculateDrawBitmapIndexOnDownEvent(MotionEvent event) {
        drawIndexes.clear();
        int currentTileUnit = NotepadUtils.getTileUnit();
        int currentPageIndex = (int) (this.touchPoint.posY / currentTileUnit);
        int screenHeight = NotepadUtils.getScreenHeight(getContext());

        if (currentPageIndex >= 2) {
            drawIndexes.add(currentPageIndex - 1 - 1);
        }
        drawIndexes.add(currentPageIndex - 1);
        drawIndexes.add(currentPageIndex);
        drawIndexes.add(currentPageIndex + 1);
        drawIndexes.add(currentPageIndex + 1 + 1);
        // For a 685 tile unit, one more tile is added below if three tiles from the touched tile's
        // top still end on screen, and one more above if over 230 px remain above the two tiles
        // already listed.
        if (currentTileUnit == 685) {
            // offsetY is the touch's depth within its tile; subtracting it from the raw screen Y
            // gives the tile's top on screen.
            float offsetY = this.touchPoint.posY - currentTileUnit * currentPageIndex;
            float pageStartY = event.getRawY() - offsetY;
            if ((pageStartY + currentTileUnit * 3) < screenHeight) {
                drawIndexes.add(currentPageIndex + 1 + 1 + 1);
            }
            if (pageStartY - currentTileUnit * 2 > 230.0F) {
                drawIndexes.add(currentPageIndex - 1 - 1 - 1);
            }
        }
    }

    private void dealGraffitiTouch(MotionEvent event) {
        switch (event.getAction()) {
            // upHandled is reset so this touch's own ACTION_UP or ACTION_CANCEL can end the
            // stroke.
            case MotionEvent.ACTION_DOWN:
                upHandled = false;
                downTime = System.currentTimeMillis();
                calculateDrawBitmapIndexOnDownEvent(event);
                onDown(touchPoint);
                isDrawing = true;
                upTime = 0L;
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(touchPoint);
                break;

            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // Only stylus lifts reset the presenter's touch state and report the stroke
                // duration.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    if (graffitiPresenter != null) {
                        graffitiPresenter.resetTouch();
                    }
                    Context context = getContext();
                    long duration = System.currentTimeMillis() - downTime;
                    if (context == null) {
                        HwNotePadLog.warn("NotePadReporter", "reportEditGraffitiDuration error");
                    } else {
                        NotePadUtils.reportHiEvent(context, 259,
                            CommonUtils.concatLongSuffix("{NOTE_EDIT_GRAFFITI_DURATION:", duration, "}"));
                    }
                }
                // Set before onUp so a later ACTION_CANCEL does not end the stroke again.
                upHandled = true;
                onUp(touchPoint);
                setIsChanged(true);
                isDrawing = false;
                if (showGuide && guideEligible) {
                    showGuide = false;
                    pageGuider = new HandWritingPageGuider(getContext());
                    pageGuider.showPageGuider(getContext());
                }

                // The reminder helper is told after each stroke whether the page is blank.
                boolean bGraphfitiEmpty = isEmpty();
                RemindUtils.isEmptyDuringWriting(getContext(), bGraphfitiEmpty);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke longer than 25 interpolated points is kept and ended at
                // previousTouchPoint, because touchPoint already holds the cancel event's
                // position.
                if (!upHandled && drawPoints.size() > 25) {
                    onUp(previousTouchPoint);
                    upHandled = true;
                    isDrawing = false;
                    needsFullRedraw = true;
                } else {
                    // A shorter stroke is dropped: the presenter gets a cancel record built from
                    // it and the view redraws without it.
                    if (this.isDrawing) {
                        upHandled = true;
                        this.isDrawing = false;
                        needsFullRedraw = true;
                        if (paintType == 1 && graffitiPresenter != null) {
                            StrokeData mNewPath;
                            mNewPath = new StrokeData(drawPoints, paint, colorIndex, 0, strokeWidth);
                            graffitiPresenter.onCancle(new StrokeRecord(true, null, true, mNewPath));
                        }
                        invalidate();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts a stroke: clears the per-stroke buffers and either hands the point to the eraser
     * handler or seeds the pen curve with it.
     */
    private void onDown(StrokePoint down) {
        if (paint == null) {
            HwNotePadLog.error(TAG, "paint can't be null return");
            return;
        }

        pointList.clear();
        drawPoints.clear();
        drawnIndex = -1;

        TracePoint point = new TracePoint(down.posX, down.posY);
        if (paintType == 0) {
            if (interactionHandler != null) {
                interactionHandler.onDown(point);
            }
        } else {
            // A color 2 point starts at width × strokeWidth; others start at 80 % of strokeWidth,
            // e.g. 8 for a width of 10.
            if (down.color == 2) {
                mStrokeWidth = down.width * strokeWidth;
            } else {
                mStrokeWidth = strokeWidth * 0.8F;
            }
            point.weight = (float) mStrokeWidth;
            lastDistance = 0;
            pointList.add(point);
            currentPoint = point;
            lastPoint = point;

            // The brush choice is reported only when colour or width changed since the last
            // report.
            if (paintColor != lastPaintColor || Math.abs(strokeWidth - lastStrokeWidth) >= 1e-07) {
                lastPaintColor = paintColor;
                lastStrokeWidth = strokeWidth;
                Context context = getContext();
                int palettePosition = paintColor;
                // A width outside the table gives a negative position, as Arrays.binarySearch
                // returns for missing keys.
                int strokePosition = Arrays.binarySearch(strokeWidths, (int) strokeWidth);
                if (context == null) {
                    HwNotePadLog.warn("NotePadReporter", "reportBrushSelectSubscription error");
                } else {
                    int[] paletteIds = TextStyleManager.getPaletteIds();
                    int size = paletteIds.length;
                    // The reported colour index is the first palette entry whose theme colour
                    // equals paintColor; with no match nothing is reported.
                    for (int i = 0; i < size; i++) {
                        if (NotepadUtils.getThemeColor(context, paletteIds[i]) == palettePosition) {
                            String brush = "{color:" + i + ",stroke:" + strokePosition
                                + "}";
                            NotePadUtils.reportHiEvent(context, 194, brush);
                            break;
                        }
                    }
                }
            }

            if (lastEraseStroke != eraseStroke && paintType != 1) {
                lastEraseStroke = eraseStroke;
            }
            // Keeps onDraw on the incremental path for the new stroke.
            needsFullRedraw = false;
        }
    }

    private void onMove(StrokePoint move) {
        double distance;
        TracePoint point = new TracePoint(move.posX, move.posY);
        // Distance from the previous raw point; 2 % of it is the speed term, so a 50 px move gives
        // 1.0.
        distance = Math.hypot(point.posX - lastPoint.posX, point.posY - lastPoint.posY);
        double averageDis = distance * 0.02f;
        if (paintType == 0) {
            if (interactionHandler != null) {
                interactionHandler.onMove(point, undoCursor.currentIndex);
            }
        } else {
            // The first move after onDown seeds the curve with the segment from the down point;
            // later moves add nodes and also store their speed term.
            if (pointList.size() < 2) {
                double weight;
                if (move.color == 2) {
                    weight = move.width * strokeWidth;
                } else {
                    weight = calcStrokeWidth(averageDis, lastDistance, 3);
                }
                point.weight = (float) weight;
                mStrokeWidth = weight;

                curveBuilder.setSegment(lastPoint, point);
            } else {
                double weight;
                lastDistance = averageDis;
                if (move.color == 2) {
                    weight = move.width * strokeWidth;
                } else {
                    weight = calcStrokeWidth(averageDis, averageDis, 3);
                }
                point.weight = (float) weight;
                mStrokeWidth = weight;

                curveBuilder.addNode(point);
            }
            pointList.add(point);
            lastPoint = point;
            // One interpolated point per started 4 px: a 10 px move gives step 1/3, so t runs 0,
            // 1/3, 2/3.
            double step = 1.0 / ((int) distance / 4 + 1);
            for (double t = 0; t < 1; t += step) {
                TracePoint newPoint = curveBuilder.interpolate(t);
                drawPoints.add(newPoint);
            }
            needsFullRedraw = false;
            // Repaints so onDraw stamps the points just appended.
            invalidate();
            return;
        }
    }

    /**
     * Ends a stroke: the eraser handler gets the final point, or the pen curve is flushed into
     * drawPoints and recorded.
     */
    private void onUp(StrokePoint up) {
        currentPoint = new TracePoint(up.posX, up.posY);
        pageHeight = NotepadUtils.getTileUnit();
        if (graffitiPresenter != null) {
            // A new stroke clears the redo stack.
            graffitiPresenter.getUndoStack().clear();
        }
        if (paintType == 0) {
            if (interactionHandler != null) {
                interactionHandler.onUp(currentPoint, undoCursor.currentIndex);
            }
            needsFullRedraw = true;
        } else {
            double distance = 0;
            // The final pen point has weight 0, so the stroke tapers to nothing.
            currentPoint.weight = 0;
            pointList.add(currentPoint);

            TracePoint dataUP = currentPoint;
            // For color 2 strokes the filter may supply a different end point; when it returns
            // null the raw one stays.
            if (up.color == 2) {
                // The inking filter is enabled only when the stylus writes
                dataUP = placeholder.filterPoints(pointList);
                if (dataUP == null) {
                    dataUP = currentPoint;
                }
            }

            if (lastPoint == null) {
                return;
            }
            distance = lastPoint.distanceTo(dataUP);
            distance = (dataUP != null) ? lastPoint.distanceTo(dataUP) : distance;
            curveBuilder.addNode(dataUP);
            // The first pass interpolates up to the final node; after advance, the second pass
            // emits the curve's last span, both at the same step.
            double step = 1.0 / ((int) distance / 4 + 1);
            for (double t = 0; t < 1; t += step) {
                TracePoint newPos = curveBuilder.interpolate(t);
                drawPoints.add(newPos);
            }

            curveBuilder.advance();
            for (double t = 0; t < 1; t += step) {
                TracePoint newPos = curveBuilder.interpolate(t);
                drawPoints.add(newPos);
            }
            addPaintOnUpEvent(up);
        }

        if (graffitiPresenter != null) {
            notifyPaintListener(paint_listener, graffitiPresenter.getActions().size() != 0,
                graffitiPresenter.getUndoStack().size() != 0);
        }

        // Keeps onDraw incremental so the stroke's tail is painted on this frame.
        needsFullRedraw = false;
        invalidate();
    }

    @Override
    public void clearDrawState() {
        drawIndexes.clear();
        int size = bitmapCache.size();
        for (int index = 0; index < size; ++index) {
            drawIndexes.add(index);
        }
        invalidate();
    }

    public void clearBitmapCache() {
        bitmapCache.recreateAll();
        setIsChanged(true);
    }

    @Override
    public void scrollToPage(int index, boolean savePaint) {
        if (index >= strokeWidths.length || index < 0) {
            return;
        }

        strokeWidth = strokeWidths[index];
        strokeIndex = index;
        paint.setStrokeWidth(strokeWidth);

        if (savePaint) {
            replaceText("paintStroke", index);
        }
        NotepadUtils.putInt(getContext(), PenColorUtils.getStrokeKey(paintType), index);
        EventReporter.reportBrushStroke(getContext(), index);
    }

    @Override
    public void clearAll() {
        if (graffitiPresenter == null || paint_listener == null) {
            return;
        }
        dirtyTracker.clear();
        paint_listener.setClearAllEnable(false);
        undoCursor.recordStrokes(graffitiPresenter.getActions());
        graffitiPresenter.getUndoStack().clear();
        graffitiPresenter.notifyChanged();
        notifyPaintListener(paint_listener, graffitiPresenter.getActions().size() != 0,
            graffitiPresenter.getUndoStack().size() != 0);
        needsFullRedraw = false;
        upHandled = true;
        bitmapCache.recreateAll();
        setIsChanged(true);
    }

    @Override
    public void setReadOnly(boolean bool) {
        needsFullRedraw = bool;
        invalidate();
    }

    @Override
    public void scrollToPosition(int position, int clickPosition, boolean flagMode) {
        if (!flagMode && clickPosition + position >= getHeight() && mode == 3) {
            saveHandwriting();
        }
        int currentTileUnit = NotepadUtils.getTileUnit();
        int index = (int) (scaleConverter.applyInverseScale(position) / currentTileUnit);
        boolean bNeedReCalcDrawIndex = false;
        if (firstVisibleIndex != index) {
            drawIndexes.clear();
            firstVisibleIndex = index;
            bNeedReCalcDrawIndex = true;
        }
        if (!drawIndexes.contains(index)) {
            double displayRatio = scaleConverter.getScale();
            int drawPageNum =
                (int) Math.ceil(NotepadUtils.getScreenHeight(getContext()) / (currentTileUnit * displayRatio));
            for (int i = 0; i <= drawPageNum; i++) {
                if (index + i < bitmapCache.size()) {
                    drawIndexes.add(index + i);
                }
            }
        }
        // Only a change of the top tile forces a redraw.
        if (bNeedReCalcDrawIndex) {
            invalidate();
        }
    }

    @Override
    public int getPageWidth() {
        HistogramRange rang = new HistogramRange(dirtyTracker, scaleConverter);
        return rang.getScaledMax();
    }

    @Override
    public int getPageHeight() {
        HistogramRange rang = new HistogramRange(dirtyTracker, scaleConverter);
        return rang.getRawMax();
    }

    @Override
    public Bitmap getBitmap() {
        boolean isDrawingdata = isEmpty();
        if (isDrawingdata) {
            return null;
        }
        if (bitmapCache == null || !bitmapCache.hasBitmaps()) {
            return null;
        }
        int currentTileUnit = NotepadUtils.getTileUnit();
        Bitmap bitmapBackground = Bitmap.createBitmap(1000,
            bitmapCache.size() * currentTileUnit, Bitmap.Config.ARGB_4444);
        Canvas canvasBitmap = new Canvas(bitmapBackground);

        this.draw(canvasBitmap);

        return bitmapBackground;
    }

    @Override
    public int getDrawBeginIndex() {
        return undoCursor.currentIndex;
    }

    public float getEraserStroke() {
        return eraseStroke;
    }

    @Override
    public GraffitiPresenter getGraffitiPresentor() {
        return graffitiPresenter;
    }

    @Override
    public boolean getIsFirstLoad() {
        return graffitiPresenter.isFullRedraw();
    }

    @Override
    public int getMaxGraffitHeight() {
        int maxGraffitiHeight = 0;
        if (bitmapCache != null && bitmapCache.isFull()) {
            maxGraffitiHeight = bitmapCache.getTotalHeight();
        } else {
            int width = getWidth();
            maxGraffitiHeight = NotepadUtils.getTileUnit() * width * 100 / 1000;
        }
        return maxGraffitiHeight;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public float getPaintStroke() {
        return strokeWidth;
    }

    @Override
    public int getPaintType() {
        return paintType;
    }

    @Override
    public LinkedList<StrokeRecord> getRedoList() {
        return graffitiPresenter.getUndoStack();
    }

    public int getStrokeIndex() {
        // Returns the pen index while drawing and the eraser index otherwise.
        if (paintType == 1) {
            return strokeIndex;
        } else {
            return eraseIndex;
        }
    }

    public ArrayList<StrokeRecord> getUndoList() {
        return graffitiPresenter.getActions();
    }

    @Override
    public long getUpTime() {
        return upTime;
    }

    @Override
    public boolean hasContent() {
        return isDrawing;
    }

    @Override
    public boolean containsText(String text) {
        HwNotePadLog.error(TAG, "saveEntGraffiti fail");
        return false;
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    /**
     * Is handwriting screen blank.
     *
     * @return result.
     */
    @Override
    public boolean isEmpty() {
        if (graffitiPresenter == null) {
            return true;
        }

        ArrayList<StrokeRecord> mActions = graffitiPresenter.getActions();
        boolean hasDraw = true;
        final int size = mActions.size();
        for (int i = undoCursor.currentIndex; i < size; i++) {
            if (mActions.get(i).paintOrErase) {
                hasDraw = mActions.get(i).erased;
                if (!hasDraw) {
                    break;
                }
            }
        }
        return hasDraw;
    }

    @Override
    public void onPageChanged() {
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    @Override
    public void setEditMode(boolean readOnly) {
        needsFullRedraw = readOnly;
        drawIndexes.clear();
        double displayRatio = scaleConverter.getScale();
        int drawPageNum = (int) (NotepadUtils.getScreenHeight(getContext())
                / (NotepadUtils.getTileUnit() * displayRatio));
        for (int i = 0; i <= drawPageNum; i++) {
            if (i < bitmapCache.size()) {
                drawIndexes.add(i);
            }
        }
        setVisibility(VISIBLE);
        notifyPaintListener(paint_listener, graffitiPresenter.getActions().size() != 0,
            graffitiPresenter.getUndoStack().size() != 0);
        scrollToPage(indexOfText("paintStroke", 0), false);
    }

    @Override
    public void onViewAttached() {
        graffitiPresenter.resetTouch();
    }

    @Override
    public void insertText(String text, int position) {
        graffitiPresenter.load(text);
    }

    @Override
    public void replaceText(String key, int index) {
        SharedPreferences prefs = NotepadUtils.getAppContext(getContext())
                .getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        prefs.edit().putInt(key, index).apply();
        getContext().createDeviceProtectedStorageContext()
                .getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE)
                .edit()
                .putInt(key, index)
                .apply();
        if (key.equals("paintStroke")) {
            prefs.edit().putBoolean("readStroke", true).apply();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (pageGuider != null) {
            pageGuider.changeStatus(getContext());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (graffitiPresenter == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Captured before anything below can change it; it decides the resize repaint and the blit
        // inside the full repaint.
        boolean fullRedraw = graffitiPresenter.isFullRedraw();
        pageHeight = NotepadUtils.getTileUnit();
        // A PagedCanvas on page 1000 gets every tile listed.
        if (canvas instanceof PagedCanvas && ((PagedCanvas) canvas).getPage() == 1000) {
            drawIndexes.clear();
            int size = bitmapCache.size();
            for (int index = 0; index < size; ++index) {
                drawIndexes.add(index);
            }
        } else if (mode == 3 && supportFinger && dashPointDrawer != null) {
            dashPointDrawer.drawStrokes(canvas, width, height, bitmapCache.size(), drawIndexes);
        }
        if (bitmapCache.hasBitmaps()) {
            int bitmapWidth = bitmapCache.getTileWidth();
            int bitmapHeight = bitmapCache.getTileHeight();
            // A width change rescales the tiles, relays out the background (which must be a
            // HandWritingBackgroud) and the view, and repaints visible strokes from the cursor on
            // unless the presenter is in a full redraw.
            if (bitmapWidth != width && width > 0) {
                bitmapCache.resetWithWidth(width);
                ((HandWritingBackgroud) backGroundPageBottom).requestLayout();
                setMeasuredDimension(width, bitmapCache.getTotalHeight());
                requestLayout();

                if (!fullRedraw) {
                    ArrayList<StrokeRecord> mActions = graffitiPresenter.getActions();
                    StrokeRecord appraisal = null;
                    for (int index = undoCursor.currentIndex; index < mActions.size(); index++) {
                        appraisal = mActions.get(index);
                        if (appraisal.erased || !appraisal.paintOrErase) {
                            continue;
                        }
                        StrokeData path = appraisal.getPath();

                        if (path == null) {
                            continue;
                        }
                        if (path.points == null || path.points.size() < 1) {
                            continue;
                        }
                        currentPoint = path.points.get(0);
                        for (int pointIndex = 1; pointIndex < path.points.size(); pointIndex++) {
                            TracePoint targetPoint;
                            targetPoint = path.points.get(pointIndex);

                            Paint paint = path.paint;
                            // A negative colour index keeps the colour stored in the stroke's
                            // paint.
                            if (path.colorValue >= 0) {
                                int colorValue = resolveColor(path.colorValue);

                                paint.setColor(colorValue);
                            }
                            setPaintAlpha(path, targetPoint, paint);
                            drawSegment(targetPoint, paint, path.alpha, true, true);

                            currentPoint = targetPoint;
                        }
                    }
                }
            }

            // draw the content of the bitmap
            try {
                // Each listed tile is drawn at index × tile height; null tiles are skipped, and an
                // out-of-range index is logged instead of thrown.
                int bitmapListSize = drawIndexes.size();
                for (int i = 0; i < bitmapListSize; i++) {
                    int drawIndex = (int) drawIndexes.get(i);
                    Bitmap bitmap = bitmapCache.getBitmap(drawIndex);
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, 0, drawIndex * bitmapHeight, paint);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                HwNotePadLog.error("HwGraffitiView", "the mDrawBitmapIndex exists ArrayIndexOutOfBoundsException");
            }
        }

        // draw the unsaved content of the canvas
        paint.setStyle(Paint.Style.FILL);
        // Filled style makes every stamped oval solid.
        eraserPaint.setStyle(Paint.Style.FILL);
        boolean skipRedrawStrokes = needsFullRedraw ? false : true;
        if (skipRedrawStrokes) { // only the points of the current stroke are painted
            if (drawPoints == null || drawPoints.size() < 1) {
                return;
            }
            // Restarts at the last painted point so the first new segment joins it: with
            // drawnIndex 10 the walk starts at point 9 and stamps from point 10 on.
            int drawedPairIndex = 0;
            if (drawnIndex > 0) {
                drawedPairIndex = drawnIndex - 1;
            }
            currentPoint = drawPoints.get(drawedPairIndex);
            int size = drawPoints.size();
            for (int i = drawedPairIndex + 1; i < size; i++) {
                TracePoint targetPoint = drawPoints.get(i);
                // Live eraser stamps use eraserPaint without fill and remove Y values; pen stamps
                // are filled and leave the histogram to addPaintOnUpEvent.
                boolean enableFill = paintType != 0;
                if (paintType == 0) {
                    drawSegment(targetPoint, eraserPaint, paintType, enableFill, false);
                } else {
                    drawSegment(targetPoint, this.paint, paintType, enableFill, false);
                }

                currentPoint = targetPoint;
            }
            // Marks every current point as painted, so the next frame draws only later points.
            drawnIndex = drawPoints.size();
        } else {
            // Repaints each pending record; records flagged erased are drawn with eraserPaint at
            // their stored width.
            ArrayList<StrokeRecord> mActions = graffitiPresenter.consumePendingActions();
            for (int index = 0; index < mActions.size(); index++) {
                StrokeRecord appraisal = mActions.get(index);
                StrokeData path = appraisal.getPath();
                if (path != null) {
                    if (path.points == null || path.points.size() < 1) {
                        continue;
                    }
                    currentPoint = path.points.get(0);
                    for (int pointIndex = 1; pointIndex < path.points.size(); pointIndex++) {
                        TracePoint targetPoint = path.points.get(pointIndex);

                        Paint paint = path.paint;
                        if (appraisal.erased) {
                            eraserPaint.setStrokeWidth(paint.getStrokeWidth());
                            drawSegment(targetPoint, eraserPaint, path.alpha, false, true);
                        } else {
                            if (path.colorValue >= 0) {
                                int colorValue = resolveColor(path.colorValue);
                                paint.setColor(colorValue);
                            }
                            setPaintAlpha(path, targetPoint, paint);
                            // A point's weight is adjusted only the first time it is repainted,
                            // and the selected flag stops it compounding: mode 1 raises it to at
                            // least 3, mode 2 multiplies it by 2.5, so 4 becomes 10 once.
                            if (!targetPoint.selected) {
                                switch (path.alpha) {
                                    case 1:
                                        if (targetPoint.weight < 3.0F) {
                                            targetPoint.weight = 3.0F;
                                        }
                                        targetPoint.weight = targetPoint.weight * 1;
                                        break;
                                    case 2:
                                        targetPoint.weight = targetPoint.weight * 2.5f;
                                        break;
                                    default:
                                        targetPoint.weight = targetPoint.weight * 1;
                                        break;
                                }
                                targetPoint.selected = true;
                            }
                            drawSegment(targetPoint, paint, path.alpha, true, true);
                        }
                        currentPoint = targetPoint;
                    }
                }

                // draw the content of the bitmap when repainting
                if (fullRedraw && bitmapCache.hasBitmaps()) {
                    int bitmapHeight = bitmapCache.getTileHeight();
                    int bitmapListSize = drawIndexes.size();
                    for (int i = 0; i < bitmapListSize; i++) {
                        int drawIndex = (int) drawIndexes.get(i);
                        Bitmap bitmap = bitmapCache.getBitmap(drawIndex);
                        if (bitmap != null) {
                            canvas.drawBitmap(bitmap, 0, drawIndex * bitmapHeight, paint);
                        }
                    }
                }
            }
        }
        // Stored strokes may leave other colours on their paints, so the pen colour is set again
        // here.
        paint.setColor(paintColor);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keeps the scale in step with the laid-out width before any touch uses it.
        scaleConverter.setValue(getWidth());
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With tiles present the height is the total tile height; mode 2 trims it to the content
        // bottom + 300, the parent's height is the floor, and a full cache forces the total again.
        // The parent must be a ViewGroup.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        parentHeight = ((ViewGroup) getParent()).getHeight();
        if (bitmapCache.hasBitmaps()) {
            int maxGraffitiHeight = bitmapCache.getTotalHeight();
            if (mode == 2) {
                int contentHeight = new HistogramRange(dirtyTracker, scaleConverter).getScaledMax() + 300;
                if (contentHeight < maxGraffitiHeight) {
                    maxGraffitiHeight = contentHeight;
                }
            }
            if (maxGraffitiHeight < parentHeight) {
                maxGraffitiHeight = parentHeight;
            }
            if (bitmapCache.isFull()) {
                maxGraffitiHeight = bitmapCache.getTotalHeight();
            }

            if (height != maxGraffitiHeight) {
                setMeasuredDimension(getMeasuredWidth(), maxGraffitiHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView != null
                && event.getAction() == MotionEvent.ACTION_DOWN
                && contentView.isOnAttachmentDelete(event.getRawX(), event.getRawY())) {
            return false;
        }
        if (mode != 3) {
            return false;
        }
        boolean canDraw = true;
        if (supportFinger == false && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            HwNotePadLog.info(TAG, " not support finger touch ");
            canDraw = false;
        } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN && !isTestMode) {
            HwNotePadLog.info(TAG, " unknown event type");
            canDraw = false;
        } else if (graffitiPresenter != null && graffitiPresenter.handleTouch(event)) {
            HwNotePadLog.info(TAG, "finger touch is avoided as it is too near to the stylus touch");
            canDraw = false;
        }
        if (!canDraw) {
            return true;
        }

        Context context = getContext();
        if (context instanceof Activity && paint_listener != null) {
            Activity activity = (Activity) context;
            if (NotesUtils.isKeyboardShown(activity)) {
                paint_listener.onRefresh();
            }
        }
        // Tiles are allocated on the first touch: height = tile unit × width / 1000 and count =
        // view height / tile height + 1, capped at 100. Width 1080 with 685 gives 739 px tiles, so
        // a 2000 px view gets 3.
        if (getHeight() != 0) {
            int maxGraffitiHeight = getHeight();
            int width = getWidth();
            int bitmapHeight = NotepadUtils.getTileUnit() * width / 1000;
            int bitmapNum = maxGraffitiHeight / bitmapHeight + 1;
            if (bitmapNum > 100) {
                bitmapNum = 100;
            }
            if (!bitmapCache.hasBitmaps()) {
                for (int i = 0; i < bitmapNum; i++) {
                    bitmapCache.addBitmap(Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_4444));
                }
                offscreenCanvas = new Canvas();
            } else {
                bitmapCache.padBitmaps(bitmapNum, width, bitmapHeight);
            }
        }

        // A touch within 400 px of the bottom edge appends a page.
        if (event.getY() > getBottom() - 400) {
            saveHandwriting();
        }

        if (paint_listener != null && paint_listener.getControlViewState()) {
            paint_listener.onViewReset();
        }
        // Each event shifts the last point into previousTouchPoint and stores the new one in
        // inverse-scaled coordinates with pressure and tool type.
        previousTouchPoint = this.touchPoint;
        scaleConverter.setValue(getWidth());
        touchPoint = new StrokePoint(scaleConverter.applyInverseScale(event.getX()),
            scaleConverter.applyInverseScale(event.getY()),
            event.getPressure(), event.getToolType(0));
        dealGraffitiTouch(event);

        return true;
    }

    @Override
    public boolean canPaste(String text) {
        if (graffitiPresenter != null) {
            return graffitiPresenter.save(text);
        }
        HwNotePadLog.error(TAG, "save fail");
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Counts as loaded when no presenter is set.
        if (graffitiPresenter == null) {
            return true;
        }
        return graffitiPresenter.isLoaded();
    }

    @Override
    public void saveHandwriting() {
        if (bitmapCache.isFull()) {
            return;
        }
        guideEligible = true;
        Context content = getContext();
        if (content != null) {
            SharedPreferences prefs =
                NotepadUtils.getAppContext(content).getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
            if (prefs.getBoolean("guidePage", true)) {
                showGuide = true;
                prefs.edit().putBoolean("guidePage", false).apply();
            } else {
                showGuide = false;
            }
        } else {
            showGuide = false;
        }

        bitmapCache.appendBlankBitmap();
        float meauserHeight = getWidth() / 1000f;

        int width = getWidth();
        int maxGraffitiHeight = (int) (bitmapCache.size() * NotepadUtils.getTileUnit() * meauserHeight) + 1;
        setMeasuredDimension(width, maxGraffitiHeight);
        ((HandWritingBackgroud) backGroundPageBottom).requestLayout();
        requestLayout();
    }

    @Override
    public void redo() {
        setIsChanged(true);

        redoing = true;
        drawPoints.clear();
        drawnIndex = -1;

        if (undoing) {
            if (undoCursor.containsIndex(graffitiPresenter.getActions().size())) {
                if (undoCursor.currentIndex != graffitiPresenter.getActions().size()) {
                    undoCursor.reversed = false;
                } else {
                    undoCursor.reversed = true;
                }
            }
        }

        // With redo entries, either the cursor covers the action count and is not reversed, so it
        // steps back and the tiles are cleared, or the presenter redoes from the cursor index and
        // the cursor steps back; the listener must be set.
        if (graffitiPresenter.getUndoStack().size() > 0) {
            needsFullRedraw = true;
            StrokeHistory operatorList = undoCursor;

            boolean alltimesBitmap = undoCursor.containsIndex(graffitiPresenter.getActions().size())
                    && !operatorList.reversed;
            if (alltimesBitmap) {
                operatorList.reversed = true;
                operatorList.stepBack(graffitiPresenter.getActions().size());
                paint_listener.setClearAllEnable(false);

                clearBitmapCache();
            } else {
                operatorList.reversed = false;
                graffitiPresenter.redo(operatorList.currentIndex);
                undoCursor.stepBack(graffitiPresenter.getActions().size());

                paint_listener.setClearAllEnable(true);
            }
            invalidate();
            if (undoCursor.totalCount == graffitiPresenter.getActions().size()) {
                notifyPaintListener(paint_listener, graffitiPresenter.getActions().size() != 0, true);
            } else {
                notifyPaintListener(paint_listener, graffitiPresenter.getActions().size() != 0,
                    graffitiPresenter.getUndoStack().size() != 0);
            }
        } else {
            // With an empty redo stack the cursor steps back reversed, the tiles are cleared, redo
            // is reported unavailable and reversed is reset.
            StrokeHistory operatorList = undoCursor;
            operatorList.reversed = true;
            operatorList.stepBack(graffitiPresenter.getActions().size());
            clearBitmapCache();
            invalidate();
            notifyPaintListener(paint_listener, graffitiPresenter.getActions().size() != 0, false);
            undoCursor.reversed = false;
        }
        undoing = false;
        boolean drawFlag = isEmpty();
        RemindUtils.isEmptyDuringWriting(getContext(), drawFlag);
    }

    @Override
    public void setEraserSize(int height) {
        if (bitmapCache.hasBitmaps()) {
            bitmapCache.ensureHeight(height);
        } else {
            int width = getWidth();
            int bitmapHeight = NotepadUtils.getTileUnit() * width / 1000;
            int bitmapNum = height / bitmapHeight + 1;
            if (bitmapNum > 100) {
                bitmapNum = 100;
            }
            for (int i = 0; i < bitmapNum; i++) {
                bitmapCache.addBitmap(Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_4444));
            }
            offscreenCanvas = new Canvas();
        }
        requestLayout();
    }

    public void setStylusTouchListener(HandWritingLayout.StylusTouchListener listener) {
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPageListener background) {
        this.backGroundPageBottom = background;
    }

    @Override
    public void setContentView(NotePadRecyclerLayout notepadView) {
        this.contentView = notepadView;
    }

    @Override
    public void flushPending() {
    }

    @Override
    public void setDrawBitmapParams(long[] childOffsetAndHeight) {
        setVisibility(GONE);
        bitmapCache.initFromParams(childOffsetAndHeight);
        offscreenCanvas = new Canvas();
    }

    @Override
    public void setEraseStroke(int index) {
        if (index >= eraseWidths.length || index < 0) {
            return;
        }

        eraseStroke = eraseWidths[index];
        eraseIndex = index;
        eraserPaint.setStrokeWidth(eraseStroke);
        replaceText("eraseStroke", index);
    }

    @Override
    public void setGraffitiPresentor(GraffitiPresenter presenter) {
        graffitiPresenter = presenter;

        interactionHandler = new StrokeInterpolator(presenter);
    }

    @Override
    public void setIsChanged(boolean changed) {
        if (this.changed != changed) {
            this.changed = changed;
        }
    }

    /**
     * Set up test mode.
     *
     * @param isTestMode is or not in test mode.
     */
    public void setIsTestMode(boolean isTestMode) {
        this.isTestMode = isTestMode;
    }

    @Override
    public void setMode(int mode) {
        invalidate();
        this.mode = mode;
    }

    @Override
    public void setOnPaintDraw(OnPaintDrawListener listener) {
        paint_listener = listener;
    }

    @Override
    public void setPaint(int paintType) {
        if (paintType != 0) {
            this.paintType = 1;
        } else {
            this.paintType = 0;
        }
        EventReporter.reportBrushType(getContext(), this.paintType);
    }

    @Override
    public void setPaintColor(int index) {
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("setPaintColor:", index));
        colorIndex = index;
        paintColor = resolveColor(index);
        paint.setColor(paintColor);
        replaceText("paintColor", index);
        EventReporter.reportBrushColor(getContext(), index);
    }

    @Override
    public void setPaintStroke(float stroke) {
        strokeWidth = stroke;
    }

    @Override
    public void setSupportFinger(boolean supportFinger_status) {
        supportFinger = supportFinger_status;
    }

    @Override
    public void setUndoRedoTaskManager(UndoRedoTaskManager manager) {
        graffitiPresenter.setListener(manager);
    }

    @Override
    public int indexOfText(String paintstroke, int default_value) {
        return NotepadUtils.getAppContext(getContext())
                .getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE)
                .getInt(paintstroke, default_value);
    }

    @Override
    public void undo() {
        setIsChanged(true);
        undoing = true;
        if (redoing) {
            if (undoCursor.containsIndex(graffitiPresenter.getActions().size())) {
                if (undoCursor.currentIndex != graffitiPresenter.getActions().size()) {
                    undoCursor.reversed = true;
                } else {
                    undoCursor.reversed = false;
                }
            }
        }
        drawPoints.clear();
        drawnIndex = -1;
        if (graffitiPresenter.getActions().size() > 0) {
            needsFullRedraw = true;
            StrokeHistory operatorList = undoCursor;
            boolean alltimesBitmap = !operatorList.reversed
                    && undoCursor.containsIndex(graffitiPresenter.getActions().size());
            if (alltimesBitmap) {
                operatorList.reversed = true;
                operatorList.stepForward(graffitiPresenter.getActions().size());
                graffitiPresenter.markActionsFrom(undoCursor.currentIndex);
                paint_listener.setClearAllEnable(false);

                clearBitmapCache();
            } else {
                operatorList.reversed = false;
                graffitiPresenter.undo(operatorList.currentIndex);
                undoCursor.stepForward(graffitiPresenter.getActions().size());

                paint_listener.setClearAllEnable(true);
            }
            invalidate();
            if (undoCursor.totalCount == graffitiPresenter.getActions().size()) {
                notifyPaintListener(paint_listener, graffitiPresenter.getActions().size() != 0, true);
            } else {
                notifyPaintListener(paint_listener, graffitiPresenter.getActions().size() != 0,
                    graffitiPresenter.getUndoStack().size() != 0);
            }
        }
        redoing = false;
        RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
    }

    @Override
    public void onTextAdded(String textAdded, int ot) {
        if (graffitiPresenter != null) {
            graffitiPresenter.getUndoStack().clear();
            graffitiPresenter.getActions().clear();
            if (bitmapCache != null) {
                bitmapCache.clear();
            }
            invalidate();
            graffitiPresenter.setLoaded(true);
        }
    }

    @Override
    public void onTouchEnd() {
        isDrawing = false;
    }

    @Override
    public void releaseResources() {
        if (paint_listener != null) {
            paint_listener.setClearAllEnable(true);
        }
    }

    @Override
    public String formatText(CharSequence text) {
        float startPos = new HistogramRange(dirtyTracker, scaleConverter).getScaledMin();
        float endPos = new HistogramRange(dirtyTracker, scaleConverter).getScaledMax();
        startPos = startPos < 0 ? 0 : startPos;
        endPos = endPos < 0 ? 0 : endPos;
        Bitmap mBitmap = paint_listener == null ? null : paint_listener.createBitmap(startPos, endPos, 1.0f);
        if (mBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] image_bytes = baos.toByteArray();
                text = NotesUtils.buildGraffitiFileName(text, mBitmap.getWidth(), dirtyTracker.getMaxValue());
                // The bitmap is recycled once its bytes are taken, before the copy.
                mBitmap.recycle();
                String imgFilePath = NotesUtils.copyBytesToCache(getContext(), image_bytes, text.toString());
                if (TextUtils.isEmpty(imgFilePath)) {
                    return "";
                }
            } finally {
                AppUtils.closeQuietly(baos);
            }
        } else {
            return null;
        }

        return text.toString();
    }

    /**
     * Get gesture location range before scaling.
     *
     * @return null.
     */
    @Override
    public Rect getGrafficBeforeScaleRange() {
        return null;
    }

    /**
     * Get graffiti selected bitmap.
     *
     * @return null.
     */
    @Override
    public Bitmap getGrafficBitmap() {
        return null;
    }

    /**
     * Get gesture location range.
     *
     * @return null.
     */
    @Override
    public Rect getGrafficRange() {
        return null;
    }

    /**
     * Get the visible scroll position.
     *
     * @return 0.
     */
    @Override
    public int getVisibleScrollY() {
        return 0;
    }
}
