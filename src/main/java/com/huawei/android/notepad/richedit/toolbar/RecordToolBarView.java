/*
 * Voice-record toolbar that switches between a microphone button and a recording panel with an
 * elapsed-time label. The owner calls onRecordStart and onRecordStop to swap the two views,
 * setTimeText to update the time, and setRecordListener to receive taps. A microphone tap applies
 * StartRecordingConsumer to the listener and a panel tap applies StopRecordingConsumer. Layout
 * params are rebuilt in updateLayoutParams. The graffiti and recording flags change the side
 * margins only when that method or reinitRecordView next runs.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;



import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * Voice record toolbar for Note mode and ToDO mode.
 */
public class RecordToolBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Tag for log.
     */
    private static final String TAG = "RecordToolBarView";

    /**
     * Voice record item layout.
     */
    private LinearLayout mRecordingView;

    /**
     * Recording view layout.
     */
    private RelativeLayout mRecordLayout;

    /**
     * Voice item view.
     */
    private ImageView mVoice;

    /**
     * Recording time TextView.
     */
    private TextView mRecordTimeText;

    /**
     * listener for record operation.
     */
    private Optional<RecordListener> mRecordListener = Optional.empty();

    /**
     * Context of toolbar UI.
     */
    private Context mContext;

    /**
     * Flag for Graffiti mode.
     */
    private boolean mIsGraffiti = false;

    /**
     * Flag for recording that was running before graffiti mode.
     */
    private boolean mIsRecording;

    public RecordToolBarView(Context context) {
        this(context, null);
    }

    public RecordToolBarView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Stores the context and builds the recording view between the paired density calls. The
     * closing call with false is made only when the first call returned false.
     */
    public RecordToolBarView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mContext = context;
        boolean isInMultiWindowMode = DisplayUtil.isMultiWindowDensityValid(mContext, true);
        initRecordView();
        if (!isInMultiWindowMode) {
            DisplayUtil.isMultiWindowDensityValid(mContext, false);
        }
    }

    /**
     * Initialize recording view.
     */
    private void initRecordView() {
        if (mContext == null) {
            HwNotePadLog.error(TAG, "initRecordView -> mContext is null");
            return;
        }
        // Removing the existing children first lets reinitRecordView rebuild the layout without
        // leaving the old copy attached.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRecordingView = (LinearLayout) inflater.inflate(R.layout.toolbar_recording, null)
                .findViewById(R.id.toolbar_recording);
        addView(mRecordingView);
        setGravity(Gravity.CENTER);
        mVoice = (ImageView) ActivityUtils.findViewSafely(mRecordingView, R.id.voice);
        mVoice.setOnClickListener(this);
        mRecordLayout = (RelativeLayout) ActivityUtils.findViewSafely(mRecordingView, R.id.record_vertical);
        mRecordLayout.setOnClickListener(this);
        mRecordTimeText = (TextView) ActivityUtils.findViewSafely(mRecordingView, R.id.record_time_vertical);
        // The label starts at the formatted value for zero seconds, and its text size is set for
        // that value, as setTimeText does for later values.
        mRecordTimeText.setText(NotepadUtils.formatRecordTime(0L));
        NotepadUtils.updateTimeTextSize(mContext, mRecordTimeText, 0L);

        updateLayoutParams();
    }

    /**
     * Hides the microphone and shows the recording panel; onRecordStop reverses this. Both skip
     * views that were never found because the context was null.
     */
    public void onRecordStart() {
        HwNotePadLog.info(TAG, "onRecordStart");
        if (mVoice != null) {
            mVoice.setVisibility(GONE);
        }
        if (mRecordLayout != null) {
            mRecordLayout.setVisibility(VISIBLE);
        }
    }

    public void onRecordStop() {
        HwNotePadLog.info(TAG, "onRecordStop");
        if (mVoice != null) {
            mVoice.setVisibility(VISIBLE);
        }
        if (mRecordLayout != null) {
            mRecordLayout.setVisibility(GONE);
        }
    }

    /**
     * Does nothing without a context. Otherwise it rebuilds the whole recording view, which also
     * reapplies layout params with the current graffiti and recording flags.
     */
    public void reinitRecordView() {
        if (mContext == null) {
            return;
        }
        boolean isInMultiWindowMode = DisplayUtil.isMultiWindowDensityValid(mContext, true);
        initRecordView();
        if (!isInMultiWindowMode) {
            DisplayUtil.isMultiWindowDensityValid(mContext, false);
        }
    }

    /**
     * Builds new layout params for the recording toolbar, with side and vertical margins
     * on phone-sized devices, and applies them to this view.
     */
    public void updateLayoutParams() {
        final boolean isInMultiWindowMode = DisplayUtil.isMultiWindowDensityValid(mContext, true);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The WRAP_CONTENT sizes passed to the constructor are replaced at once by fixed item
        // dimensions.
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.record_toolbar_item_height);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.record_toolbar_item_width);

        // On phone-sized devices the side margins are 4dp only when neither graffiti mode nor a
        // prior recording is flagged, otherwise 0; top and bottom are 8dp in both cases. For
        // example, mIsGraffiti=true gives margins 0, 8dp, 0, 8dp. Other devices get no margins.
        if (DeviceUtil.isPhoneSized(mContext)) {
            int sideMargin = 0;

            // Set margin of side, if not on Graffiti mode or before not start recording.
            if (!mIsGraffiti && !mIsRecording) {
                sideMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
            }

            int upDownmargin = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            layoutParams.setMargins(sideMargin, upDownmargin, sideMargin, upDownmargin);
        }

        setLayoutParams(layoutParams);
        if (!isInMultiWindowMode) {
            DisplayUtil.isMultiWindowDensityValid(mContext, false);
        }
    }

    /**
     * Marks HwAIAgent as handling a voice-button tap while the listener is called, then clears the
     * mark. When no listener is set, only the mark is toggled.
     */
    @Override
    public void onClick(View v) {
        HwAIAgent.getInstance().setIsClickingVoiceButton(true);
        int id = v.getId();
        if (id == R.id.record_vertical) {
            mRecordListener.ifPresent(StopRecordingConsumer.INSTANCE);
        } else if (id == R.id.voice) {
            mRecordListener.ifPresent(StartRecordingConsumer.INSTANCE);
        }
        HwAIAgent.getInstance().setIsClickingVoiceButton(false);
    }

    /**
     * Only stores the flag; the margins change when updateLayoutParams next runs.
     */
    public void setIsBeforeGraffitiNowRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public void setIsGraffitiMode(boolean isGraffiti) {
        mIsGraffiti = isGraffiti;
    }

    /**
     * A null listener becomes empty, so later taps reach no listener.
     */
    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = Optional.ofNullable(recordListener);
    }

    /**
     * Formats the elapsed seconds for the label and resizes its text for that value. Only logs
     * when the label was never found.
     */
    public void setTimeText(long recordingSecond) {
        if (mRecordTimeText != null) {
            HwNotePadLog.info(TAG, "setTimeText -> recordingSecond: ", recordingSecond);
            mRecordTimeText.setText(NotepadUtils.formatRecordTime(recordingSecond));
            NotepadUtils.updateTimeTextSize(getContext(), mRecordTimeText, recordingSecond);
        } else {
            HwNotePadLog.error(TAG, "recordingSecond is null or recycled");
        }
    }

    public void setVoiceItemEnabled(boolean enable) {
        if (mVoice == null) {
            HwNotePadLog.error(TAG, "setVoiceItemEnabled -> mVoice is null");
            return;
        }
        mVoice.setEnabled(enable);
    }
}
