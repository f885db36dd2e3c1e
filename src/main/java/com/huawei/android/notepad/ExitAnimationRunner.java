/*
 * Plays the quick note exit animation; BaseQuickNoteActivity posts it after the keyboard is
 * hidden. The fragment container slides sideways and fades out while the window dim fades. All
 * three run together for 200 ms with a fast-out-slow-in curve, and the activity's addListener
 * makes the end remove the fragment and finish the activity.
 */
package com.huawei.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.huawei.notepad.R;

import java.util.LinkedList;

class ExitAnimationRunner implements Runnable {
    final BaseQuickNoteActivity activity;

    ExitAnimationRunner(BaseQuickNoteActivity baseQuickNoteActivity) {
        activity = baseQuickNoteActivity;
    }

    @Override
    public void run() {
        LinkedList<Animator> completeAnimationList = new LinkedList<Animator>();

        View rootView = activity.findViewById(R.id.quick_note_fragment);
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        int realWidth = point.x;

        // The slide distance is three quarters of the real screen width: for 1080 px, 1080 - (1080
        // >> 2) = 1080 - 270 = 810.
        int finalPos = realWidth - (realWidth >> 2);
        // Slides right with a positive offset when the entrance position is the default one, and
        // left with a negative offset otherwise.
        if (QuickNoteHelper.isEntrancePositionDefault(activity.getApplicationContext())) {
            completeAnimationList.add(
                ObjectAnimator.ofFloat(rootView, "TranslationX", 0.0f, finalPos).setDuration(200));
        } else {
            completeAnimationList.add(
                ObjectAnimator.ofFloat(rootView, "TranslationX", 0.0f, -finalPos).setDuration(200));
        }

        completeAnimationList.add(
            ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 0.0f).setDuration(200));
        // Dims the window from 0.8 to none, in step with the fade, so the backdrop clears as the
        // content leaves.
        completeAnimationList.add(
            ObjectAnimator.ofFloat(activity.getWindow(), "dimAmount", 0.8f, 0.0f).setDuration(200));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(completeAnimationList);
        animatorSet.setInterpolator(
            AnimationUtils.loadInterpolator(activity.getApplicationContext(),
                android.R.interpolator.fast_out_slow_in));
        activity.addListener(animatorSet);
        animatorSet.start();
    }
}
