/*
 * Builds, classifies and draws note attachments (files, audio and video) through a set of static
 * helpers. Files and clipboard items are sorted into numeric codes by MIME type prefix: -1 for
 * nothing usable, 1 for text, 2 image, 3 other file, 4 audio, 5 video. buildNoteFromFile picks a
 * bitmap through loadFileIcon, which may pull a frame with getVideoFrame and reshape it with
 * centerCropBitmap. drawNoteCard later paints that item onto a canvas and hands any search match
 * to drawHighlightedText, which lays out text segments with measureTextWidth. The shared state is
 * the static element pattern and the application's primary bitmap cache that loadFileIcon reads
 * and fills.
 */
package com.huawei.android.notepad.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BadParcelableException;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;

import app.common.util.AppUtils;


import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.NotesAdapter;
import com.example.android.notepad.ui.NoteListTextView;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.media.MediaFileEx;
import com.huawei.android.notepad.note.NoteMediaItem;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.HwNotePadLog;
/**
 * Utility class for handling attachment-related operations
 */

public class AttachmentUtils {
    /**
     * Constant value for zero.
     */
    public static final int ZERO = 0;
    /**
     * Group 1 captures the element type (only File, Audio or Video) and group 2 the body; the lazy
     * body stops at the first closing tag, and without DOTALL the match cannot span a line break.
     */
    private static final Pattern VIDEO_ELEMENT_PATTERN = Pattern.compile("<element type=\"(File|Audio|Video)\">(.*?)</element>");

    /**
     * Draws params.getText() on one line at (x, y), with every case-insensitive occurrence of the
     * keyword in the highlight color. Text containing right-to-left script is rendered through a
     * text view into a bitmap; any other text is drawn segment by segment straight onto the
     * canvas.
     */
    private static void drawHighlightedText(Activity activity, TextHighlightParams params) {
        // Requires canvas, paint, text and keyword; an empty keyword would otherwise make indexOf
        // match at every position.
        if (params.getCanvas() == null || params.getPaint() == null ||
            TextUtils.isEmpty(params.getText()) || TextUtils.isEmpty(params.getKeyword())) {
            HwNotePadLog.warn("AttachmentUtils", "drawHighLightText Canvas or TextPaint or FileName or SearchText is null");
            return;
        }
        // A single character from an Arabic, Hebrew or Old Persian block is enough to switch the
        // whole string to the view-based path.
        boolean isRtl = false;
        if (!TextUtils.isEmpty(params.getText())) {
            for (int i = 0; i < params.getText().length(); i++) {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(params.getText().charAt(i));
                if (block == Character.UnicodeBlock.ARABIC || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A ||
                    block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B || block == Character.UnicodeBlock.ARABIC_SUPPLEMENT ||
                    block == Character.UnicodeBlock.OLD_PERSIAN || block == Character.UnicodeBlock.HEBREW) {
                    isRtl = true;
                    break;
                }
            }
        }
        if (isRtl) {
            if (params.getCanvas() == null) {
                HwNotePadLog.warn("AttachmentUtils", "drawHighLightRtlText activity or param or Canvas is null");
                return;
            }
            // The spanned copy carries the highlight, and it is also checked for emptiness before
            // any view work starts.
            SpannableString spannableString = NotesUtils.highlightText(params.getText(), params.getKeyword(),
                params.getHighlightColor());
            if (TextUtils.isEmpty(spannableString)) {
                return;
            }
            // The view is built only to render: wrap-content size, one line, the given text color
            // and a 16dp medium typeface, so the bitmap matches the card's title style.
            NoteListTextView textView = new NoteListTextView(activity);
            textView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            textView.setText(params.getText());
            textView.setTextColor(params.getTextColor());
            textView.setMaxLines(1);
            textView.setRegex(params.getKeyword());
            textView.setCustomTextNoGenerate(spannableString.toString());
            textView.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) activity.getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
            // A new view's measured size is still zero, so both measure specs are zero, which is
            // UNSPECIFIED mode; the view sizes itself to its content, and layout then fixes that
            // size.
            textView.measure(textView.getMeasuredWidth(), textView.getMeasuredHeight());
            textView.layout(ZERO, ZERO, textView.getMeasuredWidth(), textView.getMeasuredHeight());
            // The text finally shown is whatever the adapter's shared highlight cache returns for
            // this view, the spanned text and the keyword; the bitmap below uses the size fixed by
            // layout.
            textView.setText(NotesAdapter.HIGHLIGHT_CACHE.get(textView, 3,
                textView.getMaxWidth(), spannableString, params.getKeyword()));
            // The bitmap is exactly the laid-out view size in ARGB_8888, so transparent areas of
            // the view stay transparent on the card.
            SoftReference<Bitmap> bitmapRef = new SoftReference<>(Bitmap.createBitmap(textView.getWidth(),
                textView.getHeight(), Bitmap.Config.ARGB_8888));
            Canvas myCanvas = new Canvas(bitmapRef.get());
            textView.draw(myCanvas);
            // y is a text baseline, so subtracting the view's baseline puts the bitmap's top edge
            // where the view's own baseline lands on y.
            params.getCanvas().drawBitmap(bitmapRef.get(), (float) params.getX(),
                (float) (params.getY() - textView.getBaseline()), params.getPaint());
            return;
        }
        // Matches are found in lower-cased copies, and the indices are then applied to the
        // original text. Example: text "ReportAB.pdf", keyword "ab": the match is at 6, so
        // "Report" is drawn at x, "AB" at x plus the width of "Report", and the tail ".pdf" at x
        // plus the width of "ReportAB".
        String fileName = params.getText().toLowerCase(Locale.getDefault());
        String searchText = params.getKeyword().toLowerCase(Locale.getDefault());
        int startIndex = fileName.indexOf(searchText);
        int searchTextLength = searchText.length();
        int currentIndex = ZERO;
        StringBuilder paintText = new StringBuilder();
        while (startIndex >= 0) {
            int endIndex = startIndex + searchTextLength;
            // Keeps the substring end inside the text.
            if (endIndex > fileName.length()) {
                endIndex = fileName.length();
            }
            // Plain text between the previous match end and this match; it is empty when two
            // matches touch or the text starts with a match.
            String normalText = params.getText().substring(currentIndex, startIndex);
            if (!TextUtils.isEmpty(normalText)) {
                // Each segment's x offset is the measured width of everything drawn so far, which
                // paintText accumulates in drawing order.
                float normalWidth = measureTextWidth(params.getPaint(), paintText.toString());
                params.getPaint().setColor(params.getTextColor());
                params.getCanvas().drawText(normalText,
                    normalWidth + (float) params.getX(), (float) params.getY(), params.getPaint());
                paintText.append(normalText);
            }
            String highlightedText = params.getText().substring(startIndex, endIndex);
            if (!TextUtils.isEmpty(highlightedText)) {
                float highlightWidth = measureTextWidth(params.getPaint(), paintText.toString());
                params.getPaint().setColor(params.getHighlightColor());
                params.getCanvas().drawText(highlightedText,
                    highlightWidth + (float) params.getX(), (float) params.getY(), params.getPaint());
                paintText.append(highlightedText);
            }
            // The search resumes at the end of the current match, so matches never overlap: "aaa"
            // with keyword "aa" highlights only the first two characters.
            startIndex = fileName.indexOf(searchText, endIndex);
            currentIndex = endIndex;
        }
        // Whatever follows the last match, or the whole text when there was no match, is drawn in
        // the normal color.
        String endNormalText = params.getText().substring(currentIndex);
        if (!TextUtils.isEmpty(endNormalText)) {
            float endNormalWidth = measureTextWidth(params.getPaint(), paintText.toString());
            params.getPaint().setColor(params.getTextColor());
            params.getCanvas().drawText(endNormalText,
                endNormalWidth + (float) params.getX(), (float) params.getY(), params.getPaint());
        }
    }

    /**
     * Crop bitmap from center
     *
     * @param bitmap       The original bitmap
     * @param targetWidth  Target width
     * @param targetHeight Target height
     * @return Cropped bitmap
     */
    public static Bitmap centerCropBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        // A null source is passed straight back, so callers can chain this on a bitmap that failed
        // to load.
        if (bitmap == null) {
            return bitmap;
        }
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        // Comparing aspect ratios decides which side to trim; targetWidth and targetHeight must be
        // non-zero, and an equal ratio takes the else branch with no change.
        double targetRatio = (double) targetWidth / targetHeight;
        double sourceRatio = (double) sourceWidth / sourceHeight;
        int cropWidth = sourceWidth;
        int cropHeight = sourceHeight;

        // Source wider than target: the height is kept and the width trimmed. Example: a 1000x500
        // source and a 300x200 target give a 750x500 crop.
        if (sourceRatio > targetRatio) {
            cropWidth = sourceHeight * targetWidth / targetHeight;
        } else {
            // Source taller than target: the width is kept and the height trimmed. Example: a
            // 400x800 source and a 300x200 target give 400*200/300 = 266 rows.
            cropHeight = sourceWidth * targetHeight / targetWidth;
        }

        // Centres the crop window: in the 1000x500 example x = (1000-750)/2 = 125 and y = 0.
        int x = sourceWidth > cropWidth ? (sourceWidth - cropWidth) / 2 : ZERO;
        int y = sourceHeight > cropHeight ? (sourceHeight - cropHeight) / 2 : ZERO;

        // Scales the crop to the target in one step: 300/750 = 0.4 and 200/500 = 0.4, so the
        // result is 300x200.
        float scaleX = (float) targetWidth / cropWidth;
        float scaleY = (float) targetHeight / cropHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        return Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, matrix, false);
    }

    /**
     * Draw note card representation for media items
     *
     * @param activity    The activity context
     * @param canvas      The canvas to draw on
     * @param mediaItem   Media item to represent
     * @param isDragging  Whether the item is being dragged
     */
    public static void drawNoteCard(
        Activity activity,
        Canvas canvas,
        NoteMediaItem mediaItem,
        boolean isDragging
    ) {
        // A missing activity, item or canvas means nothing is drawn.
        if (activity == null || mediaItem == null || canvas == null) {
            return;
        }

        // The title holds the full file path (buildNoteFromFile sets it), so the MIME check sees
        // the real extension rather than the display name.
        if (isVideoFile(mediaItem.getTitle())) {
            Paint paint = new Paint();
            if (mediaItem.isChecked()) {
                // Checked items are drawn at alpha 102 of 255, matching the 40% opacity applied to
                // every paint below.
                paint.setAlpha(102); // 40% opacity
            }
            // The video card is as wide as getType() and two-thirds as tall: 300 gives 300 *
            // 0.6666666865 = 200.000006, which truncates to 200, the same ratio buildNoteFromFile
            // used when it cropped the thumbnail.
            int height = (int) (mediaItem.getType() * 0.6666666865348816);
            Rect rect = new Rect(ZERO, ZERO, mediaItem.getType(), height);
            int radius = activity.getResources().getDimensionPixelOffset(R.dimen.defaultCornerRadiusM);

            // Background
            if (mediaItem.getBitmap() != null) {
                // The outline sits half a pixel outside the card on every side so that it
                // surrounds the rounded thumbnail rather than covering its edge; checked cards get
                // no outline.
                if (!mediaItem.isChecked()) {
                    Paint p = new Paint();
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(activity.getColor(R.color.video_stroke));
                    canvas.drawRoundRect(-0.5f, -0.5f, mediaItem.getType() + 0.5f,
                        height + 0.5f, radius, radius, p);
                }
                // The thumbnail was already cropped and rounded to this size, so the same rect
                // serves as both source and destination.
                canvas.drawBitmap(mediaItem.getBitmap(), rect, rect, paint);
            } else {
                // With no thumbnail, a plain rounded block stands in, coloured differently while
                // being dragged.
                paint.setColor(isDragging
                    ? activity.getResources().getColor(R.color.drag_video_bg)
                    : activity.getResources().getColor(R.color.video_view_color));
                canvas.drawRoundRect(ZERO, ZERO, mediaItem.getType(), height, radius, radius, paint);
            }

            // Play button
            Bitmap videoPlayIcon;
            // In right-to-left layouts the play icon is mirrored so it points with the reading
            // direction.
            if (NotepadUtils.isRtl()) {
                videoPlayIcon = NotepadUtils.getMirroredBitmap(activity.getDrawable(R.drawable.video_play));
            } else {
                videoPlayIcon = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.video_play));
            }

            if (videoPlayIcon != null) {
                // Centres a 52dp icon: x = width/2 - 26dp, y = (height - 52dp)/2.
                canvas.drawBitmap(videoPlayIcon,
                    mediaItem.getType() / 2 - AppUtils.dpToPx(activity, 52) / 2,
                    (height - AppUtils.dpToPx(activity, 52)) / 2f, paint);
            }

            // Gradient area for text
            int gradientStart = height - AppUtils.dpToPx(activity, 36);
            int gradientEnd = height;

            // A vertical gradient over the bottom 36dp of the card gives the light text below it a
            // backdrop.
            Shader gradientShader = new LinearGradient(
                0, gradientStart, 0, gradientEnd,
                activity.getColor(R.color.card_gradient_start_color),
                activity.getColor(R.color.card_gradient_end_color),
                Shader.TileMode.MIRROR);

            // The shader goes onto the shared paint only after the background and icon have been
            // drawn, so those two are unaffected.
            paint.setShader(gradientShader);

            // Draw rounded tail for gradient
            float[] radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
            // The eight radii are x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the two bottom corners are rounded, matching the card
            // outline.
            Path path = new Path();
            path.addRoundRect(new RectF(ZERO, gradientStart, mediaItem.getType(), gradientEnd), radii, Path.Direction.CW);
            canvas.drawPath(path, paint);

            // Bottom duration text
            TextPaint textPaint = new TextPaint();
            // Sets checked-state transparency on the duration paint.
            if (mediaItem.isChecked()) {
                textPaint.setAlpha(102);
            }
            textPaint.setTextSize(activity.getResources().getDimension(R.dimen.dimen_16dp));
            textPaint.setColor(activity.getColor(R.color.pure_white));
            textPaint.setTypeface(Typeface.create("HwChinese-regular", Typeface.NORMAL));
            // setColor above replaced the whole ARGB value, including the alpha set earlier, so
            // the checked-state transparency is applied again here.
            if (mediaItem.isChecked()) {
                textPaint.setAlpha(102);
            }
            // The duration label is measured first because both its width and its height drive the
            // title's position and width.
            String typeText = NotepadUtils.getTypeLabel(mediaItem.getVideoDuration());
            Rect textRect = new Rect();
            textPaint.getTextBounds(typeText, ZERO, typeText.length(), textRect);
            textPaint.setAntiAlias(true);

            // Centres the label vertically in the 36dp band. Example: with 36dp = 108px and a text
            // height of 36px the offset is 36, so the baseline sits 36px above the card bottom.
            int textVerticalCenterOffset = (AppUtils.dpToPx(activity, 36) - textRect.height()) / 2;
            // The duration sits 16dp from the right edge in left-to-right layouts and 16dp from
            // the left edge in right-to-left ones.
            int textX = NotepadUtils.isRtl()
                ? AppUtils.dpToPx(activity, 16)
                : mediaItem.getType() - textRect.width() - AppUtils.dpToPx(activity, 16);
            // Recomputes the card height with the same factor as above, then lifts the baseline by
            // the centring offset; the title below shares this baseline.
            int textY = (int) (mediaItem.getType() * 0.6666666865348816) - textVerticalCenterOffset;

            canvas.drawText(typeText, textX, textY, textPaint);

            // Filename with ellipsis
            TextPaint titlePaint = new TextPaint();
            titlePaint.setTextSize(activity.getResources().getDimension(R.dimen.dimen_16dp));
            titlePaint.setColor(activity.getColor(R.color.pure_white));
            titlePaint.setTypeface(Typeface.create("HwChinese-regular", Typeface.NORMAL));
            titlePaint.setAntiAlias(true);
            if (mediaItem.isChecked()) {
                titlePaint.setAlpha(102);
            }

            // The title gets whatever width is left after the duration label and 48dp of margins
            // and gaps.
            int maxWidth = mediaItem.getType() - textRect.width() - AppUtils.dpToPx(activity, 48);
            // Shortening in the middle keeps both the start of the name and its extension visible.
            String safeText = TextUtils.ellipsize(mediaItem.getPath(), titlePaint, maxWidth, TextUtils.TruncateAt.MIDDLE).toString();
            // In right-to-left layouts the title starts past the duration label plus a 32dp gap;
            // otherwise it starts 16dp from the left.
            int titleX = NotepadUtils.isRtl()
                ? AppUtils.dpToPx(activity, 32) + textRect.width()
                : AppUtils.dpToPx(activity, 16);

            // The match is checked on the shortened text, so a keyword hidden by the ellipsis is
            // drawn without highlight.
            if (!TextUtils.isEmpty(mediaItem.getSubtitle())
                && safeText.toLowerCase(Locale.getDefault()).contains(mediaItem.getSubtitle().toLowerCase(Locale.getDefault()))) {
                TextHighlightParams highlightParams = new TextHighlightParams();
                highlightParams.setCanvas(canvas);
                highlightParams.setPaint(titlePaint);
                highlightParams.setText(safeText);
                highlightParams.setKeyword(mediaItem.getSubtitle());
                highlightParams.setTextColor(activity.getColor(R.color.pure_white));
                int themeColor = NotepadUtils.getHighlightColor(activity);
                // A highlight color of zero means none was returned, so a theme attribute color is
                // used instead.
                highlightParams.setHighlightColor(themeColor == ZERO
                    ? NotepadUtils.getThemeColor(activity, 33620227)
                    : themeColor);
                highlightParams.setX(titleX);
                highlightParams.setY(textY);
                drawHighlightedText(activity, highlightParams);
            } else {
                canvas.drawText(safeText, titleX, textY, titlePaint);
            }
        } else {
            // Non-video items get a fixed 80dp card with a type icon, the name and a second line
            // of text.
            Paint paint = new Paint();
            if (mediaItem.isChecked()) {
                paint.setAlpha(102); // 40% opacity
            }
            paint.setColor(isDragging
                ? activity.getResources().getColor(R.color.drag_non_video_bg)
                : activity.getResources().getColor(R.color.media_play_view_color));
            int radius = activity.getResources().getDimensionPixelOffset(R.dimen.defaultCornerRadiusL);
            // The card uses the larger corner radius and the same width value as the video card.
            canvas.drawRoundRect(ZERO, ZERO, mediaItem.getType(), AppUtils.dpToPx(activity, 80), radius, radius, paint);
            Paint iconPaint = new Paint();
            if (mediaItem.isChecked()) {
                iconPaint.setAlpha(102);
            }

            // The icon occupies a 16dp inset on the reading-start side; in right-to-left layouts
            // its left edge sits 64dp in from the right edge.
            int left = NotepadUtils.isRtl()
                ? mediaItem.getType() - AppUtils.dpToPx(activity, 64)
                : AppUtils.dpToPx(activity, 16);
            canvas.drawBitmap(mediaItem.getBitmap(), left, AppUtils.dpToPx(activity, 16), iconPaint);

            // The name's width excludes the icon and its margins (92dp in total).
            int maxWidth = mediaItem.getType() - AppUtils.dpToPx(activity, 92);
            TextPaint filePaint = new TextPaint();
            filePaint.setTextSize(activity.getResources().getDimension(R.dimen.dimen_16dp));
            filePaint.setColor(NotepadUtils.getThemeColor(activity, android.R.attr.textColorPrimary));
            filePaint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            if (mediaItem.isChecked()) {
                filePaint.setAlpha(102);
            }

            String ellipsizedFilePath = TextUtils.ellipsize(mediaItem.getPath(), filePaint, maxWidth, TextUtils.TruncateAt.MIDDLE).toString();
            Rect fileTextRect = new Rect();
            filePaint.getTextBounds(ellipsizedFilePath, ZERO, ellipsizedFilePath.length(), fileTextRect);
            filePaint.setAntiAlias(true);

            // The name starts 76dp from the start side; in right-to-left layouts it is
            // right-aligned 76dp from the right edge using its measured width.
            int fileTextX = NotepadUtils.isRtl()
                ? mediaItem.getType() - fileTextRect.width() - AppUtils.dpToPx(activity, 76)
                : AppUtils.dpToPx(activity, 76);
            if (!TextUtils.isEmpty(mediaItem.getSubtitle())
                && ellipsizedFilePath.toLowerCase(Locale.getDefault()).contains(mediaItem.getSubtitle().toLowerCase(Locale.getDefault()))) {
                TextHighlightParams params = new TextHighlightParams();
                params.setCanvas(canvas);
                params.setPaint(filePaint);
                params.setText(ellipsizedFilePath);
                params.setKeyword(mediaItem.getSubtitle());
                params.setTextColor(NotepadUtils.getThemeColor(activity, android.R.attr.textColorPrimary));
                int themeColor = NotepadUtils.getHighlightColor(activity);
                params.setHighlightColor(themeColor == ZERO
                    ? NotepadUtils.getThemeColor(activity, 33620227)
                    : themeColor);
                params.setX(fileTextX);
                // The name's baseline is 32dp from the top, both with and without highlighting.
                params.setY(AppUtils.dpToPx(activity, 32));
                drawHighlightedText(activity, params);
            } else {
                canvas.drawText(ellipsizedFilePath, fileTextX, AppUtils.dpToPx(activity, 32), filePaint);
            }

            TextPaint typePaint = new TextPaint();
            typePaint.setTextSize(activity.getResources().getDimension(R.dimen.dimen_14dp));
            typePaint.setColor(NotepadUtils.getThemeColor(activity, android.R.attr.textColorSecondary));
            typePaint.setTypeface(Typeface.create("HwChinese-regular", Typeface.NORMAL));
            if (mediaItem.isChecked()) {
                typePaint.setAlpha(102);
            }

            // The second line shows getUri() as stored, in a smaller secondary-color paint.
            String typeLabel = mediaItem.getUri();
            Rect typePaintTextRect = new Rect();
            typePaint.getTextBounds(typeLabel, ZERO, typeLabel.length(), typePaintTextRect);
            typePaint.setAntiAlias(true);

            int typePaintTextX = NotepadUtils.isRtl()
                ? mediaItem.getType() - typePaintTextRect.width() - AppUtils.dpToPx(activity, 76)
                : AppUtils.dpToPx(activity, 76);
            // Its baseline is the label height plus 48dp, so the line sits below the name.
            canvas.drawText(typeLabel,
                typePaintTextX,
                typePaintTextRect.height() + AppUtils.dpToPx(activity, 48), typePaint);
        }
    }

    /**
     * Create note media item from a file
     *
     * @param activity The activity context
     * @param filePath Path to the file
     * @param width    Width for the media item
     * @param subtitle Subtitle for the media item
     * @return Optional containing the created NoteMediaItem if successful
     */
    public static Optional<NoteMediaItem> buildNoteFromFile(Activity activity, String filePath, int width, String subtitle) {
        // No item can be built without an activity or a path.
        if (activity == null || filePath == null) {
            return Optional.empty();
        }

        // The display name is the last path segment with its modified-time suffix removed.
        String fileName = FileUtils.stripModifiedTimeSuffix(new File(filePath).getName());
        Bitmap bitmap = loadFileIcon(activity, filePath);
        NoteMediaItem media = new NoteMediaItem(bitmap, fileName, subtitle, width);
        // The full path is kept as the title because drawNoteCard and the video check work from
        // it.
        media.setTitle(filePath);

        // Video thumbnails are cropped to width by two-thirds of width and rounded with the medium
        // radius, so they fit the video card drawn by drawNoteCard.
        if (isVideoFile(filePath)) {
            media.setBitmap(BitmapUtil.createRoundCornerBitmap(
                centerCropBitmap(media.getBitmap(), width,
                    (int) (width * 0.6666666865348816)),
                activity.getResources().getDimensionPixelOffset(R.dimen.defaultCornerRadiusM)));
        }

        return Optional.of(media);
    }

    /**
     * Get list of attachment URIs from an intent
     *
     * @param data Intent data
     * @return ArrayList of URIs
     */
    public static ArrayList<Uri> getAttachmentUris(Intent data) {
        // The result is never null; every failure path returns an empty list.
        ArrayList<Uri> uris = new ArrayList<>();

        if (data == null) {
            HwNotePadLog.warn("AttachmentUtils", "getAttachmentUriFormIntent-->data == null");
            return uris;
        }

        ArrayList<Uri> resultUris;
        // A malformed parcel in the extras is logged and treated as an empty selection, so the
        // ClipData and data fallbacks below still run.
        try {
            resultUris = data.getParcelableArrayListExtra("select-item-list");
        } catch (BadParcelableException e) {
            HwNotePadLog.warn("SafeIntent", "getParcelableArrayListExtra -> BadParcelableException: ", e);
            resultUris = new ArrayList<>(0);
        } catch (Exception e) {
            HwNotePadLog.warn("SafeIntent", "getParcelableArrayListExtra -> Exception", e);
            resultUris = new ArrayList<>(0);
        }

        // Sources in priority order: the "select-item-list" extra, then every ClipData item URI,
        // then the single data URI; the first non-empty one wins.
        if (resultUris != null && !resultUris.isEmpty()) {
            uris = resultUris;
        } else if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            int count = clipData.getItemCount();

            // Items with no URI, such as plain text, are skipped.
            for (int i = 0; i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null && item.getUri() != null) {
                    uris.add(item.getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        } else {
            // No source supplied any URI, so the empty list is returned.
            HwNotePadLog.warn("AttachmentUtils", "getAttachmentUriFormIntent -> checking progress is ok");
        }

        return uris;
    }

    /**
     * Load file icon based on file type
     *
     * @param activity The activity context
     * @param filePath Path to the file
     * @return Bitmap icon for the file
     */
    private static Bitmap loadFileIcon(Activity activity, String filePath) {
        // The unknown-file icon is the default; it is kept for non-video, non-audio paths with no
        // recognised extension.
        Bitmap iconBitmap = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.unknown_icon));

        if (isVideoFile(filePath)) {
            String videoThumbnailName = "listitem_" + NotesUtils.buildVideoThumbName(filePath);
            // Video thumbnails are looked up in the application cache under "listitem_" plus the
            // thumbnail name, then read from the thumbs folder in the app data directory, and the
            // result is cached.
            iconBitmap = HwNotePadApplication.getPrimaryCache().get(videoThumbnailName);
            if (iconBitmap == null) {
                iconBitmap = BitmapUtil.decodeFile(activity.getApplicationInfo().dataDir + "/thumbs/" + videoThumbnailName);
                HwNotePadApplication.getPrimaryCache().put(videoThumbnailName, iconBitmap);
            }
            // As a last resort the first frame is taken at full size; if that also fails the
            // method returns null rather than the default icon.
            if (iconBitmap == null) {
                iconBitmap = getVideoFrame(filePath, ZERO, ZERO).orElse(null);
            }
        } else if (isAudioFile(filePath)) {
            iconBitmap = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.audio_icon));
        } else {
            // Without a dot there is no extension, so the default icon stays.
            int lastDotIndex = filePath.lastIndexOf(".");
            if (lastDotIndex < ZERO) {
                return iconBitmap;
            }
            // The extension includes the dot and is lower-cased with the root locale, so ".PDF"
            // maps to ".pdf" on every device locale; a dot only in a folder name yields an
            // unmatched string and the default icon.
            String fileType = filePath.substring(lastDotIndex).toLowerCase(Locale.ROOT);

            switch (fileType) {
                case ".doc":
                case ".docx":
                    iconBitmap = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.doc_icon));
                    break;
                case ".txt":
                    iconBitmap = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.txt_icon));
                    break;
                case ".ppt":
                case ".pptx":
                    iconBitmap = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.ppt_icon));
                    break;
                case ".pdf":
                    iconBitmap = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.pdf_icon));
                    break;
                case ".xls":
                case ".xlsx":
                    iconBitmap = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.excel_icon));
                    break;
                default:
                    break;
            }
        }

        return iconBitmap;
    }

    /**
     * Get preview bitmap from file path
     *
     * @param activity The activity context
     * @param filePath Path to the file
     * @return Optional containing bitmap if successful
     */
    public static Optional<Bitmap> getPreviewBitmap(Activity activity, String filePath) {
        // A null activity or an empty path gives no preview.
        if (activity == null || TextUtils.isEmpty(filePath)) {
            HwNotePadLog.warn("AttachmentUtils", "getBitmapFromFilePath params is invalid");
            return Optional.empty();
        }

        Bitmap bitmap = null;

        if (isVideoFile(filePath)) {
            // Video previews are a 178dp square.
            int previewSize = AppUtils.dpToPx(activity, 178);
            Optional<Bitmap> frameOptional = getVideoFrame(filePath, previewSize, previewSize);
            if (!frameOptional.isPresent()) {
                return Optional.empty();
            }

            // The frame was only scaled toward 178dp, so it is centre-cropped to an exact square.
            bitmap = centerCropBitmap(frameOptional.get(), previewSize, previewSize);

            Canvas canvas = new Canvas(bitmap);
            Bitmap videoPlayIcon = null;
            if (NotepadUtils.isRtl()) {
                videoPlayIcon = NotepadUtils.getMirroredBitmap(activity.getDrawable(R.drawable.video_play));
            } else {
                videoPlayIcon = NotepadUtils.drawableToBitmap(activity.getDrawable(R.drawable.video_play));
            }
            // Centres a 52dp play icon on the preview, mirrored in right-to-left layouts; a null
            // paint draws it fully opaque.
            if (videoPlayIcon != null) {
                canvas.drawBitmap(videoPlayIcon, bitmap.getWidth() / 2 - AppUtils.dpToPx(activity, 52) / 2,
                    bitmap.getHeight() / 2 - AppUtils.dpToPx(activity, 52) / 2, null);
            }
        } else {
            // Non-video files preview as their type icon.
            bitmap = loadFileIcon(activity, filePath);
        }

        // ofNullable covers loadFileIcon returning null when a video thumbnail cannot be found.
        return Optional.ofNullable(bitmap);
    }

    /**
     * Get clip data type
     *
     * @param clipData ClipData to check
     * @return Type of clip data
     */
    public static int getClipDataType(ClipData clipData) {
        // More than two items always count as 0. Two items count only when the first is
        // newline-only text, in which case the second item's type is returned; one item returns
        // its own type; none returns -1.
        if (clipData.getItemCount() > 2) {
            return ZERO;
        }
        if (clipData.getItemCount() > 1) {
            if (isEmptyTextItem(clipData.getItemAt(ZERO))) {
                return getItemType(clipData.getItemAt(1));
            }
            return ZERO;
        }
        if (clipData.getItemCount() > ZERO) {
            return getItemType(clipData.getItemAt(ZERO));
        }
        return -1;
    }

    /**
     * Returns -1 for newline-only or empty items, 1 for non-empty text, or 2, 4, 5 or 3 for a URI
     * whose path is image, audio, video or anything else. Text wins when an item has both text and
     * a URI.
     */
    private static int getItemType(ClipData.Item item) {
        if (isEmptyTextItem(item)) {
            return -1;
        }

        if (!TextUtils.isEmpty(item.getText())) {
            return 1;
        } else if (item.getUri() != null) {
            // Audio is tested before video here, while getFileType tests video first.
            if (isImageFile(item.getUri().getPath())) {
                return 2;
            } else if (isAudioFile(item.getUri().getPath())) {
                return 4;
            } else if (isVideoFile(item.getUri().getPath())) {
                return 5;
            } else {
                return 3;
            }
        }
        return -1;
    }

    /**
     * Check if file is an image file
     *
     * @param filePath Path to the file
     * @return true if file is an image
     */
    public static boolean isImageFile(String filePath) {
        // Classifies by the MIME type that the media library reports for the path; a null path is
        // false.
        return filePath != null && MediaFileEx.getMimeTypeForFile(filePath).startsWith("image");
    }

    /**
     * Get file type based on path
     *
     * @param filePath Path to the file
     * @return File type code
     */
    public static int getFileType(String filePath) {
        // Uses the same codes as getItemType: -1 for an empty path, 2 image, 5 video, 4 audio and
        // 3 for anything else.
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        } else if (isImageFile(filePath)) {
            return 2;
        } else if (isVideoFile(filePath)) {
            return 5;
        } else if (isAudioFile(filePath)) {
            return 4;
        }
        return 3;
    }

    /**
     * Check if file is an audio file
     *
     * @param filePath Path to the file
     * @return true if file is an audio file
     */
    public static boolean isAudioFile(String filePath) {
        return filePath != null && MediaFileEx.getMimeTypeForFile(filePath).startsWith("audio");
    }

    /**
     * True only for text that is non-empty yet consists solely of newlines and has no URI: "\n\n"
     * is true, while "" is false because the first test fails.
     */
    private static boolean isEmptyTextItem(ClipData.Item item) {
        return !TextUtils.isEmpty(item.getText()) &&
            TextUtils.isEmpty(item.getText().toString().replaceAll(String.valueOf('\n'), "")) &&
            item.getUri() == null;
    }

    /**
     * Like isImageFile, this is decided by the MIME type prefix of the path, not by opening the
     * file.
     */
    public static boolean isVideoFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        String mimeType = MediaFileEx.getMimeTypeForFile(filePath);
        return mimeType.startsWith("video");
    }

    /**
     * Get video frame from file path
     *
     * @param filePath Path to the video file
     * @param width    Target width
     * @param height   Target height
     * @return Optional containing bitmap with the frame
     */
    public static Optional<Bitmap> getVideoFrame(String filePath, int width, int height) {
        // A null path returns an empty result before any retriever is created.
        if (filePath == null) {
            return Optional.empty();
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(filePath);

            // Width and height both zero means the frame is wanted at its original size; otherwise
            // it is scaled to fit the given bounds.
            if (width == ZERO && height == ZERO) {
                return Optional.ofNullable(media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            } else {
                // Both calls ask for the sync frame closest to 1 microsecond, in effect the first
                // key frame, and either may return null.
                return Optional.ofNullable(media.getScaledFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height));
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("AttachmentUtils", "getFrameAtTime -> IllegalArgumentException");
            return Optional.empty();
        } finally {
            // The retriever is released on every exit, including the early returns and exceptions;
            // a failed release is only logged.
            try {
                media.release();
            } catch (Exception e) {
                HwNotePadLog.warn("AttachmentUtils", "getFrameAtTime -> release failed");
            }
        }
    }

    /**
     * The width is the sum of the per-character advance widths the paint reports; an empty string
     * measures zero.
     */
    private static float measureTextWidth(TextPaint paint, String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int length = text.length();
        float[] widths = new float[length];
        paint.getTextWidths(text, widths);

        float sum = 0;
        for (int i = 0; i < length; i++) {
            sum += widths[i];
        }
        return sum;
    }

    /**
     * Replace ampersands inside File, Audio and Video elements with &amp;
     *
     * @param content The content string to process
     * @return Content with ampersands replaced in elements
     */
    public static String escapeAmpersandInElements(String content) {
        // Null or empty content is returned unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        Matcher matcher = VIDEO_ELEMENT_PATTERN.matcher(content);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            String match = matcher.group();
            // Only text inside a matched element is changed, tags included, so "a&b" in an element
            // body becomes "a&amp;b" while text outside elements stays as it is.
            String modified = match.replaceAll("&", "&amp;");
            // quoteReplacement stops '$' and '\' in the element from being read as group
            // references or escapes.
            matcher.appendReplacement(result, Matcher.quoteReplacement(modified));
        }

        // Copies the text after the last match so the output keeps the whole input.
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Carries the inputs for drawHighlightedText; unset fields stay null or zero, and null or
     * empty values make that method return without drawing.
     */
    public static class TextHighlightParams {
        private Canvas canvas;
        private TextPaint paint;
        private String text;
        private int highlightColor;
        private String keyword;
        /**
         * x is the left edge and y the text baseline in canvas coordinates, as Canvas.drawText
         * uses them.
         */
        private int x;
        private int y;
        private int textColor;

        public Canvas getCanvas() {
            return canvas;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setCanvas(Canvas canvas) {
            this.canvas = canvas;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public TextPaint getPaint() {
            return paint;
        }

        public void setPaint(TextPaint paint) {
            this.paint = paint;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public String getText() {
            return text;
        }

        public int getHighlightColor() {
            return highlightColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
