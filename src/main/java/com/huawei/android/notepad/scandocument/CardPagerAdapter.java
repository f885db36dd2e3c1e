/*
 * Builds one pager page per card from a flat image list, where images 2i and 2i+1 are the front
 * and back of card i. It also keeps each card's watermark state and undo/redo history.
 * setPrimaryItem copies the selected card's stored texts, operation list and history index into
 * the current* fields, and the editing methods work on those fields and write results back into
 * the per-card arrays. Undo and redo replay the operation list up to an index to rebuild both
 * watermarks. saveCardImagesToNote draws every card with its watermarks onto a white
 * A4-proportioned bitmap, then encodes and writes the files off the UI thread and reports the
 * saved Uris.
 */
package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;


import app.config.NotePadUtils;

import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.scandocument.util.ImageNameGenerator;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import app.log.HwNotePadLog;
/**
  * 卡片预览图片Adapter
 */
class CardPagerAdapter<T> extends HwPagerAdapter {
    private static final String TAG = "CardPagerAdapter";

    /**
     * Index of the card last passed to setPrimaryItem; the per-card arrays are read and written at
     * this index.
     */
    private int currentPosition;
    /**
     * Set only through setPageIndex and independent of currentPosition; updateButtons keys
     * undoEnabledMap and clears pageWatermarkTexts with it.
     */
    private int pageIndex = 0;        // 记录撤销按钮状态时所用的页索引
    String currentWatermarkText;      // 当前文字水印
    /**
     * One drawable per card, created empty in the constructor; applyGlobalWatermark and
     * addTextWatermark replace the entry for the current card, and renderWatermarkedBitmap draws
     * it.
     */
    private List<WatermarkDrawable> watermarkDrawables;

    /**
     * 卡片正反两面的图片集合
     */
    private List<T> images;
    /**
     * Prebuilt in the constructor and never recreated, so a page keeps its views and edits after
     * the pager destroys and re-adds it.
     */
    View[] pageViews;           // 卡片视图集合
    /**
     * One operation list per card. Each entry is (type, payload): type 0 carries a global
     * watermark String and type 1 carries a text WatermarkItem, as read by restoreToIndex.
     */
    private List<List<Pair<Integer, Object>>> pageOperationLists; // 相同位置的卡片的操作记录集合
    /**
     * Per-card copy of currentIndex; -1 means no operation is applied. setPrimaryItem loads it,
     * and addOperation and restoreToIndex store it back.
     */
    private int[] pageOperationIndices; // 相同位置的卡片的操作索引集合
    String currentText;         // 当前选中文本
    /**
     * Global watermark text per card, written by applyGlobalWatermark; hasUnsavedChanges checks
     * it.
     */
    private String[] pageTexts;
    private ArrayList<String> pageWatermarkTexts; // 每页卡片的文字水印
    /**
     * Points at the list in pageOperationLists for the current card, so edits made through it land
     * in that card's history. addOperation trims the redo tail from that stored list in place.
     */
    private List<Pair<Integer, Object>> operations = new ArrayList<>(); // 当前卡片的操作记录
    private Map<Integer, Boolean> undoEnabledMap = new HashMap<>(); // 卡片操作记录状态集合：true：已开启撤销
    private ImageView undoButton; // 撤销按钮
    private ImageView redoButton; // 重做按钮
    View currentCardView;       // 当前填充的卡片视图
    private Activity activity;
    private Consumer<ArrayList<String>> onSavedListener; // 卡片保存完成的回调
    /**
     * Index of the last applied entry in operations. Entries after it form the redo tail, and -1
     * means nothing can be undone.
     */
    int currentIndex = -1;      // 当前记录所处在当前list的索引

    private ArrayList<String> pageNotes;

    /**
     * Inflates and fills every card view up front, so each page already exists when the pager asks
     * for it. getCount must run after images is set because it sizes all arrays.
     */
    CardPagerAdapter(Activity context, List<T> img) {
        activity = context;
        images = img;
        // With 3 images getCount rounds 1.5 up to 2 cards, and with 4 images it gives 2. Each
        // per-card array and list below has this length.
        int cardCount = getCount();
        pageViews = new View[cardCount];
        pageTexts = new String[cardCount];

        pageWatermarkTexts = new ArrayList<String>();
        // The array exists only to run the loop cardCount times. The list starts with one empty
        // text per card so set(index) calls never go past its end.
        for (@SuppressWarnings("unused") int i : new int[cardCount]) {
            pageWatermarkTexts.add("");
        }

        undoEnabledMap.put(pageIndex, false);
        pageOperationLists = new ArrayList<List<Pair<Integer, Object>>>();
        pageOperationIndices = new int[cardCount];
        watermarkDrawables = new ArrayList<>(cardCount);
        pageNotes = new ArrayList<>(cardCount);

        // Each card starts with an empty history, index -1, and a blank watermark drawable, so
        // undo and redo have nothing to act on until an operation is added.
        for (int i=0; i<cardCount; i++) {
            pageOperationIndices[i] = -1;
            pageOperationLists.add(new ArrayList<Pair<Integer, Object>>());
            watermarkDrawables.add(new WatermarkDrawable(context, "", new ArrayList<>()));
        }
        if (pageViews == null || activity == null || img == null || pageNotes == null) {
            HwNotePadLog.warn(TAG, "getAllCardView - view or context is null");
        } else {
            int padding = 0;
            int spacing = 0;
            int hPadding = 0;
            boolean isGetDimesion = true;
            // Layout margins are applied only when all three dimensions resolve. A missing
            // resource leaves the layout's own margins in place.
            for (int i = 0; i < pageViews.length; i++) {
                View cardItem = LayoutInflater.from(activity).inflate(R.layout.card_view_page, null);
                if (cardItem != null) {
                    RelativeLayout topRl = (RelativeLayout)cardItem.findViewById(R.id.rl_card_view_page_image_top);
                    RelativeLayout bottomRl = (RelativeLayout)cardItem.findViewById(R.id.rl_card_view_page_image_bottom);
                    if (topRl != null && bottomRl != null && activity != null) {
                        Resources resources = activity.getResources();
                        if (resources != null) {
                            //设置 卡片上下间距
                            LinearLayout.LayoutParams layoutParams = null;
                            ViewGroup.LayoutParams viewGroupLayoutParams = topRl.getLayoutParams();
                            if (viewGroupLayoutParams instanceof LinearLayout.LayoutParams) {
                                layoutParams = (LinearLayout.LayoutParams) viewGroupLayoutParams;
                            }

                            LinearLayout.LayoutParams layoutParamsBottom = null;
                            viewGroupLayoutParams = bottomRl.getLayoutParams();
                            if (viewGroupLayoutParams instanceof LinearLayout.LayoutParams) {
                                layoutParamsBottom = (LinearLayout.LayoutParams) viewGroupLayoutParams;
                            }
                            try {
                                // 上下边距
                                padding = (int) resources.getDimension(R.dimen.dimen_32dp);
                                hPadding = (int) resources.getDimension(R.dimen.dimen_16dp);
                                // 左右边距
                                spacing = (int) (DeviceUtil.isPhoneSized(activity)
                                        ? resources.getDimension(R.dimen.dimen_32dp)
                                        : resources.getDimension(R.dimen.dimen_128dp));
                                isGetDimesion = true;
                            } catch (Resources.NotFoundException notFoundError) {
                                HwNotePadLog.warn(TAG, "getAllCardView: get dimension error");
                                isGetDimesion = false;
                            }

                            if (isGetDimesion) {
                                // 上下边距
                                if (layoutParams != null) {
                                    layoutParams.setMargins(spacing, padding, spacing, hPadding);
                                    topRl.setLayoutParams(layoutParams);
                                }
                                if (layoutParamsBottom != null) {
                                    layoutParamsBottom.setMargins(spacing, hPadding, spacing, padding);
                                    bottomRl.setLayoutParams(layoutParamsBottom);
                                }
                            }
                        }
                    }
                }
                pageViews[i] = cardItem;
                // Card i takes its front from image 2i. The image list's elements are turned into
                // Uris through toString.
                Uri uri = Uri.parse(images.get(i * 2).toString());
                // card头像
                ImageView photo = cardItem.findViewById(R.id.image_top);
                Bitmap bitmap = BitmapUtil.compressImageFromUri(uri, activity);
                Bitmap roundedBitmap = null;
                // 转换为带圆角的图片
                if (bitmap != null) {
                    // The decoded bitmap is recycled once the rounded copy exists; only the copy
                    // is handed to the ImageView.
                    Optional<Bitmap> roundBitmap =
                            BitmapUtil.createRoundedBitmapOptional(bitmap, 48.0f);
                    roundedBitmap = roundBitmap.orElse(null);
                    bitmap.recycle();
                }
                // When decoding or rounding fails, the ImageView is left unchanged rather than
                // cleared.
                if (roundedBitmap != null) {
                    fitImageLayout(photo, roundedBitmap);
                    photo.setImageBitmap(roundedBitmap);
                }

                // 照片数量为奇数，最后一张卡片没有背面图片
                if (img.size() <= i * 2 + 1) {
                    HwNotePadLog.info(TAG, "getAllCardView - number of photos is odd");
                } else {
                    // The back side comes from image 2i+1. With 3 images, card 1 has only image 2,
                    // so its bottom view stays empty.
                    Uri bottomImgUri = Uri.parse(images.get(i * 2 + 1).toString());
                    ImageView photoSecond = cardItem.findViewById(R.id.image_bottom);
                    Bitmap bitmapSecond = BitmapUtil.compressImageFromUri(bottomImgUri, activity);
                    Bitmap roundedBitmapSecond = null;

                    if (bitmapSecond != null) {
                        Optional<Bitmap> roundBitmap = BitmapUtil.createRoundedBitmapOptional(
                                bitmapSecond, 48.0f);
                        roundedBitmapSecond = roundBitmap.orElse(null);
                        bitmapSecond.recycle();
                    }
                    if (roundedBitmapSecond != null) {
                        fitImageLayout(photoSecond, roundedBitmapSecond);
                        photoSecond.setImageBitmap(roundedBitmapSecond);
                    }
                    // A note entry is added only for cards that have a back image.
                    pageNotes.add(i, "");
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (images == null) {
            HwNotePadLog.warn(TAG, "getCount - image is null");
            return 0;
        }
        // Dividing by 2.0f makes the count round up, so an odd trailing image still gets its own
        // card.
        return Math.round(images.size() / 2.0f);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; pageViews still holds it for the next instantiateItem.
        if (container != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (container == null || pageViews == null) {
            HwNotePadLog.warn(TAG, "instantiateItem - viewGroup or view is null");
            return container;
        }
        // Adds the prebuilt view for this position; no view is created here.
        container.addView(pageViews[position]);
        return pageViews[position];
    }

    /**
     * The pager calls this for the page in focus. It switches all current* state to that card
     * before any edit or undo is applied.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (position >= getCount() || position < 0) {
            HwNotePadLog.warn(TAG, "page position is error.");
            return;
        }
        if (pageOperationLists == null || pageTexts == null || pageWatermarkTexts == null
            || pageOperationIndices == null) {
            HwNotePadLog.warn(TAG, "some of init list is null.");
            return;
        }
        if (object instanceof View) {
            currentCardView = (View)object;
        }

        currentPosition = position;
        currentText = pageTexts[currentPosition];
        if (currentPosition < pageWatermarkTexts.size()) {
            currentWatermarkText = pageWatermarkTexts.get(currentPosition);
        }
        // Takes the card's stored list by reference, so addOperation and updateCurrentOperation
        // change that card's history directly.
        operations = pageOperationLists.get(currentPosition);
        currentIndex = pageOperationIndices[currentPosition];
        // Refreshes the toolbar buttons from the newly loaded history index.
        updateButtons();
    }

    /**
     * 将所有卡片页绘制水印后保存到笔记
     */
    public void saveCardImagesToNote() {
        if (pageViews == null) {
            HwNotePadLog.warn(TAG, "saveCardImageToNote - image is null");
            return;
        }

        // Cards are rendered on the calling UI thread; encoding and saving run on a pool thread.
        // Each card is saved separately, in order.
        ArrayList<Optional<Bitmap>> bitmaps = new ArrayList<>();
        // Rendering reads live view sizes and draws views, so it happens here on the caller's
        // thread before any work is queued.
        for (int i=0; i<pageViews.length; i++) {
            bitmaps.add(renderWatermarkedBitmap(this, pageViews[i], i));
        }
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Uris are collected in card order. A card whose bitmap, encoding or write fails
                // is skipped, so the list can be shorter than the card count.
                ArrayList<String> savedUris = new ArrayList<>();
                for (Optional<Bitmap> bitmapOpt : bitmaps) {
                    Optional<byte[]> data = setImageToByte(bitmapOpt);
                    saveViewToNote(data).ifPresent(savedUris::add);
                }
                if (onSavedListener != null && activity != null) {
                    // The listener is posted back to the UI thread, and only when one was set.
                    activity.runOnUiThread(() -> onSavedListener.accept(savedUris));
                }
            }
        });
    }

    //——————————————— 文件视图水印 ———————————————

    /**
     * 将 op 打到 bitmap 上
     */
    private static Optional<Bitmap> renderWatermarkedBitmap(CardPagerAdapter<?> adapter, View view, int index) {
        if (view == null) {
            HwNotePadLog.info(TAG, "saveCurrentViewToImage: view is null");
            return Optional.empty();
        }
        TextRectView textRectView = view.findViewById(R.id.text_watermark);
        // Clears the text watermark view's selection before the content is drawn into the bitmap.
        textRectView.deselect();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            HwNotePadLog.warn(TAG, "saveCurrentViewToImage: view is not laid out");
            return Optional.empty();
        }
        // The first bitmap matches the card view exactly. It holds the content layout and every
        // text watermark drawn at view coordinates.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        LinearLayout contentLayout = view.findViewById(R.id.linerLayout);
        contentLayout.draw(canvas);
        WatermarkDrawable watermarkDrawable = index < adapter.watermarkDrawables.size()
            ? adapter.watermarkDrawables.get(index)
            : null;
        if (watermarkDrawable != null) {
            List<WatermarkItem> list = watermarkDrawable.getItems();
            // Appends the live text watermark to the drawable's items when it has text, so the one
            // still being edited is drawn with the committed ones.
            if (list != null) {
                TextRectView textWatermarkView = view.findViewById(R.id.text_watermark); // 文字水印
                if (textWatermarkView != null && !TextUtils.isEmpty(
                    textWatermarkView.getDrawTextData().getLayout().getText())) {
                    list.add(textWatermarkView.getDrawTextData());
                }
            }
            if (list != null && list.size() > 0 && !Objects.isNull(list)) {
                if (!list.isEmpty()) {
                    // Every item in the list is drawn onto the same canvas by CardItemDrawer.
                    list.forEach(new CardItemDrawer(canvas));
                }
            }
        }

        // 宽度按A4纸宽(210)与身份证宽(85.6)之比放大，高度按A4纸宽高比(210:297)确定
        RelativeLayout rlItem = view.findViewById(R.id.rl_card_view_page_image_top);
        // A 856px-wide top block gives 856 * 210 / 85.6 = 2100px, and the height is 297 * 2100 /
        // 210 = 2970px.
        float reviseItemTopRectWidth = rlItem.getWidth() * 210 / 85.6f;
        float reviseHeight = 297.0f * reviseItemTopRectWidth / 210.0f;
        Bitmap newPhoto = Bitmap.createBitmap((int) (reviseItemTopRectWidth), (int) (reviseHeight),
            Bitmap.Config.ARGB_8888);
        // The page is filled with white first, so the area around the centered card is not
        // transparent.
        newPhoto.eraseColor(Color.parseColor("#FFFFFF"));
        Canvas tmpCanvas = new Canvas(newPhoto); // 新建卡片
        // Centers the card on the page: a 1000px-wide view on the 2100px page starts at x = 550.
        tmpCanvas.drawBitmap(bitmap, (reviseItemTopRectWidth - view.getWidth()) / 2f,
            (reviseHeight - view.getHeight()) / 2f, null);
        // 文件全局水印
        if (watermarkDrawable != null) {
            // The global text is tiled over the whole page rather than just the card, so it is
            // drawn on the larger canvas.
            String watermarkText = watermarkDrawable.getText();
            if (!TextUtils.isEmpty(watermarkText)) {
                drawTextWatermark(watermarkText, tmpCanvas, adapter.activity);
            }
        }

        return Optional.ofNullable(newPhoto);
    }

    /**
     * 在画布上平铺绘制文件全局水印
     *
     * @param data 全局水印文字
     * @param tmpCanvas canvas
     * @param activity 用于获取颜色和资源
     */
    private static void drawTextWatermark(String data, Canvas tmpCanvas, Activity activity) {
        if (TextUtils.isEmpty(data)) {
            HwNotePadLog.warn(TAG, "drawTextWatermark: data is null ");
            return;
        }
        if (activity == null) {
            HwNotePadLog.warn(TAG, "drawTextWatermark: mContext is null ");
            return;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(activity.getColor(R.color.card_watermark_content_color));
        Resources resources = activity.getResources();
        if (resources == null) {
            HwNotePadLog.warn(TAG, "drawTextWatermark: resources is null ");
            return;
        }
        // A fixed size of 48 text units keeps the tile size independent of the card image's
        // resolution.
        float textSize = 48.0f;
        textPaint.setTextSize(textSize);
        int desired = (int) textPaint.measureText(data);
        // Caps the layout width at 640px, so longer text wraps onto more centered lines instead of
        // widening one line.
        desired = Math.min(desired, 640);
        StaticLayout layout = new StaticLayout(data, textPaint, desired,
            Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        int textWidth = layout.getWidth();
        // 在长度和宽度上留出水印间距
        int newWidth = textWidth + 120;
        int hSpace = (int) (Math.abs(Math.cos(-45.0)) * textWidth + 120.0);

        // 根据画布尺寸和对角线长度实现水印的绘制
        int item = (int) (Math.sin(-45.0) * tmpCanvas.getHeight());
        // Rows and columns run to the diagonal length so the rotated grid still covers the
        // corners; a 2100x2970 canvas gives about 3637.
        int diagonalInt = (int) Math.sqrt(tmpCanvas.getHeight() * tmpCanvas.getHeight()
            + tmpCanvas.getWidth() * tmpCanvas.getWidth());
        for (int i = 0; i <= diagonalInt; i += hSpace) {
            for (int j = item; j < diagonalInt; j += newWidth) {
                // The save/restore pair keeps each tile's rotation and translation from adding up
                // over the loop.
                tmpCanvas.save();
                // 设置旋转角度
                tmpCanvas.rotate(-45.0f);
                // 绘制水印
                tmpCanvas.translate(j, i);
                layout.draw(tmpCanvas);
                // 恢复画布
                tmpCanvas.restore();
            }
        }
    }

    /**
     * 当前页正反面保存: writes the merged card as a PNG into the scan folder and returns its Uri
     * string, empty when there was no image or the file could not be written.
     */
    private Optional<String> saveViewToNote(Optional<byte[]> dataOpt) {
        if (!dataOpt.isPresent() || activity == null) {
            HwNotePadLog.warn(TAG, "saveViewToNote - no image data");
            return Optional.empty();
        }
        // Joins the scan folder with a name generated from the current time and a _card.png
        // suffix.
        String path = DocUtil.getScanDocumentDir(activity)
            + ImageNameGenerator.generateName(System.currentTimeMillis()) + "_card.png";
        // A null Uri from the save helper means the file was not written, and the card is left out
        // of the saved list.
        Uri uri = DocUtil.saveFileAndGetUri(activity, dataOpt.get(), path);
        if (uri == null) {
            HwNotePadLog.warn(TAG, "saveViewToNote - card image not saved");
            return Optional.empty();
        }
        return Optional.of(uri.toString());
    }

    /**
     * 证件拍照优化：适配调整图片大小
     *
     * @param iv ImageView
     * @param photo Bitmap
     */
    private void fitImageLayout(ImageView iv, Bitmap photo) {
        if (iv == null || photo == null || !(iv.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams actionLayoutParams = (RelativeLayout.LayoutParams)iv.getLayoutParams();
        if (photo.getWidth() > photo.getHeight()) {
            actionLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            actionLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            actionLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            actionLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        iv.setLayoutParams(actionLayoutParams);
    }

    /**
     * 应用全局文字水印
     *
     * @param text 文字
     */
    public void applyGlobalWatermark(String text) {
        if (currentCardView == null) {
            HwNotePadLog.warn(TAG, "card view is null!");
            return;
        }
        currentText = text;
        if (pageTexts != null && currentPosition >= 0 && currentPosition < pageTexts.length) {
            pageTexts[currentPosition] = currentText;
        }

        TextView globalTextView = currentCardView.findViewById(R.id.global_watermark);

        if (globalTextView != null) {
            ImageView photo = currentCardView.findViewById(R.id.image_top);
            // Uses the same 210 / 85.6 and 297:210 scaling as the saved image, so the preview
            // tiling matches the output page.
            float reviseGlobalTextWidth = photo.getWidth() * 210 / 85.6f;
            globalTextView.setWidth((int) (reviseGlobalTextWidth));
            globalTextView.setHeight((int) (297.0f * reviseGlobalTextWidth / 210.0f));
            // false drops the newest committed text watermark from the list, leaving that one to
            // the TextRectView.
            List<WatermarkItem> items = getTextWatermarks(false);
            WatermarkDrawable drawable = new WatermarkDrawable(activity, text, items);
            // Replaces this card's drawable; renderWatermarkedBitmap later reads it at the same
            // index.
            watermarkDrawables.set(currentPosition, drawable);
            globalTextView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 更新当前文字水印
     *
     * @param text 文字
     * @param onTouchable 是否可触摸
     * @return Optional<WatermarkItem>
     */
    public Optional<WatermarkItem> updateTextWatermark(String text, boolean onTouchable) {
        if (currentCardView == null) {
            HwNotePadLog.warn(TAG, "Card View is null!");
            return Optional.empty();
        }

        TextRectView textRectView = currentCardView.findViewById(R.id.text_watermark); // 文字水印

        if (textRectView == null) {
            HwNotePadLog.warn(TAG, "Card text watermark view is null!");
            return Optional.empty();
        }

        currentWatermarkText = text;
        if (currentPosition >= 0 && currentPosition < pageWatermarkTexts.size()) {
            pageWatermarkTexts.set(currentPosition, currentWatermarkText);
        }

        textRectView.setContent(text, onTouchable);

        return Optional.ofNullable(textRectView.getDrawTextData());
    }

    /**
     * 设置当前页文字水印
     *
     * @param onTouchable 是否可触摸
     * @return WatermarkItem
     */
    public WatermarkItem addTextWatermark(String text, boolean onTouchable) {
        if (currentCardView == null) {
            HwNotePadLog.warn(TAG, "card view is null!");
            return null;
        }

        TextRectView textWatermarkView = currentCardView.findViewById(R.id.text_watermark);
        TextView globalTextView = currentCardView.findViewById(R.id.global_watermark);

        if (textWatermarkView == null || globalTextView == null) {
            HwNotePadLog.warn(TAG, "Card text or global watermark view is null!");
            return null;
        }

        textWatermarkView.setEditable(true);

        // A previous text watermark exists: its history entry is marked hidden so
        // getTextWatermarks treats it as committed, and the background is rebuilt with it
        // included.
        if (!TextUtils.isEmpty(currentWatermarkText)) {
            updateCurrentOperation(textWatermarkView, false);
            List<WatermarkItem> items = getTextWatermarks(true);
            // Keeps the card's existing global text in the new drawable, so committing a text
            // watermark does not clear the global one.
            String globalWatermarkText = currentPosition < watermarkDrawables.size()
                ? watermarkDrawables.get(currentPosition).getText()
                : "";
            WatermarkDrawable drawable = new WatermarkDrawable(activity, globalWatermarkText, items);
            watermarkDrawables.set(currentPosition, drawable);
            globalTextView.setBackgroundDrawable(drawable);
            if (pageWatermarkTexts != null) {
                pageWatermarkTexts.add(currentWatermarkText);
            }
        }

        currentWatermarkText = text;
        if (pageWatermarkTexts != null && currentPosition >= 0 && currentPosition < pageWatermarkTexts.size()) {
            pageWatermarkTexts.set(currentPosition, currentWatermarkText);
        }

        // Resets the view before the new content is set, so the committed watermark's data is not
        // carried into the new one.
        textWatermarkView.reset();
        textWatermarkView.setContent(text, onTouchable);

        // Returns null when there is no card view or a watermark view is missing. The caller can
        // pass the result to addOperation as a type-1 entry.
        return textWatermarkView.getDrawTextData();
    }

    /**
     * Collects the text watermarks up to currentIndex whose items are marked not visible; those
     * are the ones the background drawable draws. With hidden items at entries 0 and 2 and
     * currentIndex 2, false returns only entry 0.
     */
    private List<WatermarkItem> getTextWatermarks(boolean containCurrentWatermark) {
        List<WatermarkItem> items = new ArrayList<>();
        for (int i = 0; i < operations.size() && i <= currentIndex; i++) {
            Pair<Integer, Object> item = operations.get(i);
            if (item.first == 1 && item.second instanceof WatermarkItem && !((WatermarkItem) item.second).isVisible()) {
                items.add((WatermarkItem) (item.second));
            }
        }

        int count = items.size();
        if (!containCurrentWatermark && count > 0) {
            items.remove(count - 1);
        }

        return items;
    }

    /**
     * 删除当前页文字水印
     */
    public void deleteCurrentTextWatermark() {
        if (currentCardView == null) {
            HwNotePadLog.warn(TAG, "Card View is null!");
            return;
        }
        TextRectView textRectView = currentCardView.findViewById(R.id.text_watermark);
        if (textRectView != null) {
            updateCurrentOperation(textRectView, true);
        }
        Optional<WatermarkItem> deleteItem = updateTextWatermark("", false);

        if (!deleteItem.isPresent()) {
            HwNotePadLog.debug(TAG, "textWatermark in deleteCurrentTextWatermark() is null");
        }

        // Inserting at currentIndex + 1 drops any redo tail before the delete is appended.
        addOperation(currentIndex + 1, 1, deleteItem.orElse(null));
    }

    // 设置Toolbar上的撤销按钮
    public void setUndoButton(ImageView undoButton) {
        if (undoButton == null) {
            HwNotePadLog.warn(TAG, "Toolbar Undo Btn is null!");
            return;
        }
        this.undoButton = undoButton;
        // The toolbar button calls onUndoClick; updateButtons sets its enabled state.
        undoButton.setOnClickListener(this::onUndoClick);
    }

    // 设置Toolbar上的重做按钮
    public void setRedoButton(ImageView redoButton) {
        if (redoButton == null) {
            HwNotePadLog.warn(TAG, "Toolbar Redo Btn is null!");
            return;
        }
        this.redoButton = redoButton;
        redoButton.setOnClickListener(this::onRedoClick);
    }

    /**
     * Rebuilds the card's watermarks as they were after entry restoreIndex. The latest type-0
     * string up to that entry becomes the global text, and the latest type-1 item becomes the text
     * watermark; empty text is used when there is none.
     */
    private void restoreToIndex(int restoreIndex) {
        if (operations == null || currentCardView == null) {
            HwNotePadLog.warn(TAG, "mCurrentOpeList or currentView is null.");
            return;
        }
        TextRectView textWatermarkView = currentCardView.findViewById(R.id.text_watermark);
        if (textWatermarkView != null) {
            // The live view state is written into the history entry before moving the index, so
            // edits made since it was recorded are kept.
            updateCurrentOperation(textWatermarkView, false);
        }

        currentIndex = restoreIndex;
        if (pageOperationIndices != null && currentPosition >= 0 && currentPosition < pageOperationIndices.length) {
            pageOperationIndices[currentPosition] = restoreIndex;
        }

        String text = "";
        String globalText = "";
        WatermarkItem watermark = null;

        // Replays from the start rather than undoing one step, so undo and redo both end in the
        // same state for the same index. With restoreIndex -1 nothing is read and both texts come
        // out empty.
        for (int i = 0; i <= restoreIndex && i < operations.size(); i++) {
            Pair<Integer, Object> item = operations.get(i);
            if (item.first == 0 && item.second instanceof String) {
                globalText = (String) (item.second);
            }
            if (item.first == 1 && item.second instanceof WatermarkItem) {
                watermark = (WatermarkItem) (item.second);
            }
        }

        // Loads the restored item into the view and takes its text to pass to updateTextWatermark
        // below.
        if (textWatermarkView != null && watermark != null) {
            updateCurrentOperation(textWatermarkView, false);
            textWatermarkView.setDrawTextData(watermark);
            text = watermark.getLayout().getText().toString();
        }

        // Runs before updateTextWatermark, which records the text in pageWatermarkTexts.
        applyGlobalWatermark(globalText);

        updateTextWatermark(text, false);

        updateButtons();
    }

    /**
     * Saves the TextRectView's current item, with the given visible flag, into the nearest type-1
     * entry at or before currentIndex. When currentIndex is -1 nothing is changed.
     */
    private void updateCurrentOperation(TextRectView textRectView, boolean onTouchable) {

        int sz = operations.size();
        if (currentIndex > sz) {
            HwNotePadLog.warn(TAG, "currentIndex > size or textRectView is null." );
            return;
        }

        WatermarkItem watermark = textRectView.getDrawTextData();
        watermark.setVisible(onTouchable);

        for (int i = currentIndex; i >= 0; i--) {
            if (operations.get(i).first == 1) {
                operations.set(i, new Pair<Integer, Object>(1, watermark));
                break;
            }
        }

    }

    /**
     * Undo is enabled when currentIndex is at least 0, and redo when entries exist after it: with
     * 3 entries and currentIndex 1, both are enabled.
     */
    private void updateButtons() {
        // Toolbar的撤销重做Button
        if (redoButton == null || undoButton == null) {
            HwNotePadLog.warn(TAG, "Toolbar Redo or Undo Btn do not init!");
            return;
        }
        // 没有可撤销的操作时，undo按钮不可点击
        if (currentIndex <= -1) {
            undoButton.setEnabled(false);
            if (pageWatermarkTexts != null && pageIndex < pageWatermarkTexts.size()) {
                pageWatermarkTexts.set(pageIndex, "");
            }
        } else {
            undoButton.setEnabled(true);
        }
        // Records the undo state per pageIndex; hasUnsavedChanges reads these values.
        undoEnabledMap.put(pageIndex, undoButton.isEnabled());

        if (operations.size() <= currentIndex + 1) {
            redoButton.setEnabled(false);
        } else {
            redoButton.setEnabled(true);
        }
    }

    public void onUndoClick(View view) {
        NotePadUtils.reportHiEvent(activity, 556, "");
        // Goes back one step; from index 0 this restores -1, the state with no operations.
        restoreToIndex(currentIndex - 1);
    }

    public void onRedoClick(View view) {
        NotePadUtils.reportHiEvent(activity, 557, "");
        // The redo button is enabled only while an entry exists after currentIndex, so this stays
        // inside the list when started from it.
        restoreToIndex(currentIndex + 1);
    }

    /**
     * Appends an operation as the new current step, first dropping every entry at or after index.
     * Index must be from -1 to the list size. With [a, b, c] and index 1 the list becomes [a, new]
     * and currentIndex 1.
     */
    public void addOperation(int index, int type, Object object) {
        if (operations == null) {
            HwNotePadLog.warn(TAG, "mCurrentOpeList is null");
            return;
        }
        if (index < -1 || index > operations.size()) {
            HwNotePadLog.warn(TAG, "refresh Operation index is out of array!");
            return;
        }

        currentIndex = index;
        if (pageOperationIndices != null && currentPosition >= 0 && currentPosition < pageOperationIndices.length) {
            pageOperationIndices[currentPosition] = index;
        }

        // Index 0 means the whole history is replaced by the new entry.
        if (index == 0) {
            operations.clear();
        }

        // When index equals the size there is no tail to drop and the entry is simply appended.
        if (index > 0 && index < operations.size()) {
            // Drops the redo tail from the stored list before the new entry is appended.
            operations.subList(index, operations.size()).clear();
        }

        operations.add(new Pair<>(type, object));
        updateButtons();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Called on the UI thread once saveCardImagesToNote has written every card, with the Uri
     * strings of the files that were saved.
     */
    public void setOnSavedListener(Consumer<ArrayList<String>> listener) {
        this.onSavedListener = listener;
    }

    /**
     * 是否有需要保存的修改
     *
     * 任一页设置了全局水印或文字水印内容
     */
    public boolean hasUnsavedChanges() {
        // Any card with a global or text watermark text counts as changed, whatever its history
        // state.
        for (int i=0; i < getCount(); i++) {
            if (!TextUtils.isEmpty(pageTexts[i]) || !TextUtils.isEmpty(pageWatermarkTexts.get(i))) {
                return true;
            }
        }
        // 检查撤销/重做栈是否为空：空则没有修改
        boolean isEmpty = true;
        // If no recorded page has undo enabled, the adapter reports no changes.
        for (Map.Entry<Integer, Boolean> entry : undoEnabledMap.entrySet()) {
            if (entry.getValue()) {
                isEmpty = false;
                break;
            }
        }
        if (isEmpty) {
            return false;
        }

        if (pageWatermarkTexts != null && pageWatermarkTexts.size() > 0) {
            for (String content : pageWatermarkTexts) {
                if (!TextUtils.isEmpty(content)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<String> getPageNotes() {
        return pageNotes;
    }

    /**
     * Returns empty when no bitmap was rendered, and saveViewToNote then skips that card.
     */
    private Optional<byte[]> setImageToByte(Optional<Bitmap> bitmapOpt) {
        if (bitmapOpt == null || !bitmapOpt.isPresent()) {
            HwNotePadLog.warn(TAG, "setImageToByte - bitmap is null");
            return Optional.empty();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Saves as PNG, so the quality value has no effect.
        bitmapOpt.get().compress(Bitmap.CompressFormat.PNG, 100, out);
        return Optional.ofNullable(out.toByteArray());
    }
}
