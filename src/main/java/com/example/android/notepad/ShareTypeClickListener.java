/*
 * Carries out one pick from the share dialog and opens further screens from it. showDialog builds
 * a ShareTagAdapter and a listener holding that same adapter, so onClick can turn the picked
 * position back into the item's string resource id and branch on it. Picking the document item
 * reopens the dialog in document mode, whose export items come back through onClick. Word and PDF
 * go through the office app when it is installed and otherwise offer to get it; TXT and HTML are
 * written to the share directory and handed out by a FileProvider uri. The nearby-device share
 * runs through NoteSharePresenter, with this object as its host.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareType;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.hishare.HiShareHost;
import com.huawei.android.notepad.hishare.NoteSharePresenter;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.views.ShareTagAdapter;
import com.huawei.android.notepad.wps.WpsDomUtils;
import com.huawei.android.notepad.wps.WpsHtmlConverter;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Carries out the item picked in the editor's share dialog: picture, text, a document type or a
 * nearby device; it is also the host of the nearby-device share.
 */
public final class ShareTypeClickListener implements DialogInterface.OnClickListener, HiShareHost {
    private static final String TAG = "ShareTypeClickListener";

    /**
     * Package checked with isAppEnabled before any conversion; when it is not enabled the user is
     * offered the market page instead.
     */
    private static final String WPS_PACKAGE = "cn.wps.moffice_eng";

    /**
     * Type codes handed to WpsDomUtils.startConvertActivity; the label picked in onClick decides
     * which one is used.
     */
    private static final int WPS_TYPE_WORD = 1;

    private static final int WPS_TYPE_PDF = 2;

    private final Activity activity;

    private final NoteManager noteManager;

    private final ShareTagAdapter adapter;

    /**
     * @param activity the editor's activity
     * @param noteManager the open note
     * @param adapter the dialog's items
     */
    public ShareTypeClickListener(Activity activity, NoteManager noteManager, ShareTagAdapter adapter) {
        this.activity = activity;
        this.noteManager = noteManager;
        this.adapter = adapter;
    }

    /**
     * Shows the share types, or the document types when {@code shareMode} is false.
     *
     * @param activity the editor's activity
     * @param noteManager the open note
     * @param shareMode true for the share types
     * @return the dialog shown
     */
    public static AlertDialog showDialog(Activity activity, NoteManager noteManager, boolean shareMode) {
        // shareMode is the only flag that changes between the two dialogs: true lists the share
        // types, false the export document types.
        ShareTagAdapter tagAdapter = new ShareTagAdapter(activity,
                new ShareTagAdapter.ShareTagConfig(shareMode, true, true, true));
        // The listener gets the same tagAdapter the dialog shows, so the position passed to
        // onClick indexes the items on screen.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.Dialog_NoteDetail_ShareTo)
                .setAdapter(tagAdapter, new ShareTypeClickListener(activity, noteManager, tagAdapter))
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items are expected to be string resource ids boxed as Integer; any other item, or a
        // missing activity or note, returns before dismiss, so the dialog stays open.
        Object item = adapter.getItem(which);
        if (!(item instanceof Integer) || activity == null || noteManager == null) {
            return;
        }
        // Dismissed before the action so a dialog opened by the action, such as the document list,
        // does not sit on top of this one.
        dialog.dismiss();
        int label = (Integer) item;
        HwNotePadLog.info(TAG, "share item ", which);
        if (label == R.string.notepad_share_type_picture) {
            sharePicture();
        } else if (label == R.string.notepad_share_type_text) {
            Intent send = ShareUtils.getShareIntent(ShareType.TEXT.getValue(), activity, noteManager);
            if (send != null) {
                NotepadUtils.startActivitySafely(activity, Intent.createChooser(send,
                        activity.getString(R.string.Dialog_NoteDetail_ShareTo)));
            }
        } else if (label == R.string.notepad_share_type_document) {
            // Opens a second dialog with shareMode false; its export labels come back into this
            // same onClick through a new listener.
            showDialog(activity, noteManager, false);
        } else if (label == R.string.notepad_share_type_devices) {
            Noteable note = noteManager.getNote();
            if (note != null) {
                // The nearby share gets a one-element list holding only this note's id.
                new NoteSharePresenter(this).shareNotes(Collections.singletonList(note.getId()));
            }
        } else if (label == R.string.notepad_export_type_word) {
            exportThroughWps(WPS_TYPE_WORD);
        } else if (label == R.string.notepad_export_type_pdf) {
            exportThroughWps(WPS_TYPE_PDF);
        } else if (label == R.string.notepad_export_type_txt) {
            shareDocument(".txt", "text/plain");
        } else if (label == R.string.notepad_export_type_html) {
            shareDocument(".html", "text/html");
        } else {
            // A label that matches none of the branches is only logged.
            HwNotePadLog.warn(TAG, "unknown share item");
        }
    }

    private void sharePicture() {
        // An empty or null path means no picture could be made, and nothing is started.
        String path = noteManager.exportBitmapPath(activity);
        if (TextUtils.isEmpty(path)) {
            HwNotePadLog.error(TAG, "sharePicture -> no picture of the note");
            return;
        }
        Intent intent = new Intent(activity, ImageShareActivity.class);
        intent.putExtra("imgUri", path);
        intent.putExtra("isImageShare", true);
        // Each flag tells the picture share page whether the note has that kind of content: text,
        // images, a recording, attachments or handwriting.
        intent.putExtra("isHasTxt", !TextUtils.isEmpty(noteManager.getShareContent()));
        intent.putExtra("isHasPic", !noteManager.getImageUris().isEmpty());
        intent.putExtra("isHasAudio", !TextUtils.isEmpty(noteManager.getSavedPath()));
        intent.putExtra("isHasFile", !noteManager.getAttachmentUris().isEmpty());
        intent.putExtra("isHasGraffi", ShareUtils.hasGraffiti(noteManager.getHandwritingManager()));
        intent.putExtra("isDarkThem", NotepadUtils.isDarkMode(activity));
        // The note manager is handed over through a static setter before the page starts, since it
        // is not put into the intent.
        ImageShareActivity.setNoteManager(noteManager);
        NotepadUtils.startActivitySafely(activity, intent);
    }

    private void exportThroughWps(int type) {
        if (!BaseApplication.isAppEnabled(activity, WPS_PACKAGE)) {
            HwNotePadLog.info(TAG, "office app absent, offer to get it");
            // Offers to get the office app; MarketLaunchClickListener runs when the positive
            // button is pressed, and cancel just closes it.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.notepad_share_office_app_absent)
                    .setPositiveButton(R.string.notepad_share_office_app_get,
                            new MarketLaunchClickListener(activity))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return;
        }
        // The note is converted into a uri first, which is then passed with the type code to the
        // conversion screen.
        Uri uri = new WpsHtmlConverter().convertToUri(activity, noteManager);
        WpsDomUtils.startConvertActivity(activity, uri, type);
    }

    private void shareDocument(String extension, String mimeType) {
        File dir = FileUtils.getShareDir(activity);
        // With no share directory nothing is written and nothing is shared.
        if (dir == null) {
            return;
        }
        // The file name comes from buildShareFileName with the extension added, for example ".txt"
        // or ".html".
        File file = new File(dir, NotesUtils.buildShareFileName() + extension);
        boolean written;
        // HTML is written by the note manager itself; TXT writes the share text as UTF-8 bytes,
        // and a null text still leaves an empty file.
        if (".html".equals(extension)) {
            written = noteManager.exportToFile(file);
        } else {
            String text = noteManager.getShareContent();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
                written = true;
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "shareDocument -> write failed");
                written = false;
            }
        }
        // The exists check also stops the share when exportToFile reported success but no file is
        // on disk.
        if (!written || !file.exists()) {
            HwNotePadLog.error(TAG, "shareDocument -> no document written");
            return;
        }
        // The file is shared through a FileProvider content uri, together with the MIME type
        // picked in onClick.
        ShareUtils.startShareByType(activity, mimeType,
                FileProvider.getUriForFile(activity, "com.huawei.notepad", file));
    }

    @Override
    public Activity getHostActivity() {
        // The nearby share uses this activity as its host screen.
        return activity;
    }

    @Override
    public void onShareCancel() {
        // A cancelled or failed nearby share is only logged; the dialog has already been
        // dismissed.
        HwNotePadLog.info(TAG, "onShareCancel");
    }

    @Override
    public void onShareFailed() {
        HwNotePadLog.info(TAG, "onShareFailed");
    }
}
