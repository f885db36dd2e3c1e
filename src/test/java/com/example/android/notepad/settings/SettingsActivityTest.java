/*
 * Drives the notepad settings screens under Robolectric by the paths a user takes.
 * `openFromTheMoreMenu` builds the notes list, touches its more button, picks Settings from the
 * popup, and builds `SettingsActivity` from the intent that pick started. `fingerTap`, `tap` and
 * `tapRow` simulate input and then drain the main looper, so posted work has run before each
 * assertion. Region-dependent entries are switched on by setting `ro.product.locale.region` and
 * the default locale before a screen is built; `setUp` saves the locale and `tearDown` puts it
 * back. The feedback tests register a one-picture media store and open the feedback screens by
 * class name. `readableTexts` renders a window to check the contrast of its text.
 */
package com.example.android.notepad.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemProperties;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.R;
import com.example.android.notepad.Screenshots;
import com.example.android.notepad.settings.services.asr.VoiceTextPrivacyStatementV2Activity;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.photolibrary.internal.ui.MatisseActivity;
import com.huawei.phoneservice.feedback.ui.FeedDetailsActivity;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen shows its entries for the device's region, and each tap does its job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsActivityTest {

    /**
     * Default locale captured before each test, because several tests switch it to China.
     */
    private Locale mLocale;

    @Before
    public void setUp() {
        mLocale = Locale.getDefault();
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    /** Opens Settings as its user does: the more button of the notes list, then its Settings item. */
    static SettingsActivity openFromTheMoreMenu() {
        // `setup().visible()` creates, starts and resumes the activity and attaches its window, so
        // views get real sizes; `fingerTap` needs a non-zero width and height.
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class).setup().visible().get();
        // Lets the list's posted start-up work run before the more button is looked up.
        ShadowLooper.idleMainLooper();
        fingerTap(list.findViewById(R.id.notes_more_button));
        // Robolectric only records started activities, so Settings is built here from the recorded
        // intent.
        return Robolectric.buildActivity(SettingsActivity.class, pickSettings(list)).setup().visible().get();
    }

    /** Picks the Settings item of the more menu that shows; returns the intent of the screen it starts. */
    private static Intent pickSettings(Activity list) {
        // The most recent popup menu shown in the process, so the tap above must have shown one.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("the more button opens no menu", popup);
        MenuItem settings = null;
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // Titles are compared as `CharSequence` through `contentEquals`. If several items
            // match, the last one is kept.
            if (list.getString(R.string.ActionBar_NoteSettings_Settings).contentEquals(popup.getMenu().getItem(i).getTitle())) {
                settings = popup.getMenu().getItem(i);
            }
        }
        assertNotNull("the more menu has no Settings item", settings);
        // The item is chosen through the popup's own listener, not by touching the menu row.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(settings);
        ShadowLooper.idleMainLooper();
        Intent open = null;
        // Drains every recorded start, leaving the queue empty, and keeps the last intent aimed at
        // `SettingsActivity`; other screens started on the way are ignored.
        for (Intent next = shadowOf(list).getNextStartedActivity(); next != null;
                next = shadowOf(list).getNextStartedActivity()) {
            if (next.getComponent() != null && SettingsActivity.class.getName().equals(next.getComponent().getClassName())) {
                open = next;
            }
        }
        assertNotNull("Settings did not open", open);
        return open;
    }

    /** A finger down and up on the middle of the view, sent through its window. */
    private static void fingerTap(View view) {
        // A hidden or zero-size view would get a touch that lands on whatever is beneath it, so
        // the tap is refused.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 100×40 view at (20, 600) is touched at (70, 620).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Sent to the root view, so the window's own hit testing picks the target. The up event
        // comes 50 ms after the down event, well short of a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view runs its click as posted work after `ACTION_UP`, so the looper is drained to run
        // it.
        ShadowLooper.idleMainLooper();
    }

    /** The more menus of both lists open Settings. */
    @Test
    public void moreMenusOfTheNotesAndToDoListsOpenSettings() {
        // The first path: the more button of the notes list.
        assertFalse(openFromTheMoreMenu().isFinishing());

        // The main screen opens on the tab used last; 1 is the to-do tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit()
                .putInt("nav_shared_key_name", 1).commit();
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        fingerTap(list.findViewById(R.id.more_todo_btn));
        // This screen is only set up, not made visible; the test checks that Settings does not
        // finish on opening.
        assertFalse(Robolectric.buildActivity(SettingsActivity.class, pickSettings(list)).setup().get().isFinishing());
    }

    /** Taps the row of the given entry in the screen's list, as a user does. */
    static void tapRow(SettingsActivity activity, Preference preference) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched to the entry by identity.
            if (adapter.getItem(i) == preference) {
                // `getChildAt` counts only the rows on screen, so the index is shifted by the
                // first visible position: item 5 with item 3 first on screen is child 2.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Thrown when the entry is not in the list, for example an entry that the region leaves
        // out.
        throw new AssertionError("no row for " + preference);
    }

    @Test
    public void watermarkTextIsKept() {
        SettingsActivity activity = openFromTheMoreMenu();
        // The first entry of the screen is taken as the one that opens the watermark dialog.
        tapRow(activity, activity.getPreferenceScreen().getPreference(0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.watermark_content_edittext)).setText("Team notes");
        // The positive button stores the entered text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A second, separate Settings instance reads the text back through `NotepadUtils` from the
        // `addWatermarkContent` preferences, so the value must outlive the first screen.
        SettingsActivity again = openFromTheMoreMenu();
        assertEquals("Team notes", NotepadUtils.getWatermarkContent(again,
            again.getSharedPreferences("addWatermarkContent", 0)));
    }

    @Test
    public void chinaRegionShowsItsEntriesAndTheHotlineDials() {
        // Built under the default region, before any property is set.
        SettingsActivity outside = openFromTheMoreMenu();
        assertNull(outside.findPreference("hotline"));
        assertNull(outside.findPreference("inventory"));

        // Region property and locale are both set before the next screen is built; the screen
        // built earlier keeps its own entries.
        SystemProperties.set("ro.product.locale.region", "CN");
        Locale.setDefault(Locale.CHINA);
        SettingsActivity activity = openFromTheMoreMenu();
        assertNotNull(activity.findPreference("inventory"));
        assertNotNull(activity.findPreference("feedback"));
        Preference hotline = activity.findPreference("hotline");
        assertNotNull(hotline);
        // Quick note, lock and sync rest on hosts that are absent here (dock bar, biometrics, cloud).
        assertNull(activity.findPreference("sync_data_switch"));

        tapRow(activity, hotline);
        // `ACTION_DIAL` with a `tel:` URI fills in the dialer without placing a call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().startsWith("tel:"));
    }

    /** With the feedback server absent, the entry says there is no network and opens nothing. */
    @Test
    public void feedbackWithoutServerShowsNoNetworkToast() {
        SystemProperties.set("ro.product.locale.region", "CN");
        Locale.setDefault(Locale.CHINA);
        SettingsActivity activity = openFromTheMoreMenu();
        tapRow(activity, activity.findPreference("feedback"));
        // The first time, the user agrees to go online.
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The last toast shown in the process carries the no-network text.
        assertEquals(activity.getString(R.string.feedback_internet_problem_content), ShadowToast.getTextOfLatestToast());
        // Nothing is started once the network check fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The voice privacy page loads while its version query meets no server, and
     * withdrawing consent there clears the consent stored; with no network it shows its
     * no-network state.
     */
    @Test
    public void privacyPageWithdrawsConsentAndShowsItsNoNetworkState() {
        Context context = RuntimeEnvironment.getApplication();
        // A device past its first-start setup, whose user agreed to voice-to-text before.
        Settings.Global.putInt(context.getContentResolver(), "device_provisioned", 1);
        // 1 is the stored agreement value before the user withdraws it.
        PreferenceUtil.getCommonPreferences(context).edit().putInt("voice_to_text_agreement", 1).commit();
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Reports the active network as validated, so the page sees a connection and goes on to
        // load.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        Intent open = new Intent(context, VoiceTextPrivacyStatementV2Activity.class);
        VoiceTextPrivacyStatementV2Activity page = Robolectric.buildActivity(VoiceTextPrivacyStatementV2Activity.class,
            open).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View withdrawButton = page.findViewById(R.id.disable_button);
        assertTrue(withdrawButton.isShown());
        // Withdrawing asks first; the positive button of the dialog confirms.
        withdrawButton.performClick();
        AlertDialog withdraw = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        withdraw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After withdrawal the stored agreement value changes from 1 to 2.
        assertEquals(2, PreferenceUtil.getCommonPreferences(context).getInt("voice_to_text_agreement", 0));
        assertTrue(page.isFinishing());

        // With network info removed and the default network inactive, the same intent now builds a
        // page that shows its error layout on opening.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(network).setDefaultNetworkActive(false);
        VoiceTextPrivacyStatementV2Activity offline = Robolectric.buildActivity(VoiceTextPrivacyStatementV2Activity.class,
            open).setup().visible().get();
        assertTrue(offline.findViewById(R.id.err_layout).isShown());
    }

    /**
     * On the voice privacy page loaded from the cloud, a link of the agreement site opens in the
     * page, and a link to an outside site opens in the browser, not in the page with its script bridge.
     */
    @Test
    public void privacyPageOpensOutsideLinksInTheBrowser() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(context.getContentResolver(), "device_provisioned", 1);
        // The agreement version was queried today, so the page loads it without asking the server.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("PRIVACY_VOICE_AGREE_VERSION", "3")
            .putString("PRIVACY_VOICE_AGREE_DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The same validated-network setup as the test above, so the page loads from the cloud.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        VoiceTextPrivacyStatementV2Activity page = Robolectric.buildActivity(VoiceTextPrivacyStatementV2Activity.class,
            new Intent(context, VoiceTextPrivacyStatementV2Activity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        WebView web = page.findViewById(R.id.map_webview);
        // The loaded address must end with the stored version, 3, taken from the preferences
        // written today.
        String agreement = shadowOf(web).getLastLoadedUrl();
        assertTrue(agreement, agreement.endsWith("version=3"));

        // Same scheme, host and path as the agreement, query dropped and a `more` segment
        // appended: a link inside the agreement site.
        String more = Uri.parse(agreement).buildUpon().clearQuery().appendPath("more").toString();
        // True means the client took the link itself; it loaded it in the same view, so it becomes
        // the last loaded address.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, linkTo(more)));
        assertEquals(more, shadowOf(web).getLastLoadedUrl());

        // Also handled (true), but the view keeps the earlier address; the outside link goes to a
        // `VIEW` intent instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, linkTo("https://example.org/")));
        assertEquals(more, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
    }

    /** A volume key pressed and released on the voice privacy page leaves the page open. */
    @Test
    public void privacyPageStaysOpenOnAVolumeKey() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(context.getContentResolver(), "device_provisioned", 1);
        VoiceTextPrivacyStatementV2Activity page = Robolectric.buildActivity(VoiceTextPrivacyStatementV2Activity.class,
            new Intent(context, VoiceTextPrivacyStatementV2Activity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Down and up both go through the activity's key dispatch, as a hardware key press does.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(page.isFinishing());
    }

    /** The request of a link the user follows on a web page. */
    private static WebResourceRequest linkTo(String url) {
        // Only `getUrl` is answered; any other call returns null, which for a primitive return
        // type makes the proxy throw a `NullPointerException`.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
            new Class<?>[] {WebResourceRequest.class},
            (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url) : null);
    }

    /** The device's media store: one picture. */
    public static class OnePictureMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and order, and returns a fresh cursor holding
            // the same row each time: id 7, PNG, 2048 bytes, duration 0.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION});
            cursor.addRow(new Object[] {7L, "image/png", 2048L, 0L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps a view that shows, a second after the last tap (the screens ignore double taps). */
    private static void tap(View view) {
        // Advances the looper clock by one second, so the double-tap guard never sees this tap as
        // following the previous one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(view.isShown());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls for up to 60 seconds of wall time. Each round sleeps 20 ms, so background threads can
     * run, and advances the main looper by 20 ms, so posted work runs. It returns silently on
     * timeout, so callers assert the condition afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline, because the looper clock is simulated and only moves when advanced.
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Opens the feedback screen as the feedback entry opens it and adds the one picture of the
     * device through the picture picker.
     */
    private static Activity openFeedbackWithAPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The screens' double-tap guard keeps the last tap of an earlier test, whose clock ran further.
        ReflectionHelpers.setStaticField(NoDoubleClickUtil.class, "sLastClickTime", 0L);
        // Replaces the media store provider for this process with the one-row provider above.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
            Robolectric.setupContentProvider(OnePictureMediaStore.class, MediaStore.AUTHORITY));
        // Addressed by class name, as the feedback entry does; a non-null resolve means the
        // manifest declares the screen.
        Intent open = new Intent().setClassName(context, "com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity");
        assertNotNull(context.getPackageManager().resolveActivity(open, 0));
        // The class is loaded by name through the application class loader, then built from the
        // same intent.
        Activity feedback = Robolectric.buildActivity(
            context.getClassLoader().loadClass(open.getComponent().getClassName()).asSubclass(Activity.class), open)
            .setup().visible().get();

        RecyclerView pictures = feedback.findViewById(R.id.feedback_sdk_problem_media_list);
        // The first child of the media list holds the add control.
        tap(pictures.getChildAt(0).findViewById(R.id.feedback_sdk_iv_add));
        // The picker is started for a result, and the request is kept so its result can be
        // delivered back.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertNotNull("no picture picker", pick);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.feedback_sdk_matisse_grid);
        // The picker loads its grid off the main thread, so the test polls until a cell appears.
        waitFor(() -> grid.getChildCount() > 0);
        assertTrue("the picker shows no picture", grid.getChildCount() > 0);
        tap(grid.getChildAt(0));
        tap(picker.findViewById(R.id.feedback_sdk_matisse_done));
        assertTrue(picker.isFinishing());
        // Returns the picker's result code and data under the original request intent, so it
        // reaches the same request.
        shadowOf(feedback).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The list now holds two items, and its first child shows the picture.
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertTrue(pictures.getChildAt(0).findViewById(R.id.feedback_sdk_iv_pic).isShown());
        return feedback;
    }

    /** A tap on the picture added to a feedback opens its preview, which stays open and shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackPictureOpensItsPreview() throws Exception {
        Activity feedback = openFeedbackWithAPicture();
        RecyclerView pictures = feedback.findViewById(R.id.feedback_sdk_problem_media_list);
        // A tap on the picture records a start of the preview screen rather than opening it.
        tap(pictures.getChildAt(0).findViewById(R.id.feedback_sdk_iv_pic));
        Intent opened = shadowOf(feedback).getNextStartedActivity();
        assertNotNull("no preview opened", opened);
        // Built from the recorded intent's class name, so the test does not name the preview
        // class.
        Activity preview = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
            .asSubclass(Activity.class), opened).setup().visible().get();
        assertFalse(preview.isFinishing());
        // The pager shows exactly one page, for the one picture.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /**
     * The feedback screen, opened as the feedback entry opens it, takes a picture from
     * the picture picker; with the feedback server absent the submit ends in the screen's failure
     * dialog, which offers to send again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithPictureEndsInTheFailureDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity feedback = openFeedbackWithAPicture();

        ((TextView) feedback.findViewById(R.id.feedback_sdk_problem_desc)).setText("The list does not scroll");
        // The tap toggles the log box, which is then asserted to be unchecked.
        tap(feedback.findViewById(R.id.feedback_sdk_problem_log_check));
        assertTrue(!((CheckBox) feedback.findViewById(R.id.feedback_sdk_problem_log_check)).isChecked());
        Screenshots.save(feedback, "feedback_problem");
        // No feedback server answers, so the upload runs until it fails.
        tap(feedback.findViewById(R.id.feedback_sdk_problem_submit));
        String failed = context.getString(R.string.feedback_sdk_upload_failed);
        // The latest dialog can change while the submit runs, so the wait matches on the failure
        // text, not just on a dialog showing.
        waitFor(() -> {
            AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return shown != null && shown.isShowing()
                && failed.equals(((TextView) shown.findViewById(R.id.feedback_sdk_prompt_message)).getText().toString());
        });
        AlertDialog failure = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals(failed, ((TextView) failure.findViewById(R.id.feedback_sdk_prompt_message)).getText().toString());
        // The positive button of the failure dialog reads as retry.
        assertEquals(context.getString(R.string.feedback_sdk_upload_retry),
            ((TextView) failure.findViewById(R.id.feedback_sdk_prompt_positive)).getText().toString());
    }

    /**
     * The feedback history (the details screen that the success screen opens for a
     * feedback) meets no server: it lists nothing and shows its load-failed state with retry.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackHistoryOpensEmptyWithoutServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Opened directly with a question id, as the success screen would open it.
        Intent open = new Intent().setClassName(context, FeedDetailsActivity.class.getName())
            .putExtra("questionId", "problem-1");
        assertNotNull(context.getPackageManager().resolveActivity(open, 0));
        FeedDetailsActivity history = Robolectric.buildActivity(FeedDetailsActivity.class, open).setup().visible().get();
        TextView error = history.findViewById(R.id.feedback_sdk_details_error);
        // The load runs in the background; the wait ends once the error view shows.
        waitFor(error::isShown);
        Screenshots.save(history, "feedback_history");
        assertEquals(context.getString(R.string.feedback_sdk_details_load_failed), error.getText().toString());
        assertTrue(history.findViewById(R.id.feedback_sdk_details_retry).isShown());
        RecyclerView list = history.findViewById(R.id.feedback_sdk_details_list);
        // The list adapter is empty after the failed load.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Opens the quick-note settings as the Tips app does: its action, resolved through the manifest. */
    private static QuickNoteSettingsActivity openQuickNoteSettingsFromTips() {
        Context context = RuntimeEnvironment.getApplication();
        Intent tips = new Intent("com.example.android.notepad.settings.QUICK_SETTINGS_OPEN_FROM_TIPS");
        // Resolved by action alone, so the manifest's intent filter must lead to
        // `QuickNoteSettingsActivity`.
        ResolveInfo screen = context.getPackageManager().resolveActivity(tips, 0);
        assertNotNull("no screen takes the Tips action", screen);
        assertEquals(QuickNoteSettingsActivity.class.getName(), screen.activityInfo.name);
        // The resolved class is set on the same intent, which keeps its action for the screen to
        // read.
        return Robolectric.buildActivity(QuickNoteSettingsActivity.class, tips.setClassName(context,
            screen.activityInfo.name)).setup().visible().get();
    }

    /** The view and all views inside it. */
    private static List<View> viewsIn(View root) {
        // Breadth-first walk: the list grows while the index loop runs, so appended children are
        // visited too. A root with children a and b, each with one child, gives root, a, b, a's
        // child, b's child.
        List<View> views = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < views.size(); i++) {
            for (int child = 0; views.get(i) instanceof ViewGroup && child < ((ViewGroup) views.get(i)).getChildCount(); child++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(child));
            }
        }
        return views;
    }

    /** The texts the window shows, each checked to stand out from what is drawn behind it. */
    private static List<String> readableTexts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn into a bitmap of its own size; the tests that call this use
        // native graphics, so the bitmap holds real pixels.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        List<String> texts = new ArrayList<>();
        for (View view : viewsIn(root)) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
                String text = ((TextView) view).getText().toString();
                int[] at = new int[2];
                view.getLocationInWindow(at);
                // The pixel one step inside the text view's top-left corner stands for its
                // background.
                int behind = drawn.getPixel(at[0] + 1, at[1] + 1);
                // The text colour is blended over that pixel first, so a translucent colour is
                // judged as seen. Black on white gives 21; 4.5 is the WCAG AA minimum for normal
                // text.
                double contrast = ColorUtils.calculateContrast(
                    ColorUtils.compositeColors(((TextView) view).getCurrentTextColor(), behind), behind);
                assertTrue(text + " is hard to read: contrast " + contrast, contrast >= 4.5);
                texts.add(text);
            }
        }
        return texts;
    }

    /** The back button shows its word, and a finger on the button (not the word) goes back. */
    private static void backButtonHasItsWord(Activity activity, Toolbar toolbar) {
        TextView word = activity.findViewById(R.id.settings_back_word);
        assertTrue(word.isShown());
        assertEquals(activity.getString(R.string.settings_back_word), word.getText().toString());
        // The first image button in the toolbar is taken as its back button.
        View back = viewsIn(toolbar).stream().filter(ImageButton.class::isInstance).findFirst().get();
        int[] button = new int[2];
        int[] under = new int[2];
        back.getLocationInWindow(button);
        word.getLocationInWindow(under);
        // The word's horizontal middle must fall inside the button's width, and its top edge
        // inside the button's height.
        int middle = under[0] + word.getWidth() / 2;
        assertTrue("the word is not under the back button", middle > button[0] && middle < button[0] + back.getWidth()
            && under[1] > button[1] && under[1] < button[1] + back.getHeight());
        // The finger lands on the centre of the button, not on the word.
        fingerTap(back);
        assertTrue(activity.isFinishing());
    }

    /** Both settings screens name themselves, their rows read in words, and back has its word. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsScreensShowTheirNamesReadableRowsAndTheBackWord() {
        SystemProperties.set("ro.product.locale.region", "CN");
        Locale.setDefault(Locale.CHINA);
        SettingsActivity settings = openFromTheMoreMenu();
        Toolbar toolbar = settings.findViewById(R.id.hwtoolbar_watermark);
        List<String> texts = readableTexts(settings);
        assertTrue(texts.toString(), texts.contains(settings.getString(R.string.ActionBar_NoteSettings_Settings)));
        assertTrue(texts.toString(), texts.contains(settings.getString(R.string.settings_hotline_title)));
        // The hotline number string must not be among the shown texts.
        assertFalse(texts.contains(settings.getString(R.string.customer_hotline)));
        backButtonHasItsWord(settings, toolbar);

        QuickNoteSettingsActivity quick = openQuickNoteSettingsFromTips();
        texts = readableTexts(quick);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(quick.getString(R.string.notepad_quick_notes_open),
            quick.getString(R.string.quick_note_entrance_position_title),
            quick.getString(R.string.quick_note_hide_entrance_title))));
        // Checked on the joined list, so a percent sign in any single shown text fails.
        assertFalse(texts.toString(), texts.toString().contains("%"));
        backButtonHasItsWord(quick, quick.findViewById(R.id.quick_note_settings_toolbar));
    }

    /**
     * The user switches quick notes on, goes to the overlay permission page from
     * the dialog and refuses there: back on the screen the switch shows off and the setting is off.
     */
    @Test
    public void refusedOverlayPermissionLeavesTheQuickNoteSwitchOff() {
        // The shadow reports the overlay permission as not granted before the screen opens.
        ShadowSettings.setCanDrawOverlays(false);
        QuickNoteSettingsActivity quick = openQuickNoteSettingsFromTips();
        ListView list = quick.findViewById(android.R.id.list);
        // The switch of the first row is found by walking the row's views, then touched.
        fingerTap(viewsIn(list.getChildAt(0)).stream().filter(Switch.class::isInstance).findFirst().get());
        // The list runs a row's click once its pressed state has shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue("no permission dialog", ask != null && ask.isShowing());
        // The positive button is also touched, which leads to the permission page.
        fingerTap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult page = shadowOf(quick).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.intent.getAction());
        // The permission page returns canceled, with no data.
        shadowOf(quick).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        // The switch is looked up again after the result instead of reusing the earlier view.
        Switch shown = (Switch) viewsIn(list.getChildAt(0)).stream().filter(Switch.class::isInstance).findFirst().get();
        assertFalse("the switch shows on", shown.isChecked());
        // Both the stored value and `SettingsFragment`'s own check must read off; the stored value
        // defaults to false when absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(quick).getBoolean("quick_note_switch", false));
        assertFalse(SettingsFragment.isQuickNoteSwitchOn(quick));
    }
}
