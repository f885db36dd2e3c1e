/*
 * Shows a small draggable quick-note entrance as an overlay window at the left or right screen
 * edge, and manages its look, position and lifetime. getInstance creates one manager on the
 * application context, which inflates the layout for the chosen side. showFloatWindow checks
 * permission and display conditions, builds the window params through initLayoutParams, adds the
 * view and registers two broadcast receivers. onTouch drives the gestures: a vertical drag moves
 * the window, a horizontal swipe opens the quick note activity, and the last y is saved per
 * orientation. After each touch or show, resetHideTimer queues message 0, and FloatStateHandler
 * then dims or hides the entrance five seconds later.
 */
package com.example.android.notepad.quicknote.floatwindow;

import app.common.util.AppUtils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;


import app.config.NotePadUtils;
import app.common.util2.CommonUtils;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.util.AnimatedLayoutUpdater;
import com.example.android.notepad.util.CompatManager;
import com.example.android.notepad.util.EventReporter;
import com.huawei.android.notepad.BaseQuickNoteActivity;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.example.android.notepad.util.NotepadUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import app.log.HwNotePadLog;
/**
 * 随手记悬浮窗管理类
 */
public class FloatWindowManager implements View.OnTouchListener {
    private static final String TAG = "FloatWindowManager";

    /**
     * Delay in ms before message 0, queued by resetHideTimer, makes FloatStateHandler switch the
     * entrance to the sleep or hide state.
     */
    private static final int HIDE_FLOATWINDOW_DELAYMILLIS = 5000;

    /**
     * Preference keys in the "quick_note" file that hold the saved window y. onTouch writes one of
     * them on every up or cancel, and initLayoutParams reads it back; the current orientation
     * picks the key.
     */
    private static final String SAVED_FLOAT_WINDOW_Y_POSITION_LAND = "saved_float_window_y_position_land";

    /**
     * Portrait counterpart of the key above, used whenever DeviceUtil does not report landscape.
     */
    private static final String SAVED_FLOAT_WINDOW_Y_POSITION_VERTICAL = "saved_float_window_y_position_vertical";

    /**
     * Broadcast actions handled by mReceiver: start shows the entrance without applying the hidden
     * setting, and stop removes it.
     */
    private static final String QUICKNOTE_START_ACTION = "com.example.android.notepad.quicknote.start";

    private static final String QUICKNOTE_STOP_ACTION = "com.example.android.notepad.quicknote.stop";

    // tips visible delay
    private static final int TIPS_VISIBLE_TIME = 5000;

    // delay before the float window is shown again after the tips are closed
    private static final long ANIMATION_DELAY_TIME = 500L;

    // tanPI/3
    private static final double DIRECTION_RATIO = Math.tan(Math.PI / 3);

    /**
     * Image alpha on setImageAlpha's 0 to 255 scale, used for every visible state except sleep.
     */
    private static final int ENTRANCE_ALPHA_ACTIVE = 255;

    /**
     * Dimmed image alpha, used only for FLAG_STATE_SLEEP.
     */
    private static final int ENTRANCE_ALPHA_SLEEP = 76;

    // alpha animation time(at the end of touch up event)
    private static final int ALPHA_ANIMATION_TIME = 100;

    /**
     * New-style image view width in dp for the active and sleep states; the move state uses
     * APP_ENTRANCE_WIDTH_MOVE_NOVA_MAGIC instead.
     */
    private static final float ENTRANCE_WIDTH_MOVE_NOVA_MAGIC = 18.5f;

    /**
     * New-style height in dp for both the window and the image layout; the old style uses
     * SMALL_ENTRANCE_HEIGHT.
     */
    private static final float ENTRANCE_HEIGHT_NOVA_MAGIC = 112.0f;

    /**
     * Old-style window width in dp, also the starting width when the params are first created.
     */
    private static final float SMALL_ENTRANCE_WIDTH = 20.0f;

    private static final float SMALL_ENTRANCE_HEIGHT = 140.0f;

    /**
     * New-style window width in dp, applied by updateLayoutSize.
     */
    private static final float SMALL_ENTRANCE_WIDTH_MAGIC_TITLE = 24.0f;

    /**
     * New-style window width in dp set at the end of initLayoutParams; showFloatWindow later
     * replaces it through updateLayoutSize.
     */
    private static final float ENTRANCE_WIDTH_MOVE_NOVA_MAGIC_INIT = 24.0f;

    /**
     * New-style image view width in dp, set in initLayoutParams before any state animation runs.
     */
    private static final float SMALL_ENTRANCE_WIDTH_MAGIC_INIT = 14.5f;

    /**
     * Image width in dp while the entrance is touched or dragged (FLAG_STATE_MOVE); this one is
     * for the new style and the next for the old style.
     */
    private static final float APP_ENTRANCE_WIDTH_MOVE_NOVA_MAGIC = 20.5f;

    private static final float APP_ENTRANCE_WIDTH_MOVE_EMUI_8_0_0 = 12.5f;

    /**
     * Old-style image width in dp for the active and sleep states.
     */
    private static final float APP_ENTRANCE_WIDTH_SLEEP = 8.5f;

    /**
     * Old-style margin in dp that, together with the status bar height, is subtracted from the
     * screen height to get the largest allowed y.
     */
    private static final float APP_ENTRANCE_Y_OFFSET = 228.0f;

    /**
     * New-style drag limits as fractions of the screen height: y must stay below 0.8 and above
     * 0.435 of it. On a 2000 px screen that is between 870 and 1600.
     */
    private static final float APP_ENTRANCE_Y_OFFSET_RATIO = 0.8f;

    private static final double APP_ENTRANCE_Y_SMALLEST_RATIO = 0.435;

    /**
     * New-style default y as a fraction of the screen height, used when no position is saved; 0.7
     * × 2000 gives 1400.
     */
    private static final float APP_ENTRANCE_Y_DEFAULT_RATIO = 0.7f;

    // State when the entrance is displayed
    public enum FloatState {
        /**
         * ACTIVE and MOVE use full alpha with different widths and SLEEP uses the dimmed alpha.
         * HIDE only sets the image alpha to 0 and leaves the width unchanged.
         */
        FLAG_STATE_ACTIVE, FLAG_STATE_MOVE, FLAG_STATE_SLEEP, FLAG_STATE_HIDE

    }

    /**
     * Single instance, created lazily under the class lock in getInstance.
     */
    private static FloatWindowManager sInstance;

    /**
     * Pixels the finger must travel on either axis from mDownPoint before countDirection picks a
     * direction.
     */
    private static final float MOVE = 25;

    /**
     * Permission a sender must hold for mReceiver to receive the start and stop broadcasts.
     */
    private static final String NOTEPAD_PERMISSION = "com.huawei.notepad.PERMISSION_UPDATE_FLOATWINDOW";

    // Application environment variables
    @NonNull
    private final Context mContext;

    /**
     * Edge the entrance sits on. It picks the layout file in showViewInit and x in
     * initLayoutParams, so a change takes effect only after refreshFloatWindow rebuilds the view.
     */
    private boolean mIsRightSide = false;

    /**
     * Tips bubble shown next to the entrance until the "quick_note_tips_show" preference is set.
     */
    private LinearLayout mTipsLayout;

    private TextView mTipsTitle;

    /**
     * Arrow image of the tips bubble. When the bubble is taller than the entrance, its bottom
     * margin is set to keep it centred on the entrance.
     */
    private ImageView mTriangleImage;

    /**
     * Private "quick_note" preference file holding the saved y positions and the tips and switch
     * flags.
     */
    private SharedPreferences mPreferences;

    // The float window layout
    private View mFloatWindow;

    /**
     * Touch target of the entrance; showFloatWindow registers this manager as its touch listener.
     */
    private LinearLayout mQuickImageLayout;

    // The entrance
    private ImageView mFloatImageView;

    /**
     * Cached by getWindowManager. updateViewPosition reads it only when it has already been set.
     */
    private WindowManager mWinManager;

    // The display parameters for the entrance
    private LayoutParams mLayoutParams;

    private Vibrator mVibrator;

    /**
     * Touch point of ACTION_DOWN in view-local coordinates; drag offsets and the direction test
     * are measured from it.
     */
    private Point mDownPoint;

    // Whether the entrance has been added to the window
    private boolean mIsAddedFloatWindow = false;

    // Record the last touched Y-axis coordinates
    private int mYPosition;

    // Default Y-axis coordinate used when no position is saved in SharedPreferences
    private int mDefaultYPosition;

    /**
     * Last display height read, 0 until initLayoutParams or updateViewPosition reads the display.
     * updateViewPosition does nothing while it is 0.
     */
    private int mScreenHeight = 0;

    /**
     * Drag direction of the current gesture: -1 undecided, 0 mostly horizontal, 1 mostly vertical.
     * Each ACTION_DOWN resets it.
     */
    private int mMoveState = -1;

    /**
     * Set by mPCReceiver from the desktop-mode broadcast; while it is true, showFloatWindow does
     * not add the entrance.
     */
    private boolean mIsPcMode = false;

    /**
     * Delivers message 0, which ends the active state; see resetHideTimer.
     */
    private FloatStateHandler mStateHandler = new FloatStateHandler(this);

    /**
     * receive PC mode
     */
    private BroadcastReceiver mPCReceiver = new BroadcastReceiver() {
        /**
         * broadcast receiver when receiver in PC mode
         * @param context context
         * @param intent intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // The "mode" extra defaults to false when absent. The flag is read only the next time
            // showFloatWindow runs, so an entrance already on screen stays.
            if ("com.android.server.pc.action.desktop_mode".equals(action)) {
                HwNotePadLog.info(TAG, "action: be in or out PC mode");
                boolean isInPC = AppUtils.getSafeBooleanExtra(intent, "mode", false);
                mIsPcMode = isInPC;
            }
        }
    };

    /**
     * Private, so instances come only from getInstance. The side is fixed at construction until
     * setRightSide or refreshFloatWindow rebuilds the view.
     */
    private FloatWindowManager(@NonNull Context context) {
        mContext = context;
        // Initial side comes from QuickNoteHelper, not from any position this class saves.
        mIsRightSide = QuickNoteHelper.isEntrancePositionDefault(context);
        mPreferences = context.getSharedPreferences("quick_note", Context.MODE_PRIVATE);
        // Inflates the entrance view here, so mFloatWindow exists before any show call.
        showViewInit(context);
    }

    // Receive broadcast, control quick note display
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // The receiving context is passed to showFloatWindow with isEnable false, so the
            // hidden-entrance setting is not applied to the new view.
            if (QUICKNOTE_START_ACTION.equals(action)) {
                HwNotePadLog.info(TAG, "action: start float window");
                showFloatWindow(context, false);
            } else if (QUICKNOTE_STOP_ACTION.equals(action)) {
                HwNotePadLog.info(TAG, "action: stop float window");
                removeFloatWindow();
            }
        }
    };

    /**
     * calculate the move direction
     * @param motionEvent motionEvent
     */
    private void countDirection(MotionEvent motionEvent) {
        // If no down point was recorded, the current point becomes the origin, so this first move
        // measures zero distance. Example: dx = 10 and dy = 30 pass the 25 px threshold, and 30 /
        // 10 = 3 exceeds tan 60° ≈ 1.732, so the move is vertical (state 1). With dx = 40 and dy =
        // 20 the ratio is 0.5, which gives state 0 and a report event.
        if (mDownPoint == null) {
            mDownPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
        }

        float dx = Math.abs(motionEvent.getX() - mDownPoint.x);

        float dy = Math.abs(motionEvent.getY() - mDownPoint.y);

        if (dy > MOVE || dx > MOVE) {
            // Values under 0.1, or NaN, are raised to 0.1 so the ratio never divides by zero; a
            // purely vertical move therefore gives a very large ratio.
            float numerator = Math.abs(dx) < 0.1f || Float.isNaN(dx) ? 0.1f : dx;
            float denominator;
            if (Math.abs(dy) < 0.1f || Float.isNaN(dy)) {
                denominator = (float) 0.1;
            } else {
                denominator = dy;
            }

            // Every move past the threshold is evaluated again, so one gesture can switch between
            // states 0 and 1 and report the horizontal event several times.
            if (denominator / numerator > DIRECTION_RATIO) {
                mMoveState = 1;
            } else {
                mMoveState = 0;
                EventReporter.reportSuFloatWindowLeft(mContext);
            }
        }
    }

    /**
     * When the float window be touched,Hide the tips prompt
     */
    final void hideTips() {
        HwNotePadLog.info(TAG, "Close tips view.");
        View tipsLayout = mTipsLayout;
        boolean tipsLayoutIsVisible = false;

        if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayoutIsVisible = true;
        }

        // Runs only when the tips are showing. The window goes transparent, drops the tips width
        // through updateLayoutSize and is resized through the window manager, then turns opaque
        // again 500 ms later.
        if (tipsLayoutIsVisible && mContext != null && mFloatWindow != null) {
            View view = mFloatWindow;
            view.setAlpha(0.0f);

            mTipsLayout.setVisibility(View.GONE);
            updateLayoutSize();

            WindowManager windowManager = getWindowManager(mContext);

            windowManager.updateViewLayout(mFloatWindow, mLayoutParams);
            // The callback rechecks mFloatWindow because removeFloatWindow may have cleared it
            // during the delay.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFloatWindow != null) {
                        mFloatWindow.setAlpha(1);
                    }
                }
            }, ANIMATION_DELAY_TIME);
        }
    }

    /**
     * mHandler
     */
    private static class FloatStateHandler extends Handler {
        // Handler will cause memory leaks, so you need to add WeakReference
        private final WeakReference<FloatWindowManager> mFloatWindowManager;

        /**
         * FloatStateHandler
         * @param floatWindowManager floatWindowManager
         */
        FloatStateHandler(FloatWindowManager floatWindowManager) {
            // The weak reference lets the manager be collected even while a delayed message is
            // still queued.
            mFloatWindowManager = new WeakReference(floatWindowManager);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatWindowManager fwManager = mFloatWindowManager.get();
            if (fwManager == null) {
                HwNotePadLog.info(TAG, "MyHandler handleMessage manager is null");
                return;
            }
            super.handleMessage(msg);
            // Only message 0 is handled. The hidden-entrance setting decides whether the entrance
            // vanishes (alpha 0) or dims to sleep, and both changes are animated.
            if (msg.what == 0 && fwManager.mFloatImageView != null) {
                Context context = fwManager.mFloatImageView.getContext();
                if (QuickNoteHelper.isFloatWindowHidden(context)) {
                    fwManager.updateFloatViewState(FloatState.FLAG_STATE_HIDE,
                            fwManager.mFloatImageView, true);
                } else {
                    fwManager.updateFloatViewState(FloatState.FLAG_STATE_SLEEP,
                            fwManager.mFloatImageView, true);
                }
            }
        }
    }

    /**
     * get FloatWindowManager instance.
     *
     * @param context context
     * @return instance
     */
    public static FloatWindowManager getInstance(@NonNull Context context) {
        HwNotePadLog.info(TAG, "Get FloatWindowManager instance.");
        // The class lock makes concurrent first calls create a single instance. The application
        // context is kept so the singleton does not hold on to an activity.
        synchronized (FloatWindowManager.class) {
            if (sInstance == null) {
                // Using the application context
                sInstance = new FloatWindowManager(context.getApplicationContext());
            }
            return sInstance;
        }

    }

    /**
     * Get the statusBar height
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's internal status_bar_height dimension id by reflection and converts
        // it to pixels. Any of the caught failures leaves the result at 0, and callers then leave
        // the status bar out of their y math.
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();

            Field field = clazz.getField("status_bar_height");
            int resourceId = (int) field.get(object);

            result = mContext.getResources().getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
            HwNotePadLog.error(TAG, "error:getStatusBarHeight, Resources.NotFoundException");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "error:getStatusBarHeight, IllegalArgumentException");
        } catch (ClassNotFoundException e) {
            HwNotePadLog.error(TAG, "error:getStatusBarHeight, ClassNotFoundException");
        } catch (InstantiationException e) {
            HwNotePadLog.error(TAG, "error:getStatusBarHeight, InstantiationException");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error(TAG, "error:getStatusBarHeight, IllegalAccessException");
        } catch (NoSuchFieldException e) {
            HwNotePadLog.error(TAG, "error:getStatusBarHeight, NoSuchFieldException");
        }
        return result;
    }

    /**
     * get WindowManager instance WinManager单例
     *
     * @param context context
     * @return instance
     */
    private WindowManager getWindowManager(@NonNull Context context) {
        // Fetched lazily from the first context passed in and reused afterwards.
        if (mWinManager == null) {
            mWinManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWinManager;
    }

    // Register Broadcast
    private void registerPCReceiver() {
        HwNotePadLog.info(TAG, "RegisterInPcReceiver.");
        if (mContext == null) {
            return;
        }
        // Registration requires the sender to hold the given permission; the receiver updates
        // mIsPcMode.
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.android.server.pc.action.desktop_mode");
        mContext.registerReceiver(mPCReceiver, filter, "com.huawei.permission.VASSIST_DESKTOP", null);
    }

    // Register broadcast
    private void registerQuickNoteReceiver() {
        HwNotePadLog.info(TAG, "RegisterUSBReceiver.");

        // Called from showFloatWindow after each successful addView.
        IntentFilter filter = new IntentFilter();
        filter.addAction(QUICKNOTE_START_ACTION);
        filter.addAction(QUICKNOTE_STOP_ACTION);

        mContext.registerReceiver(mReceiver, filter, NOTEPAD_PERMISSION, null);
    }

    // Adjust the layout size according to the style
    private void updateLayoutSize() {
        // Sets the window to the compact entrance size for the current style, which also drops any
        // width added for the tips.
        if (isNewStyle()) {
            mLayoutParams.width = AppUtils.dpToPx(mContext, SMALL_ENTRANCE_WIDTH_MAGIC_TITLE);
            mLayoutParams.height = AppUtils.dpToPx(mContext, ENTRANCE_HEIGHT_NOVA_MAGIC);
        } else {
            mLayoutParams.width = AppUtils.dpToPx(mContext, SMALL_ENTRANCE_WIDTH);
            mLayoutParams.height = AppUtils.dpToPx(mContext, SMALL_ENTRANCE_HEIGHT);
        }
    }

    // Initialize the layout
    private void showViewInit(Context context) {
        if (context == null) {
            return;
        }
        // An existing view is reused, so callers that change the side must clear mFloatWindow
        // first, as refreshFloatWindow does.
        if (mFloatWindow == null) {
            HwNotePadLog.info(TAG, "Show FloatWindow mFloatWindow is null.");
            if (mIsRightSide) {
                mFloatWindow = LayoutInflater.from(context).inflate(R.layout.float_window_small_right, null);
            } else {
                mFloatWindow = LayoutInflater.from(context).inflate(R.layout.float_window_small_left, null);
            }
        }

        // The lookups below expect the inflated layout to contain these ids. The image layout
        // height is matched to the window height of the current style.
        mQuickImageLayout = mFloatWindow.findViewById(R.id.layout_quick_image);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mQuickImageLayout.getLayoutParams();
        if (isNewStyle()) {
            lp.height = AppUtils.dpToPx(mContext, ENTRANCE_HEIGHT_NOVA_MAGIC);
        } else {
            lp.height = AppUtils.dpToPx(mContext, SMALL_ENTRANCE_HEIGHT);
        }
        mQuickImageLayout.setLayoutParams(lp);

        mTipsLayout = mFloatWindow.findViewById(R.id.layout_tips);
        mTipsTitle = mFloatWindow.findViewById(R.id.tv_tips_content);
        mTriangleImage = mFloatWindow.findViewById(R.id.img_triangle);

        mFloatImageView = mFloatWindow.findViewById(R.id.float_window_imageview);
    }

    // Update the display status of the entrance. Pass false to apply it without animation
    private void updateFloatViewState(FloatState state, ImageView imgView, boolean isAnimEnable) {
        // HIDE only clears the image alpha and keeps the width, so a later state change makes the
        // entrance visible again.
        if (imgView == null || state == null) {
            HwNotePadLog.warn(TAG, "updateFloatViewState: mFloatImageView || floatState is null");
            return;
        }

        if (state == FloatState.FLAG_STATE_HIDE) {
            imgView.setImageAlpha(0);
            return;
        }

        FloatState stateMove = FloatState.FLAG_STATE_MOVE;

        // Cancel the running task
        imgView.animate().cancel();
        ViewGroup.LayoutParams params = imgView.getLayoutParams();

        // Animated path: width and image alpha change together from their current values over 100
        // ms with the fast-out-slow-in interpolator. The target width is the move width for MOVE
        // and the sleep width for any other state; for example, old-style MOVE animates to 12.5
        // dp.
        if (isAnimEnable) {
            int[] animatorValues = new int[2];
            animatorValues[0] = imgView.getWidth();
            Context context = imgView.getContext();
            float dpToPixel;
            if (state == stateMove) {
                if (isNewStyle()) {
                    dpToPixel = APP_ENTRANCE_WIDTH_MOVE_NOVA_MAGIC;
                } else {
                    dpToPixel = APP_ENTRANCE_WIDTH_MOVE_EMUI_8_0_0;
                }
            } else {
                if (isNewStyle()) {
                    dpToPixel = ENTRANCE_WIDTH_MOVE_NOVA_MAGIC;
                } else {
                    dpToPixel = APP_ENTRANCE_WIDTH_SLEEP;
                }
            }
            animatorValues[1] = AppUtils.dpToPx(context, dpToPixel);
            ValueAnimator widthAnimator = ValueAnimator.ofInt(animatorValues);
            // Each frame writes the animated width through AnimatedLayoutUpdater, which is built
            // from the view's existing params.
            widthAnimator.addUpdateListener(new AnimatedLayoutUpdater(params, imgView));

            int alphaSetting;
            if (state != FloatState.FLAG_STATE_SLEEP) {
                alphaSetting = ENTRANCE_ALPHA_ACTIVE;
            } else {
                alphaSetting = ENTRANCE_ALPHA_SLEEP;
            }

            // Animates the view's imageAlpha property from its current alpha, which may be 0 after
            // a HIDE.
            PropertyValuesHolder alphaValues = PropertyValuesHolder.ofInt("imageAlpha", imgView.getImageAlpha(),
                    alphaSetting);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(imgView, new PropertyValuesHolder[]
                    {alphaValues});

            AnimatorSet animatorSet = new AnimatorSet();
            // Both animators share the set's duration and interpolator.
            animatorSet.playTogether(new Animator[]{alphaAnimator, widthAnimator});
            animatorSet.setDuration(ALPHA_ANIMATION_TIME);
            animatorSet.setInterpolator(
                    AnimationUtils.loadInterpolator(imgView.getContext(), android.R.interpolator.fast_out_slow_in));
            animatorSet.start();
        } else {
            // Immediate path: computes the same width and alpha but applies them directly, then
            // requests a layout.
            Context context = imgView.getContext();
            float dpToPixel;
            if (state == stateMove) {
                if (isNewStyle()) {
                    dpToPixel = APP_ENTRANCE_WIDTH_MOVE_NOVA_MAGIC;
                } else {
                    dpToPixel = APP_ENTRANCE_WIDTH_MOVE_EMUI_8_0_0;
                }
            } else {
                if (isNewStyle()) {
                    dpToPixel = ENTRANCE_WIDTH_MOVE_NOVA_MAGIC;
                } else {
                    dpToPixel = APP_ENTRANCE_WIDTH_SLEEP;
                }
            }
            params.width = AppUtils.dpToPx(context, dpToPixel);
            int alphaSetting;
            if (state != FloatState.FLAG_STATE_SLEEP) {
                alphaSetting = ENTRANCE_ALPHA_ACTIVE;
            } else {
                alphaSetting = ENTRANCE_ALPHA_SLEEP;
            }
            imgView.setImageAlpha(alphaSetting);
            imgView.requestLayout();
        }
    }

    // Drag to update the finger coordinates
    private void updateViewPosition(MotionEvent motionEvent) {
        if (mContext == null) {
            return;
        }
        if (mFloatWindow == null || mLayoutParams == null) {
            return;
        }
        // Reads the display height again on each move so a rotation is picked up, but only once
        // the window manager has been fetched.
        if (mWinManager != null) {
            mScreenHeight = mWinManager.getDefaultDisplay().getHeight();
        }
        // Skip while the screen height is unknown
        if (mScreenHeight == 0) {
            return;
        }
        if (isNewStyle()) {
            int biggestHeight = (int) (mScreenHeight * APP_ENTRANCE_Y_OFFSET_RATIO);
            int smallestHeight = (int) (mScreenHeight * APP_ENTRANCE_Y_SMALLEST_RATIO);
            // y is the finger's screen y minus the status bar and the touch offset inside the
            // view, so the grip point stays under the finger.
            mLayoutParams.y = (int) (motionEvent.getRawY() - getStatusBarHeight() - mDownPoint.y);
            // New style: the y coordinate stays between smallestHeight and biggestHeight
            if (mLayoutParams.y < biggestHeight && mLayoutParams.y > smallestHeight) {
                if (mWinManager != null) {
                    mWinManager.updateViewLayout(mFloatWindow, mLayoutParams);
                }
            } else if (mLayoutParams.y >= biggestHeight) {
                mLayoutParams.y = biggestHeight;
            } else {
                mLayoutParams.y = smallestHeight;
            }
        } else {
            // The old style has only an upper limit. On a 2000 px screen where 228 dp is 684 px
            // and the status bar is 75 px, the limit is 1241.
            int biggestHeight = mScreenHeight - AppUtils.dpToPx(mContext, APP_ENTRANCE_Y_OFFSET)
                    - getStatusBarHeight();
            mLayoutParams.y = (int) (motionEvent.getRawY() - getStatusBarHeight() - mDownPoint.y);
            // Old style: the y coordinate stays below mScreenHeight - 228dp - status bar height
            if (mLayoutParams.y < biggestHeight) {
                if (mWinManager != null) {
                    mWinManager.updateViewLayout(mFloatWindow, mLayoutParams);
                }
            } else {
                mLayoutParams.y = biggestHeight;
            }
        }
        // Stored so onTouch can save it on release; when y was clamped, the clamped value is the
        // one saved.
        mYPosition = mLayoutParams.y;
    }

    /**
     * Initializes the parameters of the entrance to the window
     */
    public void initLayoutParams() {
        // Must run before the window is added. showFloatWindow calls it on every show, so the
        // side-based x and the saved y for the current orientation are refreshed each time.
        WindowManager winManager = getWindowManager(mContext);
        int screenWidth = winManager.getDefaultDisplay().getWidth();
        mScreenHeight = winManager.getDefaultDisplay().getHeight();
        // The first call builds overlay params for an application overlay window that can show
        // over the lock screen, takes no focus and lets outside touches reach other windows.
        if (mLayoutParams == null) {
            mLayoutParams = new LayoutParams();
            mLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            mLayoutParams.flags = LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayoutParams.gravity = Gravity.START | Gravity.TOP;
            mLayoutParams.width = AppUtils.dpToPx(mContext, SMALL_ENTRANCE_WIDTH);
            if (isNewStyle()) {
                mLayoutParams.height = AppUtils.dpToPx(mContext, ENTRANCE_HEIGHT_NOVA_MAGIC);
            } else {
                mLayoutParams.height = AppUtils.dpToPx(mContext, SMALL_ENTRANCE_HEIGHT);
            }
            // x is the full screen width for the right side and 0 for the left.
            mLayoutParams.x = mIsRightSide ? screenWidth : 0;
            if (isNewStyle()) {
                mDefaultYPosition = (int) (APP_ENTRANCE_Y_DEFAULT_RATIO * mScreenHeight);
            } else {
                // The old-style default is a quarter of the screen height minus the window height;
                // 2000 px and a 420 px height give 80.
                mDefaultYPosition = (mScreenHeight >> 2) - mLayoutParams.height;
            }
            mYPosition = mPreferences.getInt(!DeviceUtil.isLandscape(mContext) ? SAVED_FLOAT_WINDOW_Y_POSITION_VERTICAL :
                    SAVED_FLOAT_WINDOW_Y_POSITION_LAND, mDefaultYPosition);
            mLayoutParams.y = mYPosition;
        } else {
            // Later calls keep the existing params and the mDefaultYPosition computed on the first
            // call, and only re-read x and the saved y.
            mLayoutParams.x = mIsRightSide ? screenWidth : 0;
            mYPosition = mPreferences.getInt(!DeviceUtil.isLandscape(mContext) ? SAVED_FLOAT_WINDOW_Y_POSITION_VERTICAL :
                    SAVED_FLOAT_WINDOW_Y_POSITION_LAND, mDefaultYPosition);
            mLayoutParams.y = mYPosition;
        }
        // On devices where DeviceUtil.isMxxProduct returns true, the right-side window drops the
        // START gravity.
        if (DeviceUtil.isMxxProduct()) {
            if (mIsRightSide) {
                mLayoutParams.gravity = Gravity.TOP;
            } else {
                mLayoutParams.gravity = Gravity.START | Gravity.TOP;
            }
        }

        // The new style wraps the params to set a display side mode, then narrows both the window
        // and the image to their initial widths.
        if (mLayoutParams != null && isNewStyle()) {
            WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(mLayoutParams);
            paramsEx.setDisplaySideMode(1);
            mLayoutParams.width = AppUtils.dpToPx(mContext, ENTRANCE_WIDTH_MOVE_NOVA_MAGIC_INIT);

            if (mFloatImageView != null) {
                ViewGroup.LayoutParams imageViewLayoutParams = mFloatImageView.getLayoutParams();
                if (imageViewLayoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams imgLa = (LinearLayout.LayoutParams) imageViewLayoutParams;
                    imgLa.width = AppUtils.dpToPx(mContext, SMALL_ENTRANCE_WIDTH_MAGIC_INIT);
                    mFloatImageView.setLayoutParams(imgLa);
                }
            }
        }
    }

    /**
     * Determine whether the entrance is displayed
     *
     * @return Whether the entrance is displayed
     */
    public boolean isShowing() {
        // Reports showing whenever mFloatWindow is non-null, whether or not it is attached to the
        // window manager.
        boolean isShowing = mFloatWindow == null;
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("mIsFloatWindowShowing = ").append(!isShowing).toString());
        return !isShowing;
    }

    public void removeFloatWindow() {
        // Does nothing unless an earlier addView succeeded.
        if (!mIsAddedFloatWindow) {
            return;
        }

        // Stops any ongoing vibration and drops the cached vibrator.
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        HwNotePadLog.info(TAG, "remove FloatWindow.");
        if (mFloatWindow != null) {
            mFloatWindow.setVisibility(View.INVISIBLE);
            WindowManager windowManager = getWindowManager(mContext);
            // If removal fails, the view is kept and the added flag stays true, so a later call
            // tries again.
            try {
                windowManager.removeView(mFloatWindow);
                mFloatWindow = null;
                mIsAddedFloatWindow = false;
            } catch (IllegalArgumentException exception) {
                HwNotePadLog.error(TAG, "removeFloatWindow: removeView");
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every path returns true, so this listener consumes the whole gesture.
        FloatState floatState = FloatState.FLAG_STATE_ACTIVE;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down: closes the tips, vibrates, clears the direction and the pending sleep
                // message, records the touch point, and animates the entrance to the move width.
                hideTips();
                HwNotePadLog.info(TAG, "Vibrate for touch the side bar. ");
                if (mVibrator == null) {
                    // The vibrator is fetched lazily and cleared again by removeFloatWindow.
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
                QuickNoteHelper.vibrateWithHwFallback("haptic.allscreen.upglide_multitask",
                        mVibrator, 35);
                // reset the Point
                mDownPoint = null;
                // reset the move direction
                mMoveState = -1;
                // cancel the hide operation
                if (mStateHandler.hasMessages(0)) {
                    mStateHandler.removeMessages(0);
                }

                updateFloatViewState(floatState, mFloatImageView, true);
                mDownPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                FloatState stateMove = FloatState.FLAG_STATE_MOVE;
                updateFloatViewState(stateMove, mFloatImageView, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical drags move the window; an undecided or horizontal gesture leaves
                // it in place.
                countDirection(motionEvent);

                if (mMoveState == 1) {
                    updateViewPosition(motionEvent);
                } else {
                    HwNotePadLog.debug(TAG, CommonUtils.newBuilderFrom("The move direction is:")
                            .append(mMoveState).toString());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    HwNotePadLog.info(TAG, "Float window motion event cancel.");
                }
                boolean isClick = false;
                // Only a horizontal swipe (state 0) counts as a click. A tap under the 25 px
                // threshold leaves the state at -1 and opens nothing.
                if (mMoveState == 0) {
                    isClick = true;
                }
                if (isClick) {
                    try {
                        Intent intent = new Intent(mContext, BaseQuickNoteActivity.class);
                        // The new-task flag is needed because the application context, not an
                        // activity, starts the activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        HwNotePadLog.error(TAG, "Not found activity.");
                    } catch (IllegalArgumentException exception) {
                        HwNotePadLog.error(TAG, "start quick note error");
                    }
                }

                // Saved on every up or cancel, including clicks and taps; commit writes
                // synchronously on the touch thread.
                mPreferences.edit()
                        .putInt(DeviceUtil.isLandscape(mContext) ? SAVED_FLOAT_WINDOW_Y_POSITION_LAND :
                                SAVED_FLOAT_WINDOW_Y_POSITION_VERTICAL, mYPosition)
                        .commit();

                // A click hides the entrance at once; otherwise it becomes active and
                // the hiding operation follows after 5 seconds.
                FloatState stateUpHideOrActive = FloatState.FLAG_STATE_HIDE;
                if (!isClick) {
                    stateUpHideOrActive = floatState;
                }

                // A click hides the entrance at once without animation; any other release animates
                // it back to ACTIVE. Either way the 5 s timer restarts, and it turns the hidden
                // state into sleep unless the hidden setting is on.
                updateFloatViewState(stateUpHideOrActive, mFloatImageView, !isClick);
                resetHideTimer(true);
                break;
            default:
                HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("onTouch event action:")
                        .append(motionEvent.getAction()).toString());
                break;
        }
        return true;
    }

    /**
     * To refresh the dragging effect, after the suspension settings location changes, use it
     *
     * @param isEnable whether to apply the hidden entrance setting
     */
    public void refreshFloatWindow(boolean isEnable) {
        // Tears down and rebuilds the view so the layout for the current side is inflated.
        // Clearing mFloatWindow also covers the case where removal was skipped because the view
        // was never added.
        removeFloatWindow();
        mFloatWindow = null;
        showViewInit(mContext);
        showFloatWindow(mContext, isEnable);
        // Report the side on which the entrance is shown
        if (mContext == null) {
            HwNotePadLog.warn("NotePadReporter", "reportShowFloatWindowPosition error");
        } else {
            // The event id and message are passed as written; the message records the side as
            // "right" or "left".
            NotePadUtils.reportOnceEventWithMsg(mContext, 216, CommonUtils.newBuilderFrom("{SU_FLOAT_WINDOW_SELECT:")
                    .append(NotePadUtils.wrapInQuotes(mIsRightSide ? "right" : "left")).append("}").toString());
        }
    }

    /**
     * Set whether the window is displayed on the left or right side
     *
     * @param isRightSide true: on the right; false: on the left
     */
    public void setRightSide(boolean isRightSide) {
        mIsRightSide = isRightSide;
        // Rebuilds with isEnable false, so the hidden setting is not applied to the new view.
        refreshFloatWindow(false);
    }

    /**
     * Displays a hover window
     *
     * @param context context
     * @param isEnable whether to apply the hidden entrance setting
     */
    public void showFloatWindow(Context context, boolean isEnable) {
        if (context == null) {
            HwNotePadLog.info(TAG, "showFloatWindow but context is null");
            return;
        }
        HwNotePadLog.info(TAG, "Show FloatWindow.");

        // If permission or feature support is missing, the quick note switch is turned off in both
        // the local preference and the global setting, and the method returns without showing.
        boolean isAlertPermissionOk = CompatManager.getInstance()
                .checkPermission(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW);

        HwNotePadLog.info(TAG, CommonUtils.concatBoolean("isAlertPermissionOk ", isAlertPermissionOk));

        if (!isAlertPermissionOk || !FeatureSupport.isSmartNoteSupported(context)) {
            // The app has not been granted permission or product never support.
            // Need to revoke quick note switch settings
            HwNotePadLog.debug(TAG,
                    "ShowFloatWindow closeQuickNoteSwitch, because permission deny or product never support.");
            mPreferences.edit().putBoolean("quick_note_switch", false).commit();
            try {
                Settings.Global.putInt(mContext.getContentResolver(), "qucik_note_switch_state", 0);
            } catch (SecurityException exception) {
                HwNotePadLog.error(TAG, "SecurityException");
            }
            return;
        }

        boolean isShowFloatWindow = true;
        // Each later check can only clear the flag. The view is added only if overlays are
        // allowed, it is not already added, the entrance is enabled, the display and mode allow
        // it, and the quick note activity is not resumed on top.
        if (!Settings.canDrawOverlays(context) || mIsAddedFloatWindow) {
            isShowFloatWindow = false;
        }
        if (isShowFloatWindow && !QuickNoteHelper.isShowEntrance(context)) {
            isShowFloatWindow = false;
        }
        /*
         * Not shown on a landscape phone unless the fold screen is expanded,
         * on a secondary display or in PC mode
         */
        if (isShowFloatWindow && ((DeviceUtil.isLandscapePhone(context) && !DeviceUtil.isFoldScreenExpanded())
            || DeviceUtil.isOnSecondaryDisplay(context) || mIsPcMode)) {
            HwNotePadLog.info(TAG, "Show FloatWindow return .");
            isShowFloatWindow = false;
        }
        /*
         * Not shown while the quick note activity is on top and resumed
         */
        if (isShowFloatWindow
                && BaseQuickNoteActivity.class.getName().equals(QuickNoteHelper.getTopActivityClassName())) {
            boolean isOnResume = mContext == null ? false :
                    PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getBoolean("quick_note_activity_onResume", false);
            if (isOnResume) {
                isShowFloatWindow = false;
            }
        }
        if (!isShowFloatWindow) {
            return;
        }
        WindowManager manager = getWindowManager(context);
        // The view may have been cleared by removeFloatWindow, so it is inflated again here for
        // the current side.
        showViewInit(context);

        initLayoutParams();
        // With isEnable true and the hidden setting on, the entrance starts invisible.
        if (isEnable && QuickNoteHelper.isFloatWindowHidden(context)) {
            mFloatImageView.setImageAlpha(0);
        }
        mFloatWindow.setVisibility(View.VISIBLE);
        mQuickImageLayout.setOnTouchListener(this);
        HwNotePadLog.info(TAG, "Show tips view.");
        // Resets the window to the compact size before any tips width is added.
        updateLayoutSize();

        int tipsWidth = 0;
        // First show only: the tips become visible, the preference is set so later shows skip
        // them, and FloatWindowHideTask is posted 5 s later.
        if (mPreferences == null || !mPreferences.getBoolean("quick_note_tips_show", false)) {
            mTipsLayout.setVisibility(View.VISIBLE);
            mFloatWindow.setOnTouchListener(new FloatWindowTouchListener(this));

            if (mTipsTitle != null && mTipsLayout != null) {
                if ((mPreferences == null || !mPreferences.getBoolean("quick_note_tips_show", false))
                        && mContext != null) {
                    // The tip text width is capped at two thirds of the screen width; for 1080 px,
                    // maxWidth is 2160 and the cap is 720 px.
                    int maxWidth = (getWindowManager(mContext)).getDefaultDisplay().getWidth() * 2;
                    mTipsTitle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int width = mTipsTitle.getMeasuredWidth();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTipsTitle.getLayoutParams();
                    if (width > (maxWidth / 3)) {
                        lp.width = (maxWidth / 3);
                    } else {
                        lp.width = width;
                    }
                    mTipsTitle.setLayoutParams(lp);
                    mTipsLayout.invalidate();
                    mTipsLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int height = mTipsLayout.getMeasuredHeight();

                    // Taller tips raise the window to their height and lift the arrow by half the
                    // difference to keep it centred; tips of 400 px over a 300 px window give a 50
                    // px margin. Otherwise the tips take the window height.
                    if (height > (mLayoutParams).height) {
                        LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) mTriangleImage.getLayoutParams();
                        imgLP.bottomMargin = (height - (mLayoutParams).height) / 2;
                        mTriangleImage.setLayoutParams(imgLP);

                        (mLayoutParams).height = height;
                    } else {
                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mTipsLayout.getLayoutParams();
                        lp1.height = (mLayoutParams).height;
                        mTipsLayout.setLayoutParams(lp1);
                    }
                    // The window width grows by this measured tips width so the bubble fits beside
                    // the entrance; hideTips shrinks it back.
                    tipsWidth = mTipsLayout.getMeasuredWidth();
                }
            }

            (mLayoutParams).width += tipsWidth;
            mPreferences.edit().putBoolean("quick_note_tips_show", true).commit();

            Runnable hideTipsRunnable = new FloatWindowHideTask(this);
            mTipsLayout.postDelayed(hideTipsRunnable, TIPS_VISIBLE_TIME);
        } else {
            mTipsLayout.setVisibility(View.GONE);
        }

        try {
            // The receivers are registered and the flag set only when addView succeeds; on failure
            // the view stays detached and a later call can try again.
            manager.addView(mFloatWindow, mLayoutParams);
            resetHideTimer(true);
            mIsAddedFloatWindow = true;
            registerQuickNoteReceiver();
            registerPCReceiver();
        } catch (IllegalArgumentException exception) {
            HwNotePadLog.error(TAG, "showFloatWindow: addView " + "IllegalArgumentException");
        } catch (BadTokenException exception) {
            HwNotePadLog.error(TAG, "showFloatWindow: addView BadTokenException");
        }
    }

    /**
     * The entrance uses the larger "nova" sizes on devices of that line, and the older sizes
     * elsewhere.
     */
    private boolean isNewStyle() {
        return NotepadUtils.isNovaDevice(mContext);
    }

    // Cancel the broadcast receiver
    void unregisterPCReceiver() {
        HwNotePadLog.info(TAG, "UnRegisterInPcReceiver.");
        if (mContext == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is logged and ignored.
        try {
            mContext.unregisterReceiver(mPCReceiver);
        } catch (IllegalArgumentException exception) {
            HwNotePadLog.error(TAG, "UnRegisterInPcReceiver error");
        }
    }

    // Unregister
    void unregisterQuickNoteReceiver() {
        // Catches RuntimeException broadly, which includes the not-registered case.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (RuntimeException exception) {
            HwNotePadLog.error(TAG, "UnRegisterUSBReceiver error");
        }
    }

    /**
     * Reset the hidden status of the entry
     *
     * @param isUseDelay enable delay
     */
    public void resetHideTimer(boolean isUseDelay) {
        // Any queued message 0 is dropped first, so at most one timer is pending. With a delay the
        // state changes after 5 s; without one, it changes on the handler's next turn.
        if (mStateHandler.hasMessages(0)) {
            mStateHandler.removeMessages(0);
        }

        if (isUseDelay) {
            mStateHandler.sendEmptyMessageDelayed(0, HIDE_FLOATWINDOW_DELAYMILLIS);
        } else {
            mStateHandler.sendEmptyMessage(0);
        }
    }
}
