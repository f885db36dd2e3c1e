package com.example.android.notepad.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.handwriting.recognization.RecognitionUtil;
import com.huawei.android.notepad.handwriting.views.HandWritingView;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.io.IOException;

/**
 * this manager is in charge of graffiti
 */
public class GraffitiManager {
    private Context context;
    private GraffitiHost host;
    private NoteEditorScrollView scrollView;

    /**
     * Graffiti host.
     */
    public interface GraffitiHost {

        /**
         * Gets graffiti view bitmap.
         *
         * @return the graffiti view bitmap
         */
        Bitmap getGraffitiViewBitmap();

        /**
         * Gets graffiti view empty.
         *
         * @return the graffiti view empty
         */
        boolean getGraffitiViewEmpty();

        /**
         * Gets graffiti view loaded.
         *
         * @return the graffiti view loaded
         */
        boolean getGraffitiViewLoaded();

        /**
         * Sets update cursor.
         *
         * @param updateCursor the update cursor
         */
        void setUpdateCursor(NoteManager.Listener updateCursor);

        /**
         * Sets mode.
         *
         * @param mode the mode
         */
        void setMode(int mode);

        /**
         * Sets visible tool bar listener.
         *
         * @param listener the listener
         */
        void setVisibleToolBarListener(NoteManager.EventCallback listener);

        /**
         * Sets is graffiti state.
         *
         * @param isGraffitiState the is graffiti state
         */
        void setIsGraffitiState(boolean isGraffitiState);
    }

    /**
     * On show.
     */
    public void onShow() {
        if (host != null) {
            scrollView.requestGraffitiFocus();
        }
    }

    /**
     * On hide.
     */
    public void onHide() {
        if (host != null) {
            scrollView.resetGraffitiView();
        }
    }

    /**
     * delete attachment file when delete graffiti
     *
     * @param item the item
     */
    public void deleteRecoFile(Noteable item) {
        HwNotePadLog.info("HwGraffitiManager", " deleteRecoFile ");
        if (item != null && context != null && !TextUtils.isEmpty(item.getPrefixUuid())) {
            String path = RecognitionUtil.queryFilePathByNoteUuid(item.getPrefixUuid().toString(), context);
            if (path == null) {
                return;
            }
            try {
                File file = new File(path);
                File canonicalFile = file.getCanonicalFile();
                if (canonicalFile.exists()) {
                    HwNotePadLog.error("HwGraffitiManager", " deleteRecoFile result " + canonicalFile.delete());
                }
            } catch (IOException e) {
                HwNotePadLog.info("HwGraffitiManager", " delete file fail cause of IOException ");
            }
        }
    }

    /**
     * Clear.
     */
    public void clear() {
        if (host != null) {
            scrollView.cancelGraffitiInput();
        }
    }

    /**
     * Gets bitmap.
     *
     * @return the bitmap
     */
    public Bitmap getBitmap() {
        if (host != null) {
            return host.getGraffitiViewBitmap();
        }
        return null;
    }

    /**
     * Undo boolean.
     *
     * @param refresh the refresh
     * @return the boolean
     */
    public boolean undo(boolean refresh) {
        if (host != null) {
            return scrollView.hasGraffitiChanges(refresh);
        }
        return false;
    }

    /**
     * Is graffiti empty boolean.
     *
     * @return the boolean
     */
    public boolean isGraffitiEmpty() {
        if (host != null) {
            return host.getGraffitiViewEmpty();
        }
        return true;
    }

    /**
     * Is graffiti loaded boolean.
     *
     * @return the boolean
     */
    public boolean isGraffitiLoaded() {
        if (host != null) {
            return host.getGraffitiViewLoaded();
        }
        return true;
    }

    /**
     * Gets page index.
     *
     * @param offset the offset
     * @return the page index
     */
    public int getPageIndex(int offset) {
        if (host != null) {
            return scrollView.getGraffitiDiff(offset);
        }
        return 0;
    }

    /**
     * Gets count.
     *
     * @return the count
     */
    public int getCount() {
        if (host != null) {
            return scrollView.getGraffitiHeight();
        }
        return 0;
    }

    /**
     * Attach.
     *
     * @param layout    the layout
     * @param startOffset    the start page
     * @param item         the item
     * @param readonly the readonly
     */
    public void attach(NoteContentView layout, int startOffset, Noteable item, boolean readonly) {
        if (layout == null) {
            return;
        }
        scrollView = (NoteEditorScrollView) layout.findViewById(R.id.note_content_container_scrollview);
        context = scrollView.getContext();
        if (scrollView instanceof GraffitiHost) {
            host = scrollView;
        }
        scrollView.bindContentView(layout, startOffset);
        if (item != null) {
            String path = NotesUtils.getDisplayPath(item);
            // Cleanup of old graffiti files runs off the main thread while loading continues.
            BackgroundExecutor.getInstance().execute(
                    () -> FileUtils.deleteOutOfDateGraffitiFiles(context, item));
            scrollView.loadGraffiti(path, startOffset, readonly);
        }
    }

    /**
     * Reset.
     */
    public void reset() {
        if (host != null) {
            scrollView.refreshGraffiti();
        }
    }

    /**
     * Enter edit.
     */
    public void enterEdit() {
        if (host != null) {
            scrollView.hideGraffitiTools();
        }
    }

    /**
     * Exit edit.
     */
    public void exitEdit() {
        if (host != null) {
            scrollView.flushGraffiti();
        }
    }

    /**
     * Release.
     */
    public void release() {
        if (scrollView != null) {
            scrollView.setGraffitiIdle();
        }
    }

    /**
     * Save graffiti boolean.
     *
     * @param item the item
     * @return the boolean
     */
    public boolean saveGraffiti(Noteable item) {
        int count = 0;
        if (host != null) {
            count = scrollView.getGraffitiStrokeCount();
        }
        if (context != null) {
            if (FileUtils.isStorageFull(context) || item == null) {
                return false;
            }
            CharSequence uuid = item.getPrefixUuid();
            // A uuid is generated and stored before building file names so both files share it.
            if (TextUtils.isEmpty(uuid)) {
                uuid = NotesUtils.generateUuidString();
                item.setPrefixUuid(uuid);
            }
            // Falls back to the default image count when there are no strokes or no host.
            int imageCount = count > 0 ? count : NotepadUtils.getDefaultImageCount();
            String filePath;
            String filePathName;
            long currentTime = System.currentTimeMillis();
            // On stylus-capable devices an extra file with flag 1 is written first; its result
            // only sets data9 and does not affect the return value.
            if (NotesUtils.isStylusSaveSupported()) {
                filePath = NotesUtils.buildAudioFileName(uuid, 1000, imageCount, 1, currentTime);
                filePathName = NotesUtils.getImageDir(context).getPath();
                filePath = new StringBuffer(filePathName).append("/").append(filePath).toString();
                boolean isSaveSuccess = scrollView.loadGraffitiFile(filePath);
                HwNotePadLog.info("HwGraffitiManager", CommonUtils.concatBoolean("saveEntGraffiti isSaveSuccess: ", isSaveSuccess));
                if (isSaveSuccess) {
                    item.setData9(filePath);
                }
            }
            filePath = NotesUtils.buildAudioFileName(uuid, 1000, imageCount, 0, currentTime);
            filePathName = NotesUtils.getImageDir(context).getPath();
            filePath = new StringBuffer(filePathName).append("/").append(filePath).toString();
            // Set before the save, so the item is marked as having an attachment even if saving
            // fails.
            item.setHasAttachment(true);
            boolean isSaveSuccess = scrollView.saveGraffitiFile(filePath);
            HwNotePadLog.info("HwGraffitiManager", CommonUtils.concatBoolean("saveGraffiti isSaveSuccess: ", isSaveSuccess));
            if (isSaveSuccess) {
                item.setData1(filePath);
            }
            EventReporter.reportNoteEditSaveGraffiti(context);
            return isSaveSuccess;
        }
        return false;
    }

    /**
     * To text string.
     *
     * @param sequence the text
     * @return the string
     */
    public String toText(CharSequence sequence) {
        if (host != null) {
            return scrollView.convertToGraffiti(sequence);
        }
        return null;
    }


    /**
     * Ensure default title.
     *
     * @param item the item
     */
    public void ensureDefaultTitle(Noteable item) {
        if (item != null && context != null) {
            if (isGraffitiEmpty()) {
                return;
            }
            CharSequence title = item.getTitle();
            if (TextUtils.isEmpty(title)) {
                item.setTitle(context.getResources().getString(R.string.text_title_default_handwriting));
                item.setContentText(context.getResources().getString(R.string.text_title_default_handwriting));
                return;
            }
            String content = title.toString();
            if (TextUtils.isEmpty(content.replaceAll("\\s*", ""))) {
                item.setTitle(context.getResources().getString(R.string.text_title_default_handwriting));
                item.setContentText(context.getResources().getString(R.string.text_title_default_handwriting));
            }
        }
    }

    /**
     * Sets graffiti loaded listener.
     *
     * @param l the listener
     */
    public void setLoadedListener(HandWritingView.LoadedCallback l) {
        if (scrollView != null) {
            scrollView.setGraffitiViewLoadedListener(l);
        }
    }

    /**
     * Sets graffiti state.
     *
     * @param isGraffitiState the is graffiti state
     */
    public void setGraffitiState(boolean isGraffitiState) {
        if (host != null) {
            host.setIsGraffitiState(isGraffitiState);
        }
    }

    /**
     * Set mode.
     *
     * @param mode the mode
     */
    public void setMode(int mode) {
        if (host != null) {
            host.setMode(mode);
        }
    }

    /**
     * Sets cursor updater.
     *
     * @param cursorUpdater the cursor updater
     */
    public void setCursorUpdater(NoteManager.Listener cursorUpdater) {
        if (host != null) {
            host.setUpdateCursor(cursorUpdater);
        }
    }

    /**
     * Sets tool bar listener.
     *
     * @param listener the listener
     */
    public void setToolBarListener(NoteManager.EventCallback listener) {
        if (host != null) {
            host.setVisibleToolBarListener(listener);
        }
    }

    /**
     * Sets tool bar visible.
     *
     * @param visible the visible
     * @param clear    the clear
     */
    public void setToolBarVisible(boolean visible, boolean clear) {
        if (host != null) {
            scrollView.refreshGraffitiState(visible, clear);
        }
    }
}
