/*
 * Builds and shows a full-screen text input dialog and hands the entered text to an EditListener
 * on submit. The constructor does all setup in a fixed order: themed context, window feature and
 * flags, size, content view, show, view lookups, a bottom or side margin for the navigation bar,
 * listeners, initial text, a 50-char filter and a delayed keyboard toggle. Submit, cancel and taps
 * on the edit layout all end in hideInputTask, which dismisses the dialog and hides the keyboard.
 * EditTextWatcher and EditLayoutClickListener reach into the package-private fields and the static
 * runHideInput.
 */
package com.huawei.android.notepad.scandocument;

import app.common.util.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Insets;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;



import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.inputmethod.InputMethodManagerEx;
import com.huawei.android.notepad.style.StyleHelper;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import java.util.Optional;

import app.log.HwNotePadLog;
public class PhotoEditDialog {

    /**
     * Read once when the class loads, and compared with a single product name in the landscape
     * margin rule.
     */
    private static final String productName = SystemPropertiesEx.get("ro.product.name", "unknown");

    /**
     * True only when the build characteristics property equals tablet, ignoring case; a missing
     * property reads as empty and gives false.
     */
    private static final boolean isTablet = "tablet".equalsIgnoreCase(
        SystemPropertiesEx.get("ro.build.characteristics", ""));
    /**
     * Package-private so EditTextWatcher can use it; it supplies system services, resources and
     * the Activity checks.
     */
    Context context;

    private View backView;

    /**
     * Dismisses the dialog if it is showing, then hides the keyboard using the edit layout's
     * window token.
     */
    private Runnable hideInputTask = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            final Object inputService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputService instanceof InputMethodManager) {
                ((InputMethodManager) inputService).hideSoftInputFromWindow(editLayout.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * Toggles the soft keyboard with show flags 0; it is posted 30 ms after the edit field
     * requests focus.
     */
    private Runnable showInputTask = new Runnable() {
        @Override
        public void run() {
            final Object inputService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputService instanceof InputMethodManager) {
                InputMethodManagerEx.toggleSoftInput((InputMethodManager) inputService,
                        0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };
    /**
     * Package-private so EditTextWatcher can restyle it as the text length changes.
     */
    TextView watermarkErrorView;

    private Dialog dialog;

    private EditListener listener;

    private View editLayout;

    private EditText editText;

    private Window window;

    private View submitView;

    /**
     * proposal is the starting text, and lazyCreate adds full-screen to the window flags.
     */
    public PhotoEditDialog(Context context, String proposal, EditListener listener, boolean objectLine,
            boolean lazyCreate) {
        this.listener = listener;
        this.context = context;
        Optional<ContextThemeWrapper> contextThemeWrapper =
            getHwThemeContext(context, "androidhwext:style/Theme.Emui");
        // When no themed context is found, the constructor returns here, leaving the dialog, the
        // window and every view null.
        if (!contextThemeWrapper.isPresent()) {
            HwNotePadLog.error("PhotoCustEditor", "initEditView-->contextThemeWrapper is null");
            return;
        }
        dialog = new Dialog(contextThemeWrapper.get(), R.style.editor_inputDialogTheme);
        window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Must come after window is assigned, because adjustWindowSize reads that field.
        adjustWindowSize();

        // Both branches keep the translucent navigation flag, and lazyCreate also sets full
        // screen.
        if (lazyCreate) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                  | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The content view is set before the findViewById calls below, which rely on it.
        dialog.setContentView(R.layout.gallery_cust_editor);
        if (dialog != null) {
            // An Activity that is finishing gets no show call, while any other context always
            // shows the dialog.
            if (this.context instanceof Activity) {
                if (!((Activity) this.context).isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
        submitView = dialog.findViewById(R.id.edit_submit);
        submitView.setContentDescription(this.context.getResources().getString(R.string.Dialog_EditNote_UnsupportedOK));
        backView = dialog.findViewById(R.id.edit_back);
        backView.setContentDescription(this.context.getResources().getString(R.string.cancel));
        editText = dialog.findViewById(R.id.edit_text);
        editLayout = dialog.findViewById(R.id.gallery_cust_edit);
        watermarkErrorView = dialog.findViewById(R.id.watermark_number_error);
        // Example: in portrait with a navigation bar height of 126, the layout gets a bottom
        // margin of 126; in landscape a positive height becomes a right margin instead.
        if (editLayout != null) {
            int navigationBarHeight = 0;
            if (this.context instanceof Activity) {
                navigationBarHeight = AppUtils.getNavigationBarHeight((Activity) this.context);
            }
            ViewGroup.LayoutParams layoutParams = editLayout.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
                if (DeviceUtil.isPortrait(this.context)) {
                    flp.setMargins(0, 0, 0, navigationBarHeight);
                } else {
                    // CHECK:OFF IF_STATEMENT_DEPTH_CHECK
                    if (navigationBarHeight > 0) {
                        flp.setMargins(0, 0, navigationBarHeight, 0);
                    } else if ((((!isTablet || !isLandscape())
                            || !SystemPropertiesEx.getBoolean("ro.config.navbar_support_slide", false))
                           && (Settings.System.getInt(this.context.getContentResolver(),
                                "hw_split_navigation_bar_dp", 600) != 480
                          || !"HDL-L0J".equals(productName)))
                          || !isNavigationBarAtBottom(this.context)) {
                        flp.setMargins(0, 0, navigationBarHeight, 0);
                    } else {
                        flp.setMargins(0, 0, 0, navigationBarHeight);
                    }
                    // CHECK:ON IF_STATEMENT_DEPTH_CHECK
                }
                // Setting the params again makes the new margins take effect.
                editLayout.setLayoutParams(flp);
            }
        }
        submitView.setOnClickListener(this::onSubmit);
        backView.setOnClickListener(this::onCancel);
        editText.addTextChangedListener(new EditTextWatcher(this));
        // Runs after the watcher is attached, so setting the proposal text also triggers
        // afterTextChanged.
        init(context, proposal);
        // Added after init, so the starting proposal is not cut to 50 chars; only later edits are
        // limited.
        editText.setFilters(new InputFilter[]{ new LengthLimitFilter(context, 50)});
        // With all text selected, the first typed char replaces the proposal.
        editText.selectAll();
        editText.requestFocus();
        editText.postDelayed(showInputTask, 30);
        editLayout.setOnClickListener(new EditLayoutClickListener(this));

    }

    /**
     * Looks up the theme by name as a resource id. It returns a wrapper for that id if one is
     * found, else the context itself when it is a ContextThemeWrapper, else empty.
     */
    private static Optional<ContextThemeWrapper> getHwThemeContext(Context context, String themeName) {
        if (context == null) {
            HwNotePadLog.error("PhotoCustEditor", "getHwThemeContext--> context is null");
            return Optional.empty();
        }
        // An empty name with a context that is already themed skips the lookup.
        if (TextUtils.isEmpty(themeName) && context instanceof ContextThemeWrapper) {
            return Optional.of((ContextThemeWrapper) context);
        }
        // getIdentifier returns 0 for an unknown name, which the > 0 test treats as not found.
        int resId = context.getResources().getIdentifier(themeName, null, null);
        final ContextThemeWrapper nullable = resId > 0 ? new ContextThemeWrapper(context, resId) : null;
        final ContextThemeWrapper nullable2 = context instanceof ContextThemeWrapper
                ? (ContextThemeWrapper) context : null;
        return Optional.ofNullable(nullable != null ? nullable : nullable2);
    }

    private void init(Context context, String proposal) {
        // with accessibility touch exploration on, an empty field gets a single space
        int touchExploration = Settings.Secure.getInt(context.getContentResolver(), "touch_exploration_enabled", 0);
        // A non-empty proposal wins even when touch exploration is on, and its length is styled at
        // once.
        if (!TextUtils.isEmpty(proposal)) {
            editText.setText(proposal);
            StyleHelper.applyDialogStyle(this.context, null, watermarkErrorView, proposal.length());
        } else if (touchExploration != 0) {
            editText.setText(" ");
        } else {
            HwNotePadLog.debug("PhotoCustEditor", "initEditView--> mEditText set nothing");
        }
    }

    /**
     * Static entry point that lets EditLayoutClickListener run the private hide task.
     */
    static void runHideInput(PhotoEditDialog task) {
        task.hideInputTask.run();
    }

    /**
     * True when the window's navigation bar inset lies at the bottom edge rather than at a side.
     */
    private static boolean isNavigationBarAtBottom(Context context) {
        // Non-Activity contexts and Activities without a window count as not bottom, as do windows
        // that have no root insets, such as before the view is attached.
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        Insets navigationBars = insets.getInsets(WindowInsets.Type.navigationBars());
        // Only the bottom inset is tested, so a side-mounted bar returns false.
        return navigationBars.bottom > 0;
    }

    /**
     * Compares the real display size, including system bars. A square display counts as landscape,
     * and a missing window service defaults to true.
     */
    private boolean isLandscape() {
        final Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowService instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowService;
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
            return realDisplayMetrics.heightPixels <= realDisplayMetrics.widthPixels;
        }
        return true;
    }

    /**
     * Caps the field at maxLength UTF-16 chars by trimming each insertion to the room left,
     * without splitting a surrogate pair at the cut.
     */
    private static final class LengthLimitFilter implements InputFilter {

        /**
         * The limit in chars, which is 50 in this dialog.
         */
        private final int maxLength;
        private Context context;

        LengthLimitFilter(Context context, int max) {
            this.context = context;
            this.maxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Any null argument rejects the whole insertion by returning empty.
            if (context == null || source == null || dest == null) {
                HwNotePadLog.error("PhotoCustEditor", "ToastLengthFilter -> get null params");
                return "";
            }
            // Room left is max minus the length that remains once the replaced range is removed;
            // for example, max 50 with 48 chars and nothing replaced leaves 2.
            int available = maxLength - (dest.length() - (dend - dstart));
            if (available <= 0) {
                return "";
            }
            // null tells the framework to accept the source unchanged.
            if (available >= end - start) {
                return null;
            }
            // Example: room 2 while inserting 5 chars from start 0 gives newEnd 2, which keeps
            // source chars 0 and 1.
            int newEnd = available + start;
            // the length of the surrogate pair is 2.
            if (Character.isHighSurrogate(source.charAt(newEnd - 1)) && (--newEnd == start)) {
                return "";
            }
            return source.subSequence(start, newEnd);
        }
    }

    /**
     * Passes the current text to the listener before dismissing; with no listener it only
     * dismisses.
     */
    public void onSubmit(@NonNull View v) {
        if (listener != null) {
            String text = editText.getText().toString();
            listener.onEditFinished(text);
        }
        hideInputTask.run();
    }

    public void onCancel(@NonNull View v) {
        hideInputTask.run();
    }

    public void adjustWindowSize() {
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // Both dimensions are set to match parent, so the dialog window fills its parent.
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);
        DisplayMetrics metrics = new DisplayMetrics();
        View decorView = window.getDecorView();
        if (metrics.heightPixels <= metrics.widthPixels) {
            decorView.setMinimumWidth(metrics.widthPixels);
        } else {
            decorView.setMinimumWidth(metrics.heightPixels);
        }
    }

    /**
     * Receives the edit field's full text when submit is pressed.
     */
    public interface EditListener {
        void onEditFinished(String text);
    }
}
