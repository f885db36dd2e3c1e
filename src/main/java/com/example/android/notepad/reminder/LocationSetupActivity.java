/*
 * Lets the user pick a place for a location reminder on a map, from known places, from history or
 * by searching points of interest, then returns the choice as a Reminder result. onCreate builds
 * LocationArguments from saved state or the launching intent, wires ExtendGaodeManager and the
 * views, and starts a chain of Handler messages for the network and location-service dialogs. Each
 * UI event updates the shared mArguments and then calls switchView, which shows exactly one of
 * five containers for the current mode. Whenever the search text is set from code,
 * mIsEnableTextWatcher is cleared first so that the change does not start a new search.
 */
package com.example.android.notepad.reminder;

import app.common.util.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util2.CommonUtils;

import app.config.NotePadUtils;
import app.language.LanguageUtils;


import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.style.StyleHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkStateLiveData;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;
import huawei.android.widget.SearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * Screen state lives in mArguments so it can be parcelled across recreation; the activity itself
 * is also the cancel listener for the location-service dialog and the editor-action listener for
 * the search field.
 */
public class LocationSetupActivity extends BaseWideColorActivity implements DialogInterface.OnCancelListener,
        TextView.OnEditorActionListener {
    /**
     * Formatted addresses store "title:snippet", so splitting on this separator gives the row
     * title and its optional second line.
     */
    public static final String ADDRESS_SEPRATOR = ":";

    /**
     * Number of separator parts a formatted address needs before its snippet line is shown.
     */
    private static final int ARRAY_LENGTH = 2;

    /**
     * Delay in milliseconds before a NET_LINK message rechecks connectivity after the user taps
     * the network prompt.
     */
    private static final int DELAY_TIME = 5000;

    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * Bundle key under which onSaveInstanceState stores mArguments and buildArguments reads them
     * back.
     */
    private static final String EXTRA_KEY_ARGUMENTS = "location_arguments";

    private static final String HILIGHT_SPAN_MSG_KEY = "hilight_span_msg";

    /**
     * Name of the SharedPreferences file that caches reverse-geocoded home and office address
     * text.
     */
    private static final String HOME_AND_OCCICE_ADDRESS_PREFERENCE = "home_office";

    /**
     * View type for rows whose formatted address has a single part and no snippet.
     */
    private static final int ITEM_TYPE_TITLE = 1;

    private static final int ITEM_TYPE_TITLE_ADDS = 2;

    /**
     * The values 1201 to 1204 and 1025 are Handler message codes dispatched by ShowDialogHandler.
     */
    private static final int NET_LINK = 1204;

    /**
     * 86400000 is the number of milliseconds in a day; multiplied by TWO_TIMES, THREE_TIMES and
     * SEVEN_TIMES it gives the validity options.
     */
    private static final int ONE_DAY_LONG_INMILLS = 86400000;

    private static final int REFRESH_HILIGHT_SEARCH = 1025;

    private static final int SHOW_NETWORK_DIALOG = 1201;

    private static final int SHOW_ORIENTATE_DIALOG = 1202;

    private static final int SHOW_GPS_CONTRACT_DIALOG = 1203;

    /**
     * SCALE_* indexes mScale and the label array from seekbar progress; DISTANCE_* is the progress
     * chosen back from a stored radius. Both run from 0 to 2.
     */
    private static final int SCALE_2_MAX = 2;

    private static final int DISTANCE_BIG = 2;

    private static final int SCALE_1 = 1;

    private static final int DISTANCE_MIDDLE = 1;

    private static final int SCALE_0 = 0;

    private static final int DISTANCE_SMALL = 0;

    private static final int THREE_TIMES = 3;

    private static final int TWO_TIMES = 2;

    private static final int SEVEN_TIMES = 7;

    private static final String TAG = "LocationSetupActivity";

    private static final int TYPE_ADDRESS_LIST_SIZE_ONE = 1;

    private static final int TYPE_ADDRESS_LIST_SIZE_TWO = 2;

    private TextView mClearHistory;
    /**
     * Cleared around programmatic setQuery calls so beginSearchInterestedPoint neither changes
     * mode nor searches; it must be set back to true afterwards or typing stops working.
     */
    boolean mIsEnableTextWatcher = true;

    ExtendGaodeManager mExtendGaodeManager = null;

    /**
     * Known-places list; the current-position, home and office entries are recognised by their
     * image resource, not by their position in the list.
     */
    private AddressInfoAdapter mHOCAdapter = new AddressInfoAdapter(true);

    private SearchView mDisplayNameTextView;

    private HwRecyclerView mHOCAddressListView;

    private HwToolbar mHwToolBar;

    private AddressInfoAdapter mHistoAdapter = new AddressInfoAdapter(false);

    private View mHistoryContainer;

    private HwRecyclerView mHistoryListView;

    private TextView mHistoryTitle;

    private AsynTask mLoadTask;

    private LinearLayout mLocSearchingContainer;

    private LinearLayout mListAddressContainer;

    private ViewGroup mMapContainer;

    private View mMapToolLayout;

    private AlertDialog mNetWorkConnectDialog;

    private View mNetSettings;

    private View mNetSettingsArror;

    private View mNetUnavailable;

    private TextView mNetUnavailablePromp;

    private NetworkStateLiveData mNetworkStateLiveData;

    private View mNoSuggestNotifyView;

    private AlertDialog mOrientateServieDialog;

    private ViewGroup mSuggestListContainer;

    private HwRecyclerView mSuggestListView;

    private AddressInfoAdapter mSuggestionList = new AddressInfoAdapter(false);

    /**
     * Cue toast created in onCreate and shown when switchView enters a map mode with showCue true.
     */
    private Toast mToastInstance;

    private SettingsItemView mValidatedateSettingsView;

    private LocationArguments mArguments = new LocationArguments();

    private View mRangeSubHeader;

    private HwSeekBar mSquerBar;

    /**
     * Radius values read from a resource array and indexed by seekbar progress 0 to 2.
     */
    private int[] mScale;

    /**
     * Set when the user is sent to location settings, so onResume reruns the network check and
     * reloads known places.
     */
    private boolean isReloadLoadLocation = false;

    private View mSearchLayout;

    private View mSeekBarContainer;

    private View mknownAddDivider;

    int mHighlightColor = Color.BLUE;

    /**
     * Handler that drives the dialog chain; it holds the activity weakly, and onDestroy clears its
     * queue.
     */
    final Handler mHandler = new ShowDialogHandler(this);

    /**
     * Latest query text from onQueryTextChange; onEditorAction uses it to decide whether a search
     * action has any text.
     */
    private String mSearchText = "";

    /**
     * Validity durations in milliseconds, in ascending order so Arrays.binarySearch can map a
     * stored date to an option index.
     */
    private long[] mSettingsValue;

    /**
     * Shared click handler for all three address lists: it makes the tapped place the destination,
     * shows it on the map and enables saving.
     */
    LocationSetupActivity.ItemClickListenerAdapter mOnItemcClickListener = new ItemClickListenerAdapter() {
        @Override
        public void onItemClick(GeoAlarmContract.AddressInfo addressInfo) {
            mArguments.currentdest.copyForm(addressInfo);
            // Guard the programmatic setQuery so it does not trigger a new point-of-interest
            // search.
            mIsEnableTextWatcher = false;
            setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.currentdest.getFormatAddress());
            mIsEnableTextWatcher = true;
            mArguments.mode = LocationArguments.MODE_MAP;
            switchView();
            if (addressInfo != null) {
                HwLatLonPoint latLonPoint = new HwLatLonPoint(addressInfo.getLat(), addressInfo.getLon());
                mExtendGaodeManager.putTipsOnMap(latLonPoint);
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mDisplayNameTextView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
            // A picked place is a change worth saving, so the save icon is rebuilt as enabled.
            mArguments.mIsCanSave = true;
            setupActionBar();
        }
    };

    /**
     * Handles both buttons of the location-service dialog; showingDialog is reset so a recreated
     * activity does not show the dialog again.
     */
    DialogInterface.OnClickListener mOrientateSettingListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            mArguments.showingDialog = -1;
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                finish();
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.settings");
                NotepadUtils.startActivitySafely(LocationSetupActivity.this, intent);
                // Makes onResume reload the current location once the user returns from settings.
                isReloadLoadLocation = true;
            }
        }
    };

    /**
     * Opens the system wireless settings screen from the network-unavailable prompt; if that
     * activity does not exist, the failure is only logged.
     */
    private View.OnClickListener mNetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.putExtra("use_emui_ui", true);
                intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$WirelessSettingsActivity"));
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                HwNotePadLog.warn(TAG, "ActivityNotFoundException when enter setting to set network");
            }
        }
    };

    /**
     * Inserts home just after the current-position entry. With one entry it goes to index 1 only
     * if that entry is the current position, otherwise to index 0 ahead of office; with two
     * entries it goes to index 1; with zero or more than two it goes to index 0.
     */
    private void addHomeAddressInfoNocheck(GeoAlarmContract.AddressInfo addressInfo) {
        int size = mHOCAdapter.mAddressList.size();
        int index = 0;
        if (size == 1) {
            int imageId = mHOCAdapter.mAddressList.get(0).getImageResource();
            if (imageId == R.drawable.ic_public_gps_reminder) {
                index = 1;
            }
        } else if (size == 2) {
            index = 1;
        }
        mHOCAdapter.mAddressList.add(index, addressInfo);
        mHOCAdapter.notifyDataSetChanged();
    }

    /**
     * Tracks the first touch on the search field. A first ACTION_DOWN while in never-touched map
     * mode switches to the known-places list; the listener returns false so the field still
     * handles the touch.
     */
    private void addSearchViewTouchListener() {
        mDisplayNameTextView.getSearchSrcTextView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean isTouchShown = (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN);
                // Outside never-touched mode any touch just records the flag, so the switch below
                // happens only from that mode.
                if (!mArguments.isAddressDisplayTextEverTouched
                    && mArguments.mode != LocationArguments.MODE_MAP_NERVER_TOUCHED) {
                    mArguments.isAddressDisplayTextEverTouched = true;
                }
                if (isTouchShown) {
                    if (!mArguments.isAddressDisplayTextEverTouched) {
                        mArguments.isAddressDisplayTextEverTouched = true;
                        mArguments.mode = LocationArguments.MODE_LIST_HOC;
                        switchView();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Replays the dialog held in mArguments.showingDialog. The GPS-contract path loads content
     * itself through showUserContractDialogOrBeginLoading, so direct loading is skipped for it to
     * avoid loading twice.
     */
    private void beginDialogChain() {
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderFrom("begin dialog chain and mArguments.showingDialog: ")
                        .append(mArguments.showingDialog).toString());
        if (mArguments.showingDialog != -1) {
            mHandler.sendEmptyMessage(mArguments.showingDialog);
        }
        if (mArguments.showingDialog != SHOW_GPS_CONTRACT_DIALOG) {
            beginLoadingLocationContent();
        }
    }

    /**
     * Loads saved history on a background task; called once from onCreate.
     */
    private void beginLoadHistory() {
        if (mLoadTask == null) {
            mLoadTask = new AsynTask();
        }
        mLoadTask.execute();
    }

    /**
     * Fills the known-places list with current position, home and office, skipping any kind
     * already present. Home and office text is cached in preferences under the encrypted "lat|lon"
     * string, for example "1.5|2.5", and is fetched by reverse geocoding on a cache miss. The
     * three elapsed times are logged.
     */
    private void beginLoadingLocationContent() {
        long start = System.currentTimeMillis();
        // Current position is requested asynchronously; the timing only covers starting the
        // request.
        boolean containsCurrent = containsAddress(R.drawable.ic_public_gps_reminder);
        if (!containsCurrent) {
            doNotContainCurrentPosition();
        }
        long loadingCurrentTime = System.currentTimeMillis() - start;
        SharedPreferences preferences = getSharedPreferences(HOME_AND_OCCICE_ADDRESS_PREFERENCE, MODE_PRIVATE);
        boolean containsHome = containsAddress(R.drawable.ic_home);
        if (!containsHome) {
            double[] homeLatAndLon = new double[2];
            if (GeoAlarmContract.getHomeAddress(this, homeLatAndLon)) {
                // The cache key is derived from the coordinates, so moving home produces a new key
                // and a fresh lookup.
                String key = EncryptUtil.encryptAES(String.valueOf(homeLatAndLon[0]) + "|"
                        + String.valueOf(homeLatAndLon[1]));
                String homeAddress = preferences.getString(key, "");
                if (TextUtils.isEmpty(homeAddress)) {
                    doEmptyHome(homeLatAndLon, key);
                } else {
                    GeoAlarmContract.AddressInfo homeAddressInfo = new GeoAlarmContract.AddressInfo();
                    homeAddressInfo.setFormatAddress(EncryptUtil.decryptAES(homeAddress));
                    homeAddressInfo.setImageResource(R.drawable.ic_home);
                    homeAddressInfo.setLat(homeLatAndLon[0]);
                    homeAddressInfo.setLon(homeLatAndLon[1]);
                    addHomeAddressInfoNocheck(homeAddressInfo);
                }
            }
        }
        // Elapsed time for the home step alone, with the time spent on the current-position step
        // taken out.
        long loadingHomeTime = System.currentTimeMillis() - start - loadingCurrentTime;
        boolean containsOffice = containsAddress(R.drawable.ic_office);
        if (!containsOffice) {
            double[] officeLatAndLon = new double[2];
            if (GeoAlarmContract.getOfficeAddress(this, officeLatAndLon)) {
                String key = EncryptUtil.encryptAES(String.valueOf(officeLatAndLon[0]) + "|"
                        + String.valueOf(officeLatAndLon[1]));
                String officeAddress = preferences.getString(key, "");
                if (TextUtils.isEmpty(officeAddress)) {
                    doEmptyOfficeAddress(officeLatAndLon, key);
                } else {
                    GeoAlarmContract.AddressInfo officeAddressInfo = new GeoAlarmContract.AddressInfo();
                    officeAddressInfo.setFormatAddress(EncryptUtil.decryptAES(officeAddress));
                    officeAddressInfo.setImageResource(R.drawable.ic_office);
                    officeAddressInfo.setLat(officeLatAndLon[0]);
                    officeAddressInfo.setLon(officeLatAndLon[1]);
                    // Office is appended at the end, after current position and home.
                    mHOCAdapter.getAddressesList().add(officeAddressInfo);
                    mHOCAdapter.notifyDataSetChanged();
                }
            }
        }
        long loadingOfficeTime = System.currentTimeMillis() - start - loadingCurrentTime - loadingHomeTime;
        HwNotePadLog.info(TAG, "loading hoc content usage : |" + loadingCurrentTime + "|" + loadingHomeTime + "|"
                + loadingOfficeTime + "|");
    }

    /**
     * Records the query for state saving, then searches when text is present or returns to the
     * known-places list when the field is emptied; nothing happens while the text watcher is
     * disabled.
     */
    private void beginSearchInterestedPoint(CharSequence s) {
        mArguments.searchText = TextUtils.isEmpty(s) ? "" : s.toString();
        if (mIsEnableTextWatcher) {
            if (!TextUtils.isEmpty(s)) {
                beginSearchInterestedPointIfTextWwtchEnable(s);
            } else {
                mArguments.mode = LocationArguments.MODE_LIST_HOC;
                switchView();
            }
        }
    }

    /**
     * Shows the searching view, then asks the map manager for points of interest. Results come
     * back through onTipsSearched and are turned into rows for the suggestion list.
     */
    private void beginSearchInterestedPointIfTextWwtchEnable(CharSequence s) {
        mArguments.mode = LocationArguments.MODE_POINT_SEARCHING;
        switchView();
        mExtendGaodeManager.searchInterestingPoint(s.toString(), "", new ExtendGaodeManager.OnInterestingPointResult() {
            @Override
            public void onTipsSearched(List<HwPoiItem> items, String city) {
                HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("onTipsSearched:")
                        .append(Thread.currentThread().getId()).toString());
                if (TextUtils.isEmpty(city)) {
                    return;
                }
                // Results are applied only while their second argument still equals the text in
                // the field, so replies for text the user has since changed are dropped.
                if (city.equals(mDisplayNameTextView.getQuery().toString())) {
                    mSuggestionList.getAddressesList().clear();
                    if (items == null || items.size() == 0) {
                        mArguments.mode = LocationArguments.MODE_NO_SUGGEST;
                        switchView();
                        mSuggestionList.notifyDataSetChanged();
                    } else {
                        if (mArguments.mode != LocationArguments.MODE_LIST_SUGGEST) {
                            mArguments.mode = LocationArguments.MODE_LIST_SUGGEST;
                            switchView();
                        }
                        // Seen titles, so that only the first item for each title becomes a row;
                        // for example two items both titled "Station" give one row.
                        List<String> strings = new ArrayList<String>(DEFAULT_LIST_SIZE);
                        for (int index = 0, length = items.size(); index < length; index++) {
                            String title = items.get(index).getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                if (!strings.contains(title)) {
                                    strings.add(title);
                                    GeoAlarmContract.AddressInfo addressInfo = new GeoAlarmContract.AddressInfo();
                                    addressInfo.setLat(items.get(index).getLatitude());
                                    addressInfo.setLon(items.get(index).getLongitude());
                                    String snippet = items.get(index).getSnippet();
                                    if (!TextUtils.isEmpty(snippet)) {
                                        // Builds "title:snippet" so the adapter can split it back
                                        // into two lines.
                                        title = CommonUtils.concatThreeStrings(title, ":", snippet);
                                    }
                                    addressInfo.setFormatAddress(title);
                                    addressInfo.setImageResource(R.drawable.ic_location);
                                    // The tag marks the row as a search result; binding starts
                                    // highlighting only for tagged rows.
                                    addressInfo.setTag(city);
                                    mSuggestionList.getAddressesList().add(addressInfo);
                                }
                            }
                        }
                        mSuggestionList.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Restores the parcelled arguments after recreation. Otherwise it seeds them from the intent's
     * reminder: type 2, a two-day validity (172800000 ms) and a 500 radius when absent. It opens
     * in map mode if there is an address and in never-touched mode otherwise, and queues the
     * GPS-contract message.
     */
    private void buildArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The class loader must be set before getParcelable so LocationArguments and its
            // nested AddressInfo can be unparcelled.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            mArguments = savedInstanceState.getParcelable(EXTRA_KEY_ARGUMENTS);
        } else {
            Reminder reminder = null;
            Intent mIntent = getIntent();
            if (mIntent != null) {
                reminder = (Reminder) AppUtils.getSafeParcelableExtra(mIntent, "current_reminder");
            }
            mArguments.type = (reminder == null) ? 2 : reminder.getType();
            mArguments.currentdest.setLat((reminder == null) ? 0 : reminder.getLatitude());
            mArguments.currentdest.setLon((reminder == null) ? 0 : reminder.getLongitude());
            mArguments.currentdest.setFormatAddress((reminder == null) ? "" : reminder.getFormattedAddress());
            mArguments.validateDate = (reminder == null) ? 172800000L : reminder.getValidateDate();
            boolean hasAddress = !mArguments.currentdest.isEmptyAddress();
            // Radius is kept from the reminder only when it already has an address; otherwise it
            // falls back to 500.
            mArguments.radius = !hasAddress || (reminder == null) ? 500.0F : reminder.getRadius();
            mArguments.mode = hasAddress ? LocationArguments.MODE_MAP : LocationArguments.MODE_MAP_NERVER_TOUCHED;
            mArguments.showingDialog = SHOW_GPS_CONTRACT_DIALOG;
        }
    }

    private boolean checkAccessFineLocation() {
        return (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Looks up an entry kind by its icon resource, the marker used for current position, home and
     * office.
     */
    private boolean containsAddress(int imageResId) {
        int size = mHOCAdapter.getAddressesList().size();
        for (int i = 0; i < size; i++) {
            GeoAlarmContract.AddressInfo currentInfo = mHOCAdapter.getAddressesList().get(i);
            if (currentInfo.getImageResource() == imageResId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismisses only a showing dialog on a live activity; an IllegalArgumentException from dismiss
     * is logged instead of thrown.
     */
    private void dismissDialog(AlertDialog dialog) {
        try {
            if ((dialog != null) && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn(TAG, "dismissDialog IllegalArgumentException");
        }
    }

    /**
     * Reverse-geocodes the home coordinates, caches the encrypted text under key and inserts the
     * entry. The containsAddress check inside the callback keeps a second home entry out if one
     * was added while the lookup was running.
     */
    private void doEmptyHome(double[] homeLatAndLon, final String key) {
        ExtendGaodeManager.getAddressAsync(this,
            homeLatAndLon[0],
            homeLatAndLon[1],
            new ExtendGaodeManager.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(GeoAlarmContract.AddressInfo addressInfo) {
                    HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("got home address threadid:")
                            .append(Thread.currentThread().getId()).toString());
                    boolean hasAddress = !(addressInfo == null || TextUtils.isEmpty(addressInfo
                            .getFormatAddress()));
                    if (hasAddress && !containsAddress(R.drawable.ic_home)) {
                        SharedPreferences preferences = getSharedPreferences(HOME_AND_OCCICE_ADDRESS_PREFERENCE,
                            MODE_PRIVATE);
                        preferences.edit().putString(key, EncryptUtil.encryptAES(addressInfo.getFormatAddress()))
                                .commit();
                        addressInfo.setImageResource(R.drawable.ic_home);
                        addHomeAddressInfoNocheck(addressInfo);
                    }
                }
            });
    }

    /**
     * Same flow as doEmptyHome for the office entry, which is appended at the end of the list.
     */
    private void doEmptyOfficeAddress(double[] officeLatAndLon, final String key) {
        ExtendGaodeManager.getAddressAsync(this,
            officeLatAndLon[0],
            officeLatAndLon[1],
            new ExtendGaodeManager.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(GeoAlarmContract.AddressInfo addressInfo) {
                    HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("got office address threadid:")
                            .append(Thread.currentThread().getId()).toString());
                    boolean hasAddress = !(addressInfo == null || TextUtils.isEmpty(addressInfo
                            .getFormatAddress()));
                    if (hasAddress && !containsAddress(R.drawable.ic_office)) {
                        SharedPreferences preferences = getSharedPreferences(HOME_AND_OCCICE_ADDRESS_PREFERENCE,
                            MODE_PRIVATE);
                        preferences.edit().putString(key, EncryptUtil.encryptAES(addressInfo.getFormatAddress()))
                                .commit();
                        addressInfo.setImageResource(R.drawable.ic_office);
                        mHOCAdapter.getAddressesList().add(addressInfo);
                        mHOCAdapter.notifyDataSetChanged();
                    }
                }
            });
    }

    /**
     * Requests the current location only when the location service is on. A fix without address
     * text is re-geocoded using this same listener. Counter i allows two such retries: after the
     * third reply the entry is accepted even with empty text.
     */
    private void doNotContainCurrentPosition() {
        boolean isOportateServiceOn = RemindUtils.isOrientateServiceOn(getBaseContext());
        if (!isOportateServiceOn) {
            return;
        }
        mExtendGaodeManager.getCurrentLocation(new ExtendGaodeManager.OnDestinationChangedListener() {
            int i = 0;

            @Override
            public void onDestinationChanged(GeoAlarmContract.AddressInfo addressInfo) {
                if (addressInfo != null) {
                    HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("got current address threadid:")
                            .append(Thread.currentThread().getId()).toString());
                    if (!TextUtils.isEmpty(addressInfo.getFormatAddress()) || i >= TWO_TIMES) {
                        addressInfo.setImageResource(R.drawable.ic_public_gps_reminder);
                        mExtendGaodeManager.setCurrentCity(addressInfo.getCity());
                        // Replaces an existing current-position entry at the head of the list
                        // instead of adding a duplicate.
                        if ((mHOCAdapter.mAddressList.size() > 0)
                                && (mHOCAdapter.mAddressList.get(0).getImageResource() == R.drawable.ic_public_gps_reminder)) {
                            mHOCAdapter.mAddressList.set(0, addressInfo);
                        } else {
                            mHOCAdapter.mAddressList.add(0, addressInfo);
                        }
                        mHOCAdapter.notifyDataSetChanged();
                        HwLatLonPoint latLonPoint = new HwLatLonPoint(addressInfo.getLat(), addressInfo.getLon());
                        mExtendGaodeManager.showCurrentPosition(latLonPoint);
                    } else {
                        ExtendGaodeManager.getAddressAsync(LocationSetupActivity.this,
                            addressInfo.getLat(),
                            addressInfo.getLon(),
                            this);
                        i++;
                    }
                }
            }
        });
    }

    /**
     * On curved-screen devices, insets the search bar, the validity row, the seekbar, the range
     * header and the history list by the side widths.
     */
    private void handleCurvedScreenDevice() {
        if (!ActivityStyleHelper.isCurvedScreen()) {
            return;
        }
        ActivityStyleHelper.enableCurvedScreen(this);
        ActivityStyleHelper.applySidePadding(mSearchLayout, true);
        int leftPadding = ActivityStyleHelper.getLeftSideWidth();
        int rightPadding = ActivityStyleHelper.getRightSideWidth();
        if (mValidatedateSettingsView != null && mSeekBarContainer != null) {
            LinearLayout.LayoutParams validateParams = new LinearLayout.LayoutParams(mValidatedateSettingsView
                    .getLayoutParams());
            validateParams.setMargins(leftPadding, 0, rightPadding, 0);
            LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(mValidatedateSettingsView
                    .getLayoutParams());
            mapParams.setMargins(leftPadding, 0, rightPadding, 0);
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mValidatedateSettingsView
                    .getLayoutParams());
            headerParams.setMargins(leftPadding, 0, rightPadding, 0);
            mValidatedateSettingsView.setLayoutParams(validateParams);
            mSeekBarContainer.setLayoutParams(mapParams);
            mRangeSubHeader.setLayoutParams(headerParams);
        }

        if (mHistoryContainer != null) {
            mHistoryContainer.setPadding(mHistoryContainer.getPaddingLeft() + leftPadding,
                    mHistoryContainer.getPaddingTop(),
                    mHistoryContainer.getPaddingRight() + rightPadding,
                    mHistoryContainer.getPaddingBottom());
        }
    }

    /**
     * true hides the network-unavailable prompt and shows the search bar; false does the reverse.
     */
    private void hideOrShowNetworkPrompt(boolean isShow) {
        if (mNetUnavailable == null || mSearchLayout == null) {
            return;
        }
        mNetUnavailable.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mSearchLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void hideSoftInput() {
        if (mDisplayNameTextView != null) {
            Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service instanceof InputMethodManager) {
                InputMethodManager inputMethodManager = (InputMethodManager) service;
                inputMethodManager.hideSoftInputFromWindow(mDisplayNameTextView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Gives the validity row and the seekbar container a card background.
     */
    private void initCardStyle() {
        {
            StyleHelper.setCardBackground(mValidatedateSettingsView, 4, true);
        }
        {
            StyleHelper.setCardBackground(mSeekBarContainer, 4, true);
        }
    }

    /**
     * Finds the SearchView's inner EditText through the platform id "android:id/search_src_text".
     * If it is missing, the method returns before the query and touch listeners are attached, so
     * searching stays inactive.
     */
    private void initDisplayNameTextView(ViewGroup root) {
        mSearchLayout = root.findViewById(R.id.search_view_layout);
        mDisplayNameTextView = root.findViewById(R.id.real_search_view);
        int editTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
        View editTextView  = mDisplayNameTextView.findViewById(editTextId);
        EditText editText = null;
        if (editTextView instanceof EditText) {
            editText = (EditText) editTextView;
            editText.setOnEditorActionListener(this);
        }
        if (editText == null) {
            HwNotePadLog.error(TAG, "setSearchView can not find editText");
            return;
        }
        NoteCompatUtil.adaptSearchView(this, mDisplayNameTextView, editText);
        int destroyIcon = getResources().getIdentifier("android:id/search_close_btn", null, null);
        mDisplayNameTextView.findViewById(destroyIcon)
                .setContentDescription(getResources()
                .getString(R.string.btn_quick_record_empty));
        mDisplayNameTextView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Records the text and, when it is empty, reopens the keyboard before the search
                // logic reacts.
                showSoftInput(s);
                beginSearchInterestedPoint(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                beginSearchInterestedPoint(mDisplayNameTextView.getQuery());
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mDisplayNameTextView.getWindowToken(), 0);
                // Returning true tells SearchView the submit was handled.
                return true;
            }
        });
        addSearchViewTouchListener();
    }

    /**
     * Creates the map manager and attaches listeners that feed map picks and radius changes into
     * mArguments. A native-library link failure in onCreate is logged and setup continues.
     */
    private void initGaodeManager(Bundle savedInstanceState) {
        mExtendGaodeManager = new ExtendGaodeManager(this);
        try {
            mExtendGaodeManager.onCreate(savedInstanceState);
        } catch (UnsatisfiedLinkError error) {
            HwNotePadLog.warn(TAG, "initGaodeManager link error");
        }
        mExtendGaodeManager.setType(mArguments.type);
        mExtendGaodeManager.setOnDestinationChangedListener(new ExtendGaodeManager.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(GeoAlarmContract.AddressInfo addressInfo) {
                // The first destination reported by the map leaves never-touched mode and shows
                // the full map tools.
                if (mArguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED) {
                    mArguments.mode = LocationArguments.MODE_MAP;
                    switchView();
                }
                if (addressInfo != null) {
                    if (TextUtils.isEmpty(addressInfo.getFormatAddress())) {
                        return;
                    }
                    if (mDisplayNameTextView == null) {
                        return;
                    }
                    // A reply with exactly the current coordinates is ignored, so it neither
                    // enables saving nor rewrites the text.
                    if ((Double.compare(addressInfo.getLat(), mArguments.currentdest.getLat()) == 0)
                            && (Double.compare(addressInfo.getLon(), mArguments.currentdest.getLon()) == 0)) {
                        return;
                    }
                    if (!mArguments.mIsCanSave) {
                        mArguments.mIsCanSave = true;
                        setupActionBar();
                    }
                    mArguments.currentdest.copyForm(addressInfo);
                    mIsEnableTextWatcher = false;
                    setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView,
                        mArguments.currentdest.getFormatAddress());
                    mIsEnableTextWatcher = true;
                }
            }
        });
        // Saving is enabled only by a real change; the new radius is always recorded so it can be
        // parcelled.
        mExtendGaodeManager.setOnCheckedRadiusChangeListener(new ExtendGaodeManager.OnCheckedRadiusChangeListener() {
            @Override
            public void onCheckedRaiusChange(float radius, float oldRadius) {
                if (!mArguments.mIsCanSave && Float.compare(radius, oldRadius) != 0) {
                    mArguments.mIsCanSave = true;
                    setupActionBar();
                }
                mArguments.radius = radius;
            }
        });
    }

    /**
     * Hosts the map manager's view and sets up the validity picker and the three address lists. It
     * must run after initGaodeManager, because getContentView is called on it here.
     */
    private void initMapModeView(ViewGroup root) {
        mMapContainer = root.findViewById(R.id.map_tools_container);
        FrameLayout mapContainer = mMapContainer.findViewById(R.id.map_container);
        mapContainer.addView(mExtendGaodeManager.getContentView());
        mMapToolLayout = root.findViewById(R.id.map_tool_back_layout);
        mValidatedateSettingsView = root.findViewById(R.id.validate_settings);
        mValidatedateSettingsView.setPopupDialogTitle(R.string.selected_validate_date);
        mSettingsValue = new long[]{
                ONE_DAY_LONG_INMILLS, ONE_DAY_LONG_INMILLS * TWO_TIMES,
                ONE_DAY_LONG_INMILLS * THREE_TIMES, ONE_DAY_LONG_INMILLS * SEVEN_TIMES };
        // A stored date that is not one of the options, such as 0 from state, selects index 2
        // (three days) and overwrites the date; the two-day default finds index 1.
        int index = Arrays.binarySearch(mSettingsValue, mArguments.validateDate);
        if (index < 0) {
            index = TWO_TIMES;
            mArguments.validateDate = mSettingsValue[index];
        }
        String[] valuesString = getResources().getStringArray(R.array.settings_item_validate_date);
        mValidatedateSettingsView.setValueArray(valuesString, index);
        mValidatedateSettingsView
                .setValueChangeListener(new SettingsItemView.OnValueChangeListener() {
                    @Override
                    public void onValueChange(TextView view, String s, int index) {
                        // The picker's index lines up with mSettingsValue because both come from
                        // four matching options.
                        mArguments.validateDate = mSettingsValue[index];
                        if (!mArguments.mIsCanSave) {
                            mArguments.mIsCanSave = true;
                            setupActionBar();
                        }
                    }
                });
        // Every list uses mOnItemcClickListener, so a tap in any list makes that place the
        // destination.
        mLocSearchingContainer = root.findViewById(R.id.location_searching_container);
        mSuggestListContainer = root.findViewById(R.id.suggest_address_list_container);
        mListAddressContainer = root.findViewById(R.id.list_address_container);
        mHOCAddressListView = mListAddressContainer.findViewById(R.id.known_addresseslist);
        mHOCAddressListView.setLayoutManager(new LinearLayoutManager(this));
        mHOCAddressListView.setAdapter(mHOCAdapter);
        mHOCAdapter.setItemClickListener(mOnItemcClickListener);
        mHOCAddressListView.setFocusableInTouchMode(false);
        mHistoryListView = mListAddressContainer.findViewById(R.id.history_addresseslist);
        mHistoryListView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryListView.setAdapter(mHistoAdapter);
        mHistoAdapter.setItemClickListener(mOnItemcClickListener);
        mHistoryListView.setFocusableInTouchMode(false);
        mSuggestListView = root.findViewById(R.id.suggest_address_list);
        mSuggestListView.setLayoutManager(new LinearLayoutManager(this));
        mSuggestListView.setAdapter(mSuggestionList);
        mSuggestionList.setItemClickListener(mOnItemcClickListener);
        mSuggestListView.setFocusableInTouchMode(false);
    }

    /**
     * Sets up the empty-result view, the range header and the three-step radius seekbar.
     */
    private void initNoSuggest() {
        mNoSuggestNotifyView = findViewById(R.id.no_suggest_location_container);
        TextView textView = mNoSuggestNotifyView.findViewById(R.id.no_suggest_location_text);
        textView.setText(R.string.no_suggest_location);
        mRangeSubHeader = findViewById(R.id.area_scope_title);
        mSeekBarContainer = findViewById(R.id.map_seekbar_container);
        View vleft = mRangeSubHeader.findViewById(R.id.hwsubheader_title_left);
        mRangeSubHeader.setBackground(null);
        if (vleft != null && vleft instanceof TextView) {
            ((TextView) vleft).setText(getResources().getText(R.string.map_radius_squer_text));
        }
        final String[] scales = getResources().getStringArray(R.array.tool_bar_display_arrays);
        mSquerBar = findViewById(R.id.squer_seekbar);
        // Progress 0..2 matches the three entries of mScale and of the label array.
        mSquerBar.setMax(2);
        mSquerBar.setContentDescription(scales[0]);
        mSquerBar.setTip(false, 2, true);
        mSquerBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                float scale = 0.0F;
                String content = "";
                // Progress selects both the radius and the accessibility label; any other value
                // falls back to a zero radius with an empty label.
                switch (progress) {
                    case SCALE_0:
                        scale = mScale[SCALE_0];
                        content = scales[SCALE_0];
                        break;
                    case SCALE_1:
                        scale = mScale[SCALE_1];
                        content = scales[SCALE_1];
                        break;
                    case SCALE_2_MAX:
                        scale = mScale[SCALE_2_MAX];
                        content = scales[SCALE_2_MAX];
                        break;
                    default:
                        scale = 0.0F;
                }
                mExtendGaodeManager.setRadius(scale);
                mSquerBar.setContentDescription(content);
                Toast.makeText(LocationSetupActivity.this, R.string.lcoation_radius_change_notify, Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {

            }
        });
    }

    /**
     * For type 2, pushes the stored radius to the map and sets the seekbar to match. A radius
     * equal to mScale[1] gives progress 1, one equal to mScale[2] gives progress 2, and any other
     * value gives 0. It then pins an existing destination and sets up focus and the network
     * prompt.
     */
    private void initScaleAndFocusable() {
        if (mArguments.type == 2) {
            mExtendGaodeManager.setRadius(mArguments.radius);
            int progress = (Float.compare(mArguments.radius, mScale[SCALE_1]) == 0) ? DISTANCE_MIDDLE
                    : ((Float.compare(mArguments.radius, mScale[SCALE_2_MAX]) == 0) ? DISTANCE_BIG : DISTANCE_SMALL);
            mSquerBar.setProgress(progress);
        }
        if (!mArguments.currentdest.isEmptyAddress()) {
            mExtendGaodeManager.putTipsOnMap(new HwLatLonPoint(mArguments.currentdest.getLat(),
                mArguments.currentdest.getLon()));
        }
        // On a secondary display the lists and the validity row take focus for key navigation; on
        // the primary display the lists do not.
        boolean displayOnExt = DeviceUtil.isOnSecondaryDisplay(getApplicationContext());
        if (displayOnExt) {
            mValidatedateSettingsView.setFocusable(true);
            mHOCAddressListView.setFocusable(true);
            mHistoryListView.setFocusable(true);
            mSuggestListView.setFocusable(true);
            mHistoryContainer.setFocusable(false);
            mClearHistory.setFocusable(false);
        } else {
            mHOCAddressListView.setFocusable(false);
            mHistoryListView.setFocusable(false);
            mSuggestListView.setFocusable(false);
        }
        mNetUnavailable = findViewById(R.id.network_unavailable_prompt_container);
        mNetUnavailablePromp = findViewById(R.id.network_unavailable_prompt);
        mNetUnavailablePromp.setText(R.string.map_neterror_text);
        mNetUnavailablePromp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNetUnavailablePromp.setText(R.string.map_netconnect_text);
                mHandler.sendEmptyMessageDelayed(NET_LINK, DELAY_TIME);
            }
        });
        mNetSettings = findViewById(R.id.network_setting);
        mNetSettingsArror = findViewById(R.id.repeats_imageView);
        mNetSettings.setOnClickListener(mNetClickListener);
        mNetSettingsArror.setOnClickListener(mNetClickListener);
    }

    /**
     * Inflates the layout and wires the toolbar, search, map, history header and radius labels,
     * then restores text from mArguments. restoreData and initScaleAndFocusable need the views
     * created before them.
     */
    private void initViewAndAdapter() {
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_reminder_location_setup_fragment,
            null);
        setContentView(root);
        mHwToolBar = findViewById(R.id.hwtoolbar_reminder_location_setup);
        mHwToolBar.setTitle(R.string.title_location_setup);
        NotepadUtils.setupToolbar(LocationSetupActivity.this, mHwToolBar);
        setActionBar(mHwToolBar);
        initDisplayNameTextView(root);
        initMapModeView(root);
        mknownAddDivider = findViewById(R.id.known_address_divider);
        mHistoryContainer = findViewById(R.id.history_container);
        mHistoryContainer.setBackgroundColor(getResources().getColor(R.color.emui_transparent));
        mHistoryTitle = findViewById(R.id.title_left);
        mHistoryTitle.setText(R.string.histor_record);
        mClearHistory = findViewById(R.id.action_right);
        // Night mode is inferred by comparing two theme colours, which resolve to different values
        // in dark mode.
        boolean isNightMode = (getColor(R.color.emui_black) != getColor(R.color.emui23_color_appear_control_grey));
        if (isNightMode) {
            mClearHistory.setBackgroundResource(R.drawable.history_address_clear_dark);
        } else {
            mClearHistory.setBackgroundResource(R.drawable.history_address_clear);
        }
        mClearHistory.setText(R.string.empty_all_history);
        mClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears stored history and the in-memory list together, then hides the history
                // section and its divider.
                HistoryAddressProvider.clearHistory(LocationSetupActivity.this);
                mHistoAdapter.getAddressesList().clear();
                mHistoryContainer.setVisibility(View.GONE);
                mknownAddDivider.setVisibility(View.GONE);
                mHistoAdapter.notifyDataSetChanged();
            }
        });
        initNoSuggest();
        initCardStyle();
        final String[] scales = getResources().getStringArray(R.array.tool_bar_display_arrays);
        TextView radius500 = findViewById(R.id.tool_500);
        radius500.setText(scales[SCALE_0]);
        TextView radius1000 = findViewById(R.id.tool_1000);
        radius1000.setText(scales[SCALE_1]);
        TextView radius2000 = findViewById(R.id.tool_2000);
        radius2000.setText(scales[SCALE_2_MAX]);
        restoreData();
        initScaleAndFocusable();
    }

    /**
     * Applies highlighted text sent with REFRESH_HILIGHT_SEARCH: msg.obj must be the target
     * TextView and the bundle must carry the text.
     */
    private void refreshHilightResult(Message msg) {
        if (msg == null) {
            HwNotePadLog.error(TAG, "msg invlid");
            return;
        }
        Object tag = msg.obj;
        if (!(tag instanceof TextView)) {
            return;
        }
        ((TextView) tag).setText(msg.getData().getCharSequence(HILIGHT_SPAN_MSG_KEY));
    }

    /**
     * Puts the search text back after creation. Suggest mode keeps the watcher on so the search
     * runs again and refills the list; map mode, list mode for type 3 and no-suggest mode set text
     * without searching.
     */
    private void restoreData() {
        boolean fromFromSmartReminder = (mArguments.mode == LocationArguments.MODE_LIST_HOC && mArguments.type == 3);
        if (mArguments.mode == LocationArguments.MODE_LIST_SUGGEST) {
            if (!TextUtils.isEmpty(mArguments.searchText)) {
                setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.searchText);
            }
        } else if (mArguments.mode == LocationArguments.MODE_MAP || fromFromSmartReminder) {
            if (!TextUtils.isEmpty(mArguments.currentdest.getFormatAddress())) {
                mIsEnableTextWatcher = false;
                setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.currentdest.getFormatAddress());
                mIsEnableTextWatcher = true;
            }
        } else if (mArguments.mode == LocationArguments.MODE_NO_SUGGEST) {
            if (!TextUtils.isEmpty(mArguments.searchText)) {
                mIsEnableTextWatcher = false;
                setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.searchText);
                mIsEnableTextWatcher = true;
            }
        }
    }

    /**
     * Shows only the part before the first separator, without submitting; for example "Park:Main
     * St 5" becomes "Park". Null or empty text leaves the field unchanged.
     */
    private void setTextAndMoveSelectionToEndForSearch(SearchView searchView, String s) {
        if (searchView != null) {
            if (TextUtils.isEmpty(s)) {
                return;
            } else {
                searchView.setQuery(s.split(ADDRESS_SEPRATOR)[0], false);
            }
        }
    }

    /**
     * Save action: builds a Reminder from the current destination. For type 2 it adds radius,
     * validity and start time and may save straight away. It then returns the reminder as
     * RESULT_OK and finishes.
     */
    private void setToolBarEcnIcon(View view) {
        Intent intent = new Intent();
        Reminder reminder = new Reminder();
        reminder.setLatitude(mArguments.currentdest.getLat());
        reminder.setLongitude(mArguments.currentdest.getLon());
        if (mArguments.currentdest.getFormatAddress() == null) {
            mArguments.currentdest.setFormatAddress("");
        }
        reminder.setFormattedAddress(mArguments.currentdest.getFormatAddress());
        if (mArguments.type == 2) {
            reminder.setType(2);
            reminder.setRadius(mExtendGaodeManager.getRadius());
            reminder.setValidateDate(mArguments.validateDate);
            reminder.setStartTime(System.currentTimeMillis());
            reminder.setUpdated(true);
            int mode = 0;
            Intent mIntent = getIntent();
            if (mIntent != null) {
                mode = AppUtils.getSafeIntExtra(mIntent, "mode", 0);
            }
            // When launched with intent extra mode 2, the reminder is saved here against the last
            // saved one; a nonzero result from tryDoSave stops here, leaving the screen open with
            // no result set.
            if (mode == LocationArguments.MODE_MAP && mArguments.type == 2) {
                Reminder lastReminder = (Reminder) AppUtils.getSafeParcelableExtra(mIntent, "last_saved_reminder");
                int requestMode = NoteManager.tryDoSave(this, null, lastReminder, reminder, true);
                if (requestMode != 0) {
                    return;
                }
                intent.putExtra("last_saved_reminder", reminder);
            }
            intent.putExtra("current_reminder", reminder);

            // Radius bucket for reporting: 1000 gives 1, 2000 gives 2, and anything else gives 0.
            int intRadius = (int) reminder.getRadius();
            int areaEvent = 0;
            switch (intRadius) {
                case 1000:
                    areaEvent = 1;
                    break;
                case 2000:
                    areaEvent = 2;
                    break;
                default:
                    break;
            }
            String areaTypeEvent = "{EVENT_LOCATION_REMINDER_AREA_TYPE:" + areaEvent + "}";
            NotePadUtils.reportHiEvent(this, 22, areaTypeEvent);
            // Validity in whole days is reported as 1 day gives 0, 2 gives 1, 7 gives 3, and any
            // other count gives 2; for example 3 days gives 2.
            int dateTimeEventt = (int) (reminder.getValidateDate() / ONE_DAY_LONG_INMILLS);
            switch (dateTimeEventt) {
                case 1:
                    dateTimeEventt = 0;
                    break;
                case 2:
                    dateTimeEventt = 1;
                    break;
                case 7:
                    dateTimeEventt = 3;
                    break;
                default:
                    dateTimeEventt = 2;
                    break;
            }
            String dateTimeTypeEvent = "{EVENT_LOCATION_REMINDER_TIME_TYPE:" + dateTimeEventt + "}";
            NotePadUtils.reportHiEvent(this, 23, dateTimeTypeEvent);
            EventReporter.reportLocationReminderInput(this);
        } else {
            intent.putExtra("current_reminder", reminder);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rebuilds the toolbar icons. It is called again each time mIsCanSave flips, because the end
     * icon's enabled state is read only here. The title comes from the intent reminder's type, 2
     * by default.
     */
    private void setupActionBar() {
        ActionBarEx.setStartIcon(getActionBar(), mHwToolBar, true, getDrawable(R.drawable.ic_back),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventReporter.reportCancel(LocationSetupActivity.this);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        ActionBarEx.setEndIcon(getActionBar(), mHwToolBar, mArguments.mIsCanSave, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolBarEcnIcon(view);
            }
        });
        mHwToolBar.setStartContentDescription(getString(R.string.notepad_talkback_action_bar_up));
        Reminder currentReminder = null;
        if (getIntent() != null) {
            currentReminder = (Reminder) AppUtils.getSafeParcelableExtra(getIntent(), "current_reminder");
        }
        int type = (currentReminder != null) ? currentReminder.getType() : 2;
        switch (type) {
            case 2:
                mHwToolBar.setTitle(R.string.title_location_setup);
                break;
            case 3:
                mHwToolBar.setTitle(R.string.title_smart_location_setup);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the user to turn on the location service. showingDialog is set so a recreated activity
     * shows the dialog again; backing out of it finishes the activity through onCancel.
     */
    private void showOrientateServieDialog() {
        mArguments.showingDialog = SHOW_ORIENTATE_DIALOG;
        AlertDialog.Builder builder = new AlertDialog.Builder(LocationSetupActivity.this);
        String title = getString(R.string.dialog_notepad_location, getString(
            (mArguments.type == 2) ? R.string.to_place_remind : R.string.intelligent_out_remind));
        View view = getLayoutInflater().inflate(R.layout.agreement_gps, null, false);
        TextView agreeementTitle = view.findViewById(R.id.gps_agreement_title);
        agreeementTitle.setText(title);
        TextView message = view.findViewById(R.id.gps_agreement);
        message.setText(R.string.orientate_dialog_content);
        builder.setView(view);
        builder.setNegativeButton(R.string.button_forbid, mOrientateSettingListener);
        builder.setPositiveButton(R.string.hw_grantpermission_dlg_set, mOrientateSettingListener);
        builder.setOnCancelListener(LocationSetupActivity.this);
        mOrientateServieDialog = builder.create();
        if ((mOrientateServieDialog != null) && !isFinishing()) {
            mOrientateServieDialog.show();
        }
    }

    /**
     * Keeps the latest query for onEditorAction and, when the field is empty, focuses it and
     * raises the keyboard.
     */
    private void showSoftInput(String s) {
        mSearchText = s;
        if (TextUtils.isEmpty(mSearchText) && mDisplayNameTextView != null) {
            mDisplayNameTextView.requestFocus();
            NotesUtils.showSoftInput(mDisplayNameTextView.findFocus());
        }
    }

    /**
     * Starts the network check, which chains to the location-service check, and loads known places
     * at the same time.
     */
    private void showUserContractDialogOrBeginLoading() {
        HwNotePadLog.info(TAG, CommonUtils.appendTimestamp(CommonUtils.newBuilderFrom("showUserContractDialogOrBeginLoading at time:")));
        mHandler.sendEmptyMessage(SHOW_NETWORK_DIALOG);
        beginLoadingLocationContent();
    }

    /**
     * Shows the views for mArguments.mode; showCue controls whether entering a map mode shows the
     * cue toast. onCreate passes false after recreation so the toast is not repeated.
     */
    private void switchView(boolean showCue) {
        switch (mArguments.mode) {
            case LocationArguments.MODE_LIST_HOC:
                switchViewWhenModeListHoc();
                break;
            case LocationArguments.MODE_LIST_SUGGEST:
                switchViewWhenModeListSuggest();
                break;
            case LocationArguments.MODE_MAP:
                switchViewWhenModeMap(showCue);
                break;
            case LocationArguments.MODE_NO_SUGGEST:
                switchViewWhenModeNoSuggest();
                break;
            case LocationArguments.MODE_MAP_NERVER_TOUCHED:
                switchViewWhenModeMapNeverTouched(showCue);
                break;
            case LocationArguments.MODE_POINT_SEARCHING:
                switchViewWhenModePointSearching();
            default:
                break;
        }
        // Never-touched mode uses a hint with different wording, while every other mode uses the
        // normal search hint.
        int
            searchHint =
            (mArguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED) ? R.string.hint_search_position_long_touch
                : R.string.hint_search_position;
        mDisplayNameTextView.setQueryHint(getString(searchHint));
    }

    private void switchViewWhenModeListHoc() {
        mMapContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.VISIBLE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
    }

    private void switchViewWhenModeListSuggest() {
        mMapContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.VISIBLE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
    }

    /**
     * Radius and validity tools appear only for type 2; other types see the map alone.
     */
    private void switchViewWhenModeMap(boolean isCue) {
        mMapContainer.setVisibility(View.VISIBLE);
        if (mArguments.type == 2) {
            mMapToolLayout.setVisibility(View.VISIBLE);
            mValidatedateSettingsView.setVisibility(View.VISIBLE);
            mRangeSubHeader.setVisibility(View.VISIBLE);
            mSeekBarContainer.setVisibility(View.VISIBLE);
        } else {
            mMapToolLayout.setVisibility(View.GONE);
            mValidatedateSettingsView.setVisibility(View.GONE);
            mRangeSubHeader.setVisibility(View.GONE);
            mSeekBarContainer.setVisibility(View.GONE);
        }
        mExtendGaodeManager.enableShowingExtras();
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
        if (isCue) {
            mToastInstance.show();
        }
    }

    /**
     * The map shows without tools, and the manager keeps only long-click handling until a place is
     * chosen.
     */
    private void switchViewWhenModeMapNeverTouched(boolean isCue) {
        mMapContainer.setVisibility(View.VISIBLE);
        mMapToolLayout.setVisibility(View.GONE);
        mValidatedateSettingsView.setVisibility(View.GONE);
        mRangeSubHeader.setVisibility(View.GONE);
        mSeekBarContainer.setVisibility(View.GONE);
        mExtendGaodeManager.disableShowingExtrasExceptLongClick();
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
        if (isCue) {
            mToastInstance.show();
        }
    }

    private void switchViewWhenModeNoSuggest() {
        mMapContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.VISIBLE);
        mLocSearchingContainer.setVisibility(View.GONE);
    }

    private void switchViewWhenModePointSearching() {
        mMapContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The values -1 and -2 are treated as no network and show the prompt; any other value hides
     * it.
     */
    public void onNetworkStateChanged(Integer integer) {
        int intValue = integer;
        hideOrShowNetworkPrompt(intValue != -1 && intValue != -2);
    }

    @Override
    public void onBackPressed() {
        // Cancelled is set explicitly so the caller gets no reminder on back.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Setup order matters: mScale must exist before initScaleAndFocusable, buildArguments before
     * initGaodeManager reads type, and the map manager before its view is added. The activity
     * finishes at once if geo reminders are disabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mToastInstance = Toast.makeText(this, R.string.cue_selected_position, Toast.LENGTH_LONG);
        super.onCreate(savedInstanceState);
        boolean enable = RemindUtils.isGeoReminderEnable(this);
        if (enable == false) {
            finish();
            return;
        }
        NotePadUtils.setTransparentStatusBar(this, false);
        mHighlightColor = getResources().getColor(R.color.attr_control_actived, getTheme());
        mScale = getResources().getIntArray(R.array.tool_bar_param_arrays);
        buildArguments(savedInstanceState);
        initGaodeManager(savedInstanceState);
        initViewAndAdapter();
        // The cue toast is shown only on a fresh start, not after recreation.
        switchView(savedInstanceState == null);
        beginDialogChain();
        setupActionBar();
        beginLoadHistory();
        handleCurvedScreenDevice();
        mNetworkStateLiveData = new NetworkStateLiveData(this);
        mNetworkStateLiveData.observe(this, this::onNetworkStateChanged);
    }

    @Override
    public void onDestroy() {
        // Tears down what onCreate started: queued messages, the map, the history task, open
        // dialogs and the network observer.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mExtendGaodeManager != null) {
            mExtendGaodeManager.onDestroy();
        }
        if ((mLoadTask != null) && !mLoadTask.isCancelled()) {
            mLoadTask.cancel(true);
        }
        dismissDialog(mNetWorkConnectDialog);
        dismissDialog(mOrientateServieDialog);
        if (mNetworkStateLiveData != null) {
            mNetworkStateLiveData.removeObservers(this);
            mNetworkStateLiveData = null;
        }
    }

    /**
     * Consumes the keyboard search action; with no text it shows a toast and otherwise just hides
     * the keyboard. Other actions pass through.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean isConsumeEvent = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                isConsumeEvent = true;
                if (TextUtils.isEmpty(mSearchText)) {
                    ToastUtil.getInstance().showToastWithResId(this, R.string.search_input_content_empty);
                } else {
                    hideSoftInput();
                }
                break;
            default:
                break;
        }
        return isConsumeEvent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Escape acts as back on a secondary display; the event still reaches super afterwards.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE && DeviceUtil.isOnSecondaryDisplay(getApplicationContext())) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        mExtendGaodeManager.onPause();
    }

    /**
     * View state restore sets the search text back; disabling the watcher keeps that from starting
     * a search.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mIsEnableTextWatcher = false;
        super.onRestoreInstanceState(savedInstanceState);
        mIsEnableTextWatcher = true;
    }

    /**
     * Locks the orientation by display type, then finishes if location privacy is not agreed or
     * fine-location permission is missing. Once isReloadLoadLocation is set, resumes rerun
     * loading.
     */
    @Override
    public void onResume() {
        if (DeviceUtil.isOnSecondaryDisplay(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (DeviceUtil.isPhoneSized(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            HwNotePadLog.info(TAG, "use default screen orientation");
        }
        super.onResume();
        boolean isGPSAgreed = PreferenceUtil.isLocationPrivacyAgreed(this);
        boolean checkPerission = checkAccessFineLocation();
        if (!isGPSAgreed || !checkPerission) {
            mExtendGaodeManager.onDestroy();
            finish();
            return;
        }
        mExtendGaodeManager.onResume();
        if (isReloadLoadLocation) {
            showUserContractDialogOrBeginLoading();
        }
    }

    /**
     * Saves mArguments under the same key buildArguments reads, plus the map manager's own state.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable(EXTRA_KEY_ARGUMENTS, mArguments);
        mExtendGaodeManager.onSaveInstanceState(bundle);
    }

    public void switchView() {
        switchView(true);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(config);
    }

    /**
     * Receives the tapped address; AddressInfoAdapter converts a row position into the address for
     * it.
     */
    public interface ItemClickListenerAdapter {
        void onItemClick(GeoAlarmContract.AddressInfo addressInfo);
    }

    /**
     * Receives a row position from a view holder's click.
     */
    public interface ItemClickListenerHolder {
        void onItemClick(int position);
    }

    /**
     * Adapter over a mutable address list that the activity edits directly and then refreshes. The
     * constructor flag selects the layout for single-part rows in the known-places list.
     */
    public class AddressInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListenerHolder {
        /** The owning screen; AddressHighlightRunnable reads its highlight colour and handler. */
        final LocationSetupActivity activity = LocationSetupActivity.this;

        private List<GeoAlarmContract.AddressInfo> mAddressList = new ArrayList<GeoAlarmContract.AddressInfo>(
                DEFAULT_LIST_SIZE);

        private ItemClickListenerAdapter mListener;

        private boolean mIsHoc = false;

        public AddressInfoAdapter(boolean isHoc) {
            this.mIsHoc = isHoc;
        }

        /**
         * Shows the second separator part as the snippet line; for "A:B:C" it shows "B", and with
         * one part the line is hidden.
         */
        private void bindItemViewTitleAddsHolder(ItemViewTitleAddsHolder holder, String[] data) {
            if (data.length >= ARRAY_LENGTH) {
                holder.mSnippet.setVisibility(View.VISIBLE);
                holder.mSnippet.setText(data[1]);
            } else {
                holder.mSnippet.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the first part as the title. Tagged search rows are highlighted on a background
         * executor; the current-position entry is labelled by string, not by address; the last row
         * hides its divider.
         */
        private void bindItemViewTitleHolder(ItemViewTitleHolder holder, int position,
                GeoAlarmContract.AddressInfo addressInfo, String[] addressTitleArray) {
            holder.mAddressDetail.setText(addressTitleArray[0]);
            if (!TextUtils.isEmpty(addressInfo.getTag())) {
                BackgroundExecutor.getInstance().execute(
                        new AddressHighlightRunnable(this, addressTitleArray, addressInfo, holder));
            }
            if (addressInfo.getImageResource() != 0) {
                holder.mAddressIcon.setVisibility(View.VISIBLE);
                holder.mAddressIcon.setBackgroundResource(addressInfo.getImageResource());
                if (addressInfo.getImageResource() == R.drawable.ic_public_gps_reminder) {
                    holder.mAddressDetail.setText(R.string.current_position);
                }
            } else {
                holder.mAddressIcon.setVisibility(View.GONE);
            }
            if (position == mAddressList.size() - 1) {
                holder.mDivider.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
        }

        public List<GeoAlarmContract.AddressInfo> getAddressesList() {
            return mAddressList;
        }

        @Override
        public int getItemCount() {
            return mAddressList.size();
        }

        /**
         * Splitting "Cafe" gives one part and a title-only row; "Cafe:Main St" gives two and a row
         * with snippet. "Cafe:" also gives one part, since split drops trailing empty strings.
         * Null or empty text, or an out-of-range position, gets the snippet type.
         */
        @Override
        public int getItemViewType(int position) {
            int returnType = ITEM_TYPE_TITLE_ADDS;
            if ((position >= 0) && (position < mAddressList.size())) {
                GeoAlarmContract.AddressInfo addressInfo = mAddressList.get(position);
                String[] addresstitle = (addressInfo == null || TextUtils.isEmpty(addressInfo.getFormatAddress()))
                        ? null : addressInfo.getFormatAddress().split(ADDRESS_SEPRATOR);
                if (addresstitle != null && addresstitle.length == TYPE_ADDRESS_LIST_SIZE_ONE) {
                    returnType = ITEM_TYPE_TITLE;
                } else {
                    returnType = ITEM_TYPE_TITLE_ADDS;
                }
            }
            return returnType;
        }

        /**
         * ItemViewTitleAddsHolder extends ItemViewTitleHolder, so for snippet rows both checks
         * below pass and both title and snippet are bound.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if ((position >= 0) && (position < mAddressList.size())) {
                GeoAlarmContract.AddressInfo addressInfo = mAddressList.get(position);
                if (viewHolder == null || addressInfo == null) {
                    return;
                }
                if (addressInfo.getFormatAddress() == null) {
                    return;
                }
                String[] addresstitle = addressInfo.getFormatAddress().split(ADDRESS_SEPRATOR);
                if (viewHolder instanceof ItemViewTitleHolder) {
                    bindItemViewTitleHolder((ItemViewTitleHolder) viewHolder, position, addressInfo, addresstitle);
                }
                if (viewHolder instanceof ItemViewTitleAddsHolder) {
                    bindItemViewTitleAddsHolder((ItemViewTitleAddsHolder) viewHolder, addresstitle);
                }
            }
        }

        /**
         * Returns null for an unknown view type; only the two types from getItemViewType are
         * produced.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case ITEM_TYPE_TITLE: {
                    int layoutId = (mIsHoc) ? R.layout.layout_address_info_list_item_title_hoc
                            : R.layout.layout_address_info_list_item_title;
                    viewHolder = new ItemViewTitleHolder(getLayoutInflater().inflate(layoutId, null), this);
                    break;
                }
                case ITEM_TYPE_TITLE_ADDS: {
                    viewHolder = new ItemViewTitleAddsHolder(getLayoutInflater().inflate(
                            R.layout.layout_address_info_list_item, null), this);
                    break;
                }
                default:
                    break;
            }
            return viewHolder;
        }

        /**
         * The range check also drops RecyclerView.NO_POSITION (-1), which getAdapterPosition
         * returns for a row being removed.
         */
        @Override
        public void onItemClick(int position) {
            boolean isPositionValid = ((position < mAddressList.size()) && (position >= 0));
            if (mListener != null && isPositionValid) {
                mListener.onItemClick(mAddressList.get(position));
            }
        }

        public void setItemClickListener(LocationSetupActivity.ItemClickListenerAdapter listener) {
            mListener = listener;
        }
    }

    /**
     * Title-row holder with the extra snippet line.
     */
    public class ItemViewTitleAddsHolder extends ItemViewTitleHolder {
        TextView mSnippet;

        public ItemViewTitleAddsHolder(@NonNull View itemView, LocationSetupActivity.ItemClickListenerHolder listener) {
            super(itemView, listener);
            mSnippet = itemView.findViewById(R.id.address_snippet);
        }
    }

    /**
     * Forwards row clicks as adapter positions to the holder's listener, which is the adapter that
     * created it.
     */
    public class ItemViewTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mAddressIcon;

        TextView mAddressDetail;

        View mDivider;

        private ItemClickListenerHolder mListener;

        public ItemViewTitleHolder(View itemView, LocationSetupActivity.ItemClickListenerHolder itemClickListener) {
            super(itemView);
            mAddressIcon = itemView.findViewById(R.id.address_icon);
            mAddressDetail = itemView.findViewById(R.id.address_detail);
            mDivider = itemView.findViewById(R.id.address_divider);
            itemView.setOnClickListener(this);
            this.mListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Reads history off the main thread, then appends it on the main thread and shows the history
     * section and divider only when there is at least one entry.
     */
    class AsynTask extends AsyncTask<Void, Void, ArrayList<GeoAlarmContract.AddressInfo>> {
        @Override
        protected ArrayList<GeoAlarmContract.AddressInfo> doInBackground(Void... params) {
            HwNotePadLog.info(TAG, CommonUtils.appendTimestamp(CommonUtils.newBuilderFrom("begin load history at time: ")));
            return HistoryAddressProvider.queryHistoryList(getApplicationContext());
        }

        @Override
        protected void onPostExecute(ArrayList<GeoAlarmContract.AddressInfo> list) {
            HwNotePadLog.info(TAG, CommonUtils.appendTimestamp(CommonUtils.newBuilderFrom("end load history at time: ")));
            if (list != null) {
                mHistoAdapter.getAddressesList().addAll(list);
                mHistoAdapter.notifyDataSetChanged();
            }
            if (mHistoAdapter.getAddressesList().size() > 0) {
                mHistoryContainer.setVisibility(View.VISIBLE);
                mknownAddDivider.setVisibility(View.VISIBLE);
            } else {
                mHistoryContainer.setVisibility(View.GONE);
                mknownAddDivider.setVisibility(View.GONE);
            }
            super.onPostExecute(list);
        }
    }

    /**
     * Screen state kept across recreation. writeToParcel and the Parcel constructor must read and
     * write the fields in the same order, or restore will misread them.
     */
    public static class LocationArguments implements Parcelable {
        public static final Parcelable.Creator<LocationArguments> CREATOR = new Parcelable.Creator<LocationArguments>() {
            @Override
            public LocationArguments createFromParcel(Parcel parcel) {
                return new LocationArguments(parcel);
            }

            @Override
            public LocationArguments[] newArray(int size) {
                return new LocationArguments[size];
            }
        };

        /**
         * Mode values are written to the parcel, and 2 is also compared against the launching
         * intent's "mode" extra, so their numbers must not change.
         */
        static final int MODE_LIST_HOC = 0;

        static final int MODE_LIST_SUGGEST = 1;

        static final int MODE_MAP = 2;

        static final int MODE_MAP_NERVER_TOUCHED = 4;

        static final int MODE_NO_SUGGEST = 3;

        static final int MODE_POINT_SEARCHING = 5;

        int mode = MODE_LIST_HOC;

        /**
         * Type 2 shows the radius and validity tools and saves in setToolBarEcnIcon; type 3
         * changes the title and the restore path.
         */
        int type = 2;

        GeoAlarmContract.AddressInfo currentdest = new GeoAlarmContract.AddressInfo();

        /**
         * Validity period in milliseconds; one of the values in mSettingsValue once the map view
         * is set up.
         */
        long validateDate = 0L;

        float radius;

        boolean mIsCanSave = false;

        /**
         * Message code of the dialog to replay after recreation, or -1 for none.
         */
        int showingDialog = -1;

        String searchText = "";

        boolean isAddressDisplayTextEverTouched = false;

        public LocationArguments() {
        }

        public LocationArguments(Parcel parcel) {
            if (parcel != null) {
                mode = parcel.readInt();
                type = parcel.readInt();
                currentdest = parcel.readParcelable(getClass().getClassLoader());
                validateDate = parcel.readLong();
                radius = parcel.readFloat();
                mIsCanSave = (parcel.readInt() == 1);
                showingDialog = parcel.readInt();
                searchText = parcel.readString();
                isAddressDisplayTextEverTouched = (parcel.readInt() == 1);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            if (parcel != null) {
                parcel.writeInt(mode);
                parcel.writeInt(type);
                parcel.writeParcelable(currentdest, 0);
                parcel.writeLong(validateDate);
                parcel.writeFloat(radius);
                parcel.writeInt(mIsCanSave ? 1 : 0);
                parcel.writeInt(showingDialog);
                parcel.writeString(searchText);
                parcel.writeInt(isAddressDisplayTextEverTouched ? 1 : 0);
            }
        }
    }

    /**
     * Runs the dialog chain: SHOW_GPS_CONTRACT_DIALOG starts loading and posts
     * SHOW_NETWORK_DIALOG, which shows the offline prompt if needed and then posts
     * SHOW_ORIENTATE_DIALOG. The weak reference lets a destroyed activity be collected while
     * messages are still queued.
     */
    private static class ShowDialogHandler extends Handler {
        private final WeakReference<LocationSetupActivity> mActivity;

        ShowDialogHandler(LocationSetupActivity activity) {
            mActivity = new WeakReference<LocationSetupActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The activity may already be collected, for example after a delayed NET_LINK; the
            // message is then ignored.
            LocationSetupActivity activity = mActivity.get();
            if (activity == null) {
                HwNotePadLog.warn(TAG, "ShowDialogHandler.handleMessage activity is null.");
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_NETWORK_DIALOG:
                    Context context = activity.getApplicationContext();
                    if (!NetworkUtil.isConnected(context)) {
                        activity.hideOrShowNetworkPrompt(false);
                    }
                    sendEmptyMessage(SHOW_ORIENTATE_DIALOG);
                    break;
                case SHOW_ORIENTATE_DIALOG:
                    boolean isOportateServiceOn = RemindUtils.isOrientateServiceOn(activity.getBaseContext());
                    if (!isOportateServiceOn) {
                        activity.showOrientateServieDialog();
                    }
                    break;
                case SHOW_GPS_CONTRACT_DIALOG:
                    activity.showUserContractDialogOrBeginLoading();
                    break;
                case NET_LINK:
                    activity.mNetUnavailablePromp.setText(R.string.map_neterror_text);
                    activity.hideOrShowNetworkPrompt(NetworkUtil.isConnected(activity.getApplicationContext()));
                    break;
                case REFRESH_HILIGHT_SEARCH:
                    activity.refreshHilightResult(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
