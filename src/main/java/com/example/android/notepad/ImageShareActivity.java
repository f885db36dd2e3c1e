/*
 * Shows a note as a long image or as text and lets the user send it to up to three preferred apps,
 * a system chooser, the clipboard or the picture album. The launch intent fills the has* flags,
 * image path and background id in initDatas. initView, updateBackgroundStyle, updateShareMenu,
 * loadImage and updateWatermark then build the screen, and onConfigurationChanged and onNewIntent
 * rerun most of that sequence. A LoadImageTask slices the image file into pages for the
 * SuperLongImageView, and each share action runs in its own AsyncTask that renders
 * shareContentLayout into a bitmap or builds a text intent before starting the target activity.
 * The static sNoteManager, set through setNoteManager before launch, supplies titles, text and
 * attachments, while SavePictureHandler messages drive the progress dialog and the save toasts.
 */
package com.example.android.notepad;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;

import app.config.NotePadUtils;
import app.language.LanguageUtils;

import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.ui.BlurLinearLayout;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.views.HwImmersiveMode;
import com.huawei.android.notepad.views.SuperLongImageView;
import com.huawei.android.os.BuildEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseCurvedScreenActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.notepad.common.layout.SharePackageFilter;
import com.huawei.uikit.hweffect.engine.HwBlurEngine;

import huawei.android.widget.HwToolbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * The view fields point at the current layout and are looked up again whenever initView runs.
 * Every share path reads isImageShare and fromSketchActivity to choose between image output and
 * text output.
 */
public class ImageShareActivity extends BaseCurvedScreenActivity {
    /**
     * copyNoteText splits the note's share text on this separator and appends it after each
     * cleaned line, so the copied text keeps one entry per line.
     */
    private static final String COPY_SEPARATOR = "\n";

    private final static String TAG = "ImageShareActivity";

    /**
     * LoadImageTask never cuts a slice taller than this. A 25000 px high image becomes three
     * bitmaps of 10000, 10000 and 5000 px.
     */
    private static final int GET_BITMAP_MAX_HEIGHT = 10000;

    /**
     * SavePictureHandler handles both save-result codes the same way: it dismisses any dialog and
     * shows the matching success or failure toast.
     */
    private static final int MSG_SAVE_PICTURE_SUCCESS = 65794;

    private static final int MSG_SAVE_PICTURE_FAIL = 65795;

    /**
     * The tasks post this code with a 500 ms delay and remove it again when they finish, so work
     * that completes quickly never shows a dialog.
     */
    private static final int MSG_SHOW_PROGRESS_DIALOG = 66048;

    /**
     * Passed to the storage permission request from the save button and matched again in
     * onRequestPermissionsResult, which then resumes saveImage.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL = 10101;

    /**
     * onConfigurationChanged writes this system UI visibility value when the status bar colour is
     * dark, which clears the light-status-bar flag.
     */
    public static final int UNSET_FLAG = 0;

    private HwToolbar toolbar;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout shareContentLayout; // 将要图片分享的备注内容部分
    private LinearLayout shareBorderLayout;
    private LinearLayout shareContentInner;
    /**
     * Comes from the launch intent or from saved state. loadImage decodes it only while bitmaps is
     * still null.
     */
    private String imgPath; // 用于生成图片的文件路径
    private SuperLongImageView longImageView;
    /**
     * Stays null until LoadImageTask delivers its slices. Once it is set, loadImage only redoes
     * the layout instead of decoding the file again.
     */
    private ArrayList<Bitmap> bitmaps; // 按高度分页后的图片列表
    private TextView watermarkText; // 水印文件所在View
    private ScrollView scrollView;
    /**
     * updateBackgroundStyle compares this value with three background drawable ids. Any other
     * value, including the default 0, gives the default background and no border.
     */
    private int backgroundId; // 用于确定背景样式
    private LinearLayout grayBottomLayout;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomCenterLayout;
    private LinearLayout bottomRightLayout;
    private LinearLayout bottomMoreLayout;
    private LinearLayout bottomCopyLayout;
    private LinearLayout bottomSaveLayout;
    private ImageView menuLeftIcon;
    private ImageView menuCenterIcon;
    private ImageView menuRightIcon;
    private ImageView menuSaveIcon;
    private ImageView menuCopyIcon;
    private ImageView menuMoreIcon;
    private TextView shareLeftText;
    private TextView shareCenterText;
    private TextView shareRightText;
    private TextView shareSaveText;
    private TextView shareCopyText;
    private TextView shareMoreText;
    private RadioButton imgRadio;
    private RadioButton txtRadio;
    /**
     * At most one dialog exists at a time: showProgressDialog cancels a visible one before
     * creating another, and both hide paths set the field back to null.
     */
    private ProgressDialog progressDialog = null;
    private MenuClickListener menuClickListener;
    /**
     * Each share task is kept in a field so that onDestroy can cancel it while its finished flag
     * is still false.
     */
    private LoadImageTask loadImageTask;
    private ShareTextToPackageTask shareTextTask;
    private ShareEmailTask shareEmailTask;
    private ShareImageToPackageTask shareImageTask;
    private ShareMoreImageTask shareMoreImageTask;
    private ShareMoreTextTask shareMoreTextTask;
    private TextView blankView;
    /**
     * The smallest label size in px that adjustTextSize has seen. Float.MAX_VALUE means no label
     * has been measured, and updateShareMenu then leaves all sizes alone. The value is only ever
     * lowered, never reset.
     */
    private float minTextSize = Float.MAX_VALUE;
    private BlurLinearLayout appListBlurLayout;
    private LinearLayout detailContainer; // 承载已生成的图片的容器
    /**
     * The last rendered share image. saveBitmapToCache, saveBitmapToAlbum and the audio branch of
     * attachImageToIntent each overwrite it.
     */
    private Bitmap bitmap = null; //已生成的图片的bitmap
    private SharedPreferences addWatermarkPrefs;
    private SharedPreferences watermarkPrefs;
    /**
     * Package names from the launch bundle that addAvailableShareApps must skip. A null value
     * means no package is blocked.
     */
    private String[] blackApps;
    private HwImmersiveMode immersiveMode;
    /**
     * Set in onResume and cleared in onPause. showProgressDialog only creates a dialog while this
     * is true.
     */
    private boolean isResumed;
    /**
     * When set, updateImageLayout caps the container width at the real screen width in landscape
     * or on an unfolded screen, and halves it when the screen is unfolded.
     */
    boolean needLayoutAdjust = false;
    /**
     * Selects the sizing branch in updateImageLayout. With a single slice, the container follows
     * the bitmap's own size instead of the screen width.
     */
    boolean isPictureSize = false;
    boolean isImageShare = true; // 当前是否处于图片分享模式
    boolean hasPicture = false; // 是否添加图片
    boolean hasText = false; // 是否输入了文字
    boolean hasAudio = false; // 是否添加了语音
    boolean hasFile = false; // 是否添加了文件
    boolean hasGraffiti = false; // 是否添加了涂鸦
    boolean fromSketchActivity = false; // 是否是涂鸦分享
    boolean isDarkTheme = false; // 浅色深色主题
    /**
     * onMenuItemClick sets this before ShareEmailTask runs. The task's result step reads it to
     * choose the target package. In text mode, together with hasGraffiti, it also makes
     * prepareImageShareIntent export the HTML text.
     */
    boolean isEmailShare = false; // 区分邮件分享还是welink分享
    /**
     * Candidate quick-share packages in priority order. updateShareMenu uses the first list when
     * DeviceUtils.isChineseRegion() is true and the second list otherwise. addAvailableShareApps
     * keeps at most three entries that are enabled and not blocked.
     */
    private static final String[] SHARE_APP_PACKAGES;
    private static final String[] SHARE_APP_PACKAGES_ALT;
    static {
        SHARE_APP_PACKAGES = new String[]{"com.tencent.mm", "com.huawei.meetime",
                "com.huawei.email", "com.huawei.works", "com.android.mms", "com.sina.weibo",
                "cn.wps.moffice_eng"};
        SHARE_APP_PACKAGES_ALT = new String[]{"com.huawei.works", "com.huawei.email",
                "com.google.android.apps.messaging"};
    }

    /**
     * Must be called before the activity starts. The static reference is read by the intent
     * builders and by copyNoteText. onDestroy clears it, and onNewIntent also clears it for sketch
     * shares.
     */
    public static void setNoteManager(NoteManager noteManager) {
        sNoteManager = noteManager;
    }

    /**
     * addAvailableShareApps refills this list on every updateShareMenu call. queryShareActivities
     * also reads it to leave these apps out of the chooser, because each one already has its own
     * button.
     */
    ArrayList<String> shareAppPackages = new ArrayList<>(3);

    /**
     * Static so that it can be handed over before the activity exists. The static helpers read it
     * without going through an instance.
     */
    private static NoteManager sNoteManager;

    /**
     * Copies the launch extras into the mode flags; a null intent leaves every field as it was.
     * onConfigurationChanged and onNewIntent rerun it, so each call resets isImageShare and the
     * has* flags from the intent.
     */
    private void initDatas(Intent intent) {
        if (intent == null) {
            return;
        }
        hasFile = AppUtils.getSafeBooleanExtra(intent, "isHasFile", false);
        hasAudio = AppUtils.getSafeBooleanExtra(intent, "isHasAudio", false);
        needLayoutAdjust = AppUtils.getSafeBooleanExtra(intent, "is_need", false);
        isPictureSize = AppUtils.getSafeBooleanExtra(intent, "isPictureSize", false);
        AppUtils.getSafeBooleanExtra(intent, "isLassoShare", false);
        hasText = AppUtils.getSafeBooleanExtra(intent, "isHasTxt", false);
        hasPicture = AppUtils.getSafeBooleanExtra(intent, "isHasPic", false);
        hasGraffiti = AppUtils.getSafeBooleanExtra(intent, "isHasGraffi", false);
        fromSketchActivity = AppUtils.getSafeBooleanExtra(intent, "fromSketchActy", false);
        isDarkTheme = AppUtils.getSafeBooleanExtra(intent, "isDarkThem", false);
        imgPath = AppUtils.getSafeStringExtra(intent, "imgUri");

        AppUtils.getSafeIntExtra(intent, "screenDirection", 1);
        backgroundId = AppUtils.getSafeIntExtra(intent, "background_id", 0);
        // blackApps stays null when the bundle is missing or when reading the array throws. The
        // exception is only logged.
        String[] tempRestriction = null;
        Bundle bundle = AppUtils.getSafeBundleExtra(intent, "bundle_id");
        if (bundle != null) {
            try {
                tempRestriction = bundle.getStringArray("black_apps");
            } catch (Exception e) {
                HwNotePadLog.error("SafeIntent", "Intent get string Exception");
            }
        }
        blackApps = tempRestriction;

        // Only shares that do not come from the sketch screen send the local refresh broadcast for
        // the note manager.
        if (!fromSketchActivity) {
            // 刷新备忘录的NoteManager
            HwNotePadLog.error(TAG, "Share sendBroadcast to refresh notemanager.");
            Intent intentOut = new Intent();
            intentOut.setAction("com.huawei.notepad.action.share.refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentOut);
        }

        // Defaults to image sharing when the extra is absent. Because it is read last, it
        // overrides the value onCreate restored from saved state.
        isImageShare = AppUtils.getSafeBooleanExtra(intent, "isImageShare", true);
    }

    /**
     * Inflates the layout and looks up every view field. It runs again on each configuration
     * change, so the fields always refer to the newest layout.
     */
    private void initView() {
        setContentView(R.layout.notepad_share_image_diaplay);

        TextView shareContentText = (TextView) findViewById(R.id.share_content_text);
        shareContentText.setText(R.string.note_share_text);

        // On a landscape phone, the translucent status flag added in onCreate stays in place. In
        // every other case it is cleared, so the status and navigation bar colours set below take
        // effect.
        if (!DeviceUtil.isLandscape(this) || DeviceUtil.isTablet(this)) {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(
                        getColor(R.color.notepad_fragment_background_color));
                window.setNavigationBarColor(
                        getColor(R.color.share_image_bottom_color));
            }
        }
        // Depends on immersiveMode, which onCreate builds just before calling initView. Without
        // it, the call returns without doing anything.
        updateNavigationBar();

        toolbar = findViewById(R.id.hwtoolbar_share);
        setActionBar(toolbar);
        NotePadUtils.setTransparentStatusBar(this, false);
        toolbar.setTitle(getString(R.string.Dialog_NoteDetail_ShareTo));

        Drawable homeAsUpIndicator = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(homeAsUpIndicator);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setBackgroundResource(R.color.transparent);

        // The toolbar's up arrow goes through onBackPressed, so it behaves exactly like the back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horScrollView);
        grayBottomLayout = (LinearLayout) findViewById(R.id.rl_gray_bottom);

        appListBlurLayout = findViewById(R.id.ll_share_app);
        // Must come after appListBlurLayout is looked up, because updateBlurBackground returns
        // early while that field is null.
        updateBlurBackground();

        blankView = findViewById(R.id.tv_blank);

        longImageView = (SuperLongImageView) findViewById(R.id.img_show);
        watermarkText = findViewById(R.id.tv_waterMark);
        shareContentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        shareBorderLayout = (LinearLayout) findViewById(R.id.ll_share_border);
        shareContentInner = (LinearLayout) findViewById(R.id.share_content);
        bottomLeftLayout = findViewById(R.id.ll_bottom_left);
        bottomCenterLayout = findViewById(R.id.ll_bottom_center);
        bottomRightLayout = findViewById(R.id.ll_bottom_right);
        bottomMoreLayout = findViewById(R.id.ll_bottom_more);
        bottomCopyLayout = findViewById(R.id.ll_bottom_copy);
        bottomSaveLayout = findViewById(R.id.ll_bottom_save);
        imgRadio = findViewById(R.id.radio_img);
        txtRadio = findViewById(R.id.radio_txt);
        detailContainer = findViewById(R.id.detail_container);
        menuLeftIcon = findViewById(R.id.img_menu_left);
        menuCenterIcon = findViewById(R.id.img_menu_center);
        menuRightIcon = findViewById(R.id.img_menu_right);
        menuSaveIcon = findViewById(R.id.img_menu_save);
        menuCopyIcon = findViewById(R.id.img_menu_copy);
        menuMoreIcon = findViewById(R.id.img_menu_more);
        shareLeftText = findViewById(R.id.tv_share_left);
        shareCenterText = findViewById(R.id.tv_share_center);
        shareRightText = findViewById(R.id.tv_share_right);
        shareSaveText = findViewById(R.id.tv_share_save);
        shareCopyText = findViewById(R.id.tv_share_copy);
        shareCopyText.setText(R.string.note_share_copy_text);
        shareMoreText = findViewById(R.id.tv_share_more);

        // On curved screens, the app list and the scroll content get extra side padding to keep
        // them away from the edges.
        if (ActivityStyleHelper.isCurvedScreen()) {
            ActivityStyleHelper.applyDefaultPadding(this, appListBlurLayout, true);
            ActivityStyleHelper.applySidePadding(scrollView, true);
        }

        Window window = getWindow();
        if (window != null) {
            NotepadUtils.initWindow(window, this);
            // The bottom app bar and the image container are both inset for display cutouts on
            // both sides.
            NotchUtils.applyCutoutPadding(appListBlurLayout, this, true, true);
            NotchUtils.applyCutoutPadding(detailContainer, this, true, true);
        }
    }

    /**
     * One MenuClickListener instance serves every bottom button and both radio buttons. It is
     * created once and reused when the views are rebuilt. The radio buttons are not null-checked,
     * so the layout must contain them.
     */
    private void bindClickListeners() {
        if (menuClickListener == null) {
            menuClickListener = new MenuClickListener();
        }
        if (bottomLeftLayout != null) {
            bottomLeftLayout.setOnClickListener(menuClickListener);
        }
        if (bottomCenterLayout != null) {
            bottomCenterLayout.setOnClickListener(menuClickListener);
        }
        if (bottomRightLayout != null) {
            bottomRightLayout.setOnClickListener(menuClickListener);
        }
        if (bottomSaveLayout != null) {
            bottomSaveLayout.setOnClickListener(menuClickListener);
        }
        if (bottomCopyLayout != null) {
            bottomCopyLayout.setOnClickListener(menuClickListener);
        }
        if (bottomMoreLayout != null) {
            bottomMoreLayout.setOnClickListener(menuClickListener);
        }
        imgRadio.setOnClickListener(menuClickListener);
        txtRadio.setOnClickListener(menuClickListener);
    }

    /**
     * Blur is used only when the engine allows it and the screen is in neither large-screen pad
     * mode nor split or freeform mode; otherwise the bar gets the solid bottom colour. In
     * landscape on a phone-sized device with a dark navigation setting, blur is always off and the
     * bar takes the page background colour.
     */
    private void updateNavigationBar() {
        Window window = getWindow();
        if (window == null || immersiveMode == null) {
            return;
        }

        boolean isBlurEnabled = HwBlurEngine.getInstance().isShowBlur(this);
        boolean isSplitMode = DeviceUtil.isInSplitScreenMode(this)
                || DeviceUtil.isInFreeFormMode(this);
        boolean isPadLargeScreenMode = NotepadUtils.isLargeScreenMode(this);
        boolean isBlurMode = isBlurEnabled && !isPadLargeScreenMode && !isSplitMode;

        if (DeviceUtil.isLandscape(this)) {
            if (NotepadUtils.isDarkNavigation(this) && DeviceUtil.isPhoneSized(this)) {
                immersiveMode.setNavigationBarBlurEnable(false);
                window.setNavigationBarColor(
                        getColor(R.color.notepad_fragment_background_color));
            } else {
                if (isBlurMode) {
                    immersiveMode.setNavigationBarBlurEnable(true);
                } else {
                    immersiveMode.setNavigationBarBlurEnable(false);
                    window.setNavigationBarColor(getColor(R.color.share_image_bottom_color));
                }
            }
        } else {
            if (isBlurMode) {
                immersiveMode.setNavigationBarBlurEnable(true);
            } else {
                immersiveMode.setNavigationBarBlurEnable(false);
                window.setNavigationBarColor(getColor(R.color.share_image_bottom_color));
            }
        }
    }

    /**
     * Walks the candidates in order and replaces the email entry with the alternative email
     * package when that package is enabled. It skips disabled or blocked packages and stops after
     * three. Example: if the second candidate is disabled and the fourth is blocked, the first,
     * third and fifth fill the slots. It appends without clearing, so the caller must clear
     * shareAppPackages first.
     */
    private void addAvailableShareApps(String[] components) {
        if (components.length > 0) {
            for (String componet : components) {
                String availablePkgName = componet;
                if ("com.huawei.email".equals(availablePkgName)) {
                    if (BaseApplication.isAppEnabled(this, "com.android.email")) {
                        availablePkgName = "com.android.email";
                    } else {
                        availablePkgName = "com.huawei.email";
                    }
                    // change the email package name to available package name
                }
                if ((!BaseApplication.isAppEnabled(this, availablePkgName))
                        || (blackApps != null
                        && Arrays.asList(blackApps).contains(availablePkgName))) {
                    continue;
                }
                shareAppPackages.add(availablePkgName);
                // The bottom bar has three app slots, which matches the largest case handled in
                // updateShareMenu.
                if (shareAppPackages.size() == 3) {
                    break;
                }
            }
        }
    }

    /**
     * 根据分享模式调整图片容器的宽度，并刷新图片列表
     */
    private void updateImageLayout() {
        // In picture-size mode with exactly one slice, the container takes the bitmap's height and
        // the larger of the bitmap's width and 156dp. At density 3, a bitmap 300 px wide gets a
        // 468 px container. With several slices, only the adapter data is refreshed.
        if (isPictureSize) {
            if (detailContainer == null) {
                HwNotePadLog.error(TAG, "Set layout to resize width, but bitmap or view is null.");
            } else if (bitmaps.size() == 1) {
                Bitmap itemBitmap = bitmaps.get(0);
                int width = itemBitmap.getWidth();
                int height = itemBitmap.getHeight();

                // 宽度最小值:156dp
                int minimumWidth = Math.max(width,
                        getResources().getDimensionPixelOffset(R.dimen.dimen_156dp));

                // 修改图片外层布局宽高，取bitmap宽度
                ViewGroup.LayoutParams layoutParams = detailContainer.getLayoutParams();
                layoutParams.width = minimumWidth;
                layoutParams.height = height;
                detailContainer.setLayoutParams(layoutParams);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                ActivityStyleHelper.applySidePaddingIfMatch(
                        detailContainer, true, layoutParams.width, metrics.widthPixels);
            }
        } else {
            HwNotePadLog.info(TAG, "Set layout height by width.");
            if (detailContainer == null) {
                HwNotePadLog.error(TAG, "Set layout to resize width, but bitmap or view is null.");
            } else {
                // Starts from the screen width. The condition reads as (landscape and not
                // multi-window) or unfolded screen, because && binds tighter than ||.
                int width = DeviceUtil.getScreenWidth(this, 0);
                if (DeviceUtil.isLandscape(this)
                        && !isInMultiWindowMode() || DeviceUtil.isFoldScreenExpanded()) {
                    // With needLayoutAdjust set, the width is capped at the real screen width and
                    // then halved on an unfolded screen, so 2200 px becomes 1100 px.
                    if (needLayoutAdjust) {
                        width = DeviceUtil.getScreenWidth(this, 0);
                        int realWidth = NotepadUtils.getRealScreenWidth(this);
                        if (width >= realWidth) {
                            width = realWidth;
                        }
                        HwNotePadLog.info(TAG, "Get real width to detailLayout is " + width);
                        if (DeviceUtil.isFoldScreenExpanded()) {
                            width >>= 1;
                        }
                    }
                }
                ViewGroup.LayoutParams layoutParams = detailContainer.getLayoutParams();
                layoutParams.width = width;
                detailContainer.setLayoutParams(layoutParams);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                ActivityStyleHelper.applySidePaddingIfMatch(
                        detailContainer, true, layoutParams.width, metrics.widthPixels);
            }
        }

        // The adapter is refreshed on every branch, including when the container could not be
        // resized.
        if (longImageView != null && bitmaps != null) {
            longImageView.setAdapterData(bitmaps);
        }
    }

    /**
     * Shrinks a single-word label one sp at a time until it fits within 64dp or reaches 9sp, then
     * records the smallest resulting px size in minTextSize. Labels that are empty, gone or
     * contain a space are left untouched and do not affect minTextSize.
     */
    private void adjustTextSize(TextView textView) {
        if (textView == null || TextUtils.isEmpty(textView.getText()) || textView.getVisibility() == View.GONE) {
            return;
        }

        int targetWidth = AppUtils.dpToPx(this, 64.0f);
        String content = textView.getText().toString();
        if (TextUtils.isEmpty(content) || content.contains(" ")) {
            return;
        }

        // Example: a 14sp label that measures wider than 64dp drops to 13sp, then 12sp, and so on
        // until it fits. The loop stops once the size, converted back to whole sp, is 9 or less.
        while (textView.getPaint().measureText(content) > targetWidth) {
            float currentSizePx = textView.getTextSize();
            int currentSizeSp = AppUtils.pxToSp(this, (int) currentSizePx);
            if (currentSizeSp <= 9) {
                break;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSizeSp - 1);
        }
        if (textView.getTextSize() < minTextSize) {
            minTextSize = textView.getTextSize();
        }
    }

    /**
     * 根据分享模式刷新分享应用菜单
     */
    private void updateShareMenu() {
        // Rebuilds the whole bottom bar from the current mode: the radio state, up to three app
        // slots, and which of the save, copy and more buttons show. Each call clears and refills
        // shareAppPackages, so repeated calls produce the same slots.
        if (isImageShare) {
            imgRadio.setChecked(true);
            txtRadio.setChecked(false);
        } else {
            imgRadio.setChecked(false);
            txtRadio.setChecked(true);
        }
        shareAppPackages.clear();
        if (DeviceUtils.isChineseRegion()) {
            addAvailableShareApps(SHARE_APP_PACKAGES);
        } else {
            addAvailableShareApps(SHARE_APP_PACKAGES_ALT);
        }
        HwNotePadLog.info(TAG, "show list size is" + shareAppPackages.size());
        // Slots fill from left to right and unused ones are hidden. The more button always shows;
        // copy is hidden here and shown again below only in text mode when the note has text.
        switch (shareAppPackages.size()) {
            case 0:
                if (bottomLeftLayout != null) {
                    bottomLeftLayout.setVisibility(View.GONE);
                }
                if (bottomCenterLayout != null) {
                    bottomCenterLayout.setVisibility(View.GONE);
                }
                if (bottomRightLayout != null) {
                    bottomRightLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                setupShareAppItem(shareAppPackages.get(0), menuLeftIcon, shareLeftText, bottomLeftLayout);
                if (bottomCenterLayout != null) {
                    bottomCenterLayout.setVisibility(View.GONE);
                }
                if (bottomRightLayout != null) {
                    bottomRightLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                setupShareAppItem(shareAppPackages.get(0), menuLeftIcon, shareLeftText, bottomLeftLayout);
                setupShareAppItem(shareAppPackages.get(1), menuCenterIcon, shareCenterText, bottomCenterLayout);
                if (bottomRightLayout != null) {
                    bottomRightLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                setupShareAppItem(shareAppPackages.get(0), menuLeftIcon, shareLeftText, bottomLeftLayout);
                setupShareAppItem(shareAppPackages.get(1), menuCenterIcon, shareCenterText, bottomCenterLayout);
                setupShareAppItem(shareAppPackages.get(2), menuRightIcon, shareRightText, bottomRightLayout);
                break;
            default:
                break;
        }
        if (bottomMoreLayout != null) {
            bottomMoreLayout.setVisibility(View.VISIBLE);
        }
        if (bottomCopyLayout != null) {
            bottomCopyLayout.setVisibility(View.GONE);
        }
        // Image mode shows the watermark strip and the save button. Text mode hides both, makes
        // the border transparent and gives the content card a plain colour that depends on the
        // theme.
        if (isImageShare) {
            if (grayBottomLayout != null) {
                grayBottomLayout.setVisibility(View.VISIBLE);
            }
            if (bottomSaveLayout != null) {
                bottomSaveLayout.setVisibility(View.VISIBLE);
            }
            if (bottomCopyLayout != null) {
                bottomCopyLayout.setVisibility(View.GONE);
            }
        } else {
            if (shareBorderLayout != null) {
                shareBorderLayout.setBackgroundColor(getResources().getColor(R.color.transparent, null));
            }
            if (shareContentLayout != null) {
                shareContentLayout.setBackgroundColor(getResources().getColor(
                        isDarkTheme ? R.color.share_card_color1: R.color.share_card_color, null));
            }

            // 切换到文本分享
            if (grayBottomLayout != null) {
                grayBottomLayout.setVisibility(View.GONE);
            }
            if (bottomSaveLayout != null) {
                bottomSaveLayout.setVisibility(View.GONE);
            }
            if (hasText) {
                if (bottomCopyLayout != null) {
                    bottomCopyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (bottomCopyLayout != null) {
                    bottomCopyLayout.setVisibility(View.GONE);
                }
            }
        }

        // Each label is first shrunk on its own. Then every label is set to the smallest size
        // found, as long as that size is not below 9sp, so the whole row uses one text size.
        adjustTextSize(shareLeftText);
        adjustTextSize(shareCenterText);
        adjustTextSize(shareRightText);
        adjustTextSize(shareSaveText);
        adjustTextSize(shareCopyText);
        adjustTextSize(shareMoreText);
        if (minTextSize != Float.MAX_VALUE
                && !(minTextSize < AppUtils.spToPx(this, 9.0f))) {
            if (shareLeftText != null) {
                shareLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareCenterText != null) {
                shareCenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareRightText != null) {
                shareRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareSaveText != null) {
                shareSaveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareCopyText != null) {
                shareCopyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareMoreText != null) {
                shareMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
        }

        // Once the bottom bar has a measured height, the blank view is given the same height and
        // the horizontal list scrolls to its starting edge. The listener removes itself after that
        // first measured pass, but every updateShareMenu call adds a new one.
        appListBlurLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (appListBlurLayout.getHeight() > 0) {
                    appListBlurLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = blankView.getLayoutParams();
                    params.height = appListBlurLayout.getHeight();
                    blankView.setLayoutParams(params);
                    scrollToEdge();
                }
            }
        });
    }


    /**
     * Hides the watermark strip when the stored flag says the watermark text is empty, or when
     * sharing text. Otherwise it shows the stored watermark content, coloured for the current
     * theme. The early return skips reading the watermark content in the hidden cases.
     */
    private void updateWatermark() {
        watermarkPrefs = getSharedPreferences("watermark_edittext_empty", MODE_PRIVATE);
        boolean watermarkEmpty = watermarkPrefs.getBoolean(
                "watermark_edittext_empty", false);
        if (grayBottomLayout != null) {
            if (watermarkEmpty || !isImageShare) {
                grayBottomLayout.setVisibility(View.GONE);
                return;
            }
            grayBottomLayout.setVisibility(View.VISIBLE);
        }
        addWatermarkPrefs = getSharedPreferences("addWatermarkContent", MODE_PRIVATE);
        String sWatermark = NotepadUtils.getWatermarkContent(getApplicationContext(), addWatermarkPrefs);
        SpannableStringBuilder style = new SpannableStringBuilder(sWatermark);

        int contentColor = getColor(isDarkTheme ?
                R.color.watermark_content_color_night : R.color.watermark_content_color_light);
        // The span covers the whole string, so the colour applies to every character, including
        // text inserted at either end.
        style.setSpan(new ForegroundColorSpan(contentColor),
                0, style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (watermarkText != null) {
            watermarkText.setText(style);
        }
    }

    /**
     * Returns a copy of the bitmap with a 16dp card-coloured margin on every side. It returns
     * empty for a null bitmap or a zero size. Example at density 3: a 1000 x 2000 px bitmap
     * becomes 1096 x 2096, with the original drawn at offset 48, 48.
     */
    private Optional<Bitmap> drawBitmapWithBackground(Bitmap originBitmap) {
        if (originBitmap == null || getResources() == null) {
            return Optional.empty();
        }
        // 获取原始Bitmap的宽度和高度
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        if (originWidth <= 0 || originHeight <= 0) {
            HwNotePadLog.error(TAG, "The bitmap width or height is zero.");
            return Optional.empty();
        }
        HwNotePadLog.info(TAG, "Draw bitmap background.");
        // 边距
        int borderSize = AppUtils.dpToPx(this, 32.0f);
        // 根据填充大小调整目标画布的宽度和高度
        Bitmap bitmap =
                Bitmap.createBitmap(
                        originWidth + borderSize, originHeight + borderSize, originBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        int backgroundColor = getResources()
                .getColor(isDarkTheme ? R.color.share_card_color1: R.color.share_card_color,
                        getTheme());
        canvas.drawColor(backgroundColor);

        // Half of the added size goes on each side, which centres the original on the larger
        // canvas.
        float borderWidth = borderSize / 2.0f;
        canvas.translate(borderWidth, borderWidth);
        // 绘制原始Bitmap到目标Bitmap上
        canvas.drawBitmap(originBitmap, 0, 0, null);
        return Optional.ofNullable(bitmap);
    }

    /**
     * create picture in cache path.
     *
     * @return Optional of Bitmap uri in cache path
     */
    private Optional<Uri> saveBitmapToCache(Context context) {
        // Renders shareContentLayout, writes it as a PNG file in the app cache directory and
        // returns a FileProvider content uri for it. A null rendering still leaves an empty file
        // behind, and because that file exists a uri is still returned.
        if (context == null) {
            HwNotePadLog.warn(TAG, "context is null.");
            return Optional.empty();
        }
        // 将画好的内容转换为图片
        bitmap = createBitmapFromView(shareContentLayout);
        FileOutputStream outputStream = null;

        String fileName = NotesUtils.buildShareFileName() + ".png";
        File file = new File(context.getCacheDir(), fileName);
        try {
            outputStream = new FileOutputStream(file);
            if (bitmap != null) {
                int jpegQuality = NotesUtils.getJpegQuality(bitmap);
                bitmap.compress(Bitmap.CompressFormat.PNG, jpegQuality, outputStream);
                outputStream.flush();
            }
        } catch (FileNotFoundException exception) {
            HwNotePadLog.warn(TAG, "getBitmap flie not found");
        } catch (IOException e) {
            HwNotePadLog.warn(TAG, "flushing occur exception");
        } catch (NullPointerException exception) {
            HwNotePadLog.warn(TAG, "getBitmap occur NullPointerException");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    HwNotePadLog.warn(TAG, "getBitmap ioexception");
                }
            }
        }
        if (file.exists()) {
            // Setting hasFile here means that when attachImageToIntent calls this method, its
            // later hasFile check adds the note's file attachments.
            hasFile = true;
            return Optional.ofNullable(FileProvider.getUriForFile(context, "com.huawei.notepad", file));
        }
        return Optional.empty();
    }

    /**
     * 将图片以html形式追加到冗余内容中
     *
     * @param sb 冗余内容对象
     * @param uri 图片对应uri
     */
    private void appendImageHtml(StringBuffer sb, Uri uri) {
        // Adds a full-width img tag and a line break for the uri; for a uri U the buffer gains the
        // tag with src="U" followed by <br>. A null uri adds nothing.
        if (uri == null) {
            return;
        }
        sb.append("<img style=\"width: 100%;height:auto;\" ");
        sb.append(" src=\"").append(uri.toString()).append("\"/>").append("<br>");
    }

    /**
     * 将分享图片（以及语音、文件附件）放到intent中
     *
     * @return 生成的intent返回给调用方
     */
    private Optional<Intent> attachImageToIntent(Intent intent, boolean attachAudio) {
        // In text mode with audio, the note image at imgPath is redrawn with a border and saved as
        // a JPEG copy; in every other case the layout is rendered through saveBitmapToCache. The
        // chosen uri goes into the intent as HTML and as the stream, audio and note files are
        // added, and more than one uri switches the intent to SEND_MULTIPLE. Returns empty when no
        // image uri could be produced, before the caller's intent is changed.
        Optional<Uri> uriOpt = Optional.empty();
        if (!isImageShare && hasAudio) {
            if (!TextUtils.isEmpty(imgPath)) {
                File originImageFile = new File(imgPath);
                if (originImageFile.exists()) {
                    Uri originUri = FileProvider
                            .getUriForFile(this, "com.huawei.notepad", originImageFile);
                    String fileName = NotesUtils.buildShareFileName() + ".jpg";
                    File cacheFile = new File(getCacheDir(), fileName);
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(originUri);
                        bitmap = BitmapUtil.decodeStream(inputStream);
                        outputStream = new FileOutputStream(cacheFile);
                        if (bitmap != null) {
                            int jpegQuality = NotesUtils.getJpegQuality(bitmap);
                            Optional<Bitmap> drawBitmap = drawBitmapWithBackground(bitmap);
                            if (drawBitmap.isPresent()) {
                                bitmap = drawBitmap.get();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream);
                                outputStream.flush();
                            }
                        } else {
                            // 无法解码时直接使用原图
                            uriOpt = Optional.of(originUri);
                        }
                    } catch (FileNotFoundException exception) {
                        HwNotePadLog.warn(TAG, "getBitmap flie not found");
                    } catch (IOException e) {
                        HwNotePadLog.warn(TAG, "flushing occur exception");
                    } catch (NullPointerException exception) {
                        HwNotePadLog.warn(TAG, "getUriByPath occur NullPointerException");
                    } finally {
                        AppUtils.closeQuietly(inputStream);
                        AppUtils.closeQuietly(outputStream);
                    }
                    // Fallback order: the bordered cache copy if its file exists, otherwise the
                    // uri of the original file.
                    if (!uriOpt.isPresent()) {
                        if (cacheFile.exists()) {
                            uriOpt = Optional.ofNullable(FileProvider
                                    .getUriForFile(this, "com.huawei.notepad", cacheFile));
                        } else {
                            uriOpt = Optional.ofNullable(originUri);
                        }
                    }
                }
            }
        } else {
            uriOpt = saveBitmapToCache(this);
        }

        if (!uriOpt.isPresent()) {
            return Optional.empty();
        }

        Uri uri = uriOpt.get();

        StringBuffer contentStringBuffer = new StringBuffer(120);
        appendImageHtml(contentStringBuffer, uri);
        Uri safeUri = uri;
        ShareUtils.grantEmailPermission(safeUri, ImageShareActivity.this);
        intent.putExtra("hwnotepad_html", wrapHtml(contentStringBuffer.toString()));

        // attachUris feeds EXTRA_STREAM. mailAttachUris collects only the audio copy and the note
        // files for the custom attachment extra. Audio is attached only when the caller passes
        // attachAudio.
        ArrayList<Uri> attachUris = new ArrayList<>(10);
        ArrayList<Uri> mailAttachUris = new ArrayList<>(10);
        Uri audioCacheUri = null;
        if (hasAudio && attachAudio) {
            String audioPath = sNoteManager.getSavedPath();
            if (!TextUtils.isEmpty(audioPath)) {
                File audioFile = new File(audioPath);
                audioCacheUri =
                        ShareUtils.copyFile(this, audioFile, getCacheDir(), false);
            }
            if (audioCacheUri != null) {
                mailAttachUris.add(audioCacheUri);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                attachUris.add(audioCacheUri);
            }
        }
        attachUris.add(safeUri);
        // hasFile is true here whenever saveBitmapToCache wrote its file earlier in this call.
        if (hasFile) {
            List<Uri> filesUri = ShareUtils.convertFilesToShareUris(this, sNoteManager);
            mailAttachUris.addAll(filesUri);
            attachUris.addAll(filesUri);
        }
        // Example: an image plus one audio copy gives two uris, so the intent becomes
        // SEND_MULTIPLE with a list. An image alone stays SEND with a single EXTRA_STREAM.
        if (attachUris.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachUris);
            intent.putParcelableArrayListExtra("hwnotepad_extra_attachment", mailAttachUris);
            if (attachUris.size() != 0) {
                for (Uri attachUri : attachUris) {
                    ShareUtils.grantEmailPermission(attachUri, ImageShareActivity.this);
                }
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, safeUri);
        }
        return Optional.of(intent);
    }

    /**
     * 针对文本分享，不需要额外携带图片的case，intent生成方法
     *
     * @return 生成的intent
     */
    private static Optional<Intent> createTextIntent(ImageShareActivity shareActivity) {
        // Builds a plain-text SEND intent from the note. It returns empty only when no note
        // manager was set. The subject is added only when the title is not blank, and the body is
        // trimmed.
        if (sNoteManager == null) {
            HwNotePadLog.error(TAG, "sNoteManager is null in createTxtIntent");
            return Optional.empty();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String title = sNoteManager.getNoteTitle();
        String content = sNoteManager.buildShareText();
        if (!TextUtils.isEmpty(title.trim())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content.trim());
        }
        return Optional.of(intent);
    }

    /**
     * 根据传递进的文本、图片、语音，文件等数据，构建分享用的intent
     */
    @Nullable
    private static Intent prepareImageShareIntent(ImageShareActivity shareActivity) {
        // Builds one of four intent shapes: the rendered image in image or sketch mode; the
        // exported HTML text when the note is text only, or when a graffiti note goes to email in
        // text mode; the note's own pictures when there is no audio, text or file; and otherwise
        // the HTML text plus every collected uri. Returns null only when the image branch yields
        // no uri.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (shareActivity.isImageShare || shareActivity.fromSketchActivity) {
            // 以图片分享的形式
            return shareActivity.attachImageToIntent(intent, false).orElse(null);
        }
        // Without a note manager, only the bare SEND intent is returned.
        if (sNoteManager == null) {
            HwNotePadLog.error(TAG, "prepareImageShareIntent sNoteManager is null");
            return intent;
        }
        String title = sNoteManager.getNoteTitle();
        if (!TextUtils.isEmpty(title.trim())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title); // 邮件标题
        }
        // result is true for a graffiti note shared by email in text mode, and it is passed on to
        // getExportText.
        final boolean result = shareActivity.hasGraffiti && !shareActivity.isImageShare
                && shareActivity.isEmailShare;
        final boolean isTextOnly = shareActivity.hasText && !shareActivity.hasPicture
                && !shareActivity.hasAudio && !shareActivity.hasGraffiti && !shareActivity.hasFile;
        // The type and text extras are set only when the export is not empty; otherwise the intent
        // goes out with at most the subject.
        if (isTextOnly || result) {
            HwNotePadLog.info(TAG, "prepareImageShareIntent only has text");
            String fromHtml = sNoteManager.getExportText(result);
            if (!TextUtils.isEmpty(fromHtml)) {
                intent.setType("text/plain");
                intent.putExtra("hwnotepad_html",
                        shareActivity.wrapHtml(fromHtml));
                intent.putExtra(Intent.EXTRA_TEXT, sNoteManager.buildShareText());
            }
            return intent;
        }
        // Reached when the note has only pictures or graffiti. Graffiti goes through
        // attachImageToIntent, which fills this same intent in place, so its returned Optional is
        // not needed.
        if (!shareActivity.hasAudio && !shareActivity.hasText && !shareActivity.hasFile) {
            HwNotePadLog.info(TAG, "prepareImageShareIntent has pic or graffi");
            if (sNoteManager != null) {
                if (shareActivity.hasGraffiti) {
                    shareActivity.attachImageToIntent(intent, false);
                } else {
                    ArrayList<Uri> attachUris = ShareUtils.collectShareUris(shareActivity, sNoteManager);
                    if (attachUris.size() > 0) {
                        StringBuffer contentStringBuffer = new StringBuffer(120);
                        int size = attachUris.size();
                        for (int i = 0; i < size; i++) {
                            contentStringBuffer.append("<br>");
                            shareActivity.appendImageHtml(contentStringBuffer, attachUris.get(i));
                            ShareUtils.grantEmailPermission(attachUris.get(i), shareActivity);
                        }
                        intent.putExtra("hwnotepad_html",
                                shareActivity.wrapHtml(contentStringBuffer.toString()));
                        // A single picture keeps SEND with one stream. Two or more switch to
                        // SEND_MULTIPLE with a list, so three pictures give a three-entry
                        // EXTRA_STREAM.
                        if (attachUris.size() == 1) {
                            intent.putExtra(Intent.EXTRA_STREAM, attachUris.get(0));
                            intent.setAction(Intent.ACTION_SEND);
                        } else {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachUris);
                        }
                    }
                }
            }
            return intent;
        }
        // Mixed content: graffiti again goes through attachImageToIntent, this time with audio
        // attached. Otherwise the HTML export, the plain text and every collected uri are sent,
        // and only the non-image uris are listed as mail attachments.
        if (sNoteManager != null) {
            if (shareActivity.hasGraffiti) {
                shareActivity.attachImageToIntent(intent, true);
            } else {
                String fromHtml = sNoteManager.getExportText(false);
                if (!TextUtils.isEmpty(fromHtml)) {
                    intent.putExtra("hwnotepad_html",
                            shareActivity.wrapHtml(fromHtml));
                    intent.putExtra(Intent.EXTRA_TEXT, sNoteManager.buildShareText());
                }

                ArrayList<Uri> mailAttachUris = new ArrayList<>(10);

                // 非图片文件作为邮件附件
                ArrayList<Uri> fileUris =
                        ShareUtils.collectShareUris(shareActivity, sNoteManager);
                if (fileUris.size() > 0) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                    for (Uri fileUri : fileUris) {
                        ShareUtils.grantEmailPermission(fileUri, shareActivity);
                        if (!AttachmentUtils.isImageFile(fileUri.toString())) {
                            mailAttachUris.add(fileUri);
                        }
                    }
                    if (!mailAttachUris.isEmpty()) {
                        intent.putParcelableArrayListExtra(
                                "hwnotepad_extra_attachment", mailAttachUris);
                    }
                }
            }
        }
        return intent;
    }

    /**
     * 判断是否系统支持隐藏组件
     *
     * @return true表示支持，false表示不支持
     */
    private static boolean isSupportResolverComp(ImageShareActivity shareActivity) {
        // Reads a boolean meta-data flag from the system resolver package. A missing package,
        // missing meta-data or absent key all give false. When it is true, the "more" tasks give
        // the system chooser a list of components to exclude instead of building their own app
        // list.
        try {
            PackageManager packageManager = shareActivity.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(
                    "com.huawei.android.internal.app", PackageManager.GET_META_DATA);
            if (info == null || info.metaData == null) {
                HwNotePadLog.error(TAG, "isSupportResolverComp -> info is null");
                return false;
            }
            boolean isSupportExcludeComp = info.metaData
                    .getBoolean("hwresolver.support_extra_exclude_components");
            return isSupportExcludeComp;
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error(TAG, "isSupportResolverComp -> package not found");
        }
        return false;
    }

    /**
     * Resolves every activity that can handle the intent and splits them into two groups. Skipped:
     * apps already shown as buttons, the instant-share package, filtered packages, and packages
     * whose name contains this app's package name. With source true, the skipped components are
     * returned for EXTRA_EXCLUDE_COMPONENTS; with source false, each remaining app comes back as a
     * LabeledIntent aimed at its own component.
     */
    private static List queryShareActivities(ImageShareActivity shareActivity,
                                             Intent initialIntent, boolean source) {
        PackageManager packageManager = shareActivity.getPackageManager();
        List<ResolveInfo> initialInfos = packageManager.queryIntentActivities(initialIntent, 0);

        ArrayList<LabeledIntent> intentListRes = new ArrayList<>(10);
        ArrayList<ComponentName> excludeIntentListRes = new ArrayList<>(10);

        for (ResolveInfo initialInfo : initialInfos) {
            String excludePkgName = initialInfo.activityInfo.packageName;
            boolean canShowApp = !SharePackageFilter.isExcludedPackage(excludePkgName)
                    && !excludePkgName.contains(shareActivity.getPackageName());
            ComponentName targetComponentName = new ComponentName(excludePkgName,
                    initialInfo.activityInfo.name);
            if (shareActivity.shareAppPackages.contains(excludePkgName)
                    || excludePkgName.contains("com.huawei.android.instantshare")
                    || !canShowApp) {
                if (source) {
                    excludeIntentListRes.add(targetComponentName);
                }
                continue;
            }
            if (!source) {
                initialIntent.setComponent(targetComponentName);
                NotepadUtils.setSafetyFlag(initialIntent);
                intentListRes.add(new LabeledIntent(initialIntent, excludePkgName,
                        initialInfo.loadLabel(packageManager), initialInfo.icon));
            }
        }

        return source ? excludeIntentListRes : intentListRes;
    }

    /**
     * Reverses the list, uses its first entry (the last app found) as the chooser's target and
     * passes the rest as extra initial intents. Example: [A, B, C] becomes [C, B, A], so C is the
     * target and B and A are initial intents. An empty list starts nothing, and the list is
     * changed in place.
     */
    private static void showChooser(ImageShareActivity shareActivity, List chooserIntentListRes) {
        if (chooserIntentListRes.size() > 0) {
            Collections.reverse(chooserIntentListRes);
            Intent chooserIntent = Intent.createChooser((Intent) chooserIntentListRes.remove(0),
                    shareActivity.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    (LabeledIntent[])chooserIntentListRes.toArray(new LabeledIntent[0]));
            try {
                shareActivity.startActivity(chooserIntent);
            } catch (Resources.NotFoundException e) {
                HwNotePadLog.warn(TAG, "shareImg resource not found");
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.warn(TAG, "shareImg Activity not found");
            }
        }
    }

    /**
     * Cancels and clears the dialog only while it is showing; a dialog that exists but is hidden
     * stays referenced.
     */
    private static void hideProgressDialog(ImageShareActivity shareActivity) {
        if (shareActivity.progressDialog != null && shareActivity.progressDialog.isShowing()) {
            shareActivity.progressDialog.cancel();
            shareActivity.progressDialog = null;
        }
    }

    /**
     * 根据布局方向将横向滚动容器滚动到起始边
     */
    private void scrollToEdge() {
        // In a right-to-left language the horizontal app list is scrolled to its right end;
        // otherwise it is scrolled to its left end.
        if (horizontalScrollView != null) {
            if (AppUtils.isRtlLanguage()) {
                horizontalScrollView.scrollTo(horizontalScrollView.getRight(), 0);
            } else {
                horizontalScrollView.scrollTo(horizontalScrollView.getLeft(), 0);
            }
        }
    }

    /**
     * 按最大高度将分享图片切分为多张bitmap
     */
    private class LoadImageTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {
        /**
         * Set only after a non-null result has been applied. onDestroy therefore cancels the task
         * while it is running and also after it returned null.
         */
        private boolean finished;

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(String... strings) {
            // With no path, or when decoding fails, the current bitmaps field is returned. On a
            // first load that field is null, so onPostExecute logs and stops.
            if (strings.length <= 0) {
                return bitmaps;
            }
            Bitmap originBitmap = BitmapUtil.decodeFile(strings[0]);
            if (originBitmap == null) {
                return bitmaps;
            }
            int height = originBitmap.getHeight();
            int page = 0;
            // Ceiling division: 20000 px gives 2 pages and 20001 px gives 3.
            if (height % GET_BITMAP_MAX_HEIGHT == 0) {
                page = height / GET_BITMAP_MAX_HEIGHT;
            } else {
                page = height / GET_BITMAP_MAX_HEIGHT + 1;
            }
            int width = originBitmap.getWidth();
            ArrayList<Bitmap> list = new ArrayList<>(page);
            for (int i = 0; i < page; i++) {
                Rect bound = new Rect();
                bound.left = 0;
                bound.top = i * GET_BITMAP_MAX_HEIGHT;
                bound.right = width;
                // The last slice ends at the bottom of the image, so it can be shorter than the
                // maximum; with a 25000 px image, page index 2 covers rows 20000 to 25000.
                if ((i + 1) * GET_BITMAP_MAX_HEIGHT >= height) {
                    bound.bottom = height;
                } else {
                    bound.bottom = (i + 1) * GET_BITMAP_MAX_HEIGHT;
                }
                // Each slice is a new bitmap cut from the decoded original at its row offset,
                // using the full width.
                Bitmap actualBitmap = Bitmap.createBitmap(originBitmap,
                        0, bound.top, width, bound.bottom - bound.top);
                list.add(i, actualBitmap);
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);
            // The pending show message is removed before the dialog is hidden, so a task that
            // finishes within 500 ms never shows it.
            if (handler != null) {
                handler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
            }
            hideProgressDialog(ImageShareActivity.this);
            if (result == null) {
                HwNotePadLog.error(TAG, "Get bitmap by path is null.");
                return;
            }
            // Storing the slices lets later loadImage calls reuse them instead of decoding the
            // file again.
            bitmaps = result;
            updateImageLayout();

            finished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears only if the task is still running after 500 ms.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 500);
            }
        }
    }

    /**
     * Builds the plain-text intent in the background and sends it straight to the chosen package.
     * When no note manager exists, the intent is null, so the task only hides the dialog.
     */
    private class ShareTextToPackageTask extends AsyncTask<Void, Void, Intent> {
        private String packageName;
        private boolean finished;

        public ShareTextToPackageTask(String packageName) {
            this.packageName = packageName;
        }

        protected Intent buildTextIntent() {
            return createTextIntent(ImageShareActivity.this).orElse(null);
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected Intent doInBackground(Void... voids) {
            return buildTextIntent();
        }

        @Override
        protected void onPostExecute(Intent result) {
            super.onPostExecute(result);
            if (handler != null) {
                handler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
            }
            hideProgressDialog(ImageShareActivity.this);
            if (result == null) {
                return;
            }
            result.setPackage(packageName);
            startActivityForSingle(result);

            finished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 500);
            }
        }

    }

    /**
     * Runs prepareImageShareIntent in the background, because in image mode it renders the layout
     * and writes files. It then sets the message/rfc822 type and targets either an email package
     * or, when isEmailShare is false, the other work package.
     */
    private class ShareEmailTask extends AsyncTask<Void, Void, Intent> {

        private boolean finished;

        protected Intent buildEmailIntent() {
            Intent intent = prepareImageShareIntent(ImageShareActivity.this);
            if (intent != null) {
                intent.setType("message/rfc822");
            }
            return intent;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected Intent doInBackground(Void... voids) {
            return buildEmailIntent();
        }

        @Override
        protected void onPostExecute(Intent result) {
            super.onPostExecute(result);
            if (handler != null) {
                handler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
            }
            hideProgressDialog(ImageShareActivity.this);
            if (result == null) {
                return;
            }
            if (isEmailShare) {
                Context context = getBaseContext();
                if (context != null) {
                    // The first enabled email package wins. With neither enabled, the intent keeps
                    // no package and the system resolves it from its action and type alone.
                    if (BaseApplication.isAppEnabled(context, "com.huawei.email")) {
                        // set package name of email
                        result.setPackage("com.huawei.email");
                    } else if (BaseApplication.isAppEnabled(context, "com.android.email")) {
                        result.setPackage("com.android.email");
                    } else {
                        HwNotePadLog.warn("PackageSupport", "no email app found");
                    }
                }
            } else {
                result.setPackage("com.huawei.works");
            }
            startActivityForSingle(result);
            finished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 500);
            }
        }

    }

    /**
     * Returns either a chooser Intent that carries excluded components, when the system resolver
     * supports that, or a list of LabeledIntents for showChooser. onPostExecute tells the two
     * apart with instanceof. Unlike the per-package tasks, this task shows the dialog immediately
     * instead of after a delay.
     */
    private class ShareMoreTextTask extends AsyncTask<Void, Void, Object> {
        private boolean finished;

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            // Without a note manager an empty list is returned, so no app opens.
            Optional<Intent> intentOpt = createTextIntent(ImageShareActivity.this);
            if (!intentOpt.isPresent()) {
                return Collections.emptyList();
            }
            Intent intent = intentOpt.get();
            boolean isSupportExcludeComp = isSupportResolverComp(ImageShareActivity.this);
            if (isSupportExcludeComp) {
                // The system chooser wraps the intent and is told which components to hide: the
                // apps already on the bar, this app and the filtered packages.
                Intent initialIntent = Intent.createChooser(intent, getResources()
                        .getString(R.string.Dialog_NoteDetail_ShareTo));

                List compList = queryShareActivities(ImageShareActivity.this, intent, true);
                initialIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                        (Serializable) compList.toArray(new ComponentName[0]));

                return initialIntent;
            }

            return queryShareActivities(ImageShareActivity.this, intent, false);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            hideProgressDialog(ImageShareActivity.this);
            // A list result goes through showChooser; an Intent result is started directly.
            if (result instanceof ArrayList) {
                List list = (List) result;
                if (list.isEmpty()) {
                    return;
                }
                showChooser(ImageShareActivity.this, list);
            } else if (result instanceof Intent) {
                startActivityForSingle((Intent) result);
            } else {
                HwNotePadLog.error(TAG, "ShareMoreAppByTextAsyncTask -> get error object type");
            }
            finished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.loading);
        }

    }

    /**
     * Renders the layout to the cache, builds the share intent and passes it to a chooser the same
     * way the text variant does. Rendering comes first, so when no uri can be produced an empty
     * list is returned and no app opens.
     */
    private class ShareMoreImageTask extends AsyncTask<Void, Void, Object> {

        private boolean finished;

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            Optional<Uri> uriOpt = saveBitmapToCache(getApplicationContext());
            if (!uriOpt.isPresent()) {
                HwNotePadLog.error(TAG, "get bitmap uri is null ");
                return Collections.emptyList();
            }
            Uri uri = uriOpt.get();

            Intent intent = prepareImageShareIntent(ImageShareActivity.this);
            if (intent != null) {
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                boolean isSupportExcludeComp = isSupportResolverComp(ImageShareActivity.this);
                if (isSupportExcludeComp) {
                    Intent initialIntent = Intent.createChooser(intent, getResources()
                            .getString(R.string.Dialog_NoteDetail_ShareTo));

                    List excludeComp =
                            queryShareActivities(ImageShareActivity.this, intent, true);
                    initialIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                            (Serializable) excludeComp.toArray(new ComponentName[0]));
                    return initialIntent;
                }
            }
            // Fallback path: every app that can handle the intent gets read access to the rendered
            // uri, and then the list of remaining apps is built for showChooser.
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                // 授权后可以访问这张图片
                getBaseContext().grantUriPermission(packageName,
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return queryShareActivities(ImageShareActivity.this, intent, false);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            hideProgressDialog(ImageShareActivity.this);
            if (result instanceof ArrayList) {
                List list = (List) result;
                if (list.isEmpty()) {
                    return;
                }
                showChooser(ImageShareActivity.this, list);
            } else if (result instanceof Intent) {
                startActivityForSingle((Intent) result);
            } else {
                HwNotePadLog.error(TAG, "onPostExecute -> error object");
            }
            finished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.loading);
        }
    }

    /**
     * Renders the layout to a cache uri in the background and sends a single-image SEND intent to
     * the chosen package.
     */
    private class ShareImageToPackageTask extends AsyncTask<Void, Void, Uri> {

        private String packageName;
        private boolean finished;

        ShareImageToPackageTask(String packageName) {
            this.packageName = packageName;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            Optional<Uri> uriOpt = saveBitmapToCache(getApplicationContext());
            return uriOpt.orElse(null);
        }

        @Override
        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            if (handler != null) {
                handler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
            }
            hideProgressDialog(ImageShareActivity.this);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, result);
            intent.setType("image/*");
            intent.setPackage(packageName);
            startActivityForSingle(intent);
            finished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 500);
            }
        }

    }

    /**
     * Dispatches by view id. The radio buttons switch the mode and rebuild the bar and the image
     * layout. The three app slots read the package tag from their icon. Save, copy and more each
     * start their own flow.
     */
    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.radio_img: {
                    // picture share
                    EventReporter.reportNoteShareCaseImage(ImageShareActivity.this);
                    // Switching the mode goes through loadImage, which reuses the slices already
                    // held in bitmaps.
                    isImageShare = true;
                    updateShareMenu();
                    loadImage(imgPath);
                }
                break;
                case R.id.radio_txt: {
                    // txt share
                    EventReporter.reportNoteShareCaseText(ImageShareActivity.this);
                    isImageShare = false;
                    updateShareMenu();
                    loadImage(imgPath);
                }
                break;
                case R.id.ll_bottom_left: {
                    onMenuItemClick(ImageShareActivity.this, menuLeftIcon);
                }
                break;
                case R.id.ll_bottom_center: {
                    onMenuItemClick(ImageShareActivity.this, menuCenterIcon);
                }
                break;
                case R.id.ll_bottom_right: {
                    onMenuItemClick(ImageShareActivity.this, menuRightIcon);
                }
                break;
                case R.id.ll_bottom_save: {
                    // 保存图片，需要存储权限
                    EventReporter.reportNoteShareImgSaveClick(ImageShareActivity.this);
                    // Without the permission, the request is made and the click ends there.
                    // onRequestPermissionsResult calls saveImage once the permission is granted.
                    if (!PermissionUtils.checkOrRequestPermission(ImageShareActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            REQUEST_CODE_WRITE_EXTERNAL)) {
                        return;
                    }
                    saveImage();
                }
                break;
                case R.id.ll_bottom_copy: {
                    EventReporter.reportNoteShareTextCopyClick(ImageShareActivity.this);
                    copyNoteText();
                }
                break;
                case R.id.ll_bottom_more: {
                    // more
                    if (isImageShare) {
                        // 图片分享更多点击上报
                        EventReporter.reportNoteShareImgMoreClick(ImageShareActivity.this);
                    } else {
                        // 文本分享更多点击上报
                        EventReporter.reportNoteShareTextMoreClick(ImageShareActivity.this);
                    }
                    shareMore();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the activity through a weak reference, so queued messages, including the delayed
     * show-dialog message, do not keep a finished activity alive. Messages that arrive after the
     * activity has been collected are dropped with a log.
     */
    private static class SavePictureHandler extends Handler {
        private final WeakReference<ImageShareActivity> activityRef;

        SavePictureHandler(ImageShareActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ImageShareActivity activity = activityRef.get();
            if (activity == null) {
                HwNotePadLog.warn(TAG, "SavePictureHandler.handleMessage activity is null");
                return;
            }
            super.handleMessage(msg);
            // The two save results dismiss any dialog and show a toast. The show message opens the
            // loading dialog, which showProgressDialog suppresses when the activity is not
            // resumed.
            switch (msg.what) {
                case MSG_SAVE_PICTURE_SUCCESS:
                    dismissProgressDialog(activity, R.string.note_toast_save_pic_to_album_success);
                    break;
                case MSG_SAVE_PICTURE_FAIL:
                    dismissProgressDialog(activity, R.string.note_toast_save_pic_fail);
                    break;
                case MSG_SHOW_PROGRESS_DIALOG:
                    activity.showProgressDialog(R.string.loading);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * constructor binds it to the main looper and its messages run on the UI thread.
     */
    final Handler handler = new SavePictureHandler(this);

    /**
     * Rebuilds the whole screen for the new configuration by rerunning the onCreate steps, after
     * first updating the language resources so the new layout uses them. It does nothing while
     * immersiveMode is null. Because initDatas runs again, the share mode is reset from the launch
     * intent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
        Window window = getWindow();
        if (window == null || immersiveMode == null) {
            return;
        }
        initDatas(getIntent());
        initView();
        bindClickListeners();
        loadImage(imgPath);
        updateBlurBackground();
        updateNavigationBar();
        updateBackgroundStyle();
        updateShareMenu();
        updateWatermark();
        // Blur is turned off after updateNavigationBar may have turned it on, so after a
        // configuration change the navigation bar never blurs.
        immersiveMode.setNavigationBarBlurEnable(false);

        if (!DeviceUtil.isLandscape(this) || DeviceUtil.isTablet(this)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusColor = getColor(R.color.notepad_fragment_background_color);
            window.setStatusBarColor(statusColor);
            // 浅色状态栏使用深色图标
            if (ColorUtils.calculateLuminance(statusColor) >= 0.5) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(UNSET_FLAG);
            }
            window.setNavigationBarColor(getColor(R.color.share_image_bottom_color));
        }
    }

    /**
     * Restores the share mode and image path from saved state, then builds the window, data and
     * views in a fixed order. immersiveMode must exist before initView so the navigation bar
     * update takes effect, and loadImage needs the imgPath that initDatas sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwNotePadLog.info(TAG, "onCreate");
        // 从savedInstanceState中获取分享的图片路径以及分享类型
        if (savedInstanceState != null) {
            boolean savedImageShare;
            try {
                savedImageShare = savedInstanceState.getBoolean("isImageShare", true);
            } catch (RuntimeException e) {
                HwNotePadLog.error("Utils", "bundle get boolean occur RuntimeException.");
                savedImageShare = true;
            }
            isImageShare = savedImageShare;
            String savedImgPath;
            try {
                savedImgPath = savedInstanceState.getString("imgPath");
            } catch (RuntimeException e) {
                HwNotePadLog.error("Utils", "bundle get string occur RuntimeException.");
                savedImgPath = "";
            }
            imgPath = savedImgPath;
            // Restored slices let loadImage skip decoding. If the key is absent, the field stays
            // null and decoding runs.
            bitmaps = savedInstanceState.getParcelableArrayList("bitmaps");
            HwNotePadLog.info(TAG, "onStoreInstanceState:isImageShare=" + isImageShare);
            // 判断缓存文件是否存在，不存在则关闭页面
            if (!TextUtils.isEmpty(imgPath)) {
                File file = new File(getCacheDir(), "DADKKWPOGJKA.png");
                if (file.exists()) {
                    FileUtils.setFilePermission(file, this);
                    HwNotePadLog.info(TAG, "file exists , the imgPath is useful.");
                } else {
                    HwNotePadLog.info(TAG, "file not exists .");
                    finish();
                }
            }
        }

        Window window = getWindow();
        // The status bar starts out translucent. initView clears this again everywhere except on
        // landscape phones.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initDatas(getIntent());
        immersiveMode = new HwImmersiveMode(this);
        initView();
        bindClickListeners();
        updateBackgroundStyle();
        updateShareMenu();
        loadImage(imgPath);
        updateWatermark();
    }

    /**
     * Removes the share temp files, drops the static note manager, closes any dialog and cancels
     * every share task that has not set its finished flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除分享生成的临时文件
        FileUtils.removeTempExShareTemp(this);
        if (sNoteManager != null) {
            sNoteManager = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(MSG_SAVE_PICTURE_SUCCESS);
            handler.removeCallbacksAndMessages(MSG_SAVE_PICTURE_FAIL);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (loadImageTask != null && !loadImageTask.isFinished()) {
            loadImageTask.cancel(true);
        }
        if (shareTextTask != null && !shareTextTask.isFinished()) {
            shareTextTask.cancel(true);
        }
        if (shareEmailTask != null && !shareEmailTask.isFinished()) {
            shareEmailTask.cancel(true);
        }
        if (shareImageTask != null && !shareImageTask.isFinished()) {
            shareImageTask.cancel(true);
        }
        if (shareMoreImageTask != null && !shareMoreImageTask.isFinished()) {
            shareMoreImageTask.cancel(true);
        }
        if (shareMoreTextTask != null && !shareMoreTextTask.isFinished()) {
            shareMoreTextTask.cancel(true);
        }
        if (immersiveMode != null) {
            immersiveMode.setNavigationBarBlurEnable(false);
            immersiveMode = null;
        }
    }

    /**
     * Escape acts as back only on a secondary display, and the key is still passed to the base
     * class afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE
                && DeviceUtil.isOnSecondaryDisplay(getApplicationContext())) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rereads the extras and refreshes the bar and the image for the new share. initView does not
     * run here, so the existing views are reused. For sketch shares, the static note manager is
     * cleared.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 重新获取intent中参数
        initDatas(intent);
        // 更新视图或设置
        updateBackgroundStyle();
        updateShareMenu();
        loadImage(imgPath);
        if (fromSketchActivity && sNoteManager != null) {
            sNoteManager = null;
            HwNotePadLog.info(TAG, "share from sketchFragment and noteManager is not null");
        } else {
            HwNotePadLog.info(TAG, "share from other way");
        }
    }

    /**
     * Passes multi-window changes on to immersiveMode while it exists.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (immersiveMode != null) {
            immersiveMode.setMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * Left empty, so this hook changes nothing here; side padding for curved screens is applied in
     * initView instead.
     */
    @Override
    protected void fitCurvedScreen(int currentDisplayMode, int splitWidth) {

    }

    /**
     * Clearing isResumed stops showProgressDialog from opening dialogs while the activity is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Resumes the save once storage access is granted. An empty permission array returns without
     * doing anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        HwNotePadLog.debug(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL: {
                PermissionUtils.handleRequestResult(this, permissions, grantResults,
                        new PermissionUtils.OnPermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                saveImage();
                            }
                        }, null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Blur and navigation bar state are recomputed on every resume, because split, freeform or
     * blur settings may have changed in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        updateBlurBackground();
        updateNavigationBar();
    }

    /**
     * Stores the mode and image path that onCreate reads back; the keys must match the ones read
     * there.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("isImageShare", isImageShare);
        outState.putString("imgPath", imgPath);
        super.onSaveInstanceState(outState);
        HwNotePadLog.info(TAG, "on save instance ");
    }

    /**
     * Replaces any visible dialog with a new spinner that the user cannot dismiss. It is shown
     * only while the activity is active and resumed; otherwise the field stays null.
     */
    private void showProgressDialog(int id) {
        // 先关闭上次的进度框
        HwNotePadLog.info(TAG, "showProgressDialogForShare");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (NotesUtils.isActivityActive(this) && isResumed) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(id));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Dismisses a showing dialog and always shows a short toast. The second parameter is a string
     * resource id passed to getString.
     */
    private static void dismissProgressDialog(ImageShareActivity shareActivity, int toString) {
        HwNotePadLog.warn(TAG, "dismissProgressDialog");
        if (shareActivity.progressDialog != null && shareActivity.progressDialog.isShowing()) {
            shareActivity.progressDialog.dismiss();
            shareActivity.progressDialog = null;
        }
        Toast.makeText(shareActivity, shareActivity.getString(toString), Toast.LENGTH_SHORT).show();
    }

    /**
     * Three cases: slices already held only need a relayout, an empty path is logged and ignored,
     * and otherwise a new LoadImageTask decodes the path. Calling it again before the first task
     * finishes starts a second task, because bitmaps is still null.
     */
    private void loadImage(String path) {
        if (bitmaps != null) {
            // 图片已加载，直接刷新布局
            updateImageLayout();
        } else if (TextUtils.isEmpty(path)) {
            HwNotePadLog.error(TAG, "Share image path is empty.");
        } else {
            loadImageTask = new LoadImageTask();
            loadImageTask.execute(path);
        }
    }

    /**
     * Image and sketch shares send the rendered picture to the package; text mode sends plain
     * text.
     */
    private void shareToPackage(String packageName) {
        if (isImageShare || fromSketchActivity) {
            shareImageTask = new ShareImageToPackageTask(packageName);
            shareImageTask.execute();
        } else {
            shareTextTask = new ShareTextToPackageTask(packageName);
            shareTextTask.execute();
        }
    }

    /**
     * The icon's tag holds the package name set by setupShareAppItem, and an icon without one does
     * nothing. Email packages, and the package that sets isEmailShare to false, go through
     * ShareEmailTask; every other listed package goes through shareToPackage, and unknown tags are
     * ignored.
     */
    private static void onMenuItemClick(ImageShareActivity shareImageActivity, View menuTag) {
        if (menuTag == null) {
            HwNotePadLog.error(TAG, "doMenuClick error");
            return;
        }
        String pkg = (String) menuTag.getTag(); // 获取的tag为包名
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        if ("com.tencent.mm".equals(pkg)) {
            NotePadUtils.reportHiEvent(shareImageActivity, 285,
                    "{NOTE_SHARE_CASE_IMG_WECHAT:" + shareImageActivity.isImageShare + "}");
            shareImageActivity.shareToPackage("com.tencent.mm");
        } else if ("com.huawei.meetime".equals(pkg)) {
            NotePadUtils.reportHiEvent(shareImageActivity, 577,
                    "{NOTE_SHARE_CASE_MEETIME:" + shareImageActivity.isImageShare + "}");
            shareImageActivity.shareToPackage("com.huawei.meetime");
        } else if ("com.huawei.works".equals(pkg)) {
            NotePadUtils.reportOnceEventWithIntValue(shareImageActivity, 295,
                    "NOTE_SHARE_CASE_TEXT_WELINK",
                    shareImageActivity.isImageShare ? 1 : 0);
            // isEmailShare is set before the task starts, because both prepareImageShareIntent and
            // the task's result step read it.
            shareImageActivity.isEmailShare = false;
            shareImageActivity.shareEmailTask = shareImageActivity.new ShareEmailTask();
            shareImageActivity.shareEmailTask.execute();
        } else if ("com.huawei.email".equals(pkg)
                || "com.android.email".equals(pkg)) {
            if (shareImageActivity.isImageShare) {
                // 图片分享Email 点击上报
                EventReporter.reportNoteShareImgEmail(shareImageActivity);
            } else {
                // 文本分享Email 点击上报
                EventReporter.reportNoteShareTextEmail(shareImageActivity);
            }
            shareImageActivity.isEmailShare = true;
            shareImageActivity.shareEmailTask = shareImageActivity.new ShareEmailTask();
            shareImageActivity.shareEmailTask.execute();
        } else if ("cn.wps.moffice_eng".equals(pkg)) {
            shareImageActivity.shareToPackage("cn.wps.moffice_eng");
        } else if ("com.sina.weibo".equals(pkg)) {
            EventReporter.reportNoteShareImgWeibo(shareImageActivity);
            shareImageActivity.shareToPackage("com.sina.weibo");
        } else if ("com.android.mms".equals(pkg)) {
            EventReporter.reportNoteShareTextMms(shareImageActivity);
            shareImageActivity.shareToPackage("com.android.mms");
        } else if ("com.google.android.apps.messaging".equals(pkg)) {
            shareImageActivity.shareToPackage("com.google.android.apps.messaging");
        }
    }

    /**
     * Fills one slot with the app's label and icon, and tags the icon with the package name for
     * onMenuItemClick. A package that is not installed hides the slot. Missing views or an empty
     * package name leave the slot unchanged.
     */
    private void setupShareAppItem(String pkg, ImageView imageView, TextView textView,
                                   LinearLayout linearLayout) {
        if (imageView == null || textView == null || TextUtils.isEmpty(pkg)
                || linearLayout == null) {
            return;
        }

        try {
            PackageManager packageManager = getPackageManager();
            PackageManager pManager = getPackageManager();
            ApplicationInfo applicationInfo = pManager.getApplicationInfo(pkg, 0);
            String label = (String) applicationInfo.loadLabel(packageManager);
            Drawable logo = applicationInfo.loadIcon(packageManager);
            textView.setText(label);
            imageView.setImageDrawable(logo);
            int paddingSize = getResources().getDimensionPixelSize(
                    R.dimen.dimen_5dp);
            imageView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            linearLayout.setVisibility(View.VISIBLE);
            imageView.setTag(pkg); // 设置tag为包名
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error(TAG, "package name not found");
            linearLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Copies the title and the share text to the clipboard, line by line, with the to-do prefixes
     * removed. Nothing happens when there is no note manager or the share text is empty. The toast
     * shows even if writing to the clipboard threw a SecurityException.
     */
    private void copyNoteText() {
        if (sNoteManager != null && !TextUtils.isEmpty(sNoteManager.buildShareText())) {
            String text = sNoteManager.buildShareText();
            String safeTitle = sNoteManager.getNoteTitle();
            StringBuilder builder = new StringBuilder(50);
            // 判断标题是否为空
            if (!TextUtils.isEmpty(safeTitle.trim())) {
                // The title is followed by System.lineSeparator, while body lines use
                // COPY_SEPARATOR, so every copied body line also ends with a newline.
                builder.append(safeTitle).append(System.lineSeparator());
            }
            // 判断备忘录内容是否为空
            if (!TextUtils.isEmpty(text.trim())) {
                // 按行拆分，去掉待办项前缀
                String[] strings = text.split(COPY_SEPARATOR);
                for (String item : strings) {
                    String value = item;
                    int size = value.length();
                    // A line that starts with one of the two prefixes loses its first two
                    // characters only when something follows them. "- milk" becomes "milk", but a
                    // bare "- " of length 2 is kept, because 0 + 2 is not less than 2.
                    if (value.startsWith("\u221a ")) {
                        int offset = 2;
                        int index = value.indexOf("\u221a ");
                        if (index + offset < size) {
                            value = value.substring(index + offset);
                        }
                    } else if (value.startsWith("- ")) {
                        int offset = 2;
                        int index = value.indexOf("- ");
                        if (index + offset < size) {
                            value = value.substring(index + offset);
                        }
                    } else {
                        HwNotePadLog.info(TAG, "note is not prefrex checked or unchecked");
                    }
                    builder.append(value).append(COPY_SEPARATOR);
                }
            }
            try {
                // 调用系统服务获取剪切板对象
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(builder.toString());
            } catch (SecurityException e) {
                HwNotePadLog.error(TAG, "security exception, permission denied");
            }
            Toast.makeText(this, getString(R.string.note_toast_copied), Toast.LENGTH_SHORT).show();
        } else {
            HwNotePadLog.error(TAG, "sNoteManager is null or text is null");
        }
    }

    /**
     * Shows the waiting dialog and then runs ImageShareStatusRunnable on a new thread, so the UI
     * thread is not blocked.
     */
    private void saveImage() {
        showProgressDialog(R.string.wait_turn_picture);
        Thread thread = new Thread(new ImageShareStatusRunnable(this));
        thread.start();
    }

    /**
     * Renders the layout and writes it as a PNG into the public Pictures directory, creating the
     * directory if needed, then asks the media scanner to index the file. Returns true only when
     * compress reports success. A failed mkdirs, a path outside the directory or any I/O error
     * returns false.
     */
    static boolean saveBitmapToAlbum(ImageShareActivity shareActivity) {
        // 将画好的内容转换为图片
        shareActivity.bitmap = shareActivity.createBitmapFromView(shareActivity.shareContentLayout);

        boolean result = false;
        String fileNameString = NotesUtils.buildShareFileName() + ".png";
        String saveImagePath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();

        File fileDirectory = new File(saveImagePath);
        if (!fileDirectory.exists()) {
            if (!fileDirectory.mkdirs()) {
                HwNotePadLog.info(TAG, "mk image dir failed");
                return result;
            }
        }

        FileOutputStream outputStream = null;
        File file = new File(fileDirectory, fileNameString);
        try {
            // Canonical paths resolve any .. segments or links in the generated name, so a file
            // that would land outside the Pictures directory is refused.
            if (!file.getCanonicalPath().startsWith(fileDirectory.getCanonicalPath())) {
                HwNotePadLog.warn(TAG, "warning ! file path manipulation");
                return result;
            }
            outputStream = new FileOutputStream(file);
            if (shareActivity.bitmap != null) {
                int jpegQuality = NotesUtils.getJpegQuality(shareActivity.bitmap);
                result = shareActivity.bitmap.compress(Bitmap.CompressFormat.PNG,
                        jpegQuality, outputStream);
                outputStream.flush();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file));
            IntentExEx.addHwFlags(intent, 16);
            shareActivity.sendBroadcast(intent);
        } catch (FileNotFoundException exception) {
            HwNotePadLog.warn(TAG, "getBitmap flie not found");
        } catch (IOException e) {
            HwNotePadLog.warn(TAG, "flushing occur exception");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn(TAG, "file illegal argument error");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    HwNotePadLog.warn(TAG, "getBitmap ioexception");
                }
            }
        }
        return result;
    }

    private void shareMore() {
        if (isImageShare || fromSketchActivity) {
            shareMoreImageTask = new ShareMoreImageTask();
            // 发图片
            shareMoreImageTask.execute();
        } else {
            shareMoreTextTask = new ShareMoreTextTask();
            // 发文字
            shareMoreTextTask.execute();
        }
    }

    private void startActivityForSingle(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            NotepadUtils.setSafetyFlag(intent);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.share_activity_exception_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构建html格式数据
     *
     * @param string String
     * @return String
     */
    private String wrapHtml(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        StringBuffer contentStringBuffer = new StringBuffer(120);
        contentStringBuffer.append("<html>").append(string).append("</html>");
        return contentStringBuffer.toString();
    }

    /**
     * 更新背景图片设置
     */
    private void updateBackgroundStyle() {
        // Maps backgroundId to a light or dark card background and to a border drawable, then sets
        // margins that suit that border. Point, retro and sketch styles each have their own
        // border; any other id uses the default background with a transparent border.
        int bgResource;
        boolean isDark = isDarkTheme;
        switch (backgroundId) {
            case R.drawable.background_pointstyle:
                bgResource = isDark ? R.drawable.background_pointstyle_night
                        : R.drawable.background_pointstyle_light;
                break;
            case R.drawable.background_retrostyle:
                bgResource = isDark ? R.drawable.background_retrostyle_night
                        : R.drawable.background_retrostyle_light;
                break;
            case R.drawable.background_sketchstyle:
                bgResource = isDark ? R.drawable.background_sketchstyle_night
                        : R.drawable.background_sketchstyle_light;
                break;
            default:
                bgResource = isDark ? R.drawable.background_default_night
                        : R.drawable.background_default_light;
                break;
        }
        if (shareContentLayout != null) {
            shareContentLayout.setBackground(getDrawable(bgResource));
        }
        int backgroundBorderId = 0;
        switch (backgroundId) {
            case R.drawable.background_pointstyle:
                backgroundBorderId = R.drawable.share_bg_border_point;
                break;
            case R.drawable.background_retrostyle:
                backgroundBorderId = R.drawable.share_bg_border_retro;
                break;
            case R.drawable.background_sketchstyle:
                backgroundBorderId = R.drawable.share_bg_border_sketch;
                break;
            default:
                backgroundBorderId = 0;
                break;
        }
        // Margins are adjusted only when all three views exist and use LinearLayout params;
        // otherwise only the backgrounds change.
        if (shareBorderLayout == null || grayBottomLayout == null || shareContentInner == null
                || !(shareBorderLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)
                || !(grayBottomLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)
                || !(shareContentInner.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            // 布局未初始化或参数类型不符时不调整边距
        } else {
            LinearLayout.LayoutParams borderParams = (LinearLayout.LayoutParams)
                    shareBorderLayout.getLayoutParams();
            LinearLayout.LayoutParams grayBottomParams = (LinearLayout.LayoutParams)
                    grayBottomLayout.getLayoutParams();
            LinearLayout.LayoutParams contentInnerParams = (LinearLayout.LayoutParams)
                    shareContentInner.getLayoutParams();
            boolean layout = shareBorderLayout != null
                    && grayBottomLayout != null && shareContentInner != null;
            if (getResources() != null && layout) {
                // 设置上边距
                borderParams.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.dimen_12dp);
                contentInnerParams.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.dimen_28dp);
                grayBottomParams.gravity = Gravity.START;
                switch (backgroundBorderId) {
                    case R.drawable.share_bg_border_point:
                        borderParams.leftMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_32dp);
                        borderParams.topMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_24dp);
                        grayBottomParams.gravity = Gravity.END;
                        contentInnerParams.topMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_20dp);
                        contentInnerParams.leftMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_0dp);
                        if (isWatermarkEmpty() || !isImageShare) {
                            borderParams.bottomMargin = getResources()
                                    .getDimensionPixelSize(R.dimen.dimen_24dp);
                        }
                        break;
                    case R.drawable.share_bg_border_retro:
                        borderParams.leftMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_12dp);
                        contentInnerParams.leftMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_20dp);
                        if (isWatermarkEmpty() || !isImageShare) {
                            borderParams.bottomMargin = getResources()
                                    .getDimensionPixelSize(R.dimen.dimen_12dp);
                        }
                        break;
                    case R.drawable.share_bg_border_sketch:
                        borderParams.leftMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_5dp);
                        contentInnerParams.leftMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_27dp);
                        if (isWatermarkEmpty() || !isImageShare) {
                            borderParams.bottomMargin = getResources()
                                    .getDimensionPixelSize(R.dimen.dimen_12dp);
                        }
                        break;
                    default:
                        borderParams.leftMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_12dp);
                        contentInnerParams.leftMargin = getResources()
                                .getDimensionPixelSize(R.dimen.dimen_20dp);
                        // In the default style, an empty watermark gives a 50dp bottom margin and
                        // text mode gives 24dp; text mode wins when both apply.
                        if (isWatermarkEmpty()) {
                            borderParams.bottomMargin = getResources()
                                    .getDimensionPixelSize(R.dimen.dimen_50dp);
                        }
                        if (!isImageShare) {
                            borderParams.bottomMargin = getResources()
                                    .getDimensionPixelSize(R.dimen.dimen_24dp);
                        }
                        if (NotepadUtils.needBottomPadding(this)) {
                            grayBottomParams.bottomMargin = getResources()
                                    .getDimensionPixelSize(R.dimen.dimen_8dp);
                        }
                        break;
                }
                // The right margins mirror the left ones, so the card stays centred horizontally.
                borderParams.rightMargin = borderParams.leftMargin;
                contentInnerParams.rightMargin = contentInnerParams.leftMargin;
                shareBorderLayout.setLayoutParams(borderParams);
                grayBottomLayout.setLayoutParams(grayBottomParams);
                shareContentInner.setLayoutParams(contentInnerParams);
            }
        }
        if (shareBorderLayout != null) {
            if (backgroundBorderId != 0) {
                shareBorderLayout.setBackground(getDrawable(backgroundBorderId));
            } else {
                shareBorderLayout
                        .setBackgroundColor(getColor(R.color.transparent));
            }
        }
        // Each style update gives every menu icon the pressed background that matches the current
        // theme.
        setMenuPressedBackground(menuLeftIcon);
        setMenuPressedBackground(menuCenterIcon);
        setMenuPressedBackground(menuRightIcon);
        setMenuPressedBackground(menuSaveIcon);
        setMenuPressedBackground(menuCopyIcon);
        setMenuPressedBackground(menuMoreIcon);
    }

    /**
     * Reads the same preference flag as updateWatermark and defaults to false when the flag was
     * never written.
     */
    private boolean isWatermarkEmpty() {
        SharedPreferences prefs = getSharedPreferences("watermark_edittext_empty",
                MODE_PRIVATE);
        return prefs.getBoolean("watermark_edittext_empty", false);
    }

    /**
     * Inflates a separate save layout and copies the card and border backgrounds and the watermark
     * text into it. It passes the adapter's images to ImageShareConsumer, measures the layout at
     * the source view's width with free height, and draws it into a bitmap. If there is no
     * adapter, the source view itself is drawn. Returns null for a null view or a zero size.
     */
    private Bitmap createBitmapFromView(View view) {
        float rate = 1.0f;
        Bitmap bitmap = null;
        if (view == null || getApplicationContext() == null) {
            HwNotePadLog.error(TAG, "view is null.");
        } else {
            LayoutInflater inflate = LayoutInflater.from(getApplicationContext());
            View innerView = inflate.inflate(R.layout.notepad_share_image_save, null, false);
            if (innerView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) innerView;
                // 复制分享内容的背景
                Optional.ofNullable(view.getBackground())
                        .map(Drawable::getConstantState)
                        .map(Drawable.ConstantState::newDrawable)
                        .ifPresent(linearLayout::setBackground);
                // 复制边框布局的背景
                Optional.ofNullable(shareBorderLayout)
                        .map(View::getBackground)
                        .map(Drawable::getConstantState)
                        .map(Drawable.ConstantState::newDrawable)
                        .ifPresent(new ShareBorderDrawableConsumer(linearLayout));
                if (watermarkText != null) {
                    TextView waterMarkTextView = linearLayout.findViewById(R.id.tv_waterMark);
                    waterMarkTextView.setText(watermarkText.getText());
                }
                RecyclerView recyclerView = longImageView.getImageList();
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    Optional.ofNullable(longImageView)
                            .map(SuperLongImageView::getImageList)
                            .map(RecyclerView::getAdapter)
                            .filter(SuperLongImageAdapterPredicate.INSTANCE)
                            .map(SuperLongImageAdapterFunction.INSTANCE)
                            .map(adapter -> ((SuperLongImageView.ImageListAdapter) adapter).getImages())
                            .ifPresent(new ImageShareConsumer(linearLayout));
                    // 测量布局尺寸
                    linearLayout.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // 布局调整
                    linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(),
                            linearLayout.getMeasuredHeight());
                    // The source view is replaced only after the save layout has been measured and
                    // laid out, so the size checks below read that layout's dimensions.
                    view = linearLayout;
                }
            }
        }

        if (view == null) {
            return null;
        }
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();

        if (measuredWidth <= 0 || measuredHeight <= 0) {
            HwNotePadLog.error(TAG, "The bitmap width or height is zero.");
            return null;
        }
        // 最多尝试10次，内存不足时逐次缩小比例
        float maxDimension = 10.0f;
        // Up to ten tries, each about 10% smaller after an OutOfMemoryError: 1080 x 30000 first,
        // then 972 x 27000, down to a scale of about 0.39 on the tenth try. If every try fails,
        // null is returned.
        int counter = 0;
        Bitmap tempBitmap = null;
        while (tempBitmap == null && counter++ < maxDimension) {
            int width = (int) (measuredWidth * rate);
            int height = (int) (measuredHeight * rate);
            try {
                tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                HwNotePadLog.info(TAG, "create bitmap error with rate : " + rate);
                rate = rate * 0.9f;
            }
        }
        bitmap = tempBitmap;
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            if (isDarkTheme) {
                canvas.drawColor(getColor(R.color.share_card_color1));
            } else {
                // 避免生成的图片背景为透明色
                canvas.drawColor(getColor(R.color.share_card_color));
            }
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Enables blur on the app list only under the same conditions as the navigation bar, plus a
     * minimum system SDK level and device support. Otherwise it falls back to the solid bottom
     * colour.
     */
    private void updateBlurBackground() {
        if (appListBlurLayout == null) {
            return;
        }

        boolean isBlurEnabled = HwBlurEngine.getInstance().isShowBlur(this);
        boolean isSplitMode = DeviceUtil.isInSplitScreenMode(this)
                || DeviceUtil.isInFreeFormMode(this);
        boolean isPadLargeScreenMode = NotepadUtils.isLargeScreenMode(this);
        boolean isBlurMode = isBlurEnabled && !isPadLargeScreenMode && !isSplitMode;

        if (BuildEx.VERSION.EMUI_SDK_INT >= 25 && isBlurMode
                && !NotepadUtils.isBlurNotSupported(this)) {
            appListBlurLayout.setBlurType(4);
            appListBlurLayout.setBlurEnable(true);
        } else {
            appListBlurLayout.setBlurEnable(false);
            appListBlurLayout.setBackgroundColor(getColor(R.color.share_image_bottom_color));
        }
    }

    /**
     * Chooses the pressed-state background according to the theme; a null icon is skipped.
     */
    private void setMenuPressedBackground(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (NotepadUtils.isNovaTheme(this)) {
            imageView.setBackgroundResource(R.drawable.menu_pressed_bg_nova);
        } else {
            imageView.setBackgroundResource(R.drawable.menu_pressed_bg);
        }
    }

}
