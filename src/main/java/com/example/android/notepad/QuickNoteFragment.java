/*
 * Runs the quick note screen: a text editor that speech recognition can fill, one voice recording
 * with playback, and picture attachments, which the user can clear, save as a note or save as a
 * to-do. Button taps and touches go to QuickNoteRecorderController and QuickNoteManager. The
 * controller calls back through the PlayCallback, LoadCallback and RecordCallback methods, often
 * off the main thread, so most view changes are posted with runOnUiThread or the main-looper
 * handler. Attachments are held both in mAttachments, which backs the picture list, and in the
 * manager's elements, and removeAttachment deletes from both by one index. The draft is written to
 * shared preferences on pause and whenever a recording is kept, and onViewCreated reads it back.
 */
package com.example.android.notepad;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;

import app.config.NotePadUtils;


import com.example.android.notepad.data.AttachmentRecord;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.quicknote.QuickNoteRecorderController;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.quicknote.recorder.WavFileHelper;
import com.example.android.notepad.ui.AudioWaveDrawer;
import com.example.android.notepad.ui.ImageInfo;
import com.example.android.notepad.ui.QuickNoteScrollView;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.notepad.BaseQuickNoteActivity;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.utils.DockUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.audio.AudioFocusManager;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.log.HwNotePadLog;
/**
 * Fragment that hosts the quick note editor, voice recording and picture attachments.
 * This is a controller class,all ui works are handle by this class.
 */
@SuppressWarnings("OverlyCoupledClass")
public class QuickNoteFragment extends Fragment
        implements QuickNoteRecorderController.PlayCallback, OnLayoutChangeListener,
        QuickNoteRecorderController.LoadCallback, QuickNoteRecorderController.RecordCallback {

    private static final String TAG = "QuickNoteFragment";

    /**
     * Cap on pictures, checked before the camera or gallery opens; pickImages also passes the free
     * slots, 50 minus the current count, to the picker.
     */
    private static final int MAX_TOTAL_ATTACHMENTS = 50;

    /**
     * Message codes handled by QuickNoteHandler. They share values with the activity request codes
     * below, but the two sets are read in different places and never meet.
     */
    private static final int MSG_SHARE_FILE = 1;

    private static final int MSG_UPDATE_IMAGE = 2;

    private static final int MSG_HANDLE_IMAGE = 3;

    private static final int REQUEST_OPEN_EXTERNAL_IMAGE = 1;

    private static final int REQUEST_CAPTURE_PHOTO = 2;

    /**
     * Permission request code used both for the storage check after REQUEST_ATTACH and for
     * replaying that result once the grant arrives.
     */
    private static final int PERMISSION_IMAGES = 107;

    private static final int PERMISSION_CAMERA = 108;

    private static final int REQUEST_ATTACH = 3;

    /**
     * A press held this many milliseconds on the record button starts press-to-talk recording; a
     * shorter tap starts the long recording mode instead.
     */
    private static final int LONG_CLICK_TIME = 500;

    /**
     * Delay before the camera launches when the window is in the right or bottom split, giving the
     * keyboard time to close.
     */
    private static final int LONG_CLICK_INTERVAL_TIME = 400;

    private static final int POST_TIME = 50;

    private static final long MAX_RECORD_TIME = 300000L;

    private static final int TOUCH_STATE_NORMAL = 0;

    private static final int TOUCH_STATE_LONG = -1;

    private static final int TOUCH_STATE_SHORT = 1;

    /**
     * Character limit shared by the record-button guard, the recognised-text cap and the cursor
     * logic in setTextWithSelection.
     */
    private static final int MAX_TEXT_SIZE = 8000;

    private static final String EVENT_KEY = "type";

    private static final int NUM_TEXT_SIZE = 3;

    private static final String QUICK_NOTE_PREFERENCE_NAME = "QuickNoteManager";

    private static final String QUICK_NOTE_PREFERENCE_KEY_TEXT = "Text";

    private static final String QUICK_NOTE_PREFERENCE_KEY_AUDIO_PATH = "AudioPath";

    private static final String QUICK_NOTE_PREFERENCE_KEY_URIS = "uris";

    private static final String QUICK_NOTE_PREFERENCE_KEY_PICTURE_PATH = "PicturePath";

    private static final String QUICK_NOTE_PREFERENCE_KEY_NEW_PICTURE_PATHS = "NewPicturePaths";

    private static final String SEMI_COLON_SPLIT = ";";

    /**
     * Keeps the screen bright while recording or playing; ON_AFTER_RELEASE makes the screen stay
     * on for a short time after release.
     */
    private static final int WAKE_LOCK_FLAG =
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;

    /**
     * A single request code serves both microphone and storage requests from
     * requestPermissionIfNeeded; the result handler tells them apart by permission name.
     */
    private static final int PERMISSION_RECORD = 1000;

    private static final String HW_DOCKBAR_PACKAGE_NAME = "com.huawei.hwdockbar";

    /**
     * Lets the fragment drop the recording's waveform data once the voice memo is deleted.
     */
    public interface QuickNoteCallback {
        void clearFlags();
    }

    /**
     * Written nowhere in the shown code.
     */
    int mRecordingStatus;

    Context mAppContext;

    Activity mActivity;

    /**
     * Milliseconds of the current recording, set by onRecordTimeUpdated; onAsrResult ignores
     * results while it is 1000 or less.
     */
    private long mRecordingTime = 0;

    private View mContentView;

    private View mMaskLayer;

    QuickNoteScrollView mContentScroller;

    private HwScrollbarView mScrollBarView;

    private View mViewRoot;

    private View mCameraButton;

    private View mImagesButton;

    TextView mHistoryButton;

    private TextView mTodosButton;

    private TextView mCompleteButton;

    private TextView mClearButton;

    private TextView mRecordTimeView;

    private View mBlankView;

    EditText mEditView;

    View mNoteBodyContainer;

    private View mMediaPlayerComponent;

    private View mMediaInfoView;

    private View mMediaPlayerView;

    private TextView mMediaPlayedTimeView;

    private TextView mMediaDurationView;

    private TextView mMediaTotalTimeView;

    private SeekBar mMediaSeekBar;

    private ImageButton mMediaPlayButton;

    private ImageButton mMediaPauseButton;

    private ImageView mMediaDeleteButton;

    private View mRecordButton;

    private View mRecordStopButton;

    private View mBottomContainer;

    private View mOptionContainer;

    private View mProgressLayout;

    private View mBottomView;

    private View mLongRecordingContainer;

    private View mLongPressContainer;

    /**
     * Pending long-press detector posted on ACTION_DOWN; ACTION_UP removes it when the press ends
     * early.
     */
    private Runnable mLongPressRunnable;

    private long mTouchUpTime;

    private long mTouchDownTime;

    /**
     * One of the TOUCH_STATE_ values. It is read and written under mLock by the touch handler and
     * the delayed long-press runnable, and setTouchState can also set it.
     */
    private int mTouchState;

    private AlertDialog mVoiceEmptyDialog;

    AlertDialog mDeleteMediaDialog;

    AlertDialog mEmptyDialog;

    private AudioWaveDrawer mWaveDrawer;

    private Uri mCameraUri;

    private AudioFocusManager mAudioFocusManager;

    private PowerManager mPowerManager;

    private WakeLock mWakeLock;

    private OnSharedPreferenceChangeListener mPreferenceListener;

    private QuickNoteCallback mCallback;

    /**
     * Gates the ASR callbacks: results are dropped until a recording has been started in this
     * fragment.
     */
    private boolean mIsRecordingFirst = false;

    final Handler mHandler = new QuickNoteHandler(this);

    /**
     * Guards mTouchState between the touch handler and the posted long-press runnable.
     */
    private final Object mLock = new Object();

    /**
     * Text of the editor up to where recognised speech begins. ASR results replace everything
     * after this offset, and final results advance it.
     */
    private String mRecognizedText = "";

    /**
     * Backing list of the picture adapter. It is shared by reference with PictureAdapter, so each
     * change here must be followed by notifyDataSetChanged.
     */
    private List<AttachmentRecord> mAttachments = new ArrayList<>();

    /**
     * Paths queued for viewing; handleShareFile opens only the first and then empties the list.
     */
    ArrayList<String> mShareFilePaths = new ArrayList<>();

    /**
     * Raw semicolon-joined draft strings read from preferences; onViewCreated splits them into
     * attachment records.
     */
    private String mUris;

    private String mPicturePaths;

    private String mNewPicturePaths;

    private SharedPreferences mPreferences;

    private Editor mPreferencesEditor;

    QuickNoteRecorderController mRecorderController;

    /**
     * Set by onAsrInit and reset on each resume, so the first record touch after a resume
     * re-initialises the recorder and speech recognition.
     */
    private boolean mRecordInitOk = false;

    /**
     * With mHasRecording, decides in handleRecordStopped whether a finished recording is shown and
     * saved, or the empty-voice dialog is raised.
     */
    private boolean mHasContent = false;

    private boolean mHasRecording = false;

    private RecyclerView mAttachRecyclerView;

    private PictureAdapter mAttachAdapter;

    /**
     * Index that handleAttachmentResult replaces; a negative value makes it skip the replacement.
     */
    int mPendingRemoveIndex = 0;

    /**
     * Time of the last content-maximum toast, used to throttle it to one per two seconds.
     */
    private long mLastToastTime = 0;

    /**
     * Set by record event 5 and consumed on the next ACTION_DOWN, which re-initialises recording
     * instead of starting it.
     */
    private boolean mNeedInitRecord = false;

    private HwAIAgent.HwAsrListener mAsrListener;

    /**
     * Result of a REQUEST_ATTACH that arrived before storage permission was granted; replayed from
     * onRequestPermissionsResult.
     */
    private Intent mPendingResultData;

    private int mPendingResultCode;

    String mNoteText = "";

    /**
     * Makes onResume load cached recording data only once per fragment instance.
     */
    private boolean mIsFirstResume = true;

    QuickNoteManager mQuickNoteManager;

    /**
     * Watches the two dock settings registered in onAttach and may remove the task when they
     * change.
     */
    private final ContentObserver mContentObserver = new QuickNoteObserver(this, new Handler());

    /**
     * Dispatches image and share messages on the main looper. The weak reference lets the fragment
     * be collected while messages are still queued; a collected fragment makes the message a
     * no-op.
     */
    private static class QuickNoteHandler extends Handler {
        private final WeakReference<QuickNoteFragment> mFragment;

        QuickNoteHandler(QuickNoteFragment fragment) {
            super(Looper.getMainLooper());
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            QuickNoteFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    QuickNoteFragment.handleUpdateImage(fragment);
                    break;
                case MSG_HANDLE_IMAGE:
                    QuickNoteFragment.handleImageUri(fragment, msg);
                    break;
                case MSG_SHARE_FILE:
                    QuickNoteFragment.handleShareFile(fragment);
                    break;
                default:
                    break;
            }
        }
    }

    private static class QuickNoteObserver extends ContentObserver {
        private final WeakReference<QuickNoteFragment> mFragment;

        QuickNoteObserver(QuickNoteFragment fragment, Handler handler) {
            super(handler);
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            QuickNoteFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            // The task is removed when the quick note status is below 1 or the multi-window
            // interaction setting reads 0.
            if (DockUtils.getQuickNoteNewStatus(fragment.getActivity()) < 1
                    || DockUtils.getMultiWinInteractStatus(fragment.getContext()) == 0) {
                ActivityManagerEx.removeTask(fragment.getActivity(), true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registers the observer for both dock setting URIs, including their descendants; onDetach
        // unregisters it.
        if (isAdded() && getActivity().getContentResolver() != null) {
            getActivity().getContentResolver()
                    .registerContentObserver(DockUtils.getMultiWinInteractUri(), true, mContentObserver);
            getActivity().getContentResolver()
                    .registerContentObserver(DockUtils.getQuickNoteNewStatusUri(), true, mContentObserver);
        }
        super.onAttach(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery pick: each returned URI is handled on its own. Cached images are rejected with
        // one toast for the whole batch, and every other image is copied on the thread pool, which
        // reports back through mHandler.
        if (requestCode == REQUEST_OPEN_EXTERNAL_IMAGE) {
            ArrayList<Uri> list = getAttachmentUris(data);
            if (resultCode == Activity.RESULT_OK && list != null) {
                NotesDataHelper dataHelper = NotesDataHelper.getInstance(mAppContext);
                int size = list.size();
                boolean isFirstUnsupported = true;
                for (int index = 0; index < size; index++) {
                    Uri uri = list.get(index);
                    if (dataHelper.isCachedImage(uri)) {
                        if (isFirstUnsupported) {
                            Toast.makeText(getActivity(), R.string.notepad_image_no_support, Toast.LENGTH_LONG)
                                    .show();
                            isFirstUnsupported = false;
                        }
                    } else {
                        Activity activity = getActivity();
                        Handler handler = mHandler;
                        // The runnable also gets the batch size, the number of picked items, not
                        // just the count of supported images.
                        ThreadPoolManager2.getInstance().execute(
                                new QuickNoteFragmentSaveImageRunnable(this, activity, uri, handler, size));
                    }
                }
            }
        } else if (requestCode == REQUEST_CAPTURE_PHOTO) {
            // Without camera permission the captured temp file is left in place for a later
            // attempt.
            if (!PermissionUtils.checkPermissionAndShowRationale(this, Manifest.permission.CAMERA, true)) {
                return;
            }
            File tempFile = FileUtils.getTempPictureFile(this);
            if (tempFile == null) {
                HwNotePadLog.warn(TAG, "tempFile is null");
            } else {
                Uri uri = Uri.fromFile(tempFile);
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    ImageInfo imageInfo = new ImageInfo(getContext(), uri);
                    // A width or height of 0 or less means the file could not be decoded as an
                    // image.
                    if (imageInfo.getWidth() <= 0 || imageInfo.getHeight() <= 0) {
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.Toast_EditNote_PictureNotAvailable),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // savePhoto makes the record, with the path of the photo's copy as its
                        // description, and adds it to mAttachments; the manager saves the same
                        // record. The temporary file is deleted after the copy is made.
                        AttachmentRecord record = savePhoto(getActivity(), uri, mHandler);
                        if (record != null) {
                            mQuickNoteManager.addElement(record);
                        }
                        // The picture list and option bar are shown as soon as any attachment
                        // exists, and the editor shrinks to one minimum line to make room.
                        if (mAttachments.size() > 0) {
                            mAttachRecyclerView.setVisibility(View.VISIBLE);
                            mOptionContainer.setVisibility(View.VISIBLE);
                            mEditView.setMinLines(1);
                        }
                        FileUtils.deleteFile(tempFile, mAppContext);
                    }
                } else {
                    // A cancelled or failed capture still removes the temp file.
                    FileUtils.deleteFile(tempFile, mAppContext);
                }
            }
        } else if (requestCode == REQUEST_ATTACH) {
            // Without storage permission the result is stored and a request is issued; the
            // PERMISSION_IMAGES branch of onRequestPermissionsResult replays it through
            // handleAttachmentResult.
            if (!PermissionUtils.checkOrRequestPermissionFromFragment(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_IMAGES)) {
                mPermissionPending = false;
                mPendingResultCode = resultCode;
                mPendingResultData = data;
            } else {
                handleAttachmentResult(resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the fragment and is used for system services and
        // resources.
        mAppContext = getContext().getApplicationContext();
        mRecorderController = QuickNoteRecorderController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView;
        // The layout depends on whether the dock package is present, and for it also on tablet
        // large-screen mode.
        if (DockUtils.isPackageSupported(getContext(), HW_DOCKBAR_PACKAGE_NAME)) {
            if (DeviceUtil.isTablet(mAppContext)
                    && NotepadUtils.isLargeScreenMode()) {
                newView = inflater.inflate(R.layout.quick_note_dock_big_mode, container, false);
            } else {
                newView = inflater.inflate(R.layout.quick_note_dock_fragment, container, false);
            }
        } else {
            newView = inflater.inflate(R.layout.quick_note_fragment, container, false);
        }
        mPermissionPending = false;
        return newView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the timer, drop queued handler work, then destroy the controller
        // singleton so a later fragment gets a fresh instance.
        if (mRecorderController != null) {
            HwNotePadLog.warn(TAG, "cancelTimer");
            mRecorderController.cancelTimer();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        QuickNoteRecorderController.destroyInstance();
        if (mAudioFocusManager != null) {
            mAudioFocusManager.setCallback(null);
            mAudioFocusManager = null;
        }
        dismissDialog(mVoiceEmptyDialog);
        dismissDialog(mDeleteMediaDialog);
        dismissDialog(mEmptyDialog);
        // The global layout listener is removed here, not in onDestroyView, so the scroller must
        // still be referenced at this point.
        if (mGlobalLayoutListener != null && mContentScroller != null) {
            mContentScroller.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        if (mPreferences != null && mPreferenceListener != null) {
            mPreferences.unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
            mPreferenceListener = null;
        }
    }

    @Override
    public void onDetach() {
        if (isAdded() && getActivity().getContentResolver() != null) {
            getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops an active long recording first; release then frees the
        // recorder, and the draft is persisted before the wake lock is let go.
        if (mRecorderController.isRecordingNow()) {
            mRecorderController.onRecordLongStop();
        }
        mRecorderController.release();
        saveDraftToPreferences();
        updateWakeLock(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CAMERA:
                // Camera grant retries openCamera; storage grant replays the stored attachment
                // result.
                PermissionUtils.handleRequestResult(getActivity(), permissions, grantResults,
                        permission -> openCamera(), null);
                break;
            case PERMISSION_IMAGES:
                PermissionUtils.handleRequestResult(getActivity(), permissions, grantResults,
                        permission -> handleAttachmentResult(mPendingResultCode, mPendingResultData), null);
                break;
            case PERMISSION_RECORD:
                PermissionUtils.handleRequestResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.OnPermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                // The record request code also carries storage requests from
                                // pickImages: a storage grant reopens the gallery, and a
                                // microphone grant starts recording unless a call is active.
                                if (TextUtils.isEmpty(permission)) {
                                    HwNotePadLog.warn(TAG, "permissions is empty");
                                    return;
                                }
                                if (!Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                                    if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                                        boolean isInCall = false;
                                        if (mAppContext != null) {
                                            isInCall = NotepadUtils.isInCall(mAppContext);
                                            if (isInCall) {
                                                ToastUtil.getInstance()
                                                        .showToastWithResId(mAppContext, R.string.recording_error_calling);
                                            }
                                        }
                                        if (isInCall) {
                                            return;
                                        }
                                        // If recognition is not initialised yet, it is set up and
                                        // recording is only marked ready; otherwise recording
                                        // starts at once in mode 1.
                                        if (!mRecordInitOk && mRecorderController != null) {
                                            mRecorderController.initRecordAndAsr(QuickNoteFragment.this);
                                            mRecorderController.setReadyRecording(true);
                                        } else {
                                            onRecordingStarted(1);
                                        }
                                    } else {
                                        HwNotePadLog.debug(TAG, "permissions is not WRITE_EXTERNAL_STORAGE "
                                                + "or RECORD_AUDIO ");
                                    }
                                    return;
                                }
                                QuickNoteFragment.this.pickImages();
                            }
                        }, null);
                break;
            default:
                break;
        }
    }

    boolean mPermissionPending = false;

    @Override
    public void onResume() {
        super.onResume();
        // Forces the next record touch to re-check initialisation until onAsrInit reports success
        // again.
        mRecordInitOk = false;
        // The recorder is re-initialised only when speech recognition is not already recording.
        if (!HwAIAgent.getInstance().getIsRecording() && mRecorderController != null) {
            HwNotePadLog.info(TAG, "onResume is not recording initRecord");
            mRecorderController.initRecord(this);
        }

        if (mIsFirstResume && mRecorderController != null) {
            mRecorderController.loadCacheData(this);
            mIsFirstResume = false;
        }
        mAttachAdapter.notifyDataSetChanged();
        if (mAttachments.size() > 0) {
            mAttachRecyclerView.setVisibility(View.VISIBLE);
            mEditView.setMinLines(1);
            mOptionContainer.setVisibility(View.VISIBLE);
        }
        // One-shot listener that runs after the next layout of the option bar and then removes
        // itself, since a listener is added on every resume.
        mOptionContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mOptionContainer.removeOnLayoutChangeListener(this);

                try {
                    // Each button first auto-sizes between 9 dp and 16 sp in 1 px steps to fit its
                    // own text; the calls can throw IllegalArgumentException for an invalid range.
                    mClearButton.setAutoSizeTextTypeUniformWithConfiguration(
                            AppUtils.dpToPx(mAppContext, 9.0F),
                            AppUtils.spToPx(mAppContext, 16.0F),
                            1, 0);
                    mTodosButton.setAutoSizeTextTypeUniformWithConfiguration(
                            AppUtils.dpToPx(mAppContext, 9.0F),
                            AppUtils.spToPx(mAppContext, 16.0F),
                            1, 0);
                    mCompleteButton.setAutoSizeTextTypeUniformWithConfiguration(
                            AppUtils.dpToPx(mAppContext, 9.0F),
                            AppUtils.spToPx(mAppContext, 16.0F),
                            1, 0);

                } catch (IllegalArgumentException e) {
                    HwNotePadLog.error(TAG, "IllegalArgumentException in setAutoSizeTextTypeUniformWithConfiguration");
                }
                // All three buttons then take the smallest fitted size, so they match. For fitted
                // sizes 14, 12 and 13 px, the sort gives 12 and all three are set to 12 px with
                // auto-size off.
                float[] textSize = new float[] {
                        mCompleteButton.getTextSize(),
                        mTodosButton.getTextSize(),
                        mClearButton.getTextSize()
                };
                Arrays.sort(textSize);
                float minTextSize = textSize[0];
                mClearButton.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                mTodosButton.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                mCompleteButton.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                mClearButton.setTextSize(COMPLEX_UNIT_PX, minTextSize);
                mTodosButton.setTextSize(COMPLEX_UNIT_PX, minTextSize);
                mCompleteButton.setTextSize(COMPLEX_UNIT_PX, minTextSize);
            }
        });
    }

    /**
     * On each global layout, the scroll handling runs in a posted runnable, after the current
     * layout pass finishes.
     */
    private OnGlobalLayoutListener mGlobalLayoutListener = new OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mContentScroller == null) {
                return;
            }
            mContentScroller.post(new QuickNoteFragmentLayoutRunnable(QuickNoteFragment.this));
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mQuickNoteManager = QuickNoteManager.getInstance(getContext());
        // The manager is a shared instance; it is reset here and then refilled from the saved
        // draft below.
        mQuickNoteManager.reset();
        // The draft store; it is read here and written by saveDraftToPreferences and
        // onRecordDeleted.
        mPreferences = getActivity().getSharedPreferences(QUICK_NOTE_PREFERENCE_NAME,
                Context.MODE_APPEND);
        mPreferencesEditor = mPreferences.edit();
        mViewRoot = view;
        mActivity = getActivity();
        mNoteBodyContainer = mViewRoot.findViewById(R.id.quick_note_body_container);
        mHistoryButton = (TextView) mViewRoot.findViewById(R.id.txt_view_history);
        mHistoryButton.setText(R.string.btn_quick_record_notepad);
        mBlankView = mViewRoot.findViewById(R.id.quick_note_blank);
        mEditView = (EditText) mViewRoot.findViewById(R.id.note_edit);
        mContentScroller = (QuickNoteScrollView) mViewRoot.findViewById(R.id.quick_note_content_scroller);
        mContentScroller.getViewTreeObserver()
                .addOnGlobalLayoutListener(mGlobalLayoutListener);
        HwScrollbarView scrollbarView =
                (HwScrollbarView) mViewRoot.findViewById(R.id.quick_note_scroll_bar);
        mScrollBarView = scrollbarView;
        mContentScroller.setHwScrollBarView(scrollbarView);
        HwScrollbarHelper.bindScrollView(mContentScroller, mScrollBarView, false);
        mRecordButton = mViewRoot.findViewById(R.id.btn_record);
        // The record button shows only on a real device with the speech plugin installed and the
        // smart-note feature supported.
        if (!DeviceUtil.isEmulator() && PreferenceUtil.isAsrPluginExist(mAppContext)) {
            int isSupport = FeatureSupport.isSmartNoteSupported(mAppContext) ? View.VISIBLE : View.GONE;
            mRecordButton.setVisibility(isSupport);
        } else {
            mRecordButton.setVisibility(View.GONE);
        }
        mCameraButton = mViewRoot.findViewById(R.id.btn_camera);
        mImagesButton = mViewRoot.findViewById(R.id.btn_images);
        mBottomView = mViewRoot.findViewById(R.id.quick_note_bottom);
        mLongRecordingContainer = mViewRoot.findViewById(R.id.quick_note_bottom_container_long_recording);
        mBottomContainer = mViewRoot.findViewById(R.id.quick_note_bottom_container);
        mLongPressContainer = mViewRoot.findViewById(R.id.quick_note_bottom_container_long_press);
        mRecordStopButton = mViewRoot.findViewById(R.id.btn_record_stop);
        mOptionContainer = mViewRoot.findViewById(R.id.option_container);
        mTodosButton = (TextView) mViewRoot.findViewById(R.id.wait);
        mTodosButton.setText(R.string.btn_quick_record_todos);
        mCompleteButton = (TextView) mViewRoot.findViewById(R.id.complete);
        mCompleteButton.setText(R.string.btn_quick_record_note);
        mClearButton = (TextView) mViewRoot.findViewById(R.id.clear);
        mClearButton.setText(R.string.btn_quick_record_empty);
        mRecordTimeView = (TextView) mViewRoot.findViewById(R.id.textView_record_time);
        // Time labels start at zero, with matching accessibility descriptions in seconds.
        mRecordTimeView.setText(QuickNoteRecorderController.formatTime(0));
        NotepadUtils.setTimeContentDescription(getContext(), mRecordTimeView, 0);
        mProgressLayout = mViewRoot.findViewById(R.id.progress_relative);
        mWaveDrawer = (AudioWaveDrawer) mViewRoot.findViewById(R.id.record_wave);
        // Start drawing the recording waveform in view mode 0.
        mWaveDrawer.setViewMode(0);
        mMediaPlayerComponent = mViewRoot.findViewById(R.id.media_player_component);
        mMediaPlayButton = (ImageButton) mViewRoot.findViewById(R.id.media_play_btn);
        mMediaPauseButton = (ImageButton) mViewRoot.findViewById(R.id.media_pause_btn);
        mMediaDeleteButton = (ImageView) mViewRoot.findViewById(R.id.media_delete_btn);
        mMediaDurationView = (TextView) mViewRoot.findViewById(R.id.media_duration);
        mMediaDurationView.setText(NotepadUtils.formatDuration(0));
        NotepadUtils.setTimeContentDescription(getContext(), mMediaDurationView, 0);
        mMediaPlayedTimeView = (TextView) mViewRoot.findViewById(R.id.media_played_time);
        mMediaPlayedTimeView.setText(QuickNoteRecorderController.formatTime(0));
        NotepadUtils.setTimeContentDescription(getContext(), mMediaPlayedTimeView, 0);
        mMediaTotalTimeView = (TextView) mViewRoot.findViewById(R.id.media_total_time);
        mMediaTotalTimeView.setText(QuickNoteRecorderController.formatTime(0));
        NotepadUtils.setTimeContentDescription(getContext(), mMediaTotalTimeView, 0);
        mMediaInfoView = mViewRoot.findViewById(R.id.media_info_view);
        mMediaPlayerView = mViewRoot.findViewById(R.id.media_player_view);

        if (mViewRoot == null) {
            HwNotePadLog.error(TAG, "mViewRoot is null");
        } else {
            mMediaSeekBar = (SeekBar) mViewRoot.findViewById(R.id.media_seek_bar);
            if (mMediaSeekBar == null) {
                HwNotePadLog.error(TAG, "mMediaSeekBar is null");
            } else {
                mMediaSeekBar.setOnSeekBarChangeListener(new QuickNoteSeekBarListener(this));
            }
        }
        mAttachRecyclerView = (RecyclerView) mViewRoot.findViewById(R.id.attach_pic);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAttachRecyclerView.setLayoutManager(layoutManager);
        mAttachAdapter = new PictureAdapter(mAttachments, getActivity());
        mAttachAdapter.setOnItemClickListener(new PictureItemClickListener(this));
        mAttachRecyclerView.setAdapter(mAttachAdapter);
        mContentView = mViewRoot.findViewById(R.id.quick_note_content);
        mMaskLayer = mViewRoot.findViewById(R.id.quick_note_mask_layer);
        // Tapping the blank area around the card closes the screen, with the exit animation when
        // the host supports it; dock layouts get no such handler.
        if (!DockUtils.isPackageSupported(getContext(), HW_DOCKBAR_PACKAGE_NAME)) {
            mBlankView.setOnClickListener(v -> {
                    if (mActivity instanceof BaseQuickNoteActivity) {
                        ((BaseQuickNoteActivity) mActivity).animateExit();
                    } else {
                        mActivity.finish();
                    }
            });
        }
        mHistoryButton.setOnClickListener(new QuickNoteViewHistoryClickListener(this));
        mRecordStopButton.setOnClickListener(v -> mRecorderController.onRecordLongStop());
        mClearButton.setOnClickListener(this::onClearClicked);
        mTodosButton.setOnClickListener(this::onAddToDoClicked);
        mCompleteButton.setOnClickListener(this::onSaveClicked);
        mCameraButton.setOnClickListener(v -> openCamera());
        mImagesButton.setOnClickListener(v -> pickImages());
        mMediaPlayButton.setOnClickListener(v -> playMedia());
        mMediaPauseButton.setOnClickListener(v -> mRecorderController.pauseMediaPlayer());
        mMediaDeleteButton.setOnClickListener(this::onDeleteMediaClicked);
        mEditView.addTextChangedListener(new QuickNoteTextWatcher(this));
        mRecordButton.setOnTouchListener(new QuickNoteTouchListener(this));
        // Shown when a kept recording yields no content. The negative button keeps the recording
        // through mNegativeClickListener; the positive button deletes it.
        mVoiceEmptyDialog = new AlertDialog.Builder(mActivity, getDialogStyle())
                .setMessage(R.string.dialog_quickrecord_voice_empty)
                .setNegativeButton(R.string.btn_dialog_voice_empty_save,
                        mNegativeClickListener)
                .setPositiveButton(R.string.Dialog_NoteDetail_Delete, (dialog, which) -> {
                    resetRecording();
                    setMaskVisibility(View.GONE);
                }).setOnCancelListener(dialog -> setMaskVisibility(View.GONE))
                .create();
        if (mPreferences != null) {
            mPreferenceListener = this::onPreferenceChanged;
            mPreferences.registerOnSharedPreferenceChangeListener(mPreferenceListener);
        }
        // Restores the saved voice path and recomputes its waveform off the main thread; the
        // result lands in the manager's flags.
        String filePath = mPreferences.getString(QUICK_NOTE_PREFERENCE_KEY_AUDIO_PATH, null);
        mQuickNoteManager.setVoicePath(filePath);
        WavFileHelper.calculateWavRmsAsync(filePath, rms -> mQuickNoteManager.setFlags(rms));
        String text = mPreferences.getString(QUICK_NOTE_PREFERENCE_KEY_TEXT, null);
        mQuickNoteManager.setContent(text);
        // The three draft strings default to empty so the contains and split calls below never see
        // null.
        mUris = mPreferences.getString(QUICK_NOTE_PREFERENCE_KEY_URIS, "");
        if (mUris == null) {
            mUris = "";
        }
        mPicturePaths = mPreferences.getString(QUICK_NOTE_PREFERENCE_KEY_PICTURE_PATH, "");
        if (mPicturePaths == null) {
            mPicturePaths = "";
        }
        mNewPicturePaths = mPreferences.getString(QUICK_NOTE_PREFERENCE_KEY_NEW_PICTURE_PATHS,
                "");
        if (mNewPicturePaths == null) {
            mNewPicturePaths = "";
        }
        // Attachments are restored only when the path string holds a separator, that is, when at
        // least one was saved. For "a;b;", split gives ["a","b"], since trailing empty parts are
        // dropped.
        if (mPicturePaths.contains(SEMI_COLON_SPLIT)) {
            String[] uris = mUris.split(SEMI_COLON_SPLIT);
            String[] picturePaths = mPicturePaths.split(SEMI_COLON_SPLIT);
            String[] newPicturePaths = mNewPicturePaths.split(SEMI_COLON_SPLIT);
            mAttachments.clear();
            for (int i = 0; i < picturePaths.length; i++) {
                AttachmentRecord imageData = new AttachmentRecord();
                imageData.setLabel(picturePaths[i]);
                // The three arrays are matched by index; a shorter URI or description array leaves
                // those fields unset on the extra records.
                if (uris.length > i) {
                    imageData.setUri(Uri.parse(uris[i]));
                }
                // there is a case : picturePaths and newPicturePaths is not equals.
                if (newPicturePaths.length > i) {
                    imageData.setDescription(newPicturePaths[i]);
                }
                mQuickNoteManager.addElement(imageData);
                mAttachments.add(imageData);
                // Attachments whose copied file is missing or unnamed keep the save button
                // clickable.
                if (TextUtils.isEmpty(imageData.getDescription()) || !new File(imageData.getDescription()).exists()) {
                    mCompleteButton.setClickable(true);
                }
            }
            if (mAttachAdapter != null) {
                mAttachAdapter.notifyDataSetChanged();
            }
        }
        Point size = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getRealSize(size);
        // Adjust the width for the quick note when that on the pad.
        if (DeviceUtil.isTablet(mActivity)) {
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            if (params != null) {
                // On tablets the card width is 70% of the shorter screen side, for example 0.7 ×
                // 1600 = 1120 px on a 1600 × 2560 display.
                int windowSize = Math.min(size.x, size.y);
                params.width = (int) (windowSize * 0.7);
            }
        }
        // Entry animation: over 250 ms the card slides in from one screen width to the right, or
        // to the left when the entrance is not at the default side, fades in, and the window dim
        // rises from 0 to 0.8.
        ObjectAnimator blankAnimator = ObjectAnimator.ofFloat(mBlankView, "TranslationX",
                        QuickNoteHelper.isEntrancePositionDefault(mAppContext) ? size.x : -size.x, 0)
                .setDuration(250L);
        ObjectAnimator contentAnimatorAlpha = ObjectAnimator.ofFloat(mBlankView,
                "alpha", 0.0f, 1.0f).setDuration(250L);
        ObjectAnimator windowAnimator = ObjectAnimator.ofFloat(mActivity.getWindow(),
                "dimAmount", 0.0f, 0.8f).setDuration(250L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(blankAnimator, contentAnimatorAlpha, windowAnimator);
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(mAppContext,
                android.R.interpolator.fast_out_slow_in));
        animatorSet.start();
        // The manager doubles as the callback that clears waveform flags when the recording is
        // deleted.
        mCallback = QuickNoteManager.getInstance(mAppContext);
        if (getActivity() != null) {
            mAudioFocusManager = AudioFocusManager.getInstance(getActivity().getApplicationContext());
            // Playback follows audio focus: gaining it starts or resumes playback, and losing it
            // pauses.
            mAudioFocusManager.setCallback(new AudioFocusManager.AudioFocusCallback() {
                @Override
                public void onFocusGained() {
                    playMedia();
                }

                @Override
                public void onFocusLost() {
                    if (mRecorderController != null) {
                        mRecorderController.pauseMediaPlayer();
                    }
                }
            });
        }
    }

    /**
     * Adds the image from the message to the attachments and resizes it.
     */
    static void handleImageUri(QuickNoteFragment fragment, Message msg) {
        if (!(msg.obj instanceof Uri)) {
            HwNotePadLog.warn(TAG, "msg.obj is not tinstanceof Uri ,return ");
            return;
        }
        String path = null;
        if (msg.getData() != null) {
            // The path of the copied image travels in the message bundle under "NewImagePath" and
            // becomes the record's description, while the URI path becomes its label.
            path = msg.getData().getString("NewImagePath");
        }
        Uri imageUri = (Uri) msg.obj;
        if (imageUri != null) {
            AttachmentRecord record = new AttachmentRecord();
            record.setUri(imageUri);
            record.setLabel(imageUri.getPath());
            record.setDescription(path);
            fragment.mQuickNoteManager.addElement(record);
            fragment.mAttachments.add(record);
            // Resizing runs asynchronously and posts back through the fragment's handler when
            // done.
            NotesUtils.resizeImageAsync(fragment.getActivity(),
                    record.getUri(), fragment.mHandler, path);
            fragment.mCompleteButton.setAlpha(1.0F);// set alpha value
            fragment.mCompleteButton.setClickable(true);
        } else {
            HwNotePadLog.warn(TAG, "handleMessage:imageUri is null");
        }
    }

    /**
     * to updateListView when Message arrived.
     *
     */
    static void handleUpdateImage(QuickNoteFragment fragment) {
        HwNotePadLog.warn(TAG, "handleUpdateImage");
        // With no attachments the manager's elements are cleared too, so both lists stay empty
        // together.
        if (fragment.mAttachments.size() > 0) {
            fragment.mAttachRecyclerView.setVisibility(View.VISIBLE);
            fragment.mOptionContainer.setVisibility(View.VISIBLE);
            fragment.mEditView.setMinLines(1);
            fragment.mAttachAdapter.notifyDataSetChanged();
        } else {
            QuickNoteManager.getInstance(fragment.getContext()).getElements().clear();
        }
        fragment.mCompleteButton.setAlpha(1.0F);// set alpha value
        fragment.mCompleteButton.setClickable(true);
        // Clearing and re-requesting focus moves focus onto the list after it refreshes.
        fragment.mAttachRecyclerView.clearFocus();
        fragment.mAttachRecyclerView.requestFocus();
    }

    /**
     * after handle message ,mShareFilePaths.size == 0.
     *
     */
    static void handleShareFile(QuickNoteFragment fragment) {
        try {
            // Only the first queued path is opened. FileProvider throws IllegalArgumentException
            // when the file lies outside its configured roots, and then the list is left as it
            // was.
            if (fragment.mShareFilePaths.size() > 0) {
                File imagePath = new File(fragment.mShareFilePaths.get(0));
                fragment.mCameraUri = FileProvider.getUriForFile(fragment.getActivity(),
                        "com.huawei.notepad", imagePath);
                NotesUtils.viewImagesInGallery(fragment.getActivity(),
                        imagePath, 3, null);
            }
            fragment.mShareFilePaths.clear();
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn(TAG, "maybe Failed to find configured root that contains");
        }
    }

    /**
     * Returns how far the scroller can scroll: the child's height minus the scroller's inner
     * height, floored at 0. For a 1200 px child in an 800 px scroller with 30 px top and 20 px
     * bottom padding, 1200 − 750 = 450.
     */
    static int getScrollableHeight(QuickNoteFragment fragment) {
         return (fragment.mContentScroller != null && fragment.mContentScroller.getChildCount() > 0)
                 ? Math.max(0, fragment.mContentScroller.getChildAt(0).getHeight()
                         - (fragment.mContentScroller.getHeight()
                         - fragment.mContentScroller.getPaddingBottom()
                         - fragment.mContentScroller.getPaddingTop())) : 0;
    }

    private void vibrateFeedback() {
        Vibrator vibrator = (Vibrator) mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Plays the named haptic effect, or a 35 ms vibration as fallback.
        QuickNoteHelper.vibrateWithHwFallback("haptic.allscreen.upglide_multitask", vibrator, 35);
    }

    private void openCamera() {
        hideKeyboard();
        Activity activity = getActivity();
        if (activity == null && mCameraButton == null) {
            HwNotePadLog.error(TAG, "Take photo the activity is null.");
            return;
        }
        EventReporter.reportSuTakePhoto(activity);
        // When permission is missing, a request is made and PERMISSION_CAMERA in
        // onRequestPermissionsResult calls this method again.
        boolean isGranted = PermissionUtils.checkOrRequestPermissionFromFragment(this,
                    Manifest.permission.CAMERA, PERMISSION_CAMERA);
        if (!isGranted) {
            return;
        }
        if (FileUtils.isStorageFull(getContext())) {
            Toast.makeText(activity, getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAttachments.size() >= MAX_TOTAL_ATTACHMENTS) {
            String message = getString(R.string.attachment_total_num_exceed, MAX_TOTAL_ATTACHMENTS);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isInMultiRightOrBottomMode = false;
        // Only portrait is checked for the right or bottom split. In that mode the keyboard is
        // hidden and the launch is delayed 400 ms; otherwise the runnable is posted with no delay.
        if (!DeviceUtil.isLandscape(activity)) {
            if (activity == null) {
                HwNotePadLog.info("DeviceUtil", "isInMultiRightOrBottomMode : activity is null, return false");
            } else {
                // 101: window mode of the right or bottom split screen
                isInMultiRightOrBottomMode = ActivityManagerEx.getActivityWindowMode(activity) == 101;
            }
        }
        if (isInMultiRightOrBottomMode) {
            InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
            View focusView = activity.getWindow().getCurrentFocus();
            if (focusView != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
        mCameraButton.postDelayed(new QuickNoteRunnable(this),
                isInMultiRightOrBottomMode ? LONG_CLICK_INTERVAL_TIME : 0);
    }

    /**
     * Apply for permissions.
     */
    private boolean requestPermissionIfNeeded(String permission) {
        // Returns true only when already granted. Otherwise it asks with the record request code
        // and returns false, and a null context returns false without asking.
        HwNotePadLog.info(TAG, "checkPermissions");
        if (mAppContext != null) {
            if (mAppContext.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { permission }, PERMISSION_RECORD);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the attachments, the recording and the text of the note.
     */
    final void resetNote() {
        // Empties the local list and the manager's elements together and clears the voice path,
        // then resets the recorder and the text; the editor returns to three minimum lines.
        mAttachments.clear();// clear list
        QuickNoteManager.getInstance(getContext()).getElements().clear();
        QuickNoteManager.getInstance(getContext()).setVoicePath(null);
        mAttachAdapter.notifyDataSetChanged();
        mAttachRecyclerView.setVisibility(View.GONE);
        mEditView.setMinLines(NUM_TEXT_SIZE);
        if (mMediaPlayerComponent != null) {
            mMediaPlayerComponent.setVisibility(View.GONE);
        }
        if (mMediaPlayerView != null) {
            mMediaPlayerView.setVisibility(View.GONE);
        }
        mProgressLayout.setVisibility(View.GONE);
        mRecorderController.resetRecord();
        mEditView.setText("");
        mEditView.setSelection(mEditView.length());
        mNoteText = "";
        if (mQuickNoteManager != null) {
            mQuickNoteManager.setContent("");
        }
    }

    /**
     * Keeps a recording that produced no text: the player is shown, both flags are set so later
     * stops treat the note as having content, and the draft is saved.
     */
    private final DialogInterface.OnClickListener mNegativeClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mMediaPlayerComponent != null) {
                mMediaPlayerComponent.setVisibility(View.VISIBLE);
            }
            if (mMediaInfoView != null) {
                mMediaInfoView.setVisibility(View.VISIBLE);
            }
            if (mOptionContainer != null) {
                mOptionContainer.setVisibility(View.VISIBLE);
            }
            mHasContent = true;
            mHasRecording = true;
            focusView(mMediaPlayerComponent);
            saveDraftToPreferences();
            setMaskVisibility(View.GONE);
        }
    };

    /**
     * Hides the soft keyboard and runs the action, later if the keyboard was shown.
     */
    private void hideKeyboardAndPost(Runnable runnable) {
        Activity activity = getActivity();
        InputMethodManager inputMethodManager;
        Window window;
        View focusView;
        IBinder windowToken;
        // The chain stops at the first null, and isHidden is true only when the hide call reports
        // a change, meaning a keyboard was actually showing.
        boolean isHidden = activity != null
                && (inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE)) != null
                && (window = activity.getWindow()) != null
                && (focusView = window.getCurrentFocus()) != null
                && (windowToken = focusView.getWindowToken()) != null
                && inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        // A 200 ms delay lets the keyboard close before dialogs or toasts appear; with no keyboard
        // the action runs on the next loop.
        mHandler.postDelayed(runnable, isHidden ? 200L : 0L);
    }

    /**
     * The index must be valid for both lists, since the same position is removed from mAttachments
     * and from the manager's elements.
     */
    final void removeAttachment(int index) {
        mAttachments.remove(index);
        if (mQuickNoteManager != null) {
            mQuickNoteManager.deleteElement(index);
        }
        if (mAttachAdapter != null) {
            mAttachAdapter.notifyDataSetChanged();
        }
        // When the last picture goes, the list hides, the editor returns to three minimum lines
        // and the option bar is re-evaluated.
        if (mAttachments.size() == 0) {
            if (mAttachRecyclerView != null) {
                mAttachRecyclerView.setVisibility(View.GONE);
            }
            if (mEditView != null) {
                mEditView.setMinLines(NUM_TEXT_SIZE);
            }
            if (mMediaPlayerComponent != null && mAttachRecyclerView != null && mEditView != null) {
                updateBottomVisibility();
            }
        }
    }

    /**
     * Deletes the recording files and clears both content flags, so the next stop is treated as a
     * fresh recording; the wake lock is released as well.
     */
    private void resetRecording() {
        mRecorderController.deleteRecordFiles();
        mHasRecording = false;
        mHasContent = false;
        mRecordingTime = 0;
        updateBottomVisibility();
        updateWakeLock(true);
    }

    private void dismissDialog(AlertDialog dialog) {
        // dismiss can throw IllegalArgumentException when the dialog's window is already detached,
        // so the exception is logged and ignored.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn(TAG, "dismissDialog IllegalArgumentException");
        }
    }

    private void handleAttachmentResult(int resultCode, Intent data) {
        mPermissionPending = false;
        ArrayList<Uri> list = getAttachmentUris(data);
        // A cancelled result, or a null intent, does nothing.
        if (list == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            if (list.size() > 0 && list.get(0) != null && mCameraUri != null) {
                AttachmentRecord imageData = new AttachmentRecord();
                Uri uriTest = list.get(0);
                // Replacement is skipped when the chosen image is the current camera URI or no
                // valid index is pending.
                if (mCameraUri.toString().equals(uriTest.toString()) || mPendingRemoveIndex < 0) {
                    return;
                }
                removeAttachment(mPendingRemoveIndex);
                imageData.setUri(uriTest);
                imageData.setLabel(NotesUtils.getOriginPath(getActivity(), uriTest));
                mQuickNoteManager.addElement(imageData);
                int size = mQuickNoteManager.getElements().size();
                // Every manager element without a description, including the one just added, is
                // sent through savePhoto, which also adds a new record to mAttachments.
                for (int index = 0; index < size; index++) {
                    if (mQuickNoteManager.getElements().get(index) != null
                            && TextUtils.isEmpty(mQuickNoteManager.getElements().get(index)
                                    .getDescription())) {
                        mCompleteButton.setClickable(true);
                        savePhoto(getActivity(), mQuickNoteManager.getElements()
                                .get(index).getUri(), mHandler);
                    }
                }
            }
        } catch (SecurityException securityException) {
            HwNotePadLog.error(TAG, "cannot get WRITE_EXTERNAL_STORAGE premission");
        }
    }

    /**
     * Creates an attachment record for the image and resizes it.
     *
     * @return the record, null when none was made
     */
    private AttachmentRecord savePhoto(Activity activity, Uri imageUri, Handler handler) {
        if (activity == null || imageUri == null || handler == null) {
            HwNotePadLog.warn(TAG, "savePhoto:paramError ");
            return null;
        }
        // The helper builds the record, whose description is the path of the saved copy; a null
        // record means the URI could not be read.
        AttachmentRecord record = NotesUtils.getImageBean(activity, imageUri);
        if (record == null) {
            HwNotePadLog.warn(TAG, "savePhoto:imageUriError ");
            return null;
        }
        mAttachments.add(record);
        // Resizing writes to the description path and reports back through the given handler.
        NotesUtils.resizeImageAsync(getActivity(), record.getUri(), handler, record.getDescription());
        return record;
    }

    static void setTextWithSelection(QuickNoteFragment fragment, int resultIndex, String result, String message) {
        if (fragment.mEditView == null) {
            return;
        }
        // The old cursor position is read before setText, which moves the cursor.
        int oldSelection = fragment.mEditView.getSelectionStart();
        fragment.mEditView.setText(message);
        // Below the 8000-character limit the cursor just goes to the end of the new text.
        if (TextUtils.isEmpty(fragment.mNoteText) || fragment.mNoteText.length() < MAX_TEXT_SIZE) {
            fragment.mEditView.setSelection(message.length());
            return;
        }
        // At the limit the cursor is shifted back by the result's offset and clamped to the text.
        // For example, with oldSelection 8100, resultIndex 50 and result "abc", the offset is 47,
        // giving 8053, capped at message.length() and floored at 0.
        int offset = TextUtils.isEmpty(result) ? resultIndex : resultIndex - result.length();
        int newSelection = oldSelection - offset;
        if (newSelection > message.length()) {
            newSelection = message.length();
        }
        if (newSelection < 0) {
            newSelection = 0;
        }
        fragment.mEditView.setSelection(newSelection);
    }

    private void focusView(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    static void toggleRecording(QuickNoteFragment fragment) {
        // Does nothing unless a recording is running; the visible container tells which of the two
        // recording kinds to stop.
        if (fragment.mRecorderController == null || !fragment.mRecorderController.isRecordingNow()) {
            return;
        }
        if (fragment.mLongPressContainer.getVisibility() == View.VISIBLE) {
            fragment.mRecorderController.onRecordLongPressStop();
        } else {
            fragment.mRecorderController.onRecordLongStop();
        }
    }

    private void pickImages() {
        hideKeyboard();
        EventReporter.reportSuAddImage(getActivity());
        // A missing grant triggers a request with the record code; its grant handler calls
        // pickImages again.
        boolean isGranted = requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isGranted) {
            return;
        }
        if (FileUtils.isStorageFull(getContext())) {
            Toast.makeText(getActivity(), getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (mAttachments.size() >= MAX_TOTAL_ATTACHMENTS) {
            String message = getString(R.string.attachment_total_num_exceed, MAX_TOTAL_ATTACHMENTS);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The picker is limited to the free slots, for example 3 when 47 pictures are attached.
        NotesUtils.pickImageFromGallery(this, REQUEST_OPEN_EXTERNAL_IMAGE,
                MAX_TOTAL_ATTACHMENTS - mAttachments.size());
    }

    private ArrayList<Uri> getAttachmentUris(Intent data) {
        if (data == null) {
            HwNotePadLog.error(TAG, "getAttachmentUriFormIntent failed, data is null");
            return null;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            // Multi-select results in "select-item-list" take priority over the single data URI.
            // With neither, an empty list is returned; null is returned only for a null intent.
            ArrayList<Uri> uriArrayList = data.getParcelableArrayListExtra("select-item-list");
            if (uriArrayList != null && !uriArrayList.isEmpty()) {
                uris = uriArrayList;
            } else if (data.getData() != null) {
                uris.add(data.getData());
            } else {
                HwNotePadLog.info(TAG, "mergeWaveFile: else nothing matches");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            HwNotePadLog.error(TAG, "ArrayIndexOutOfBoundsException occur in getAttachmentUriFormIntent");
        }
        return uris;
    }

    /**
     * get style id in small ,pad,dock env.
     *
     * @return style.
     */
    private int getDialogStyle() {
        if (DockUtils.isPackageSupported(mAppContext, HW_DOCKBAR_PACKAGE_NAME)) {
            return R.style.QuickNoteDialog;
        }
        return R.style.OldQuickNoteDialog;
    }

    private void playMedia() {
        EventReporter.reportSuMediaPlay(getActivity());
        if (getActivity() != null) {
            AudioFocusManager.setAudioFocus(getActivity().getApplicationContext());
        }
        // 2: the player is paused
        if (2 == mRecorderController.getPlayState()) {
            mRecorderController.resumeMediaPlayer();
        } else {
            mRecorderController.mediaPlayStart(this);
        }
    }

    private void hideKeyboard() {
        if (mActivity == null) {
            HwNotePadLog.info(TAG, "hideKeyBoardNotAlways mActivity is null");
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = mActivity.getCurrentFocus();
        if (inputMethodManager != null && focusView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    final void updateBottomVisibility() {
        boolean emptyNote = false;
        if (mMediaPlayerComponent != null && mAttachRecyclerView != null && mEditView != null) {
            // The note counts as empty only when the player and the picture list are hidden and
            // the text is blank after trimming, so "   " counts as empty.
            emptyNote = mMediaPlayerComponent.getVisibility() != View.VISIBLE &&
                    mAttachRecyclerView.getVisibility() != View.VISIBLE &&
                    mEditView.getText() != null &&
                    mEditView.getText().toString().trim().length() == 0;
        } else {
            HwNotePadLog.error(TAG, "mMediaPlayerComponent or mRecyclerView or mEditView is null");
        }
        int visible = emptyNote ? View.GONE : View.VISIBLE;
        if (mRecorderController != null) {
            int mode = mRecorderController.getRecordMode();
            // Record modes 1 and 2 hide the option bar whatever the content.
            if (mode == 1 || mode == 2) {
                visible = View.GONE;
            }
        }
        mOptionContainer.setVisibility(visible);
    }

    private void hideMaskOnCancel(DialogInterface dialog) {
        setMaskVisibility(View.GONE);
    }

    private void hideMaskOnDismiss(DialogInterface dialog) {
        setMaskVisibility(View.GONE);
    }

    private void hideMaskOnDialog(DialogInterface dialog) {
        setMaskVisibility(View.GONE);
    }

    /**
     * Set mask layout visibility.
     *
     * @param visibility the state you want to set.
     */
    final void setMaskVisibility(int visibility) {
        if (mMaskLayer == null) {
            HwNotePadLog.error(TAG, "mQuickNoteMaskLayer is null!");
        } else {
            // Only GONE and VISIBLE toggle the mask: a GONE request applies only while it is
            // visible, and a VISIBLE request only while it is gone, so an INVISIBLE mask is never
            // changed.
            boolean wrongVisibility = visibility == View.GONE && mMaskLayer.getVisibility() == View.VISIBLE;
            if (wrongVisibility || (visibility == View.VISIBLE && mMaskLayer.getVisibility() == View.GONE)) {
                mMaskLayer.setVisibility(visibility);
            }
        }
    }

    private void updateWakeLock(boolean isRelease) {
        // The lock is created lazily and dropped after release, so each acquire after a release
        // uses a new lock. It is acquired with no timeout and held until a release call.
        if (mWakeLock == null) {
            mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(WAKE_LOCK_FLAG, "QuickNoteFragment");
        }
        if (isRelease && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
            mPowerManager = null;
        } else if (!isRelease && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        } else {
            HwNotePadLog.warn(TAG, "WakeLock is no change");
        }
    }

    /**
     * Shows the content maximum toast, at most once every two seconds.
     */
    final void showContentMaximumToast() {
        long currentTime = System.currentTimeMillis();
        // The first call always shows the toast; later calls show it only 2000 ms or more after
        // the last one.
        if (mLastToastTime == 0 || currentTime - mLastToastTime >= 2000L) {
            Toast.makeText(getContext(), getString(R.string.Toast_EditNote_ContentMaximum),
                    Toast.LENGTH_LONG).show();
            mLastToastTime = currentTime;
        }
    }

    @Override
    public void onAmplitudeChanged(float amp) {
        // The square root of the amplitude is stored, for example 400 becomes 20, both in the
        // manager's flags for later waveform display and in the live drawer.
        short shortValue = (short) Math.sqrt(amp);
        mQuickNoteManager.addFlag(shortValue);
        mWaveDrawer.addVolumeData(shortValue);
    }

    @Override
    public void postRecordMaxReached() {
        mActivity.runOnUiThread(this::showRecordMaxReached);
    }

    @Override
    public void onRecordTimeUpdated(int time) {
        mRecordingTime = time;
        // Time arrives in milliseconds; the accessibility description gets whole seconds, so 65400
        // ms gives 65.
        mActivity.runOnUiThread(() -> {
            mRecordTimeView.setText(QuickNoteRecorderController.formatTime(time));
            NotepadUtils.setTimeContentDescription(getContext(), mRecordTimeView, time / 1000);
        });
    }

    @Override
    public void onRecordTooShort() {
        // A too-short recording discards the waveform collected so far and resets the time that
        // gates ASR results.
        mWaveDrawer.clearVolumes();
        mRecordingTime = 0;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View recordFile = mMediaPlayerComponent;
                if (recordFile != null) {
                    recordFile.setVisibility(View.GONE);
                }
                View mediaPlayerView = mMediaPlayerView;
                if (mediaPlayerView != null) {
                    mediaPlayerView.setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(), R.string.toast_notepad_record_short,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setNoteText(String text) {
        // Replacing the text moves the cursor to the end and mirrors the text into the manager so
        // saves see it.
        mEditView.setText(text);
        // Move the cursor to the end
        mEditView.setSelection(mEditView.length());
        if (mQuickNoteManager != null) {
            mQuickNoteManager.setContent(text);
        }
        updateBottomVisibility();
    }

    @Override
    public void setRecordingFirst(boolean isRecordingFirst) {
        mIsRecordingFirst = isRecordingFirst;
    }

    public void restoreRecordLayout() {
        // Scroll to the top and hide the player, since no recording remains after a cancel.
        mContentScroller.setScrollToZero(true);
        if (mMediaPlayerComponent != null) {
            mMediaPlayerComponent.setVisibility(View.GONE);
        }
        if (mMediaPlayerView != null) {
            mMediaPlayerView.setVisibility(View.GONE);
        }
        updateBottomVisibility();
        // After recording cancel need to clear focus and refresh
        mEditView.clearFocus();
        mEditView.requestFocus();
    }

    @Override
    public void setTouchState(int state) {
        mTouchState = state;
    }

    public void showPlayButton() {
        if (mMediaPlayButton != null) {
            mMediaPlayButton.setVisibility(View.VISIBLE);
        }
        if (mMediaPauseButton != null) {
            mMediaPauseButton.setVisibility(View.GONE);
        }
        if (mRecorderController != null) {
            mRecorderController.refreshPlayCallback();
        }
        updateWakeLock(true);
    }

    public void showMediaPlayer() {
        // The content flags are set only when the recording progress panel is hidden; durations
        // and the seek range are refreshed either way.
        if (mProgressLayout.getVisibility() != View.VISIBLE) {
            if (mMediaPlayerComponent != null) {
                mMediaPlayerComponent.setVisibility(View.VISIBLE);
            }
            if (mMediaInfoView != null) {
                mMediaInfoView.setVisibility(View.VISIBLE);
            }
            if (mMediaPauseButton != null) {
                mMediaPauseButton.setVisibility(View.GONE);
            }
            if (mMediaPlayButton != null) {
                mMediaPlayButton.setVisibility(View.VISIBLE);
            }
            mHasRecording = true;
            mHasContent = true;
        }
        if (mMediaDurationView != null) {
            mMediaDurationView.setText(mRecorderController.getFormattedDuration());
            NotepadUtils.setTimeContentDescription(getContext(), mMediaDurationView,
                    mRecorderController.getMediaDuration() / 1000);
        }
        if (mMediaTotalTimeView != null) {
            mMediaTotalTimeView.setText(mRecorderController.getFormattedDuration());
            NotepadUtils.setTimeContentDescription(getContext(), mMediaTotalTimeView,
                    mRecorderController.getMediaDuration() / 1000);
        }
        if (mMediaSeekBar != null) {
            mMediaSeekBar.setMax(mRecorderController.getMediaDuration());
        }
        updateBottomVisibility();
        focusView(mMediaPlayerComponent);
    }

    @Override
    public void onPlayProgress(int position) {
        mActivity.runOnUiThread(() -> {
            if (mRecorderController != null) {
                // Position updates are skipped while the user drags the seek bar, so the thumb
                // does not jump under the finger.
                if (!mRecorderController.isUserSeeking()) {
                    mRecorderController.notifyPlayPosition(position);
                }
            }
        });
    }

    @Override
    public void resetMediaTimeDisplay() {
        if (mMediaPlayedTimeView == null || mMediaSeekBar == null) {
            HwNotePadLog.error(TAG, "mMediaPlayedTime or mMediaSeekBar is null");
            return;
        }
        mMediaSeekBar.setProgress(0);
        mMediaPlayedTimeView.setText(NotepadUtils.formatDuration(0));
        NotepadUtils.setTimeContentDescription(mActivity, mMediaPlayedTimeView, 0);
    }

    public void resetPlayButtonWithReport() {
        if (mMediaPlayButton != null) {
            mMediaPlayButton.setVisibility(View.VISIBLE);
        }
        if (mMediaPauseButton != null) {
            mMediaPauseButton.setVisibility(View.GONE);
        }
        updateWakeLock(true);
        NotePadUtils.reportOnceEventCount(mAppContext, 491);
    }

    public void requestEditFocus() {
        if (!DockUtils.isPackageSupported(mAppContext, HW_DOCKBAR_PACKAGE_NAME)) {
            return;
        }
        if (mEditView != null) {
            boolean isSuccess = mEditView.requestFocus();
            boolean isFocused = mEditView.isFocused();
            if (mHandler != null && isSuccess && isFocused) {
                mHandler.postDelayed(() -> NotesUtils.showSoftInput(mEditView), POST_TIME);
            }
        }
    }

    public void showPauseButton() {
        if (mMediaPlayButton != null) {
            mMediaPlayButton.setVisibility(View.GONE);
        }
        if (mMediaPauseButton != null) {
            mMediaPauseButton.setVisibility(View.VISIBLE);
        }
        updateWakeLock(false);
    }

    @Override
    public void updatePlayedTime(int position) {
        if (mMediaPlayedTimeView == null) {
            HwNotePadLog.error(TAG, "mMediaPlayedTime is null.");
            return;
        }
        // Converts the player position to milliseconds before formatting; the description again
        // uses whole seconds.
        long mediaDuration = NotepadUtils.convertToMillis(position);
        String duration = NotepadUtils.formatDuration(mediaDuration);
        mMediaPlayedTimeView.setText(duration);
        NotepadUtils.setTimeContentDescription(mActivity, mMediaPlayedTimeView, mediaDuration / 1000);
    }

    @Override
    public void onRecordingStarted(int mode) {
        /*
         * show toast if running in mobile network
         */
        if (getActivity() != null && HwAIAgent.getInstance().isCloudMode()) {
            if (NetworkUtil.isCellular(mAppContext)) {
                Toast.makeText(getActivity(), getString(R.string.mobile_traffic_notification),
                        Toast.LENGTH_SHORT).show();
            }
        }
        updateWakeLock(false);
        // Opens the ASR gate for the callbacks of this recording.
        mIsRecordingFirst = true;
        switch (mode) {
            // Mode 0 starts press-to-talk recording (hold the button); mode 1 starts the long
            // recording that a tap begins.
            case 0:
                if (mRecorderController != null) {
                    mRecorderController.onRecordPressStart();
                }
                EventReporter.reportSuLongPressStart(getActivity());
                break;
            case 1:
                if (mRecorderController != null) {
                    mRecorderController.onRecordLongStart();
                }
                EventReporter.reportSuLongStart(getActivity());
                break;
            default:
                break;
        }
    }

    public void showRecordingPanel() {
        if (mMediaPlayButton != null) {
            mMediaPlayButton.setVisibility(View.GONE);
        }
        if (mMediaPauseButton != null) {
            mMediaPauseButton.setVisibility(View.VISIBLE);
        }
        if (mMediaInfoView != null) {
            mMediaInfoView.setVisibility(View.GONE);
        }
        if (mMediaPlayerView != null) {
            mMediaPlayerView.setVisibility(View.VISIBLE);
        }
        updateWakeLock(false);
    }

    @Override
    public void setSeekProgress(int progress) {
        if (mMediaSeekBar == null) {
            HwNotePadLog.error(TAG, "mMediaSeekBar is null.");
        } else {
            mMediaSeekBar.setProgress(progress);
        }
    }

    public void handleRecordStopped() {
        Context context = getContext();
        if (context == null || mRecorderController == null) {
            HwNotePadLog.info(TAG, "context or mQuickNoteRecorderController is null");
            return;
        }
        // Recordings of 1000 ms or less are discarded with a toast. Longer ones either raise the
        // empty-voice dialog, when neither flag is set, or show the player and save the draft.
        if (mRecorderController.getMediaDuration() <= 1000L) {
            Toast.makeText(context, getString(R.string.toast_notepad_record_short), Toast.LENGTH_LONG).show();
            resetRecording();
            if (mMediaPlayerComponent != null) {
                mMediaPlayerComponent.setVisibility(View.GONE);
            }
            if (mMediaPlayerView != null) {
                mMediaPlayerView.setVisibility(View.GONE);
            }
        } else {
            // Recognised speech sets mHasRecording during recording, and that is promoted to
            // content here.
            if (mHasRecording) {
                mHasContent = true;
            }
            if (!mHasContent && !mHasRecording) {
                Activity activity = getActivity();
                // The dialog is shown only while the fragment is attached and the activity is not
                // finishing, since showing it on a dead window fails.
                if (activity != null && isAdded() && !activity.isFinishing()) {
                    if (mVoiceEmptyDialog != null && !mVoiceEmptyDialog.isShowing()) {
                        setMaskVisibility(View.VISIBLE);
                        mVoiceEmptyDialog.show();
                    }
                }
            } else {
                if (mMediaPlayerComponent != null) {
                    mMediaPlayerComponent.setVisibility(View.VISIBLE);
                }
                if (mMediaInfoView != null) {
                    mMediaInfoView.setVisibility(View.VISIBLE);
                }
                saveDraftToPreferences();
            }
        }
        if (mMediaPauseButton != null) {
            mMediaPauseButton.setVisibility(View.GONE);
        }
        if (mMediaPlayButton != null) {
            mMediaPlayButton.setVisibility(View.VISIBLE);
        }
        if (mMediaDurationView != null) {
            mMediaDurationView.setText(mRecorderController.getFormattedDuration());
            NotepadUtils.setTimeContentDescription(context, mMediaDurationView,
                    mRecorderController.getMediaDuration() / 1000);
        }
        if (mMediaTotalTimeView != null) {
            mMediaTotalTimeView.setText(mRecorderController.getFormattedDuration());
            NotepadUtils.setTimeContentDescription(context, mMediaTotalTimeView,
                    mRecorderController.getMediaDuration() / 1000);
        }
        if (mMediaSeekBar != null) {
            mMediaSeekBar.setMax(mRecorderController.getMediaDuration());
        }
        updateBottomVisibility();
        focusView(mMediaPlayerComponent);
    }

    public void showLongPressLayout() {
        mBottomContainer.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        if (mMediaPlayerComponent != null) {
            mMediaPlayerComponent.setVisibility(View.GONE);
        }
        if (mMediaPlayerView != null) {
            mMediaPlayerView.setVisibility(View.GONE);
        }
        mLongPressContainer.setVisibility(View.VISIBLE);
        mOptionContainer.setVisibility(View.GONE);
        // The waveform picks up from the flags already stored in the manager, so an earlier
        // recording's bars stay visible.
        mWaveDrawer.setVolumeDatas(mQuickNoteManager.getFlags());
    }

    public void showLongRecordingLayout() {
        mBottomContainer.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        if (mMediaPlayerComponent != null) {
            mMediaPlayerComponent.setVisibility(View.GONE);
        }
        if (mMediaPlayerView != null) {
            mMediaPlayerView.setVisibility(View.GONE);
        }
        mLongRecordingContainer.setVisibility(View.VISIBLE);
        mOptionContainer.setVisibility(View.GONE);
        // Typing is disabled during a long recording because recognised text is written into the
        // editor at the mRecognizedText offset.
        mEditView.setEnabled(false);
        mWaveDrawer.setVolumeDatas(mQuickNoteManager.getFlags());
    }

    public void restoreBottomLayout() {
        // With nothing kept, the scroller goes back to the top; otherwise the player returns.
        if (!mHasContent && !mHasRecording) {
            mContentScroller.setScrollToZero(true);
        } else {
            if (mMediaPlayerComponent != null) {
                mMediaPlayerComponent.setVisibility(View.VISIBLE);
            }
            if (mMediaInfoView != null) {
                mMediaInfoView.setVisibility(View.VISIBLE);
            }
        }
        mBottomContainer.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mLongRecordingContainer.setVisibility(View.GONE);
        mEditView.setEnabled(true);
        updateBottomVisibility();
        updateWakeLock(true);
    }

    public void showRecordMaxReached() {
        // Reaching the length limit ends the recording view the same way a normal stop does,
        // leaving the player visible.
        ToastUtil.getInstance().showToastWithDuration(getContext(), R.string.dialog_notepad_record_max,
                Toast.LENGTH_LONG);
        if (mMediaPlayerComponent != null) {
            mMediaPlayerComponent.setVisibility(View.VISIBLE);
        }
        if (mMediaInfoView != null) {
            mMediaInfoView.setVisibility(View.VISIBLE);
        }
        mBottomContainer.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mLongRecordingContainer.setVisibility(View.GONE);
        mEditView.setEnabled(true);
        updateBottomVisibility();
    }

    @Override
    public int getMediaProgress() {
        if (mMediaSeekBar != null) {
            return mMediaSeekBar.getProgress();
        }
        return 0;
    }

    @Override
    public long getTouchDownTime() {
        return mTouchDownTime;
    }

    @Override
    public void onAsrInit() {
        HwNotePadLog.info(TAG, "onAsrInit");
        mRecordInitOk = true;
        // The listener is remembered so a later touch can detect that the agent's listener changed
        // and re-initialise.
        mAsrListener = HwAIAgent.getInstance().getHwAsrListener();
    }

    @Override
    public long getTouchUpTime() {
        return mTouchUpTime;
    }

    @Override
    public void onRecordEvent(int eventId, Bundle params) {
        HwNotePadLog.info(TAG, "onEvent: eventType = " + eventId);
        switch (eventId) {
            // Event 5 marks the recorder for re-initialisation on the next touch.
            case 5:
                mNeedInitRecord = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onAsrPartialResult(String result) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsRecordingFirst) {
                    return;
                }
                // Results that are empty or only one to three dots count as no speech.
                boolean isEmpty = TextUtils.isEmpty(result) || Objects.equals(result, ".")
                        || Objects.equals(result, "..") || Objects.equals(result, "...");
                if (!isEmpty) {
                    mHasRecording = true;
                }
                if (mEditView == null || mRecorderController == null) {
                    HwNotePadLog.warn(TAG, "onAsrPartialResult mEditView or mQuickNoteRecorderController is null");
                    return;
                }
                // While nothing has been recognised and the result is empty, the hint shows the
                // voice prompt with the partial text when ready, or the plain input hint.
                if (TextUtils.isEmpty(mRecognizedText) && isEmpty && getActivity() != null
                        && isAdded()) {
                    if (mRecorderController.isRecordingReady()) {
                        mEditView.setHint(getString(R.string.text_quick_record_voice_tips) + result);
                    } else {
                        mEditView.setHint(R.string.input_quick_record_hint);
                    }
                } else {
                    mEditView.setTextColor(NotepadUtils.getThemeColor(
                            getActivity(), android.R.attr.textColorPrimary));
                    Editable editTable = mEditView.getText();
                    // Partial text replaces everything after the recognised prefix but does not
                    // advance mRecognizedText, so the next partial or final result overwrites it.
                    int index = mRecognizedText.length();
                    if (editTable != null && index <= editTable.length()) {
                        editTable.replace(index, editTable.length(), result);
                    }
                }
            }
        });
    }

    @Override
    public void onAsrResult(String result) {
        String resultText = result;
        HwNotePadLog.info(TAG, "onAsrResult mIsRecordingFirst: " + mIsRecordingFirst);
        if (!mIsRecordingFirst) {
            return;
        }
        // Results from recordings of 1000 ms or less are ignored, matching the short-recording
        // discard.
        if (mRecordingTime <= 1000) { // 1000: shortest recording time
            HwNotePadLog.warn(TAG, "onAsrResult mRecordingTime is too short");
            return;
        }
        // Recognizer failure markers are turned into an empty result, which still clears any
        // partial text after the prefix.
        if (resultText == null || resultText.contains("null")
                || resultText.contains("NO SPEECH DETECTED") || resultText.contains("ASR_FAILURE")) {
            HwNotePadLog.warn(TAG, "onAsrResult result error");
            resultText = "";
        }
        if (!TextUtils.isEmpty(resultText)) {
            mHasContent = true;
            // While recording continues, a result ending in the first escaped character has that
            // last character replaced by the second.
            if (mRecorderController != null && mRecorderController.isRecordingNow()
                    && resultText.endsWith("\u3002")) {
                HwNotePadLog.info(TAG, "onAsrResult change last STRING_STOP to STRING_COM");
                resultText = resultText.substring(0, resultText.lastIndexOf("\u3002")) + "\uff0c";
            }
        }
        Editable editTable = mEditView.getText();
        if (editTable != null && mRecognizedText != null
                && mRecognizedText.length() <= editTable.length()) {
            // The final result replaces the partial text and becomes part of the prefix. For
            // example, prefix "Hi " with editor "Hi wor" and result "world" gives "Hi world",
            // which becomes the new prefix, capped at 8000 characters.
            editTable.replace(mRecognizedText.length(), editTable.length(), resultText);
            mRecognizedText = editTable.toString();
            if (mRecognizedText.length() > MAX_TEXT_SIZE) {
                HwNotePadLog.warn(TAG, "onAsrResult mText length over max");
                mRecognizedText = mRecognizedText.substring(0, MAX_TEXT_SIZE);
            }
        }
        mEditView.setSelection(mEditView.length());
    }

    @Override
    public void onAsrError(int error) {
        HwNotePadLog.info(TAG, "asr onError: error = " + error);
        // Error 6 produces no toast.
        if (mActivity == null || error == 6) {
            return;
        }
        NotesUtils.showAsrErrorToast(mActivity, error);
    }

    public void onRecordDeleted() {
        // The layout reset runs on the UI thread, while the voice path and the saved audio path
        // are cleared immediately.
        mActivity.runOnUiThread(this::restoreRecordLayout);
        mQuickNoteManager.setVoicePath(null);
        if (mPreferencesEditor != null) {
            // Writing null removes the key from the preferences, which fires onPreferenceChanged
            // with an empty path that it ignores.
            mPreferencesEditor.putString(QUICK_NOTE_PREFERENCE_KEY_AUDIO_PATH, null).apply();
        }
        if (mCallback != null) {
            mCallback.clearFlags();
        }
    }

    public void postShowPlayButton() {
        mActivity.runOnUiThread(this::showPlayButton);
    }

    public void onRecordLoaded(String filePath) {
        mActivity.runOnUiThread(this::showMediaPlayer);
        // The waveform for a loaded recording is recomputed off the main thread into the manager's
        // flags.
        WavFileHelper.calculateWavRmsAsync(filePath, rms -> mQuickNoteManager.setFlags(rms));
    }

    public void postResetPlayButton() {
        mActivity.runOnUiThread(this::resetPlayButtonWithReport);
    }

    public void postShowPauseButton() {
        mActivity.runOnUiThread(this::showPauseButton);
    }

    public void postShowRecordingPanel() {
        mActivity.runOnUiThread(this::showRecordingPanel);
    }

    public void onAsrMergeError(int error) {
        HwNotePadLog.info(TAG, "asr onMergeResults error: " + error);
        if (mEditView == null) {
            return;
        }
        Editable editTable = mEditView.getText();
        if (editTable != null) {
            mRecognizedText = editTable.toString();
            if (mRecognizedText.length() > MAX_TEXT_SIZE) {
                HwNotePadLog.warn(TAG, "onError mText length over max");
                mRecognizedText = mRecognizedText.substring(0, MAX_TEXT_SIZE);
            }
            if (!TextUtils.isEmpty(mRecognizedText)) {
                mHasContent = true;
            }
        } else {
            HwNotePadLog.warn(TAG, "onError editable is null");
        }
        mEditView.setSelection(mEditView.length());
    }

    /**
     * A missing file only refreshes the option bar. An existing one updates the
     * player and the waveform, and is stored as the voice path.
     */
    public void onRecordStopped(String filePath) {
        if (!QuickNoteRecorderController.fileExists(filePath)) {
            mActivity.runOnUiThread(() -> updateBottomVisibility());
            return;
        }
        mActivity.runOnUiThread(this::handleRecordStopped);
        WavFileHelper.calculateWavRmsAsync(filePath, rms -> mQuickNoteManager.setFlags(rms));
        mQuickNoteManager.setVoicePath(filePath);
    }

    public void onLongPressRecordStarted() {
        // The current editor text becomes the prefix, so recognised speech is appended after it.
        mRecognizedText = mEditView.getText().toString();
        mActivity.runOnUiThread(this::showLongPressLayout);
        vibrateFeedback();
    }

    public void onLongPressRecordStopped() {
        mActivity.runOnUiThread(() -> {
            mBottomContainer.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.GONE);
            mLongPressContainer.setVisibility(View.GONE);
            updateWakeLock(true);
        });
        vibrateFeedback();
    }

    public boolean onRecordButtonTouch(View view, MotionEvent event) {
        hideKeyboard();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The first touch without microphone permission only asks for it, and the grant
            // handler starts recording.
            boolean isGranted = requestPermissionIfNeeded(Manifest.permission.RECORD_AUDIO);
            HwNotePadLog.info(TAG, "ACTION_DOWN, permissions = " + isGranted + "; mRecordInitOk = "
                    + mRecordInitOk);
            if (!isGranted) {
                return false;
            }
            // Guards run in order: active call, busy audio source, text at the 8000-character
            // limit, recording at 300000 ms. Each shows a message and starts nothing.
            if (mAppContext != null && NotepadUtils.isInCall(mAppContext)) {
                ToastUtil.getInstance().showToastWithResId(mAppContext, R.string.recording_error_calling);
            } else if (mAppContext != null && AudioFocusManager.isAudioSourceActive()) {
                ToastUtil.getInstance().showToastWithResId(mAppContext, R.string.toast_error_recording_device_busy);
            } else if (mQuickNoteManager.getContent().length() >= MAX_TEXT_SIZE) {
                showContentMaximumToast();
            } else if (mRecorderController != null && mRecorderController.getMediaDuration() >= MAX_RECORD_TIME) {
                ToastUtil.getInstance().showToastWithDuration(getContext(), R.string.dialog_notepad_record_max,
                        Toast.LENGTH_LONG);
            } else {
                mTouchDownTime = System.currentTimeMillis();
                // When the recorder needs setup, this touch only initialises and marks it ready;
                // recording starts on a later touch or from the controller.
                if (mNeedInitRecord && mRecorderController != null) {
                    mNeedInitRecord = false;
                    mRecorderController.initRecordAndAsr(this);
                    mRecorderController.setReadyRecording(true);
                    return false;
                }
                if (!mRecordInitOk && mRecorderController != null) {
                    mRecorderController.initRecordAndAsr(this);
                    mRecorderController.setReadyRecording(true);
                    return false;
                }
                if (HwAIAgent.getInstance().getHwAsrListener() != mAsrListener && mRecorderController != null) {
                    HwNotePadLog.info(TAG, "mHwAsrListener change initRecordAndAsr");
                    mRecorderController.initRecordAndAsr(this);
                    mRecorderController.setReadyRecording(true);
                } else {
                    // The long press fires after 500 ms if the touch state is still NORMAL,
                    // switching to LONG and starting press-to-talk. The state is reset to NORMAL
                    // right after posting, before the runnable can run on this thread.
                    mLongPressRunnable = () -> {
                        synchronized (mLock) {
                            if (mTouchState == TOUCH_STATE_NORMAL) {
                                mTouchState = TOUCH_STATE_LONG;
                                onRecordingStarted(0);
                            }
                        }
                    };
                    mHandler.postDelayed(mLongPressRunnable, LONG_CLICK_TIME);
                    synchronized (mLock) {
                        mTouchState = TOUCH_STATE_NORMAL;
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            HwNotePadLog.info(TAG, "ACTION_UP");
            mTouchUpTime = System.currentTimeMillis();
            synchronized (mLock) {
                // A release within 500 ms while still NORMAL counts as a tap: the pending long
                // press is cancelled and a long recording starts. For example, down at 1000 ms and
                // up at 1300 ms gives 300 < 500.
                if (mTouchUpTime - mTouchDownTime < LONG_CLICK_TIME && mTouchState == TOUCH_STATE_NORMAL) {
                    if (mLongPressRunnable != null) {
                        mHandler.removeCallbacks(mLongPressRunnable);
                    }
                    onRecordingStarted(1);
                } else {
                    // Otherwise a held press ends its press-to-talk recording, and the state
                    // becomes SHORT so a late long-press runnable does nothing.
                    if (mTouchState == TOUCH_STATE_LONG && mRecorderController.isRecordingNow()) {
                        mRecorderController.onRecordLongPressStop();
                    } else {
                        HwNotePadLog.info(TAG, "setOnTouchListener: else nothing matches");
                    }
                    mTouchState = TOUCH_STATE_SHORT;
                }
            }
        }
        // The event is never consumed, so the button's own pressed state and clicks still work.
        return false;
    }

    public void onLongRecordStarted() {
        mRecognizedText = mEditView.getText().toString();
        mActivity.runOnUiThread(this::showLongRecordingLayout);
        vibrateFeedback();
    }

    public void onLongRecordStopped() {
        mActivity.runOnUiThread(this::restoreBottomLayout);
        vibrateFeedback();
    }

    public void onRecordingStateChanged(boolean isRecording) {
        if (mContentScroller != null) {
            // The scroller is told about recording right away; label, wake lock and history button
            // changes are posted to the UI thread.
            mContentScroller.setIsRecording(isRecording);
        }
        mActivity.runOnUiThread(() -> {
            if (isRecording) {
                if (mRecordTimeView != null && mRecorderController != null) {
                    mRecordTimeView.setText(mRecorderController.getFormattedDuration());
                    NotepadUtils.setTimeContentDescription(getContext(), mRecordTimeView,
                            mRecorderController.getMediaDuration() / 1000);
                }
            } else {
                updateWakeLock(true);
            }
            // History is disabled while recording.
            mHistoryButton.setEnabled(!isRecording);
        });
    }

    public void onDeleteMediaClicked(View view) {
        if (mAppContext != null) {
            EventReporter.reportSuDeleteMediaFile(getActivity());
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(mAppContext.getString(R.string.Dialog_NoteDetail_Delete));
            // The positive label is built as a span so it shows in red.
            builder.setSpan(new ForegroundColorSpan(mAppContext.getColor(R.color.emui_functional_red)), 0, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDeleteMediaDialog = new AlertDialog.Builder(mActivity, getDialogStyle())
                    .setMessage(R.string.dialog_quick_record_delete)
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, (dialog, which) -> {
                        setMaskVisibility(View.GONE);
                        NotePadUtils.reportOnceEventWithIntValue(mAppContext, 492, EVENT_KEY, 1);
                    }).setPositiveButton(builder, (dialog, which) -> {
                        resetRecording();
                        NotePadUtils.reportOnceEventWithIntValue(mAppContext, 492, EVENT_KEY, 0);
                        setMaskVisibility(View.GONE);
                    }).setOnCancelListener(dialog -> setMaskVisibility(View.GONE)).create();
            // The dialog is shown by the runnable, after any keyboard has closed.
            hideKeyboardAndPost(new ShowPopupRunnable(this));
        }
    }

    public void onClearClicked(View view) {
        if (mAppContext != null) {
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(mAppContext.getString(R.string.btn_quick_record_empty));
            builder.setSpan(new ForegroundColorSpan(mAppContext.getColor(R.color.emui_functional_red)), 0, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEmptyDialog = new AlertDialog.Builder(mActivity, getDialogStyle())
                    .setMessage(mAppContext.getString(R.string.dialog_quick_record_empty))
                    .setNegativeButton(mAppContext.getString(R.string.Dialog_NoteDetail_DiscardChange),
                            (dialog, which) -> setMaskVisibility(View.GONE))
                    .setPositiveButton(builder, (dialog, which) -> {
                        // Clearing resets the note, then deletes the recording files and both
                        // content flags.
                        resetNote();
                        mRecorderController.deleteRecordFiles();
                        mHasRecording = false;
                        mHasContent = false;
                        EventReporter.reportSuClearAll(getActivity());
                        setMaskVisibility(View.GONE);
                    }).setOnCancelListener(dialog -> setMaskVisibility(View.GONE)).create();
            hideKeyboardAndPost(new QuickNoteDialogShowRunnable(this));
        }
    }

    public void onAddToDoClicked(View view) {
        EventReporter.reportSuAddToWaitNote(getActivity());
        // A to-do cannot hold pictures, so it is refused while the manager has any elements.
        if (mQuickNoteManager.hasElements()) {
            Toast.makeText(getActivity(), R.string.toast_quickrecord_img, Toast.LENGTH_SHORT).show();
        } else {
            mQuickNoteManager.saveToDo(getContext());
            hideKeyboardAndPost(new SaveTodosToastRunnable(this));
        }
    }

    public void onSaveClicked(View view) {
        EventReporter.reportSuCreatNote(getActivity());
        // The manager holds the note data; the local list is cleared afterwards so the picture
        // list no longer refers to saved items.
        mQuickNoteManager.saveData(getContext());
        mAttachments.clear();
        hideKeyboardAndPost(new SaveNotepadToastRunnable(this));
    }

    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // This key is the same as QUICK_NOTE_PREFERENCE_KEY_AUDIO_PATH. A new path shows the
        // player only when it is hidden and the recording is longer than 1000 ms.
        if (TextUtils.equals("AudioPath", key)) {
            String filePath = mPreferences.getString("AudioPath", null);
            if (!TextUtils.isEmpty(filePath)
                    && mMediaPlayerComponent != null && mMediaPlayerComponent.getVisibility() != View.VISIBLE) {
                HwNotePadLog.info(TAG, "mOnPreferenceChangeListener the audio path changed.");
                if (mRecorderController != null
                        && mRecorderController.getMediaDuration() <= 1000L) {
                    HwNotePadLog.debug(TAG, "mOnPreferenceChangeListener audio record is to short return.");
                    return;
                }
                if (mMediaPlayerComponent != null) {
                    mMediaPlayerComponent.setVisibility(View.VISIBLE);
                }
                if (mMediaInfoView != null) {
                    mMediaInfoView.setVisibility(View.VISIBLE);
                }
                if (mProgressLayout != null) {
                    mProgressLayout.setVisibility(View.GONE);
                }
                if (mOptionContainer != null) {
                    mOptionContainer.setVisibility(View.VISIBLE);
                }
                mHasContent = true;
                mHasRecording = true;
                setMaskVisibility(View.GONE);
                if (mQuickNoteManager != null) {
                    mQuickNoteManager.setVoicePath(filePath);
                    WavFileHelper.calculateWavRmsAsync(filePath, rms -> mQuickNoteManager.setFlags(rms));
                }
                if (mRecorderController != null) {
                    // The cached recording is reloaded so the player's duration matches the new
                    // file.
                    mRecorderController.loadCacheData(this);
                }
            } else {
                HwNotePadLog.debug(TAG, "mOnPreferenceChangeListener audio path is null "
                        + "or recordFile layout is visible return.");
            }

        }
    }

    static void runExitAnimation(QuickNoteFragment fragment, Runnable endAction) {
        // The dim fades from 0.8 to 0 over 200 ms after a 150 ms delay, ending 350 ms after the
        // start, alongside the card's scale and fade animations.
        final long dimStartTime = 150;
        final long dimEndTime = 200;
        LinkedList<Animator> animators = new LinkedList<>();
        Interpolator interpolator = AnimationUtils.loadInterpolator(fragment.mAppContext,
                android.R.interpolator.linear_out_slow_in);
        ObjectAnimator scaleXNoteBody = com.example.android.notepad.util.AnimationUtils.createAnimator(
                fragment.mNoteBodyContainer,
                com.example.android.notepad.util.AnimationUtils.AnimType.ScaleXNoteBody, interpolator);
        scaleXNoteBody.addUpdateListener(new QuickNoteFragmentAnimUpdateListener(fragment));
        animators.add(scaleXNoteBody);
        animators.add(com.example.android.notepad.util.AnimationUtils.createAnimator(fragment.mNoteBodyContainer,
                com.example.android.notepad.util.AnimationUtils.AnimType.ScaleYNoteBody, interpolator));
        animators.add(com.example.android.notepad.util.AnimationUtils.createAnimator(fragment.mNoteBodyContainer,
                com.example.android.notepad.util.AnimationUtils.AnimType.AlphaNoteBody, null));
        animators.add(com.example.android.notepad.util.AnimationUtils.createAnimator(fragment.mBottomView,
                com.example.android.notepad.util.AnimationUtils.AnimType.AlphaBottom, null));

        ObjectAnimator dimAmountAnim = ObjectAnimator.ofFloat(fragment.mActivity.getWindow(),
                "dimAmount", 0.8f, 0.0f).setDuration(dimEndTime);
        dimAmountAnim.setStartDelay(dimStartTime);
        animators.add(dimAmountAnim);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        // The listener runs endAction when the set finishes.
        animatorSet.addListener(new ExitAnimatorListener(fragment, endAction));
        animatorSet.start();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Saves the draft text, the audio path and the attachments to the preferences.
     */
    private void saveDraftToPreferences() {
        String noteText = mQuickNoteManager.getContent();
        if (noteText != null) {
            // Trailing dots are stripped in three passes: "hi..." becomes "hi", and five dots lose
            // three and then two.
            if (noteText.endsWith("...")) {
                noteText = noteText.substring(0, noteText.length() - 3);
            }
            if (noteText.endsWith("..")) {
                noteText = noteText.substring(0, noteText.length() - 2);
            }
            if (noteText.endsWith(".")) {
                noteText = noteText.substring(0, noteText.length() - 1);
            }
        }
        mPreferencesEditor.putString(QUICK_NOTE_PREFERENCE_KEY_TEXT, noteText);
        mPreferencesEditor.putString(QUICK_NOTE_PREFERENCE_KEY_AUDIO_PATH, mQuickNoteManager.getVoicePath());
        StringBuffer uris = new StringBuffer();
        StringBuffer localFile = new StringBuffer();
        StringBuffer newLocalFile = new StringBuffer();
        // Each field is joined with a ";" after every item, so two pictures give "u1;u2;". A null
        // value is written as the text "null", and the three strings stay aligned by index for
        // onViewCreated.
        if (mAttachments != null) {
            int size = mAttachments.size();
            for (int i = 0; i < size; i++) {
                uris.append(mAttachments.get(i).getUri()).append(";");
                localFile.append(mAttachments.get(i).getLabel()).append(";");
                newLocalFile.append(mAttachments.get(i).getDescription()).append(";");
            }
        }
        mPreferencesEditor.putString(QUICK_NOTE_PREFERENCE_KEY_URIS, uris.toString());
        mPreferencesEditor.putString(QUICK_NOTE_PREFERENCE_KEY_PICTURE_PATH, localFile.toString());
        mPreferencesEditor.putString(QUICK_NOTE_PREFERENCE_KEY_NEW_PICTURE_PATHS,
                newLocalFile.toString());
        // commit writes synchronously, so the draft is on disk before onPause returns.
        mPreferencesEditor.commit();
    }

}
