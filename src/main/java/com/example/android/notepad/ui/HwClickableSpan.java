/*
 * Turns a keyword in note text into a tappable span that opens a menu of actions for it.
 * Subclasses supply the menu's string ids, title and copy text. That one id list yields the labels
 * shown and, through resolveActionIndex, maps a tapped position to a fixed action slot handled by
 * one shared listener. When split columns are allowed, the menu is shown through a
 * SpanDialogFragment tagged "span_dialog"; otherwise it is shown through a plain AlertDialog. The
 * clicked view is remembered so the edit action can refresh it.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.notepad.R;

import java.util.ArrayList;

/**
 * Clickable span that shows an action menu for a keyword.
 */
public abstract class HwClickableSpan extends ClickableSpan {

    /*
     * key word ids.
     */
    private static final int[] keywordIds = {R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard,
    R.string.OverFlowMenu_NoteDetail_KeyWordCall,
    R.string.OverFlowMenu_NoteDetail_KeyWordSendMessage,
    R.string.OverFlowMenu_NoteDetail_KeyWordSendEmail,
    R.string.OverFlowMenu_NoteDetail_KeyWordSaveExistingContact,
    R.string.OverFlowMenu_NoteDetail_KeyWordCreateNewContact,
    R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382 };

    /*
     * key word.
     */
    private String keyword;

    /*
     * context.
     */
    private Context context;

    /*
     * clicked view.
     */
    protected View clickedView = null;

    /**
     * Constructor.
     *
     * @param context   context.
     * @param keyword   keyword.
     */
    public HwClickableSpan(Context context, String keyword) {
        this.keyword = keyword;
        this.context = context;
    }

    /**
     * Constructor.
     *
     * @param context   context.
     * @param keyword   keyword.
     * @param textColor unused.
     */
    public HwClickableSpan(Context context, String keyword, int textColor) {
        this.keyword = keyword;
        this.context = context;
    }

    /**
     * Maps a tapped menu position to the slot of its string id in keywordIds, whose order fixes
     * the cases in clickListener's switch. Returns -1 for a position outside the list or an id
     * missing from keywordIds, and the switch ignores -1. Example: ids [Call, Copy to clipboard]
     * with which = 1 select the copy id, which is slot 0.
     */
    static int resolveActionIndex(HwClickableSpan span, int which) {
        // The list is fetched again here, so the subclass must return it in the same order as when
        // getItemLabels built the labels.
        ArrayList<Integer> ids = span.getMenuItemIds(span.context);
        int size = ids.size();
        if ((which >= size) || (which < 0)) {
            return -1;
        }
        int selectedId = ids.get(which);
        for (int i = 0; i < keywordIds.length; i++) {
            if (keywordIds[i] == selectedId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get menu item ids.
     *
     * @param context context.
     * @return ids.
     */
    protected abstract ArrayList<Integer> getMenuItemIds(Context context);

    /**
     * Get copy text.
     *
     * @return text.
     */
    protected abstract String getCopyText();

    /**
     * Get title.
     *
     * @return title.
     */
    protected abstract String getTitle();

    /**
     * Labels are built parallel to getMenuItemIds, so label i and the slot lookup for position i
     * refer to the same id.
     */
    private String[] getItemLabels() {
        ArrayList<Integer> ids = getMenuItemIds(context);
        int size = ids.size();
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            items[i] = context.getString(ids.get(i));
        }
        return items;
    }

    /**
     * Shared by both dialog paths; the item it receives is a position in the label array.
     */
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int item) {
            switch (resolveActionIndex(HwClickableSpan.this, item)) {
                case 0: // Copy keyword to clipboard
                    SpanUtils.copyToClipboard(context, getCopyText());
                    EventReporter.reportKetwordsCopytoclipboard(context);
                    break;
                case 1: // Call keyword
                    {
                        // The menu is dismissed first, and the keyword is then parsed as the dial
                        // Uri exactly as stored, with no scheme added here.
                        String number = keyword;
                        Context callContext = context;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(number) && callContext != null) {
                            if (TextUtils.isEmpty(number)) {
                                HwNotePadLog.warn("SpanUtils", "number format error");
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
                                IntentExEx.addHwFlags(intent, 16);
                                SpanUtils.startActivitySafely(callContext, intent);
                            }
                        }
                        // Reported even when an empty keyword or context means no dial starts.
                        EventReporter.reportKetwordsCall(context);
                        break;
                    }
                case 2: // send message
                    {
                        String number = keyword;
                        Context messageContext = context;
                        if (number != null && messageContext != null) {
                            // A "tel:" prefix is stripped; any other keyword loses its first seven
                            // characters before "smsto:" is prepended.
                            Uri uri = Uri.parse("smsto:" + (number.startsWith("tel:")
                                    ? number.substring(4, number.length()) : number.substring(7, number.length())));
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            IntentExEx.addHwFlags(intent, 16);
                            SpanUtils.startActivitySafely(messageContext, intent);
                        }
                        EventReporter.reportKetwordsSendmessage(context);
                        break;
                    }
                case 3: // send email
                    SpanUtils.openUrl(keyword, context);
                    break;
                case 4: // save to an existing contact
                    SpanUtils.editContact(keyword, context);
                    EventReporter.reportKetwordsSaveTocontact(context);
                    break;
                case 5: // create new contact
                    SpanUtils.createContact(keyword, context);
                    EventReporter.reportKetwordsCreateNewcontact(context);
                    break;
                case 6: // edit
                    // The refresh and its report happen only when the clicked view is a
                    // SpandTextView.
                    if (clickedView != null && clickedView instanceof SpandTextView) {
                        ((SpandTextView) clickedView).refreshElement();
                        EventReporter.reportKetwordsEdit(context);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Implements ClickableSpan.
     *
     * @param view clicked view.
     */
    @Override
    public void onClick(View view) {
        // A null view shows nothing; clickedView is recorded before the empty-keyword check.
        if (view == null) {
            return;
        }
        clickedView = view;
        if (!TextUtils.isEmpty(keyword)) {
            if (SplitColumnUtil.isSplitAllowed((Activity) context)) {
                Context context = this.context;
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    SpanDialogFragment dialogFragment;
                    // An existing tagged fragment is reused as is. Otherwise a new type 2 fragment
                    // is built with fresh labels, title and listener.
                    if (activity.getFragmentManager().findFragmentByTag("span_dialog") != null
                        && SplitColumnUtil.isSplitAllowed(activity)) {
                        dialogFragment = (SpanDialogFragment)
                            activity.getFragmentManager().findFragmentByTag("span_dialog");
                    } else {
                        dialogFragment = SpanDialogFragment.newInstance(2);
                        dialogFragment.setDialogData(getItemLabels(), getTitle(), clickListener);
                    }
                    try {
                        // isAdded keeps the same fragment from being added twice, and exceptions
                        // from show are logged rather than thrown.
                        if (!dialogFragment.isAdded()) {
                            dialogFragment.show(activity.getFragmentManager(), "span_dialog");
                        }
                    } catch (IllegalStateException illegalStateException) {
                        HwNotePadLog.warn("SpanFragment", "IllegalStateException catched");
                    } catch (Exception exception) {
                        HwNotePadLog.warn("SpanFragment", "Exception catched");
                    }
                }
                // Reported on this path even when the context is not an Activity and no dialog is
                // shown.
                EventReporter.reportketwords(context);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (builder.create().isShowing()) {
                    return;
                }
                builder.setItems(getItemLabels(), clickListener);
                AlertDialog dialog = builder.create();
                String title = getTitle();
                dialog.setTitle(NotepadUtils.formatTitle(context, title));
                dialog.show();
                EventReporter.reportketwords(context);
            }
        }
    }

    /**
     * DialogFragment for SpanFragment.
     */
    public static class SpanDialogFragment extends DialogFragment {
        /**
         * These hold the menu state. onSaveInstanceState stores items, title and type but not the
         * listener, so a recreated fragment starts with no listener.
         */
        private CharSequence[] items;

        private String title;

        private DialogInterface.OnClickListener listener;

        /**
         * Only type 2 builds the keyword menu; any other type falls back to the default dialog.
         */
        private int type;

        /**
         * Create new instance.
         *
         * @param type menu list type.
         * @return SpanDialogFragment.
         */
        public static final SpanDialogFragment newInstance(int type) {
            SpanDialogFragment spanDialogFragment = new SpanDialogFragment();
            spanDialogFragment.type = type;
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            spanDialogFragment.setArguments(bundle);
            return spanDialogFragment;
        }

        /**
         * Sets dialog data.
         *
         * @param items           list items.
         * @param title           title.
         * @param onClickListener click listener.
         */
        public void setDialogData(CharSequence[] items, String title,
                                  DialogInterface.OnClickListener onClickListener) {
            // The label array is cloned, so later changes to the caller's array do not alter the
            // menu.
            this.items = items.clone();
            this.title = title;
            this.listener = onClickListener;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            try {
                super.onActivityCreated(savedInstanceState);
            } catch (RuntimeException e) {
                // Runtime exceptions propagate unchanged, and only checked exceptions are caught
                // and logged.
                throw e;
            } catch (Exception exception) {
                HwNotePadLog.error("SpanFragment", "onActivityCreated occur" + " exception.");
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            HwNotePadLog.info("SpanFragment", "onConfigurationChanged");
            super.onConfigurationChanged(newConfig);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation the saved title, items and type replace the fields; a failure while
            // reading them is logged and the current values are kept.
            if (savedInstanceState != null) {
                try {
                    title = savedInstanceState.getString("title_text");
                    items = savedInstanceState.getCharSequenceArray("key_dialog_menu_items");
                    type = savedInstanceState.getInt("type");
                } catch (IndexOutOfBoundsException exception) {
                    HwNotePadLog.error("SpanFragment", "IndexOutOfBoundsException in onCreateDialog");
                }
            }
            if (type != 2) {
                return super.onCreateDialog(savedInstanceState);
            }
            // Without a listener, as after recreation, the fragment dismisses itself with state
            // loss allowed and returns no dialog.
            if (listener == null) {
                dismissAllowingStateLoss();
                return null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Null items leave the dialog with no list, but the title and negative button are
            // still shown.
            if (items != null) {
                builder.setItems(items, listener);
            }
            // The negative button only closes the fragment, and no keyword action runs.
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();
            if (title != null) {
                dialog.setTitle(NotepadUtils.formatTitle(getActivity(), title));
            }
            return dialog;
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            // These keys must match the ones read back in onCreateDialog.
            savedInstanceState.putInt("type", type);
            savedInstanceState.putString("title_text", this.title);
            savedInstanceState.putCharSequenceArray("key_dialog_menu_items", this.items);
        }
    }
}
