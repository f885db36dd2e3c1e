/*
 * An editable rich-text note view that handles copy, cut, paste, drag data, auto-sizing under zoom
 * and style reporting for the current selection. Copy turns a range into ClipData through
 * createClipData, and paste runs pasteClipData on a worker thread. That method builds the text to
 * insert, with placeholder spaces for images and uris, and collects their ranges. It then turns
 * each object into a readable uri and hands the accepted ones to the editor fragment. onMeasure
 * and draw share lastHeight, lastMeasuredWidth and lastScale to resize the view when the zoom
 * scale grows. Selection changes feed updateSelectionStyle, which fills a SpanAttributes object
 * for the SelectionListener.
 */
package com.example.android.notepad.ui;

import android.content.ClipData;
import android.content.ClipData.Item;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;


import app.config.NotePadUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestFutureTarget;
import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.bullet.EditorStateHelper;
import com.example.android.notepad.html.HtmlTextExtractor;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.MediaInfo;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.SelectionRange;
import com.example.android.notepad.util.ZoomMatrixHolder;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.BulletClickable;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.ForegroudColorSearchSpan;
import com.huawei.android.notepad.richedit.NoteAccessibilityHelper;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.haf.common.utils.StringUtils;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import app.log.HwNotePadLog;
/**
 * note text view
 */
public class NoteTextView extends SpandTextView {
    /**
     * set default value
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * While true, onTouchEvent returns false at once, so the view ignores every touch and the
     * gesture detector sees nothing.
     */
    private boolean isRecording;

    /**
     * Created only when a context exists, and fed each touch event after TextView has handled it.
     */
    private GestureDetector gestureDetector;

    /**
     * When true, focus gains and selection changes do not call updateSelectionStyle, so the
     * listener gets no style updates.
     */
    private boolean needBlockReport = false;

    /**
     * Installed as the accessibility delegate in the constructor, and offered each hover event
     * before TextView.
     */
    private NoteAccessibilityHelper accessibilityHelper = new NoteAccessibilityHelper(this);

    /**
     * The height last set by onMeasure or draw; draw compares against it to avoid shrinking while
     * the zoom scale is growing.
     */
    private int lastHeight;

    /**
     * The measured width from the previous onMeasure; computeHeight compares it with the current
     * width to detect a width change.
     */
    private int lastMeasuredWidth;

    /**
     * Zero means no explicit minimum, so computeHeight falls back to the
     * notecontent_textview_min_height dimension.
     */
    private int minHeight = 0;

    /**
     * When false, onMeasure keeps TextView's own measured height and skips computeHeight.
     */
    private boolean needCustomMeasure = true;

    /**
     * Receives the SpanAttributes built by updateSelectionStyle; null means no one is notified.
     */
    private SelectionListener selectionListener;

    /**
     * The zoom scale seen by the previous draw, so draw can tell whether the scale grew since
     * then.
     */
    private float lastScale = 1f;

    /**
     * Starts as an empty list; getRichTextSpans replaces it with a fixed-size list from
     * Arrays.asList whenever text exists.
     */
    private List<BulletClickable> richTextSpans = new ArrayList<>();

    /**
     * a construct method.
     *
     * @param context context
     */
    public NoteTextView(Context context) {
        // Delegates with null attributes, so both constructors share the same setup.
        this(context, null);
    }

    /**
     * a construct method.
     *
     * @param context context
     * @param attrs attrs
     */
    public NoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Routes accessibility queries to the note helper, which also receives hover events in
        // dispatchHoverEvent.
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

        setBackground(null);
        // Start and end padding become zero, and the theme's top and bottom padding are halved
        // plus 10 pixels; for example, a top padding of 30 becomes 25.
        setPaddingRelative(0, getPaddingTop() / 2 + 10, 0, getPaddingBottom() / 2 + 10);
        setLinksClickable(false);
        // The keyboard stays in its normal panel and never switches to full-screen extract mode,
        // even in landscape.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        setIncludeFontPadding(false);
        setTextDirection(TEXT_DIRECTION_LOCALE);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        if (getContext() != null) {
            // The listener gets this view, so gestures detected in onTouchEvent can act on it.
            gestureDetector = new GestureDetector(getContext(), new NoteTextGestureListener(this));
        }
        // setFilters replaces any filters TextView set up, so NumberInputFilter is the only filter
        // on typed or inserted text.
        setFilters(new InputFilter[]{ NumberInputFilter.INSTANCE });
        setGravity(8388659);
    }

    /**
     * Create ClipData for drag action.
     *
     * @param startSelection start selection
     * @param endSelection end selection
     * @return Optional ClipData
     */
    public Optional<ClipData> createDragData(int startSelection, int endSelection) {
        // Wraps createClipData, so an invalid range or empty content gives an empty Optional
        // rather than null.
        HwNotePadLog.info("NoteTextView",
            "createDragData -> start:" + startSelection + ", end:" + endSelection);
        return Optional.ofNullable(createClipData(startSelection, endSelection));
    }

    /**
     * Create Clipboard for drag action.
     *
     * @param startSelection start selection
     * @param endSelection end selection
     * @return Optional Object
     */
    public Optional<Object> createDragLocalState(int startSelection, int endSelection) {
        // The local drag state is built only for a RichTextNote whose drag manager is present; any
        // other element gives an empty Optional.
        NoteElement element = getNoteElement();
        if (element instanceof RichTextNote) {
            InnerDragManagerInterface idmi = element.getDragManager();
            if (idmi == null) {
                HwNotePadLog.error("NoteTextView", "createDragLocalState -> get null dragInterface");
                return Optional.empty();
            } else {
                HwNotePadLog.info("NoteTextView",
                    "createDragLocalState -> start:" + startSelection + ", end:" + endSelection);
                RichTextNote richTextNote = (RichTextNote) element;
                // The cast requires the drag manager to be a NoteManager, because DragInfo is
                // built from one; any other implementation throws ClassCastException.
                NoteManager noteManager = (NoteManager) idmi;
                InnerDragManagerInterface.DragInfo dragInfo =
                    new InnerDragManagerInterface.DragInfo(noteManager, richTextNote, startSelection, endSelection);
                return Optional.ofNullable(dragInfo);
            }
        } else {
            HwNotePadLog.error("NoteTextView", "createDragLocalState -> get error element type");
            return Optional.empty();
        }
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // The accessibility helper handles the hover first so virtual views get explore-by-touch
        // events; only when it declines does TextView see the event.
        return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Height is corrected here after drawing, because a zoom change triggers a redraw without
        // a new measure pass.
        Layout layout = getLayout();
        boolean isChanged = false;
        // Only a growing scale triggers a height check; at the same or a smaller scale, the height
        // from onMeasure stands.
        if (layout != null && ZoomMatrixHolder.getScale() > lastScale) {
            int height = computeHeight(layout);
            // A smaller computed height while zooming in is ignored, so the view never shrinks
            // during a zoom-in; for example, lastHeight 600 with a new height of 580 keeps 600.
            if (ZoomMatrixHolder.getScale() > lastScale && height < lastHeight) {
                HwNotePadLog.info("NoteTextView", "Height no match scale proportion, not to drawImages");
            } else if (lastHeight != height) {
                lastHeight = height;
                isChanged = true;
                // Updates the measured size directly so the new height takes effect without
                // waiting for another layout pass.
                setMeasuredDimension(getMeasuredWidth(), height);
            } else {
                HwNotePadLog.info("NoteTextView", "other, not to drawImages");
            }
        }

        // Any scale that differs from 1.0 by more than 1e-6 forces a full span redraw, even when
        // the height did not change.
        isChanged = Math.abs(ZoomMatrixHolder.getScale() - 1.0f) > 1e-6f ? true : isChanged;
        // Recorded after the comparison above, so the next draw compares against this frame's
        // scale.
        lastScale = ZoomMatrixHolder.getScale();

        Rect rect = new Rect();
        // getLocalVisibleRect fills rect with the visible part of the view and returns false when
        // none of it is on screen.
        boolean localVisibleRect = getLocalVisibleRect(rect);
        // Spans are drawn when part of the view is visible or the zoom forced a change; a fully
        // hidden view at scale 1 skips this work.
        if ((getElement() instanceof RichTextNote) && (localVisibleRect || isChanged)) {
            RichTextNote richTextNote = (RichTextNote) getElement();
            richTextNote.drawSpans(rect, canvas, isChanged);
            // Drawing resets the draw-all flag that computeHeight sets when the width changes.
            richTextNote.setDrawAll(false);
        }
    }

    @Override
    public View focusSearch(int direction) {
        // Returning null means no view is found in any direction, so arrow-key and tab focus moves
        // stay inside this note view.
        HwNotePadLog.info("NoteTextView", "Disabling cursor movement across components for note.");
        return null;
    }

    /**
     * Create ClipData for copy or cut action.
     *
     * @param min selected start index
     * @param max selected end index
     * @return created ClipData
     */
    public ClipData createClipData(int min, int max) {
        // A negative bound yields null, which copyText treats as a failed copy and createDragData
        // as an empty Optional.
        if (min < 0 || max < 0) {
            HwNotePadLog.info("NoteTextView", "createClipDataForSelection: min or max param error");
            return null;
        }

        CharSequence blankLine;
        String contentText;

        // contentText is built from the range only to decide whether anything is copied; the clip
        // items come from splitForClipboard further down.
        CharSequence charSequence = getText();
        if (charSequence == null) {
            contentText = null;
        } else {
            int start = min < 0 ? 0 : min;
            CharSequence sequence = getTextSubSequence(start, max);
            // When the selection starts inside a line, the first line is copied as plain text
            if (start > 0 && !charSequence.subSequence(start - 1, start).toString().equals(System.lineSeparator())) {
                int separatorIndex = sequence.toString().indexOf(System.lineSeparator());
                // A selection with no separator, or one starting with a separator, is kept whole
                // as plain text and leaves nothing for the extractor.
                if (separatorIndex > 0 && sequence.length() >= separatorIndex + 1) {
                    blankLine = sequence.subSequence(0, separatorIndex) + System.lineSeparator();
                    sequence = sequence.subSequence(separatorIndex + 1, sequence.length());
                } else {
                    blankLine = sequence;
                    sequence = "";
                }
            } else {
                blankLine = "";
            }

            String sequenceContent;
            if (!TextUtils.isEmpty(sequence)) {
                SpannableStringBuilder sequenceText = new SpannableStringBuilder(sequence);
                // Color and link spans are removed before extraction, so neither affects the text
                // HtmlTextExtractor produces.
                TabSpanHelper.removeSpansOfType(sequenceText, ForegroundColorSpan.class);
                TabSpanHelper.removeSpansOfType(sequenceText, URLSpan.class);
                sequenceContent = HtmlTextExtractor.extractText(sequenceText);
            } else {
                sequenceContent = "";
            }

            contentText = blankLine.toString() + sequenceContent;
        }

        // An empty selection, or text that extracts to nothing, produces no clip, so the clipboard
        // is left unchanged.
        if (TextUtils.isEmpty(contentText)) {
            return null;
        }

        HwNotePadLog.info("NoteTextView", "createClipDataForSelection size: ==" + contentText.length());
        Context context = getContext();
        if (context == null) {
            HwNotePadLog.info("NoteTextView", "createClipDataForSelection: context is null");
            return null;
        } else {
            CharSequence title = getTextSubSequence(min, max);
            // splitForClipboard splits the raw range into text items and non-text items such as
            // attachment uris.
            List<Item> clipDataItems = RichTextNote.splitForClipboard(context, title);
            ArrayList<Item> clipContent = new ArrayList<>();
            SpannableStringBuilder spannableTextContent = new SpannableStringBuilder();
            // Adjacent text items are merged into one item joined by line breaks, and each
            // non-text item stays separate. Example: [T1, T2, U, T3] becomes [T1+break+T2+break,
            // U, T3].
            for (int i = 0, len = clipDataItems.size(); i < len; i++) {
                if (!TextUtils.isEmpty(clipDataItems.get(i).getText())) {
                    SpannableStringBuilder copyItemText = new SpannableStringBuilder(clipDataItems.get(i).getText());
                    // The last item gets no trailing break, so the copied text ends exactly where
                    // the selection ended.
                    if (i != len - 1 && !NotepadUtils.isLineBreakAt(copyItemText, copyItemText.length() - 1)) {
                        copyItemText.append(NotepadUtils.LINE_BREAK);
                    }

                    spannableTextContent.append(copyItemText);
                    // Text at the end of the list is flushed here, because no later non-text item
                    // would flush it.
                    if (i == len - 1) {
                        Item item = new Item(new SpannableStringBuilder(spannableTextContent), null);
                        clipContent.add(item);
                        spannableTextContent.clear();
                    }
                } else {
                    // A non-text item first flushes the pending text, so the order of text and
                    // attachments is kept.
                    if (!TextUtils.isEmpty(spannableTextContent)) {
                        Item item = new Item(new SpannableStringBuilder(spannableTextContent), null);
                        clipContent.add(item);
                    }
                    clipContent.add(clipDataItems.get(i));
                    spannableTextContent.clear();
                }
            }

            ClipData newPlainText = null;
            // The first item decides the clip's MIME description: a uri item gives a text/uri-list
            // clip and gets share permission, and a text item gives a plain text clip with an
            // empty label. Later items are appended as they are.
            for (Item clipItem : clipContent) {
                if (newPlainText == null) {
                    Uri copyUri = clipItem.getUri();
                    if (copyUri != null) {
                        NotesUtils.grantShareUriPermissions(getContext(), copyUri);
                        newPlainText = ClipData.newRawUri("text/uri-list", copyUri);
                    } else {
                        newPlainText = ClipData.newPlainText("", clipItem.getText());
                    }
                } else {
                    newPlainText.addItem(clipItem);
                }
            }

            return newPlainText;
        }
    }

    /**
     * Search for all the BulletClickable's spans in the notepad and return them.
     *
     * @return list of BulletClickable
     */
    public List<BulletClickable> getRichTextSpans() {
        if (getText() != null) {
            // The list is rebuilt from the current text on each call; without text, the previous
            // list is returned unchanged.
            richTextSpans = Arrays.asList(getText().getSpans(0, getText().length(), BulletClickable.class));
        }
        return richTextSpans;
    }

    /**
     *  insert data to current position
     * @param clip clip data
     */
    public void insertClipData(final ClipData clip) {
        if (clip == null) {
            HwNotePadLog.warn("NoteTextView", "insertClipData: clip is null");
            return;
        }

        // The selection is read here on the calling thread, because the worker that pastes must
        // not read a moved cursor.
        final int selectStart = getSelectionStart();
        HwNotePadLog.info("NoteTextView", "insertClipData:selectStart:" + selectStart);
        // Pasting can download images and copy files, so it runs on a pool thread while the
        // keyboard is shown right away.
        ThreadPoolManager2.getInstance().execute(() -> pasteClipData(clip, selectStart));
        showSoftInput();
    }

    private void showSoftInput() {
        // Without a context there is no input method service to ask, so the keyboard request is
        // dropped.
        Context context = getContext();
        if (context == null) {
            return;
        }
        Object component = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (component instanceof InputMethodManager) {
            ((InputMethodManager) component).showSoftInput(this, 0);
        }
    }

    /**
     * pasteClipData
     *
     * @param clip  clip data
     * @param index selected index
     */
    public void pasteClipData(ClipData clip, int index) {
        // Pasting needs the editor fragment for permissions, element counts, the UI handler and
        // the final insert; without it nothing is pasted.
        EditorFragment editorFragment = null;
        if (getContext() instanceof NoteEditor) {
            editorFragment = ((NoteEditor) getContext()).getEditorFragment();
        }

        if (editorFragment == null) {
            HwNotePadLog.warn("NoteTextView", "insertClipData: editorFragment is null");
            return;
        }

        final EditorFragment fragment = editorFragment;
        HwNotePadLog.info("NoteTextView", "run: clipitems:" + clip.getItemCount());

        ArrayList<Item> clipDataItems = parsePasteClipItems(clip);
        boolean isHasUri = isHasUriClipDataItem(clipDataItems);
        HwNotePadLog.info("NoteTextView",
            "parsePasteClipItems clipDataItems size = " + clipDataItems.size() + ", isHasUri = " + isHasUri);

        // Storage permission is checked or requested only when some item carries a uri; a denial
        // aborts the whole paste, text included.
        if (isHasUri && !PermissionUtils
            .checkOrRequestPermissionFromFragment(fragment, "android.permission.WRITE_EXTERNAL_STORAGE", 120)) {
            HwNotePadLog.warn("NoteTextView", "insertClipData: permission deny");
            return;
        }

        ArrayList<SelectionRange> pasteObjectList = new ArrayList<>();
        StringBuilder inputText = new StringBuilder();
        // A break is needed before a placeholder when the paste point is not at a line start; for
        // example, index 5 after "hello" needs one.
        boolean isPreviousCharBrNeeded = index > 0
            && !(NotepadUtils.isLineBreakAt(getText(), index - 1));
        boolean isPreviousCharSpannable = isPreviousCharSpannable();
        // When a replacement span ends just before the selection, a line break is put first so the
        // pasted content starts on its own line.
        if (isPreviousCharSpannable) {
            inputText.append(NotepadUtils.LINE_BREAK);
            isPreviousCharBrNeeded = false;
        }
        // process all Clipitems to inputText and pasteObjectList
        int pasteObjectCount = fragment.getNoteElementCount();
        for (Item item : clipDataItems) {
            String itemStr = " ";
            // Items with html text are split around their images, and each image url becomes a
            // paste object at its placeholder offset.
            if (item.getHtmlText() != null) {
                itemStr = getSelContentIndex(item, index + inputText.length(), pasteObjectList,
                    isPreviousCharBrNeeded);
            } else if (item.getUri() != null && TextUtils.isEmpty(item.getText())) {
                Context context = getContext();
                Uri itemUri = item.getUri();
                if (context != null && itemUri != null && !AttachmentUtils.isImageFile(itemUri.toString())) {
                    AttachmentUtils.isImageFile(NotesUtils.getOriginPath(context, itemUri));
                }
                // Example: at index 10 with empty inputText and a break needed, the placeholder is
                // a line break plus a space, and the range starts past the break at the space.
                int position = inputText.length() + index;
                if (isPreviousCharBrNeeded) {
                    itemStr = NotepadUtils.LINE_BREAK + " ";
                    position++;
                }
                pasteObjectList.add(new SelectionRange(item.getUri(), new int[]{position, position + 1}));
                // Past 50 objects, the placeholder text is dropped but the range stays listed; the
                // second loop stops at the limit.
                if (++pasteObjectCount > 50) {
                    itemStr = "";
                }
            } else {
                itemStr = getClipItemString(item);
            }

            if (!TextUtils.isEmpty(itemStr)) {
                inputText.append(itemStr);
                // Recomputed after each item, so the next placeholder gets a leading break only
                // when the text so far does not end in one.
                isPreviousCharBrNeeded = !(NotepadUtils.isLineBreakAt(inputText, inputText.length() - 1));
            }
        }

        boolean isNextCharSpannable = isNextCharSpannable();
        // A replacement span right after the selection gets a trailing break, so pasted text does
        // not run into it.
        if (isNextCharSpannable && !(NotepadUtils.isLineBreakAt(inputText, inputText.length() - 1))) {
            inputText.append(NotepadUtils.LINE_BREAK);
        }
        String insertCopyInputText = inputText.toString();
        HwNotePadLog.info("NoteTextView", "insertClipDataString length = " + insertCopyInputText.length());
        // The text is handed to ClearTextMenuTask through post, so it runs on the view's UI thread
        // rather than this worker.
        post(new ClearTextMenuTask(this, insertCopyInputText));

        Handler uiHandler = Optional.ofNullable(fragment.getUiHandler()).orElse(null);
        if (uiHandler == null) {
            HwNotePadLog.warn("NoteTextView", "handlePasteObjects -> get null handler");
            return;
        }

        // Re-read because the first pass counted placeholders; here only objects that are actually
        // accepted raise the count.
        pasteObjectCount = fragment.getNoteElementCount();
        ArrayList<SelectionRange> filterPastObjectList = new ArrayList<>();
        MediaInfo copyMsg = null;
        int resultFlag = 0;
        HwNotePadLog.info("NoteTextView",
            "handlePasteObjects pasteObjectList.size = " + pasteObjectList.size());
        for (SelectionRange item : pasteObjectList) {
            // Entries with neither a uri nor a url carry nothing to insert and are skipped.
            if (item == null || (item.getEndUri() == null && item.getName() == null)) {
                continue;
            }
            // At 50 objects the rest are dropped after message 1508 is sent.
            if (pasteObjectCount >= 50) {
                uiHandler.sendEmptyMessage(1508);
                break;
            }

            // A name means an image url from html; it is downloaded into the cache first, and any
            // failure is recorded in resultFlag and the next object is tried.
            if (!StringUtils.isEmpty(item.getName())) {
                HwNotePadLog.info("NoteTextView", "handlePasteObjects -> item has url");
                if (!NetworkUtil.isConnected(getContext())) {
                    resultFlag = 1;
                    continue;
                }

                if (!transferUrlToUri(item, uiHandler)) {
                    resultFlag = 2;
                    continue;
                }
            } else {
                uiHandler.sendEmptyMessage(1505);
            }
            // For url items, this is the uri that transferUrlToUri stored after the download.
            Uri cacheUri = item.getEndUri();
            copyMsg = new MediaInfo();
            if (cacheUri == null || cacheUri.toString() == null) {
                HwNotePadLog.warn("NoteTextView", "handleUriDownloadStatus -> insert copy image data is null.");
                copyMsg.setType(-4);
            } else if (isLocalUri(getContext(), cacheUri)) {
                copyMsg.setUri(cacheUri);
                copyMsg.setType(0);
            } else if (TextUtils.isEmpty(cacheUri.toString()) || !cacheUri.toString().contains("/")) {
                HwNotePadLog.warn("NoteTextView", "getClipDataItemUri:insert copy image uri Invalid.");
                copyMsg.setType(-4);
            } else {
                String[] strArr = cacheUri.toString().split("/");
                if (strArr.length > 0) {
                    String filename = strArr[strArr.length - 1];
                    File tempFile;
                    if (!TextUtils.isEmpty(filename)) {
                        tempFile = FileUtils.getCacheFile(getContext(), filename);
                    } else {
                        tempFile = FileUtils.getTempPictureFile(fragment);
                    }
                    if (getContext() != null && tempFile != null) {
                        // The copy result becomes the status, and only 0 goes on to the uri and
                        // image check.
                        int resultType = AnimationUtils.writeFileByUri(cacheUri, tempFile, getContext());
                        copyMsg.setType(resultType);
                    } else {
                        HwNotePadLog.warn("NoteTextView", "copyUriToTempFile -> context is null.");
                        copyMsg.setType(-4);
                    }
                    if (copyMsg.getType() == 0) {
                        // A copy that is not a decodable image, or has no shareable uri, is
                        // deleted again and marked -5.
                        Optional<Uri> authorizedUri = getTempAndAuthorizedUri(tempFile, getContext());
                        if (authorizedUri.isPresent()) {
                            copyMsg.setUri(authorizedUri.get());
                        } else {
                            if (tempFile != null) {
                                HwNotePadLog.info("NoteTextView",
                                    "copyUriToTempFile -> tempFile delete result = " + tempFile.delete());
                            }
                            copyMsg.setType(-5);
                        }
                    }
                } else {
                    HwNotePadLog.warn("NoteTextView", "getClipDataItemUri:insert copy image uri Invalid.");
                    copyMsg.setType(-4);
                }
            }
            // The status of check result
            if (copyMsg.getType() == 0) {
                // Accepted objects raise the count and store their readable uri as the start uri
                // for insertCopyData.
                pasteObjectCount++;
                item.setStartUri(copyMsg.getUri());
                filterPastObjectList.add(item);
            }
        }
        // when no object could be pasted, report the error of the last one.
        if (copyMsg != null && filterPastObjectList.isEmpty()) {
            HwNotePadLog.info("NoteTextView", "handlingImageError: ===" + copyMsg.getType());
            switch (copyMsg.getType()) {
                case -6:
                case -4:
                case -3:
                case -2:
                case -1:
                    uiHandler.sendEmptyMessage(1507);
                    return;
                case -5:
                    uiHandler.sendEmptyMessage(1506);
                    return;
                default:
                    return;
            }
        }
        ArrayList<SelectionRange> insertObjectsList = filterPastObjectList;
        boolean result = false;
        // Insertion needs at least one accepted object and a NoteEditor context; in every other
        // case result stays false.
        if (!filterPastObjectList.isEmpty() && !insertObjectsList.isEmpty()
            && getContext() instanceof NoteEditor) {
            NoteEditor noteEditor = (NoteEditor) (getContext());
            if (noteEditor.getEditorFragment() != null) {
                result = noteEditor.getEditorFragment().insertCopyData(insertObjectsList, clip);
            }
            showSoftInput();
        }
        // With no paste objects at all, as for plain text, result stays false and 1504 is still
        // sent.
        if (!result) {
            uiHandler.sendEmptyMessage(1504);
        }
        // report a failed url download.
        switch (resultFlag) {
            case 1:
                uiHandler.sendEmptyMessage(1513);
                break;
            case 2:
                uiHandler.sendEmptyMessage(1507);
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the image of the url of the item and stores its authorized uri in the item.
     *
     * @param item paste object with an image url
     * @param uiHandler handler of the editor
     * @return whether the image was downloaded
     */
    private boolean transferUrlToUri(SelectionRange item, Handler uiHandler) {
        // The name holds the image url that getSpannedString collected from the html.
        String url = item.getName();
        Context context = getContext();
        // Inline data:image urls are not downloaded and count as a failed download.
        if (context == null || url.startsWith("data:image/")) {
            HwNotePadLog.error("NoteTextView", "transferUrlToUri -> context is null or image path is error");
            return false;
        }
        try {
            uiHandler.sendEmptyMessage(1505);
            // Glide loads the bitmap, and get() blocks until it is ready; this works because
            // pasteClipData runs off the UI thread.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(url);
            FutureTarget<Bitmap> futureTarget = requestBuilder.submit();
            RequestFutureTarget<Bitmap> target = (RequestFutureTarget<Bitmap>) futureTarget;
            Bitmap bitmap = target.get();
            // A time-based name keeps each download in a separate file in the cache image
            // directory.
            String fileName = "notepad_webview_" + System.currentTimeMillis() + ".png";
            File directory = FileUtils.getCacheImageFileDir(getContext());
            File imageFile = new File(directory.getPath(), fileName);
            if (!NotesUtils.saveBitmapToFile(getContext(), imageFile, bitmap)) {
                HwNotePadLog.info("NoteTextView", "transferUrlToUri -> save bitmap fail");
            }
            // The FileProvider uri is stored as the end uri, which the classification loop in
            // pasteClipData reads next.
            item.setEndUri(FileProvider.getUriForFile(context, "com.huawei.notepad", imageFile));
            HwNotePadLog.info("NoteTextView", "transferUrlToUri -> save bitmap success");
            return true;
        } catch (ExecutionException | InterruptedException e) {
            HwNotePadLog.error("NoteTextView", "transferUrlToUri -> has exception : " + e);
            return false;
        }
    }

    /**
     * Checks whether the uri can be resolved on this device.
     *
     * @param context context
     * @param uri uri
     * @return whether the uri is local
     */
    private boolean isLocalUri(Context context, Uri uri) {
        if (context == null) {
            return false;
        }
        // try-with-resources closes the cursor and skips a null cursor, so a query that returns
        // null just falls through to the path check.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            // A uri with no rows still counts as local when AnimationUtils can resolve a file path
            // for it.
            return !TextUtils.isEmpty(AnimationUtils.getPathFromUri(context, uri));
        } catch (IllegalArgumentException e) {
            HwNotePadLog.info("NoteTextView", "isLocalUri -> failed to find the path in the URI.");
            return false;
        } catch (SecurityException e) {
            HwNotePadLog.info("NoteTextView", "isLocalUri -> security exception.");
            return false;
        }
    }

    /**
     * Gets a shareable uri of the temp file, when an image file can be decoded.
     *
     * @param tempFile temp file
     * @param context context
     * @return authorized uri
     */
    private Optional<Uri> getTempAndAuthorizedUri(File tempFile, Context context) {
        if (tempFile == null || context == null) {
            return Optional.empty();
        }
        // Only files that AttachmentUtils treats as images must also decode as a bitmap; any other
        // file gets a uri without that check.
        if (AttachmentUtils.isImageFile(tempFile.getPath())) {
            Bitmap bitmap;
            try {
                // The canonical path resolves links and relative parts before BitmapFactory reads
                // the file.
                String canonicalPath = tempFile.getCanonicalPath();
                if (canonicalPath.trim().isEmpty()) {
                    return Optional.empty();
                }
                bitmap = BitmapFactory.decodeFile(canonicalPath);
            } catch (IOException e) {
                HwNotePadLog.error("UriUtil", "The file is not img");
                bitmap = null;
            }
            if (bitmap == null) {
                return Optional.empty();
            }
        }
        // The uri uses the same provider authority as transferUrlToUri, so both kinds of cached
        // files share one FileProvider.
        return Optional.ofNullable(FileProvider.getUriForFile(context, "com.huawei.notepad", tempFile));
    }

    /**
     * parse clip item str
     *
     * @param clip clip data
     * @return item data array
     */
    private ArrayList<Item> parsePasteClipItems(ClipData clip) {
        ArrayList<Item> clipDataItems = new ArrayList<>();
        // A clip without items gives an empty list, so the paste adds only the breaks around
        // spans.
        if (clip.getItemCount() <= 0) {
            HwNotePadLog.warn("NoteTextView", "parsePasteClipItems -> get null editorFragment");
            return clipDataItems;
        }

        for (int i = 0; i < clip.getItemCount(); i++) {
            Item copyItem = clip.getItemAt(i);
            // Null items are dropped, so the paste loops never see a null entry.
            if (copyItem == null) {
                continue;
            }
            clipDataItems.add(copyItem);
        }
        return clipDataItems;
    }

    /**
     * Check if the file object is a URI class ClipDataItem.
     *
     * @param clipDataItems clipDataItems
     * @return uri flag
     */
    private boolean isHasUriClipDataItem(ArrayList<Item> clipDataItems) {
        boolean isHasUri = false;
        if (!clipDataItems.isEmpty()) {
            for (Item item : clipDataItems) {
                // One uri item is enough to require the storage permission in pasteClipData.
                if (item != null && item.getUri() != null) {
                    isHasUri = true;
                    break;
                }
            }
        }
        return isHasUri;
    }

    /**
     * Inserts text at the current selection.
     *
     * @param content string text
     */
    public void insertText(String content) {
        // Empty content returns early, leaving both text and selection untouched.
        if (content == null || content.isEmpty()) {
            return;
        }
        int[] limits = getSelectLimits();
        int min = limits[0];
        int max = limits[1];
        Editable textEdit = getText();
        if (textEdit == null) {
            return;
        }
        // Replaces the selection and clamps its end to the text length. Example: "hello" with
        // selection 1..3 and content "XY" gives "hXYlo".
        textEdit.replace(min, max > textEdit.length() ? textEdit.length() : max, content);
        // The cursor moves just after the inserted text, to 3 in the example, clamped to the text
        // length.
        min += content.length();
        if (textEdit.length() >= min) {
            setSelection(min);
        } else {
            setSelection(textEdit.length());
        }
    }

    /**
     * get text selection limits
     *
     * @return array to store selection range
     */
    private int[] getSelectLimits() {
        int selectStart = getSelectionStart();
        int selectEnd = getSelectionEnd();
        // Orders the two ends and clamps them at 0. A backward selection 5..2 gives [2, 5], and no
        // selection (-1, -1) gives [0, 0].
        int min = selectStart < selectEnd ? selectStart : selectEnd;
        int max = selectStart <= selectEnd ? selectEnd : selectStart;
        min = min < 0 ? 0 : min;
        max = max < 0 ? 0 : max;
        HwNotePadLog.info("NoteTextView", "CharSequence sel min" + min + " max " + max);
        int[] limits = new int[2];
        limits[0] = min;
        limits[1] = max;
        return limits;
    }

    /**
     * Gets the text of a clip item that has html text, collecting its images.
     *
     * @param content clip item
     * @param index the position of the pasting cursor
     * @param pasteObjectList the objects to be pasted
     * @param isPreviousCharbrneeded whether need a new line
     * @return string text
     */
    private String getSelContentIndex(ClipData.Item content,
        int index, ArrayList<SelectionRange> pasteObjectList,
        boolean isPreviousCharbrneeded) {
        HwNotePadLog.info("NoteTextView", "pasteTextAndParseUriObjects -> item has htmlText");
        // Converts with the single-argument fromHtml, then splits the result around its
        // ImageSpans.
        Spanned copyItemHtmlText = Html.fromHtml(content.getHtmlText());
        return getSpannedString(copyItemHtmlText, content, index, pasteObjectList, isPreviousCharbrneeded);
    }

    /**
     * Gets the plain text of a clip item.
     *
     * @param content clip item
     * @return string text
     */
    private String getClipItemString(ClipData.Item content) {
        String itemStr;
        CharSequence text = content.getText();
        HwNotePadLog.info("NoteTextView", "text = null :" + TextUtils.isEmpty(text));
        String htmlText = content.getHtmlText();
        HwNotePadLog.info("NoteTextView", "htmlText = null:  " + TextUtils.isEmpty(htmlText));

        // Html text wins over plain text; it is reduced to plain characters, so styling from the
        // clip is not kept.
        if (!TextUtils.isEmpty(htmlText)) {
            HwNotePadLog.info("NoteTextView",
                "getClipItemString: htmlText length ==" + htmlText.length());
            Spanned copyItemHtmlText = Html.fromHtml(htmlText,
                Html.FROM_HTML_MODE_LEGACY);
            itemStr = new SpannedString(copyItemHtmlText).toString();
        } else if (!TextUtils.isEmpty(text)) {
            HwNotePadLog.info("NoteTextView",
                "getClipItemString:Text length ==" + text.length());
            itemStr = text.toString();
        } else {
            HwNotePadLog.info("NoteTextView", "clipData not have text");
            itemStr = null;
        }
        // Never returns null: a clip item with no text of either kind gives an empty string, which
        // the paste loop skips.
        return TextUtils.isEmpty(itemStr) ? "" : itemStr;
    }

    /**
     * Copy to the pasting range of the selected characters
     *
     * @param selectionStart  the position of the pasting cursor
     * @param selectionEnd    the position of pasting selection
     * @return selected text
     */
    private CharSequence getTextSubSequence(int selectionStart, int selectionEnd) {
        CharSequence editTextSequence = getText();
        if (editTextSequence == null) {
            return "";
        }
        // Clamps the start to 0 and the end to the text length, so an out-of-range end never
        // throws.
        selectionStart = selectionStart < 0 ? 0 : selectionStart;
        selectionEnd = selectionEnd > editTextSequence.length()
            ? editTextSequence.length() : selectionEnd;
        return editTextSequence.subSequence(selectionStart, selectionEnd);
    }

    /**
     * add or delete html text to Spannnable
     *
     * @param copyItemHtmlText the spanned string
     * @param content the clip item
     * @param index the selected string
     * @param pasteObjectList the objects to be pasted
     * @param isPreviousCharbrneeded whether need a new line
     * @return string text
     */
    private String getSpannedString(final Spanned copyItemHtmlText,
        ClipData.Item content, int index,
        ArrayList<SelectionRange> pasteObjectList,
        boolean isPreviousCharbrneeded) {
        String itemStr;
        // Html that parses to nothing falls back to the item's plain or html text without images.
        if (copyItemHtmlText == null || copyItemHtmlText.length() == 0) {
            HwNotePadLog.error("NoteTextView", "getSpannedString -> spanned does not have contents");
            itemStr = getClipItemString(content);
        } else {
            int selectStart = 0;
            int selectEnd;
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            ImageSpan[] spaneds = copyItemHtmlText.getSpans(0, copyItemHtmlText.length(), ImageSpan.class);
            // The images are sorted with ImageSpanComparator over the source text so they can be
            // walked in one pass.
            Arrays.sort(spaneds, new ImageSpanComparator(copyItemHtmlText));
            HwNotePadLog.info("NoteTextView",
                "getSpannedString -> image nums = " + spaneds.length);
            for (ImageSpan item : spaneds) {
                int spannedAreaStart = copyItemHtmlText.getSpanStart(item);
                // An image starting inside the range already consumed is skipped.
                if (item == null || spannedAreaStart < selectStart) {
                    continue;
                }
                selectEnd = spannedAreaStart;
                // The text between the previous image and this one is added to the output only
                // when that text is non-empty.
                CharSequence spannedString = copyItemHtmlText.subSequence(selectStart, selectEnd);
                spannable.append(spannedString);
                if (selectEnd > selectStart && !TextUtils.isEmpty(spannable)) {
                    spannableStringBuilder.append(spannable);
                }

                spannable = new SpannableStringBuilder();
                selectStart = copyItemHtmlText.getSpanEnd(item);
                SpannableStringBuilder spanStr = (SpannableStringBuilder)
                    copyItemHtmlText.subSequence(selectEnd, selectStart);
                // When removeTrailingLineSeparator reports true for the image's span text, a break
                // is queued at the head of the next text segment. It reaches the output only
                // together with non-empty text after it.
                if (StringUtils.removeTrailingLineSeparator(spanStr)) {
                    spannable.append(NotepadUtils.LINE_BREAK);
                }
                String breakLine = " ";
                if (isPreviousCharbrneeded) {
                    breakLine = new StringBuilder().append(NotepadUtils.LINE_BREAK).append(breakLine).toString();
                }
                // Position of the space placeholder. Example: index 10, output "abc" (3
                // characters) and break-plus-space (2 characters) give 3 + 2 - 1 + 10 = 14, which
                // is the space's offset.
                int position = spannableStringBuilder.length() + breakLine.length() - 1 + index;
                spannableStringBuilder.append(breakLine);
                if (spannableStringBuilder.length() > 1 && !TextUtils.isEmpty(spannableStringBuilder)) {
                    // Looks at the character just before the placeholder to decide whether the
                    // next placeholder needs a leading break.
                    isPreviousCharbrneeded = !(NotepadUtils
                        .isLineBreakAt(spannableStringBuilder, spannableStringBuilder.length() - 2));
                }
                // Only images with a source url become paste objects; an image without one still
                // leaves its space placeholder in the text.
                String imageUrl = item.getSource();
                if (!TextUtils.isEmpty(imageUrl)) {
                    HwNotePadLog.info("NoteTextView", "getSpannedString -> spanned has imageUrl");
                    // The paste range is the placeholder offset in the built text shifted by the
                    // index, which already includes text from earlier clip items.
                    pasteObjectList.add(new SelectionRange(imageUrl, new int[]{
                        position, position + 1}));
                }
            }
            // Text after the last image, including any queued break, is added at the end.
            if (selectStart < copyItemHtmlText.length()) {
                spannable.append(copyItemHtmlText.subSequence(selectStart, copyItemHtmlText.length()));
                spannableStringBuilder.append(spannable);
            }
            itemStr = spannableStringBuilder.toString();
        }
        return itemStr;
    }

    /**
     * pasteFromClipboard
     */
    public void pasteFromClipboard() {
        HwNotePadLog.info("NoteTextView", "enter method pasteOrPasteAsPlainText()");
        //Prevent null pointer exceptions
        Context context = getContext();
        if (context == null) {
            return;
        }
        Object clipData = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipData instanceof ClipboardManager) {
            ClipboardManager manager = (ClipboardManager) clipData;

            // The description checks only log what the clipboard holds; any clip with items is
            // pasted whatever its MIME type.
            if (!manager.hasPrimaryClip()) {
                HwNotePadLog.info("NoteTextView", "clipboard doesn't contain data");
            } else if ((manager.getPrimaryClipDescription() == null) || (
                manager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
                HwNotePadLog.info("NoteTextView", "clipboard contains plain text");
            } else {
                HwNotePadLog.info("NoteTextView",
                    "the clipboard has data but it is not plain text");
            }
            ClipData clip = manager.getPrimaryClip();
            if (clip == null) {
                return;
            }
            int clipItems = clip.getItemCount();
            HwNotePadLog.info("NoteTextView", "pasteOrPasteAsPlainText: clipItems:" + clipItems);
            // A clip with no items is ignored, so pasteClipData never runs for it.
            if (clipItems > 0) {
                insertClipData(clip);
            }
        }
    }

    /**
     * Refreshes the style state of the current selection.
     */
    public void updateSelectionState() {
        // Restyles for the current selection, then lets EditorStateHelper act on the same
        // selection.
        updateSelectionStyle(getSelectionStart(), getSelectionEnd());
        EditorStateHelper.notifySelection(this);
    }

    private boolean isPreviousCharSpannable() {
        int selectionStart = getSelectionStart(); // If there is a previous sen, break line
        Editable editable = getText();
        NoteReplacementSpan[] spans = null;
        // True only when a NoteReplacementSpan covers the character just before the selection
        // start; at position 0 there is none.
        if (editable != null && editable.length() >= selectionStart) {
            if (selectionStart > 0) {
                spans = editable.getSpans(selectionStart - 1,
                    selectionStart, NoteReplacementSpan.class);
                if (spans != null && spans.length > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isNextCharSpannable() {
        int selectEnd = getSelectionEnd();
        Editable editable = getText();
        NoteReplacementSpan[] replacementSpans = null;
        // True only when a NoteReplacementSpan covers the character at the selection end; at the
        // end of the text there is none.
        if (editable != null && editable.length() > selectEnd) {
            if (selectEnd >= 0) {
                replacementSpans = editable.getSpans(selectEnd,
                    selectEnd + 1, NoteReplacementSpan.class);
                if (replacementSpans != null && replacementSpans.length > 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Computes the smallest height of this view that will completely draw our contents.
     * <p>
     * Here we take into account our minimum default height, padding and the zoom scale.
     *
     * @param layout our layout to measure
     * @return best height for our layout
     */
    private int computeHeight(Layout layout) {
        // Starts from the layout's text height plus the top and bottom extended padding, then
        // applies the minimum and the zoom.
        int technique = layout.getHeight();
        int padding = getExtendedPaddingBottom() + technique;
        int totalHeight = padding + getExtendedPaddingTop();

        // An explicit setMinHeight value wins; otherwise the dimension resource sets the floor.
        int defaultMinHeight = minHeight == 0 ? getResources().getDimensionPixelSize(R.dimen.notecontent_textview_min_height) : minHeight;
        if (totalHeight < defaultMinHeight) {
            totalHeight = defaultMinHeight;
        }
        float scale = ZoomMatrixHolder.getScale();
        // Only scales from 1.0 to 3.0 multiply the height; smaller or larger scales leave it
        // unzoomed.
        if (scale <= 3.0f) {
            if (scale >= 1.0f) {
                try {
                    // The float goes through its string form, so 1.1f multiplies as exactly 1.1.
                    // Example: 200 at scale 1.5 gives 300; 201 at 1.25 gives 251.25, and intValue
                    // truncates it to 251.
                    BigDecimal bd2 = new BigDecimal(String.valueOf(scale));
                    bd2 = bd2.multiply(new BigDecimal(totalHeight));
                    totalHeight = bd2.intValue();
                } catch (NumberFormatException e) {
                    HwNotePadLog.error("getMultiplyValueFromFloatInt: number format exception");
                    totalHeight = 0;
                }
            }
        }

        // 当宽度改变的时候，要重新记录richTextNote的信息
        if (lastMeasuredWidth != getMeasuredWidth() && getElement() instanceof RichTextNote) {
            RichTextNote richTextNote = (RichTextNote) getElement();
            HwNotePadLog.info("NoteTextView", "setParentViewWidth: " + getMeasuredWidth());
            // After a width change every image is drawn again at the new width, not only the
            // visible ones.
            richTextNote.setDrawAll(true);
            richTextNote.setMaxWidth(getMeasuredWidth());
        }

        return totalHeight;
    }

    /**
     * a set method.
     */
    public void setIsNeedBlockReport(boolean needBlockReport) {
        // Lets callers stop style reports during programmatic selection or focus changes.
        this.needBlockReport = needBlockReport;
    }

    /**
     * a set method.
     */
    public void setIsRecording(boolean isRecording) {
        // Set while recording; onTouchEvent then rejects touches.
        this.isRecording = isRecording;
    }

    @Override
    public void setMinHeight(int minHeight) {
        // Kept locally as well, because computeHeight needs the value and only treats zero as
        // unset.
        super.setMinHeight(minHeight);
        this.minHeight = minHeight;
    }

    /**
     * a set method.
     */
    public void setNeedCutomMeasure(boolean needCustomMeasure) {
        // Turns off the zoom-aware height in onMeasure.
        this.needCustomMeasure = needCustomMeasure;
    }

    /**
     * a set method.
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        // Replaces any earlier listener; null stops notifications.
        this.selectionListener = selectionListener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only gaining focus refreshes the style, and only when reports are not blocked.
        if (!(focused) || needBlockReport) {
            return;
        }
        updateSelectionStyle(getSelectionStart(), getSelectionEnd());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without custom measuring, TextView's height stands and lastHeight and lastMeasuredWidth
        // are not updated.
        if (!needCustomMeasure) {
            return;
        }
        // The layout is null before TextView builds one, and then the default measurement is kept.
        Layout layout = getLayout();
        if (layout != null) {
            int height = computeHeight(layout);
            // Stored for draw, which compares against it when the zoom scale grows.
            lastHeight = height;
            lastMeasuredWidth = getMeasuredWidth();
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onSelectionChanged(final int selectionStart,
        final int selectionEnd) {
        super.onSelectionChanged(selectionStart, selectionEnd);
        // Styles are reported only for the focused view, unless blocked.
        if (hasFocus() && !needBlockReport) {
            updateSelectionStyle(selectionStart, selectionEnd);
        }

        NoteElement element = getElement();
        if (element instanceof RichTextNote) {
            // A new callback is built on each selection change and captures this selection's
            // bounds for menu preparation.
            ActionMode.Callback2 callback = new ActionMode.Callback2() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    if (mode == null || menu == null) {
                        return true;
                    }
                    // Share is shown only when TabSpanHelper finds no replacement span in the
                    // selection.
                    boolean isTickAssist = !TabSpanHelper.hasReplacementSpan(
                        ((RichTextNote) element).getSpannableText(), selectionStart, selectionEnd);
                    boolean isRemoveAssist = false;
                    SpannableStringBuilder text =
                        ((RichTextNote) element).getSpannableText();
                    boolean isTickAndNotAssist = false;
                    // The Unrecognized-type check runs only for in-range selections that start
                    // before the end of the text; otherwise cut stays visible.
                    if (selectionStart >= 0 && selectionStart < text.length()
                        && selectionEnd >= selectionStart && selectionEnd <= text.length()) {
                        NoteReplacementSpan[] spans = text.getSpans(selectionStart, selectionEnd, NoteReplacementSpan.class);
                        for (NoteReplacementSpan span : spans) {
                            if (span != null && span.getAttachmentType() == NoteElement.Type.Unrecognized) {
                                isRemoveAssist = true;
                                break;
                            }
                        }
                    }
                    // After the inversion, cut is visible only when no Unrecognized-type
                    // attachment lies in the selection.
                    isRemoveAssist = !isRemoveAssist;
                    BulletSpan[] spans = ((RichTextNote) element).getSpannableText()
                        .getSpans(selectionStart, selectionEnd, BulletSpan.class);
                    int bulletSpanCount = 0; // bull Span Count
                    int checkSpanCount = 0; // check Span Count
                    int tickFlag = 0;
                    // The tick flag is 1 with no bullets, 0 when every bullet is checked, and 2
                    // when some are unchecked. Example: three bullets with two checked give 2, so
                    // only check_all shows.
                    if (spans.length == 0) {
                        // 没有tick项
                        tickFlag = 1;
                    } else {
                        for (BulletSpan span : spans) {
                            bulletSpanCount++;
                            if (span.isChecked()) {
                                checkSpanCount++;
                            }
                        }

                        if (checkSpanCount == bulletSpanCount) {
                            // 都勾上了
                            tickFlag = 0;
                        } else {
                            // 没有全部勾上
                            tickFlag = 2;
                        }
                    }

                    HwNotePadLog.info("NoteTextView", "onPrepareActionMode isShowShare:" + isTickAssist + ", isShowCut:" +
                        isRemoveAssist + ", bulletStatus:" + tickFlag);

                    // The selection menu is inflated only once per menu, because prepare can run
                    // many times for the same menu.
                    if (menu.findItem(R.id.check_all) == null) {
                        mode.getMenuInflater().inflate(R.menu.selection_action_menu, menu);
                    }
                    setItemVisible(menu.findItem(R.id.check_all), tickFlag == 2);
                    // isTickAndNotAssist is never set to true, so uncheck_all shows only when
                    // every bullet in the selection is checked.
                    setItemVisible(menu.findItem(R.id.uncheck_all), tickFlag == 0 ? true : isTickAndNotAssist);
                    setItemVisible(menu.findItem(android.R.id.shareText), isTickAssist);
                    setItemVisible(menu.findItem(android.R.id.cut), isRemoveAssist);
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Returning false leaves clicks to TextView, which passes them to
                    // onTextContextMenuItem, where check_all, uncheck_all, cut, copy and paste are
                    // handled.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                private void setItemVisible(MenuItem item, boolean visible) {
                    if (item != null) {
                        item.setVisible(visible);
                    }
                }
            };
            // The same callback serves both the cursor (insertion) menu and the selection menu.
            setCustomInsertionActionModeCallback(callback);
            setCustomSelectionActionModeCallback(callback);
        }
    }

    private void updateSelectionStyle(int selStart, int selEnd) {
        TextStyleManager.SpanAttributes contents = new TextStyleManager.SpanAttributes();
        // Orders the bounds so a backward selection is treated the same as a forward one.
        int textSelectMin = selStart < selEnd ? selStart : selEnd;
        int textFontally = selStart <= selEnd ? selEnd : selStart;

        // The ordered bounds are stored on contents through setTypeface and setColorRes.
        contents.setTypeface(textSelectMin);
        contents.setColorRes(textFontally);
        Editable editableText = getText();
        if (editableText != null) {
            int selectEnd;
            int selStartTemp;
            //The selection starts at the beginning of the text
            if (textSelectMin == 0 && editableText.length() != 0) {
                selectEnd = textSelectMin + 1;
                selStartTemp = textSelectMin;
            } else {
                selectEnd = 0;
                selStartTemp = 0;
            }
            //The starting position is at the beginning of a non-empty line
            if (textSelectMin > 0 && textSelectMin < editableText.length()
                && editableText.charAt(textSelectMin - 1) == '\n'
                && editableText.charAt(textSelectMin) != '\n') {
                selectEnd = textSelectMin + 1;
                selStartTemp = textSelectMin;
            }

            // Otherwise the character before the cursor is probed. Example: "abc" with the cursor
            // at 2 probes [1, 2], "b".
            if (selectEnd == 0) {
                selectEnd = textSelectMin - 1;
                selStartTemp = selectEnd - 1;

                //Unless the character before the selected position is '\n', use the character just before it
                if (selStartTemp < 0 || selectEnd >= editableText.length()
                    || editableText.charAt(selectEnd) != '\n') {
                    selStartTemp = selectEnd;
                    selectEnd = textSelectMin;
                }
            }

            // Empty text leaves a negative start here, so nothing is probed and only the defaults
            // below apply.
            if (selStartTemp >= 0 && selectEnd <= editableText.length()) {
                UnderlineSpan[] underlineSpans = editableText.getSpans(selStartTemp, selectEnd, UnderlineSpan.class);
                if (underlineSpans != null && underlineSpans.length > 0) {
                    // Each style found in the probe sets a bit: 16 for underline, 4 for italic and
                    // 1 for bold.
                    contents.updateStyleBits(16, 0);
                }
                StyleSpan[] spans = editableText.getSpans(selStartTemp, selectEnd, StyleSpan.class);
                if (spans != null && spans.length > 0) {
                    for (StyleSpan styleSpan : spans) {
                        if ((styleSpan.getStyle() & Typeface.ITALIC) != 0) {
                            contents.updateStyleBits(4, 0);
                        }
                        if ((styleSpan.getStyle() & Typeface.BOLD) != 0) {
                            contents.updateStyleBits(1, 0);
                        }
                    }
                }
                RelativeSizeSpan[] sizeSpans = editableText.getSpans(selStartTemp, selectEnd, RelativeSizeSpan.class);
                // 支持叠加字体,如7,17,17 为最后一个sizeSpans[sizeSpans.length - 1] 17
                if (sizeSpans != null && sizeSpans.length > 0) {
                    // With nested size spans, the last returned factor is reported.
                    contents.setSizeChange(sizeSpans[sizeSpans.length - 1].getSizeChange());
                }
                // Search-highlight spans are excluded, so only real text colors are reported.
                ArrayList<ForegroundColorSpan> foregroundColorSpans = filterForegroundSpans(
                    editableText.getSpans(selStartTemp, selectEnd, ForegroundColorSpan.class));
                if (foregroundColorSpans.size() > 0) {
                    contents.setColor(foregroundColorSpans.get(foregroundColorSpans.size() - 1).getForegroundColor());
                }
            }
        }

        if (editableText != null) {
            // Bits 8, 2 and 32 start with 0, and the size and color start from table defaults; the
            // loop below then checks each selected character.
            contents.updateStyleBits(8, 0);
            contents.updateStyleBits(2, 0);
            contents.updateStyleBits(32, 0);
            contents.setSizeBase(TextStyleManager.getSizeScales()[0]);
            contents.setBgColor(TextStyleManager.getEmuiColorIds()[6]);
            int present = 1;
            // Walks each selected character. With no selection (min equals max), the loop does not
            // run and the defaults stay.
            for (int iterator = textSelectMin; iterator < textFontally; iterator++) {
                // Line breaks and positions past the end are not checked for styles, so an empty
                // line does not count as unstyled.
                if (!(iterator >= editableText.length() || editableText.charAt(iterator) == '\n')) {
                    StyleSpan[] implementationStyleSpans;
                    UnderlineSpan[] spans = editableText.getSpans(iterator, iterator + present, UnderlineSpan.class);
                    if (spans.length <= 0) {
                        // A character without underline calls updateStyleBits with 32 and 1, and
                        // the same pattern applies for italic with 8 and bold with 2.
                        contents.updateStyleBits(32, present);
                    }
                    implementationStyleSpans = editableText.getSpans(iterator, iterator + present, StyleSpan.class);
                    boolean isFontally = false;
                    boolean isBold = false;
                    for (StyleSpan styleSpan : implementationStyleSpans) {
                        if ((styleSpan.getStyle() & Typeface.ITALIC) != 0) {
                            isFontally = true;
                        }
                        if ((styleSpan.getStyle() & Typeface.BOLD) != 0) {
                            isBold = true;
                        }
                    }
                    if (!(isFontally)) {
                        contents.updateStyleBits(8, present);
                    }
                    if (!(isBold)) {
                        contents.updateStyleBits(2, present);
                    }
                    RelativeSizeSpan[] sizeSpans = editableText.getSpans(iterator, iterator + present, RelativeSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length > 0) {
                        // The size base keeps the largest first size factor seen; any unsized
                        // character raises it to at least 1.0.
                        float scale = sizeSpans[0].getSizeChange();
                        if (scale > contents.getSizeBase()) {
                            contents.setSizeBase(scale);
                        }
                    } else {
                        if (contents.getSizeBase() < 1.0f) {
                            contents.setSizeBase(1.0f);
                        }
                    }
                } else {
                    HwNotePadLog.warn("NoteTextView", "text iterator is end or failed ");
                }

                // This runs for every position, line breaks included, and each pass overwrites
                // bgColor, so the last selected character decides it.
                ArrayList<ForegroundColorSpan> foregroundColorSpans = filterForegroundSpans(
                    editableText.getSpans(iterator, iterator + present, ForegroundColorSpan.class));
                if (foregroundColorSpans.size() > 0) {
                    // A color span ending before the selection end does not cover the whole
                    // selection, so the default color entry is used.
                    if (editableText.getSpanEnd(foregroundColorSpans.get(foregroundColorSpans.size() - 1)) < textFontally) {
                        contents.setBgColor(TextStyleManager.getEmuiColorIds()[6]);
                    } else {
                        contents.setBgColor(foregroundColorSpans.get(foregroundColorSpans.size() - 1).getForegroundColor());
                    }
                } else {
                    contents.setBgColor(TextStyleManager.getEmuiColorIds()[6]);
                }
            }
        }
        // Marks the attributes when a replacement span lies in the selection; the listener then
        // gets the finished attributes.
        boolean isTabAssist = TabSpanHelper.hasReplacementSpan(editableText, textSelectMin, textFontally);
        contents.setHighlighted(isTabAssist);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(contents);
        }
    }

    @Nullable
    private ArrayList<ForegroundColorSpan> filterForegroundSpans(ForegroundColorSpan[] foregroundSpans) {
        // Always returns a list, empty for null input, so callers only need a size check.
        if (foregroundSpans == null) {
            return new ArrayList<>(0);
        }
        ArrayList<ForegroundColorSpan> filteredForegroundSpans = new ArrayList<>(0);
        for (ForegroundColorSpan used : foregroundSpans) {
            // Search-highlight spans are dropped and every other ForegroundColorSpan is kept in
            // order.
            if (!(used instanceof ForegroudColorSearchSpan)) {
                filteredForegroundSpans.add(used);
            }
        }
        return filteredForegroundSpans;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Without a connection from TextView there is nothing to wrap, so null goes back to the
        // system.
        InputConnection concrete = super.onCreateInputConnection(outAttrs);
        if (concrete == null) {
            return concrete;
        }
        if (outAttrs != null) {
            // Gives the input method the current selection and caps mode when it starts.
            outAttrs.initialSelStart = getSelectionStart();
            outAttrs.initialSelEnd = getSelectionEnd();
            outAttrs.initialCapsMode = concrete.getCursorCapsMode(getInputType());
        }
        InputConnectionHandler handler = new InputConnectionHandler(concrete);
        // The proxy implements only InputConnection, so each call goes through
        // InputConnectionHandler.invoke.
        Object object = Proxy.newProxyInstance(concrete.getClass().getClassLoader(),
            new Class[]{InputConnection.class}, handler);

        if (object instanceof InputConnection) {
            return (InputConnection) object;
        }
        return concrete;
    }

    /**
     * Check if it is a drag and drop event
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        // Drops whose description is missing or lacks text/plain are refused; every other drag
        // action goes to TextView.
        boolean isLinkEvent =
            event.getAction() == DragEvent.ACTION_DROP
                && (event.getClipDescription() == null
                || !event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN));

        if (isLinkEvent) {
            return false;
        }
        return super.onDragEvent(event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Multiple-repeat key events are refused, so TextView's own handling of them never runs.
        return false;
    }

    @Override
    public boolean onTextContextMenuItem(final int id) {
        HwNotePadLog.info("NoteTextView", " text menu item click " + id);
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        HwNotePadLog.info("NoteTextView", " selStart = " + selectionStart);
        HwNotePadLog.info("NoteTextView", " selEnd = " + selectionEnd);

        CharSequence charSequence;
        if (getText() == null) {
            charSequence = "";
        } else {
            charSequence = getText();
        }

        // Without focus, the action works at the end of the text; for example, a paste then lands
        // after the last character.
        if (!isFocused()) {
            // set the max value to the CharSequence
            HwNotePadLog.info("NoteTextView", " isFocused() is false ");
            selectionStart = charSequence.length();
            selectionEnd = charSequence.length();
            HwNotePadLog.info("NoteTextView", " selStart = " + selectionStart);
            HwNotePadLog.info("NoteTextView", " selEnd = " + selectionEnd);
        }

        // Orders and clamps the bounds like getSelectLimits, so cut and copy always get min <= max
        // and both are at least 0.
        int min = selectionStart < selectionEnd ? selectionStart : selectionEnd;
        int max = selectionStart <= selectionEnd ? selectionEnd : selectionStart;
        HwNotePadLog.info("NoteTextView", " min = " + min);
        HwNotePadLog.info("NoteTextView", " max = " + max);
        min = min < 0 ? 0 : min;
        max = max < 0 ? 0 : max;
        HwNotePadLog.info("NoteTextView",
            "CharSequence sel min" + min + " max " + max);
        int type = 0;
        switch (id) {
            case android.R.id.cut:
                HwNotePadLog.info("NoteTextView", "android.R.id.copy = 16908320");
                if (!TextUtils.isEmpty(getText())) {
                    boolean state = copyText(min, max);
                    if (state) {
                        // The text is deleted only after the clipboard accepted the copy, so a
                        // failed cut loses nothing.
                        getText().delete(min, max);
                        type = 4;
                    } else {
                        HwNotePadLog.error("NoteTextView", "set ClipData fail");
                    }
                }
                break;
            case android.R.id.copy:
                HwNotePadLog.info("NoteTextView", "android.R.id.copy = 16908321");
                if (!TextUtils.isEmpty(getText()) && copyText(min, max)) {
                    type = 1;
                }
                break;
            case android.R.id.paste:
            // Both paste ids go through pasteFromClipboard, so paste as plain text takes the same
            // path as a normal paste.
            case android.R.id.pasteAsPlainText:
                HwNotePadLog.info("NoteTextView", "android.R.id.paste = 16908322");
                HwNotePadLog.info("NoteTextView", "android.R.id.pasteAsPlainText = 16908337");
                HwNotePadLog.info("NoteTextView", "id = " + id);
                pasteFromClipboard();
                type = 2;
                break;
            case R.id.check_all:
                HwNotePadLog.info("NoteTextView", "R.id.check_all = 2131362022");
                HwNotePadLog.info("NoteTextView", " checklist mark");
                // Both checklist items tell the editor fragment through setTrackingEnabled, true
                // for check_all and false for uncheck_all.
                if (getContext() instanceof NoteEditor) {
                    ((NoteEditor) getContext()).getEditorFragment().setTrackingEnabled(true);
                }
                type = 3;
                break;
            case R.id.uncheck_all:
                HwNotePadLog.info("NoteTextView", "R.id.uncheck_all = 2131363449");
                HwNotePadLog.info("NoteTextView", " checklist unmark");
                if (getContext() instanceof NoteEditor) {
                    ((NoteEditor) getContext()).getEditorFragment().setTrackingEnabled(false);
                }
                type = 3;
                break;
            default:
                HwNotePadLog.info("NoteTextView", "default id = " + id);
                break;
        }
        HwNotePadLog.info("NoteTextView", "process click event==" + type);
        // Handled ids return true; ids this method does not handle, and a failed cut or copy, go
        // to TextView's own handling.
        if (type == 1 || type == 2 || type == 4) {
            return true;
        } else {
            if (type == 3) {
                // Another is the processing of the checklist
                // or other operations. The menu should automatically
                // disappear at this point
                clearFocus();
                // Clearing focus and hiding the keyboard also closes the selection menu after a
                // checklist action.
                Object component = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (component instanceof InputMethodManager) {
                    InputMethodManager imm = (InputMethodManager) component;
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            HwNotePadLog.info("NoteTextView", "onTouchEvent: PointerCount == " + event.getPointerCount());
            HwNotePadLog.info("NoteTextView", "onTouchEvent: event.getAction() == " + event.getAction());
        } else {
            HwNotePadLog.info("NoteTextView", "onTouchEvent: MotionEvent = null");
        }
        // Touches are refused entirely during recording, before TextView or the gesture detector
        // sees them.
        if (isRecording) {
            return false;
        }
        boolean isHandled = super.onTouchEvent(event);
        // ACTION_UP is always reported as handled, even when TextView declined the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            HwNotePadLog.info("NoteTextView", "onTouchEvent: MotionEvent.ACTION_UP");
            isHandled = true;
        }
        if (gestureDetector != null) {
            HwNotePadLog.info("NoteTextView", "onTouchEvent: to mGesture.onTouchEvent");
            // The detector sees each event after TextView, and its result does not change the
            // return value.
            gestureDetector.onTouchEvent(event);
        }
        return isHandled;
    }

    /**
     * Copy the selection region to the shear plate
     *
     * @param min start position
     * @param max end position
     * @return Whether to copy
     */
    private boolean copyText(final int min, final int max) {
        boolean state = false;
        Context context = getContext();
        if (context == null) {
            HwNotePadLog.info("NoteTextView", "copyText: context is null");
            return false;
        }
        Object component = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!(component instanceof ClipboardManager)) {
            return false;
        }
        ClipboardManager copyManager = (ClipboardManager) component;
        // Returns false when createClipData gives null, so an empty or invalid range never
        // replaces the clipboard.
        ClipData clipData = createClipData(min, max);
        if (clipData != null) {
            copyManager.setPrimaryClip(clipData);
            state = true;
        }

        if (state) {
            // Do not break the text selection state
            setSelection(max, max);
            Context reportContext = getContext();
            if ((reportContext != null) && (clipData != null)) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                // The report carries the clip's type from AttachmentUtils and its item count under
                // event id 543.
                int type = AttachmentUtils.getClipDataType(clipData);
                map.put("type", type);
                map.put("number", clipData.getItemCount());
                NotePadUtils.reportOnceEventWithMap(reportContext, 543, map);
            } else {
                HwNotePadLog.warn("NotePadReporter", "reportCopy error");
            }
        } else {
            HwNotePadLog.error("NoteTextView", "set ClipData fail");
        }
        return state;
    }

    /**
     * the selection change action callback.
     */
    public interface SelectionListener {
        /**
         * Attribute object of the response selection handle
         *
         * @param spanAttributes style property
         */
        void onSelectionChanged(TextStyleManager.SpanAttributes spanAttributes);
    }

    /**
     * Wraps the real input connection and forwards every call, adding extra key events for a
     * backspace at the very start.
     */
    static class InputConnectionHandler implements InvocationHandler {
        private InputConnection inputConnection;

        /**
         * Construct the adapter handler
         *
         * @param inputConnection ime input connection
         */
        InputConnectionHandler(InputConnection inputConnection) {
            this.inputConnection = inputConnection;
        }

        /**
         * The InputConnection method adapts the call
         *
         * @param proxy  the origin object upon which the service is called
         * @param method the service methods to be executed
         * @param args   method parameter
         * @return service call execution result
         * @throws Throwable thrown by the invoked method or when it cannot be accessed
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method == null) {
                return null;
            }
            // Only deleteSurroundingText calls with at least two arguments are checked.
            if ("deleteSurroundingText".equals(method.getName()) && args.length > 1) {
                int leftLen = NotepadUtils.parseInt(args[0].toString());
                int rightLen = NotepadUtils.parseInt(args[1].toString());

                // A one-character backward delete with nothing before the cursor deletes nothing
                // by itself, so a DEL key down and up is sent to give the view a key event. The
                // original call is still forwarded after that.
                if (leftLen == 1 && rightLen == 0) {
                    CharSequence lastChar = inputConnection.getTextBeforeCursor(1, 0);
                    // A null result from getTextBeforeCursor gives -1, so no key is sent.
                    int inputCharLen = lastChar != null ? lastChar.length() : -1;
                    if (inputCharLen == 0) {
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL));
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_DEL));
                    }
                }
            }
            Object result;
            try {
                // Forwards the call unchanged to the wrapped connection, including the delete
                // handled above.
                result = method.invoke(inputConnection, args);
            } catch (InvocationTargetException exception) {
                HwNotePadLog.warn("NoteTextView", exception.getCause().toString());
                // Methods returning a primitive boolean report a thrown failure as false; any
                // other method rethrows the original cause.
                if (method.getGenericReturnType() == Boolean.TYPE) {
                    result = Boolean.FALSE;
                } else {
                    throw exception.getCause();
                }
            }
            return result;
        }
    }

}
