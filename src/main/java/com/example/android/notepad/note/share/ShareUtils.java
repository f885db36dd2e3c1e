/*
 * Builds share intents for a note and turns its images, saved-path file and attachments into
 * FileProvider content uris that other apps can read. getShareIntent chooses text, email or
 * picture handling from ShareType. For email it gathers uris either from rendered graffiti or
 * through collectShareUris. collectShareUris copies images and the saved file into the cache
 * directory with copyUriToFile and adds uris for attachments in place via convertFilesToShareUris.
 * copyAttachment and copyFile handle single files, and startShareByType separately offers one uri
 * through a chooser of labeled target intents. The has* methods and isNoteSupportShare report what
 * a note contains and whether it may be shared.
 */
package com.example.android.notepad.note.share;

import app.common.util.AppUtils;
import app.config.NotePadUtils;
import app.log.HwNotePadLog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class ShareUtils {

    /**
     * Wraps each attachment uri's file path in a provider uri under the app's authority, skipping
     * null uris and uris without a path. The try encloses the whole loop, so an exception from
     * getUriForFile ends the loop and returns only the uris added before it. For example,
     * FileProvider throws IllegalArgumentException for a file outside its configured roots. A null
     * manager yields an empty list.
     */
    public static List<Uri> convertFilesToShareUris(Context context, NoteManager noteManager) {
        ArrayList<Uri> shareUris = new ArrayList<Uri>();
        if (noteManager == null) {
            return shareUris;
        }
        List<Uri> files = noteManager.getAttachmentUris();
        try {
            for (Uri uri : files) {
                if (uri != null && uri.getPath() != null) {
                    Uri shareUri = FileProvider.getUriForFile(context, "com.huawei.notepad", new File(uri.getPath()));
                    if (shareUri != null) {
                        shareUris.add(shareUri);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("ShareUtils", "convertFilesToShareUri IllegalArgumentException");
        } catch (StringIndexOutOfBoundsException e) {
            HwNotePadLog.warn("ShareUtils", "convertFilesToShareUri StringIndexOutOfBoundsException");
        }
        return shareUris;
    }

    /**
     * Get all type share uris.
     *
     * @param context    The context
     * @param noteDetail The note detail
     * @return Share uris
     */
    public static ArrayList<Uri> collectShareUris(Context context, NoteManager noteDetail) {
        // The result is ordered as copied images, then the copied saved-path file, then attachment
        // uris; null context or note gives an empty list.
        ArrayList<Uri> shareUris = new ArrayList<>();
        if (context == null || noteDetail == null) {
            return shareUris;
        }

        // Get all image path
        List<Uri> pathLst = noteDetail.getImageUris();
        // Images are copied with ifImageParam true, so each copy gets a generated .jpg or .png
        // name rather than its source name; a copy that returns null is left out.
        for (Uri image : pathLst) {
            Uri uri = copyUriToFile(context, image, context.getCacheDir(), true);
            if (uri != null) {
                shareUris.add(uri);
            }
        }

        // The saved-path file is copied as a non-image. It is either renamed to .wav when it is a
        // quick-note recording or named through FileUtils.getExtensionPath.
        String path = noteDetail.getSavedPath();
        if (!TextUtils.isEmpty(path)) {
            Uri uri = copyUriToFile(context, Uri.fromFile(new File(path)),
                    context.getCacheDir(), false);
            if (uri != null) {
                shareUris.add(uri);
            }
        }

        // Attachments are not copied; they are added as provider uris of their existing files.
        List<Uri> files = convertFilesToShareUris(context, noteDetail);
        shareUris.addAll(files);

        return shareUris;
    }

    public static Optional<Uri> copyAttachment(Context context, String path) {
        // Null context, empty path or a missing file each give an empty Optional before any uri is
        // attempted.
        if (context == null) {
            HwNotePadLog.error("ShareUtils", "copy attachment path is null or empty.");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(path)) {
            HwNotePadLog.error("ShareUtils", "copy attachment path is null or empty.");
            return Optional.empty();
        }
        File file = new File(path);
        if (!file.exists()) {
            HwNotePadLog.error("ShareUtils", "copy attachment file is not exits.");
            return Optional.empty();
        }
        // A direct provider uri for the file itself is tried first. If the provider rejects it
        // with IllegalArgumentException or SecurityException, the file is copied into the cache
        // copy directory and the copy's uri is returned instead.
        try {
            return Optional.ofNullable(FileProvider.getUriForFile(context, "com.huawei.notepad", file));
        } catch (IllegalArgumentException e) {
            HwNotePadLog.info("ShareUtils", "copyAttachment -> illegal argument.");
        } catch (SecurityException e) {
            HwNotePadLog.info("ShareUtils", "copyAttachment -> security exception.");
        }
        return Optional.ofNullable(copyFile(context, file,
                FileUtils.getCacheCopyDir(context), AttachmentUtils.isImageFile(path)));
    }

    /**
     * Copy file to the destination path.
     *
     * @param context  The context
     * @param file     The file to be shared
     * @param destPath The directory to save shared file
     * @param ifImageParam is a image
     * @return The original uri share
     */
    public static Uri copyFile(Context context, File file, File destPath, boolean ifImageParam) {
        // Returns null for a null context or destPath, for a path without a separator, or when
        // FileUtils.copyFile reports failure.
        if (context == null || destPath == null) {
            HwNotePadLog.warn("ShareUtils", "copyFile context or uri or destPath is null");
            return null;
        }

      String fromPath = file.toString();

      // Without a separator there is no file name to reuse for the copy, so nothing is copied.
      int index = fromPath.lastIndexOf(File.separator);
        if (index < 0) {
            return null;
        }

      String originalName = fromPath.substring(index + 1);

        // Card images keep a "_card" marker before the extension
        if (fromPath.contains("_card") && ifImageParam && !TextUtils.isEmpty(originalName)) {
            // Example: for /a/b_card/pic.png with ifImageParam true, pic.png becomes pic_card.png;
            // a name without a dot is left unchanged.
            int dotIndex = originalName.lastIndexOf(".");
            if (dotIndex >= 0 && dotIndex < originalName.length()) {
                originalName = originalName.substring(0, dotIndex) + "_card" + originalName.substring(dotIndex);
            }
        }
      File destFile = new File(destPath, originalName);

        if (!FileUtils.copyFile(file, destFile)) {
            HwNotePadLog.error("ShareUtils", "copyFile failed");
            return null;
        }
        // After a successful copy, the destination is turned into a provider uri and read access
        // is granted through NotesUtils before it is returned.
        if (destFile.exists()) {
          Uri uri = FileProvider.getUriForFile(context, "com.huawei.notepad", destFile);
            NotesUtils.grantShareUriPermissions(context, uri);
            return uri;
        }
        return null;
    }

    /**
     * Used to Return Intent
     *
     * @param shareMode 1.share type value
     * @param activity  2.activity
     * @param note      3.note
     * @return share intent
     */
    public static Intent getShareIntent(int shareMode, Activity activity, NoteManager note) {
        // Every mode starts from an ACTION_SEND intent, and only the email branch can switch it to
        // ACTION_SEND_MULTIPLE. A null note or activity gives null, and the share type is reported
        // as an event before branching.
        HwNotePadLog.debug("ShareUtils", "shareNotes shareMode = " + shareMode);
        if (note == null || activity == null) {
            HwNotePadLog.warn("ShareUtils", "noteManager or context is null");
            return null;
        }
        // Any mode other than 0 or 2 falls through to the picture branch.
        ShareType shareType = ShareType.fromValue(shareMode);
        HwNotePadLog.debug("ShareUtils", "packageShareIntent ShareType = " + shareType);
      Intent intent = new Intent(Intent.ACTION_SEND);
        NotePadUtils.reportOnceEventWithIntValue(activity, 315, "SHARE_TYPE", shareType.getValue());
        if (shareType == ShareType.TEXT) {
            intent.setType("text/plain");

            // The extra flag is added only when the IntentExEx class is present at runtime, so the
            // call is skipped on devices without it.
            if (NotepadUtils.isClassExist("com.huawei.android.content.IntentExEx")) {
                IntentExEx.addHwFlags(intent, 16);
            }
            // Plain content goes in EXTRA_TEXT, and the share text, when non-empty, is also added
            // under hwnotepad_html.
            intent.putExtra(Intent.EXTRA_TEXT, note.getShareContent());
            String shareText = note.getShareText();
            if (!TextUtils.isEmpty(shareText)) {
                intent.putExtra("hwnotepad_html", shareText);
            }
        } else if (shareType == ShareType.EMAIL) {
            intent.setType("message/rfc822");
            if (NotepadUtils.isClassExist("com.huawei.android.content.IntentExEx")) {
                IntentExEx.addHwFlags(intent, 16);
            }

            // With graffiti, the note is sent as images rather than as text. If it also has text
            // or images, the whole note goes as an exported bitmap; otherwise only the graffiti is
            // sent, drawn on a plain background.
            boolean hasGraffiti = hasGraffiti(note.getHandwritingManager());
            if (hasGraffiti) {
                boolean ifHasTextOrPic = !TextUtils.isEmpty(note.getShareContent());
                if (note.getImageUris().size() > 0) {
                    ifHasTextOrPic = true;
                }
                HwNotePadLog.info("ShareUtils", "ifHasTextOrPic=" + ifHasTextOrPic);
                ArrayList<Uri> graffitiShareUris = new ArrayList<>();
                if (ifHasTextOrPic) {
                    HwNotePadLog.info("ShareUtils", "noteManager getBitmap start in convertShareUrisWhenHasGraffiti");
                    Uri urisUri = note.exportBitmapUri(activity);
                    HwNotePadLog.info("ShareUtils", "noteManager getBitmap end in convertShareUrisWhenHasGraffiti");
                    if (urisUri != null) {
                        graffitiShareUris.add(urisUri);
                    }
                } else {
                    Uri uri = getGraffitiUri(activity, note.getHandwritingManager());
                    if (uri != null) {
                        graffitiShareUris.add(uri);
                    }
                }

                // The saved-path file is copied into the cache and added after the image uri.
                String path = note.getSavedPath();
                if (!TextUtils.isEmpty(path)) {
                    Uri file = copyUriToFile(activity, Uri.fromFile(new File(path)),
                            activity.getCacheDir(), false);
                    if (file != null) {
                        graffitiShareUris.add(file);
                    }
                }
                // This branch always switches to SEND_MULTIPLE, even when the list holds one uri
                // or none.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, graffitiShareUris);

                // Builds an HTML fragment with one full-width img tag per image uri, using the
                // content uri as src, and grants mail apps read access to each image. Uris ending
                // in .mp3, .wav or .amr go into the attachment list, and any other uri is only
                // logged.
                StringBuffer sb = new StringBuffer();
                ArrayList<Uri> attachments = new ArrayList<>();
                int urisSize = graffitiShareUris.size();
                for (int i = 0; i < urisSize; i++) {
                    // The image test is case-sensitive: .JPG, .jpeg, .jpg and .png match, but .PNG
                    // does not.
                    if (isImageUri(graffitiShareUris.get(i))) {
                        sb.append("<img style=\"width: 100%;height:auto;\" ");
                        sb.append(" src=\"");
                        sb.append(graffitiShareUris.get(i).toString());
                        sb.append("\"/>");
                        sb.append("<br>");
                        grantEmailPermission(graffitiShareUris.get(i), activity);
                    } else {
                        Uri attachUri = graffitiShareUris.get(i);
                        // Audio files are sent as attachments
                        if (attachUri != null && (attachUri.toString().endsWith(".mp3")
                                || attachUri.toString().endsWith(".wav")
                                || attachUri.toString().endsWith(".amr"))) {
                            attachments.add(graffitiShareUris.get(i));
                        } else {
                            HwNotePadLog.info("ShareUtils", "other type files");
                        }
                    }
                }

                if (!TextUtils.isEmpty(sb.toString())) {
                    intent.putExtra("hwnotepad_html", sb.toString());
                }
                if (attachments.size() > 0) {
                    intent.putParcelableArrayListExtra("hwnotepad_extra_attachment", attachments);
                }
                // The note's zoom scale is passed under the key title_heigth, the same key the
                // picture branch uses.
                intent.putExtra("title_heigth", note.getZoomScale());
            } else {
              // Without graffiti, the plain share content and the export HTML are sent directly,
              // each only when non-empty, and every collected uri is added as a stream.
              String html = note.getExportText(false);
              String shareText = note.getShareContent();
                if (!TextUtils.isEmpty(shareText)) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }
                if (!TextUtils.isEmpty(html)) {
                    intent.putExtra("hwnotepad_html", html);
                }
              ArrayList<Uri> shareUris = collectShareUris(activity, note);
              int size = shareUris.size();
                HwNotePadLog.debug("ShareUtils", "getShareIntent uris = " + size);
                // The action becomes SEND_MULTIPLE only when uris exist. Uris that
                // AttachmentUtils.isImageFile does not accept by their string are also listed
                // under hwnotepad_extra_attachment.
                if (size > 0) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                  ArrayList<Uri> attachments = new ArrayList<>();
                    for (Uri uri : shareUris) {
                        if (uri != null && !AttachmentUtils.isImageFile(uri.toString())) {
                            attachments.add(uri);
                        }
                    }
                    if (attachments.size() > 0) {
                        intent.putParcelableArrayListExtra("hwnotepad_extra_attachment", attachments);
                    }
                } else {
                    HwNotePadLog.debug("ShareUtils", "getShareIntent uris.size()=0 ");
                }
            }
        } else {
            // Picture mode shares one exported bitmap of the whole note as image/jpeg in
            // EXTRA_STREAM.
            intent.setType("image/jpeg");
            HwNotePadLog.info("ShareUtils", "noteManager getBitmap start in getShareIntent");
            Uri uri = note.exportBitmapUri(activity);
            HwNotePadLog.info("ShareUtils", "noteManager getBitmap end in getShareIntent");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra("title_heigth", note.getZoomScale());
        }
        return intent;
    }

    /**
     * Draws the graffiti on a plain background, saves it as a jpg in the cache dir and returns its share uri.
     *
     * @param activity        The activity
     * @param graffitiManager The graffiti manager
     * @return Share uri, or null if failed
     */
    private static Uri getGraffitiUri(Activity activity, GraffitiManager graffitiManager) {
        HwNotePadLog.info("ShareUtils", "getGraffitiUri enter");
        Bitmap originBitmap = graffitiManager.getBitmap();
        if (originBitmap == null) {
            HwNotePadLog.info("ShareUtils", "getGraffitiUri originBitmap = null");
            return null;
        }
        // JPEG has no alpha channel. The graffiti is drawn over a same-sized bitmap filled with
        // black in dark mode or white otherwise, so any transparent pixels take that colour.
        int backgroundColor = NotepadUtils.isDarkMode(activity) ? Color.BLACK : Color.WHITE;
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(),
                originBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0.0F, 0.0F, originBitmap.getWidth(), originBitmap.getHeight(), paint);
        canvas.drawBitmap(originBitmap, 0.0F, 0.0F, paint);
        if (bitmap == null) {
            HwNotePadLog.info("ShareUtils", "getGraffitiUri bitmap is null");
            return null;
        }
        HwNotePadLog.info("ShareUtils", "getGraffitiUri bitmap=" + bitmap);
        // The file is named "f" plus the current time in milliseconds and ".jpg", so shares made
        // in different milliseconds get separate files in the cache directory.
        File file = new File(activity.getCacheDir(), "f" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 50 trades detail for a smaller file to share.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
        } catch (IOException e) {
            HwNotePadLog.warn("ShareUtils", "getGraffitiUri IOException");
        } finally {
            AppUtils.closeQuietly(out);
        }
        // Only the composed copy is recycled here; the manager's own graffiti bitmap is left as it
        // is.
        bitmap.recycle();
        if (file.exists()) {
            HwNotePadLog.info("ShareUtils", "getGraffitiUri file.exists()");
            return FileProvider.getUriForFile(activity, "com.huawei.notepad", file);
        }
        return null;
    }

    public static boolean hasGraffiti(GraffitiManager graffitiDetail) {
        // Graffiti counts as present when the manager exists and currently returns a bitmap, the
        // same bitmap getGraffitiUri later renders.
        boolean ifHasGraffiti = (graffitiDetail != null && graffitiDetail.getBitmap() != null);
        HwNotePadLog.info("ShareUtils", "ifHasGraffiti=" + ifHasGraffiti);
        return ifHasGraffiti;
    }

    /**
     * judge the path.
     *
     * @param note noteDetail
     * @return boolean
     */
    public static boolean hasFilePath(NoteManager note) {
        return note != null && !TextUtils.isEmpty(note.getSavedPath());
    }

    /**
     * If it has an audio note.
     *
     * @param note The note detail
     * @return Whether has audio
     */
    public static boolean hasRecord(NoteManager note) {
        // Audio is detected by finding any RichTextNote element with at least one span. The first
        // match returns true, and other element types are ignored.
        if (note == null) {
            return false;
        }

        List<NoteElement> elements = note.getElements();
        if (elements != null && 0 != elements.size()) {
            for (NoteElement note2 : elements) {
                if (note2 instanceof RichTextNote) {
                    RichTextNote richTextNote = (RichTextNote) note2;
                    if (richTextNote.getSpanCount() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasPic(NoteManager note) {
        // A non-null note with at least one image uri counts as having pictures; the result is
        // logged.
        boolean ifHasPic = (note != null && note.getImageUris().size() > 0);
        HwNotePadLog.info("ShareUtils", "ifHasPic=" + ifHasPic);
        return ifHasPic;
    }

    /**
     * is image file
     *
     * @param uri uri
     * @return boolean
     */
    private static boolean isImageUri(Uri uri) {
        // The uri string is NFKC-normalized before the suffix check, so compatibility forms such
        // as full-width characters fold to plain ones. The suffix list stays case-sensitive.
        if (uri == null) {
            return false;
        }
        String path = Normalizer.normalize(uri.toString(), Normalizer.Form.NFKC);
        return path.endsWith(".JPG") || path.endsWith(".jpeg")
                || path.endsWith(".jpg") || path.endsWith(".png");
    }

    /**
     * If support share.
     *
     * @param note Note object.
     * @return True if this note support share.
     */
    public static boolean isNoteSupportShare(Noteable note) {
        // The checks run in order and the first failing one rejects the note: deleted,
        // incompatible version, preset note, then backup note. The note must be non-null, since
        // getDeleteFlag is called on it directly.
        if (note.getDeleteFlag()) {
            HwNotePadLog.info("ShareUtils", "isNoteSupportShare -> don't support delete note: "
                    + note.getId());
            return false;
        }
        if (!NoteCompatUtil.isCompatibleVersion(note)) {
            HwNotePadLog.info("ShareUtils", "isNoteSupportShare -> don't support unCompatible note: "
                    + note.getId());
            return false;
        }
        if (PresetNotesHelper.isPresetNote(note)) {
            HwNotePadLog.info("ShareUtils", "isNoteSupportShare -> don't support preset note: "
                    + note.getId());
            return false;
        }
        if (NoteCompatUtil.isBackupNote(note)) {
            HwNotePadLog.info("ShareUtils", "isNoteSupportShare -> don't support backup note: "
                    + note.getId());
            return false;
        }
        return true;
    }

    /**
     * Grant read permission of the uri to the email apps.
     *
     * @param uri     the value of URI.
     * @param context the value of context.
     */
    public static void grantEmailPermission(Uri uri, Context context) {
        // Read access goes to the first enabled package of the two mail packages, checked in
        // order; if neither is enabled, this is logged. The third package is granted access in
        // every case once uri and context are non-null.
        if (uri != null && context != null) {
            if (BaseApplication.isAppEnabled(context, "com.huawei.email")) {
                context.grantUriPermission("com.huawei.email", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (BaseApplication.isAppEnabled(context, "com.android.email")) {
                context.grantUriPermission("com.android.email", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                HwNotePadLog.warn("PackageSupport", "no email app found");
            }
            context.grantUriPermission("com.huawei.works", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Copy large file from the fromUri to destPath.
     *
     * @param context  Context
     * @param fromUri  From uri
     * @param destPath To file uri
     * @return Null if failed
     */
    public static Uri copyUriToFile(Context context, Uri fromUri, File destPath, boolean ifImageParam) {
        // Streams the content behind fromUri into a freshly named file in destPath and returns its
        // provider uri. Returns null when an argument is null, when the input stream cannot be
        // opened, or when the destination does not exist afterwards.
        if (context == null || fromUri == null || destPath == null) {
            HwNotePadLog.warn("ShareUtils", "shareFileWithSpecifiedName context or uri or destPath is null");
            return null;
        }
        String originalName = null;
        if (TextUtils.isEmpty(originalName)) {
            // If the uri string has no separator, the name stays empty. Otherwise the last segment
            // is taken and then replaced according to the branches below.
            int index = fromUri.toString().lastIndexOf(File.separator);
            if (index < 0) {
                originalName = "";
            } else {
                originalName = fromUri.toString().substring(index + 1);
                String value = Normalizer.normalize(fromUri.toString().toLowerCase(), Normalizer.Form.NFKC);
                // Images default to "f" plus the current milliseconds and ".jpg". A uri with an
                // image suffix and an underscore instead gets a NotesUtils-built name ending in
                // .png.
                if (ifImageParam) {
                    originalName = "f" + System.currentTimeMillis() + ".jpg";
                    if (isImageUri(fromUri) && value.contains("_") && (value.split("_").length > 0)) {
                        originalName = NotesUtils.buildShareFileName() + ".png";
                    }
                } else {
                    // For non-images, a lower-cased uri containing both /record/ and
                    // _quicknote_record is renamed to a built name with .wav. Any other name
                    // passes through FileUtils.getExtensionPath.
                    if (value.contains("/record/") && value.contains("_quicknote_record")) {
                        String string = value.split("/record/")[1];
                        String[] strArray = string.split("_quicknote_record");
                        if (strArray != null && strArray.length > 0) {
                            originalName = NotesUtils.buildShareFileName() + ".wav";
                        }

                    } else {
                        originalName = FileUtils.getExtensionPath(originalName);
                    }
                }
            }
        }
        // Card images keep a "_card" marker before the extension
        if (fromUri.toString().contains("_card") && ifImageParam && !TextUtils.isEmpty(originalName)) {
            // Example: f123.jpg copied from a uri containing _card becomes f123_card.jpg, so card
            // images stay distinguishable after renaming.
            int dotIndex = originalName.lastIndexOf(".");
            if (dotIndex >= 0 && dotIndex < originalName.length()) {
                originalName = originalName.substring(0, dotIndex) + "_card" + originalName.substring(dotIndex);
            }
        }

        File destFile = new File(destPath, originalName);
        HwNotePadLog.info("ShareUtils", "copyLargeFile: from uri to " + destFile);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(fromUri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (FileNotFoundException e) {
            // Open, read and write failures are logged and not rethrown; both streams are closed
            // quietly in finally whichever path is taken.
            HwNotePadLog.warn("ShareUtils", "file not found error");
        } catch (IOException e) {
            HwNotePadLog.warn("ShareUtils", "io error");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("ShareUtils", "file illegal argument error");
        } finally {
            AppUtils.closeQuietly(in);
            AppUtils.closeQuietly(out);
        }
        if (destFile.exists()) {
            return FileProvider.getUriForFile(context, "com.huawei.notepad", destFile);
        }
        return null;
    }

    /**
     * public start share by type function.
     *
     * @param context : The context
     * @param mine    : mime type
     * @param uri     : uri
     */
    public static void startShareByType(Context context, String mine, Uri uri) {
        // Shares a single uri of the given MIME type through a chooser. The chooser lists each
        // matching activity except those whose package name contains this app's package name or
        // the excluded instant-share package.
        if (context == null || TextUtils.isEmpty(mine)) {
            HwNotePadLog.error("ShareUtils", "start hw share by type context or type is null");
            return;
        }
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            HwNotePadLog.error("ShareUtils", "start hw share by type path is null");
            return;
        }
      Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(mine);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // The read-grant flag is set once on the template intent, so every target built from it
        // carries the grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
          PackageManager packageManager = context.getPackageManager();
          List<ResolveInfo> activities
                    = packageManager.queryIntentActivities(intent, 0);
          ArrayList<LabeledIntent> targetedShareIntents = new ArrayList<>();
          // The same intent object is given a new component for each target. The LabeledIntent
          // constructor copies it, so each entry keeps its own component and label.
          for (ResolveInfo resolve : activities) {
            String packageName = resolve.activityInfo.packageName;
                if (packageName.contains(context.getPackageName())
                        || packageName.contains("com.huawei.android.instantshare")) {
                    continue; // skip itself
                }
                intent.setComponent(new ComponentName(packageName, resolve.activityInfo.name));
                NotepadUtils.setSafetyFlag(intent);
                targetedShareIntents.add(new LabeledIntent(intent, packageName, resolve
                        .loadLabel(packageManager), resolve.icon));
            }
            // When every resolved target was skipped, or none resolved, no chooser is started.
            if (targetedShareIntents.size() > 0) {
                // Reversing and then removing index 0 makes the last resolved target the chooser's
                // base intent and passes the rest in reverse order as initial intents. For
                // example, resolved A, B, C gives base C and initial intents B, A.
                Collections.reverse(targetedShareIntents);
              Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                        context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
                NotepadUtils.startActivitySafely(context, chooserIntent);
            }
        } catch (Resources.NotFoundException e) {
            HwNotePadLog.error("ShareUtils", "start hw share by type not found error");
        }
    }
}
