/*
 * Makes a URL inside note text clickable and shows a dialog of actions when it is tapped. onClick
 * builds the item list from a string array, trimmed to copy and edit when no known browser is
 * enabled, and titles the dialog with the matched full URL. A chosen position goes through
 * getItemIndex, which maps it to an action code using the same browser check. handleItemClick then
 * opens, copies, bookmarks or edits the URL and reports the event.
 */
package com.example.android.notepad.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import java.util.List;

import app.log.HwNotePadLog;

public class UrlClickableSpan extends ClickableSpan {

    public static final int ACTION_OPEN = 0;
    // local browser: open, copy, add to bookmarks, edit
    private static final int[] BROWSER_ACTIONS = {0, 1, 2, 3};

    // no browser: copy, edit
    private static final int[] NON_BROWSER_ACTIONS = {1, 3};

    /**
     * Visible text of the span, used to recover the full URL text for copying and for the dialog
     * title.
     */
    private String mText;

    private String mUrl;

    private Context mContext;

    public UrlClickableSpan(Context context, String url, CharSequence text) {
        mUrl = url;
        mContext = context;
        mText = text.toString();
    }

    /**
     * Evaluated on every call rather than cached; onClick and getItemIndex each call it
     * separately.
     */
    private boolean isBrowserInstalled() {
        return BaseApplication.isAppEnabled(mContext, "com.android.browser") ||
                BaseApplication.isAppEnabled(mContext, "com.android.chrome") ||
                BaseApplication.isAppEnabled(mContext, "com.huawei.browser");
    }

    /**
     * 获取菜单项
     */
    private int getItemIndex(int which) {
        // Maps a dialog position to an action code. For example, with no browser position 1 maps
        // to 3 (edit), and position 2 or higher maps to -1, which handleItemClick ignores.
        if (isBrowserInstalled()) {
            if (which < BROWSER_ACTIONS.length) {
                return BROWSER_ACTIONS[which];
            } else {
                return -1;
            }
        } else {
            if (which < NON_BROWSER_ACTIONS.length) {
                return NON_BROWSER_ACTIONS[which];
            } else {
                return -1;
            }
        }
    }

    public void handleItemClick(String url, View widget, DialogInterface dialog, int which) {
        switch (getItemIndex(which)) {
            case 0: // open
                SpanUtils.openUrl(url, widget.getContext());
                EventReporter.reportBrowOpen(mContext);
                break;
            case 1: // copy
                // keep the scheme the url already has, rtsp otherwise
                String prefix = "http://";
                if (!url.startsWith("http://")) {
                    prefix = "https://";
                    if (!url.startsWith("https://")) {
                        prefix = "rtsp://";
                    }
                }
                String text = SpanUtils.findMatchingText(prefix, url, mText);
                SpanUtils.copyToClipboard(mContext, text);
                EventReporter.reportBrowCopy(mContext);
                break;
            case 2: // add to bookmarks
                Context context = widget.getContext();
                Intent intent = new Intent("android.intent.action.INSERT", SpanUtils.BOOKMARKS_URI);
                intent.putExtra("title", context.getResources().getString(R.string.TextField_AddBookmark_URL));
                intent.putExtra("url", url);
                // Uses the system bookmark insert handler when one resolves; otherwise it falls
                // through to the Chrome action below.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 32);
                if (list != null && list.size() > 0) {
                    SpanUtils.startActivitySafely(context, intent);
                } else {
                    // no bookmark handler, fall back to chrome
                    HwNotePadLog.debug("SpanUtils", "addChromeBookMark");
                    if (!TextUtils.isEmpty(url)) {
                        Intent chromeIntent = new Intent("com.android.chrome.ADDBOOKMARK");
                        chromeIntent.putExtra("title",
                                context.getResources().getString(R.string.TextField_AddBookmark_URL));
                        chromeIntent.putExtra("url", url);
                        chromeIntent.addCategory("android.intent.category.DEFAULT");
                        SpanUtils.startActivitySafely(context, chromeIntent);
                    }
                }
                // Reported even when the URL is empty and no activity is started.
                EventReporter.reportBrowAddToBookmarks(mContext);
                break;
            case 3: // edit
                // Edit applies only to a SpandTextView widget; other widgets do nothing and report
                // nothing.
                if (widget instanceof SpandTextView) {
                    SpandTextView spantextview = (SpandTextView) widget;
                    spantextview.refreshElement();
                    EventReporter.reportBrowEdit(mContext);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View widget) {
        // Captured for the item listener, which runs after onClick returns.
        String temp = mUrl;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        if (!alertDialog.create().isShowing()) {
            // With a null context the list is a single blank item and the browser check is
            // skipped.
            String[] menuItems = {" "};
            if (null != mContext) {
                menuItems =
                        mContext.getResources().getStringArray(R.array.brower_dialog_item);
                // Entries 1 and 3 match NON_BROWSER_ACTIONS, so positions in the shortened list
                // still map to copy and edit; the array needs at least four entries.
                String[] noBrowserDialogItems = new String[]{menuItems[1], menuItems[3]};
                // without a browser only copy and edit are offered
                if (!isBrowserInstalled()) {
                    menuItems = noBrowserDialogItems;
                }
            }

            alertDialog.setItems(menuItems, (dialog, which) -> {
                handleItemClick(temp, widget, dialog, which);
            });
        }
        alertDialog.setNegativeButton(R.string.cancel, DismissClickListener.instance);
        AlertDialog dialog = alertDialog.create();
        String FullUrl = SpanUtils.findMatchingText("http://", temp, mText);
        dialog.setTitle(NotepadUtils.formatTitle(mContext, FullUrl));
        dialog.show();
        EventReporter.reportBrow(mContext);
    }
}
