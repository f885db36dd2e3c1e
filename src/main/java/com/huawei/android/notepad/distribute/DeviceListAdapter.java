/*
 * Renders a list of DeviceListItem rows as either titles (type 0) or clickable options (type 1),
 * and hands clicked options to a single listener. Each row's type comes from the item's getType,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sets text, divider
 * visibility and the optional icon. setItems only stores the list and makes no notify call itself.
 */
package com.huawei.android.notepad.distribute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ItemClickListener listener;
    private List<DeviceListItem> items;

    class OptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View splitLine;
        private TextView text;

        public OptionViewHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.display_text);
            this.splitLine = view.findViewById(R.id.split_line);
            this.icon = (ImageView) view.findViewById(R.id.item_img);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private View splitLine;
        private TextView text;

        public TitleViewHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.display_text);
            this.splitLine = view.findViewById(R.id.split_line);
        }
    }

    public interface ItemClickListener {
        void onItemClick(DeviceListItem item);
    }

    public DeviceListAdapter(Context context) {
        // Layouts are inflated from this themed context, not from the one passed in.
        this.context = NotepadUtils.getThemedContext(context);
    }

    public void setItems(List<DeviceListItem> list) {
        this.items = list;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    /**
     * An out-of-range position or a missing list is reported as a title row.
     */
    public int getItemViewType(int i) {
        if (this.items == null || this.items.size() <= i) {
            return 0;
        }
        return this.items.get(i).getType();
    }

    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        if (i >= 0 && i < this.items.size()) {
            if (viewHolder instanceof TitleViewHolder) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                NotesUtils.setTextDirection(titleViewHolder.text);
                titleViewHolder.text.setText(this.items.get(i).getTitle());
                // The first title hides its divider with INVISIBLE, which keeps the divider's
                // space in the layout.
                if (i == 0) {
                    titleViewHolder.splitLine.setVisibility(View.INVISIBLE);
                } else {
                    titleViewHolder.splitLine.setVisibility(View.VISIBLE);
                }
            }
            if (viewHolder instanceof OptionViewHolder) {
                OptionViewHolder optionViewHolder = (OptionViewHolder) viewHolder;
                optionViewHolder.text.setText(this.items.get(i).getTitle());
                // The handler looks up the item at the bound position when the click happens, not
                // when the row is bound.
                optionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (DeviceListAdapter.this.listener != null) {
                            DeviceListAdapter.this.listener.onItemClick(DeviceListAdapter.this.items.get(i));
                        }
                    }
                });
                // An option's divider shows only when the next row is another option; before a
                // title or on the last row it is GONE. For rows title, option, option, title,
                // option, only the option at position 1 draws a divider.
                int nextPosition = i + 1;
                if (nextPosition < this.items.size()) {
                    if (this.items.get(nextPosition).getType() == 0) {
                        optionViewHolder.splitLine.setVisibility(View.GONE);
                    } else {
                        optionViewHolder.splitLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    optionViewHolder.splitLine.setVisibility(View.GONE);
                }
                // An icon resource id of 0 means no icon, and the image view is taken out of the
                // layout.
                if (this.items.get(i).getIconResId() == 0) {
                    optionViewHolder.icon.setVisibility(View.GONE);
                } else {
                    optionViewHolder.icon.setVisibility(View.VISIBLE);
                    optionViewHolder.icon.setImageResource(this.items.get(i).getIconResId());
                }
            }
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new TitleViewHolder(LayoutInflater.from(this.context).inflate(R.layout.device_title_item, viewGroup, false));
        }
        if (i == 1) {
            return new OptionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.device_option_item, viewGroup, false));
        }
        // Any type other than 0 or 1 gets a TitleViewHolder around a bare View with no inflated
        // layout.
        return new TitleViewHolder(new View(this.context));
    }
}
