/*
 * Shows folders and tags in a drop-down card so the user can pick a tag, expand or collapse
 * folders, or start creating a new tag. The constructor inflates the card and attaches
 * TagItemTouchListener, which sends icon clicks to handleTagItemClick. initNoteTagList must run
 * next: it builds the TagAdapter, narrows the width and posts adjustHeightTask to fit the height.
 * showAtAnchor then places the popup below a parent, using that width. Folder collapse state is
 * kept in shared preferences under "task_sp" or "notepad_sp", chosen by isTaskMode; release
 * cancels a pending height task.
 */
package com.huawei.android.notepad.folder.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.ToDoEditorActivity;
import com.example.android.notepad.ToDoEditorFragment;
import com.example.android.notepad.TagAdapter;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.tree.TreeNodeController;
import com.huawei.notepad.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;

import java.util.List;
import java.util.Set;

public class EditTagPopupWindow extends PopupWindow implements View.OnClickListener, Constants {
    private static final String TAG = "EditTagPopupWindow";
    /**
     * Chooses the preferences file, the editor that opens a new tag, and which folder count
     * adjustHeightTask treats as short rows.
     */
    private boolean isTaskMode;
    /**
     * Receives only "tag" and "unTag" selections; while it is null, those clicks are ignored.
     */
    private TagItemClickListener mClickListener;
    private Context mContext;
    /**
     * Forwarded unchanged to the adapter's setChildIndent.
     */
    private int mDisplayMode = 0;
    /**
     * Set from NotePadActivity.getCurvedInsetRight() only when the context is that activity,
     * otherwise left at 0; forwarded to the adapter's setDepthIndent.
     */
    private int mFolderId = 0;
    /**
     * Forwarded unchanged to the adapter's setExtraIndent.
     */
    private int mListMode = 0;
    /**
     * Upper bound for the height that adjustHeightTask applies; beyond it the list scrolls.
     */
    private int mMaxHeight;
    /**
     * Starts as the caller's limit and is narrowed to the content width in initNoteTagList.
     * showAtAnchor relies on it, and it is 0 if initNoteTagList never ran.
     */
    private int mMaxWidth;
    /**
     * Read only when the adapter is created, so setSearchText has to be called before
     * initNoteTagList to take effect.
     */
    private String mSearchText = "";
    private String mSourceTag;
    private TagAdapter mTagAdapter;
    /**
     * Snapshots from the adapter, taken on each folder click before its state is toggled.
     */
    private List<TagViewData> mAllTagList;
    private List<TagViewData> mTagList;
    private RecyclerView mTagListView;

    /**
     * Callback for a chosen tag or for the "untagged" entry; new-tag and folder rows never reach
     * it.
     */
    public interface TagItemClickListener {
        void onTagSelected(TagViewData tagViewData);
    }

    /**
     * Row clicks arrive through the RecyclerView touch listener, so this view listener does
     * nothing.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }

    /**
     * A null context returns before anything is inflated, leaving mContext and mTagListView null,
     * so initNoteTagList and showAtAnchor then only log and return.
     */
    public EditTagPopupWindow(Context context, boolean taskMode, String sourceTag, int displayMode, int listMode) {
        if (context == null) {
            HwNotePadLog.error(TAG, "EditTagPopupWindow context is null.");
            return;
        }
        this.mDisplayMode = displayMode;
        this.mListMode = listMode;
        this.mSourceTag = sourceTag;
        this.mContext = context;
        if (context instanceof NotePadActivity) {
            this.mFolderId = ((NotePadActivity) context).getCurvedInsetRight();
        }
        this.isTaskMode = taskMode;
        View gridViewLayout = LayoutInflater.from(context).inflate(R.layout.layout_tag_move_popup_window, (ViewGroup) null);
        // When inflation gives null, mTagListView stays null and the popup gets a null content
        // view.
        if (gridViewLayout == null) {
            HwNotePadLog.error(TAG, "initTagListview inflater or drawerGroup be null.");
        } else {
            // The shadow is set only when the root view is an HwAdvancedCardView.
            if (gridViewLayout instanceof HwAdvancedCardView) {
                HwAdvancedCardView cardView = (HwAdvancedCardView) gridViewLayout;
                cardView.setShadowEnabled(true);
                cardView.setShadowSize(2);
            }
            this.mTagListView = (RecyclerView) gridViewLayout.findViewById(R.id.tag_listview);
            // Icon clicks on rows go through this listener to handleTagItemClick with the row's
            // layout position.
            this.mTagListView.addOnItemTouchListener(new TagItemTouchListener(this, this.mTagListView));
            HwScrollbarHelper.bindRecyclerView(this.mTagListView, (HwScrollbarView) gridViewLayout.findViewById(R.id.tag_scroll_bar), false);
            this.mTagListView.setLayoutManager(new LinearLayoutManager(this.mContext));
        }
        // Lets the popup window extend beyond the screen edges instead of being pushed inside
        // them.
        setClippingEnabled(false);
        // Makes the popup take input focus, so it receives key events such as back.
        setFocusable(true);
        setContentView(gridViewLayout);
    }

    /**
     * Does nothing unless both the data and the constructor's view setup exist. isEdit=false
     * switches the adapter to to-do mode and changes which folder count decides the width.
     */
    public void initNoteTagList(List<TagViewData> tagViewDataList, boolean isEdit, int maxHeight, int maxWidth) {
        if (tagViewDataList == null || this.mContext == null || this.mTagListView == null) {
            HwNotePadLog.error(TAG, "initNoteTag data or mContext is null.");
            return;
        }
        this.mMaxHeight = maxHeight;
        this.mMaxWidth = maxWidth;
        // Restores the folders the user collapsed earlier; handleTagItemClick writes the same key
        // when a folder is toggled.
        Set<String> closedFolders = NotesUtils.getFolderStatusFromSp(this.mContext, this.isTaskMode ? "task_sp" : "notepad_sp", "folderEditMoveClosedStatus");
        this.mTagAdapter = new TagAdapter(this.mContext, tagViewDataList, 2, closedFolders, this.mSourceTag);
        this.mTagAdapter.setFilterName(this.mSearchText);
        this.mTagAdapter.setTodoMode(!isEdit);
        this.mTagAdapter.setViewMode(4);
        this.mTagAdapter.setChildIndent(this.mDisplayMode);
        this.mTagAdapter.setDepthIndent(this.mFolderId);
        this.mTagAdapter.setExtraIndent(this.mListMode);
        this.mTagListView.setAdapter(this.mTagAdapter);
        this.mTagAdapter.notifyDataSetChanged();
        float fontScale = this.mContext.getApplicationContext().getResources().getConfiguration().fontScale;
        FolderManager.getInstance(this.mContext);
        // Longest displayed name among the folders and tags, "newTag" entries excluded.
        int maxNameLength = 0;
        Context context = this.mContext;
        if (context == null) {
            HwNotePadLog.error("FolderMgmt", "getMaxNameLength  param invalid");
        } else {
            for (TagViewData tagViewData : tagViewDataList) {
                if (tagViewData != null && !TextUtils.equals(tagViewData.getLabel(), "newTag")) {
                    String name;
                    if (TextUtils.equals(tagViewData.getLabel(), "folder")) {
                        name = tagViewData.getDisplayName(context);
                    } else {
                        name = tagViewData.getDisplayName(context);
                    }
                    int length = name != null ? name.length() : 0;
                    if (length > maxNameLength) {
                        maxNameLength = length;
                    }
                }
            }
        }
        // Name width is 48 px per character, capped at 10 characters and scaled by fontScale, with
        // no dp conversion. Example: 6 characters at fontScale 1.2 give 6 * 48 * 1.2 = 345.6,
        // truncated to 345.
        int maxNameLocatorWidth = (int) (((float) (Math.min(maxNameLength, 10) * 48)) * fontScale);
        int maxEndLocatorWidth;
        // Room for the trailing part of a row: 132 dp when more than one folder is counted,
        // otherwise 88 dp. Non-edit mode counts normal folders; edit mode counts expanded folders.
        if (!isEdit) {
            maxEndLocatorWidth = this.mTagAdapter.getNormalFolderCount() > 1 ? AppUtils.dpToPx(this.mContext, 132.0f) : AppUtils.dpToPx(this.mContext, 88.0f);
        } else if (this.mTagAdapter.getExpandedFolderCount() > 1) {
            maxEndLocatorWidth = AppUtils.dpToPx(this.mContext, 132.0f);
        } else {
            maxEndLocatorWidth = AppUtils.dpToPx(this.mContext, 88.0f);
        }
        // The popup is as wide as the longest name needs, but never wider than the caller's limit.
        this.mMaxWidth = Math.min(maxNameLocatorWidth + maxEndLocatorWidth, this.mMaxWidth);
        setWidth(this.mMaxWidth);
        // -2 is WRAP_CONTENT, a provisional height until the posted task measures the items.
        setHeight(-2);
        // Posted rather than run now, so the list can lay out the new adapter first and its
        // measured height is current.
        this.mTagListView.post(this.adjustHeightTask);
    }

    // Fits the popup height to its items, capped at mMaxHeight.
    private Runnable adjustHeightTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            int dataCount;
            int itemHeight;
            if (EditTagPopupWindow.this.mTagAdapter == null) {
                HwNotePadLog.error(EditTagPopupWindow.TAG, "mTagAdapter is null");
                return;
            }
            int allCount = EditTagPopupWindow.this.mTagAdapter.getItemCount();
            int recalculateHeight;
            // Folder rows count as 48 dp and every other row as 56 dp. Task mode counts normal
            // folders, note mode counts expanded folders. Example: 10 items with 3 folders give 7
            // * 56 + 3 * 48 = 536 dp worth of pixels.
            if (EditTagPopupWindow.this.isTaskMode) {
                dataCount = EditTagPopupWindow.this.mTagAdapter.getNormalFolderCount();
                recalculateHeight = (allCount - dataCount) * AppUtils.dpToPx(EditTagPopupWindow.this.mContext, 56.0f);
                itemHeight = AppUtils.dpToPx(EditTagPopupWindow.this.mContext, 48.0f);
            } else {
                dataCount = EditTagPopupWindow.this.mTagAdapter.getExpandedFolderCount();
                recalculateHeight = (allCount - dataCount) * AppUtils.dpToPx(EditTagPopupWindow.this.mContext, 56.0f);
                itemHeight = AppUtils.dpToPx(EditTagPopupWindow.this.mContext, 48.0f);
            }
            int totalHeight = recalculateHeight + (dataCount * itemHeight);
            if (EditTagPopupWindow.this.mTagListView != null) {
                // A measured list taller than the estimate wins, so rows are not cut off.
                totalHeight = Math.max(EditTagPopupWindow.this.mTagListView.getMeasuredHeight(), totalHeight);
            }
            // True when totalHeight fits within mMaxHeight; then the content uses totalHeight,
            // otherwise the cap. Example: 536 against a cap of 400 gives 400, and the list
            // scrolls.
            boolean isLargerThanScreen = totalHeight <= EditTagPopupWindow.this.mMaxHeight;
            if (EditTagPopupWindow.this.getContentView() != null) {
                ViewGroup.LayoutParams layoutParams = EditTagPopupWindow.this.getContentView().getLayoutParams();
                // Only FrameLayout parameters are adjusted; with any other type, only the window
                // height below changes.
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) layoutParams;
                    contentLp.height = isLargerThanScreen ? totalHeight : EditTagPopupWindow.this.mMaxHeight;
                    EditTagPopupWindow.this.getContentView().setLayoutParams(contentLp);
                }
            }
            EditTagPopupWindow editTagPopupWindow = EditTagPopupWindow.this;
            if (!isLargerThanScreen) {
                totalHeight = editTagPopupWindow.mMaxHeight;
            }
            editTagPopupWindow.setHeight(totalHeight);
        }
    };

    /**
     * Cancels a height adjustment still waiting in the list's queue and drops the list reference.
     */
    public void release() {
        RecyclerView recyclerView = this.mTagListView;
        if (recyclerView != null) {
            recyclerView.removeCallbacks(this.adjustHeightTask);
            this.mTagListView = null;
        }
    }

    /**
     * Dispatches on the row's label. "folder" toggles expansion, "tag" and "unTag" go to the
     * listener, and "newTag" starts tag creation in the host editor and dismisses the popup. Any
     * other label is only logged. It is static so TagItemTouchListener can call it with the popup.
     */
    static void handleTagItemClick(EditTagPopupWindow popup, int position) {
        if (popup.mContext == null || popup.mTagAdapter == null) {
            HwNotePadLog.error(TAG, "onTagItemClick invalid mTagAdapter or mContext");
            return;
        }
        TagViewData tagViewData = popup.mTagAdapter.getNodeAt(position);
        if (tagViewData == null) {
            return;
        }
        if ("folder".equals(tagViewData.getLabel())) {
            if (popup.mTagAdapter == null) {
                HwNotePadLog.error(TAG, "expandOrCollapse mTagAdapter is null.");
                return;
            }
            // The position indexes the visible list, so the bounds check runs against visible
            // nodes, not all nodes.
            popup.mAllTagList = popup.mTagAdapter.getAllNodes();
            popup.mTagList = popup.mTagAdapter.getVisibleNodes();
            if (position < 0 || position >= popup.mTagList.size()) {
                HwNotePadLog.error(TAG, "expandOrCollapse position error.");
                return;
            }
            TagViewData mbNode = popup.mTagList.get(position);
            // Leaf nodes are not toggled, so clicking them changes nothing.
            if (mbNode != null && !mbNode.isLeaf()) {
                // Toggle the folder and rebuild the visible list from all nodes.
                mbNode.setChecked(!mbNode.isChecked());
                popup.mTagList = TreeNodeController.collectRoots(popup.mAllTagList);
                popup.mTagAdapter.setVisibleNodes(popup.mTagList);
                popup.mTagAdapter.notifyDataSetChanged();
                popup.update(-2, -2);
                // Height goes back to wrap content and is re-fitted after layout, because
                // expanding or collapsing changes the row count.
                popup.setHeight(-2);
                popup.mTagListView.post(popup.adjustHeightTask);
                // Saves the toggled folder's state under the key that initNoteTagList reads, so it
                // is restored the next time the popup opens.
                NotesUtils.saveFolderStatusToSp(popup.mContext, popup.isTaskMode ? "task_sp" : "notepad_sp", "folderEditMoveClosedStatus", mbNode, false);
            }
        } else if ("tag".equals(tagViewData.getLabel()) || "unTag".equals(tagViewData.getLabel())) {
            // Selection is reported only to the listener; the popup is not dismissed here.
            TagItemClickListener tagItemClickListener = popup.mClickListener;
            if (tagItemClickListener != null) {
                tagItemClickListener.onTagSelected(tagViewData);
            }
        } else if ("newTag".equals(tagViewData.getLabel())) {
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom(" new tag data.getParentId(): ").append(tagViewData.getRemoteId()).toString());
            if (popup.isTaskMode) {
                Context context = popup.mContext;
                if (!(context instanceof ToDoEditorActivity)) {
                    if (context instanceof NotePadActivity) {
                        ToDoEditorFragment todoEditorFragment = ((NotePadActivity) context).getToDoEditorFragment();
                        if (todoEditorFragment != null) {
                            todoEditorFragment.openNewTagActivity(tagViewData.getRemoteId());
                        }
                    } else {
                        HwNotePadLog.warn(TAG, "onTagItemClick no need to handle this scene");
                    }
                } else {
                    ToDoEditorFragment todoEditorFragment = ((ToDoEditorActivity) context).getEditorFragment();
                    if (todoEditorFragment != null) {
                        todoEditorFragment.openNewTagActivity(tagViewData.getRemoteId());
                    }
                }
            } else {
                Context context = popup.mContext;
                if (context instanceof NoteEditor) {
                    EditorFragment noteEditorFragment = ((NoteEditor) context).getEditorFragment();
                    if (noteEditorFragment != null) {
                        noteEditorFragment.startTagCreate(tagViewData.getRemoteId());
                    }
                } else if (context instanceof NotePadActivity) {
                    EditorFragment noteEditorFragment = ((NotePadActivity) context).getEditorFragment();
                    if (noteEditorFragment != null) {
                        noteEditorFragment.startTagCreate(tagViewData.getRemoteId());
                    }
                } else {
                    HwNotePadLog.warn(TAG, "onTagItemClick no need to handle this scene");
                }
            }
            // Dismissed even when no editor fragment was found to open the new-tag screen.
            popup.dismiss();
        } else {
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("initTagListView type error: ").append(tagViewData.getLabel()).toString());
        }
    }

    public void setSearchText(String text) {
        this.mSearchText = text;
    }

    /**
     * Must run after initNoteTagList, because the offsets use mMaxWidth. Null views or resources
     * log and return without showing anything.
     */
    public void showAtAnchor(View title, View parent) {
        if (title == null || parent == null) {
            HwNotePadLog.error(TAG, "showTagPopWindow -> get null input");
            return;
        }
        Context context = this.mContext;
        if (context == null || context.getResources() == null) {
            HwNotePadLog.error(TAG, "showTagPopWindow -> get null context");
            return;
        }
        int[] location = new int[2];
        title.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        int titleLeft = location[0];
        int titleRight = location[0] + title.getMeasuredWidth();
        int parentWidth = parent.getWidth();
        int maxPaddingStart = this.mContext.getResources().getDimensionPixelOffset(R.dimen.maxPaddingStart);
        // Offsets are relative to the parent's left edge.
        int maxOffsetX = (titleRight - maxPaddingStart) - this.mMaxWidth - parentLocation[0];
        // Left bound: the popup starts at least maxPaddingStart past the title's left edge.
        int minOffsetX = (titleLeft + maxPaddingStart) - parentLocation[0];
        // Right bound: the popup ends maxPaddingStart before the title's right edge. The preferred
        // start is 0 for LTR, or parentWidth - mMaxWidth for RTL, whichever is smaller.
        int tempOffsetX = Math.min(maxOffsetX, NotesUtils.isRtlLayoutDirection() ? parentWidth - this.mMaxWidth : 0);
        // The minimum wins when the bounds conflict. Example in LTR: parent at x 0, title from 100
        // to 300, padding 16, width 400 give max -116 and min 116, so the offset is 116.
        int offsetX = Math.max(tempOffsetX, minOffsetX);
        HwNotePadLog.info(TAG, CommonUtils.newBuilderMixed("showTagPopWindow -> maxOffsetX:", maxOffsetX, ", minOffsetX:", minOffsetX, ", tempOffsetX:").append(offsetX).toString());
        // Shown below the parent, shifted horizontally by offsetX pixels, with no vertical shift.
        showAsDropDown(parent, offsetX, 0);
    }

    /**
     * Replaces any earlier listener; only "tag" and "unTag" clicks reach it.
     */
    public void setOnPopupWindowClickLister(TagItemClickListener clickLister) {
        this.mClickListener = clickLister;
    }
}
