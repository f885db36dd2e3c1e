/*
 * Settings screen with two switches, one for fingerprint binding and one for face binding.
 * onCreate builds the toolbar, the layout and the list style, and adds only the switches whose
 * ability LockPreferences reports. It then loads their bound state and registers a
 * LockedPreferencesChangeListener, which onDestroy unregisters. A user toggle goes through
 * onPreferenceChange, which commits the bind flag, shows a toast and sets the switch; the listener
 * mirrors flag changes made anywhere. onResume queries both abilities again, rebuilds the screen
 * from the existing row objects and gives each row a card style based on its position.
 */
package com.huawei.android.notepad.locked.view;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;


import app.language.LanguageUtils;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.notepad.style.preference.CardItemSwitchPreference;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import huawei.android.widget.HwToolbar;

import app.log.HwNotePadLog;
public class LockedSettingNaviActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "LockedSettingNaviActivity";
    /**
     * Package-private so that LockedPreferencesChangeListener can reach them. They stay null until
     * initFacePreference or initFingerPreference runs.
     */
    SwitchPreference facePreference;
    SwitchPreference fingerPreference;
    /**
     * These hold the abilities cached at the last onCreate or onResume query.
     */
    private boolean faceEnabled = false;
    private boolean fingerEnabled = false;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private SharedPreferences sharedPreferences;
    private RelativeLayout toolbarContainer;

    /**
     * Every path returns true, which lets the switch take the new value. In the branches that only
     * show the unsupported toast, nothing is committed, yet the switch still flips.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A newValue that is not a Boolean leaves isCheck false and is handled as switching off.
        boolean isCheck = false;
        if (preference == null) {
            return true;
        }
        String key = preference.getKey();
        if (newValue instanceof Boolean) {
            isCheck = ((Boolean) newValue).booleanValue();
        }
        switch (key) {
            case "bind_finger_id_switch":
                if (LockPreferences.isFingersAbility(this)) {
                    // This key is the one LockedPreferencesChangeListener watches, so the switch
                    // is set by both paths.
                    LockPreferences.commitBooleanIfContext(this, "LOCK_PREFERENCE_FINGERS_BIND", isCheck);
                    if (isCheck) {
                        Toast.makeText(this, R.string.notepad_finger_has_bind, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.notepad_finger_has_close, Toast.LENGTH_SHORT).show();
                    }
                    setSwitchChecked(this.fingerPreference, isCheck);
                    return true;
                }
                Toast.makeText(this, R.string.notepad_finger_unsupport, Toast.LENGTH_SHORT).show();
                return true;
            case "bind_face_id_switch":
                if (LockPreferences.isFacesAbility(this)) {
                    LockPreferences.commitBooleanIfContext(this, "LOCK_PREFERENCE_FACES_BIND", isCheck);
                    if (isCheck) {
                        Toast.makeText(this, R.string.notepad_face_has_bind, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.notepad_face_has_close, Toast.LENGTH_SHORT).show();
                    }
                    setSwitchChecked(this.facePreference, isCheck);
                    return true;
                }
                Toast.makeText(this, R.string.notepad_face_unsupport, Toast.LENGTH_SHORT).show();
                return true;
            default:
                return true;
        }
    }

    /**
     * The rows are rebuilt here because abilities can change while the activity is in the
     * background. A row object is only created in onCreate, or by the replacement steps below. If
     * an ability first appears here, its row is still null and nothing is added for it.
     */
    @Override
    protected void onResume() {
        int count;
        super.onResume();
        this.fingerEnabled = LockPreferences.isFingersAbility(this);
        this.faceEnabled = LockPreferences.isFacesAbility(this);
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.removeAll();
        }
        // At least one ability is present: rows for the present abilities are added back, and rows
        // for absent abilities are replaced with fresh objects and kept off the screen.
        if (this.fingerEnabled || this.faceEnabled) {
            if (this.fingerEnabled && screen != null) {
                SwitchPreference fingerRow = this.fingerPreference;
                if (fingerRow != null) {
                    screen.addPreference(fingerRow);
                    this.fingerPreference.setOrder(0);
                }
            }
            if (this.faceEnabled && screen != null) {
                SwitchPreference faceRow = this.facePreference;
                if (faceRow != null) {
                    screen.addPreference(faceRow);
                    this.facePreference.setOrder(1);
                }
            }
            // removeAll already emptied the screen, so removing the freshly built row changes
            // nothing visible. The field now points at a new, unchecked row.
            if (!this.fingerEnabled) {
                initFingerPreference();
                SwitchPreference fingerRow = this.fingerPreference;
                if (!(fingerRow == null || screen == null)) {
                    screen.removePreference(fingerRow);
                }
            }
            if (!this.faceEnabled) {
                initFacePreference();
                SwitchPreference faceRow = this.facePreference;
                if (!(faceRow == null || screen == null)) {
                    screen.removePreference(faceRow);
                }
            }
        } else {
            // Neither ability is reported: any row objects that already exist are added back, so
            // rows built in an earlier pass reappear.
            if (screen != null) {
                SwitchPreference fingerRow = this.fingerPreference;
                if (fingerRow != null) {
                    screen.addPreference(fingerRow);
                    this.fingerPreference.setOrder(0);
                }
                SwitchPreference faceRow = this.facePreference;
                if (faceRow != null) {
                    screen.addPreference(faceRow);
                    this.facePreference.setOrder(1);
                }
            }
        }
        // count is assigned inside the condition. An empty or missing screen is logged, and no
        // styling is applied.
        if (screen == null || (count = screen.getPreferenceCount()) <= 0) {
            HwNotePadLog.error(TAG, "initCardStyle -> preferenceScreen is empty");
            return;
        }
        HwNotePadLog.info(TAG, "initCardStyle -> preference count:" + count);
        for (int i = 0; i < count; i++) {
            Preference preference = screen.getPreference(i);
            if (preference instanceof CardItemSwitchPreference) {
                // Style by index. A single row gets 4. With several rows, the first gets 2, the
                // last gets 3 and those between keep 1. With both rows, finger (added first) gets
                // 2 and face gets 3.
                int styleFlag = 1;
                if (count == 1) {
                    styleFlag = 4;
                } else if (i == 0) {
                    styleFlag = 2;
                } else if (i == count - 1) {
                    styleFlag = 3;
                }
                ((CardItemSwitchPreference) preference).setCardStyle(styleFlag, true);
            } else {
                HwNotePadLog.warn(TAG, "initCardStyle -> preference type error");
            }
        }
    }

    /**
     * Builds a fresh finger row whose toggles go to onPreferenceChange. Its checked state is only
     * set from the bind flag in onCreate or by the listener.
     */
    private void initFingerPreference() {
        this.fingerPreference = new CardItemSwitchPreference(this);
        this.fingerPreference.setTitle(R.string.notepad_setting_finger_title);
        this.fingerPreference.setKey("bind_finger_id_switch");
        this.fingerPreference.setOnPreferenceChangeListener(this);
    }

    /**
     * Same as initFingerPreference, but for face, under the key bind_face_id_switch.
     */
    private void initFacePreference() {
        this.facePreference = new CardItemSwitchPreference(this);
        this.facePreference.setTitle(R.string.notepad_setting_face_title);
        this.facePreference.setKey("bind_face_id_switch");
        this.facePreference.setOnPreferenceChangeListener(this);
    }

    /**
     * Ignores a null switch, because a row is null when its ability was never present. It always
     * returns true.
     */
    final boolean setSwitchChecked(SwitchPreference switchPreference, boolean checked) {
        if (switchPreference != null) {
            switchPreference.setChecked(checked);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Resources are refreshed for the app language before the framework handles the new
        // configuration.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotepadUtils.initWindow(getWindow(), this);
        setContentView(R.layout.layout_lock_settings);
        this.toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container_watermark);
        HwToolbar hwToolbar = (HwToolbar) findViewById(R.id.hwtoolbar_watermark);
        setActionBar(hwToolbar);
        hwToolbar.setTitle(R.string.ActionBar_NoteSettings_Settings);
        hwToolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
        hwToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        hwToolbar.setNavigationOnClickListener(new NavigateUpListener(this));
        HwColumnLinearLayout checkBoxContent =
                (com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout) findViewById(R.id.column_linear_layout);
        // Tablets and landscape devices get column type 3; portrait phones keep the layout's
        // default.
        if (DeviceUtil.isTablet(this)) {
            checkBoxContent.setColumnType(3);
        } else if (DeviceUtil.isLandscape(this)) {
            checkBoxContent.setColumnType(3);
        }
        // The XML is loaded so that a PreferenceScreen exists. removeAll then drops its items and
        // keeps only the container.
        addPreferencesFromResource(R.xml.settings_switch);
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.removeAll();
            this.faceEnabled = LockPreferences.isFacesAbility(this);
            this.fingerEnabled = LockPreferences.isFingersAbility(this);
            // Face is added before finger, but setOrder puts finger at 0 and face at 1.
            if (this.faceEnabled) {
                initFacePreference();
                SwitchPreference faceRow = this.facePreference;
                if (faceRow != null) {
                    screen.addPreference(faceRow);
                    this.facePreference.setOrder(1);
                }
            }
            if (this.fingerEnabled) {
                initFingerPreference();
                SwitchPreference fingerRow = this.fingerPreference;
                if (fingerRow != null) {
                    screen.addPreference(fingerRow);
                    this.fingerPreference.setOrder(0);
                }
            }
        }
        // Only phone-sized devices attach the bottom-padding listener for multi-window.
        if (DeviceUtil.isPhoneSized(this)) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.settings_root);
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new PaddingLayoutListener(this, layout));
        }
        this.sharedPreferences = LockPreferences.getLockPreferences(this);
        // The listener is created once and registered on the lock preferences; onDestroy
        // unregisters it and clears the field.
        if (this.preferenceListener == null) {
            this.preferenceListener = new LockedPreferencesChangeListener(this);
        }
        SharedPreferences prefs = this.sharedPreferences;
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener);
        }
        // The initial checked states come from the bind flags. A null row, meaning the ability is
        // absent, is skipped.
        SwitchPreference fingerRow = this.fingerPreference;
        if (fingerRow != null) {
            if (LockPreferences.isFingersBind(this)) {
                this.fingerPreference.setChecked(true);
            } else {
                this.fingerPreference.setChecked(false);
            }
        }
        SwitchPreference faceRow = this.facePreference;
        if (faceRow != null) {
            if (LockPreferences.isFacesBind(this)) {
                this.facePreference.setChecked(true);
            } else {
                this.facePreference.setChecked(false);
            }
        }
        // PreferenceActivity needs a ListView with android.R.id.list in layout_lock_settings; the
        // card dividers and transparent overscroll are applied to it.
        ListView listView = (ListView) findViewById(android.R.id.list);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.emui_transparent));
        listView.setOverscrollHeader(colorDrawable);
        listView.setOverscrollFooter(colorDrawable);
        listView.setDivider(getDrawable(R.drawable.card_preference_divider));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dimen_0_25dp));
        // The window content takes the insets as padding, and the toolbar container gets the same
        // values negated so that it cancels them. For example, paddingStart 40 gives the content a
        // start padding of 40 and the toolbar a start padding of -40.
        ActivityStyleHelper.setInsetsListener(this, null, (paddingStart, paddingEnd) -> {
            if (getWindow() == null || getWindow().getDecorView() == null) {
                HwNotePadLog.error(TAG, "activityfitCurvedScreen -> get null input");
                return;
            }
            View baseLayout = getWindow().getDecorView().findViewById(android.R.id.content);
            if (baseLayout != null) {
                baseLayout.setBackgroundResource(R.color.emui_color_subbg);
                baseLayout.setPadding(paddingStart, baseLayout.getPaddingTop(), paddingEnd, baseLayout.getPaddingBottom());
            }
            RelativeLayout relativeLayout = this.toolbarContainer;
            if (relativeLayout != null) {
                relativeLayout.setPadding(-paddingStart, relativeLayout.getPaddingTop(), -paddingEnd, this.toolbarContainer.getPaddingBottom());
            }
        });
        // The status bar, the navigation bar and the decor view all share one background color.
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
            if (window.getDecorView() != null) {
                window.getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
            }
        }
        NotepadUtils.setCardListStyle(listView, getResources().getDimensionPixelOffset(R.dimen.card_radius), getResources().getDimensionPixelOffset(R.dimen.card_margin_start));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered only when both it and the preferences exist. Clearing the
        // field prevents unregistering twice.
        super.onDestroy();
        SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = this.preferenceListener;
        if (onSharedPreferenceChangeListener != null && this.sharedPreferences != null) {
            this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
            this.preferenceListener = null;
        }
    }
}
