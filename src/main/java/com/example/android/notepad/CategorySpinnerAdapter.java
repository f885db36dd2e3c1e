/*
 * Spinner adapter over a list of NoteItemInfo categories whose last position is a special
 * new-category entry. Drop-down rows are inflated anew on each call and show either that entry or
 * a category's title and tag drawable. The closed spinner view is reused through a ViewHolder kept
 * as the view's tag. When the last position is selected, the closed view shows the category at
 * CategorySpinnerUtils.getCategoryIndex() instead, or the last real category if that index is out
 * of range.
 */
package com.example.android.notepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;



import com.example.android.notepad.util.CategorySpinnerUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;

import app.log.HwNotePadLog;
public class CategorySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Stored as given; null makes getCount return 0.
     */
    private ArrayList<NoteItemInfo> categories = null;
    private Context context = null;
    /**
     * When true, getView hides the drop-down arrow.
     */
    private boolean isSend = false;
    /**
     * True picks getSmallTagDrawable and false picks getSmallAddTagDrawable, in both the drop-down
     * and the closed view.
     */
    private boolean useAltStyle;

    /**
     * View references of the spinner_item_select layout, stored as the view tag so that a reused
     * convertView skips the lookups.
     */
    private static class ViewHolder {
        TextView textView;
        ImageView imageView;
        View arrowView;

        private ViewHolder() {
        }
    }

    public CategorySpinnerAdapter(Context context, boolean useLegacyStyle, ArrayList<NoteItemInfo> infos, boolean isSend) {
        this.context = context;
        categories = infos;
        this.useAltStyle = useLegacyStyle;
        this.isSend = isSend;
    }

    public int getCount() {
        if (categories == null) {
            return 0;
        }
        return categories.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        super.getDropDownView(position, convertView, parent);
        HwNotePadLog.info("CategoryAdapter", "getDropDownView");
        // convertView is not reused here, so each call inflates a fresh row.
        View dropDownView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
        ImageView imageView = (ImageView) dropDownView.findViewById(R.id.category_image);
        TextView titleTv = (TextView) dropDownView.findViewById(R.id.category_name);
        TextView newCategoryTv = (TextView) dropDownView.findViewById(R.id.category_new);
        View marginTv = dropDownView.findViewById(R.id.category_margin);
        // The last position shows only the new-category text and margin; the image and title are
        // hidden.
        if (getCount() - 1 == position) {
            imageView.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
            newCategoryTv.setVisibility(View.VISIBLE);
            marginTv.setVisibility(View.VISIBLE);
            titleTv.setText(R.string.text_to_dos_unclassified);
        } else {
            String content = "";
            String title = "";
            // A position past the end of the list or a null entry leaves title and content empty,
            // so the row shows a blank title and the drawable for empty content.
            if (categories != null && categories.size() > position) {
                if (categories.get(position) != null) {
                    content = categories.get(position).getContent();
                    title = categories.get(position).getTitle();
                }
            }
            imageView.setBackground(useAltStyle ? CategorySpinnerUtils.getSmallTagDrawable(context, content) : CategorySpinnerUtils.getSmallAddTagDrawable(context, content));
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
            newCategoryTv.setVisibility(View.GONE);
            marginTv.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        return dropDownView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Out-of-range positions, including any position when the list is null, yield a null view.
        if (position < 0 || position >= getCount()) {
            return null;
        }

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item_select, null);
            holder.textView = (TextView) convertView.findViewById(R.id.category_select_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.category_select_image);
            holder.arrowView = convertView.findViewById(R.id.spinner_down_image);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // A recycled view tagged with something else is returned as it is, without binding.
            holder = null;
        }
        if (holder == null) {
            return convertView;
        }

        if (holder.arrowView != null) {
            if (isSend) {
                holder.arrowView.setVisibility(View.GONE);
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
            }
        }
        // the last entry is the "new category" item; show the selected category instead
        if (getCount() > 1 && getCount() - 1 == position) {
            int oldIndex = CategorySpinnerUtils.getCategoryIndex();
            // With 4 entries and position 3, a stored index of 1 shows entry 1, while -1 or 4
            // falls back to position 2, the last category.
            if (oldIndex >= getCount() || oldIndex < 0) {
                position = getCount() - 2;
            } else {
                position = oldIndex;
            }
        }

        // If the mapped position has no non-null entry, the recycled view keeps its earlier text
        // and image.
        if (categories != null && categories.size() > position && this.categories.get(position) != null && holder.textView != null) {
            holder.textView.setText(this.categories.get(position).getTitle());
        }
        if (categories != null && categories.size() > position && categories.get(position) != null && holder.imageView != null) {
            holder.imageView.setBackground(this.useAltStyle ? CategorySpinnerUtils.getSmallTagDrawable(this.context, this.categories.get(position).getContent()) : CategorySpinnerUtils.getSmallAddTagDrawable(this.context, this.categories.get(position).getContent()));
        }
        return convertView;
    }
}
