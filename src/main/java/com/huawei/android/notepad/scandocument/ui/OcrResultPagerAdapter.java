/*
 * Builds a preview page for every scanned page: the bordered page image, arrows to step between
 * pages, and either the page's recognized text or a retry control. It hands these prebuilt views
 * to a ViewPager. All views are inflated in the constructor, which needs the host to be a
 * CameraActivity, and the activity's rotation chooses the landscape or portrait layout. A retry
 * runs text detection on a pool thread, and setOcrResult then swaps the progress indicator for the
 * result on the UI thread. Click handlers report to the host through setCropBounds with a fixed
 * first argument and a second argument that differs per action.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.log.HwNotePadLog;
import app.config.NotePadUtils;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.android.notepad.scandocument.CameraActivity;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.notepad.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

public class OcrResultPagerAdapter extends PagerAdapter {
    /**
     * Divisor for the portrait preview height, for example a 2400 px screen gives an 800 px
     * preview.
     */
    private static final int HEIGHT_DIMENSION = 3;

    private ScanHost mScanHost;

    private int mPageCount = 0;

    private View[] mPageViews;

    /**
     * Created without an explicit looper, so posted tasks run on the looper of the thread that
     * builds the adapter.
     */
    private Handler mHandler = new Handler();

    /**
     * Rotation in degrees read from the activity; any value other than 0 or 180, such as 90 or
     * 270, selects the landscape layout.
     */
    private int mOrientation = 0;

    public OcrResultPagerAdapter(ScanHost host) {
        if (host == null) {
            return;
        }
        mScanHost = host;
        mPageCount = mScanHost.getPageCount();
        // With no pages, or with a host that is not a CameraActivity, mPageViews stays null and
        // getCount returns 0.
        if (mPageCount == 0) {
            return;
        }
        if (!(mScanHost instanceof CameraActivity)) {
            return;
        }
        mPageViews = new View[mPageCount];
        CameraActivity activity = (CameraActivity) mScanHost;
        mOrientation = activity.getRotationDegrees();
        LayoutInflater inflater = activity.getLayoutInflater();
        for (int page = 0; page < mPageCount; page++) {
            // Effectively final copy of the loop index, so every click lambda captures its own
            // page number.
            final int position = page;
            View view = null;
            if (mOrientation != 0 && mOrientation != 180) {
                view = inflater.inflate(R.layout.dr_mode_ocr_result_view_layout_land, null);
            } else {
                view = inflater.inflate(R.layout.dr_mode_ocr_result_view_layout, null);
            }
            if (view != null) {
                /* 初始化预览图片 */
                final RelativeLayout previewLayout = view.findViewById(R.id.dr_ocr_preview_picture);
                previewLayout.setVisibility(View.INVISIBLE); // 延迟显示待布局和渲染完成
                if (mHandler != null) {
                    // The height is applied in a posted task that runs after the current pass. In
                    // landscape the preview fills its parent; in portrait it takes a third of the
                    // screen height.
                    mHandler.post(() -> {
                        if (previewLayout != null) {
                            ViewGroup.LayoutParams params = previewLayout.getLayoutParams();
                            if (mOrientation != 0 && mOrientation != 180) {
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else {
                                params.height = NotepadUtils.getScreenHeight((Context) mScanHost) / HEIGHT_DIMENSION;
                            }
                            previewLayout.setLayoutParams(params);
                            previewLayout.setVisibility(View.VISIBLE); // 延迟显示待布局和渲染完成
                        }
                    });
                }

                /* 初始化预览结果 */
                DrResultImageView previewView = view.findViewById(R.id.dr_ocr_preview_image);
                previewView.setContext(mScanHost);
                Bitmap bitmap = mScanHost.getPageBitmap(page);
                if (bitmap != null) {
                    // The shown image is a bordered copy built from the bitmap's own width and
                    // height and the 8dp dimension. A page with no bitmap keeps the layout's
                    // default image.
                    NotepadUtils.BorderParams params = new NotepadUtils.BorderParams(bitmap.getWidth(),
                            bitmap.getHeight(), mScanHost.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.dimen_8dp), 0, 0);
                    previewView.setImageBitmap(NotepadUtils.createBorderedBitmap(mScanHost.getContext(), bitmap, params));
                }
                // Tapping the preview calls deletePage(4), then reports action 1 for this page.
                previewView.setOnClickListener(v -> {
                    if (mScanHost != null) {
                        mScanHost.deletePage(4);
                        mScanHost.setCropBounds(469, 1, position, false);
                    }
                });

                /* 页面滚动按钮 */
                LinearLayout previewPrevious = view.findViewById(R.id.dr_ocr_preview_left_arrow);
                // The left arrow moves the host's preview to the previous page and reports action
                // 2. It is hidden on page 0, so position - 1 is never negative from a visible
                // arrow.
                previewPrevious.setOnClickListener(v -> {
                    if (mScanHost != null && mScanHost.getOcrPreviewView() != null) {
                        mScanHost.getOcrPreviewView().setCurrentImage(position - 1);
                        mScanHost.setCropBounds(469, 2, position, false);
                    }
                });
                previewPrevious.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);

                LinearLayout previewNext = view.findViewById(R.id.dr_ocr_preview_right_arrow);
                previewNext.setOnClickListener(v -> {
                    if (mScanHost != null && mScanHost.getOcrPreviewView() != null) {
                        mScanHost.getOcrPreviewView().setCurrentImage(position + 1);
                        mScanHost.setCropBounds(469, 3, position, false);
                    }
                });
                // The right arrow is hidden on the last page, so position + 1 from a visible arrow
                // stays below the page count.
                previewNext.setVisibility(page == mPageCount - 1 ? View.INVISIBLE : View.VISIBLE);

                /* OCR是否为空的任务 */
                String ocrText = null;
                if (mScanHost != null) {
                    // The string that getPageFilePath returns for the page is shown as its text.
                    // It is trimmed first, so whitespace-only text counts as empty, and isEmpty
                    // then chooses between the header and text pair and the retry control.
                    ocrText = mScanHost.getPageFilePath(page);
                }
                if (!TextUtils.isEmpty(ocrText)) {
                    ocrText = ocrText.trim();
                }
                final boolean isEmpty = TextUtils.isEmpty(ocrText);
                LinearLayout ocrHeader = view.findViewById(R.id.dr_ocr_preview_ocr_text_header);
                ocrHeader.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                TextView textEdit = view.findViewById(R.id.dr_ocr_preview_ocr_text_header_edit);
                textEdit.setText(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
                NotepadUtils.setAccessibilityClassName(textEdit, Button.class.getName());
                // The edit control calls deletePage(3), then reports action 4 for this page.
                textEdit.setOnClickListener(v -> {
                    if (mScanHost != null) {
                        mScanHost.deletePage(3);
                        mScanHost.setCropBounds(469, 4, position, false);
                    }
                });

                /* 识别结果预览 */
                NoteEditorScrollView textViewScroll = view.findViewById(R.id.scroll_view);
                HwScrollbarView scrollbarView = view.findViewById(R.id.scroll_bar);
                HwScrollbarHelper.bindScrollView(textViewScroll, scrollbarView);
                TextView textView = view.findViewById(R.id.dr_ocr_preview_ocr_text_content);
                textView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                textView.setText(ocrText);

                /* 当前没有内容时候，显示重试按钮 */
                LinearLayout progress = view.findViewById(R.id.dr_ocr_preview_ocr_retry_progress);
                // The progress row always starts hidden and is shown only while a retry is
                // running.
                progress.setVisibility(View.GONE);
                TextView textRetry = view.findViewById(R.id.dr_ocr_preview_ocr_text_empty);
                textRetry.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                // A retry shows the progress row and hides the retry text. It runs detectText on a
                // pool thread against the page bitmap as it is at click time, and reports the
                // event immediately with this page as "index", without waiting for detection.
                textRetry.setOnClickListener(v -> {
                    progress.setVisibility(View.VISIBLE);
                    textRetry.setVisibility(View.GONE);
                    ThreadPoolManager2.getInstance().execute(() -> {
                        long startTime = System.currentTimeMillis();
                        String ocrText1 = TextDetectEngine.getInstance().detectText(mScanHost.getContext(),
                                mScanHost.getPageBitmap(position));
                        long costTime = System.currentTimeMillis() - startTime;
                        HwNotePadLog.info("OcrResultViewPagerAdapter", "retry detect text from picture " +
                                "cost : " + costTime + " position = " + position);
                        // keep the progress shown for at least one second
                        if (costTime < 1000L && mHandler != null) {
                            // Pads the wait to one second. If detection took 300 ms, the result is
                            // posted 700 ms later; if it took 1500 ms, it is applied at once from
                            // the pool thread, and setOcrResult moves the view work onto the UI
                            // thread itself.
                            mHandler.postDelayed(() ->
                                    setOcrResult(position, ocrText1), 1000L - costTime);
                        } else {
                            setOcrResult(position, ocrText1);
                        }
                    });
                    NotePadUtils.reportOnceEventWithIntValue(mScanHost.getContext(), 471,
                            "index", position);
                });

                mPageViews[page] = view;
            }
        }
    }

    /**
     * Needs the host to be an Activity and the position to be within 0 to mPageCount-1; otherwise
     * the result is dropped. Text that is empty after trimming restores the retry control.
     * Non-empty text is passed untrimmed to renamePage and shown trimmed.
     */
    private void setOcrResult(int positon, String ocrText) {
        if (!(mScanHost instanceof Activity)) {
            return;
        }
        if (mPageViews == null || mPageCount < 0 || (positon < 0 || positon >= mPageCount)) {
            return;
        }

        ((Activity) mScanHost).runOnUiThread(() -> {
            // Views are looked up again from the stored page view, and each is null-checked before
            // use.
            LinearLayout ocrHeader = mPageViews[positon].findViewById(R.id.dr_ocr_preview_ocr_text_header);
            LinearLayout progress = mPageViews[positon].findViewById(R.id.dr_ocr_preview_ocr_retry_progress);
            TextView textView = mPageViews[positon].findViewById(R.id.dr_ocr_preview_ocr_text_content);
            TextView textRetry = mPageViews[positon].findViewById(R.id.dr_ocr_preview_ocr_text_empty);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            boolean isEmpty = TextUtils.isEmpty(ocrText.trim());
            if (ocrHeader != null) {
                ocrHeader.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
            if (textView != null) {
                textView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                if (!isEmpty) {
                    mScanHost.renamePage(positon, ocrText);
                    textView.setText(ocrText.trim());
                }
            }
            if (textRetry != null) {
                textRetry.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        if (mPageViews != null) {
            return mPageViews.length;
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each position always maps to the same prebuilt view, and that view is also returned as
        // the page key for isViewFromObject.
        if (container != null && mPageViews != null) {
            container.addView(mPageViews[position]);
            return mPageViews[position];
        }
        return container;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null && mPageViews != null) {
            container.removeView(mPageViews[position]);
        }
    }
}
