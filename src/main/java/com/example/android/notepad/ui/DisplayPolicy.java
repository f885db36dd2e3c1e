/*
 * Lays a note's elements out in a vertical recycler layout, keeps reminder elements in their own
 * container, renders the note into share and export bitmaps, and paginates it onto a PDF for
 * printing. Elements arrive through placeElements, which calls setElements at once or through
 * Handler posts. setElements separates reminders from the other elements and either hands the list
 * to the recycler layout whole or reconciles it through placeElementViews. Printing creates a
 * PrintPaginator, then runs startFirstPage, computeTopOffset, paginateElements and finishDocument
 * in that order. initDisplay must run first, because it supplies the context and every cached
 * view.
 */
package com.example.android.notepad.ui;

import app.common.util.AppUtils;


import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.ReminderNote;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.background.BackgroundItem;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.span.NumberColorSpan;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;
public interface DisplayPolicy {
    float getTitleHeight();

    void placeElements(List<NoteElement> newElements, int displayCounts, Handler handler);

    View initDisplay(NoteContentView noteContentView);

    void setElements(List<NoteElement> elements);

    void setFocusLocked(boolean locked);

    boolean shouldDisableEditing(NoteElement element);

    Bitmap getShareBitmap(int bitmapWidth, AudioAdjustSizeEditText titleEdit);

    Bitmap getExportWordBitmap(int bitmapWidth, AudioAdjustSizeEditText titleEdit, int styleId);

    void printSelf(PrintedPdfDocument document, PageRange[] pageRanges, PrintAttributes printAttributes);

    void releaseLayout();

    void refreshTextColors();

    void setDisplayTime(long time);

    void clearFocus();

    void relayoutElements();

    int getContentHeight(int titleHeight, AudioAdjustSizeEditText titleEdit);

    /**
     * Also acts as the element source of the recycler layout, which it registers in initDisplay.
     * placeElements, printSelf and paginateElements use scrollView, recyclerLayout and
     * handWritingLayout without null checks, so they depend on initDisplay having run.
     */
    public static class LinearDisplayImpl implements DisplayPolicy, NotePadRecyclerLayout.ElementSource {
        private static final String TAG = "DisplayPolicy";

        private Context context;
        /**
         * Set from isFromShare in initDisplay, passed to the recycler layout with each element
         * list, and stops placeElements from using delayed placement.
         */
        private boolean readOnly = false;
        /**
         * True from placeElements until the posted update finishes; while it is true, setElements
         * hands the whole list to the recycler layout instead of diffing it.
         */
        private boolean isLoading = false;
        /**
         * Non-reminder elements in display order; placeElementViews keeps this list and the
         * children of recyclerLayout index-aligned.
         */
        private List<NoteElement> elements = new ArrayList<>();
        /**
         * Mirrors the children of remindersContainer index by index; setElements and
         * insertReminderElement change both together.
         */
        private List<ReminderNote> reminderElements = new ArrayList<>();
        private NoteEditorScrollView scrollView;
        private FrameLayout frameLayout;
        private NotePadRecyclerLayout recyclerLayout;
        private LinearLayout headersContainer;
        private LinearLayout remindersContainer;
        private View focusView;
        private TextView dateTextView;
        private TextView dateTextExtraBigView;
        private HandWritingLayout handWritingLayout;
        private View contentView;
        /**
         * Reminder of the last ReminderNote passed through insertReminderElement, used to decide
         * whether the location and time text are greyed as expired.
         */
        private Reminder reminder;
        /**
         * Written only by getShareBitmap (the scaled title height of that call) and read back
         * through getTitleHeight.
         */
        private float titleHeight = 0.0f;
        /**
         * Non-null only while printSelf runs; computeTopOffset and splitHeightOnPage read it.
         */
        private PrintPaginator paginator;

        /**
         * Walks the printed view from top to bottom in view pixels. yOffset is how far down the
         * view has been consumed, usedHeight is how much of the current page is filled, and
         * remainingHeight is always pageHeight minus usedHeight. A slice of the view can be shrunk
         * to fit a page, so yOffset and usedHeight can advance by different amounts.
         */
        static class PrintPaginator {
            final PrintedPdfDocument document;
            final int contentWidth;
            /**
             * Page content height converted into view pixels by the constructor, so it compares
             * directly with view heights.
             */
            final int pageHeight;
            final View contentView;
            PdfDocument.Page currentPage;
            int yOffset;
            int pageIndex;
            PageRange[] pageRanges;
            Canvas canvas;
            /**
             * Ratio of page content width to view width; each page canvas is scaled by it so the
             * full view width fits across the page.
             */
            float scale;
            int remainingHeight;
            int usedHeight;
            Rect lineBounds;
            Bitmap graffitiBitmap;
            boolean isLandscape;
            private Context context;

            /**
             * pageIndex counts from 1, while PageRange counts from 0, hence the minus one:
             * pageIndex 3 matches a range of 2 to 2. Null entries are skipped.
             */
            boolean isPageInRange() {
                for (PageRange pageRange : pageRanges) {
                    if (null != pageRange
                            && pageIndex - 1 >= pageRange.getStart()
                            && pageIndex - 1 <= pageRange.getEnd()) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Converts the page content rectangle into view pixels by dividing by the scale,
             * rounding to the nearest pixel. Example: content width 540 and view width 1080 give
             * scale 0.5 and an inverse of 2, so a content height of 700 becomes a pageHeight of
             * 1400 view pixels.
             */
            public PrintPaginator(PrintedPdfDocument document, View view,
                              PageRange[] pageRanges, PrintAttributes printAttributes, Context context) {
                this.yOffset = 0;
                this.pageIndex = 1;
                this.scale = 1.0f;
                this.lineBounds = new Rect();
                Rect contentRect = document.getPageContentRect();
                // contentWidth is the divisor of the scale below, so a view with zero width is
                // rejected before it is used.
                if (view.getWidth() <= 0){
                    throw new RuntimeException("not allow printed container null or width less than 0, isnull: "
                            + (null == view));
                }
                this.document = document;
                Rect rect = new Rect(contentRect);
                this.contentView = view;
                this.contentWidth = view.getWidth();
                float contentScale = (float) rect.width() / contentWidth;
                this.scale = contentScale;
                float scale = 1.0f / contentScale;
                if (scale != 1.0f) {
                    rect.left = (int) (((float) rect.left * scale) + 0.5f);
                    rect.top = (int) (((float) rect.top * scale) + 0.5f);
                    rect.right = (int) (((float) rect.right * scale) + 0.5f);
                    rect.bottom = (int) (((float) rect.bottom * scale) + 0.5f);
                }
                this.pageHeight = rect.height();
                // No page ranges means every page is printed.
                if (pageRanges == null) {
                    pageRanges = new PageRange[]{PageRange.ALL_PAGES};
                }
                this.pageRanges = pageRanges;
                // Landscape only when a media size is known and is not portrait; missing
                // attributes count as portrait. splitHeightOnPage uses this to pick its threshold.
                this.isLandscape =
                        (printAttributes == null
                                || printAttributes.getMediaSize() == null
                                || printAttributes.getMediaSize().isPortrait()) ? false : true;
                this.context = context;
            }

            /**
             * Closes the current page and opens the next one, always returning true. A page
             * outside the requested ranges still advances pageIndex and the counters but gets no
             * canvas, so drawSlice only moves the offsets there and later page numbers stay
             * correct.
             */
            boolean startNextPage() {
                // nothing drawn on the current page yet, so keep it
                if (usedHeight == 0) {
                    return true;
                }
                // The counters are reset before the document checks, so they also advance when
                // there is no document or the page is not printed.
                usedHeight = 0;
                remainingHeight = pageHeight - usedHeight;
                pageIndex++;
                if (document == null) return true;
                if (currentPage != null) {
                    document.finishPage(currentPage);
                    currentPage = null;
                    canvas = null;
                }
                if (!isPageInRange()) {
                    return true;
                }
                // A null page from the document ends printing through CanNotStartNewPageException,
                // which printSelf catches.
                currentPage = document.startPage(pageIndex);
                if (currentPage == null) {
                    throw new CanNotStartNewPageException("failed to start page at: " + pageIndex);
                }
                // The canvas is translated by the current yOffset, so the next unconsumed view row
                // lands at the top of the new page.
                canvas = createPageCanvas(currentPage, scale, yOffset);
                return true;
            }

            /**
             * Breaks only once a page is completely full; a partly filled page is left open.
             */
            void checkPageBreak() {
                if (usedHeight >= pageHeight) {
                    startNextPage();
                }
            }

            /**
             * Must run before any drawPaginated call: it opens page 1 and sets remainingHeight,
             * which is otherwise still zero.
             */
            void startFirstPage() {
                usedHeight = 0;
                remainingHeight = pageHeight - usedHeight;
                yOffset = 0;
                pageIndex = 1;
                if (document == null) return;
                if (!isPageInRange()) {
                    return;
                }
                currentPage = document.startPage(pageIndex);
                if (currentPage == null) {
                    HwNotePadLog.error(TAG, "null page at index: " + pageIndex);
                    throw new CanNotStartNewPageException("failed to start page at: " + pageIndex);
                }
                canvas = createPageCanvas(currentPage, scale, yOffset);
            }

            /**
             * Closes the last open page and recycles the graffiti bitmap that drawSlice caches for
             * the whole print job; printSelf calls it from a finally block.
             */
            public void finishDocument() {
                if (currentPage != null && document != null) {
                    document.finishPage(currentPage);
                }
                if (null != graffitiBitmap) {
                    graffitiBitmap.recycle();
                }
            }

            /**
             * Places willdrawInView view pixels onto the pages. When they do not fit, type 1
             * shrinks them into the space left, type 2 moves them to a new page and shrinks them
             * only if taller than a page, and any other type splits them across pages. Example for
             * the default case: remaining 300, willdrawInView 700, pageHeight 500 gives a 300
             * slice, a page break, then a 400 slice.
             */
            void drawPaginated(int willdrawInView, int type) {
                // Checked first so a full page is never written past.
                checkPageBreak();
                int cpY = remainingHeight;

                HwNotePadLog.debug(TAG, "current status: " + this
                        + " willdrawInView: " + willdrawInView);
                // Content that fits is drawn at one view pixel per page pixel.
                if (willdrawInView <= cpY) {
                    drawSlice(willdrawInView, willdrawInView);
                } else {
                    switch (type) {
                        //in paragraph
                        case 1:
                            // Example: remaining 200 and willdrawInView 300 draw all 300 view
                            // pixels scaled to 200, filling the page.
                            drawSlice(willdrawInView, cpY);
                            break;
                        //in ListItem
                        case 2:
                            // startNextPage leaves an empty page open, so content already at the
                            // top of a page is not pushed further.
                            startNextPage();
                            if (willdrawInView <= pageHeight) {
                                drawSlice(willdrawInView, willdrawInView);
                            } else {
                                drawSlice(willdrawInView, pageHeight);
                            }
                            break;
                        //in others, can split
                        default:
                            int willDraw = willdrawInView;
                            // Each pass fills the rest of the page and breaks; the loop also runs
                            // when the content exactly fills the page, leaving willDraw at zero
                            // and no trailing slice.
                            while (willDraw - remainingHeight >= 0) {
                                willDraw -= remainingHeight;
                                drawSlice(remainingHeight, remainingHeight);
                                checkPageBreak();
                            }
                            if (0 != willDraw) {
                                drawSlice(willDraw, willDraw);
                            }
                    }
                }
            }

            /**
             * Draws view rows yOffset to yOffset plus willdrawHeight into cpY page pixels.
             * Whenever willdrawHeight is non-zero the counters advance the same way, even when
             * nothing is drawn, so pages outside the ranges keep page numbering and offsets in
             * step.
             */
            private void drawSlice(int willdrawHeight, int cpY) {
                if (willdrawHeight == 0) {
                    return;
                }
                if (document == null) {
                    yOffset += willdrawHeight;
                    usedHeight += cpY;
                    remainingHeight = pageHeight - usedHeight;
                    return;
                }
                if (canvas == null) {
                    yOffset += willdrawHeight;
                    usedHeight += cpY;
                    remainingHeight = pageHeight - usedHeight;
                    return;
                }
                if (!isPageInRange()) {
                    yOffset += willdrawHeight;
                    usedHeight += cpY;
                    remainingHeight = pageHeight - usedHeight;
                    return;
                }
                canvas.save();
                // The clip is in view coordinates, matching the translation made when the page
                // canvas was created.
                canvas.clipRect(0, yOffset, contentWidth, yOffset + cpY);
                float canvasScale = 1.0f;
                // A scaled slice always fills the rest of its page, because type 1 passes the
                // remaining height and type 2 passes pageHeight on an empty page. Example: 300
                // rows into 200 gives canvasScale 0.667 with the top edge as pivot, and the shift
                // of (1.5 minus 1) times contentWidth/2 centres the narrowed content: with width
                // 1080 the content becomes 720 wide and sits 180 in from the left.
                if (willdrawHeight != cpY && 0 != cpY) {
                    HwNotePadLog.debug(TAG, "drawView, canvas may scale(v|p): " + willdrawHeight + " | " + cpY);
                    canvasScale = (float) cpY / willdrawHeight;
                    float scaleDelt = (1 / canvasScale - 1) * contentWidth / 2f;
                    canvas.scale(canvasScale, canvasScale, 0, yOffset);
                    canvas.translate(scaleDelt, 0);
                }

                // Looks up the header views so the handwriting branch can draw them one by one and
                // keep track of how far down the graffiti bitmap the slice starts.
                View tagTitle = contentView.findViewById(R.id.tag_title);
                View remindersContainer = contentView.findViewById(R.id.note_reminders_container);
                LinearLayout noteRecordingContainer = null;
                View tmpRecordingContainer = contentView.findViewById(R.id.recording_container);
                boolean isRecordingContainerBlank = true;
                if (tmpRecordingContainer instanceof LinearLayout) {
                    noteRecordingContainer = (LinearLayout) tmpRecordingContainer;
                    if (noteRecordingContainer.getChildCount() > 0) {
                        isRecordingContainerBlank = false;
                    }
                }
                View noteElementContainer = contentView.findViewById(R.id.note_elements_container);
                HandWritingLayout editorView = (HandWritingLayout) contentView.findViewById(R.id.editor_view);
                // For a non-empty handwriting layout of type HwViewV2 the graffiti is a separate
                // bitmap, so the header views, recordings and element container are drawn first
                // and the matching band of the bitmap is drawn over them.
                if (!editorView.isEmpty()
                        && editorView.getViewType() == HandWritingLayout.ViewType.HwViewV2) {
                    // Starts at yOffset and loses the height of each view drawn above the
                    // elements, giving the graffiti bitmap row at the top of this slice. Example:
                    // yOffset 1200, tag title 100 and reminders 200 leave 900.
                    int mutiCpy = yOffset;
                    if (tagTitle != null) {
                        tagTitle.draw(canvas);
                        mutiCpy -= tagTitle.getHeight();
                        canvas.translate(0, tagTitle.getHeight());
                    }
                    if (remindersContainer != null) {
                        remindersContainer.draw(canvas);
                        mutiCpy -= remindersContainer.getHeight();
                        canvas.translate(0, remindersContainer.getHeight());
                    }
                    if (!isRecordingContainerBlank) {
                        // Only visible children with LinearLayout margins that are not
                        // FrameLayouts are drawn; each is moved by its margins, and the canvas
                        // then returns to the left edge below the child and its bottom margin.
                        for (int recordingIndex = 0, count = noteRecordingContainer.getChildCount(); recordingIndex < count; recordingIndex++) {
                            View recordingChild = noteRecordingContainer.getChildAt(recordingIndex);
                            if (!(recordingChild
                                    .getLayoutParams() instanceof LinearLayout.LayoutParams)
                                    || recordingChild.getVisibility() != View.VISIBLE
                                    || recordingChild instanceof FrameLayout) {
                                continue;
                            }
                            LinearLayout.LayoutParams recordingLayoutParams = (LinearLayout.LayoutParams) recordingChild.getLayoutParams();
                            int marginTop = recordingLayoutParams.topMargin;
                            canvas.translate(recordingLayoutParams.leftMargin, marginTop);
                            recordingChild.draw(canvas);
                            mutiCpy -= (marginTop + recordingChild.getHeight()
                                    + recordingLayoutParams.bottomMargin);
                            canvas.translate(-recordingLayoutParams.leftMargin, recordingChild.getHeight() + recordingLayoutParams.bottomMargin);
                        }
                    } else {
                        // Reached whenever the recording container is missing or has no children.
                        HwNotePadLog.error(TAG, "noteRecordingContainer is null");
                    }
                    noteElementContainer.draw(canvas);

                    Rect graffitiRect = editorView.getGrafficRange();
                    // The graffiti is drawn to the right of the shareMargin dimension plus the
                    // left edge of the graffiti range.
                    float spaceWidth = NotepadUtils.getDimensionPixelSize(editorView.getContext(), 33620168);
                    float left = graffitiRect.left + spaceWidth;
                    // The bitmap is fetched once per print job and reused for every slice;
                    // finishDocument recycles it.
                    if (null == graffitiBitmap) {
                        graffitiBitmap = editorView.getGrafficBitmap();
                    }
                    if (null != graffitiBitmap) {
                        // move the canvas to the graffiti slice of this page
                        Paint paint = new Paint();
                        // Together with the header translations this moves the canvas a total of
                        // yOffset down, so bitmap row mutiCpy is drawn at the top of the slice.
                        canvas.translate(0, mutiCpy);
                        // clip the graffiti bitmap and draw it
                        int graffityHeight = graffitiBitmap.getHeight();
                        int mybottom = willdrawHeight + mutiCpy;
                        // Draws only when the slice overlaps the bitmap. Example: bitmap height
                        // 1000, mutiCpy 900 and willdrawHeight 300 give a bottom of 1200, so
                        // clipHeight is trimmed to 100.
                        if (mybottom > 0 && mutiCpy < graffityHeight && mutiCpy >= 0) {
                            int clipHeight = mybottom > graffityHeight ?
                                    (graffityHeight - mutiCpy) : willdrawHeight;
                            Bitmap graffitiSliceBitmap = Bitmap.createBitmap(
                                    graffitiBitmap, 0, mutiCpy,
                                    graffitiBitmap.getWidth(), clipHeight);
                            canvas.drawBitmap(graffitiSliceBitmap, left, 0, paint);
                            graffitiSliceBitmap.recycle();
                        } else {
                            HwNotePadLog.info(TAG, "drawGraffiti error! wrong translate = ",
                                    mutiCpy);
                        }
                    }
                } else {
                    // Without graffiti the whole content view is drawn and the clip keeps only
                    // this slice.
                    contentView.draw(canvas);
                }
                canvas.restore();
                yOffset += willdrawHeight;
                usedHeight += cpY;
                remainingHeight = pageHeight - usedHeight;
            }

            /**
             * Scales view pixels onto the page, shifts so view row yVal is at the page top, and
             * fills the page with the print background colour when a context is present.
             */
            Canvas createPageCanvas(PdfDocument.Page page, float f, int yVal) {
                Canvas canvas = page.getCanvas();
                canvas.scale(f, f);
                canvas.translate(0, -yVal);
                if (context != null){
                    canvas.drawColor(ContextCompat.getColor(context, R.color.print_note_bg));
                }
                return canvas;
            }

            /**
             * Labels in order: remaining height, used height, yOffset and page index, for the
             * debug log in drawPaginated.
             */
            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("r, cpY, cvy, pcount : ")
                        .append(remainingHeight).append(" | ")
                        .append(usedHeight).append(" | ").append(yOffset).append(" | ")
                        .append(pageIndex).append(" | ");
                return sb.toString();
            }
        }

        /**
         * Thrown when the document returns no page; printSelf catches it, stops paginating and
         * still finishes the document.
         */
        static class CanNotStartNewPageException extends RuntimeException {
            private static final long serialVersionUID = 1179172387322051289L;

            public CanNotStartNewPageException() {
                super();
            }

            public CanNotStartNewPageException(String descrption) {
                super(descrption);
            }
        }

        /**
         * Zero until getShareBitmap has run with a non-blank title.
         */
        @Override
        public float getTitleHeight() {
            return titleHeight;
        }

        /**
         * Caches the child views by id, registers this object as the recycler's element source,
         * adds a stylus touch listener to the scroll view and returns the same view that was
         * passed in.
         */
        @Override
        public View initDisplay(NoteContentView contentView) {
            context = contentView.getContext();
            readOnly = contentView.isFromShare();
            this.contentView = contentView;
            handWritingLayout = (HandWritingLayout) contentView.findViewById(R.id.editor_view);
            recyclerLayout = (NotePadRecyclerLayout) this.contentView.findViewById(R.id.note_elements_container);
            recyclerLayout.setDisplayElement(this);
            frameLayout = (FrameLayout) this.contentView.findViewById(R.id.frame_layout);
            remindersContainer = (LinearLayout) contentView.findViewById(R.id.note_reminders_container);
            headersContainer = (LinearLayout) contentView.findViewById(R.id.note_reminders_header_view_container);

            scrollView = (NoteEditorScrollView) contentView.findViewById(R.id.note_content_container_scrollview);
            scrollView.setOnTouchListener(new StylusTouchListener(scrollView));

            dateTextView = (TextView) contentView.findViewById(R.id.notecontent_date_text);
            dateTextExtraBigView = (TextView) contentView.findViewById(R.id.notecontent_date_text_extra_big);

            focusView = contentView.findViewById(R.id.view_focus);
            // The focus view takes no focus in touch mode until clearFocus enables it.
            focusView.setFocusableInTouchMode(false);

            return contentView;
        }

        /**
         * Locking makes the focus view unable to take focus, whether in touch mode or not.
         */
        @Override
        public void setFocusLocked(boolean locked) {
            if (focusView != null) {
                focusView.setFocusable(!locked);
                focusView.setFocusableInTouchMode(!locked);
            }
        }

        /**
         * Also turns off touch-mode focus on the focus view as a side effect. Inside
         * NotePadActivity it always returns false; elsewhere it returns true for interactive
         * elements, and false for a null element.
         */
        @Override
        public boolean shouldDisableEditing(NoteElement element) {
            if (focusView != null) {
                focusView.setFocusableInTouchMode(false);
            }
            return (context instanceof NotePadActivity) ?
                    false : (element != null && element.isInteractive());
        }

        /**
         * screeHight is the content height; getContentHeight adds title and handwriting space to
         * it. The bitmap width is the frame width minus the shareMargin dimension on each side.
         */
        @Override
        public Bitmap getShareBitmap(int screeHight, AudioAdjustSizeEditText titleEdit) {
            HwNotePadLog.info(TAG, "getShareBitmap start");
            if (frameLayout == null || context == null || context.getResources() == null) {
                HwNotePadLog.error(TAG, "context is null = " + (context == null));
                return null;
            }
            // The 16dp gap below the title is counted only for a title that is not blank.
            int titleHight = 0;
            if (null != titleEdit && !TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                titleHight = AppUtils.dpToPx(context, 16.0f);
            }
            int bitmapWidth = frameLayout.getWidth()
                    - NotepadUtils.getDimensionPixelSize(context, 33620168) * 2;
            boolean isMagic = handWritingLayout != null && !handWritingLayout.isEmpty()
                    && handWritingLayout.getViewType() == HandWritingLayout.ViewType.HwViewV2;
            if (bitmapWidth <= 0 || screeHight <= 0) {
                HwNotePadLog.error(TAG, "Get share bitmap width or height is zero.");
                return null;
            }
            float scaleRate = 1.0f;
            int bitmapHeight = getContentHeight(screeHight, titleEdit);
            HwNotePadLog.info(TAG, "create Bitmap start in getShareBitmap");
            Bitmap bitmap = null;
            // Each OutOfMemoryError shrinks the scale by 10 percent, for up to 10 attempts, the
            // last at about 0.387. The canvas is then scaled by the same rate, so drawing works in
            // unscaled view units.
            for (int tryTime = 0; bitmap == null && tryTime < 10; tryTime++) {
                try {
                    bitmap = Bitmap.createBitmap((int) (bitmapWidth * scaleRate),
                            (int) (bitmapHeight * scaleRate), Bitmap.Config.ARGB_8888);
                    bitmap.setHasAlpha(true);
                } catch (OutOfMemoryError e) {
                    HwNotePadLog.info(TAG, "create bitmap error with rate : " + scaleRate);
                    scaleRate = scaleRate * 0.9f;
                }
            }
            HwNotePadLog.info(TAG, "create Bitmap end in getShareBitmap");
            if (bitmap == null) {
                HwNotePadLog.error(TAG, "Get share bitmap, create bitmap is null.");
                return bitmap;
            }
            HwNotePadLog.info(TAG, "draw bitmap with height, start draw.");

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.scale(scaleRate, scaleRate);
            float dimen = NotepadUtils.getDimensionPixelSize(context, 33620168) * scaleRate;
            // Reset on every call, so getTitleHeight reflects only the latest share bitmap.
            titleHeight = 0.0f;
            if (null != titleEdit && !TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                titleEdit.draw(canvas);
                titleHeight = titleEdit.getHeight() * scaleRate;
                HwNotePadLog.info(TAG, "draw bitmap with height, title height is: " + titleHeight);
                canvas.translate(0, titleHeight);
                canvas.translate(0, titleHight * scaleRate);
            }
            // Drawing state and the draw-all span flag are switched on only around the drawing and
            // off again afterwards.
            NotepadUtils.setDrawingState(true);
            setDrawAllSpanFlag(true);
            // Handwriting notes draw the element container, then the whole graffiti bitmap next to
            // it; the bitmap is fetched here on each call and recycled straight away.
            if (isMagic && null != recyclerLayout) {
                recyclerLayout.draw(canvas);
                Rect graffitiRect = handWritingLayout.getGrafficRange();
                float spaceWidth = NotepadUtils.getDimensionPixelSize(context, 33620168);
                spaceWidth = spaceWidth + graffitiRect.left;
                Bitmap graffitiBitmap = handWritingLayout.getGrafficBitmap();
                if (null != graffitiBitmap) {
                    Paint paint = new Paint();
                    canvas.drawBitmap(graffitiBitmap, spaceWidth, 0, paint);
                    graffitiBitmap.recycle();
                }
            } else {
                // Moves left by the shareMargin dimension, which cuts off one margin, matching the
                // two margins taken off the bitmap width.
                canvas.translate(-dimen, 0);
                try {
                    // An interrupted sleep is only logged, and drawing goes ahead.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    HwNotePadLog.error(TAG, "sleep interruptedException");
                }
                HwNotePadLog.info(TAG, "drawBitmapWithHeight mFrameLayout.draw");
                frameLayout.draw(canvas);
            }
            HwNotePadLog.info(TAG, "draw bitmap with height, end draw.");
            setDrawAllSpanFlag(false);
            NotepadUtils.setDrawingState(false);
            HwNotePadLog.info(TAG, "getShareBitmap end");
            return bitmap;
        }

        /**
         * Creates a bitmap of the note, which can be exported as a word document.
         * Unlike {@link #getShareBitmap}, it draws the note background and keeps the page margin.
         *
         * @param maxContentHeight height of the note content
         * @param title title edit, drawn above the content when it is not empty
         * @param style background style id
         * @return A bitmap view of the note, or null if it can not be created
         */
        @Override
        public Bitmap getExportWordBitmap(int maxContentHeight, AudioAdjustSizeEditText title, int style) {
            // Returns null when initDisplay has not run or the view resources are gone.
            if (frameLayout == null || context == null || context.getResources() == null) {
                HwNotePadLog.error(TAG, "context is null = " + (context == null)
                        + " or mFrameLayout is null = " + (frameLayout == null)
                        + " or mContext.getResources() is null = " + (context != null
                        && context.getResources() == null));
                return null;
            }
            if (frameLayout.getWidth() <= 0 || maxContentHeight <= 0) {
                HwNotePadLog.error(TAG, "Get export word bitmap width or height is zero.");
                return null;
            }
            int titleHeight = 0;
            int titleSpacing = 0;
            if (null != title && !TextUtils.isEmpty(title.getText().toString().trim())) {
                titleHeight = title.getHeight();
                titleSpacing = AppUtils.dpToPx(context, 16.0f);
            }

            // Handwriting notes get the extra dimen_40dp height, as in getContentHeight.
            int magicNoteHeight = 0;
            boolean isMagicNote = handWritingLayout != null && !handWritingLayout.isEmpty()
                    && handWritingLayout.getViewType() == HandWritingLayout.ViewType.HwViewV2;
            if (isMagicNote) {
                magicNoteHeight += context.getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
            }
            int rate = NotepadUtils.getDimensionPixelSize(context, 33620168);
            // Example: title 120, spacing 48 if 16dp converts to 48 px, no handwriting and content
            // 2000 give 2168 plus the shareMargin dimension.
            int exportBitmapHeight = titleHeight + titleSpacing + magicNoteHeight + maxContentHeight + rate;

            float scaleRate = 1.0f;
            Bitmap bitmap = null;
            // Same retry as getShareBitmap: each OutOfMemoryError shrinks the scale by 10 percent,
            // for up to 10 attempts.
            for (int tryTime = 0; bitmap == null && tryTime < 10; tryTime++) {
                try {
                    bitmap = Bitmap.createBitmap((int) (frameLayout.getWidth() * scaleRate),
                            (int) (exportBitmapHeight * scaleRate), Bitmap.Config.ARGB_8888);
                    bitmap.setHasAlpha(true);
                } catch (OutOfMemoryError e) {
                    HwNotePadLog.info(TAG, "create bitmap error with rate : " + scaleRate);
                    scaleRate = scaleRate * 0.9f;
                }
            }
            if (bitmap == null) {
                HwNotePadLog.error(TAG, "Get export word bitmap, create bitmap is null.");
                return bitmap;
            }

            if (null == context || null == frameLayout) {
                return bitmap;
            }
            Canvas canvas = new Canvas(bitmap);
            // The style id is turned into a style name and then into a drawable, which is sized to
            // the full bitmap before the canvas is scaled, so it covers the bitmap exactly.
            String styleName = BackgroundItem.getStyleName(style);
            int bgDrawableId = BackgroundItem.getStyleDrawable(styleName);
            Drawable background = context.getResources().getDrawable(bgDrawableId);
            background.setBounds(0, 0, (int) (frameLayout.getWidth() * scaleRate), (int) (exportBitmapHeight * scaleRate));
            background.draw(canvas);
            canvas.scale(scaleRate, scaleRate);
            int shareMargin = (int) (NotepadUtils.getDimensionPixelSize(context, 33620168) * scaleRate);
            titleHeight = 0;
            titleSpacing = 0;
            if (null != title && !TextUtils.isEmpty(title.getText().toString().trim())) {
                titleHeight = title.getHeight();
                titleSpacing = AppUtils.dpToPx(context, 16.0f);
            }
            if (null != title && !TextUtils.isEmpty(title.getText().toString().trim())) {
                // The title is inset by the margin on both axes. The shift back left below means
                // content after a title starts at the left edge, while without a title the content
                // is moved one margin to the left.
                canvas.translate(shareMargin, shareMargin);
                title.draw(canvas);
                canvas.translate(0, titleHeight * scaleRate);
                canvas.translate(0, titleSpacing * scaleRate);
            }
            canvas.translate(-shareMargin, 0);
            NotepadUtils.setDrawingState(true);
            setDrawAllSpanFlag(true);
            if (isMagicNote && null != recyclerLayout) {
                recyclerLayout.draw(canvas);

                Rect graffitiRect = handWritingLayout.getGrafficRange();
                float spaceWidth = NotepadUtils.getDimensionPixelSize(context, 33620168);
                spaceWidth = spaceWidth + graffitiRect.left;
                Bitmap graffitiBitmap = handWritingLayout.getGrafficBitmap();
                if (null != graffitiBitmap) {
                    Paint paint = new Paint();
                    canvas.drawBitmap(graffitiBitmap, spaceWidth, 0, paint);
                    graffitiBitmap.recycle();
                }
            } else {
                frameLayout.draw(canvas);
            }
            setDrawAllSpanFlag(false);
            NotepadUtils.setDrawingState(false);
            return bitmap;
        }

        /**
         * Sets the flag only on RichTextNote elements; an empty or null list is logged and
         * skipped.
         */
        private void setDrawAllSpanFlag(boolean flag) {
            if (elements == null || elements.isEmpty()) {
                HwNotePadLog.error(TAG, "setDrawAllSpanFlag -> element list is empty");
                return;
            }
            for (NoteElement element : elements) {
                if (element instanceof RichTextNote) {
                    ((RichTextNote) element).setDrawAll(flag);
                }
            }
        }

        /**
         * Splits reminders from the other elements; an element counts as a reminder only if it is
         * a ReminderNote and its type is Reminder. Reminders are reconciled into
         * remindersContainer, and the rest are either handed over whole or diffed by
         * placeElementViews. A null list is ignored.
         */
        @Override
        public void setElements(List<NoteElement> newElements) {
            if (newElements == null) {
                return;
            }
            List<NoteElement> noteElements = new ArrayList<>();
            List<ReminderNote> reminderNotes = new ArrayList<>();
            int eleCnt = newElements.size();
            for (int i = 0; i < eleCnt; i++) {
                NoteElement element = newElements.get(i);
                if (element instanceof ReminderNote && element.getType() == NoteElement.Type.Reminder) {
                    ReminderNote reminderNote = (ReminderNote) element;
                    reminderNotes.add(reminderNote);
                } else {
                    noteElements.add(element);
                }
            }
            // When either container is missing, reminders are skipped but the other elements are
            // still placed.
            if (headersContainer == null || remindersContainer == null) {
                HwNotePadLog.error(TAG, "mHeadersContainer or mRemindersContainer is null.");
            } else {
                // Header views are rebuilt from scratch on every call.
                headersContainer.removeAllViews();
                int reminderCnt = reminderNotes.size();
                if (reminderCnt > 0) {
                    remindersContainer.setVisibility(View.VISIBLE);
                } else {
                    remindersContainer.setVisibility(View.GONE);
                    headersContainer.setVisibility(View.GONE);
                }
                // First fill: each reminder is appended in order, and headers are shown only when
                // a reminder supplies one.
                if (reminderElements.size() == 0) {
                    remindersContainer.removeAllViews();
                    int noteReminderSize = reminderNotes.size();
                    for (int i = 0; i < noteReminderSize; i++) {
                        insertReminderElement(reminderNotes.get(i), reminderElements.size());
                        View headerView = reminderNotes.get(i).createRecommendView(context);
                        if (headerView != null) {
                            headersContainer.setVisibility(View.VISIBLE);
                            headersContainer.addView(headerView);
                        }
                    }
                } else if (reminderNotes.size() == 0) {
                    remindersContainer.removeAllViews();
                    reminderElements.clear();
                } else {
                    // Walks the new reminders while index records the last matched position. A new
                    // reminder is inserted; one found further on has the entries before it removed
                    // and its position checked again; one already in place is kept. Example: old
                    // A, B, C and new B, C: A is removed, B and C then match, and nothing trails.
                    int index = -1;
                    reminderCnt = reminderNotes.size();
                    updateReminders:
                    {
                        for (int i = 0; i < reminderCnt; i++) {
                            ReminderNote reminderElement = reminderNotes.get(i);
                            int newIndex = reminderElements.indexOf(reminderElement);
                            View header = reminderElement.createRecommendView(context);
                            if (header != null) {
                                headersContainer.setVisibility(View.VISIBLE);
                                headersContainer.addView(header);
                            }
                            if (newIndex == -1) {
                                insertReminderElement(reminderElement, i);
                            } else if (newIndex > i) {
                                // remove the entries before newIndex, then look at this position again
                                for (int j = newIndex - 1; j >= i; j--) {
                                    // An index outside the list leaves the whole reconciliation,
                                    // including the trailing removal.
                                    if (j < 0 || j >= reminderElements.size()) {
                                        break updateReminders;
                                    }
                                    reminderElements.remove(j);
                                    remindersContainer.removeViewAt(j);
                                }
                                index = i;
                                i--;
                                continue;
                            }
                            index = i;
                        }
                        // Drops every remaining entry after the last matched position from both
                        // the list and the container.
                        for (int i = reminderElements.size() - 1; i > index; i--) {
                            if (i >= 0 && i < reminderElements.size()) {
                                reminderElements.remove(i);
                                remindersContainer.removeViewAt(i);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }

            // During the first load or while loading, the list is replaced and the recycler places
            // the views itself; otherwise views are added and removed one by one.
            if (recyclerLayout != null && (recyclerLayout.getFirstLoadView() || isLoading)) {
                elements = noteElements;
                recyclerLayout.setNoteElements(noteElements, readOnly);
            } else {
                placeElementViews(noteElements);
            }
        }

        /**
         * Puts a reminder at index in both the list and the container; a null reminder or an index
         * outside 0 to size is ignored, and one already at index is left alone.
         */
        private void insertReminderElement(ReminderNote reminderElement, int index) {
            if (reminderElement == null || index > reminderElements.size() || index < 0) {
                return;
            }
            int newIndex = reminderElements.indexOf(reminderElement);
            if (newIndex == index) {
                return;
            }
            View view = reminderElement.getView(context);
            reminder = reminderElement.getReminder();
            // An entry already present is removed first, and moving forward lowers the target by
            // one. Example: A, B, C with A moved to 2 gives index 1, then B, A, C.
            if (newIndex != -1) {
                // Swap indices so that remove/insert produce a permute.
                if (index > newIndex) {
                    index = index - 1;
                }
                reminderElements.remove(reminderElement);
                if (view.getParent() != null) {
                    remindersContainer.removeView(view);
                }
            }

            reminderElements.add(index, reminderElement);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The view goes into a LinearLayout, so any margin params are copied into LinearLayout
            // params, keeping the margins.
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
                LinearLayout.LayoutParams newLp = new LinearLayout.LayoutParams(lp);
                view.setLayoutParams(newLp);
            }
            remindersContainer.addView(view, index);
        }

        /**
         * Scrolls to the top and marks loading. The context is cast to Activity, so it must be
         * one. With a Handler, an editable note and more than one element, the first displayCounts
         * elements are posted after 100 ms and, if there are more, the full list after 200 ms.
         * Example: 50 elements and displayCounts 10 post 10, then 50. Otherwise the full list is
         * placed at once.
         */
        @Override
        public void placeElements(List<NoteElement> newElements, int displayCounts, Handler handler) {
            if (newElements == null) {
                return;
            }
            scrollView.scrollTo(0, 0);
            List<NoteElement> displayElements;
            boolean useDelayed = false;
            isLoading = true;
            boolean updateAllElements = false;
            int total = newElements.size();
            if (total > displayCounts) {
                updateAllElements = true;
                // Copied, so the first batch is unaffected by later changes to newElements.
                displayElements = new ArrayList<>(newElements.subList(0, displayCounts));
            } else {
                updateAllElements = false;
                displayElements = newElements;
            }

            if (!readOnly && NotepadUtils.isActivityValid((Activity) context) && total > 1) {
                useDelayed = true;
            }
            if (handler != null && useDelayed) {
                updateElementsDelayed(displayElements, handler, 100);
                if (updateAllElements) {
                    updateElementsDelayed(newElements, handler, 200);
                }
            } else {
                setElements(newElements);
                isLoading = false;
            }
        }

        /**
         * Records whether the focus view had focus when the update was scheduled, and clears focus
         * after placing only in that case. With two batches the first runnable clears isLoading,
         * so the second goes through placeElementViews unless the recycler still reports its first
         * load.
         */
        private void updateElementsDelayed(final List<NoteElement> displayElements, final Handler handler, long delayMillis) {
            boolean isFocused = false;
            if (focusView != null) {
                isFocused = focusView.isFocused();
            }
            final boolean isKeyBoardShown = isFocused;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setElements(displayElements);
                    refreshTextColors();
                    if (isKeyBoardShown) {
                        clearFocus();
                    }
                    isLoading = false;
                }
            }, delayMillis);
        }

        /**
         * Prints the scroll view's first child and does nothing if it has not been laid out. The
         * paginator exists only for this call and is cleared in the finally block; a page the
         * document cannot start ends printing early without losing the pages already made.
         */
        @Override
        public void printSelf(PrintedPdfDocument document, PageRange[] pageRanges, PrintAttributes printAttributes) {
            View childView = scrollView.getChildAt(0);
            if (childView == null || childView.getWidth() <= 0) {
                return;
            }
            // A screen date colour that differs from the print date colour selects the print
            // palette: number spans get the print colour and expired reminder text is greyed.
            // These colours are not restored here.
            boolean isLightTheme = context.getResources().getColor(R.color.notecontent_date_text_color)
                    != context.getResources().getColor(R.color.notecontent_date_text_color_print);
            if (isLightTheme) {
                NumberColorSpan.setNumberColor(context.getResources().getColor(R.color.text_todo_default_print));
                LinearLayout parent = (LinearLayout) childView.findViewById(R.id.note_reminders_container);
                TextView location = (TextView) parent.findViewById(R.id.content_location);
                TextView time = (TextView) parent.findViewById(R.id.content_time);
                boolean isExpired = Reminder.isExpired(context, reminder);
                if (location == null || time == null) {
                    HwNotePadLog.error(TAG, "test the method printReminder : the location or time is null");
                }
                if (isExpired && location != null && time != null) {
                    location.setTextColor(context.getResources().getColor(R.color.emui_color_gray_7));
                    time.setTextColor(context.getResources().getColor(R.color.emui_color_gray_7));
                }
            }
            paginator = new PrintPaginator(document, childView, pageRanges, printAttributes, context);
            setDrawAllSpanFlag(true);
            try {
                paginator.startFirstPage();
                computeTopOffset();
                paginateElements();
            } catch (CanNotStartNewPageException e) {
                HwNotePadLog.warn(TAG, "printSelfInner can not start new page");
            } finally {
                paginator.finishDocument();
                paginator = null;
            }
            setDrawAllSpanFlag(false);
        }

        /**
         * Walks the elements, adding their heights. With graffiti nothing is drawn per element and
         * one call at the end covers the content or the graffiti, whichever is taller. Otherwise
         * elements that fit are drawn whole and taller ones are split by type ordinal; other
         * ordinals draw nothing and do not move the offsets.
         */
        void paginateElements() {
            int topOffset = 0;
            int total = elements.size();
            boolean hasGraffiti = !handWritingLayout.isEmpty();
            if (hasGraffiti) {
                // Clears the handwriting draw state before printing.
                handWritingLayout.clearDrawState();
            }
            for (int i = 0; i < total; i++) {
                NoteElement element = elements.get(i);
                View elementView = element.getView(context);
                if (elementView == null) {
                    continue;
                }
                int h = elementView.getHeight();
                topOffset += h;
                if (hasGraffiti) {
                    continue;
                }
                if (h <= paginator.remainingHeight) {
                    paginator.drawPaginated(h, 0);
                    continue;
                }
                switch (element.getType().ordinal()) {
                    case 1: {
                        // list item: split the text of its edit box line by line
                        ViewGroup listItem = (ViewGroup) element.getView(context);
                        if (listItem != null) {
                            Rect r = paginator.lineBounds;
                            TextView textView = null;
                            int listChildCount = listItem.getChildCount();
                            for (int k = 0; k < listChildCount; k++) {
                                if (listItem.getChildAt(k) instanceof EditText) {
                                    textView = (TextView) listItem.getChildAt(k);
                                    break;
                                }
                            }
                            if (textView != null) {
                                final int maxLines = textView.getLineCount();
                                int itemDrawHeight = 0;
                                // A single-line list item that does not fit is moved whole to the
                                // next page.
                                if (maxLines == 1) {
                                    if (listItem.getHeight() > paginator.remainingHeight) {
                                        paginator.startNextPage();
                                    }
                                    paginator.drawPaginated(listItem.getHeight(), 0);
                                } else {
                                    //render the top view
                                    paginator.drawPaginated(listItem.getPaddingTop(), 0);
                                    // Adds up line heights, the first line with its top padding
                                    // and the last with its bottom padding. When the total passes
                                    // the space left, the earlier lines are drawn, a page starts
                                    // and the current line carries over. Example: remaining 100,
                                    // 40-pixel lines, top padding 10: 50, 90, then 130 draws 90
                                    // and carries 40.
                                    for (int line = 0; line < maxLines; line++) {
                                        paginator.checkPageBreak();
                                        textView.getLineBounds(line, r);
                                        int lineDrawHeight = r.height();
                                        int paddingBottom = textView.getPaddingBottom();
                                        int paddingTop = textView.getPaddingTop();

                                        if (line == 0) {
                                            lineDrawHeight += paddingTop;
                                        } else if (line == maxLines - 1) {
                                            lineDrawHeight += paddingBottom;
                                        }
                                        itemDrawHeight += lineDrawHeight;

                                        if (itemDrawHeight > paginator.remainingHeight) {
                                            paginator.drawPaginated(itemDrawHeight - lineDrawHeight, 0);
                                            paginator.startNextPage();
                                            itemDrawHeight = lineDrawHeight;
                                        }
                                        if (line == maxLines - 1) {
                                            paginator.drawPaginated(itemDrawHeight, 0);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 2:
                        // This ordinal is placed whole by the shrink, move or split rules of
                        // splitHeightOnPage.
                        splitHeightOnPage(h);
                        break;
                    case 10: {
                        // text element: split line by line, an empty last line is skipped
                        TextView textView = (TextView) element.getView(context);
                        if (textView != null) {
                            final int maxLines = textView.getLineCount();
                            Rect r = paginator.lineBounds;
                            for (int line = 0; line < maxLines; line++) {
                                // A trailing line with zero width is not printed.
                                if (line == maxLines - 1 && (int) textView.getLayout().getLineWidth(line) == 0) {
                                    break;
                                }
                                textView.getLineBounds(line, r);
                                int lineHeight = r.height();
                                // Lines that fit are drawn whole; a line taller than the space
                                // left goes through splitHeightOnPage.
                                if (lineHeight <= paginator.remainingHeight) {
                                    paginator.drawPaginated(lineHeight, 0);
                                    continue;
                                }
                                splitHeightOnPage(lineHeight);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // The graffiti height is the handwriting page width plus dimen_40dp. Example:
            // topOffset 1500, page width 2000 and top space 120 draw 2120 rows, split across
            // pages.
            if (hasGraffiti) {
                int topSpace = context.getResources().getDimensionPixelSize(
                        R.dimen.dimen_40dp);
                int graffityHeight = handWritingLayout.getPageWidth() + topSpace;
                int endY = topOffset < graffityHeight ? graffityHeight : topOffset;
                paginator.drawPaginated(endY, 0);
            }
        }

        /**
         * Draws everything above the recycler layout as one type 1 slice, shrunk onto the current
         * page if too tall. It starts from the recycler's top and, for a RelativeLayout, adds the
         * tag title and divider when both exist, and the visible player and link card with margins
         * when the recording container has more than one child. Without a paginator nothing is
         * drawn.
         */
        int computeTopOffset() {
            int topOffset = recyclerLayout.getTop();
            if (null == paginator) {
                return topOffset;
            }
            if (!(paginator.contentView instanceof RelativeLayout)) {
                paginator.drawPaginated(topOffset, 1);
                return topOffset;
            }
            RelativeLayout relativeLayout = (RelativeLayout) paginator.contentView;
            View tagTitle = relativeLayout.findViewById(R.id.tag_title);
            View topDivider = relativeLayout.findViewById(R.id.top_divider);
            int tagAndDivider = tagTitle != null && topDivider != null ? tagTitle.getHeight() + topDivider.getHeight() : 0;
            topOffset += tagAndDivider;

            // add the recording container height
            View tmpRecordingContainer = relativeLayout.findViewById(R.id.recording_container);
            ViewGroup recordingContainer = null;
            if (tmpRecordingContainer instanceof LinearLayout) {
                recordingContainer = (LinearLayout) tmpRecordingContainer;
                if (recordingContainer.getChildCount() > 1) {
                    HwNotePadLog.info(TAG, "Add Recording Container height");
                    ViewGroup recorderPlayer = (ViewGroup) recordingContainer.findViewById(R.id.play_layout);
                    if (null != recorderPlayer && recorderPlayer.getVisibility() == View.VISIBLE
                            && recorderPlayer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) recorderPlayer.getLayoutParams();
                        topOffset += recorderPlayer.getHeight() + marginParams.topMargin
                                + marginParams.bottomMargin;
                    }
                    ViewGroup urlLayout = (ViewGroup) recordingContainer.findViewById(R.id.url_card_view);
                    if (null != urlLayout && urlLayout.getVisibility() == View.VISIBLE
                            && urlLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams urlMarginParams = (ViewGroup.MarginLayoutParams) urlLayout.getLayoutParams();
                        topOffset += urlLayout.getHeight() + urlMarginParams.topMargin
                                + urlMarginParams.bottomMargin;
                    }
                }
            }
            paginator.drawPaginated(topOffset, 1);
            return topOffset;
        }

        /**
         * Portrait uses a rate of 0.5 and landscape 0.3. If the space left is under that fraction
         * of h, content shorter than pageHeight divided by the rate moves to a new page; otherwise
         * it is split here when over half a page is left, or on a fresh page. Example: pageHeight
         * 1000, remaining 300, h 800 moves whole; h 400 shrinks to 300.
         */
        private void splitHeightOnPage(int h) {
            float rate = paginator.isLandscape ? 0.3f : 0.5f;
            float maxHeightRate = paginator.pageHeight / rate;
            if (Float.compare(paginator.remainingHeight / (float) h, rate) < 0) {
                if (Float.compare((float) h, maxHeightRate) < 0) {
                    paginator.drawPaginated(h, 2);
                } else if (Float.compare(paginator.pageHeight / 2f, paginator.remainingHeight) < 0) {
                    paginator.drawPaginated(h, 0);
                } else {
                    paginator.startNextPage();
                    paginator.drawPaginated(h, 0);
                }
            } else {
                paginator.drawPaginated(h, 1);
            }
        }

        @Override
        public void relayoutElements() {
            // Remeasures every element from index 0; nothing happens before initDisplay.
            if (recyclerLayout != null) {
                recyclerLayout.measureElements(elements, 0, false);
            }
        }

        @Override
        public void releaseLayout() {
            // Delegates to recyclerLayout.placeRemainingElements; nothing happens before
            // initDisplay.
            if (recyclerLayout != null) {
                recyclerLayout.placeRemainingElements();
            }
        }

        /**
         * Adds the title height and 16dp spacing for a title that is not blank, and dimen_40dp for
         * a non-empty HwViewV2 handwriting layout. Example: 2000 plus a 120 title plus 48 spacing
         * gives 2168.
         */
        @Override
        public int getContentHeight(int bitmapHeight, AudioAdjustSizeEditText titleEdit) {
            int titleSpacing = 0;
            int titleHeight = 0;
            int magicNoteHeight = 0;
            if (titleEdit != null && !TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                titleHeight = titleEdit.getHeight();
                titleSpacing = AppUtils.dpToPx(context, 16.0f);
            }
            boolean isMagicNote = handWritingLayout != null && !handWritingLayout.isEmpty()
                    && handWritingLayout.getViewType() == HandWritingLayout.ViewType.HwViewV2;
            if (isMagicNote) {
                magicNoteHeight += context.getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
            }
            return bitmapHeight + magicNoteHeight + titleHeight + titleSpacing;
        }

        /**
         * Does nothing unless both date views and the reminder container exist. Expired reminder
         * text is only ever greyed here, never set back. Rich text elements get the tertiary theme
         * colour when read-only and the primary colour otherwise.
         */
        @Override
        public void refreshTextColors() {
            //the time Text
            if (dateTextView == null || dateTextExtraBigView == null ||
                    remindersContainer == null) {
                return;
            }
            dateTextView.setTextColor(context.getResources().getColor(R.color.notecontent_date_text_color));
            dateTextExtraBigView.setTextColor(context.getResources().getColor(R.color.notecontent_date_text_color));

            TextView location = (TextView) remindersContainer.findViewById(R.id.content_location);
            TextView time = (TextView) remindersContainer.findViewById(R.id.content_time);
            boolean isExpired = Reminder.isExpired(context, reminder);
            if (location == null || time == null) {
                HwNotePadLog.error(TAG, "test the method initDisplay : if the TextView is null , location is null" + " ,time is null ");
            }
            if (isExpired && location != null && time != null) {
                location.setTextColor(context.getResources().getColor(R.color.emui_color_gray_7));
                time.setTextColor(context.getResources().getColor(R.color.emui_color_gray_7));
            }

            for (int i = 0, count = elements.size(); i < count; i++) {
                NoteElement element = elements.get(i);
                if (element.getType() == NoteElement.Type.RichText) {
                    if (context == null) {
                        continue;
                    }
                    TextView textView = (TextView) element.getView(context);
                    if (element.isReadOnly()) {
                        textView.setTextColor(NotepadUtils.getThemeColor(context, android.R.attr.textColorTertiary));
                    } else {
                        textView.setTextColor(NotepadUtils.getThemeColor(context,
                                android.R.attr.textColorPrimary));
                    }
                }
            }
        }

        @Override
        public void clearFocus() {
            if (focusView == null || scrollView == null) {
                HwNotePadLog.error(TAG, "Clear focus : view is null.");
            } else  {
                // Hides the keyboard and moves focus to the focus view, which must first be
                // allowed touch-mode focus or requestFocus fails in touch mode.
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                int scrollY = scrollView.getScrollY();
                focusView.setFocusableInTouchMode(true);
                try {
                    focusView.requestFocus();
                } catch (IndexOutOfBoundsException e) {
                    HwNotePadLog.error(TAG, "IndexOutOfBounds when request focus");
                }
                // Restores the earlier scroll position in case moving focus scrolled the view.
                scrollView.scrollTo(0, scrollY);
            }
        }

        /**
         * Returns the field itself, so callers see and share later changes.
         */
        public List<NoteElement> getElements() {
            return elements;
        }

        /**
         * Diffs the new list against the current one, keeping the model list, the recycler's
         * children and its advanceIndex counter in step. Example: current A, B, C and new A, X, C:
         * A matches, X is inserted at 1, B is removed, C then matches, and nothing trails.
         */
        public void placeElementViews(List elements) {
            if (elements == null || recyclerLayout == null) {
                return;
            }

            int index;
            int xIndex = 0;
            int newCount = elements.size();
            for (index = 0; index < newCount; ++index) {
                NoteElement newElement = ((NoteElement) elements.get(index));
                int modelIndex = this.elements.indexOf(newElement);
                if (modelIndex == index) {
                    recyclerLayout.applyPaddingTop(newElement, elements);
                } else if (modelIndex == -1) {
                    // This element is not placed yet, so insert it.
                    if (newElement != null && index <= this.elements.size() && index >= 0) {
                        int newIndex = this.elements.indexOf(newElement);
                        if (newIndex != index) {
                            View view = newElement.getView(context);
                            // Bullet views consume every touch through IgnoreTouchListener.
                            if (newElement.getType() == NoteElement.Type.Bullet && view != null) {
                                View.OnTouchListener listener = new IgnoreTouchListener();
                                view.setOnTouchListener(listener);
                            }

                            int modelPosition = index;

                            if (newIndex != -1) {
                                // Swap indices so that remove/insert produce a permute.
                                if (index > newIndex) {
                                    modelPosition = index - 1;
                                }
                                this.elements.remove(newElement);
                                if (view != null && view.getParent() != null) {
                                    recyclerLayout.removeView(view);
                                }

                            }
                            // insert Item to display
                            this.elements.add(modelPosition, newElement);
                            if (view != null) {
                                recyclerLayout.applyPaddingTop(newElement, elements);
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                // Margin params are copied into LinearLayout params, keeping the
                                // margins for the recycler.
                                if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)layoutParams;
                                    LinearLayout.LayoutParams newLp = new LinearLayout.LayoutParams(lp);
                                    view.setLayoutParams(newLp);
                                }

                                view.getViewTreeObserver().addOnGlobalLayoutListener(new ElementLayoutListener(this, view, newElement));
                                try {
                                    // If the recycler rejects the position, the exception is
                                    // logged and the model list keeps the element.
                                    recyclerLayout.addView(view, modelPosition);
                                    recyclerLayout.advanceIndex(1);
                                } catch (IndexOutOfBoundsException e) {
                                    HwNotePadLog.warn(TAG, "placeNoteElementAtIndex -> size = "
                                            + this.elements.size()
                                            + " index = " + modelPosition
                                            + " view.children size: " + recyclerLayout.getChildCount());
                                }
                            }
                        }
                    }
                } else if (modelIndex > index) {
                    // Move an existing view: remove the old children up to its position.
                    for (int i = modelIndex - 1; i >= index; i--) {
                        recyclerLayout.advanceIndex(-1);
                        removeElementAt(i);
                    }
                    xIndex = index;
                    // look at this position again after the removal
                    index--;
                    continue;
                }
                xIndex = index;
            }
            // Everything after the last matched position is removed.
            for (index = this.elements.size() - 1; index > xIndex; index--) {
                recyclerLayout.advanceIndex(-1);
                removeElementAt(index);
            }
        }

        /**
         * Out-of-range indexes are ignored. The height is read before removal so the recycler's
         * minimum height can shrink by it; the view is removed, and the next element placed, only
         * when a child exists at that index.
         */
        private void removeElementAt(int index) {
            if (index < 0 || index >= this.elements.size()) {
                return;
            }
            if (recyclerLayout == null) {
                return;
            }
            View view = this.elements.get(index).getView(context);
            int size = view.getHeight();
            this.elements.remove(index);
            if (index < recyclerLayout.getChildCount() && recyclerLayout.getChildAt(index) != null) {
                recyclerLayout.removeViewAt(index);
                recyclerLayout.setMinimumHeight(recyclerLayout.getHeight() - size);
                recyclerLayout.placeNextElement();
            }
        }

        @Override
        public void setDisplayTime(long time) {
            String showTime = "";

            // Today's times use the today string template; other days use a different format. The
            // text is stored under display_time in the common preferences.
            if (DateUtils.isToday(time)) {
                String timeDate = AnimationUtils.formatDateTime(context, time, 65793);
                showTime = context != null ? String.format(context.getString(R.string.text_time_tag_today), timeDate) : "";
            } else {
                showTime = AnimationUtils.formatDateTime(context, time, 65809);
            }
            if (context != null) {
                PreferenceUtil.getCommonPreferences(context).edit().putString("display_time", showTime).apply();
            }
            if (dateTextView != null && !TextUtils.isEmpty(showTime)) {
                final String temp = showTime;
                // setText is posted to each view, so it runs on that view's thread; an empty
                // result leaves both views unchanged.
                dateTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        dateTextView.setText(temp);
                    }
                });
            }
            if (dateTextExtraBigView != null && !TextUtils.isEmpty(showTime)) {
                final String temp = showTime;
                dateTextExtraBigView.post(new Runnable() {
                    @Override
                    public void run() {
                        dateTextExtraBigView.setText(temp);
                    }
                });
            }
        }

        /**
         * Consumes every touch event, so the view's own touch handling never runs.
         */
        static class IgnoreTouchListener implements View.OnTouchListener {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        }
    }
}
