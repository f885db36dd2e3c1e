/*
 * Click listener for one picture position in the quick note. When the element there has a
 * description, no permission request is pending and storage is not full, it records the position
 * as pending removal and starts an image load task for that description.
 */
package com.example.android.notepad;

import android.text.TextUtils;
import android.view.View;

import com.huawei.android.notepad.utils.FileUtils;

import java.util.Objects;

class QuickNoteClickListener implements View.OnClickListener {
    final PictureAdapter owner;

    final int position;

    QuickNoteClickListener(PictureAdapter pictureAdapter, int position) {

        this.owner = pictureAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.mOnItemClickListener != null) {
            PictureAdapter.OnItemClickListener onItemClickListener = this.owner.mOnItemClickListener;
            // The cast expects the adapter's listener to be a PictureItemClickListener; another
            // implementation throws ClassCastException.
            PictureItemClickListener clickListener = (PictureItemClickListener) onItemClickListener;
            Objects.requireNonNull(clickListener);
            // An out-of-range position or a pending request makes the tap do nothing, so a second
            // tap cannot start another task while one is pending.
            if (position >= 0 && position < clickListener.fragment.mQuickNoteManager.getElements().size()
                    && !clickListener.fragment.mPermissionPending) {
                // The pending flag and index are set only when the image task starts.
                if (clickListener.fragment.mQuickNoteManager.getElements().get(position) != null
                        && !TextUtils.isEmpty(
                                clickListener.fragment.mQuickNoteManager
                                        .getElements().get(position).getDescription())) {
                    QuickNoteFragment fragment = clickListener.fragment;
                    String description =
                            fragment.mQuickNoteManager.getElements().get(position).getDescription();
                    // The image task is skipped when storage is full. The pending flag is not set
                    // in that case.
                    if (!FileUtils.isStorageFull(fragment.getActivity())) {
                        // Both fields are set before the task starts; mPermissionPending then
                        // blocks further taps until it is cleared elsewhere.
                        fragment.mPendingRemoveIndex = position;
                        fragment.mPermissionPending = true;
                        new ImageLoadTask(fragment, description).execute(new Void[0]);
                    }
                }
            }
        }
    }
}
