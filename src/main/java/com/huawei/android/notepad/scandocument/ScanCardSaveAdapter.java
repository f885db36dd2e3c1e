/*
 * Shows a list of card items, each row with its text and a check box, and writes each check change
 * straight back into the matching CardItem. The list is handed in with setCards and read back with
 * getCards, so callers see the check states on the same item objects. A null list gives zero rows.
 * Rows are inflated from a themed context. When TalkBack is on, the whole row takes the click
 * through ScanCardCheckListener instead of the check box.
 */
package com.huawei.android.notepad.scandocument;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import java.util.List;

public class ScanCardSaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CardItem> cards;

    public ScanCardSaveAdapter(Context context) {
        // The themed context is used both to inflate rows and to check whether TalkBack is
        // enabled.
        this.context = NotepadUtils.getThemedContext(context);
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        CheckBox checkBox;
        private View root;
        private View splitLine;

        CardViewHolder(View v) {
            super(v);
            this.checkBox = (CheckBox) v.findViewById(R.id.ck_select);
            this.contentView = (TextView) v.findViewById(R.id.tv_content);
            this.splitLine = v.findViewById(R.id.split_line);
            this.root = v;
        }
    }

    public List<CardItem> getCards() {
        return this.cards;
    }

    public void setCards(List<CardItem> cards) {
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        List<CardItem> list = this.cards;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A position outside the current list only logs a warning and leaves the row's views as
        // they were.
        if (position < 0 || position >= this.cards.size()) {
            HwNotePadLog.warn("ScanCardSaveAdapter", "position size is error");
            return;
        }
        if (holder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            cardViewHolder.contentView.setText(this.cards.get(position).getContent());
            // Only the first row hides its split line; nothing here makes the line visible again
            // for other positions.
            if (position == 0) {
                cardViewHolder.splitLine.setVisibility(View.GONE);
            }
            // Recycled holders still carry the previous row's listener, so it is cleared before
            // setChecked; otherwise setting the state would write into another card.
            cardViewHolder.checkBox.setOnCheckedChangeListener(null);
            cardViewHolder.checkBox.setChecked(this.cards.get(position).isChecked());
            // The lambda captures this bind's position, so a toggle updates the card at that index
            // in the current list.
            cardViewHolder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> this.cards.get(position).setChecked(isChecked));
            if (NotepadUtils.isTalkBackEnabled(this.context)) {
                // The whole row handles the click instead of the check box
                cardViewHolder.checkBox.setFocusable(false);
                cardViewHolder.checkBox.setClickable(false);
                cardViewHolder.root.setOnClickListener(new ScanCardCheckListener(cardViewHolder));
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the inflated row itself, while the parent still
        // supplies the layout params.
        return new CardViewHolder(LayoutInflater.from(this.context).inflate(R.layout.save_card_dialog_item, parent, false));
    }
}
