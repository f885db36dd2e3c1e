/*
 * Feeds the to-do list RecyclerView with header rows (view type 1) and to-do rows (view type 0)
 * from the parallel lists taskNotes and itemList. While a delete animation runs, positions are
 * mapped through an HwListDeleteAnimationHelper. A to-do is deleted from its delete cover or swipe
 * action: pendingTaskNote, clickedPosition and swipedItem are stored and a confirmation dialog
 * appears. On confirm the fragment animates the removal, and the animation callback ends in
 * deleteTodo, which drops the row and does the storage work on a pool thread. Taps on a row's
 * to-do icon are debounced and timed in onTodoIconTouch, and ActionCancelHandler switches item
 * clicks off after a cancelled touch.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.Param;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TodoStatistics;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.ui.NoteListTextView;
import com.example.android.notepad.ui.NoteSwipeItem;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.OnRecyclerItemClickListener;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.animation.BatchAnimationManager;
import com.huawei.android.notepad.animation.SpringAnimationManager;
import com.huawei.android.notepad.animation.InstallDialog;
import com.huawei.android.notepad.notification.NotificationHelper;
import com.huawei.android.notepad.presenter.NoteListPresenter;
import com.huawei.android.notepad.richedit.span.CenteredImageSpan;
import com.huawei.android.notepad.todoexpandable.RotateArrowImageView;
import com.huawei.android.notepad.todoexpandable.ToDoExpandableAdapter;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.android.notepad.views.BulletCheckBox;
import com.huawei.android.notepad.widget.TodosWidgetProvider;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwPositionPair;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import huawei.android.widget.ImageView;
import huawei.android.widget.SwipeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import app.log.HwNotePadLog;
public class ToDoListAdapter extends ToDoExpandableAdapter implements BaseMainListFragment.ItemTouchCallback {
    /**
     * Swipe row whose delete was last requested from its delete cover or swipe action;
     * notifyResult closes it without animation and clears it before deleteTodo runs.
     */
    public NoteSwipeItem swipedItem = null;

    /**
     * Every NoteSwipeItem bound so far; a HashSet, so rebinding a reused holder adds nothing.
     * closeAllItems and closeAllExcept walk it, so rows that have scrolled away are closed too.
     */
    private Set<NoteSwipeItem> swipeItems = new HashSet<>();

    /**
     * Compared in onItemMove only to log that a whole move animation has finished.
     */
    int animationEndPosition;

    /**
     * Width of a row's content, written by each row's layout listener only while the fragment is
     * in batch mode, so the last row laid out sets it.
     */
    public int cardWidth;

    public ArrayList<SwipeLayout> openedSwipeLayouts = new ArrayList<>();

    /**
     * Set back to false by closeSwipeLayout and deleteTodo.
     */
    protected boolean isSwipeOpen = false;

    Context context;

    HwItemTouchHelper itemTouchHelper;

    /**
     * Must be a BaseMainListFragment.SwipeOpenCallback: closeSwipeLayout and onLeftClick cast it
     * to reach the fragment.
     */
    NotesAdapter.SwipeOpenListener onSwipeLayoutOpenedListener;

    HwOverScrollLayout overScrollLayout;

    /**
     * Display mode 3 shows every row's selection checkbox, makes the to-do icon invisible, swaps
     * the margin offsets of the two boxes and drops the selected background; any other value binds
     * the normal list.
     */
    int displayMode = 0;

    /**
     * Index in taskNotes of the row highlighted in two-column mode; setCurrentFocusItemPosition
     * resets it to 1 before searching, so it stays 1 when the id is not found.
     */
    int focusPosition = 1;

    TaskDataHelper todoDataManager;

    /**
     * Most paths check this for null: without it there is no delete dialog, no header click and no
     * title width measurement.
     */
    NotePadTodoFragment todoFragment;

    /**
     * Rows behind the list, headers included, and headers carry id 0. Kept in step with itemList
     * by index: removeItem, onItemMove and deleteTodo change both lists at the same index.
     */
    List<TaskNoteData> taskNotes = new ArrayList<>();

    List<String> selectedTagNames = new ArrayList<>();

    /**
     * Positive button of the delete dialog: the dialog is cancelled first, then the fragment runs
     * the delete animation, whose callback below ends in deleteTodo.
     */
    private DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            if (ToDoListAdapter.this.context != null) {
                EventReporter.reportToDoShortcutMenuDelete(ToDoListAdapter.this.context.getApplicationContext());
            }
            dialog.cancel();
            if (ToDoListAdapter.this.todoFragment != null) {
                ToDoListAdapter.this.todoFragment.deleteWithAnimation(ToDoListAdapter.this.deleteAnimatorCallback, false);
            }
        }
    };

    /**
     * Links the fragment's delete animation to this adapter: rows are found by the Long tag
     * onBindViewHolder puts on each item view, removed ranges are recorded in the helper so later
     * positions shift, and notifyResult finishes the delete.
     */
    HwRecyclerView.DeleteAnimatorCallback deleteAnimatorCallback = new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public int getPositionByView(View view) {
            if (view == null || ToDoListAdapter.this.deleteAnimationHelper == null) {
                return -1;
            }
            // onBindViewHolder tags each item view with getItemId(position), so matching that id
            // over the live positions gives the row back. Example: a view tagged 42 is found at i
            // = 3 when getItemId(3) returns 42.
            Object itemId = view.getTag();
            if ((itemId instanceof Long)) {
                long id = ((Long) itemId).longValue();
                // The scan covers the count the helper derives from itemList's size, the same
                // count getItemCount builds on.
                int deleteCount = ToDoListAdapter.this.deleteAnimationHelper.updateItemCount(ToDoListAdapter.this.itemList.size());
                for (int i = 0; i < deleteCount; i++) {
                    if (id == ToDoListAdapter.this.getItemId(i)) {
                        return i;
                    }
                }
                HwNotePadLog.error("ToDoListAdapter", CommonUtils.concatLong("getPositionByView: fail to get position by view: itemid ", id));
                return -1;
            }
            return -1;
        }

        @Override
        public void remove(Object removePositionPair) {
            // Only HwPositionPair values are recorded; anything else is ignored, as is every call
            // made before setHelper supplied a helper.
            if (removePositionPair != null && (removePositionPair instanceof HwPositionPair) && ToDoListAdapter.this.deleteAnimationHelper != null) {
                ToDoListAdapter.this.deleteAnimationHelper.recordRemovedItemRange((HwPositionPair) removePositionPair);
            }
        }

        @Override
        public int getItemPosition(Object removePositionPair) {
            if (removePositionPair == null || !(removePositionPair instanceof HwPositionPair)) {
                return -1;
            }
            // The pair's first element is taken as the removed position.
            return ((HwPositionPair) removePositionPair).first.intValue();
        }

        @Override
        public void notifyResult(boolean isNotify) {
            // swipedItem is cleared here, so the closeSwipeLayout call at the end of deleteTodo
            // gets null and only resets the flags and notifies the fragment.
            if (ToDoListAdapter.this.swipedItem != null) {
                ToDoListAdapter.this.swipedItem.close(false);
                ToDoListAdapter.this.swipedCount = 0;
                ToDoListAdapter.this.checkedItems.clear();
                ToDoListAdapter.this.swipedItem = null;
            }
            ToDoListAdapter.this.closeAllItems();
            HwNotePadLog.info("ToDoListAdapter", CommonUtils.concatBoolean("delete notifyresult", isNotify));
            // Removes the pending to-do from both lists and starts the storage delete on the pool
            // thread.
            ToDoListAdapter.this.deleteTodo();
        }
    };

    /**
     * Created on the thread that builds the adapter; that thread's looper runs postListenerState
     * and the delayed message 112.
     */
    final Handler handler = new ActionCancelHandler(this);

    private AlertDialog deleteDialog;

    private Button deleteButton;

    private CheckBox deleteCheckBox;

    /**
     * Checked flags keyed by the position after mapping through deleteAnimationHelper; swipedCount
     * counts the true entries and is changed only together with them.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    private NotesDataHelper notesDataHelper;

    private int swipedCount = 0;

    private OnRecyclerItemClickListener listener;

    private int sortType = 0;

    /**
     * Row keys parallel to taskNotes; getItemType reads the view type from them, and getItemId
     * falls back to their hashCode past the end of taskNotes.
     */
    private List<ItemKey> itemList;

    private boolean isCardCloseAnimating;

    /**
     * To-do named in the delete dialog; set by the row's delete listeners and cleared by
     * deleteTodo's background job if it is still the same object.
     */
    private TaskNoteData pendingTaskNote = null;

    private long focusItemId;

    /**
     * Maps adapter positions to list indices while removals are pending; a -1 result is treated as
     * no row everywhere. Without a helper most position lookups give null, -1 or false.
     */
    private HwListDeleteAnimationHelper deleteAnimationHelper;

    private HashMap<String, TagData> tagMap = new HashMap<>();

    /**
     * Drives the press spring on each card; isSwipeHelperEnabled reports its pressed state.
     */
    private SpringAnimationManager swipeHelper = new SpringAnimationManager();

    /**
     * Index of pendingTaskNote in taskNotes when its delete was requested, or -1; deleteTodo
     * removes that index from both lists.
     */
    private int clickedPosition = -1;

    /**
     * Time of the last accepted press on any row's to-do icon, shared by all rows; onTodoIconTouch
     * uses it for the 400 ms debounce and the long-press cutoff.
     */
    private long lastClickTime = 0L;

    private boolean selectMode = false;

    boolean isMultiSelect = false;

    /**
     * Set by showDeleteDialog to true when the pending to-do has a subject; when true the cloud
     * checkbox is not offered and the show listener leaves the button alone.
     */
    private boolean isDeleteFromSwipe;

    /**
     * Animation of the last icon toggle, kept so a new tap can end a running one before starting
     * its own.
     */
    private AnimatorSet toggleAnimatorSet;

    protected NoteListPresenter lifecycleHelper;

    private boolean isRtl;

    /**
     * Colour resource id for headers built by getHeaderViewAsPos; 0 means transparent.
     */
    private int headerBackgroundColor;

    /**
     * Ids of selected to-dos; onBindViewHolder ticks rows whose id is here, and
     * applySelectionState merges a Param into it.
     */
    private ArrayList<Long> mSeletedIds = new ArrayList<>();

    /**
     * Selected ids that setItemChecked keeps only for to-dos with a subject; applySelectionState
     * hands it on as the folder ids.
     */
    private ArrayList<Long> mSeletedExchangeIds = new ArrayList<>();

    /**
     * Posts rather than calls, so the change runs on the handler's looper after the current
     * message; removeCallbacks drops it while still pending.
     */
    static void postListenerState(ToDoListAdapter adapter, boolean isEnabled) {
        adapter.handler.post(() -> adapter.updateLongPressEnabled(isEnabled));
    }

    /**
     * Both long-press switches change together; with no listener set this does nothing.
     */
    public void updateLongPressEnabled(boolean isEnabled) {
        OnRecyclerItemClickListener clickListener = this.listener;
        if (clickListener != null) {
            clickListener.setGestureLongPressEnabled(isEnabled);
            this.listener.setLongPressEnabled(isEnabled);
        }
    }

    private void setContentHeight(TodoItemViewHolder holder, int height) {
        int contentHeight = height;
        // itemLayout is the card found under item_layout; its height changes only when its parent
        // gave it RelativeLayout params, otherwise the call has no effect. A height of -2 is
        // wrap-content.
        if (holder.itemLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.itemLayout.getLayoutParams();
            params.height = contentHeight;
            holder.itemLayout.setLayoutParams(params);
        }
    }

    /**
     * Looks up the to-do at the holder's current adapter position rather than the one it was bound
     * with, so a row moved since binding still resolves; a null holder, a position of -1 for a
     * holder no longer in the adapter, an index past the list or a null entry gives empty.
     */
    static Optional<TaskNoteData> getTaskNoteData(ToDoListAdapter adapter, TodoItemViewHolder holder) {
        if (holder == null) {
            return Optional.empty();
        }
        int cPosition = holder.getAdapterPosition();
        if (cPosition >= 0 && cPosition < adapter.taskNotes.size() && adapter.taskNotes.get(cPosition) != null) {
            return Optional.of(adapter.taskNotes.get(cPosition));
        }
        HwNotePadLog.error("ToDoListAdapter", CommonUtils.concatStringInt("getTaskNoteData -> get invalid position:", cPosition));
        return Optional.empty();
    }

    public void setCardCloseAnimating(boolean flag) {
        this.isCardCloseAnimating = flag;
    }

    /**
     * Only with TalkBack on: the header is read as its title followed by the expand or collapse
     * phrase that matches the completed group's current state.
     */
    private void updateHeaderDescription(TodoHeaderViewHolder holder) {
        if (holder != null && this.context != null && NotepadUtils.isTalkBackEnabled(this.context)) {
            String description;
            if (isCompletedExpanded()) {
                description = holder.titleView.getText() + "," + this.context.getString(R.string.notepad_folded_expand);
            } else {
                description = holder.titleView.getText() + "," + this.context.getString(R.string.notepad_folded_collapse);
            }
            holder.itemView.setContentDescription(description);
        }
    }

    // Position the item will take in its target group after its state changed.
    static int getMoveToPosition(ToDoListAdapter adapter, int position) {
        // offset is how far past the group's position the task lands; only the dated and undated
        // branches use it, and any bad input returns the position unchanged.
        int offset = 0;
        if (adapter.taskNotes == null || adapter.todoDataManager == null || position < 0 || position >= adapter.taskNotes.size()) {
            HwNotePadLog.error("ToDoListAdapter", "getMoveToPosition -> get error inputs");
            return position;
        }
        // State is read again from storage by id, not taken from the list copy.
        TaskNoteData todoFind = adapter.todoDataManager.queryTaskNoteById(adapter.taskNotes.get(position).getId());
        if (todoFind == null) {
            HwNotePadLog.error("ToDoListAdapter", "getMoveToPosition -> taskNoteData is null");
            return position;
        }
        int complete = todoFind.getComplete();
        int reminderType = todoFind.getReminderType();
        long reminderTime = todoFind.getReminderTime();
        int curGroup;
        // The stored state is still the one before the tap (NoteTaskRunnable saves the new one
        // after the move), so a complete value of 0 sends the task to the completed group; every
        // other value is sorted by reminder day.
        if (complete == 0) {
            curGroup = R.string.subtitle_completed;
        } else if (reminderType == 1 && reminderTime < TodoStatistics.getStartOfToday()) {
            curGroup = R.string.subtitle_to_dos_expired;
        } else if (reminderType == 1 && reminderTime < TodoStatistics.getStartOfTomorrow()) {
            curGroup = R.string.subtitle_to_dos_today;
        } else if (reminderType == 1 && reminderTime < TodoStatistics.getStartOfDayAfterTomorrow()) {
            curGroup = R.string.subtitle_to_dos_tomorrow;
        } else if (reminderType == 1) {
            curGroup = R.string.subtitle_to_dos_later;
        } else {
            curGroup = R.string.subtitle_to_dos_nodate;
        }
        ToDoExpandableAdapter.InventoryGroupMap map = adapter.getGroupMap();
        if (map == null) {
            HwNotePadLog.error("ToDoListAdapter", "getMoveToPosition -> inventory is null");
            return position;
        }
        ToDoExpandableAdapter.InventoryGroup group = map.findGroup(curGroup);
        if (group == null) {
            HwNotePadLog.error("ToDoListAdapter", "getMoveToPosition -> group is null");
            return position;
        }
        // headerPosition starts at the offset the group map reports for the target group, and the
        // task's rank inside the group is added to it.
        int headerPosition = map.getPositionOffset(curGroup);
        List<TaskNoteData> todoList = group.getTasks();
        if (curGroup == R.string.subtitle_completed) {
            // Moving into an empty completed group gives one less than the group's offset.
            if (group.getItemCount() == 0) {
                headerPosition--;
            }
        } else {
            // Dated tasks are kept in rising reminder time: the first task due later marks the
            // index, or the group's size if none is later, and one is added. Example: times 10,
            // 20, 30 with this task at 25 stop at index 2, so offset 3; at 35 nothing is later and
            // offset is 3 + 1 = 4.
            if (reminderType == 1) {
                if (todoList != null && !todoList.isEmpty()) {
                    int size = todoList.size();
                    long mine = todoFind.getReminderTime();
                    for (; offset < size; offset++) {
                        if (todoList.get(offset) != null && mine < todoList.get(offset).getReminderTime()) {
                            size = offset;
                            break;
                        }
                    }
                    offset = size + 1;
                }
            } else if (todoList != null && !todoList.isEmpty()) {
                long createDate = todoFind.getOrdinaDate();
                int i = todoList.size();
                while (--i >= 0) {
                    if (todoList.get(i) != null && createDate < todoList.get(i).getOrdinaDate()) {
                        offset = i + 1;
                        break;
                    }
                }
                offset++;
            }
            headerPosition += offset;
        }
        return headerPosition;
    }

    private void setSwipeLayoutHeight(TodoItemViewHolder holder, int height) {
        // Acts only when the swipe layout's params are RecyclerView params, that is when it sits
        // directly in the list; requestLayout makes the new height apply to a row already laid
        // out.
        if (holder.swipeLayout.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.swipeLayout.getLayoutParams();
            params.height = height;
            holder.swipeLayout.setLayoutParams(params);
            holder.swipeLayout.requestLayout();
        }
    }

    private void showDeleteDialog() {
        HwNotePadLog.info("ToDoListAdapter", "show delete one todo dialog");
        // Needs an Activity context for the finishing check and the fragment for isAdded; without
        // either no dialog appears.
        if (this.context == null) {
            HwNotePadLog.info("ToDoListAdapter", "show delete one todo dialog failed for mContext is null");
            return;
        }
        if (!(this.context instanceof Activity)) {
            return;
        }
        if (this.todoFragment == null) {
            return;
        }
        // isDeleteFromSwipe keeps its previous value when no to-do is pending.
        TaskNoteData taskNoteData = this.pendingTaskNote;
        boolean hasSubject = false;
        if (taskNoteData != null) {
            if (taskNoteData.getSubject() != null) {
                hasSubject = true;
            }
            this.isDeleteFromSwipe = hasSubject;
        }
        // Text depends on state: an already deleted to-do gets the single recently-deleted text, a
        // to-do without a subject while cloud sync is on gets the cloud text plus a checkbox row,
        // everything else the plain delete text.
        boolean isCloud = CloudSyncManager.getInstance(this.context.getApplicationContext()).getSwitchState(this.context.getApplicationContext());
        View confirmView = LayoutInflater.from(this.context).inflate(R.layout.dialog_notepad_delete, null, false);
        TextView contentText = (TextView)confirmView.findViewById(R.id.confirm_delete);
        String contentDesc = "";
        if (this.pendingTaskNote != null && this.pendingTaskNote.isDeleted()) {
            contentDesc = this.context.getString(R.string.dialog_recently_deleted_todo_single);
        } else if (isCloud && !this.isDeleteFromSwipe) {
            // deleteCheckBox is assigned only here; deleteShowListener reads it under the same
            // conditions, so it is set whenever that listener uses it.
            RelativeLayout dialogCBLayout = (RelativeLayout)confirmView.findViewById(R.id.dialog_content_read_rl);
            dialogCBLayout.setVisibility(View.VISIBLE);
            this.deleteCheckBox = (CheckBox)confirmView.findViewById(R.id.dialog_content_read_cb);
            dialogCBLayout.setOnClickListener(this.deleteCheckClickListener);
            contentDesc = this.context.getString(R.string.dialog_cloud_delete_todos);
        } else {
            contentDesc = this.context.getString(R.string.dialog_delete_todos);
        }
        contentText.setText(contentDesc);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String subject = this.context.getString(R.string.Dialog_MultiSelect_Delete);
        builder.setView(confirmView);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, this.cancelClickListener).setPositiveButton(subject, this.deleteClickListener);
        this.deleteDialog = builder.create();
        // The show listener decides whether the delete button starts enabled, so it is registered
        // before show().
        this.deleteDialog.setOnShowListener(this.deleteShowListener);
        // Showing is skipped for a detached fragment or a finishing activity; on a dialog never
        // shown getButton can return null, which the check below covers.
        if (!this.deleteDialog.isShowing() && this.todoFragment.isAdded() && !((Activity)this.context).isFinishing()) {
            this.deleteDialog.show();
        }
        Button positiveButton = this.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            // The positive button takes the theme's error colour; in the cloud case the show
            // listener may then grey it.
            positiveButton.setTextColor(NotepadUtils.getThemeColor(this.context, android.R.attr.colorError));
        }
    }

    private void updateTalkBackDescription(TodoItemViewHolder holder) {
        Context context = this.context;
        if (context == null) {
            HwNotePadLog.info("ToDoListAdapter", "updateTalkBackDescription holder or mContext is null");
            return;
        }
        // Every row's icon is read as the same done label.
        holder.todoCheckBox.setContentDescription(context.getString(R.string.notepad_notes_done));
    }

    /**
     * Called for message 112 to switch item clicks off; with no listener set it does nothing.
     */
    static void notifyListenerState(ToDoListAdapter adapter, boolean isEnabled) {
        OnRecyclerItemClickListener clickListener = adapter.listener;
        if (clickListener != null) {
            clickListener.setClickEnabled(isEnabled);
        }
    }

    /**
     * Saves a to-do changed from the list (marked dirty for sync, updated in place).
     */
    static void saveTaskNote(ToDoListAdapter adapter, TaskNoteData taskNote) {
        adapter.todoDataManager.saveTaskNote(taskNote);
    }

    /**
     * Header row: a title and an arrow that is shown, and acts on clicks, only for the completed
     * group.
     */
    class TodoHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Overwritten on each click with the fragment's batch mode, so it does not hold the
         * group's expansion state.
         */
        boolean expanded;

        TextView titleView;

        RotateArrowImageView arrowView;

        public TodoHeaderViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.hwsubheader_title_left);
            this.arrowView = (RotateArrowImageView)itemView.findViewById(R.id.hwsubheader_title_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == null || ToDoListAdapter.this.todoFragment == null || ToDoListAdapter.this.todoFragment.getTodoRecyclerView() == null) {
                            return;
                        }
                        // Clicks are ignored in batch mode and on any header but the completed
                        // one; a valid click turns the arrow, lets the list fold or unfold the
                        // completed group, then refreshes the spoken description.
                        TodoHeaderViewHolder.this.expanded = NotePadTodoFragment.isBatchMode();
                        if (ToDoListAdapter.this.isCompletedTitle(TodoHeaderViewHolder.this.titleView.getText().toString()) && !TodoHeaderViewHolder.this.expanded) {
                            TodoHeaderViewHolder.this.arrowView.animateRotation();
                            ToDoListAdapter.this.todoFragment.getTodoRecyclerView().onGroupClicked(R.string.subtitle_completed);
                            ToDoListAdapter.this.updateHeaderDescription(TodoHeaderViewHolder.this);
                        }
                    }
                });
        }
    }

    /**
     * To-do row: a swipe layout revealing delete and tag actions at the end edge, a card pressed
     * with a spring, the to-do icon, title, reminder line and a selection checkbox.
     */
    public class TodoItemViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;

        public NoteListTextView titleTextView;

        public TextView dateTextView;

        public RelativeLayout contentLayout;

        public NoteSwipeItem swipeLayout;

        public LinearLayout bottomLayout;

        public android.widget.ImageView deleteCoverView;

        public android.widget.ImageView tagCoverView;

        public View tagContainer;

        public BulletCheckBox todoCheckBox;

        public android.widget.ImageView importanceIcon;

        public HwCheckBox selectCheckBox;

        public InstallDialog swipeActionHelper;

        private android.widget.ImageView repeatIcon;

        FrameLayout itemLayout;

        public TodoItemViewHolder(View itemView) {
            super(itemView);
            this.cardView = (CardView)itemView.findViewById(R.id.item_layout);
            // The spring on the card reports through swipeListener, which clears the pressed state
            // and runs any refresh the fragment held back.
            ToDoListAdapter.this.swipeHelper.attachSpringWithListener(itemView, this.cardView, ToDoListAdapter.this.swipeListener);
            this.titleTextView = (NoteListTextView)itemView.findViewById(R.id.item_title);
            this.titleTextView.setFlag(true);
            this.dateTextView = (TextView)itemView.findViewById(R.id.item_date);
            this.contentLayout = (RelativeLayout)itemView.findViewById(R.id.item_content);
            this.repeatIcon = (android.widget.ImageView)itemView.findViewById(R.id.img_repeat);
            this.bottomLayout = (LinearLayout)itemView.findViewById(R.id.swip_bottom);
            this.swipeLayout = (NoteSwipeItem)itemView.findViewById(R.id.swipelayout);
            // Pull-out showing and action swipe mode depend on device support; only action mode
            // gets an InstallDialog helper, so swipeActionHelper can be null and is checked before
            // each use.
            if (AppUtils.isDoubleSwipeSupported("ShowMode")) {
                ((SwipeLayout)this.swipeLayout).setShowMode(SwipeLayout.ShowMode.PullOut);
            }
            if (AppUtils.isDoubleSwipeSupported("SwipeMode")) {
                ((SwipeLayout)this.swipeLayout).setSwipeMode(SwipeLayout.SwipeMode.ACTION);
                this.swipeActionHelper = new InstallDialog(ToDoListAdapter.this.context, this.swipeLayout);
            }
            // Actions are revealed from the end edge: left in right-to-left layouts, right
            // otherwise, and the helper is given the same edge.
            if (ToDoListAdapter.this.isRtl) {
                ((SwipeLayout)this.swipeLayout).addDrag(SwipeLayout.DragEdge.Left, this.bottomLayout);
                if (this.swipeActionHelper != null) {
                    this.swipeActionHelper.setDragEdge(SwipeLayout.DragEdge.Left);
                }
            } else {
                ((SwipeLayout)this.swipeLayout).addDrag(SwipeLayout.DragEdge.Right, this.bottomLayout);
                if (this.swipeActionHelper != null) {
                    this.swipeActionHelper.setDragEdge(SwipeLayout.DragEdge.Right);
                }
            }
            ((SwipeLayout)this.swipeLayout).addRevealListener(R.id.swip_bottom, (view, edge, fraction, distance) -> {

                    });

            ((SwipeLayout)this.swipeLayout).setClickToClose(true);
            this.deleteCoverView = (android.widget.ImageView)itemView.findViewById(R.id.img_delete_cover);
            this.tagCoverView = (android.widget.ImageView)itemView.findViewById(R.id.img_tag_cover);
            this.tagContainer = itemView.findViewById(R.id.img_tag_container);
            this.todoCheckBox = (BulletCheckBox)itemView.findViewById(R.id.item_icon_todo);
            this.importanceIcon = (android.widget.ImageView)itemView.findViewById(R.id.item_icon_importance);
            this.selectCheckBox = (HwCheckBox)itemView.findViewById(R.id.checkbox_delete_item);
            // Same view as cardView, held as a FrameLayout for setContentHeight.
            this.itemLayout = (FrameLayout) itemView.findViewById(R.id.item_layout);
            // In batch mode each layout pass of a row's content stores its width in the shared
            // cardWidth.
            this.contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (NotePadTodoFragment.isBatchMode()) {
                            ToDoListAdapter.this.cardWidth = TodoItemViewHolder.this.contentLayout.getWidth();
                        }
                    }
                });
        }
    }

    /**
     * taskNotes is kept by reference, so the caller's list and this adapter see the same edits.
     * Stable ids let RecyclerView track rows by getItemId across changes, and a NoteListPresenter
     * is started only for an Activity context.
     */
    public ToDoListAdapter(Context context, List<TaskNoteData> taskNotes) {
        super(context);
        this.context = context;
        this.taskNotes = taskNotes;
        this.isRtl = NotesUtils.isDeviceUsingRtl(context);
        this.todoDataManager = TaskDataHelper.getInstance(this.context);
        setHasStableIds(true);
        this.notesDataHelper = NotesDataHelper.getInstance(this.context);
        if (context instanceof Activity) {
            this.lifecycleHelper = new NoteListPresenter((Activity) context);
            this.lifecycleHelper.start();
        }
    }

    public void setHeaderBackgroundColor(int colorId) {
        this.headerBackgroundColor = colorId;
    }

    /**
     * Enables item clicks on a press of the to-do icon and disables them on release.
     */
    private void notifySwipeState(boolean isEnable) {
        if (this.listener != null) {
            this.listener.setClickEnabled(isEnable);
        }
    }

    public void setTodoFragment(NotePadTodoFragment fragment) {
        this.todoFragment = fragment;
    }

    public void setItemTouchHelper(HwItemTouchHelper helper) {
        this.itemTouchHelper = helper;
    }

    /**
     * Row key of view type and id; two keys are equal when both match.
     */
    public static class ItemKey {
        int id;

        int type;

        public ItemKey(int type, int id) {
            this.type = type;
            this.id = id;
        }

        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            }
            if (!(other instanceof ItemKey)) {
                return false;
            }
            ItemKey otherKey = (ItemKey)other;
            return (otherKey.id == this.id && otherKey.type == this.type);
        }

        @Override
        public int hashCode() {
            // Type is shifted above bit 8 and id fills the low bits: type 1, id 5 gives 256 | 5 =
            // 261. getItemId uses this as the row id for keys past the end of taskNotes.
            return this.type << 8 | this.id;
        }
    }

    /**
     * Holds the adapter weakly so a delayed message does not keep it alive; a message arriving
     * after it was collected is logged and dropped.
     */
    private static class ActionCancelHandler extends Handler {
        private final WeakReference<ToDoListAdapter> adapterRef;

        ActionCancelHandler(ToDoListAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ToDoListAdapter adapter = this.adapterRef.get();
            if (adapter == null) {
                HwNotePadLog.warn("ToDoListAdapter", "ActionCancelHandler.handleMessage adapter is null.");
                return;
            }
            super.handleMessage(msg);
            // Message 112 is sent 400 ms after a cancelled touch on a to-do icon and switches item
            // clicks off.
            if (msg.what == 112) {
                ToDoListAdapter.notifyListenerState(adapter, false);
            }
        }
    }

    boolean isDragging = false;

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public void setSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
    }

    public boolean isMultiSelect() {
        return this.isMultiSelect;
    }

    public boolean isDragging() {
        return this.isDragging;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    /**
     * Maps the adapter position through the delete helper before indexing itemList; null without a
     * helper, when the mapping gives -1 or when the index is past the end.
     */
    public ToDoListAdapter.ItemKey getItemKey(int position) {
        if (this.deleteAnimationHelper == null) {
            return null;
        }
        int deletePos = this.deleteAnimationHelper.updateItemPosition(position, 1);
        if (this.itemList == null || this.itemList.size() <= deletePos || deletePos == -1) {
            HwNotePadLog.error("ToDoListAdapter", CommonUtils.concatStringInt("getItem() is null at position : ", position));
            return null;
        }
        return this.itemList.get(deletePos);
    }

    /**
     * Records a row's checked state in two places: checkedItems and swipedCount at the
     * helper-mapped position, and mSeletedExchangeIds by the to-do at the raw position. Asking for
     * the state already held returns early, so swipedCount never counts a row twice. Checking a
     * to-do with a subject adds its id; checking one without a subject removes its id if present;
     * unchecking always removes it. The fragment then resyncs its selected ids.
     */
    public void setItemChecked(int position, boolean isChecked) {
        if (this.deleteAnimationHelper == null) {
            return;
        }
        int pos = this.deleteAnimationHelper.updateItemPosition(position, 1);
        if (pos == -1) {
            return;
        }
        if (isItemChecked(position) == isChecked) {
            return;
        }
        if (isChecked) {
            this.checkedItems.put(pos, true);
            this.swipedCount++;
        } else {
            this.checkedItems.delete(pos);
            this.swipedCount--;
        }
        // The exchange list is left alone when taskNotes is empty or the raw position lies outside
        // it.
        boolean isEmptyNote = (this.taskNotes.isEmpty() || this.mSeletedExchangeIds == null);
        boolean outOfBounds = (position < 0 || position >= this.taskNotes.size());
        if (isEmptyNote || outOfBounds) {
            return;
        }
        TaskNoteData taskNoteData = this.taskNotes.get(position);
        String noteUuid = taskNoteData.getSubject();
        long id = taskNoteData.getId();
        if (isChecked) {
            if (noteUuid != null) {
                this.mSeletedExchangeIds.add(Long.valueOf(id));
            } else if (this.mSeletedExchangeIds.contains(id)) {
                this.mSeletedExchangeIds.remove(Long.valueOf(id));
            } else {
                HwNotePadLog.warn("ToDoListAdapter", "no need to handle mSeletedExchangeIds");
            }
        } else {
            this.mSeletedExchangeIds.remove(Long.valueOf(id));
        }
        if (this.todoFragment != null) {
            this.todoFragment.syncSelectedIds();
        }
    }

    public void setItemList(List<ItemKey> itemList) {
        this.itemList = itemList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getTaskNotes() {
        return this.taskNotes;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setOverScrollLayout(HwOverScrollLayout overScrollLayout) {
        this.overScrollLayout = overScrollLayout;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Rebuilds the uuid-to-tag map; a null list keeps the old map. The refresh waits 500 ms on a
     * Handler built on the calling thread, which therefore needs a Looper, and goes through
     * notifyDataChanged, so it is skipped during a card close animation.
     */
    public void setTags(ArrayList<TagData> tags) {
        if (tags == null) {
            return;
        }
        this.tagMap.clear();
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            this.tagMap.put(tags.get(i).getUuid(), tags.get(i));
        }
        (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToDoListAdapter.this.notifyDataChanged();
                }
            }, 500L);
    }

    /**
     * Merges the ids in param into the two selection lists and hands the lists back, the exchange
     * ids as folder ids. When any id is missing the whole set is appended, so ids already present
     * are added again; when all are present nothing is added. A null param does nothing.
     */
    public void applySelectionState(Param param) {
        if (param == null) {
            return;
        }
        if (!this.mSeletedIds.containsAll(param.getNoteIds())) {
            this.mSeletedIds.addAll(param.getNoteIds());
        }
        if (!this.mSeletedExchangeIds.containsAll(param.getMovedIds())) {
            this.mSeletedExchangeIds.addAll(param.getMovedIds());
        }
        param.setNoteIds(this.mSeletedIds);
        param.setFolderIds(this.mSeletedExchangeIds);
    }

    @Override
    public void removeItem(int position) {
        // Removes from both parallel lists at the same index so keys and to-dos stay aligned;
        // position must be valid in both.
        this.taskNotes.remove(position);
        this.itemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        HwNotePadLog
            .info("ToDoListAdapter", CommonUtils.concatFourMixed("onItemMove -> fromPosition:", fromPosition, ", toPosition:", toPosition));
        // Moves the to-do and its key together; an invalid source position is ignored. After
        // removal the item goes in at toPosition of the shorter lists, matching notifyItemMoved.
        // Example: A B C D with from 1 and to 3 becomes A C D, then A C D B.
        if (fromPosition < 0 || fromPosition >= this.taskNotes.size()) {
            return;
        }
        TaskNoteData note = this.taskNotes.remove(fromPosition);
        ItemKey itemKey = this.itemList.remove(fromPosition);
        if (fromPosition > toPosition) {
            if (toPosition >= 0 && this.taskNotes.size() >= toPosition) {
                this.taskNotes.add(toPosition, note);
            }
            if (toPosition >= 0 && this.itemList.size() >= toPosition) {
                this.itemList.add(toPosition, itemKey);
            }
        } else if (toPosition <= 0) {
            this.taskNotes.add(0, note);
            this.itemList.add(0, itemKey);
        } else {
            if (toPosition >= 0 && this.taskNotes.size() >= toPosition) {
                this.taskNotes.add(toPosition, note);
            }
            if (toPosition >= 0 && this.itemList.size() >= toPosition) {
                this.itemList.add(toPosition, itemKey);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        if (animationEndPosition == toPosition) {
            HwNotePadLog.info("ToDoListAdapter", "A whole move animation is completed.");
        }
    }

    @Override
    public int getItemCount() {
        // Rows of a folded completed group are subtracted. The base is the helper's count for
        // itemList, or taskNotes' size when itemList or the helper is missing or the helper
        // returns -1. Example: 12 rows with a folded completed group of 4 tasks gives 8.
        int filteredItemsNumber = (!isCompletedExpanded() && getCompletedGroup() != null) ? getCompletedGroup().getTaskCount() : 0;
        int num = ((this.itemList == null || this.deleteAnimationHelper == null) || this.deleteAnimationHelper.updateItemCount(this.itemList.size()) == -1) ? this.taskNotes.size() : this.deleteAnimationHelper.updateItemCount(this.itemList.size());
        return num - filteredItemsNumber;
    }

    @Override
    public long getItemId(int position) {
        int rollPosition;
        // Inside taskNotes the id is the to-do's hashCode; past it the position is mapped through
        // the delete helper and the key in itemList gives the id, with the superclass id as the
        // last fallback. With stable ids on, a row must keep the same value across binds.
        if (this.taskNotes == null || this.taskNotes.size() <= position || position <= -1) {
            if (this.deleteAnimationHelper == null) {
                HwNotePadLog.error("ToDoListAdapter", "getItemId param null");
                return super.getItemId(position);
            }
            rollPosition = this.deleteAnimationHelper.updateItemPosition(position, 1);
            if (this.itemList != null && this.itemList.size() > rollPosition && rollPosition != -1)
                return this.itemList.get(rollPosition).hashCode();
            return super.getItemId(rollPosition);
        }
        return this.taskNotes.get(position).hashCode();
    }

    @Override
    public int getItemType(int position) {
        // Outside edit mode the position is mapped through the delete helper first, and a negative
        // result gives -1. The key list decides when it covers the position; otherwise a to-do
        // with id 0 is a header (1) and anything else an item (0), the two types
        // onCreateViewHolder builds.
        int groupPosition = position;
        if (this.todoFragment != null && !this.todoFragment.isEditMode && this.deleteAnimationHelper != null)
            groupPosition = this.deleteAnimationHelper.updateItemPosition(position, 1);
        if (groupPosition < 0)
            return -1;
        if (this.itemList != null && this.itemList.size() > groupPosition)
            return this.itemList.get(groupPosition).type;
        if (position < this.taskNotes.size() && this.taskNotes.get(position).getId() == 0L)
            return 1;
        return 0;
    }

    public boolean hasOpenedSwipe() {
        return (this.openedSwipeLayouts != null && this.openedSwipeLayouts.size() > 0);
    }

    public boolean hasSelectedTags() {
        return (this.selectedTagNames != null && this.selectedTagNames.size() > 0);
    }

    public void closeSwipeLayout(SwipeLayout swipeLayout) {
        // Closes one row and clears the drag and open flags. A null layout is still removed from
        // the opened list and still notifies the fragment through the SwipeOpenCallback cast.
        this.isDragging = false;
        this.isSwipeOpen = false;
        this.openedSwipeLayouts.remove(swipeLayout);
        if (swipeLayout != null)
            swipeLayout.close();
        NotesAdapter.SwipeOpenListener swipeOpenListener = this.onSwipeLayoutOpenedListener;
        if (swipeOpenListener != null)
            ((BaseMainListFragment.SwipeOpenCallback)swipeOpenListener).fragment.onSwipeLayoutClosed();
    }

    public void clearSwipeState() {
        this.checkedItems.clear();
        this.swipedCount = 0;
    }

    public boolean isItemChecked(int position) {
        // Reads the flag at the helper-mapped position, the same key setItemChecked writes; false
        // without a helper or when the mapping gives -1.
        if (this.deleteAnimationHelper == null || this.checkedItems == null)
            return false;
        int pos = this.deleteAnimationHelper.updateItemPosition(position, 1);
        if (pos == -1)
            return false;
        return this.checkedItems.get(pos);
    }

    public void closeAllExcept(SwipeLayout layout) {
        // Compares by identity, so only the given layout stays open; every other bound row is
        // closed.
        for (NoteSwipeItem item : this.swipeItems) {
            if (item != layout && item != null) {
                HwNotePadLog.info("ToDoListAdapter", "closeAllExcept " + item);
                item.close();
            }
        }
    }

    public void closeAllItems() {
        HwNotePadLog.info("ToDoListAdapter", "closeAllItems");
        for (NoteSwipeItem item : this.swipeItems) {
            if (item != null)
                item.close();
        }
    }

    public void removeCallbacks() {
        // Drops every pending message and runnable, including posted long-press updates and a
        // pending message 112.
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View getHeaderViewAsPos(int headerPosition, Context context) {
        int realHeaderId;
        // Builds a detached header view and binds it through onBindViewHolder; a position outside
        // taskNotes falls back to 0.
        if (headerPosition >= 0 && headerPosition < this.taskNotes.size()) {
            realHeaderId = headerPosition;
        } else {
            realHeaderId = 0;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.subheader_todo_title, null, false);
        // Uses the colour from setHeaderBackgroundColor, or transparent when none was set.
        if (this.headerBackgroundColor != 0) {
            view.setBackgroundColor(this.context.getResources().getColor(this.headerBackgroundColor));
        } else {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
        }
        // Start and end padding come from platform dimensions and match the headers made in
        // onCreateViewHolder.
        int headerStart = NotepadUtils.getDimensionPixelSize(this.context, 33620168);
        int headerEnd = NotepadUtils.getDimensionPixelSize(this.context, 33620170);
        view.setPadding(headerStart, view.getPaddingTop(), headerEnd, view.getPaddingBottom());
        TodoHeaderViewHolder holder = new TodoHeaderViewHolder(view);
        onBindViewHolder(holder, realHeaderId);
        return view;
    }

    public boolean isSwipeHelperEnabled() {
        return (this.swipeHelper != null) ? this.swipeHelper.isPressed() : false;
    }

    public void setCurrentFocusItemPosition(long focusItemId) {
        // Finds the to-do with the given id, stores its index as focusPosition and picks a
        // neighbour for focusItemId: the next row unless that is a header (id 0), then the
        // previous one; for the last row the previous one, falling back to the row itself.
        // Example: ids 0, 5, 7, 0, 9 with id 7 gives position 2 and id 5; with id 9 the previous
        // is a header, so id 9 stays. MainListRollRunnable then runs on the UI thread for an
        // Activity context.
        if (this.taskNotes == null) {
            HwNotePadLog.error("ToDoListAdapter", "setCurrentFocusItemPosition: mDatas is null!");

            return;
        }
        this.focusPosition = 1;
        int count = this.taskNotes.size();
        for (int i = 0; i < count; i++) {
            if (focusItemId == this.taskNotes.get(i).getId()) {
                this.focusPosition = i;
                if (i < count - 1) {
                    this.focusItemId = this.taskNotes.get(i + 1).getId();
                    if (this.focusItemId == 0L) {
                        // At index 1 with a header next, the row itself is chosen and the
                        // remaining checks are skipped.
                        if (this.focusPosition == 1) {
                            this.focusItemId = this.taskNotes.get(this.focusPosition).getId();

                            break;
                        }
                        if (this.focusPosition > 0)
                            this.focusItemId = this.taskNotes.get(this.focusPosition - 1).getId();
                    }
                }
                // Last row: index 1 picks itself and index 0 gives id 0, which the check below
                // turns into the row's own id.
                if (this.focusPosition == count - 1) {
                    if (this.focusPosition > 1) {
                        this.focusItemId = this.taskNotes.get(this.focusPosition - 1).getId();
                        if (this.focusItemId == 0L)
                            this.focusItemId = this.taskNotes.get(count - 1).getId();
                    } else if (this.focusPosition == 1) {
                        this.focusItemId = this.taskNotes.get(this.focusPosition).getId();
                    } else {
                        this.focusItemId = 0L;
                    }
                }
                if (this.focusItemId == 0L)
                    this.focusItemId = this.taskNotes.get(this.focusPosition).getId();
                break;
            }
        }
        Context context = this.context;
        if (context instanceof Activity)
            ((Activity)context).runOnUiThread(new MainListRollRunnable(this));
    }

    public void setHelper(HwListDeleteAnimationHelper helper) {
        this.deleteAnimationHelper = helper;
    }

    public void clearOpenedSwipes() {
        if (this.openedSwipeLayouts != null && this.openedSwipeLayouts.size() > 0)
            this.openedSwipeLayouts.clear();
    }

    public void setListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnNotesToDoItemClickListener(OnToDoItemClickListener listener) {}

    public void setOnSwipeLayoutOpenedListener(NotesAdapter.SwipeOpenListener listener) {
        this.onSwipeLayoutOpenedListener = listener;
    }

    public void onLeftClick(int position, View view) {
        // Reached from the tag cover with the position copied at bind time; without an open
        // listener nothing is forwarded or reported.
        if (this.onSwipeLayoutOpenedListener != null) {
            ((BaseMainListFragment.SwipeOpenCallback)this.onSwipeLayoutOpenedListener).fragment.onSwipeLeftClick(position);
            EventReporter.reportToDoLeftOnClick(this.context);
        }
    }

    public long getFocusItemId() {
        return this.focusItemId;
    }

    public int getSortType() {
        return this.sortType;
    }

    public ArrayList<Long> getSelectedExchangeIds() {
        return this.mSeletedExchangeIds;
    }

    public boolean onTodoIconTouch(TodoItemViewHolder holder, View v, MotionEvent event) {
        switch (event.getAction()) {
        default:
            return true;
        case MotionEvent.ACTION_CANCEL:
            this.handler.removeMessages(112);
            this.handler.sendEmptyMessageDelayed(112, 400L);
            break;
        case MotionEvent.ACTION_UP:
            notifySwipeState(false);
            // The first test keeps a clock that moved backwards from counting as a long hold.
            // Example: pressed at 1000 and released at 1600 with a 500 ms timeout gives 600 > 500,
            // so nothing toggles.
            if (System.currentTimeMillis() > this.lastClickTime && System.currentTimeMillis() - this.lastClickTime > ViewConfiguration.getLongPressTimeout())
                return false;
            if (holder == null || holder.getAdapterPosition() < 0 || holder.todoCheckBox == null)
                return false;
            boolean isChecked = holder.todoCheckBox.isChecked();
            holder.todoCheckBox.setChecked(!isChecked);
            if (this.toggleAnimatorSet != null && this.toggleAnimatorSet.isRunning()) {
                this.toggleAnimatorSet.removeAllListeners();
                this.toggleAnimatorSet.end();
            }
            List<Animator> animatorList = holder.todoCheckBox.getCheckAnimators(!isChecked);
            animatorList.addAll(holder.titleTextView.getAnimators(!isChecked));
            this.toggleAnimatorSet = new AnimatorSet();
            this.toggleAnimatorSet.playTogether(animatorList);
            this.toggleAnimatorSet.addListener(new ToDoAnimatorListener(this, holder, isChecked));
            this.toggleAnimatorSet.start();
            break;
        case 0:
            // The down event. Example: a press 250 ms after the last accepted one returns false
            // and keeps the old time, so a press 200 ms later, 450 ms after it, is accepted.
            if (System.currentTimeMillis() > this.lastClickTime && System.currentTimeMillis() - this.lastClickTime < 400L) {
                HwNotePadLog.error("ToDoListAdapter", "click delay time less than 400ms");
                return false;
            }
            this.lastClickTime = System.currentTimeMillis();
            notifySwipeState(true);
            break;
        }

        return true;
    }

    /**
     * Full refresh, skipped while setCardCloseAnimating(true) is in force; a skipped call is not
     * queued for later.
     */
    public void notifyDataChanged() {
        HwNotePadLog.info("ToDoListAdapter", " todo notifydatadetchange");
        if (this.isCardCloseAnimating) {
            HwNotePadLog.error("ToDoListAdapter", "notifyDatasetChanged isCardCloseAniRunning return");

            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Finishes a confirmed delete. The row at clickedPosition leaves both lists on the calling
     * thread and its notification is cancelled. Storage work runs on the pool with the to-do
     * captured in deletingTask, so a later request that replaces pendingTaskNote does not change
     * it. A to-do already marked deleted is removed for good with its note; any other is marked
     * deleted and its alerts dropped. The swipe state is reset in every case.
     */
    public void deleteTodo() {
        if (this.pendingTaskNote != null) {
            // -1 means the to-do was no longer in taskNotes when its delete was requested, so no
            // row is removed.
            if (this.clickedPosition != -1) {
                this.taskNotes.remove(this.clickedPosition);
                if (this.itemList != null && this.clickedPosition < this.itemList.size())
                    this.itemList.remove(this.clickedPosition);
            }
            if (this.context != null) {
                NotificationHelper.cancelNotification(this.context, this.pendingTaskNote.getId());
            } else {
                HwNotePadLog.info("ToDoListAdapter", "mContext is null");
            }
            final TaskNoteData deletingTask = this.pendingTaskNote;
            ThreadPoolManager2.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isCollaborationUser = false;
                        // Cloud sync state is read on the pool thread and only decides which
                        // events are reported and whether the key-user value is set.
                        if (ToDoListAdapter.this.context != null && CloudSyncManager.getInstance(ToDoListAdapter.this.context.getApplicationContext())
                                .getSwitchState(ToDoListAdapter.this.context.getApplicationContext()))
                            isCollaborationUser = true;
                        if (deletingTask.isDeleted()) {
                            ToDoListAdapter.this.todoDataManager.deleteTaskNote(deletingTask);
                            int deleteCount = ToDoListAdapter.this.notesDataHelper.deleteNotesByUuid(deletingTask.getNotesId());
                            if (deleteCount > 0)
                                LogCollectHelper.getInstance(ToDoListAdapter.this.context).logDeleteNote(LogCollectHelper.DeleteNoteType.WHEN_DELETE_TO_DO, CommonUtils.newBuilderIntMiddle("count:", deleteCount, ", noteId:").append(deletingTask
                                                .getNotesId()).toString());
                            EventReporter.reportRecentDeletedTodosSingleDelete(ToDoListAdapter.this.context);
                            if (isCollaborationUser)
                                EventReporter.reportRecentDeletedTodosCloudOn(ToDoListAdapter.this.context);
                        } else {
                            ArrayList<String> markUuid = new ArrayList<>();
                            markUuid.add(deletingTask.getNotesId());
                            AlertAlarmManager.deleteAlertsByEventId(ToDoListAdapter.this.context, deletingTask.getId());
                            ToDoListAdapter.this.notesDataHelper.markDeleteNotesByUuid(markUuid, false);
                            // The fragment reruns its search with an empty query.
                            if (ToDoListAdapter.this.todoFragment != null)
                                ToDoListAdapter.this.todoFragment.applySearchQuery("");
                            if (isCollaborationUser)
                                NotesUtils.setKeyUserIfDeleteTodoValue(ToDoListAdapter.this.context);
                        }
                        // Cleared only if no newer delete request replaced it meanwhile.
                        if (ToDoListAdapter.this.pendingTaskNote == deletingTask)
                            ToDoListAdapter.this.pendingTaskNote = null;
                    }
                });
        }
        this.isSwipeOpen = false;
        this.isDragging = false;
        this.clickedPosition = -1;
        closeSwipeLayout(this.swipedItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = position;
        if (this.deleteAnimationHelper != null)
            pos = this.deleteAnimationHelper.updateItemPosition(pos, 1);
        // Invalid mapped or raw positions and a null holder leave the view as it was.
        if (pos < 0 || pos >= this.taskNotes.size() || holder == null || position < 0) {
            HwNotePadLog.error("ToDoListAdapter", "position cause exception or holder is null");

            return;
        }
        if (holder.itemView != null) {
            holder.itemView.setTag(Long.valueOf(getItemId(position)));
            // A reused view starts without a vertical offset from earlier animations.
            holder.itemView.setTranslationY(0.0F);
        }
        if (holder instanceof TodoHeaderViewHolder) {
            TodoHeaderViewHolder headerHolder = (TodoHeaderViewHolder)holder;
            if (this.taskNotes.size() >= 1) {
                CharSequence title;
                TaskNoteData note = this.taskNotes.get(pos);
                // Rows with id 0 show their body as title, others their data1.
                if (note.getId() == 0L) {
                    title = note.getBody();
                } else {
                    title = note.getData1();
                }
                headerHolder.titleView.setText(title);
                ((ImageView)headerHolder.arrowView).setRotation(0.0F);
                headerHolder.arrowView.setExpand(true);
                ((ImageView)headerHolder.arrowView).setImageDrawable(this.context.getDrawable(R.drawable.ic_todo_expand_arrow));
                ((ImageView)headerHolder.arrowView).setVisibility(View.GONE);
                // The header at layout position 0 hides its descendants from accessibility, other
                // headers are read normally; the list's delegate is built from the subheader view
                // inside its first child, when it has one.
                if (headerHolder.getItemId() >= 0L && headerHolder.getLayoutPosition() == 0) {
                    headerHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                } else {
                    headerHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
                if (this.todoFragment != null && this.todoFragment
                        .getRecyclerView() != null && this.todoFragment
                        .getTodoRecyclerView().getChildCount() > 0) {
                    View v = this.todoFragment.getTodoRecyclerView().getChildAt(0);
                    if (v != null) {
                        v = v.findViewById(R.id.hwsubheader_recyclerview);
                        if (v != null)
                            this.todoFragment.todoListView.setAccessibilityDelegate(new ChildViewAccessibilityDelegate(this, v));
                    }
                }
                // Only the completed header shows the arrow, turned 180 degrees while its group is
                // folded; other headers get ClickDisabledAccessibilityDelegate.
                if (isCompletedTitle(title.toString())) {
                    ((ImageView)headerHolder.arrowView).setVisibility(View.VISIBLE);
                    if (!isCompletedExpanded()) {
                        ((ImageView)headerHolder.arrowView).setRotation(180.0F);
                        headerHolder.arrowView.setExpand(false);
                    }
                    updateHeaderDescription(headerHolder);
                } else {
                    headerHolder.itemView.setAccessibilityDelegate(new ClickDisabledAccessibilityDelegate(this));
                }
                // A header whose row is marked deleted is hidden.
                headerHolder.itemView.setVisibility(note.isDeleted() ? View.GONE : View.VISIBLE);
            }
        }
        if (holder instanceof TodoItemViewHolder) {
            holder.itemView.setFocusable(true);
            int tagColor = 0;
            TodoItemViewHolder todoHolder = (TodoItemViewHolder)holder;
            TaskNoteData taskNote = this.taskNotes.get(pos);
            String tagUuid = taskNote.getTagUuid();
            TagData tagData = null;
            // A tag colour is used only when the row's tag uuid is in tagMap; otherwise tagColor
            // stays 0 and icon and title fall back to their default colours.
            if (this.tagMap != null)
                tagData = this.tagMap.get(tagUuid);
            if (tagData != null)
                tagColor = NotepadUtils.getTagColorAttr(tagData.getColorValue());
            // Holders are reused, so the swipe listener is attached only on a layout's first bind.
            if (!((SwipeLayout)todoHolder.swipeLayout).hasUserSetSwipeListener())
                ((SwipeLayout)todoHolder.swipeLayout).addSwipeListener(new MainListSwipeListener(this, todoHolder));
            // Registering in swipeItems lets closeAllItems reach the row later, and closing makes
            // a reused layout start shut.
            this.swipeItems.add(todoHolder.swipeLayout);
            todoHolder.swipeLayout.setPosition(pos);
            ((SwipeLayout)todoHolder.swipeLayout).close();
            int todoComplete = taskNote.getComplete();
            updateTalkBackDescription(todoHolder);
            if (tagColor != 0) {
                todoHolder.todoCheckBox.setColor(NotepadUtils.getThemeColor(this.context, tagColor));
                todoHolder.titleTextView.setColor(NotepadUtils.getThemeColor(this.context, tagColor));
            } else {
                todoHolder.todoCheckBox.refreshColors();
                todoHolder.titleTextView.updateAccentColor();
            }
            todoHolder.todoCheckBox.setChecked((todoComplete != 0));
            // Starting and ending the set at once jumps the icon to its final look, unlike the tap
            // path, which lets it play.
            List<Animator> animatorList = todoHolder.todoCheckBox.getCheckAnimators((todoComplete != 0));
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorList);
            set.start();
            set.end();
            if (this.context == null) {
                HwNotePadLog.error("ToDoListAdapter", "setTitleText error");
            } else {
                SpannableString sp;
                String title = TextUtils.isEmpty(taskNote.getBody()) ? "" : taskNote.getBody().toString();
                // An important to-do gets a leading '!' that a centred 16 dp image span covers, so
                // the text is the mark plus the body; without the drawable the plain body is used.
                if (taskNote.getImportance() == 0) {
                    sp = new SpannableString(title);
                    updateTalkBackDescription(todoHolder);
                } else {
                    Drawable impDrawable = this.context.getDrawable(R.drawable.ic_notepad_importance);
                    if (impDrawable != null) {
                        sp = new SpannableString(CommonUtils.concatTwo("!", title));
                        int drawableSize = (int)this.context.getResources().getDimension(R.dimen.dimen_16dp);
                        impDrawable.setBounds(0, 0, (int)this
                                .context.getResources().getDimension(R.dimen.dimen_16dp), drawableSize);
                        CenteredImageSpan span = new CenteredImageSpan(impDrawable);
                        sp.setSpan(span, 0, 1, 33);
                    } else {
                        sp = new SpannableString(title);
                    }
                    todoHolder.todoCheckBox.setContentDescription(this.context.getString(R.string.notepad_notes_done));
                }
                List<Animator> animators = todoHolder.titleTextView.getAnimators((taskNote.getComplete() != 0));
                set = new AnimatorSet();
                set.playTogether(animators);
                set.start();
                set.end();
                boolean isMoreLine = false;
                todoHolder.titleTextView.setText(sp);
                if (this.context == null) {
                    HwNotePadLog.error("ToDoListAdapter", "resetItemLayoutHeight error");
                } else {
                    Resources res;
                    // textSpace is the list width minus 12 + 24 + 12 + 12 dp and the two header
                    // paddings, and stays 0 without the fragment or its list. Example: a 1080 px
                    // list with 300 px subtracted leaves 780 px for the title.
                    int textSpace = 0;
                    if (this.todoFragment != null && this.todoFragment
                            .getRecyclerView() != null) {
                        int recyclerViewWidth = this.todoFragment.getRecyclerView().getMeasuredWidth();
                        if (this.context != null && this.context.getResources() != null) {
                            res = this.context.getResources();
                            int delWidth = res.getDimensionPixelOffset(R.dimen.dimen_12dp);
                            res = this.context.getResources();
                            delWidth += res.getDimensionPixelOffset(R.dimen.dimen_24dp);
                            res = this.context.getResources();
                            delWidth += res.getDimensionPixelOffset(R.dimen.dimen_12dp);
                            res = this.context.getResources();
                            delWidth += res.getDimensionPixelOffset(R.dimen.dimen_12dp);
                            delWidth += NotepadUtils.getDimensionPixelSize(this.context, 33620168);
                            delWidth += NotepadUtils.getDimensionPixelSize(this.context, 33620170);
                            textSpace = recyclerViewWidth - delWidth;
                        }
                    }
                    String titleText = TextUtils.isEmpty(sp) ? "" : sp.toString();
                    TextPaint pt = todoHolder.titleTextView.getPaint();
                    if (!TextUtils.isEmpty(titleText))
                        try {
                            // The title wraps when the first line ends before the text does. A
                            // negative width makes the StaticLayout constructor throw
                            // IllegalArgumentException, and the title is then treated as one line.
                            StaticLayout staticLayout = new StaticLayout(titleText, pt, textSpace, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                            if (titleText.length() > staticLayout.getLineEnd(0))
                                isMoreLine = true;
                        } catch (IllegalArgumentException e) {
                            HwNotePadLog.info("ToDoListAdapter", "isTextViewMoreLine cause IllegalArgumentException");
                        }
                    // Two-line titles let both the card and the swipe layout wrap their content.
                    if (isMoreLine) {
                        todoHolder.titleTextView.setMaxLines(2);
                        setContentHeight(todoHolder, -2);
                        setSwipeLayoutHeight(todoHolder, -2);
                    } else {
                        // One-line rows get a fixed height: 72 dp with a reminder line (80 dp for
                        // large font or font scale level 4), 56 dp without; the swipe layout adds
                        // 24 px, so 72 dp at density 3 gives 216 px and 240 px. Extra-large font
                        // scale wraps instead.
                        boolean isReminder = (taskNote.getReminderType() != 0);
                        todoHolder.titleTextView.setMaxLines(1);
                        if (isReminder) {
                            int dimensionPixelOffset;
                            if (NotepadUtils.isLargeFont())
                                dimensionPixelOffset = this
                                    .context.getResources().getDimensionPixelOffset(R.dimen.dimen_80dp);
                            else
                                dimensionPixelOffset = this
                                    .context.getResources().getDimensionPixelOffset(R.dimen.dimen_72dp);
                            if (!NotepadUtils.isLargeFont() && NotepadUtils
                                .getFontScaleLevel(this.context) == 4)
                                dimensionPixelOffset = this
                                    .context.getResources().getDimensionPixelOffset(R.dimen.dimen_80dp);
                            if (NotepadUtils.isExtraLargeFontScale(this.context)) {
                                setContentHeight(todoHolder, -2);
                                setSwipeLayoutHeight(todoHolder, -2);
                            } else {
                                setContentHeight(todoHolder, dimensionPixelOffset);
                                setSwipeLayoutHeight(todoHolder, dimensionPixelOffset + 24);
                            }
                        } else {
                            int dimensionPixelOffset = this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
                            if (NotepadUtils.isExtraLargeFontScale(this.context)) {
                                setContentHeight(todoHolder, -2);
                                setSwipeLayoutHeight(todoHolder, -2);
                            } else {
                                setContentHeight(todoHolder, dimensionPixelOffset);
                                setSwipeLayoutHeight(todoHolder, dimensionPixelOffset + 24);
                            }
                        }
                    }
                }
            }
            if (this.context == null) {
                HwNotePadLog.error("ToDoListAdapter", " bindToDoListView mContext is null");

                return;
            }
            // Precondition: the context is an Activity here; any other Context makes this cast
            // throw.
            Activity activity = (Activity)this.context;
            // Dark theme is inferred from the status bar colour; the content background then gets
            // alpha 102 of 255, about 40 %.
            boolean darkTheme = (activity.getWindow().getStatusBarColor() == activity.getResources().getColor(R.color.emui_black));
            if (darkTheme &&
                todoHolder.contentLayout.getBackground() != null)
                todoHolder.contentLayout.getBackground().setAlpha(102);
            boolean isReminder = (taskNote.getReminderType() != 0);
            if (isReminder) {
                if (todoHolder.dateTextView != null)
                    todoHolder.dateTextView.setVisibility(View.VISIBLE);
                // The repeat icon shows only for reminder type 1 with a non-zero repeat choice
                // parsed from data2.
                int voiceType = ReminderUtils.parseData1Type(taskNote.getData2());
                if (voiceType == 0 || taskNote.getReminderType() != 1) {
                    if (todoHolder.repeatIcon != null)
                        todoHolder.repeatIcon.setVisibility(View.GONE);
                } else if (todoHolder.repeatIcon != null) {
                    todoHolder.repeatIcon.setVisibility(View.VISIBLE);
                }
                String alertTimeText = "";
                // Type 3 shows date and reminder data, type 1 the date plus ' | ' and the repeat
                // label when a choice is set (choice 2 appends the array's entry at index 2), type
                // 2 the reminder data alone; other types leave the text unchanged.
                switch (taskNote.getReminderType()) {
                default:
                    break;
                case 3:
                    alertTimeText = formatDate(taskNote.getReminderTime()) + " " + taskNote.getReminderData();
                    todoHolder.dateTextView.setText(alertTimeText);
                    break;
                case 1:
                    alertTimeText = formatDate(taskNote.getReminderTime());
                    String[] choice = this.context.getResources().getStringArray(R.array.to_dos_circle_item);
                    if (voiceType != 0)
                        alertTimeText = CommonUtils.newBuilderConcat(alertTimeText, " | ").append(choice[voiceType])
                            .toString();
                    todoHolder.dateTextView.setText(alertTimeText);
                    break;
                case 2:
                    alertTimeText = taskNote.getReminderData();
                    todoHolder.dateTextView.setText(alertTimeText);
                    break;
                }
                // Modes 0 and 1 colour the reminder line and repeat icon with the theme's error
                // colour, other modes with the secondary text colour.
                if (taskNote.getMode() == 1 || taskNote.getMode() == 0) {
                    todoHolder.dateTextView.setTextColor(NotepadUtils.getThemeColor(this.context, android.R.attr.colorError));
                    todoHolder.repeatIcon.setColorFilter(NotepadUtils.getThemeColor(this.context, android.R.attr.colorError));
                } else {
                    todoHolder.dateTextView.setTextColor(this.context.getResources().getColor(R.color.text_color_secondary, this.context
                            .getTheme()));
                    todoHolder.repeatIcon.setColorFilter(this.context.getResources().getColor(R.color.text_color_secondary, this.context
                            .getTheme()));
                }
            } else {
                if (todoHolder.dateTextView != null)
                    todoHolder.dateTextView.setVisibility(View.GONE);
                if (todoHolder.repeatIcon != null)
                    todoHolder.repeatIcon.setVisibility(View.GONE);
            }
            // The separate importance icon ends hidden in both branches; importance shows through
            // the title span.
            if (taskNote.getImportance() == 0) {
                if (todoHolder.importanceIcon != null)
                    todoHolder.importanceIcon.setVisibility(View.GONE);
            } else {
                if (AppUtils.isRtlLanguage()) {
                    todoHolder.importanceIcon.setImageDrawable(this.context.getDrawable(R.drawable.ic_notepad_important_left_icon));
                }
                if (todoHolder.importanceIcon != null)
                    todoHolder.importanceIcon.setVisibility(View.GONE);
            }
            todoHolder.todoCheckBox.setVisibility(taskNote.isDeleted() ? View.GONE : View.VISIBLE);
            // Outside edit mode the icon alpha follows the display mode: 0 in mode 3, 0.4 when
            // done, 0.6 otherwise.
            boolean addIconAnim = (3 != this.displayMode);
            if (this.todoFragment != null && !this.todoFragment.isEditMode)
                if (!addIconAnim) {
                    BatchAnimationManager.setViewAlpha(todoHolder.todoCheckBox, 0.0F);
                } else if (todoHolder.todoCheckBox.isChecked()) {
                    BatchAnimationManager.setViewAlpha(todoHolder.todoCheckBox, 0.4F);
                } else {
                    BatchAnimationManager.setViewAlpha(todoHolder.todoCheckBox, 0.6F);
                }
            // In two-column mode the row at focusPosition is drawn selected, with the selected
            // colour unless in mode 3.
            boolean isSplitLayout = (this.context instanceof NotePadActivity && SplitColumnUtil.isTwoColumnMode(this.context));
            if (isSplitLayout && this.focusPosition == pos) {
                todoHolder.contentLayout.setSelected(true);
            } else {
                todoHolder.contentLayout.setSelected(false);
            }
            View layout = todoHolder.contentLayout;
            if (this.context != null && layout != null)
                if (this.displayMode != 3 && layout.isSelected()) {
                    layout.setBackgroundColor(this.context.getColor(R.color.todo_list_selected_color));
                } else {
                    layout.setBackgroundColor(this.context.getColor(R.color.transparent));
                }
            // Outside edit mode, mode 3 moves the to-do icon by minus 24 dp and the selection
            // checkbox by 12 dp, other modes the reverse; edit mode keeps the margins and always
            // shows the selection checkbox.
            if (this.todoFragment != null && this.context != null) {
                if (!this.todoFragment.isEditMode)
                    if (this.displayMode == 3) {
                        BatchAnimationManager.setMarginOffset(todoHolder.todoCheckBox, -this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp), true);
                        BatchAnimationManager.setMarginOffset(todoHolder.selectCheckBox, this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp), false);
                    } else {
                        BatchAnimationManager.setMarginOffset(todoHolder.todoCheckBox, this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp), true);
                        BatchAnimationManager.setMarginOffset(todoHolder.selectCheckBox, -this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp), false);
                    }
                int visibility = (this.displayMode == 3) ? View.VISIBLE : View.GONE;
                if (this.todoFragment.isEditMode) {
                    if (todoHolder.selectCheckBox != null)
                        todoHolder.selectCheckBox.setVisibility(View.VISIBLE);
                } else if (todoHolder.selectCheckBox != null) {
                    todoHolder.selectCheckBox.setVisibility(visibility);
                }
                if (todoHolder.swipeLayout == null) {
                    HwNotePadLog.error("ToDoListAdapter", "setTalkBackItemClickDescription view or note is null");
                } else {
                    // Important to-dos are read as the important label, the mark and the title.
                    if (taskNote.getImportance() != 0 &&
                        todoHolder.titleTextView != null) {
                        String importantString = this.context.getString(R.string.list_to_dos_important);
                        String importantMark = this.context.getString(R.string.notepad_to_dos_important_mark);
                        String description = importantString + ", " + importantMark + ", " + todoHolder.titleTextView
                                .getText();
                        todoHolder.titleTextView.setContentDescription(description);
                    }
                    todoHolder.swipeLayout.setAccessibilityDelegate(new ToDoAccessibilityDelegate(this));
                }
            }
            // Selection comes back from mSeletedIds by to-do id, so it holds across rebinds and
            // reordering.
            setItemChecked(pos, this.mSeletedIds.contains(taskNote.getId()));
            todoHolder.selectCheckBox.setChecked(this.mSeletedIds.contains(taskNote.getId()));
            // Copied for the tag listener below, which runs later when the holder may have moved.
            int clickPosition = pos;
            todoHolder.deleteCoverView.setOnClickListener((View view) -> {
                        // The index is looked up at click time rather than taken from pos, so a
                        // row shifted since binding still names the right entry.
                        this.clickedPosition = this.taskNotes.indexOf(taskNote);
                        this.pendingTaskNote = taskNote;
                        this.swipedItem = todoHolder.swipeLayout;
                        showDeleteDialog();
                        if (todoHolder.swipeActionHelper != null)
                            todoHolder.swipeActionHelper.close();
                    });

            // Swipe-to-delete goes through the same dialog; the swiped layout becomes swipedItem
            // when it is a NoteSwipeItem.
            if (todoHolder.swipeActionHelper != null)
                todoHolder.swipeActionHelper.setOnDeleteListener(deletedLayout -> {
                        if (deletedLayout instanceof NoteSwipeItem)
                            this.swipedItem = (NoteSwipeItem)deletedLayout;
                        this.clickedPosition = this.taskNotes.indexOf(taskNote);
                        this.pendingTaskNote = taskNote;
                        showDeleteDialog();
                    });

            todoHolder.tagCoverView.setOnClickListener((View view) -> onLeftClick(clickPosition, view));
            // Subject-bearing and deleted to-dos hide the tag action.
            boolean hasSubject = false;
            if (taskNote.getSubject() != null) {
                hasSubject = true;
                todoHolder.tagContainer.setVisibility(View.GONE);
            }
            if (taskNote.isDeleted() || hasSubject) {
                todoHolder.tagContainer.setVisibility(View.GONE);
            } else {
                todoHolder.tagContainer.setVisibility(View.VISIBLE);
            }
            // With TalkBack the icon toggles through a checked-change listener; otherwise raw
            // touches go to onTodoIconTouch.
            if (NotepadUtils.isTalkBackEnabled(this.context)) {
                todoHolder.todoCheckBox.setOnCheckedChangeListener(new ToDoCheckedChangeListener(this, todoHolder, pos));
            } else if (this.context == null || todoHolder.todoCheckBox == null) {
                HwNotePadLog.error("ToDoListAdapter", "To do icon click return.");
            } else {
                HwNotePadLog.info("ToDoListAdapter", "todoIconClick");
                todoHolder.todoCheckBox.setOnTouchListener((touchView, event) -> onTodoIconTouch(todoHolder, touchView, event));
            }
            TodosWidgetProvider.notifyDatasetChanged(this.context);
            NotesUtils.notifyFaChanged(this.context);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 builds a header with the same paddings as getHeaderViewAsPos, type 0 a to-do
        // row; any other type returns null.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subheader_todo_title, parent, false);
            view.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            int headerStart = NotepadUtils.getDimensionPixelSize(this.context, 33620168);
            int headerEnd = NotepadUtils.getDimensionPixelSize(this.context, 33620170);
            view.setPadding(headerStart, view.getPaddingTop(), headerEnd, view.getPaddingBottom());
            return new TodoHeaderViewHolder(view);
        }
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notepad_todo_item, parent, false);
            view.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            return new TodoItemViewHolder(view);
        }
        return null;
    }

    /**
     * Gates the delete button only when the cloud checkbox row was shown, under the same
     * conditions as showDeleteDialog. If the if_delete_todo preference (default 1) is not 3, the
     * button is enabled only with the box ticked and is greyed otherwise; at 3 the box starts
     * ticked and the button enabled. The change listener is attached last, so ticking here does
     * not run it.
     */
    private DialogInterface.OnShowListener deleteShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog == null || ToDoListAdapter.this.deleteDialog == null)
                return;
            ToDoListAdapter.this.deleteButton = ToDoListAdapter.this.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            boolean isCloudEnable = false;
            if (ToDoListAdapter.this.context != null)
                isCloudEnable = CloudSyncManager.getInstance(ToDoListAdapter.this.context.getApplicationContext()).getSwitchState(ToDoListAdapter.this.context.getApplicationContext());
            if (!isCloudEnable || ToDoListAdapter.this.pendingTaskNote == null || ToDoListAdapter.this.pendingTaskNote.isDeleted() || ToDoListAdapter.this.isDeleteFromSwipe)
                return;
            HwNotePadLog.info("ToDoListAdapter", CommonUtils.newBuilderFrom("mDeleteDialogCB.isChecked() = ").append(ToDoListAdapter.this.deleteCheckBox.isChecked()).toString());
            if (PreferenceUtil.getCommonPreferences(ToDoListAdapter.this.context).getInt("if_delete_todo", 1) != 3) {
                if (ToDoListAdapter.this.deleteCheckBox.isChecked()) {
                    ToDoListAdapter.this.deleteButton.setEnabled(true);
                } else {
                    ToDoListAdapter.this.deleteButton.setEnabled(false);
                    ToDoListAdapter.setButtonTextColor(ToDoListAdapter.this, ToDoListAdapter.this.deleteButton, R.color.red_icon_disable_color);
                }
            } else {
                ToDoListAdapter.this.deleteCheckBox.setChecked(true);
                ToDoListAdapter.this.deleteButton.setEnabled(true);
            }
            ToDoListAdapter.this.deleteCheckBox.setOnCheckedChangeListener(ToDoListAdapter.this.checkedChangeListener);
        }
    };

    /**
     * Keeps the delete button's enabled state and colour in step with the cloud checkbox.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            HwNotePadLog.info("ToDoListAdapter", CommonUtils.concatBoolean("setOnCheckedChangeListener = ", isChecked));
            if (isChecked) {
                ToDoListAdapter.this.deleteButton.setEnabled(true);
                ToDoListAdapter.setButtonTextColor(ToDoListAdapter.this, ToDoListAdapter.this.deleteButton, R.color.delete_text_color);
            } else {
                ToDoListAdapter.this.deleteButton.setEnabled(false);
                ToDoListAdapter.setButtonTextColor(ToDoListAdapter.this, ToDoListAdapter.this.deleteButton, R.color.red_icon_disable_color);
            }
        }
    };

    /**
     * Cancelling closes every swipe row; pendingTaskNote and clickedPosition stay set until the
     * next delete request replaces them.
     */
    private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            ToDoListAdapter.this.closeAllItems();
        }
    };

    /**
     * Builds flags for AnimationUtils.formatDateTime: a base chosen by language, extra bits by how
     * far back the time is (today or yesterday, same year, older), and 0x80 when the device uses
     * 24-hour time. A time of 0 formats the current time instead.
     */
    private String formatDate(long dateTime) {
        int flags;
        if (NotepadUtils.isChineseLanguage()) {
            flags = 2560;
        } else {
            flags = 68096;
        }
        if (DateUtils.isToday(dateTime) || AnimationUtils.isYesterday(dateTime)) {
            flags |= 0x1;
        } else if (AnimationUtils.isSameYear(dateTime)) {
            flags |= 0x11;
        } else {
            flags |= 0x15;
        }
        if (DateFormat.is24HourFormat(this.context))
            flags |= 0x80;
        if (dateTime == 0L)
            return AnimationUtils.formatDateTime(this.context, System.currentTimeMillis(), flags);
        return AnimationUtils.formatDateTime(this.context, dateTime, flags);
    }

    /**
     * Clicking the row toggles the box, which runs checkedChangeListener once that listener is
     * attached.
     */
    private View.OnClickListener deleteCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ToDoListAdapter.this.deleteCheckBox != null)
                ToDoListAdapter.this.deleteCheckBox.setChecked(!ToDoListAdapter.this.deleteCheckBox.isChecked());
        }
    };

    /**
     * When a card's spring finishes, the press flag is cleared and, outside edit mode, a refresh
     * the fragment held back through needRefresh runs and the flag is reset.
     */
    private SpringAnimationManager.SpringAnimationListener swipeListener = new SpringAnimationManager.SpringAnimationListener() {
        @Override
        public void onFinished() {
            if (ToDoListAdapter.this.todoFragment == null)
                return;
            if (ToDoListAdapter.this.swipeHelper != null)
                ToDoListAdapter.this.swipeHelper.setPressed(false);
            if (!ToDoListAdapter.this.todoFragment.isEditMode &&
                ToDoListAdapter.this.todoFragment.needRefresh) {
                ToDoListAdapter.this.notifyDataChanged();
                ToDoListAdapter.this.todoFragment.needRefresh = false;
            }
        }
    };

    /**
     * A null context or button makes this do nothing.
     */
    static void setButtonTextColor(ToDoListAdapter adapter, Button deleteButton, int colorId) {
        if (adapter.context == null || deleteButton == null) {
            return;
        }
        deleteButton.setTextColor(adapter.context.getResources().getColor(colorId));
    }

    public static interface OnToDoItemClickListener {}
}
