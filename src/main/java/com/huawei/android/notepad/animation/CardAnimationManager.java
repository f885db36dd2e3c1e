/*
 * Runs a card-to-activity transition around opening a note. onItemClick saves the tapped card's
 * bounds in window and screen coordinates, asks the platform window manager class (looked up by
 * reflection) to override the next transition, and then starts the target activity for result with
 * request code 16. When that result comes back, handleActivityResult reuses the saved views and
 * rectangles to ask for the reverse transition. onItemClick must run first; until it does,
 * cardView is null and the return transition is skipped. Reflection failures are only logged, so
 * the activity still launches without the card effect.
 */
package com.huawei.android.notepad.animation;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;



import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.uikit.animations.animator.HwCardTransitionItemAnimation;

import java.util.Arrays;

import app.log.HwNotePadLog;
public class CardAnimationManager {
    private static final String TAG = "CardAnimationManager";
    private final Fragment fragment;
    private boolean isLinear;
    private View itemView;
    private View cardView;
    private RecyclerView recyclerView;
    /**
     * Shared by all instances; stays null if the lookup in the static block fails, and the later
     * getMethod calls then throw into their generic catch.
     */
    private static Class<?> windowManagerClass;
    /**
     * Replaced on every click; the return transition sends whatever bounds the last click stored.
     */
    private Rect rectInWindow = new Rect();
    private Rect rectOnScreen = new Rect();

    public CardAnimationManager(Fragment fragment, RecyclerView mRecyclerView, boolean isLinear) {
        this.fragment = fragment;
        this.recyclerView = mRecyclerView;
        this.isLinear = isLinear;
    }

    static {
        // Looked up once when the class loads, so each click avoids repeating the name lookup.
        try {
            windowManagerClass = Class.forName("com.huawei.android.app.WindowManagerEx");
        } catch (ClassNotFoundException e) {
            HwNotePadLog.error(TAG, "class not found:com.huawei.android.app.WindowManagerEx");
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "get exception");
        }
    }

    /**
     * 处理Activity回调
     * @param requestCode 回调标识
     */
    public void handleActivityResult(int requestCode) {
        if (cardView == null) {
            HwNotePadLog.error(TAG, "onActivityResult -> get null mClickCardView");
            return;
        }
        // Only the request code passed to startFragmentActivityForResult in onItemClick triggers
        // the return transition.
        if (requestCode == 16) {
            Runnable cardRun = () -> {
                HwCardTransitionItemAnimation itemAnimator = new HwCardTransitionItemAnimation();
                HwNotePadLog.info(TAG, "start back item animator");
                itemAnimator.startExitAnimation(recyclerView, itemView, true, cardView);
            };
            // These fresh locations are only logged; the bundle below carries the rectangles saved
            // at click time, not the card's current position.
            int[] locationInWindows = new int[2];
            cardView.getLocationInWindow(locationInWindows);
            int[] locationInScreens = new int[2];
            cardView.getLocationOnScreen(locationInScreens);
            HwNotePadLog.info(TAG,
                    new StringBuilder().append("onActivityResult -> locationInWindows:").append(Arrays.toString(locationInWindows)).append(", locationInScreens:").append(Arrays.toString(locationInScreens)).toString());
            Bundle transOptBundle = new Bundle();
            transOptBundle.putParcelable("CARD_RECT_IN_WINDOW", rectInWindow);
            transOptBundle.putParcelable("CARD_RECT_ON_SCREEN", rectOnScreen);
            // The same corner radius is sent in both directions so the opening and closing cards
            // match.
            transOptBundle.putFloat("CARD_CORNER_RADIUS", 50.0f);
            try {
                // Invoked with a null receiver, so the method is called as static; false asks for
                // the return direction, and cardRun is handed over with the RecyclerView's
                // handler.
                windowManagerClass.getMethod("overridePendingCardToAppTransition", new Class[]{boolean.class, Bundle.class,
                        Handler.class, Runnable.class}).invoke(null, false, transOptBundle, recyclerView.getHandler(), cardRun);
            } catch (NoSuchMethodException e) {
                HwNotePadLog.error(TAG, "onActivityResult use method of overridePendingCardToAppTransition throw NoSuchMethodException");
            } catch (SecurityException e) {
                HwNotePadLog.error(TAG, "onActivityResult use method of overridePendingCardToAppTransition throw SecurityException");
            } catch (Exception e) {
                HwNotePadLog.error(TAG, "onActivityResult use method of overridePendingCardToAppTransition throw Exception");
            }
        }
    }

    /**
     * Item点击事件
     * @param itemView item的View
     * @param cardView cardView
     * @param intent 跳转的Intent
     */
    public void onItemClick(View itemView, View cardView, Intent intent) {
        // Kept in fields so handleActivityResult can animate the same views back after the
        // activity returns.
        this.itemView = itemView;
        this.cardView = cardView;
        HwNotePadLog.debug(TAG, "onItemClick:cardView = " + this.cardView + ", itemView:"
                + this.itemView + ", isLinear:" + isLinear);
        int[] locationInWindows = new int[2];
        this.cardView.getLocationInWindow(locationInWindows);
        int[] locationInScreens = new int[2];
        this.cardView.getLocationOnScreen(locationInScreens);
        // Builds bounds from origin plus size; a card at (40, 300) sized 600 by 200 gives Rect(40,
        // 300, 640, 500).
        this.rectInWindow = new Rect(locationInWindows[0], locationInWindows[1],
                this.cardView.getWidth() + locationInWindows[0],
                this.cardView.getHeight() + locationInWindows[1]);
        this.rectOnScreen = new Rect(locationInScreens[0], locationInScreens[1],
                this.cardView.getWidth() + locationInScreens[0],
                this.cardView.getHeight() + locationInScreens[1]);

        HwNotePadLog.info(TAG, "onItemClick -> locationInWindows:" + Arrays.toString(locationInWindows)
                + ", locationInScreens:" + Arrays.toString(locationInScreens));
        Runnable enterRunnable = () -> {
            HwCardTransitionItemAnimation itemAnimator = new HwCardTransitionItemAnimation();
            HwNotePadLog.info(TAG, "start open item animator");
            itemAnimator.startEnterAnimation(recyclerView, this.itemView, true, this.cardView);
        };
        Bundle transOptBundle = new Bundle();
        transOptBundle.putParcelable("CARD_RECT_IN_WINDOW", this.rectInWindow);
        transOptBundle.putParcelable("CARD_RECT_ON_SCREEN", this.rectOnScreen);
        transOptBundle.putFloat("CARD_CORNER_RADIUS", 50.0f);
        try {
            // true asks for the opening direction; enterRunnable carries the item enter animation.
            windowManagerClass.getMethod("overridePendingCardToAppTransition", new Class[]{boolean.class, Bundle.class,
                    Handler.class, Runnable.class}).invoke(null, true, transOptBundle, this.recyclerView.getHandler(), enterRunnable);
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error(TAG, "onItemClick use method of overridePendingCardToAppTransition throw NoSuchMethodException");
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "onItemClick use method of overridePendingCardToAppTransition throw SecurityException");
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "onItemClick use method of overridePendingCardToAppTransition throw Exception");
        }
        // Runs after the transition override whether or not reflection succeeded, so the note
        // always opens.
        ActivityUtils.startFragmentActivityForResult(fragment, intent, 16);
    }
}
