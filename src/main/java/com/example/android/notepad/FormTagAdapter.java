/*
 * Shows three kinds of rows from one list of TagViewData: drawer rows with a radio button, folder
 * rows with a tappable right view, and tag rows with a checkbox. getItemViewType picks the kind
 * from each item's label, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. Drawer rows take their icon and title from separate icon and name lists, which must be
 * set before binding and line up with the tag list by position. Taps and check changes go by
 * position to an optional OnItemSelectedListener.
 */
package com.example.android.notepad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;



import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.hwradiobutton.widget.HwRadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * RecyclerView Adapter
 */
public class FormTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FormTagAdapter";
    /**
     * Its size is the row count. It is stored as given, not copied, so the caller's later changes
     * to that list are what the adapter reads.
     */
    private List<TagViewData> tagList;
    private Context context;
    /**
     * Drawable resource ids for drawer rows, indexed by adapter position. While this is null,
     * drawer rows log an error and bind nothing.
     */
    private ArrayList<Integer> iconIds;
    /**
     * Titles for drawer rows, indexed by adapter position. They are also compared with selectedTag
     * to decide which radio button is checked.
     */
    private ArrayList<String> displayNames;
    /**
     * Name of the drawer shown as selected; null or empty selects none.
     */
    private String selectedTag;
    /**
     * May be null; every callback site checks it before use.
     */
    private OnItemSelectedListener itemSelectedListener;

    /**
     * FormTagAdapter
     *
     * @param context 上下文
     * @param list Data
     * @param tag string
     */
    public FormTagAdapter(Context context, List<TagViewData> list, String tag) {
        this.tagList = list;
        this.context = context;
        this.selectedTag = tag;
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    /**
     * The item type
     */
    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall through to NONE, and so does any label other than
        // the three matched.
        if (tagList != null && position >= 0 && position < tagList.size()) {
            TagData tagData = tagList.get(position);
            // The row kind is read from the label; a null label matches none of the three.
            if ("drawer_note".equals(tagData.getLabel())) {
                return ItemType.DRAWER;
            }
            if ("folder".equals(tagData.getLabel())) {
                return ItemType.FOLDER;
            }
            if ("tag".equals(tagData.getLabel())) {
                return ItemType.TAG;
            }
        }

        return ItemType.NONE;
    }

    /**
     * Only stores the value; rows already bound keep their radio state until they are bound again.
     */
    public void setSelectedTag(String selected) {
        selectedTag = selected;
    }

    /**
     * Must be indexed like tagList, so the icon at index N belongs to row N; nothing is refreshed
     * here.
     */
    public void setIconIds(ArrayList<Integer> list) {
        iconIds = list;
    }

    /**
     * Same indexing as the icon ids; a list shorter than the icon list leaves later drawer rows
     * untitled and never selected.
     */
    public void setDisplayNames(ArrayList<String> names) {
        displayNames = names;
    }

    /**
     * binding
     * @param holder The RecyclerView.ViewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A position at or past the end of the list is ignored.
        if (holder == null || position >= tagList.size()) {
            return;
        }
        // Only the last row's divider is hidden.
        if (position == getItemCount() - 1 && holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).dividerView.setVisibility(View.GONE);
        }
        if (holder instanceof DrawerViewHolder) {
            DrawerViewHolder tempHolder = (DrawerViewHolder) holder;
            if (context == null || displayNames == null || iconIds == null) {
                HwNotePadLog.error(TAG, "bindDrawerHolder -> get null input");
                return;
            }
            // Drawer rows bind only inside the icon list. For example, with 3 icons, position 3
            // logs and returns before anything on the row is set.
            int size = iconIds.size();
            if (position >= size || position < 0) {
                HwNotePadLog.error(TAG, "bindDrawerHolder -> position out of list, position:" + position
                        + ", lenght:" + size);
                return;
            }
            // Setting icon background
            Optional.ofNullable(context)
                    .map(NotepadUtils::getThemedContext)
                    .map(cxt -> {
                        if (position >= 0 && position < iconIds.size()) {
                            return cxt.getDrawable(iconIds.get(position));
                        }
                        return null;
                    }).ifPresent(new DrawableBackgroundConsumer(tempHolder));

            // In screen mode 4 in landscape the title's width is capped at a dimension resource.
            if (NotepadUtils.getScreenMode(context) == 4 && DeviceUtil.isLandscape(context)) {
                tempHolder.titleView.setMaxWidth(
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_184dp));
            }
            // A row is selected only when its name equals selectedTag exactly. For example,
            // selectedTag "Work" with names ["Home", "Work"] checks position 1.
            boolean isSelected = displayNames != null && position >= 0
                    && position < displayNames.size()
                    && !TextUtils.isEmpty(selectedTag)
                    && TextUtils.equals(selectedTag, displayNames.get(position));
            // The old listener is cleared and the checked state set before the new listener is
            // attached, so binding a recycled holder does not report the change to the previous
            // row's listener.
            tempHolder.radioButton.setOnCheckedChangeListener(null);
            tempHolder.radioButton.setChecked(isSelected);
            // Reports both checks and unchecks, with the position captured at bind time.
            tempHolder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemChecked(position, isChecked);
                }
            });
            if (position < displayNames.size()) {
                tempHolder.titleView.setText(displayNames.get(position));
            }
            // With TalkBack on, the title is hidden from accessibility and the radio button cannot
            // be clicked or focused. The button carries the title text, and the whole row becomes
            // the tap target.
            if (NotepadUtils.isTalkBackEnabled(context)) {
                tempHolder.titleView.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                tempHolder.radioButton.setClickable(false);
                tempHolder.radioButton.setFocusable(false);
                tempHolder.radioButton.setContentDescription(tempHolder.titleView.getText());
                // A row tap only checks the button, which fires the listener set above. Nothing
                // happens without a listener, and tapping a row that is already checked does not
                // uncheck it.
                tempHolder.layout.setOnClickListener(v -> {
                    if (itemSelectedListener != null) {
                        tempHolder.radioButton.setChecked(true);
                    }
                });
            }
        } else if (holder instanceof FolderViewHolder) {
            FolderViewHolder tempHolder = (FolderViewHolder) holder;
            // Unlike drawer rows, folder and tag rows read their text from the item in tagList, so
            // only this bounds check applies.
            if (tagList == null || position < 0 || position >= tagList.size()) {
                return;
            }
            TagViewData tagViewData = tagList.get(position);
            tempHolder.titleView.setText(tagViewData.getDisplayName(context));
            tempHolder.leftDrawableView.setBackground(
                    context.getDrawable(R.drawable.ic_folder_white));
            // Tapping the right view reports a click, not a check, for this position.
            tempHolder.rightView.setOnClickListener(v -> {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemClicked(position);
                }
            });
            // With TalkBack on, the whole row reports the same click and carries the title as its
            // description.
            if (NotepadUtils.isTalkBackEnabled(context)) {
                tempHolder.layout.setContentDescription(tempHolder.titleView.getText());
                tempHolder.layout.setOnClickListener(v -> {
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemClicked(position);
                    }
                });
            }
        } else if (holder instanceof TagViewHolder) {
            TagViewHolder tempHolder = (TagViewHolder) holder;
            if (tagList == null || position < 0 || position >= tagList.size()) {
                return;
            }
            TagViewData tagViewData = tagList.get(position);
            tempHolder.titleView.setText(tagViewData.getLocalizedNameWithoutPrefix(context));
            tempHolder.leftDrawableView.setBackground(
                    context.getDrawable(R.drawable.ic_unclassified_white));
            // The row's own check is kept on its data and shown on bind, with the old listener
            // cleared first, so a recycled holder neither keeps nor reports its last row's check.
            tempHolder.checkBox.setOnCheckedChangeListener(null);
            tempHolder.checkBox.setChecked(tagViewData.isChecked());
            // The new state is written back to the item before the listener hears it. The check
            // therefore survives recycling and stays readable from the list.
            tempHolder.checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
                tagViewData.setChecked(isChecked);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemChecked(position, isChecked);
                }
            }));
            if (NotepadUtils.isTalkBackEnabled(context)) {
                tempHolder.titleView.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                tempHolder.checkBox.setClickable(false);
                tempHolder.checkBox.setFocusable(false);
                tempHolder.checkBox.setContentDescription(tempHolder.titleView.getText());
                // The row tap flips the checkbox, which in turn fires the checkbox listener set
                // above.
                tempHolder.layout.setOnClickListener(new DrawerCheckClickListener(tempHolder));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ItemType.DRAWER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_form_drawer_item, parent, false);
            viewHolder = new DrawerViewHolder(view);
        } else if (viewType == ItemType.FOLDER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_form_folder_item, parent, false);
            viewHolder = new FolderViewHolder(view);
        } else if (viewType == ItemType.TAG) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_form_tag_item, parent, false);
            viewHolder = new TagViewHolder(view);
        } else {
            // NONE and any other unknown type produce no holder and return null.
            return null;
        }
        return viewHolder;
    }

    /**
     * Replaces any previous listener. Bound rows read the field when an event happens, so they use
     * the new listener too.
     */
    public void setOnItemSelected(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Finds its views once when created, so binding does no view lookups.
     */
    static class DrawerViewHolder extends BaseViewHolder {
        private RelativeLayout layout;

        private HwRadioButton radioButton;

        private TextView titleView;

        View leftDrawableView;

        public DrawerViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            leftDrawableView = itemView.findViewById(R.id.left_drawable_view);
            titleView = itemView.findViewById(R.id.display_name);
            radioButton = itemView.findViewById(R.id.radio_btn);
            layout = itemView.findViewById(R.id.layout_form_drawer_item);
        }
    }

    private static class FolderViewHolder extends BaseViewHolder {
        private RelativeLayout layout;

        private TextView titleView;

        private ImageView rightView;

        private View leftDrawableView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            layout = itemView.findViewById(R.id.layout_form_folder_item);
            leftDrawableView = itemView.findViewById(R.id.left_drawable_view);
            titleView = itemView.findViewById(R.id.display_name);
            rightView = itemView.findViewById(R.id.right_view);
        }
    }

    static class TagViewHolder extends BaseViewHolder {
        private RelativeLayout layout;

        private TextView titleView;

        private View leftDrawableView;

        /**
         * Package-visible so DrawerCheckClickListener can toggle it.
         */
        CheckBox checkBox;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            layout = itemView.findViewById(R.id.layout_form_tag_item);
            leftDrawableView = itemView.findViewById(R.id.left_drawable_view);
            titleView = itemView.findViewById(R.id.display_name);
            checkBox = itemView.findViewById(R.id.checkbox_View);
        }
    }

    /**
     * Common base for the three row kinds, holding the divider that onBindViewHolder hides on the
     * last row.
     */
    private static class BaseViewHolder extends RecyclerView.ViewHolder {
        private View dividerView;
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            dividerView = itemView.findViewById(R.id.divider_view);
        }
    }

    /**
     * ItemType
     */
    private static class ItemType {
        public static final int NONE = 0;
        public static final int FOLDER = 1;
        public static final int TAG = 2;
        public static final int DRAWER = 3;
    }

    /**
     * Listener
     */
    public interface OnItemSelectedListener {
        /**
         * Receives the adapter position of a tapped folder row.
         */
        public void onItemClicked(int position);
        /**
         * Receives the position and new state whenever a drawer radio button or a tag checkbox
         * changes.
         */
        public void onItemChecked(int position, boolean isChecked);
    }
}
