/*
 * Places a list of note elements lazily as child views of this vertical LinearLayout, estimating
 * each element's height up front so the layout can be sized before all views exist.
 * setNoteElements resets all state, measures heights with measureElements, and places elements
 * until about five viewport heights are used. Remaining elements are placed later by
 * placeNextElement, placeRemainingElements, loadOnScroll or loadMoreElements, which all advance
 * the shared nextIndex cursor. placeElementAt keeps placedElements in step with the child views
 * and adds each element's height to usedHeight. The hit-test methods walk the display source's
 * element list to find checkboxes, attachment delete buttons and clickable spans under a screen
 * point, and onMeasure scales the estimated total height by a zoom matrix when one is set.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.notepad.note.BulletElement;
import com.example.android.notepad.note.ImageAttachment;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.TextNote;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.ZoomMatrixHolder;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.notepad.R;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * Layout for displaying NoteElement.
 */
public class NotePadRecyclerLayout extends LinearLayout {
    private static final String TAG = "NotePadRecyclerLayout";

    /**
     * Set only by the two-argument constructor; measuring, padding and view creation all read it.
     */
    private Context context;
    /**
     * Index at which measureElements stopped once the estimated height reached five viewports;
     * setNoteElements starts it at the element count.
     */
    private int breakIndex = 0;
    /**
     * Screen height minus a fixed dp offset, computed in the constructor; all load thresholds are
     * multiples of it.
     */
    private int viewportHeight;
    /**
     * Sum of estimated element heights, used as the minimum height so the scroll range covers
     * views not yet placed.
     */
    private int totalHeight = 0;
    /**
     * Cleared while loadOnScroll is placing elements, so it cannot place a second batch before the
     * first one ends.
     */
    private boolean layoutAllowed = true;
    /**
     * Height added by placements since the last reset; the load loops compare it with their limits
     * to decide when to stop.
     */
    private int usedHeight;
    private int lastScrollPosition;
    /**
     * Elements that currently have views in this layout, in child order, so an element's index
     * here matches its child index.
     */
    private List<NoteElement> placedElements = new ArrayList<>();
    private List<NoteElement> elements = new ArrayList<>();
    /**
     * Cursor into elements for the next one to place; values outside the list range stop placing.
     */
    private int nextIndex = 0;
    private ElementSource mDisplayElement;
    private ZoomMatrixHolder mScaleMatrix;
    /**
     * Count of graffiti attachments, which are never placed, so "all placed" means element count
     * minus this equals the child count.
     */
    private int mGraffitiCount = 0;

    /**
     * Marker for the source that provides the displayed elements.
     */
    public interface ElementSource {
    }

    /**
     * Adds the element's view at child position index and records it in placedElements. It returns
     * early for null, graffiti, out-of-range indexes or an element already at that position. An
     * element already placed elsewhere is removed first, and the target shifts down by one when it
     * lies after the old position: moving from position 2 to index 5 inserts at 4, because the
     * removal has already shifted later children up by one.
     */
    private void placeElementAt(NoteElement noteElement, int index) {
        if (noteElement == null || index < 0 || index >= this.elements.size() || index > this.placedElements.size()) {
            return;
        }
        if (isGraffiti(noteElement)) {
            return;
        }
        int start = this.placedElements.indexOf(noteElement);
        if (start == index) {
            return;
        }
        int toIndex = index;
        View view = noteElement.getView(this.context);
        // Bullet views get a touch listener from the display policy before they are placed.
        if (noteElement.getType() == NoteElement.Type.Bullet && view != null) {
            view.setOnTouchListener(new DisplayPolicy.LinearDisplayImpl.IgnoreTouchListener());
        }
        if (start != -1) {
            if (toIndex <= start) {
                toIndex = index;
            } else {
                toIndex--;
            }
            this.placedElements.remove(noteElement);
            if (view != null && view.getParent() != null) {
                removeView(view);
            }
        }
        // A view that still has a parent after the removal step cannot be added again, so nothing
        // more is recorded.
        if (view == null || view.getParent() != null) {
            return;
        }
        // Recording before addView keeps placedElements and the children in step; if addView then
        // throws, the list still holds the element.
        this.placedElements.add(toIndex, noteElement);
        ElementSource elementSource = this.mDisplayElement;
        if (elementSource != null) {
            applyPaddingTop(noteElement, ((DisplayPolicy.LinearDisplayImpl) elementSource).getElements());
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Margin parameters are converted to LinearLayout parameters so the margins stay in effect
        // inside this layout.
        if (layoutParams != null && (layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            view.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams));
        }
        try {
            addView(view, toIndex);
            // Height is counted only after a successful add, so the load loops stop according to
            // what was really placed.
            this.usedHeight += noteElement.getHeight();
        } catch (IndexOutOfBoundsException unused) {
            HwNotePadLog.warn(TAG, "placeNoteElementAtIndex -> size = " + this.placedElements.size() + " index = "
                    + index);
        }
        if (NotepadUtils.isTalkBackEnabled(this.context)) {
            // With TalkBack on, each placed view is traversed before the total-count detail view.
            view.setAccessibilityTraversalBefore(R.id.total_number_detail);
        }
    }

    /**
     * An attachment whose text contains "graffiti" counts as graffiti; such elements are skipped
     * when placing and counted in mGraffitiCount when measuring.
     */
    private boolean isGraffiti(NoteElement noteElement) {
        return noteElement != null
                && noteElement.getType() == NoteElement.Type.Attachment
                && !TextUtils.isEmpty(noteElement.getTextString())
                && noteElement.getTextString().contains("graffiti");
    }

    /**
     * Hit test in screen coordinates; a null or non-visible view never matches.
     */
    private boolean isTouchInside(View view, float x, float y) {
        if (view == null || view.getVisibility() != 0) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()).contains(x, y);
    }

    /**
     * Place remaining element.
     */
    public void placeRemainingElements() {
        // Appends every element from nextIndex to the end and leaves nextIndex at the list size.
        int size = this.elements.size();
        int i = this.nextIndex;
        if (i < size) {
            while (i < size) {
                placeElementAt(this.elements.get(i), getChildCount());
                this.nextIndex++;
                i++;
            }
        }
    }

    /**
     * Place next element.
     */
    public void placeNextElement() {
        // Images placed one at a time are marked load pending before their view is added.
        int i = this.nextIndex;
        if (i >= 0 && i < this.elements.size()) {
            NoteElement noteElement = this.elements.get(this.nextIndex);
            if (noteElement instanceof ImageAttachment) {
                ((ImageAttachment) noteElement).setLoadPending(true);
            }
            placeElementAt(noteElement, getChildCount());
            this.nextIndex++;
        }
    }

    /**
     * Add note element.
     *
     * @param elements    note element list
     * @param updateImage whether all elements are placed at once
     */
    public void setNoteElements(List<NoteElement> elements, boolean updateImage) {
        HwNotePadLog.info(TAG, "addNoteElement------------");
        // The given list is kept, not copied, and all placement state is reset before any element
        // is placed.
        this.elements = elements;
        removeAllViews();
        this.placedElements.clear();
        this.usedHeight = 0;
        this.totalHeight = 0;
        this.breakIndex = elements.size();
        this.lastScrollPosition = 0;
        // Measuring with updateImage true stops after five viewport heights and records breakIndex
        // there.
        measureElements(elements, 0, true);
        int size = elements.size();
        int index = -1;
        int elementIndex = 0;
        while (elementIndex < size) {
            this.nextIndex = elementIndex;
            // When not placing everything, placement stops once placed views exceed five viewport
            // heights; nextIndex then points at the first unplaced element and index marks the
            // early stop. For example, with an 1800 px viewport it stops at the first element
            // reached after 9000 px are placed.
            if (!updateImage && this.usedHeight > this.viewportHeight * 5) {
                index = 0;
                break;
            } else {
                placeElementAt(elements.get(elementIndex), getChildCount());
                elementIndex++;
            }
        }
        if (index != -1) {
            // After an early stop, heights beyond breakIndex are measured too, without the cutoff,
            // so totalHeight covers the whole note.
            measureElements(elements, this.breakIndex + 1, false);
        } else {
            // Without an early stop every element was offered for placement, so the cursor moves
            // past the end.
            this.nextIndex = this.elements.size();
        }
    }

    /**
     * Apply padding top.
     *
     * @param noteElement element
     * @param elements    element list
     * @return top padding
     */
    public int applyPaddingTop(NoteElement noteElement, List<NoteElement> elements) {
        // Sets the view's top padding from how the element's type relates to the element just
        // before it in the list, and returns that padding in pixels.
        HwNotePadLog.info(TAG, "fitViewPaddingTop");
        if (this.context == null || noteElement == null || elements == null) {
            return 0;
        }
        int i = 0;
        int indexOf = elements.indexOf(noteElement);
        // With no predecessor, or with two bullets or two rich text elements in a row, i is not 1
        // and the text margin is used; a different type from the predecessor gives i = 1 and the
        // bullet margin.
        if (indexOf > 0 && elements.size() >= indexOf) {
            NoteElement noteElement2 = elements.get(indexOf - 1);
            if (noteElement2 != null) {
                NoteElement.Type type = noteElement2.getType();
                NoteElement.Type type2 = noteElement.getType();
                if (type == type2 && type == NoteElement.Type.Bullet) {
                    i = 2;
                } else if (type == type2 && type == NoteElement.Type.RichText) {
                    // i is 0 , nothing todo
                } else {
                    i = 1;
                }
            }
        }
        if (i != 1) {
            i = this.context.getResources().getDimensionPixelSize(R.dimen.notecontent_text_text_margin_top);
        } else {
            i = this.context.getResources().getDimensionPixelSize(R.dimen.notecontent_text_bullet_margin_top);
        }
        View view = noteElement.getView(this.context);
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), i, view.getPaddingEnd(), view.getPaddingBottom());
        }
        return i;
    }

    /**
     * Check is onClick span.
     *
     * @param x x-coordinate
     * @param y y-coordinate
     * @return check result
     */
    public boolean isOnClickableSpan(int x, int y) {
        // Returns true when the screen point hits a bullet checkbox, an attachment delete button,
        // or a clickable span in a text element; the first hit ends the walk.
        boolean isTouchInside = false;
        if (this.mDisplayElement == null) {
            return false;
        }
        List<NoteElement> elements = ((DisplayPolicy.LinearDisplayImpl) this.mDisplayElement).getElements();
        int size = elements.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            NoteElement noteElement = elements.get(i);
            TextView textView = null;
            if (noteElement instanceof TextNote) {
                View displayView = noteElement.getDisplayView();
                if (displayView instanceof TextView) {
                    textView = (TextView) displayView;
                }
            }
            if (noteElement instanceof BulletElement && noteElement.getView(this.context) != null) {
                View view = noteElement.getView(this.context);
                textView = view.findViewById(R.id.bullet_textview);
                View checkbox = view.findViewById(R.id.bullet_checkbox);
                isTouchInside = isTouchInside(checkbox, x, y);
                if (isTouchInside) {
                    break;
                }
            }
            if ((noteElement instanceof ImageAttachment) && noteElement.getDisplayView() != null) {
                isTouchInside = isTouchInside(noteElement.getDisplayView().findViewById(R.id.attachment_delete), x, y);
                if (isTouchInside) {
                    break;
                }
            }
            byte[] emptyBytes = NotesUtils.EMPTY_BYTES;
            if (textView != null) {
                // The touch is mapped into the text layout by removing the view's screen position
                // and total padding and adding its scroll offset. Only the left and bottom edges
                // are checked here.
                int[] iArr = {0, 0};
                textView.getLocationOnScreen(iArr);
                Layout layout = textView.getLayout();
                if (layout != null && x >= iArr[0] && y <= iArr[1] + textView.getHeight()) {
                    int scrollX = ((x - iArr[0]) - textView.getTotalPaddingStart()) + textView.getScrollX();
                    int lineForVertical = layout.getLineForVertical(
                            ((y - iArr[1]) - textView.getTotalPaddingTop()) + textView.getScrollY());
                    if (lineForVertical < layout.getLineCount()) {
                        // Three offsets are found: the one under the touch, the end of the
                        // previous line (0 on the first line) and the end of the touched line.
                        int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, (float) scrollX);
                        int offsetForHorizontal2 = lineForVertical > 0
                                ? layout.getOffsetForHorizontal(lineForVertical - 1, (float) textView.getWidth())
                                : 0;
                        int offsetForHorizontal3 = layout.getOffsetForHorizontal(lineForVertical, (float) textView.getWidth());
                        // For text direction 5 in a right-to-left view, the line end is taken
                        // directly from the layout instead of a horizontal lookup.
                        if (textView.getTextDirection() == 5 && NotesUtils.isRtlView(textView)) {
                            offsetForHorizontal3 = layout.getLineEnd(lineForVertical);
                        }
                        if (textView.getText() instanceof Spannable) {
                            int length = ((Spannable) textView.getText())
                                    .getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class).length;
                            if (length > 0 && offsetForHorizontal <= offsetForHorizontal3) {
                                // A touch past the drawn end of the line maps to the last offset;
                                // isPastLineEnd marks that case so blank space after a link does not count as
                                // a click.
                                boolean isPastLineEnd = NotesUtils.isRtlView(textView)
                                        ? offsetForHorizontal == offsetForHorizontal3 && ((float) (textView.getWidth() - scrollX)) > layout.getLineWidth(lineForVertical)
                                        : offsetForHorizontal == offsetForHorizontal3 && ((float) scrollX) > layout.getLineWidth(lineForVertical);
                                // In right-to-left text, offset 0 and the offset just after the
                                // previous line's end do not count as a hit.
                                if (NotesUtils.isRtlView(textView)) {
                                    if (offsetForHorizontal == 0) {
                                        isTouchInside = false;
                                    } else {
                                        isTouchInside = true;
                                        if (offsetForHorizontal == offsetForHorizontal2 + 1) {
                                            isTouchInside = false;
                                        }
                                    }
                                } else {
                                    isTouchInside = true;
                                }
                                if (isPastLineEnd) {
                                    isTouchInside = false;
                                }
                            }
                        }
                        if (isTouchInside) {
                            break;
                        }
                    }
                }
            }
            i++;
        }
        return isTouchInside;
    }

    /**
     * True only before any element has been placed.
     */
    public boolean getFirstLoadView() {
        List<NoteElement> list = this.placedElements;
        return list != null && list.size() == 0;
    }

    /**
     * Check is attachment delete.
     *
     * @param x x-coordinate
     * @param y y-coordinate
     * @return check result
     */
    public boolean isOnAttachmentDelete(float x, float y) {
        // Checks only image attachments' delete buttons, stopping at the first hit.
        if (this.mDisplayElement == null) {
            return false;
        }
        List<NoteElement> elements = ((DisplayPolicy.LinearDisplayImpl) this.mDisplayElement).getElements();
        int size = elements.size();
        boolean isTouchInside = false;
        for (int i = 0; i < size; i++) {
            NoteElement noteElement = elements.get(i);
            if ((noteElement instanceof ImageAttachment) && noteElement.getDisplayView() != null) {
                isTouchInside = isTouchInside(noteElement.getDisplayView().findViewById(R.id.attachment_delete), x, y);
            }
            if (isTouchInside) {
                break;
            }
        }
        return isTouchInside;
    }

    /**
     * Places further elements once the scroll position has moved by more than one viewport.
     *
     * @param scrollPosition current scroll position
     */
    public void loadOnScroll(int scrollPosition) {
        HwNotePadLog.info(TAG, "layout drawImages");
        // richtext picture
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof NoteTextView) {
                childView.invalidate();
            }
        }
        // Don't load anything if everything is already placed, except richtext's drawImages.
        if (this.elements.size() - this.mGraffitiCount == getChildCount()) {
            return;
        }
        // A batch is placed only after the scroll has moved more than one viewport past the last
        // batch. For example, with an 1800 px viewport and a last position of 0, scrolling to 2000
        // places elements until more than 1800 px have been added.
        if (scrollPosition - this.lastScrollPosition > this.viewportHeight && this.layoutAllowed) {
            this.layoutAllowed = false;
            this.usedHeight = 0;
            while (this.usedHeight <= this.viewportHeight) {
                int nextIndex = this.nextIndex;
                if (nextIndex < 0 || nextIndex >= this.elements.size()) {
                    break;
                }
                placeNextElement();
            }
            // The position is saved only when a batch ran, so smaller scrolls keep adding up
            // toward the next threshold.
            this.lastScrollPosition = scrollPosition;
            this.layoutAllowed = true;
        }
    }

    /**
     * Places further elements while scrolling.
     *
     * @param scrollPosition current scroll position
     */
    public void loadMoreElements(int scrollPosition) {
        List<NoteElement> list = this.elements;
        // Nothing is placed when every non-graffiti element already has a view.
        if (list != null && list.size() - this.mGraffitiCount == getChildCount()) {
            return;
        }
        if (this.elements != null && scrollPosition > this.viewportHeight) {
            this.usedHeight = 0;
            // Elements are placed until the height added since the reset exceeds the scroll
            // position itself, or the list runs out.
            while (this.usedHeight <= scrollPosition && this.nextIndex < this.elements.size()) {
                placeNextElement();
            }
        }
    }

    /**
     * Measure note element.
     *
     * @param elements    note element list
     * @param startIndex  measure start index
     * @param updateImage whether measuring stops after five viewport heights
     */
    public void measureElements(List<NoteElement> elements, int startIndex, boolean updateImage) {
        if (elements == null) {
            return;
        }
        int size = elements.size();
        // A full remeasure from index 0 without the cutoff starts totalHeight from zero; a
        // remeasure with the cutoff adds to the current total.
        if (startIndex == 0 && !updateImage) {
            this.totalHeight = 0;
        }
        if (startIndex == 0) {
            this.mGraffitiCount = 0;
        }
        int viewHeight = 0;
        for (; startIndex < size; startIndex++) {
            NoteElement noteElement = elements.get(startIndex);
            if (isGraffiti(noteElement)) {
                this.mGraffitiCount++;
                continue;
            }
            if (noteElement.getType() == NoteElement.Type.Attachment) {
                // Image sizes are parsed from the attachment's file name; the height is the
                // computed display width times the second size divided by the first. For example,
                // sizes 1000 and 500 with a computed width of 800 give 400 px. A zero first size
                // skips this and avoids division by zero.
                long[] imageFileSizes = NotesUtils.parseFileSizes(new File(noteElement.getText().toString()).getName());
                if (imageFileSizes != null && imageFileSizes[0] != 0L) {
                    float ratio = (float) imageFileSizes[1] / imageFileSizes[0];
                    viewHeight = (int) (NotesUtils.computeImageWidth(
                            getWidth()
                                    - NotesUtils.getThumbSizeDp(this.context)
                                    - 10,
                            this.context,
                            imageFileSizes[0])
                            * ratio);
                }
                ElementSource elementSource = this.mDisplayElement;
                if (elementSource != null) {
                    // The top padding chosen for the element is added to its image height.
                    viewHeight = applyPaddingTop(noteElement,
                            ((DisplayPolicy.LinearDisplayImpl) elementSource).getElements()) + viewHeight;
                }
                this.totalHeight += viewHeight;
                noteElement.setHeight(viewHeight);
            } else if (!(noteElement.getType() == NoteElement.Type.Text || noteElement.getType() == NoteElement.Type.Bullet)) {
                if (noteElement.getType() == NoteElement.Type.RichText) {
                    // Rich text reports its own height; this height is stored on the element but
                    // is not added to totalHeight.
                    viewHeight = ((RichTextNote) noteElement).calcElementHeight(this.context, getWidth() - NotesUtils.getThumbSizeDp(this.context) - 10);
                    noteElement.setHeight(viewHeight);
                } else {
                    HwNotePadLog.info(TAG, "setLayoutHeight -> other element type:" + noteElement.getType());
                }
            } else {
                noteElement.getView(this.context);
                View elementDisplayView = noteElement.getDisplayView();
                TextPaint paint = ((NoteTextView) noteElement.getDisplayView()).getPaint();
                String textString = noteElement.getTextString();
                int actualLineNum;
                // A lone newline counts as two lines.
                if (textString.equals("\n")) {
                    actualLineNum = 2;
                } else {
                    String[] textSplit = textString.split("\n");
                    actualLineNum = 0;
                    for (String paragraph : textSplit) {
                        // Each paragraph takes floor(text width / available width) + 1 lines; a
                        // 1500 px paragraph in 1000 px of width counts as 2.
                        actualLineNum += (int) ((paint.measureText(paragraph) / ((float) (getWidth() - NotesUtils.getThumbSizeDp(this.context)))) + 1.0f);
                    }
                    // split drops trailing empty strings, so each trailing newline adds one line
                    // here.
                    while (textString.endsWith("\n")) {
                        textString = textString.substring(0, textString.length() - 1);
                        actualLineNum++;
                    }
                }
                Paint.FontMetrics fontMetrics = ((EditText) elementDisplayView).getPaint().getFontMetrics();
                float lineHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
                // Lines times the truncated line height (ascent plus descent, scaled by the
                // spacing multiplier), plus top and bottom padding, gives the element's height.
                int actualContentHeight = actualLineNum * ((int) (((EditText) elementDisplayView).getLineSpacingMultiplier() * lineHeight));
                int contBottomPaddingHeight = elementDisplayView.getPaddingBottom() + actualContentHeight;
                viewHeight = elementDisplayView.getPaddingTop() + contBottomPaddingHeight;
                this.totalHeight += viewHeight;
                noteElement.setHeight(viewHeight);
            }
            HwNotePadLog.info(TAG, noteElement.getType() + " viewH = " + viewHeight);
            // Only when updateImage is true does the loop stop, once five viewport heights are
            // reached, recording where it stopped.
            if (this.totalHeight >= this.viewportHeight * 5 && updateImage) {
                this.breakIndex = startIndex;
                break;
            }
            // Reset so an element whose height is not computed does not reuse the previous
            // element's height.
            viewHeight = 0;
        }
        setMinimumHeight(this.totalHeight);
    }

    /**
     * Moves the placement cursor directly, so the next placement skips or repeats elements.
     */
    public void advanceIndex(int increment) {
        this.nextIndex += increment;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a zoom matrix set, the minimum height becomes the scaled total plus the vertical
        // translation: 2000 px at scale 1.5 with translation 100 gives 3100 px.
        ZoomMatrixHolder zoomMatrixHolder = this.mScaleMatrix;
        if (zoomMatrixHolder != null) {
            float scaleY = zoomMatrixHolder.getScaleY();
            PointF translation = this.mScaleMatrix.getTranslation();
            setMinimumHeight((int) (((float) this.totalHeight) * scaleY) + ((int) translation.y));
        }
        // The size measured by the superclass is kept as it is.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setDisplayElement(ElementSource elementSource) {
        this.mDisplayElement = elementSource;
    }

    public void setScaleMatrix(ZoomMatrixHolder zoomMatrixHolder) {
        this.mScaleMatrix = zoomMatrixHolder;
    }

    /**
     * This constructor sets neither context nor viewportHeight.
     */
    public NotePadRecyclerLayout(Context context) {
        super(context);
    }

    public NotePadRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        // The viewport is the screen height less 93 dp, converted to pixels.
        this.viewportHeight = NotepadUtils.getScreenHeight(context) - DocUtil.dpToPx(93.0f, this.context);
    }
}
