/*
 * Feeds one RecyclerView with folder and tag rows in four display modes: the side drawer, the
 * folder/tag editing tree, the move dialog and a card-styled move dialog. The constructor builds
 * the full tree into allNodes through TreeNodeController, and the displayed rows in visibleNodes
 * are derived from it. toggleFolder, setAllNodes and addNewFolder recompute visibleNodes the same
 * way. getItemViewType turns each row's label into a view type, and onCreateViewHolder turns that
 * type plus the current mode into a layout and holder. onBindViewHolder first applies card or
 * background styling for the mode, then binds drawer entries itself and hands tree rows to
 * bindItem, which dispatches to the per-kind bind methods. Layout fields are state the caller must
 * set before rows are created or bound: setViewMode, setTodoMode and setChildIndent/setDepthIndent
 * followed by setExtraIndent.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import app.config.NotePadUtils;

import com.example.android.notepad.data.TagCountNotifier;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.ui.TagPopWindow;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.CategorySpinnerUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.folder.ui.FolderCreateActivity;
import com.huawei.android.notepad.folder.ui.TagCreateActivity;
import com.huawei.android.notepad.style.StyleHelper;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.tree.TreeNodeController;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Adapter for the folder and tag lists of the drawer, the folder editor and the move dialog.
 */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TagAdapter";
    /**
     * Display modes selected by setViewMode; VIEW_MODE_DRAWER is the default held in viewMode, and
     * the two move modes switch row creation to the dialog layouts and binding to the
     * move-specific paths.
     */
    private static final int VIEW_MODE_DRAWER = 1;
    private static final int VIEW_MODE_EDIT_TREE = 2;
    private static final int VIEW_MODE_MOVE = 3;
    private static final int VIEW_MODE_MOVE_CARD = 4;
    /**
     * Card shapes handed to applyStyle and StyleHelper.setCardBackground. TOP and BOTTOM round one
     * end of a group and SINGLE rounds both, matching the press backgrounds picked in the
     * move-card branch of onBindViewHolder. Only BOTTOM and SINGLE rows receive a bottom margin,
     * because they close a group.
     */
    private static final int CARD_TYPE_NONE = 0;
    private static final int CARD_TYPE_MIDDLE = 1;
    private static final int CARD_TYPE_TOP = 2;
    private static final int CARD_TYPE_BOTTOM = 3;
    private static final int CARD_TYPE_SINGLE = 4;
    /**
     * A tag or unclassified row in the move dialog shows as checked only while this flag is true
     * and currentSelect equals that row's id.
     */
    private boolean selectionActive = false;
    /**
     * Selects the preference file ("task_sp" or "notepad_sp") for folder state. It also selects
     * which folder count hasMultiLevel reads, inverts the folder_type intent extra and sets
     * CLICK_FROM in the reported events.
     */
    private boolean todoMode = false;
    /**
     * Added to the start padding of rows in several modes; setExtraIndent reads it, so it must be
     * set before that call.
     */
    private int childIndent = 0;
    /**
     * Raw pixel end padding for the unclassified row in the single-level card move dialog.
     */
    private int trailingPadding = 10;
    /**
     * depthIndent and extraIndent are added to end paddings, and depthIndent is also added to
     * start paddings in the edit tree.
     */
    private int depthIndent = 0;
    private int extraIndent = 0;
    /**
     * Opened by the header's manage button through clickListener; while it is null the button does
     * nothing.
     */
    private TagPopWindow popWindow;
    /**
     * drawerTexts, drawerIcons and selectedIcons are parallel lists indexed by adapter position
     * for the drawer entries. All three must be set, or drawer rows are skipped during binding.
     */
    private ArrayList<String> drawerTexts;
    private ArrayList<Integer> drawerIcons;
    private ArrayList<Integer> selectedIcons;
    /**
     * Both counts stay 0 until setTodoMode fetches them from FolderManager, so hasMultiLevel
     * reports false before that call.
     */
    private int normalFolderCount;
    private int expandedFolderCount;
    /**
     * Per-position counts for drawer entries; positions past its end show no count.
     */
    private ArrayList<Integer> counts;
    /**
     * Localized folder name that bindTag compares against a tag's own folder, so that a
     * highlighted tag name matches in only one folder.
     */
    private String filterName;
    private String highlightName;
    private int iconSize;
    /**
     * Starts as the uuid of the first node labelled "folder" in the constructor data. In
     * non-drawer modes bindFolder replaces it with the uuid of the first visible row when that row
     * is a folder. Rows whose uuid equals it hide their unclassified divider; while it is null,
     * uuid.equals(null) is false and the divider shows.
     */
    private String folderUuid;
    private Context context;
    /**
     * allNodes is the whole tree in display order; visibleNodes is the subset currently shown, and
     * its size is the item count.
     */
    private List<TagViewData> allNodes;
    private List<TagViewData> visibleNodes;
    /**
     * The two start paddings are fixed in the constructor (64dp and 16dp). The left, right and
     * indent paddings stay 0 until setExtraIndent derives them.
     */
    private int largeStartPadding;
    private int smallStartPadding;
    private int leftPadding;
    private int rightPadding;
    private int indentPadding;
    /**
     * drawerMode is true for every mode except the two move modes, so it includes the edit tree.
     * moveFolderMode is true only for the card move dialog. Both are recomputed in setViewMode.
     */
    private boolean drawerMode;
    private boolean moveFolderMode;
    private FolderManager folderManager;
    private int viewMode = VIEW_MODE_DRAWER;
    /**
     * -1 means nothing is selected; compared against node ids when checking rows in the move
     * dialog.
     */
    private long currentSelect = -1;

    /**
     * constructor
     * @param ctx Context
     * @param data List<TagViewData>
     * @param sortType viewType
     * @param expandFolderUuids expandFolderUuids
     * @param highlightName highlightName
     */
    public TagAdapter(Context ctx, List<TagViewData> data, int sortType, Set<String> expandFolderUuids
            , String highlightName) {
        // On a null context or list the constructor logs and returns, leaving allNodes,
        // visibleNodes and context null. getItemCount then reports 0 rows.
        if (ctx == null || data == null) {
            HwNotePadLog.error(TAG, "constructor invalid param");
            return;
        }
        this.highlightName = highlightName;
        // The saved set of expanded folder uuids is passed so the tree is built with those folders
        // open; the shown rows are then derived from the finished tree.
        allNodes = TreeNodeController.buildTree(data, sortType, expandFolderUuids);
        visibleNodes = TreeNodeController.collectRoots(allNodes);
        // Finds the first non-null item labelled "folder" and stops there. If the data has no such
        // item, folderUuid stays null.
        int len = data.size();
        for (int i = 0; i < len; i++) {
            TagViewData item = data.get(i);
            if (item == null) {
                continue;
            }
            if ("folder".equals(item.getLabel())) {
                folderUuid = item.getUuid();
                break;
            }
        }
        context = ctx;
        // 64dp is the start padding for rows nested under a folder and 16dp the start padding for
        // flat card rows. iconSize is a theme dimension used as the standard start inset.
        largeStartPadding = AppUtils.dpToPx(context, 64.0F);
        iconSize = NotepadUtils.getDimensionPixelSize(context, 33620168);
        smallStartPadding = AppUtils.dpToPx(context, 16.0F);
        folderManager = FolderManager.getInstance(ctx);
    }

    /**
     * moveItem
     * @param fromPosition from Position
     * @param toPosition toPosition
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Drag-reorder support; a null row list makes this a no-op.
        if (visibleNodes == null) {
            return;
        }
        // the first item and the last two items stay in place
        if (toPosition <= 0 || toPosition >= visibleNodes.size() - 2 || fromPosition <= 0
            || fromPosition >= visibleNodes.size() - 2) {
            return;
        }
        // Refuses to drop onto the "new folder" row, keeping it fixed below the movable rows.
        if (visibleNodes.get(toPosition).getLabel().equals("newFolder")) {
            return;
        }
        // Removing first and then inserting at toPosition shifts the rows in between: moving 2 to
        // 5 puts the item at index 5 and moves the former 3..5 up by one. Only visibleNodes
        // changes here; allNodes is not touched by this method.
        TagViewData model = visibleNodes.remove(fromPosition);
        visibleNodes.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing rather than failing.
        if (visibleNodes == null) {
            HwNotePadLog.error(TAG, "mVisibleNodes is null.");
            return 0;
        }
        return visibleNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions or a missing list map to type 0, which creates a plain
        // BaseHolder.
        if (visibleNodes == null || position < 0 || position >= visibleNodes.size()) {
            return 0;
        }
        TagViewData data = visibleNodes.get(position);
        // The four drawer-only labels get their own types (13 to 16) only in drawer mode. In any
        // other mode they fall through to the generic mapping below and end up as 0.
        if (viewMode == VIEW_MODE_DRAWER) {
            if (data.getLabel().equals("drawer_note")) {
                return 14;
            }
            if (data.getLabel().equals("header")) {
                return 13;
            }
            if (data.getLabel().equals("header_other")) {
                return 15;
            }
            if (data.getLabel().equals("other_application_note")) {
                return 16;
            }
        }
        // Tree row labels map to types 1 to 5 (folder, tag, unclassified, new tag, new folder);
        // every other label becomes 0.
        if ("folder".equals(data.getLabel())) {
            return 1;
        } else if ("tag".equals(data.getLabel())) {
            return 2;
        } else if ("unTag".equals(data.getLabel())) {
            return 3;
        } else if ("newTag".equals(data.getLabel())) {
            return 4;
        } else if ("newFolder".equals(data.getLabel())) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * toggleFolder
     * @param position position
     */
    public void toggleFolder(int position) {
        // Expands or collapses a folder row. Invalid positions, null nodes and leaf nodes are
        // ignored.
        if (visibleNodes == null) {
            return;
        }
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        TagViewData item = visibleNodes.get(position);
        if (item == null) {
            return;
        }
        if (item.isLeaf()) {
            return;
        }
        // The checked flag doubles as a folder's expanded state; bindFolder and the TalkBack text
        // read it the same way.
        item.setChecked(!item.isChecked());
        // visibleNodes is rebuilt from allNodes because the number of shown rows changes. Any
        // order made by moveItem in the old visible list is replaced, and a full refresh follows
        // because positions shift.
        visibleNodes = TreeNodeController.collectRoots(allNodes);
        notifyDataSetChanged();
        String sharedPreferenceName = todoMode ? "task_sp" : "notepad_sp";
        NotesUtils.saveFolderStatusToSp(context, sharedPreferenceName, "folderMainMoveClosedStatus", item, false);
    }

    public List<TagViewData> getAllNodes() {
        return allNodes;
    }

    /**
     * getNodeAt
     * @param position position
     * @return TagViewData
     */
    public TagViewData getNodeAt(int position) {
        // Returns null instead of throwing for a bad position or a missing list, so callers must
        // check the result.
        if (visibleNodes == null || position < 0 || position >= visibleNodes.size()) {
            HwNotePadLog.error(TAG, "mVisibleNodes is null or position is out of bounds.");
            return null;
        }
        return visibleNodes.get(position);
    }

    public int getExpandedFolderCount() {
        return expandedFolderCount;
    }

    public int getNormalFolderCount() {
        return normalFolderCount;
    }

    public List<TagViewData> getVisibleNodes() {
        return visibleNodes;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Section headers only set the manage button, the header text and the side paddings, then
        // return before any card styling or content binding.
        if (holder instanceof HeaderHolder) {
            HeaderHolder h = (HeaderHolder) holder;
            h.editButton.setOnClickListener(clickListener);
            NotepadUtils.setTextOrDefault(h.editButton, "MANAGE", R.string.notepad_folder_manage);
            // Portuguese locales get a fixed header text; other locales use the string resource,
            // with "FOLDERS" as the fallback.
            if (NotepadUtils.isPortugueseLocale()) {
                h.headerText.setText("PASTAS");
            } else {
                NotepadUtils.setTextOrDefault(h.headerText, "FOLDERS", R.string.notepad_folder_folders);
            }

            holder.itemView.setPaddingRelative(leftPadding, holder.itemView.getPaddingTop(),
                    rightPadding, holder.itemView.getPaddingBottom());
            return;
        }
        if (holder instanceof OtherHeaderHolder) {
            holder.itemView.setPaddingRelative(leftPadding, holder.itemView.getPaddingTop(),
                    rightPadding, holder.itemView.getPaddingBottom());
            return;
        }
        // Styling phase for every BaseHolder row, split by mode: card shapes for the drawer and
        // edit tree, press backgrounds for the card move dialog, and a plain selector for the move
        // dialog. Content binding follows further down.
        if (holder instanceof BaseHolder) {
            if (drawerMode) {
                int divider;
                // The last row gets the larger last_card_divider gap, except in drawer mode where
                // every card uses card_divider.
                if (viewMode != VIEW_MODE_DRAWER && isLastPosition(position)) {
                    divider = context.getResources().getDimensionPixelSize(R.dimen.last_card_divider);
                } else {
                    divider = context.getResources().getDimensionPixelSize(R.dimen.card_divider);
                }
                BaseHolder baseHolder = (BaseHolder) holder;
                int viewType = getItemViewType(position);
                int type;
                // Picks the card shape from the row kind. An expanded folder opens a card (TOP)
                // that the following rows continue, and a collapsed folder forms a card by itself
                // (SINGLE). Tags sit in the middle, the new-tag row closes the card (BOTTOM), and
                // unclassified and new-folder rows stand alone. Headers get no card.
                switch (viewType) {
                    case 13:
                    case 15:
                        type = CARD_TYPE_NONE;
                        break;
                    case 1:
                        boolean isExpand = false;
                        if (visibleNodes != null && position < visibleNodes.size()) {
                            TagViewData data = visibleNodes.get(position);
                            if (data != null && data.isChecked()) {
                                isExpand = true;
                            }
                        }
                        type = isExpand ? CARD_TYPE_TOP : CARD_TYPE_SINGLE;
                        break;
                    case 2:
                        type = CARD_TYPE_MIDDLE;
                        break;
                    case 3:
                    case 5:
                        type = CARD_TYPE_SINGLE;
                        break;
                    case 4:
                        type = CARD_TYPE_BOTTOM;
                        break;
                    // Drawer entries form one card and are assumed to occupy positions 0 to size
                    // minus 1. With three icons, position 0 is TOP, 1 is MIDDLE and 2 is BOTTOM; a
                    // single entry is SINGLE.
                    case 14:
                        int size = drawerIcons.size();
                        if (size == 1) {
                            type = CARD_TYPE_SINGLE;
                        } else {
                            if ((position == 0)) {
                                type = CARD_TYPE_TOP;
                            } else if ((position == size - 1)) {
                                type = CARD_TYPE_BOTTOM;
                            } else {
                                type = CARD_TYPE_MIDDLE;
                            }
                        }
                        break;
                    case 16:
                        type = CARD_TYPE_SINGLE;
                        break;
                    default:
                        type = CARD_TYPE_NONE;
                        break;
                }
                HwNotePadLog.debug(TAG, "initCardStyle -> position:" + position
                        + ", divider:" + divider
                        + ", viewType:" + viewType + ", type:" + type);
                baseHolder.applyStyle(type, true);
                // Only rows that close a card get the divider gap below them; every other row's
                // bottom margin is reset to 0, which clears a gap left by a recycled view.
                boolean isSetMargin = (type == CARD_TYPE_BOTTOM
                        || type == CARD_TYPE_SINGLE);
                if (isSetMargin) {
                    baseHolder.setBottomMargin(divider);
                } else {
                    baseHolder.setBottomMargin(0);
                }

            } else if (moveFolderMode)  {
                // Card move dialog: the padding and background go on the inner item area for
                // unclassified and folder rows, and on the whole row otherwise. The shape starts
                // as 1 (middle) and reuses the card constants' values.
                View item = null;
                int type = 1;
                BaseHolder baseHolder = (BaseHolder) holder;
                if(baseHolder instanceof UntagHolder) {
                    item = ((UntagHolder) baseHolder).itemArea;
                } else if(baseHolder instanceof FolderHolder) {
                    item = ((FolderHolder) baseHolder).itemArea;
                } else {
                    item = baseHolder.itemView;
                }
                if (item == null || context == null || context.getResources() == null) {
                } else {
                    int top = item.getPaddingTop();
                    int bottom = item.getPaddingBottom();
                    // The first row gets the card's top inset and shape 2 (TOP), and the last row
                    // gets the bottom inset and shape 3 (BOTTOM). A list with one row matches both
                    // conditions and ends as 4 (SINGLE), with both insets applied.
                    if (position == 0) {
                        top = context.getResources().getDimensionPixelOffset(R.dimen.card_margin_top);
                        type = 2;
                    }
                    if (isLastPosition(position)) {
                        bottom = context.getResources().getDimensionPixelOffset(R.dimen.card_margin_bottom);
                        type = 3;
                    }
                    if (position == 0 && isLastPosition(position)) {
                        type = 4;
                    }
                    // Middle rows keep the top and bottom padding their view already has; only the
                    // first and last rows replace those values.
                    item.setPadding(item.getPaddingLeft(), top, item.getPaddingRight(), bottom);
                }
                HwNotePadLog.debug(TAG, "initCardPressStyle -> position:" + position
                        + ", type:" + type);
                if (item == null) {
                    HwNotePadLog.warn("CardStyle", "miss cardArea.");
                } else {
                    // Maps the shape to a press drawable: TOP, BOTTOM and SINGLE get rounded-end
                    // backgrounds, and everything else gets the plain press selector.
                    item.setBackgroundResource(type == CARD_TYPE_TOP ?
                        R.drawable.card_full_coner_press_bg_top :
                        ((type == CARD_TYPE_BOTTOM) ?
                        R.drawable.card_full_coner_press_bg_bottom :
                        ((type == CARD_TYPE_SINGLE) ? R.drawable.card_full_coner_press_bg_top_bottom :
                        R.drawable.card_full_coner_press_selector)));
                }
            } else {
                // Plain move dialog: each row gets the dialog selector as its background.
                View selectableItem = ((BaseHolder) holder).itemView;
                if(selectableItem == null){
                    HwNotePadLog.error("DialogStyle","setItemAreaBackground view null.");
                }else {
                    selectableItem.setBackgroundResource(R.drawable.dialog_style_selector);
                }
            }
        }
        // Drawer entries take text, icons and counts from the parallel drawer lists by position
        // rather than from visibleNodes, and return before the tree binding below.
        if (holder instanceof DrawerItemHolder) {
            //drawer options
            DrawerItemHolder drawerHolder = (DrawerItemHolder) holder;
            if (context == null || drawerTexts == null
                    || drawerIcons == null || selectedIcons == null) {
                HwNotePadLog.error(TAG, "bindDrawerHolder -> get null input");
                return;
            }

            int size = drawerIcons.size();
            // The position is checked against drawerIcons only. The text and count lists are
            // checked separately further down, so shorter lists just leave those parts unset.
            if (position >= size || position < 0) {
                HwNotePadLog.error(TAG, "bindDrawerHolder -> "
                    + "position out of list, position:" + position + ", lenght:" + size);
                return;
            }

            // getDrawerDrawable returns the selected-state icon for the highlighted entry and the
            // normal icon otherwise, or null when the position has no icon.
            Drawable drawable = getDrawerDrawable(position);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawerHolder.colorView.setBackground(drawable);
            }
            // In screen mode 4 on a tablet the label width is capped at dimen_184dp.
            if (NotepadUtils.getScreenMode(context) == 4
                    && DeviceUtil.isTablet(context)) {
                drawerHolder.textView.setMaxWidth(context.getResources()
                        .getDimensionPixelSize(R.dimen.dimen_184dp));
            }
            // The entry whose text equals highlightName is marked selected and tinted with a theme
            // color. Other entries are only deselected; their text color is not reset here.
            if (isHighlightedPosition(position)) {
                drawerHolder.itemView.setSelected(true);
                drawerHolder.textView.setTextColor(NotepadUtils.getThemeColor(context, 33620227));
            } else {
                drawerHolder.itemView.setSelected(false);
            }
            if (position < drawerTexts.size()) {
                drawerHolder.textView.setText(drawerTexts.get(position));
            }
            // Counts are formatted with Locale.ROOT so the digits stay ASCII in every locale, then
            // prefixed with a space: a count of 7 shows as " 7".
            if ((counts != null) && (position < counts.size())) {
                String count = String.format(Locale.ROOT, "%d", counts.get(position));
                count = " " + count;
                drawerHolder.colorView.setBackground(drawable);
                drawerHolder.countText.setText(count);
            }
            drawerHolder.textView.setGravity(Gravity.CENTER_VERTICAL);
            drawerHolder.selectView.setPaddingRelative(leftPadding, drawerHolder.selectView.getPaddingTop(),
                    rightPadding, drawerHolder.selectView.getPaddingBottom());
            if (drawerHolder.dividerView != null) {
                // The row divider is hidden after the last drawer entry and shown after every
                // other one.
                if (position == size - 1) {
                    drawerHolder.dividerView.setVisibility(View.GONE);
                } else {
                    drawerHolder.dividerView.setVisibility(View.VISIBLE);
                }
            }
            drawerHolder.drawerDivider.setVisibility(View.GONE);
            return;
        }


        // Content binding for tree rows. Outside the move modes every row goes to bindItem. In the
        // move modes the new-tag row is bound inline, because type 4 created a NewTagHolder there
        // and bindItem has no case for it.
        if (visibleNodes == null || position < 0 || position >= visibleNodes.size()) {
            return;
        }
        TagViewData data = visibleNodes.get(position);
        BaseHolder viewHolder = (BaseHolder) holder;
        if (viewMode != VIEW_MODE_MOVE && viewMode != VIEW_MODE_MOVE_CARD) {
            HwNotePadLog.info(TAG, "newDrawerTagItemView: " + position);
            bindItem(data, viewHolder, position);
        } else {
            HwNotePadLog.info(TAG, "newMoveTagItemView  " + position);
            if ("newTag".equals(data.getLabel())) {
                NewTagHolder newTagHolder = (NewTagHolder) viewHolder;
                // With more than one folder the new-tag row is indented like a nested tag (64dp
                // plus childIndent). Otherwise it uses 16dp in the card dialog or iconSize in the
                // plain dialog, plus childIndent. The end padding adds depthIndent and extraIndent
                // to the view's current end padding.
                if (hasMultiLevel()) {
                    newTagHolder.container.setPaddingRelative(largeStartPadding + childIndent,
                            newTagHolder.container.getPaddingTop(), newTagHolder.container.getPaddingEnd()
                                    + depthIndent + extraIndent, newTagHolder.container.getPaddingBottom());
                } else {
                    int startPadding = viewMode == VIEW_MODE_MOVE_CARD
                            ? smallStartPadding + childIndent : iconSize + childIndent;
                    newTagHolder.container.setPaddingRelative(
                            startPadding,
                            newTagHolder.container.getPaddingTop(),
                            newTagHolder.container.getPaddingEnd() + depthIndent + extraIndent,
                            newTagHolder.container.getPaddingBottom());
                }
                NotepadUtils.setTextOrDefault(newTagHolder.nameText, "NEW", R.string.ToolBar_AllList_Add_TAG);
            } else {
                bindItem(data, viewHolder, position);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types map to layouts here; the mode must already be set because folder, tag and
        // new-tag rows inflate different layouts per mode. Both header types use large-screen
        // layouts when the large-screen mode is reported.
        if (viewType == 13) {
            if (NotepadUtils.isLargeScreenMode(context)) {
                return new HeaderHolder(LayoutInflater.from(context)
                        .inflate(R.layout.drawer_tag_header_large, parent, false));
            }
            return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.drawer_tag_header, parent, false));
        }
        if (viewType == 15) {
            if (NotepadUtils.isLargeScreenMode(context)) {
                return new OtherHeaderHolder(LayoutInflater.from(context)
                        .inflate(R.layout.drawer_tag_other_header_large, parent, false));
            }
            return new OtherHeaderHolder(LayoutInflater.from(context)
                    .inflate(R.layout.drawer_tag_other_header, parent, false));
        }
        // The note row's holder takes the context to build its own click listener, so it needs no
        // binding later.
        if (viewType == 16) {
            return new NoteHolder(context, LayoutInflater.from(context)
                    .inflate(R.layout.drawer_tag_note, parent, false));
        }
        if (viewType == 14) {
            return new DrawerItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.drawer_item_layout, parent, false));
        }
        // Folder rows have three layouts: the editor header in the edit tree, the drawer header in
        // the drawer, and the shared dialog item in both move modes.
        if (viewType == 1) {
            if (viewMode == VIEW_MODE_EDIT_TREE) {
                return new FolderHolder(LayoutInflater.from(context)
                        .inflate(R.layout.edit_tag_folder_header, parent, false));
            }
            if (viewMode != VIEW_MODE_MOVE && viewMode != VIEW_MODE_MOVE_CARD) {
                return new FolderHolder(LayoutInflater.from(context)
                        .inflate(R.layout.drawer_tag_folder_header, parent, false));
            }
            return new FolderHolder(LayoutInflater.from(context)
                    .inflate(R.layout.dialog_tag_list_item, parent, false));
        }
        if (viewType == 2) {
            if (viewMode != VIEW_MODE_MOVE && viewMode != VIEW_MODE_MOVE_CARD) {
                return new TagHolder(LayoutInflater.from(context)
                        .inflate(R.layout.drawer_tag_list_item, parent, false));
            }
            return new TagHolder(LayoutInflater.from(context).inflate(R.layout.dialog_tag_list_item, parent, false));
        }
        // Unclassified rows use the dialog item layout in every mode.
        if (viewType == 3) {
            return new UntagHolder(LayoutInflater.from(context).inflate(R.layout.dialog_tag_list_item, parent, false));
        }
        // Type 4 means a new-note row with its own layout outside the move modes, and a new-tag
        // dialog row inside them; onBindViewHolder's inline new-tag branch depends on this split.
        if (viewType == 4) {
            if (viewMode != VIEW_MODE_MOVE && viewMode != VIEW_MODE_MOVE_CARD) {
                return new NewNoteHolder(LayoutInflater.from(context).inflate(R.layout.drawer_new_note, parent, false));
            }
            return new NewTagHolder(LayoutInflater.from(context)
                    .inflate(R.layout.dialog_tag_list_item_new_tag, parent, false));
        }
        if (viewType == 5) {
            return new NewFolderHolder(LayoutInflater.from(context).inflate(R.layout.drawer_new_fold, parent, false));
        }
        // Unknown types, including 0, fall back to a plain holder on the drawer tag layout with no
        // fields bound.
        return new BaseHolder(LayoutInflater.from(context).inflate(R.layout.drawer_tag_list_item, parent, false));
    }

    /**
     * bindItem
     * @param data data
     * @param viewHolder viewHolder
     * @param position poistion
     */
    private void bindItem(TagViewData data, BaseHolder viewHolder, int position) {
        // Dispatches one tree row by mode and holder class. Each case returns after binding, so a
        // holder class a mode does not handle is only logged.
        if (context == null || viewHolder == null) {
            return;
        }
        switch (viewMode) {
            // The drawer and the card move dialog share the per-kind bind methods, which branch on
            // VIEW_MODE_MOVE_CARD internally. New-folder rows are not handled here and keep only
            // their card styling.
            case VIEW_MODE_DRAWER:
            case VIEW_MODE_MOVE_CARD:
                if (viewHolder instanceof FolderHolder) {
                    bindFolder(data, (FolderHolder) viewHolder);
                } else if (viewHolder instanceof TagHolder) {
                    bindTag(data, (TagHolder) viewHolder);
                } else if (viewHolder instanceof UntagHolder) {
                    bindEditorUnTagHolder(data, (UntagHolder) viewHolder, position);
                } else if (viewHolder instanceof NewNoteHolder) {
                    bindNewNote(data, (NewNoteHolder) viewHolder);
                } else {
                    HwNotePadLog.error(TAG, "showFolderTree invalid viewHolder");
                }
                return;
            // Edit tree: folder rows reuse bindFolder, then get the folder icon, symmetric
            // iconSize+depthIndent padding and an edit click.
            case VIEW_MODE_EDIT_TREE:
                if (viewHolder instanceof FolderHolder) {
                    FolderHolder folderHolder = (FolderHolder) viewHolder;
                    bindFolder(data, folderHolder);
                    // Exchange folders cannot be edited: the row is dimmed to 38% alpha and its
                    // click listener removed. Other folders are set back to full alpha, so a
                    // recycled row is restored.
                    boolean isOutBox = FolderManager.getInstance(context)
                            .isExchangeFolder(data.getUuid());
                    folderHolder.colorView.setBackground(context.getDrawable(R.drawable.ic_folder_show));
                    folderHolder.itemArea.setPaddingRelative(iconSize + depthIndent,
                            folderHolder.itemArea.getPaddingTop(), iconSize + depthIndent,
                            folderHolder.itemArea.getPaddingBottom());
                    if (!isOutBox) {
                        folderHolder.itemArea.setAlpha(1.0F);
                        folderHolder.itemArea.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clickFolder(data, v);
                                    }
                                }
                        );
                    } else {
                        folderHolder.itemArea.setOnClickListener(null);
                        folderHolder.itemArea.setAlpha(0.38F);
                    }
                    // The trailing folder icon is hidden in the editor.
                    folderHolder.folderIcon.setVisibility(View.GONE);
                } else if (viewHolder instanceof TagHolder) {
                    TagHolder tagHolder = (TagHolder) viewHolder;
                    // Tags reuse bindTag for text and highlight. The editor then swaps in the
                    // color dot, a drag handle icon, and the nested 64dp padding with no count.
                    bindTag(data, tagHolder);
                    tagHolder.colorView.setBackground(todoMode
                            ? CategorySpinnerUtils.getTagDrawable(context, data.getColor())
                            : CategorySpinnerUtils.getTagDrawable(context, data.getColor()));
                    boolean isOutBox = FolderManager.getInstance(context)
                            .isExchangeFolder(data.getData2());
                    // The last tag of an exchange folder hides its divider because it ends that
                    // folder's card.
                    if (isOutBox && isLastInFolder(data)) {
                        tagHolder.divider.setVisibility(View.GONE);
                    }
                    tagHolder.itemArea.setPaddingRelative(largeStartPadding + depthIndent,
                            tagHolder.itemArea.getPaddingTop(), iconSize + depthIndent,
                            tagHolder.itemArea.getPaddingBottom());
                    // Tags in an exchange folder get no edit click and are dimmed; other tags open
                    // the tag editor.
                    if (!isOutBox) {
                        tagHolder.itemArea.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clickTag(data, v);
                                    }
                                }
                        );
                    } else {
                        tagHolder.itemArea.setAlpha(0.38F);
                    }
                    tagHolder.folderIcon.setVisibility(View.VISIBLE);
                    tagHolder.folderIcon.setImageDrawable(context.getDrawable(R.drawable.ic_drag));
                    tagHolder.folderIcon.setScaleType(ImageView.ScaleType.CENTER);
                    tagHolder.countText.setVisibility(View.GONE);
                    // Adds a TalkBack long-press hint telling the user the row can be dragged up
                    // or down.
                    if (viewMode == VIEW_MODE_EDIT_TREE) {
                        if (context.getResources() != null) {
                            NotepadUtils.setLongClickAccessibilityHint(
                                    tagHolder.itemArea,
                                    context.getResources().getString(R.string.talkback_drag_up_down));
                        }
                    }
                } else if (viewHolder instanceof NewNoteHolder) {
                    // In the editor the new-note row is indented like a nested tag and opens tag
                    // creation inside its folder.
                    NewNoteHolder newNoteHolder = (NewNoteHolder) viewHolder;
                    bindNewNote(data, newNoteHolder);
                    newNoteHolder.itemArea.setPaddingRelative(largeStartPadding + depthIndent,
                            newNoteHolder.itemArea.getPaddingTop(), iconSize + depthIndent,
                            newNoteHolder.itemArea.getPaddingBottom());
                    newNoteHolder.itemArea.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickNewTag(data, v);
                                }
                            }
                    );
                } else if (viewHolder instanceof NewFolderHolder) {
                    // The new-folder row has the "NEW FOLDER" text, folder-level padding and a
                    // click that opens folder creation.
                    NewFolderHolder newFolderHolder = (NewFolderHolder) viewHolder;
                    NotepadUtils.setTextOrDefault(newFolderHolder.titleText, "NEW FOLDER",
                            R.string.notepad_folder_new_folder);
                    newFolderHolder.itemArea.setPaddingRelative(
                        iconSize + depthIndent,
                        newFolderHolder.itemArea.getPaddingTop(), iconSize + depthIndent,
                        newFolderHolder.itemArea.getPaddingBottom());
                    newFolderHolder.itemArea.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickNewFolderItem(v);
                                }
                            }
                    );
                } else {
                    HwNotePadLog.warn(TAG, "editFolderTree invalid viewHolder");
                }
                return;
            case VIEW_MODE_MOVE:
                HwNotePadLog.info(TAG, " move ListFolder Tree");
                // Plain move dialog folder row: the small divider shows only while the folder is
                // expanded.
                if (viewHolder instanceof FolderHolder) {
                    FolderHolder folderHolder = (FolderHolder) viewHolder;
                    folderHolder.divider.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);

                    // On the "sys-def-Untagged" row with a large font, the text is set to 9.6sp in
                    // two-column mode on a phone-sized screen and 11.5sp otherwise, so the name
                    // fits.
                    if ("sys-def-Untagged".equals(data.getName()) && NotepadUtils.isLargeFont(context)) {
                        if (SplitColumnUtil.isTwoColumnMode(context)
                            && DeviceUtil.isPhoneSized(context)) {
                            folderHolder.nameText.setTextSize(9.6F);
                        } else {
                            folderHolder.nameText.setTextSize(11.5F);
                        }
                    }

                    folderHolder.nameText.setText(data.getDisplayName(context));
                    // End padding is a theme dimension plus depthIndent and extraIndent; start
                    // padding is iconSize plus childIndent.
                    int endPadding = NotepadUtils.getDimensionPixelSize(context, 33620169)
                            + depthIndent + extraIndent;
                    int startPadding = iconSize + childIndent;
                    folderHolder.itemArea.setPaddingRelative(startPadding,
                            folderHolder.itemArea.getPaddingTop(), endPadding,
                            folderHolder.itemArea.getPaddingBottom());
                    folderHolder.colorView.setBackground(context.getDrawable(R.drawable.ic_folder_show));
                    // drawerMode is always false in this mode, so only the first-folder check can
                    // hide the unclassified divider.
                    boolean isNewTagGoneDivider = data.getUuid().equals(folderUuid) || drawerMode;
                    folderHolder.unclassifiedDivider.setVisibility(isNewTagGoneDivider ? View.GONE : View.VISIBLE);

                    if (folderHolder.divider.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) folderHolder.divider.getLayoutParams();
                        params.setMarginEnd(NotepadUtils.getDimensionPixelSize(context, 33620169));
                        folderHolder.divider.setLayoutParams(params);
                    }
                    // getLevel holds a drawable resource id for the trailing icon; -1 leaves the
                    // icon the view already has.
                    if (data.getLevel() != -1) {
                        folderHolder.folderIcon.setImageDrawable(context.getDrawable(data.getLevel()));
                    }
                    folderHolder.folderIcon.setScaleType(ImageView.ScaleType.CENTER);
                    folderHolder.radioButton.setVisibility(View.GONE);
                    // Taps are handled by a FolderClickListener built from this adapter and the
                    // row position.
                    folderHolder.itemArea.setOnClickListener(
                            new FolderClickListener(TagAdapter.this, position));
                } else if (viewHolder instanceof TagHolder) {
                    // Move dialog tag row: localized name, exchange-folder divider rule, and a
                    // checkbox that is always visible and reflects the current selection.
                    TagHolder tagHolder = (TagHolder) viewHolder;

                    tagHolder.nameText.setText(data.getLocalizedName(context));
                    boolean isOutbox = FolderManager.getInstance(context).isExchangeFolder(data.getData2());
                    if (isOutbox && isLastInFolder(data)) {
                        tagHolder.divider.setVisibility(View.GONE);
                    }
                    if (tagHolder.divider.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) tagHolder.divider.getLayoutParams();
                        params.setMarginEnd(NotepadUtils.getDimensionPixelSize(context, 33620169));
                        tagHolder.divider.setLayoutParams(params);
                    }
                    // When more than one folder exists, tags are indented under their folder (64dp
                    // plus childIndent); otherwise they start at the theme inset plus childIndent.
                    if (hasMultiLevel()) {
                        tagHolder.itemArea.setPaddingRelative(largeStartPadding + childIndent,
                                tagHolder.itemArea.getPaddingTop(), tagHolder.itemArea.getPaddingEnd()
                                        + depthIndent + extraIndent, tagHolder.itemArea.getPaddingBottom());
                    } else {
                        tagHolder.itemArea.setPaddingRelative(
                                NotepadUtils.getDimensionPixelSize(context, 33620168)
                                        + childIndent, tagHolder.itemArea.getPaddingTop(),
                                tagHolder.itemArea.getPaddingEnd() + depthIndent + extraIndent,
                                tagHolder.itemArea.getPaddingBottom());
                    }
                    tagHolder.colorView.setBackground(todoMode
                            ? CategorySpinnerUtils.getTagDrawable(context, data.getColor())
                            : CategorySpinnerUtils.getTagDrawable(context, data.getColor()));
                    tagHolder.folderIcon.setVisibility(View.GONE);
                    tagHolder.checkBox.setVisibility(View.VISIBLE);
                    // Checked only for the tag whose id equals currentSelect, and only while
                    // selectionActive is true.
                    boolean isChecked = currentSelect == data.getId() && selectionActive;
                    tagHolder.checkBox.setChecked(isChecked);
                } else if (viewHolder instanceof UntagHolder) {
                    UntagHolder untagHolder = (UntagHolder) viewHolder;
                    untagHolder.nameText.setText(data.getLocalizedName(context));
                    boolean isAllNote = currentSelect == 1 && todoMode;
                    boolean isSelected = (currentSelect == data.getId() && selectionActive) || isAllNote;
                    // With several folders, unclassified rows not in the first folder show the
                    // unclassified divider instead of the small one. With one folder, the small
                    // divider shows on every row except the last.
                    if (hasMultiLevel()) {
                        if (!data.getUuid().equals(folderUuid)) {
                            untagHolder.unclassifiedDivider.setVisibility(View.VISIBLE);
                            untagHolder.divider.setVisibility(View.GONE);
                        }
                    } else {
                        untagHolder.divider.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);
                        untagHolder.unclassifiedDivider.setVisibility(View.GONE);
                    }
                    untagHolder.itemArea.setPaddingRelative(iconSize
                            + childIndent, untagHolder.itemArea.getPaddingTop(),
                            untagHolder.itemArea.getPaddingEnd() + depthIndent + extraIndent,
                            untagHolder.itemArea.getPaddingBottom());
                    untagHolder.checkBox.setChecked(isSelected);
                } else {
                    HwNotePadLog.warn(TAG, "invalid viewHolder");
                }
                return;
            default:
                HwNotePadLog.error(TAG, " type error.");
        }
    }

    /**
     * Compares against getItemCount, so with no rows the last position is -1 and no real position
     * matches.
     */
    private boolean isLastPosition(int position) {
        return position == getItemCount() - 1;
    }

    private boolean hasMultiLevel() {
        boolean outCondition = !todoMode && expandedFolderCount > 1;
        boolean innerCondition = todoMode && normalFolderCount > 1;
        return outCondition || innerCondition;
    }

    public void setSelectedIcons(ArrayList<Integer> selectedIcons) {
        this.selectedIcons = selectedIcons;
    }

    public void setFilterName(String name) {
        filterName = name;
    }

    /**
     * Also refreshes both folder counts, so it must be called after construction and again
     * whenever folders are added or removed, or hasMultiLevel uses stale counts.
     */
    public void setTodoMode(boolean todoMode) {
        this.todoMode = todoMode;
        normalFolderCount = FolderManager.getInstance(context).getFolderCountByCategory(false);
        expandedFolderCount = FolderManager.getInstance(context).getFolderCountByCategory(true);
    }

    public void setChildIndent(int childIndent) {
        this.childIndent = childIndent;
    }

    public void setCounts(ArrayList<Integer> counts) {
        this.counts = counts;
    }

    /**
     * The uuid of the folder a tag row belongs to: a stored tag keeps it in data2, a tree node
     * made for a row in its remote id (a node's remote id holds its parent's uuid).
     */
    private static String getFolderUuid(TagViewData data) {
        return TextUtils.isEmpty(data.getData2()) ? data.getRemoteId() : data.getData2();
    }

    /**
     * Whether the tag is the last visible tag of its folder (the next row belongs to another
     * folder, or there is none).
     */
    private boolean isLastInFolder(TagViewData data) {
        // indexOf relies on TagViewData equality. A node not in the list gives -1 and false; the
        // final row gives true.
        int index = visibleNodes == null ? -1 : visibleNodes.indexOf(data);
        if (index < 0 || index == visibleNodes.size() - 1) {
            return index >= 0;
        }
        TagViewData next = visibleNodes.get(index + 1);
        // Compares the raw data2 values of neighbours. With rows A(f1), B(f1), C(f2), B is the
        // last in f1 and A is not; a null next row also counts as the end.
        return next == null || !TextUtils.equals(next.getData2(), data.getData2());
    }

    private void bindFolder(TagViewData data, FolderHolder holder) {
        // Same large-font rule for the "sys-def-Untagged" row as in the move dialog.
        if ("sys-def-Untagged".equals(data.getName()) && NotepadUtils.isLargeFont(context)) {
            if (SplitColumnUtil.isTwoColumnMode(context)
                && DeviceUtil.isPhoneSized(context)) {
                holder.nameText.setTextSize(9.6F);
            } else {
                holder.nameText.setTextSize(11.5F);
            }
        }
        // Card move dialog: the radio button is hidden, and the row uses leftPadding at the start
        // and 16dp at the end. The divider is hidden when the folder is collapsed and restored
        // further down when it is expanded.
        if (viewMode == VIEW_MODE_MOVE_CARD) {
            holder.radioButton.setVisibility(View.GONE);
            holder.itemArea.setPaddingRelative(leftPadding, holder.itemArea.getPaddingTop(),
                    smallStartPadding, holder.itemArea.getPaddingBottom());
            if (!data.isChecked()) {
                holder.divider.setVisibility(View.GONE);
            }
            // Resizes the folder icon to iconSize and sets its end margin to rightPadding minus
            // 16dp. For example, a rightPadding of 40px gives a 40px icon margin of 24px.
            if (holder.folderIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) holder.folderIcon.getLayoutParams();
                params.height = iconSize;
                params.width = iconSize;
                params.setMarginEnd(rightPadding - smallStartPadding);
                holder.folderIcon.setLayoutParams(params);
            }
        } else {
            holder.itemArea.setPaddingRelative(leftPadding, holder.itemArea.getPaddingTop(),
                    rightPadding, holder.itemArea.getPaddingBottom());

        }
        // The content description depends on the expanded flag, so it is updated on every bind.
        holder.nameText.setText(data.getDisplayName(context));
        updateTalkBackDescription(holder.nameText, data);
        holder.colorView.setBackground(context.getDrawable(R.drawable.ic_folder_show));
        if (data.getLevel() != -1) {
            holder.folderIcon.setImageDrawable(context.getDrawable(data.getLevel()));
        }
        holder.folderIcon.setScaleType(ImageView.ScaleType.CENTER);
        holder.folderIcon.setVisibility(View.VISIBLE);
        // In the drawer the divider follows the expanded flag only. In other modes the
        // first-folder rule for the unclassified divider also applies.
        if (viewMode == VIEW_MODE_DRAWER) {
            holder.divider.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
        } else {
            // the first visible folder counts as the first folder
            if (TextUtils.equals(visibleNodes.get(0).getUuid(),
                    data.getUuid())) {
                folderUuid = data.getUuid();
            }
            holder.unclassifiedDivider.setVisibility(data.getUuid().equals(folderUuid)
                    || drawerMode ? View.GONE : View.VISIBLE);
            if (holder.divider != null) {
                holder.divider.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Outside the edit tree, TalkBack reads the folder name with an expanded or collapsed suffix,
     * plus a hint saying that a double tap collapses or expands it. In the edit tree only the name
     * is read, because taps open the editor there.
     */
    private void updateTalkBackDescription(View foldView, TagViewData data) {
        if (context == null || foldView == null || context.getResources() == null) {
            HwNotePadLog.info(TAG, "updateTalkBackDescription mContext or foldView or data is null");
            return;
        }
        if (data.isChecked()) {
            if (viewMode == VIEW_MODE_EDIT_TREE) {
                foldView.setContentDescription(data.getDisplayName(context));
            } else {
                foldView.setContentDescription(data.getDisplayName(context)
                        + context.getResources().getString(R.string.notepad_folded_expand));
                NotepadUtils.setClickAccessibilityHint(foldView,
                        context.getResources().getString(R.string.double_click_collapse));
            }
        } else if (viewMode == VIEW_MODE_EDIT_TREE) {
            foldView.setContentDescription(data.getDisplayName(context));
        } else {
            foldView.setContentDescription(data.getDisplayName(context)
                    + context.getResources().getString(R.string.notepad_folded_collapse));
            NotepadUtils.setClickAccessibilityHint(foldView,
                    context.getResources().getString(R.string.double_click_expand));
        }
    }

    /**
     * Binds a tag row in the drawer, the edit tree and the card move dialog.
     */
    private void bindTag(TagViewData data, TagHolder holder) {
        HwNotePadLog.info(TAG, "TagAdapter Main TagViewData");
        if ("sys-def-Untagged".equals(data.getName()) && NotepadUtils.isLargeFont(context)) {
            if (SplitColumnUtil.isTwoColumnMode(context)
                && DeviceUtil.isPhoneSized(context)) {
                holder.nameText.setTextSize(9.6F);
            } else {
                holder.nameText.setTextSize(11.5F);
            }
        }
        boolean isOutBox = false;
        // The last tag of an exchange folder closes that folder's card: bottom shape, divider gap
        // and no small divider.
        if (FolderManager.getInstance(context).isExchangeFolder(data.getData2()) && isLastInFolder(data)) {
            StyleHelper.setCardBackground(holder.itemView, CARD_TYPE_BOTTOM, true);
            if (context.getResources() != null) {
                holder.setBottomMargin(context.getResources().getDimensionPixelSize(R.dimen.card_divider));
            }
            holder.divider.setVisibility(View.GONE);
        }
        // isOutBox here means the tag's folder matches filterName. It becomes true only when the
        // folder name and filterName are both non-empty and the localized folder name equals
        // filterName.
        Optional<?> optional = folderManager.getFolderName(getFolderUuid(data));
        if (optional.isPresent()) {
            String folderToObj = optional.get().toString();
            if (TextUtils.isEmpty(folderToObj) || TextUtils.isEmpty(filterName)) {
                isOutBox = false;
            } else {
                String filterFolderName = TagViewData.localizeName(folderManager
                        .getFolderName(getFolderUuid(data)).orElse(null), context);
                isOutBox = filterName.equals(filterFolderName);
            }
        }
        if (holder.itemView != null && !data.getLabel().equals("folder")) {
            if (!TextUtils.isEmpty(highlightName) && isOutBox &&
                    highlightName.equals(data.getLocalizedName(context))) {
                NotepadUtils.saveSelectedTagUuid(context, data.getUuid(), !todoMode);
                holder.itemView.setSelected(true);
                holder.nameText.setTextColor(
                    NotepadUtils.getThemeColor(context, 33620227));
            } else {
                holder.itemView.setSelected(false);
            }
        }

        holder.nameText.setText(data.getLocalizedName(context));
        holder.colorView.setBackground(todoMode
                ? CategorySpinnerUtils.getTagDrawable(context, data.getColor())
                : CategorySpinnerUtils.getTagDrawable(context, data.getColor()));
        holder.folderIcon.setVisibility(View.GONE);
        // Card move dialog: no checkbox, no divider margin, and nested or flat padding depending
        // on hasMultiLevel.
        if (viewMode == VIEW_MODE_MOVE_CARD) {
            holder.checkBox.setVisibility(View.GONE);
            if (holder.divider.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
                params.setMarginEnd(0);
                holder.divider.setLayoutParams(params);
            }
            if (hasMultiLevel()) {
                holder.itemArea.setPaddingRelative(largeStartPadding, holder.itemArea.getPaddingTop(),
                        smallStartPadding, holder.itemArea.getPaddingBottom());
            } else {
                holder.itemArea.setPaddingRelative(smallStartPadding, holder.itemArea.getPaddingTop(),
                        smallStartPadding, holder.itemArea.getPaddingBottom());
            }

        } else {
            // Drawer and editor: the count starts at "0" and countText is tagged with the tag id.
            // The count work then runs on BackgroundExecutor through a TagCountNotifier with a
            // listener wrapping this holder.
            holder.itemArea.setPaddingRelative(indentPadding, holder.itemArea.getPaddingTop(),
                    rightPadding, holder.itemArea.getPaddingBottom());
            holder.countText.setTag(data.getId());
            holder.countText.setText(String.format(Locale.ROOT, "%d", 0));
            TagViewHolderListener listener = new TagViewHolderListener(holder);
            BackgroundExecutor.getInstance().execute(new TagCountNotifier(data, listener));

            holder.countText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the unclassified row in the drawer and the card move dialog; null inputs are logged
     * and skipped.
     */
    private void bindEditorUnTagHolder(TagViewData data, UntagHolder holder, int position) {
        if (context == null || data == null || holder == null) {
            HwNotePadLog.error(TAG, "bindEditorUnTagHolder mContext or data or viewHolder is null");
            return;
        }
        if ("sys-def-Untagged".equals(data.getName()) && NotepadUtils.isLargeFont(context)) {
            if (SplitColumnUtil.isTwoColumnMode(context)
                && DeviceUtil.isPhoneSized(context)) {
                holder.nameText.setTextSize(9.6F);
            } else {
                holder.nameText.setTextSize(11.5F);
            }
        }
        // Highlighting here matches the localized name only, without the folder check bindTag
        // makes.
        if (!TextUtils.isEmpty(highlightName) && highlightName.equals(data.getLocalizedName(context)) && !data
            .getLabel().equals("folder")) {
            holder.itemView.setSelected(true);
            holder.nameText.setTextColor(NotepadUtils.getThemeColor(context, 33620227));
        } else {
            holder.itemView.setSelected(false);
        }
        // Card move dialog. With several folders, rows outside the first folder swap the small
        // divider for the unclassified one. With one folder, the small divider shows on every row
        // except the last.
        if (viewMode == VIEW_MODE_MOVE_CARD) {
            holder.checkBox.setVisibility(View.GONE);
            if (hasMultiLevel()) {
                if (!data.getUuid().equals(folderUuid)) {
                    holder.unclassifiedDivider.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.GONE);
                    holder.itemArea.setPaddingRelative(iconSize, holder.itemArea.getPaddingTop(),
                            smallStartPadding, holder.itemArea.getPaddingBottom());
                }
            } else {
                holder.itemArea.setPaddingRelative(smallStartPadding, holder.itemArea.getPaddingTop(),
                        smallStartPadding, holder.itemArea.getPaddingBottom());
                holder.unclassifiedDivider.setVisibility(View.GONE);
                holder.divider.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);
            }
        }
        holder.nameText.setText(data.getLocalizedName(context));
        // The padding set above is overwritten here. Multi-level rows end with a 64dp start and
        // keep their end padding; flat rows get a 16dp start and the 10px trailingPadding end.
        if (viewMode == VIEW_MODE_MOVE_CARD) {
            if (holder.divider.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
                params.setMarginEnd(NotepadUtils.getDimensionPixelSize(context, 33620169));
                holder.divider.setLayoutParams(params);
            }
            if (hasMultiLevel()) {
                holder.itemArea.setPaddingRelative(largeStartPadding, holder.itemArea.getPaddingTop(),
                        holder.itemArea.getPaddingEnd(), holder.itemArea.getPaddingBottom());
            } else {
                holder.itemArea.setPaddingRelative(smallStartPadding, holder.itemArea.getPaddingTop(),
                        trailingPadding, holder.itemArea.getPaddingBottom());
            }
        } else {
            holder.itemArea.setPaddingRelative(indentPadding, holder.itemArea.getPaddingTop(),
                    rightPadding, holder.itemArea.getPaddingBottom());
        }
        // The highlighted unclassified row gets the light icon variant and every other row the
        // normal icon, so a recycled row is switched back.
        if (!TextUtils.isEmpty(highlightName) && highlightName.equals(data.getLocalizedName(context)) && !data
            .getLabel().equals("folder")) {
            holder.colorView.setBackground(context.getDrawable(R.drawable.ic_unclassified_item_light));
        } else {
            holder.colorView.setBackground(context.getDrawable(R.drawable.ic_unclassified_item));
        }
        holder.folderIcon.setVisibility(View.GONE);
    }

    /**
     * Binds the new-note row with the "NEW" text, the same large-font rule and highlighting by
     * name. It is indented like a nested row using indentPadding.
     */
    private void bindNewNote(TagViewData data, NewNoteHolder holder) {
        NotepadUtils.setTextOrDefault(holder.nameText, "NEW", R.string.ToolBar_AllList_Add_TAG);
        if ("sys-def-Untagged".equals(data.getName()) && NotepadUtils.isLargeFont(context)) {
            if (SplitColumnUtil.isTwoColumnMode(context)
                && DeviceUtil.isPhoneSized(context)) {
                holder.nameText.setTextSize(9.6F);
            } else {
                holder.nameText.setTextSize(11.5F);
            }
        }
        if (!TextUtils.isEmpty(highlightName) && highlightName.equals(data.getLocalizedName(context))) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        holder.itemArea.setPaddingRelative(indentPadding, holder.itemArea.getPaddingTop(),
                rightPadding, holder.itemArea.getPaddingBottom());
    }

    /**
     * An empty or null highlightName never matches, so no drawer entry is highlighted in that
     * case.
     */
    private boolean isHighlightedPosition(int position) {
        if (drawerTexts == null) {
            return false;
        }
        return position >= 0 && position < drawerTexts.size()
                && !TextUtils.isEmpty(highlightName) && TextUtils.equals(highlightName, drawerTexts.get(position));
    }

    public void setPopWindow(TagPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    public void setSelectionActive(boolean active) {
        selectionActive = active;
    }

    public void setDrawerTexts(ArrayList<String> texts) {
        drawerTexts = texts;
    }

    /**
     * Call before rows are created: onCreateViewHolder picks layouts from viewMode, and both flags
     * are derived here rather than stored separately.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        drawerMode = viewMode != VIEW_MODE_MOVE
            && viewMode != VIEW_MODE_MOVE_CARD;
        moveFolderMode = viewMode == VIEW_MODE_MOVE_CARD;
    }

    /**
     * Replaces the shown rows without rebuilding from allNodes or notifying the RecyclerView.
     */
    public void setVisibleNodes(List<TagViewData> visibleNodes) {
        this.visibleNodes = visibleNodes;
    }

    /**
     * Builds nodes for the new folder and splices them into the tree. isNotepadSystem selects
     * "notepad_sp", otherwise "task_sp".
     */
    public void addNewFolder(boolean isNotepadSystem, List<TagViewData> originData, int sortType
            , String newFolderUuid) {
        String sharedPreferenceName = isNotepadSystem ? "notepad_sp" : "task_sp";
        String statusKey = "folderMainExpandStatus";
        Set<String> expandFolderUuids = new HashSet<>();
        if (context == null) {
            HwNotePadLog.error("NotesUtils", "saveNewFolderStatusToSp mContext is null.");
        } else if (!TextUtils.isEmpty(sharedPreferenceName) && !TextUtils.isEmpty(statusKey)
                && !TextUtils.isEmpty(newFolderUuid)) {
            // The new folder's uuid is added to the stored set of expanded folders so it opens
            // already expanded. The stored set is copied first, because Android requires that the
            // set returned by getStringSet not be modified. If the context, the uuid or the
            // preferences are missing, the set stays empty and the new nodes are built with
            // nothing expanded.
            SharedPreferences preferences = NotepadUtils
                    .getSharedPreferences(context, sharedPreferenceName).orElse(null);
            if (preferences == null) {
                HwNotePadLog.error("NotesUtils", "addNewFolderStatusToSp sharedPreferences is null.");
            } else {
                Set<String> stringSet = new HashSet<>(preferences.getStringSet(statusKey, expandFolderUuids));
                stringSet.add(newFolderUuid);
                SharedPreferences.Editor editor = preferences.edit();
                if (editor == null) {
                    HwNotePadLog.error("NotesUtils", "addNewFolderStatusToSp editor is null.");
                } else {
                    editor.putStringSet(statusKey, stringSet);
                    editor.apply();
                    expandFolderUuids = stringSet;
                }
            }
        } else {
            HwNotePadLog.error("NotesUtils", "saveNewFolderStatusToSp parameter is error.");
        }
        List<TagViewData> newPartNodes = TreeNodeController.buildTree(originData, sortType,
            expandFolderUuids);
        // New nodes go in front of the last node of allNodes, keeping that final entry last: [A,
        // B, C] plus [N] becomes [A, B, N, C]. Nothing is added when buildTree returns no nodes or
        // allNodes has one node or fewer; allNodes must be a mutable list.
        if (newPartNodes.size() > 0 && allNodes.size() > 1) {
            allNodes.addAll(allNodes.size() - 1, newPartNodes);
        }
        // The shown rows are recomputed and the whole list refreshed, since rows are inserted at
        // unknown positions.
        visibleNodes = TreeNodeController.collectRoots(allNodes);
        notifyDataSetChanged();
    }

    public void setCurrentSelect(long currentSelect) {
        this.currentSelect = currentSelect;
    }

    /**
     * Holder shared by the three folder layouts; an id absent from the inflated layout leaves its
     * field null, because findViewById returns null for ids it cannot find.
     */
    public class FolderHolder extends BaseHolder {
        View colorView;
        View unclassifiedDivider;
        TextView nameText;
        ImageView folderIcon;
        View divider;
        RadioButton radioButton;
        View itemArea;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            colorView = itemView.findViewById(R.id.tag_color_view);
            unclassifiedDivider = itemView.findViewById(R.id.unclassfied_divider);
            divider = itemView.findViewById(R.id.small_divider);
            folderIcon = itemView.findViewById(R.id.tag_folder_view);
            nameText = itemView.findViewById(R.id.tag_name);
            radioButton = itemView.findViewById(R.id.tag_radiobutton);
            itemArea = itemView.findViewById(R.id.item_view);
        }

        @Override
        public void applyStyle(int styleType, boolean needDivider) {
            StyleHelper.setCardBackground(itemView, styleType, needDivider);
        }
    }

    /**
     * Holder for tag rows in both drawer and dialog layouts; checkBox is the dialog's radio
     * button.
     */
    public static class TagHolder extends BaseHolder {
        View colorView;
        RadioButton checkBox;
        ImageView folderIcon;
        TextView nameText;
        public View divider;
        View rightContainer;
        RelativeLayout itemArea;
        TextView countText;

        /**
         * constructor
         * @param itemView View
         */
        public TagHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            nameText = itemView.findViewById(R.id.tag_name);
            divider = itemView.findViewById(R.id.small_divider);
            colorView = itemView.findViewById(R.id.tag_color_view);
            checkBox = itemView.findViewById(R.id.tag_radiobutton);
            folderIcon = itemView.findViewById(R.id.tag_folder_view);
            rightContainer = itemView.findViewById(R.id.item_right_container);
            itemArea = itemView.findViewById(R.id.item_view);
            countText = itemView.findViewById(R.id.tag_count);
            NotepadUtils.setupItemView(itemView);
        }

        @Override
        public void applyStyle(int styleType, boolean needDivider) {
            StyleHelper.setCardBackground(itemView, styleType, needDivider);
        }

        /**
         * isLongPressOnFolder
         * @param x float
         * @param y float
         * @return whether the point lies on the visible folder icon
         */
        public boolean isLongPressOnFolder(float x, float y) {
            // Returns false unless the container and folder icon exist and the icon is visible.
            if (rightContainer == null || folderIcon == null || folderIcon.getVisibility() != View.VISIBLE) {
                return false;
            }
            Rect rect = new Rect();
            int position[] = new int[2];
            rightContainer.getLocationOnScreen(position);
            // getHitRect gives the icon's bounds relative to its parent. Offsetting by
            // rightContainer's screen location converts them to screen coordinates, so x and y
            // must be screen coordinates. For example, a container at (300, 500) and hit rect (10,
            // 8)-(58, 56) give (310, 508)-(358, 556), which contains the point (320, 520).
            folderIcon.getHitRect(rect);
            rect.offset(position[0], position[1]);
            HwNotePadLog.info(TAG, "setLongClickPoint -> position:" + Arrays.toString(position)
                    + "folder rect:" + rect);
            return rect.contains((int) x, (int) y);
        }
    }

    /**
     * Holder for the unclassified row; it always inflates the dialog item layout.
     */
    private static class UntagHolder extends BaseHolder {
        View colorView;
        TextView nameText;
        RadioButton checkBox;
        View unclassifiedDivider;
        View divider;
        View folderIcon;
        RelativeLayout itemArea;

        /**
         * constructor
         *
         * @param itemView view
         */
        public UntagHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            colorView = itemView.findViewById(R.id.tag_color_view);
            nameText = itemView.findViewById(R.id.tag_name);
            checkBox = itemView.findViewById(R.id.tag_radiobutton);
            unclassifiedDivider = itemView.findViewById(R.id.unclassfied_divider);
            divider = itemView.findViewById(R.id.small_divider);
            folderIcon = itemView.findViewById(R.id.tag_folder_view);
            itemArea = itemView.findViewById(R.id.item_view);
        }
    }


    public static class NewNoteHolder extends BaseHolder {
        TextView nameText;
        RelativeLayout itemArea;

        /**
         * constructor
         * @param itemView view
         */
        public NewNoteHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            itemArea = itemView.findViewById(R.id.new_note_item_view);
            nameText = itemView.findViewById(R.id.tag_new_name);
        }

        @Override
        public void applyStyle(int styleType, boolean needDivider) {
            StyleHelper.setCardBackground(itemView, styleType, needDivider);
        }
    }

    /**
     * The header's manage button is announced to accessibility services as a Button although it is
     * a TextView.
     */
    public static class HeaderHolder extends BaseHolder {
        TextView editButton;
        TextView headerText;

        /**
         * constructor
         * @param itemView view
         */
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            editButton = itemView.findViewById(R.id.tag_header_edit);
            NotepadUtils.setAccessibilityClassName(editButton, Button.class.getName());
            headerText = itemView.findViewById(R.id.tag_header);
        }

        @Override
        public void applyStyle(int styleType, boolean needDivider) {
            StyleHelper.setCardBackground(itemView, styleType, needDivider);
        }
    }

    public static class OtherHeaderHolder extends BaseHolder {
        /**
         * constructor
         * @param itemView view
         */
        public OtherHeaderHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void applyStyle(int styleType, boolean needDivider) {
            StyleHelper.setCardBackground(itemView, styleType, needDivider);
        }
    }

    public static class NoteHolder extends BaseHolder {
        public static final int DEFAULT_TYPE = 0;

        /**
         * constructor
         * @param context Context
         * @param itemView view
         */
        public NoteHolder(Context context, @NonNull View itemView) {
            super(itemView);
            if (context == null || itemView == null) {
                return;
            }
            // The click listener is attached once at creation, so binding this row sets nothing
            // else.
            itemView.setOnClickListener(new OpenHiNoteClickListener(context));
        }

        @Override
        public void applyStyle(int styleType, boolean needDivider) {
            StyleHelper.setCardBackground(itemView, styleType, needDivider);

        }
    }

    /**
     * isAfterNewTag
     * @param position position
     * @return whether the previous item is the new tag item
     */
    public boolean isAfterNewTag(int position) {
        // Position 0 has no previous row and returns false, as do out-of-range positions.
        if (visibleNodes == null || position < 1 || position >= visibleNodes.size()) {
            return false;
        }

        TagViewData prevData = visibleNodes.get(position - 1);
        return prevData.getLabel().equals("newTag");
    }

    /**
     * clickFolder
     * @param data TagViewData
     * @param view view
     */
    public void clickFolder(TagViewData data, View view) {
        // The usage event is reported on every tap. The folder editor opens for result with
        // request code 7, but only when the context is an Activity; otherwise nothing is launched.
        HwNotePadLog.info(TAG, "click folder");
        NotePadUtils.reportOnceEventCount(context, 452);
        //编辑
        Intent intent = new Intent(context, FolderCreateActivity.class);
        intent.putExtra("folder_type", !todoMode);
        intent.putExtra("edit_type", "editFolder");
        intent.putExtra("folder_id", data.getId());
        intent.putExtra("folder_uuid", data.getUuid());
        intent.putExtra("folder_name", data.getDisplayName(context));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 7);
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    /**
     * clickTag
     * @param data TagViewData
     * @param view View
     */
    public void clickTag(TagViewData data, View view) {
        HwNotePadLog.info(TAG, "click tag");
        String clickFrom = todoMode ? "TODO" : "NOTES";
        String reportData = new StringBuilder().append("{CLICK_FROM:")
                .append(clickFrom).append("}").toString();
        NotePadUtils.reportOnceEventWithMsg(context, 453, reportData);
        Intent intent = new Intent(context, TagCreateActivity.class);
        intent.putExtra("folder_type", !todoMode);
        intent.putExtra("edit_type", "editTag");
        intent.putExtra("tag_edit_id", data.getId());
        intent.putExtra("tag_edit_uuid", data.getUuid());
        intent.putExtra("tag_edit_name", data.getLocalizedName(context));
        intent.putExtra("tag_edit_color", data.getColor());
        // The parent folder is resolved by getFolderUuid, falling back to the remote id when data2
        // is empty.
        intent.putExtra("folder_uuid", getFolderUuid(data));

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 7);
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    /**
     * clickNewTag
     * @param data TagViewData
     * @param view View
     */
    public void clickNewTag(TagViewData data, View view) {
        // Opens tag creation in the folder that owns this row, without asking for a result; the
        // transition runs only for an Activity context.
        HwNotePadLog.info(TAG, "click newFolder");
        String clickFrom = todoMode ? "TODO" : "NOTES";
        String reportData = new StringBuilder().append("{NEW_TAG:2,CLICK_FROM:")
                .append(clickFrom).append("}").toString();
        NotePadUtils.reportOnceEventWithMsg(context, 443, reportData);
        Intent intent = new Intent(context, TagCreateActivity.class);
        intent.putExtra("folder_type", !todoMode);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("folder_uuid", getFolderUuid(data));
        NotepadUtils.startActivitySafely(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    /**
     * clickNewFolderItem
     * @param view View
     */
    public void clickNewFolderItem(View view) {
        // Opens folder creation in "newFolder" mode with folder_from set to false; the transition
        // runs only for an Activity context.
        String clickFrom = todoMode ? "TODO" : "NOTES";
        String reportData = new StringBuilder().append("{NEW_FOLD:2,CLICK_FROM:")
                .append(clickFrom).append("}").toString();
        NotePadUtils.reportOnceEventWithMsg(context, 439, reportData);
        HwNotePadLog.info(TAG, "click newNote");
        Intent intent = new Intent(context, FolderCreateActivity.class);
        intent.putExtra("folder_from", false);
        intent.putExtra("folder_type", !todoMode);
        intent.putExtra("edit_type", "newFolder");
        NotepadUtils.startActivitySafely(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    private static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void applyStyle(int styleType, boolean needDivider) {
            StyleHelper.setCardBackground(itemView, styleType, needDivider);
        }

        /**
         * Changes the bottom margin on the existing layout params in place, leaving the other
         * margins as they are. Views whose params are not margin params are left unchanged.
         */
        public void setBottomMargin(int bottomMargin) {
            if (itemView == null) {
                return;
            }
            if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params
                        = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
            }
        }
    }

    public void setHighlightName(String highlightName) {
        this.highlightName = highlightName;
    }

    public void setDepthIndent(int depthIndent) {
        this.depthIndent = depthIndent;
    }

    /**
     * Derives the side paddings from the indents set so far, so setChildIndent and setDepthIndent
     * must come first. For example, iconSize 24, childIndent 8, depthIndent 4 and extraIndent 2
     * give leftPadding 32, rightPadding 30 and indentPadding of 64dp plus 12.
     */
    public void setExtraIndent(int extraIndent) {
        this.extraIndent = extraIndent;
        this.leftPadding = iconSize + childIndent;
        this.rightPadding = iconSize + depthIndent + extraIndent;
        this.indentPadding = AppUtils.dpToPx(context, 64.0F) + depthIndent + childIndent;
    }

    /**
     * Rebuilds the tree and shown rows from new data; it does not call notifyDataSetChanged
     * itself.
     */
    public void setAllNodes(List<TagViewData> allNodes, int sortType, Set<String> expandFolderUuids) {
        this.allNodes = TreeNodeController.buildTree(allNodes, sortType, expandFolderUuids);
        visibleNodes = TreeNodeController.collectRoots(this.allNodes);
    }

    private static class NewFolderHolder extends BaseHolder {
        RelativeLayout itemArea;
        TextView titleText;

        /**
         * constructor
         *
         * @param itemView view
         */
        public NewFolderHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            itemArea = itemView.findViewById(R.id.new_fold_item_view);
            titleText = itemView.findViewById(R.id.tag_new_fold);
        }
    }

    public static class DrawerItemHolder extends BaseHolder {
        private View colorView;
        private TextView textView;
        private View selectView;
        private TextView countText;
        private View dividerView;
        private View drawerDivider;

        /**
         * constructor
         *
         * @param itemView view
         */
        public DrawerItemHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            colorView = itemView.findViewById(R.id.drawer_notes_item_color_view);
            textView = itemView.findViewById(R.id.drawer_notes_item_text);
            selectView = itemView.findViewById(R.id.select_view);
            dividerView = itemView.findViewById(R.id.divider_view);
            countText = itemView.findViewById(R.id.drawer_notes_item_count);
            drawerDivider = itemView.findViewById(R.id.drawer_divider_view);
            NotepadUtils.setupItemView(itemView);
        }

        @Override
        public void applyStyle(int styleType, boolean needDivider) {
            StyleHelper.setCardBackground(itemView, styleType, needDivider);
        }
    }

    /**
     * Holder for the new-tag row in the move dialogs; only its container padding and text are set.
     */
    private static class NewTagHolder extends BaseHolder {
        View container;
        TextView nameText;

        /**
         * constructor
         * @param itemView view
         */
        public NewTagHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            container = itemView.findViewById(R.id.tag_newtag_container);
            nameText = itemView.findViewById(R.id.tag_new_name);
        }
    }

    /**
     * The context field is swapped for a themed context while the drawable is loaded, so the icon
     * resolves theme attributes. It is restored on every path that swapped it. Missing lists
     * return null before any swap.
     */
    private Drawable getDrawerDrawable(int position) {
        Context resourceContext = context;
        if (context == null || drawerIcons == null || selectedIcons == null) {
            return null;
        }
        context = NotepadUtils.getThemedContext(context);
        Drawable drawable;
        // The highlighted entry takes its icon from selectedIcons, all others from drawerIcons; a
        // position outside the chosen list gives null.
        if (isHighlightedPosition(position)) {
            if (position >= 0 && position < selectedIcons.size()) {
                drawable = context.getDrawable(selectedIcons.get(position));
                context = resourceContext;
                return drawable;
            }
            drawable = null;
            context = resourceContext;
            return drawable;
        }
        if (position >= 0 && position < drawerIcons.size()) {
            drawable = context.getDrawable(drawerIcons.get(position));
        } else {
            drawable = null;
        }
        context = resourceContext;
        return drawable;
    }

    public void setDrawerIcons(ArrayList<Integer> drawerIcons) {
        this.drawerIcons = drawerIcons;
    }

    /**
     * Shared by every header row's manage button; opens the add menu anchored to the tapped view
     * when a pop window is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popWindow != null) {
                popWindow.showAddMenu(v);
            }
        }
    };
}
