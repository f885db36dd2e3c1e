/*
 * Fills a ListView with one row per feedback problem, showing the description as the title, the
 * creation time, either an answer preview or a not-answered message, an unread marker, and a
 * separator line under every row except the last. Child views are looked up once per inflated row
 * and kept in a FeedListHolder stored in the view's tag, so recycled rows skip findViewById.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.phoneservice.faq.base.util.FaqTimeStringUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.photolibrary.internal.datetime.DateFormatUtil;
import com.huawei.phoneservice.feedback.widget.FeedbackItemRelativeLayout;
import com.huawei.phoneservice.feedback.widget.ItemView;
import com.huawei.phoneservice.feedback.widget.SimpleListAdapter;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

/**
 * feedbackSdk反馈列表类表;
 */
public class FeedListAdapter extends SimpleListAdapter<FeedBackResponse.ProblemEnity> {


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when convertView is null; a recycled view brings its holder back
        // through getTag.
        FeedListHolder holder = null;
        if (convertView == null) {
            holder = new FeedListHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feedback_sdk_item_feedlist, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.feed_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.feed_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.feed_content);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_question_state);
            holder.splitLine = convertView.findViewById(R.id.feedback_split_line);
            holder.itemLayout = (FeedbackItemRelativeLayout) convertView.findViewById(R.id.feed_item_rl);
            holder.itemView = (ItemView) convertView.findViewById(R.id.item_view);
            convertView.setTag(holder);
        } else {
            holder = (FeedListHolder) convertView.getTag();
        }
        FeedBackResponse.ProblemEnity item = (FeedBackResponse.ProblemEnity) getItem(position);
        holder.titleView.setText(item.getProblemDesc());
        // Same-day times show "HH:mm"; older ones go through formatDateString with dashes turned
        // into slashes, the same as in the detail screen.
        if (DateFormatUtil.isToday(item.getCreateTime(),convertView.getContext())) {
            holder.timeView.setText(DateFormatUtil.format(item.getCreateTime(), "HH:mm", convertView.getContext()));
        } else {
            String resSimpleTime = DateFormatUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm", convertView.getContext());
            holder.timeView.setText(FaqTimeStringUtil.formatDateString(resSimpleTime, convertView.getContext()).replace("-", "/"));
        }
        // setSingleLine is set on both branches because a recycled row keeps whatever mode its
        // previous item left; answered rows show the answer inside the formatted string on one
        // line.
        if (!TextUtils.isEmpty(item.getAnswer())) {
            holder.contentView.setText(parent.getContext().getString(R.string.feedback_sdk_question_state_yes, item.getAnswer()));
            holder.contentView.setSingleLine(true);
        } else {
            holder.contentView.setSingleLine(false);
            holder.contentView.setText(parent.getContext().getResources().getString(R.string.feedback_sdk_question_state_no));
        }
        // Margins and width are applied again on every bind from the start and end dimension
        // resources, so recycled rows keep the same spacing.
        Context context = parent.getContext();
        if (context != null) {
            FaqTahitiUtils.setMargins(holder.itemLayout,0,
                    context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end));
            FaqTahitiUtils.setMargins(holder.splitLine,context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start),0);
            FaqTahitiUtils.setWidth(holder.itemView,context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start));
        }
        // INVISIBLE rather than GONE keeps the row layout stable whether or not the item is read.
        holder.stateIcon.setVisibility(!item.getIsRead() ? View.VISIBLE : View.INVISIBLE);
        // Only the last row hides its separator; for example, with 5 items, position 4 hides it
        // and positions 0 to 3 show it.
        holder.splitLine.setVisibility((position == (getCount() - 1)) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row can rebind without looking them up again.
     */
    static class FeedListHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        ImageView stateIcon;
        View splitLine;
        FeedbackItemRelativeLayout itemLayout;
        ItemView itemView;
    }

}
