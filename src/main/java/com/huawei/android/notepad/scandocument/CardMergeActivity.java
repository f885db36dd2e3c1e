package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;
import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;

/**
 * Scan of an ID or bank card: the camera hands over the photos (front, back, front, back...), each
 * pair is shown merged on one card page, the user may add a tiled or a movable text watermark, and
 * saving writes one picture per card and returns their Uris ("Uri") with the OCR text
 * ("ocr_content") to the camera screen.
 */
public class CardMergeActivity extends Activity {
    private static final String TAG = "CardMergeActivity";

    /** Bottom bar item: a watermark tiled over the whole card. */
    private static final int MENU_GLOBAL_WATERMARK = 0;

    /** Bottom bar item: one text watermark the user can move, turn and resize. */
    private static final int MENU_TEXT_WATERMARK = 1;

    /** Bottom bar item: save the cards. */
    private static final int MENU_SAVE = 2;

    CardPagerAdapter<String> cardAdapter;

    private HwViewPager cardPager;

    private ArrayList<String> ocrContent;

    private ProgressDialog waitDialog;

    private AlertDialog quitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<String> uris = null;
        // A malformed extras bundle is logged and treated as no cards. In that case ocrContent can
        // stay null.
        try {
            uris = intent.getStringArrayListExtra("Uri");
            ocrContent = intent.getStringArrayListExtra("ocr_content");
        } catch (ArrayIndexOutOfBoundsException e) {
            HwNotePadLog.error(TAG, "onCreate bad extras");
        }
        // With no card images there is nothing to edit, so the screen leaves through the no-save
        // path.
        if (uris == null || uris.isEmpty()) {
            HwNotePadLog.warn(TAG, "onCreate no card images");
            finishWithResult(this);
            return;
        }
        // This must run first: it creates cardPager and the undo and redo views that the adapter
        // is given next.
        setContentView(createContentView());
        cardAdapter = new CardPagerAdapter<>(this, uris);
        cardAdapter.setUndoButton((ImageView) findViewById(R.id.toolbar_undo));
        cardAdapter.setRedoButton((ImageView) findViewById(R.id.toolbar_redo));
        cardAdapter.setOnSavedListener(this::onCardsSaved);
        // Every card stays laid out, because saving draws each card view at its measured size.
        cardPager.setOffscreenPageLimit(Math.max(1, cardAdapter.getCount()));
        cardPager.setAdapter(cardAdapter);
        cardPager.addOnPageChangeListener(new CardMergePageChangeListener(this));
    }

    /**
     * Builds the layout in code. The bottom items are added in the same order as the MENU_
     * constants: tiled watermark, text watermark, save.
     */
    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.abc_ic_ab_back_material);
        back.setContentDescription(getString(R.string.cancel));
        back.setOnClickListener(new CardMergeBackListener(this));
        toolbar.addView(back);
        View space = new View(this);
        // A zero-width view with weight 1 pushes undo and redo to the right end of the toolbar.
        toolbar.addView(space, new LinearLayout.LayoutParams(0, 1, 1.0f));
        ImageView undo = new ImageView(this);
        undo.setId(R.id.toolbar_undo);
        undo.setImageResource(android.R.drawable.ic_menu_revert);
        toolbar.addView(undo);
        ImageView redo = new ImageView(this);
        redo.setId(R.id.toolbar_redo);
        redo.setImageResource(android.R.drawable.ic_menu_revert);
        // Redo reuses the revert icon mirrored sideways.
        redo.setScaleX(-1.0f);
        toolbar.addView(redo);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

        cardPager = new HwViewPager(this);
        // Height 0 with weight 1 gives the pager all the height left between the toolbar and the
        // bottom bar.
        root.addView(cardPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        HwBottomNavigationView bottomNav = new HwBottomNavigationView(this);
        bottomNav.addMenu(getString(R.string.list_settings_watermark), null, false);
        bottomNav.addMenu(getString(R.string.Watermark_content_header), null, false);
        bottomNav.addMenu(getString(R.string.notepad_card_confirm), null, false);
        bottomNav.setBottomNavListener(new BottomNavItemListener(this));
        root.addView(bottomNav, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Acts on a bottom bar item: the two watermark items ask for the text, the save item saves
     * (through ModifyWatermarkClickListener, which confirms first when a watermark is set).
     */
    static void handleMenuItem(CardMergeActivity activity, MenuItem item) {
        // cardAdapter is null when onCreate left early because there were no cards.
        if (activity == null || item == null || activity.cardAdapter == null) {
            return;
        }
        switch (item.getItemId()) {
            case MENU_GLOBAL_WATERMARK:
                activity.showWatermarkDialog(true);
                break;
            case MENU_TEXT_WATERMARK:
                activity.showWatermarkDialog(false);
                break;
            case MENU_SAVE:
                new ModifyWatermarkClickListener(activity).onClick(null);
                break;
            default:
                HwNotePadLog.warn(TAG, "handleMenuItem unknown item");
                break;
        }
    }

    private void showWatermarkDialog(boolean isGlobal) {
        View content = getLayoutInflater().inflate(R.layout.watermark_dialog, null);
        EditText editText = content.findViewById(R.id.watermark_content_edittext);
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.Watermark_content_header)
            .setView(content)
            .setNegativeButton(R.string.cancel, new CardMergeStatClickListener(this))
            .setPositiveButton(R.string.dialog_notedetail_savechange, (dialogInterface, which) -> {
                // The input is trimmed. Empty or blank text closes the dialog with no change and
                // no history entry.
                String text = editText == null ? "" : editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Each change is recorded right after the current history entry (type 0 a tiled
                // text, type 1 a text watermark), so undo and redo can replay it.
                if (isGlobal) {
                    cardAdapter.applyGlobalWatermark(text);
                    cardAdapter.addOperation(cardAdapter.currentIndex + 1, 0, text);
                } else {
                    WatermarkItem item = cardAdapter.addTextWatermark(text, true);
                    // addTextWatermark may return null; then nothing is recorded for undo.
                    if (item != null) {
                        cardAdapter.addOperation(cardAdapter.currentIndex + 1, 1, item);
                    }
                }
            })
            .create();
        // The dialog is dropped rather than shown once the activity is no longer active.
        if (NotesUtils.isActivityActive(this)) {
            dialog.show();
        }
    }

    /**
     * True when any card carries a watermark text, so saving asks for confirmation first.
     */
    static boolean hasWatermark(CardMergeActivity activity) {
        return activity != null && activity.cardAdapter != null && activity.cardAdapter.hasUnsavedChanges();
    }

    /**
     * Shows a wait dialog with this message until the cards are saved.
     */
    static void showWaitDialog(CardMergeActivity activity, int messageId) {
        if (activity == null || !NotesUtils.isActivityActive(activity)) {
            return;
        }
        // The wait dialog is created once and reused. It cannot be cancelled, so it stays until
        // onCardsSaved or onDestroy dismisses it.
        if (activity.waitDialog == null) {
            activity.waitDialog = new ProgressDialog(activity);
            activity.waitDialog.setCancelable(false);
        }
        activity.waitDialog.setMessage(activity.getString(messageId));
        activity.waitDialog.show();
    }

    /**
     * Leaves without saving: the camera screen stays open for another shot.
     */
    static void finishWithResult(CardMergeActivity activity) {
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        // Both exits return RESULT_OK. This flag without a "Uri" list marks a return without saved
        // cards.
        data.putExtra("note_return_from_card_merge", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * The user deleted the movable text watermark on the current card.
     */
    public void resetPreview() {
        if (cardAdapter != null) {
            cardAdapter.deleteCurrentTextWatermark();
        }
    }

    private void onCardsSaved(ArrayList<String> savedUris) {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        // When nothing was saved, no result is set and the screen stays open.
        if (savedUris.isEmpty()) {
            HwNotePadLog.warn(TAG, "onCardsSaved nothing saved");
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("Uri", savedUris);
        // "ocr_content" is always present, as an empty list when the camera sent none.
        data.putStringArrayListExtra("ocr_content", ocrContent == null ? new ArrayList<>() : ocrContent);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With no changes, back leaves at once without asking.
        if (cardAdapter == null || !cardAdapter.hasUnsavedChanges()) {
            finishWithResult(this);
            return;
        }
        // The quit dialog is built once and reused on later back presses.
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_notedetail_quit_confirm_message)
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this))
                .setPositiveButton(R.string.Dialog_NoteDetail_DiscardChange, new PositiveActionListener(this))
                .create();
            quitDialog.setOnDismissListener(new CardMergeDismissListener(this));
        }
        if (NotesUtils.isActivityActive(this)) {
            quitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed so none stays attached to the closing window.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        super.onDestroy();
    }
}
