/*
 * Builds and runs the view of one picture element in a note. createView lays out a cursor field,
 * the picture with its delete button, and a second cursor field. It sends long presses to dragging
 * and taps to the element's callback, then loads the bitmap unless loading is held back. loadImage
 * tries the shared bitmap cache first and otherwise hands decoding to a background task;
 * measureDisplaySize gives both paths the on-page size that showThumbnail applies. The flags for
 * delete visibility, pending load and long press live on the element, so views built later follow
 * them.
 */
package com.example.android.notepad.note;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.log.HwNotePadLog;
import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.extend.AttachmentLookup;
import com.huawei.notepad.R;

import java.io.File;

/**
 * A picture in the note body. Its text is the picture's file path; its view shows the picture
 * scaled to the page width with a delete button, between two narrow edit fields that take the
 * cursor before and after it. A long press drags it; the bitmap loads off the main thread unless
 * the list asks to wait.
 */
public class ImageAttachment extends NoteElement {
    /**
     * Used as the log tag and as the label of the drag's clip data.
     */
    private static final String TAG = "Attachment";

    /**
     * Put in front of the file path to form this picture's key in the shared bitmap cache.
     */
    private static final String CACHE_PREFIX = "attachment";

    /**
     * Width in pixels of each cursor field: enough to hold a cursor without taking room from the
     * picture.
     */
    private static final int CURSOR_FIELD_WIDTH = 1;

    /**
     * The type, key and content of this element as the attachment lookup stores them; subclasses
     * that stand for a stored record set it.
     */
    protected AttachmentLookup.ElementData undoStack;

    ImageView imageView;

    ImageView deleteView;

    /**
     * Remembered choice for the delete button; createView still hides the button in a read-only
     * note.
     */
    boolean deleteVisible = true;

    EditText leftText;

    EditText rightText;

    /**
     * True while decoding is held back for newly built views; see setLoadPending.
     */
    private boolean loadPending;

    private boolean longClickDisabled;

    public ImageAttachment(Type type, CharSequence path) {
        super(type, path);
    }

    @Override
    protected View createView(Context context) {
        // Without a context no view is built, so callers get null and nothing is loaded.
        if (context == null) {
            return null;
        }
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        leftText = createCursorField(context);
        container.addView(leftText);

        FrameLayout imageFrame = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageFrame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        deleteView = new ImageView(context);
        deleteView.setId(R.id.attachment_delete);
        deleteView.setImageResource(android.R.drawable.ic_menu_delete);
        deleteView.setOnClickListener(view -> onDeleteClicked());
        deleteView.setVisibility(deleteVisible && !isReadOnly() ? View.VISIBLE : View.GONE);
        imageFrame.addView(deleteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Zero width with weight 1 lets the picture frame take all of the row width that the two
        // cursor fields leave.
        container.addView(imageFrame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        rightText = createCursorField(context);
        container.addView(rightText);

        imageView.setOnLongClickListener(new LongClickListener(this));
        // Must come after setOnLongClickListener, because setting a long-click listener makes the
        // view long-clickable again and would undo a disabled long press.
        imageView.setLongClickable(!longClickDisabled);
        imageView.setOnDragListener(new EditorDragListener(this));
        container.setOnDragListener(new HoverDragListener(this, container));
        imageView.setOnClickListener(view -> {
            if (callback != null) {
                callback.onViewClick(view);
            }
        });

        displayView = container;
        // While loading is pending the picture stays empty until setLoadPending(false) is called.
        if (!loadPending) {
            loadImage(context);
        }
        return container;
    }

    private EditText createCursorField(Context context) {
        EditText field = new EditText(context);
        // With no background and no padding, the field shows only its cursor.
        field.setBackground(null);
        field.setPadding(0, 0, 0, 0);
        field.setLayoutParams(new LinearLayout.LayoutParams(CURSOR_FIELD_WIDTH,
                ViewGroup.LayoutParams.MATCH_PARENT));
        attachListeners(field);
        return field;
    }

    private void onDeleteClicked() {
        // Checked again here because setDeleteVisibility can show the button even in a read-only
        // note.
        if (isReadOnly()) {
            return;
        }
        if (callback != null) {
            // The callback gets the file path, which is this element's text.
            callback.onImageDeleted(getTextString());
        }
    }

    /**
     * Loads the picture from the bitmap cache, or decodes it in the background at the size it
     * takes on the page.
     */
    private void loadImage(Context context) {
        String path = getTextString();
        // Measured before the cache lookup, so a cached bitmap and a freshly decoded one get the
        // same on-page size.
        long[] size = measureDisplaySize(context, path);
        Bitmap cached = HwNotePadApplication.getPrimaryCache().getBitmap(CACHE_PREFIX + path);
        // A recycled bitmap can no longer be drawn, so it counts as a cache miss.
        if (cached != null && !cached.isRecycled()) {
            showThumbnail(path, size, cached);
            return;
        }
        new ImageLoadTask(this, path, size, path, context).execute();
    }

    private static long[] measureDisplaySize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the picture's width and height, without allocating its pixels.
        options.inJustDecodeBounds = true;
        if (path != null && new File(path).isFile()) {
            BitmapFactory.decodeFile(path, options);
        }
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        // If the file is missing or cannot be read, the size falls back to a square as wide as the
        // screen.
        long width = options.outWidth > 0 ? options.outWidth : maxWidth;
        long height = options.outHeight > 0 ? options.outHeight : maxWidth;
        // Wider pictures scale down and keep their aspect ratio: a 2160 by 1440 picture on a
        // 1080-pixel screen becomes 1080 by 720. The longs keep height times width from
        // overflowing an int. Narrower pictures keep their own size.
        if (width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        return new long[]{width, height};
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Shows or hides the delete button; with remember set, the choice also holds for views that
     * are built later.
     */
    public void setDeleteVisibility(int visibility, boolean remember) {
        if (remember) {
            // Only a remembered VISIBLE keeps the button for later views; INVISIBLE and GONE both
            // count as hidden.
            deleteVisible = visibility == View.VISIBLE;
        }
        if (deleteView != null) {
            deleteView.setVisibility(visibility);
        }
    }

    /**
     * While pending, a newly built view does not load its bitmap; clearing it loads the picture
     * of a view already built.
     */
    public void setLoadPending(boolean pending) {
        boolean wasPending = loadPending;
        loadPending = pending;
        // Only the change from pending to not pending loads, and only once a view exists, so
        // setting false twice loads once.
        if (wasPending && !pending && imageView != null) {
            loadImage(imageView.getContext());
        }
    }

    public void setLongClickDisabled(boolean disabled) {
        longClickDisabled = disabled;
        if (imageView != null) {
            imageView.setLongClickable(!disabled);
        }
    }

    /**
     * Puts the decoded picture on screen at the given width and height.
     */
    public void showThumbnail(String path, long[] size, Bitmap bitmap) {
        // Can be reached after the view is gone or after a failed decode; it then logs and leaves
        // the view as it is.
        if (imageView == null || bitmap == null || bitmap.isRecycled()) {
            HwNotePadLog.warn(TAG, "showThumbnail: no view or no bitmap");
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The size entries are longs from measureDisplaySize and are narrowed to int here.
        if (params != null && size != null && size.length >= 2) {
            params.width = (int) size[0];
            params.height = (int) size[1];
            imageView.setLayoutParams(params);
        }
        imageView.setImageBitmap(bitmap);
        // The tag records which path the shown bitmap belongs to.
        imageView.setTag(path);
    }

    /**
     * Starts dragging the picture, unless long presses are off or the note is read-only.
     */
    public void startImageDrag(View view) {
        if (view == null || longClickDisabled || isReadOnly()) {
            return;
        }
        if (callback != null) {
            callback.onDragStart();
        }
        // The clip carries the file path as plain text, and the element itself goes as local state
        // so a drop target in this app can get it back.
        ClipData data = ClipData.newPlainText(TAG, getTextString());
        // With flags 0 the drag is not offered to other apps.
        view.startDragAndDrop(data, new View.DragShadowBuilder(view), this, 0);
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public CharSequence getOriginalText() {
        CharSequence original = super.getOriginalText();
        // When no original text is recorded, the current text, which is the path, counts as the
        // original.
        return original.length() > 0 ? original : getText();
    }

    @Override
    public AttachmentLookup.ElementData getUndoStack() {
        return this.undoStack;
    }
}
