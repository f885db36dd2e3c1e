/*
 * List adapter for a share dialog whose mode is fixed once from a ShareTagConfig. In share mode it
 * builds paired icon and label lists, filtered by hide flags, document-format flags and
 * device-share support. Otherwise it builds a list of export formats. The count, item and view
 * methods all read the lists of the active mode.
 */
package com.huawei.android.notepad.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util2.CommonUtils;


import com.example.android.notepad.HwNotePadApplication;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.log.HwNotePadLog;
/**
 * 分享Item的适配器
 */
public class ShareTagAdapter extends BaseAdapter {
    private static final String TAG = "ShareTagAdapter";
    // 图标列表（分享才用）
    private Integer[] shareIcons = new Integer[]{R.drawable.ic_share_picture, R.drawable.ic_share_text,
            R.drawable.ic_share_document, R.drawable.ic_share_others};
    // 名称列表（分享才用）
    private Integer[] shareLabels = new Integer[]{R.string.notepad_share_type_picture, R.string.notepad_share_type_text,
            R.string.notepad_share_type_document, R.string.notepad_share_type_devices};
    // 显示的图标原列表，图标名称和图标列表一一对应（分享才用）
    private List<Integer> shareIconIds = new ArrayList<>(Arrays.asList(shareIcons));
    /**
     * Paired with shareIconIds by index. Both start as copies of the default arrays, but share
     * mode clears and rebuilds them and document mode never reads them, so the defaults never
     * reach a row.
     */
    private List<Integer> shareLabelIds = new ArrayList<>(Arrays.asList(shareLabels));
    // 发送的文档类型列表
    private List<Integer> documentLabelIds = new ArrayList<>();
    // 图标显示
    private View tagView;
    // ListView的Item布局
    private RelativeLayout itemView;
    // 文字名称内容，显示发送类型
    private TextView tagName;
    // 图标列表底部的横线
    private View dividerView;
    // 上下文背景
    private Context context;
    // 分享标志
    private boolean shareMode = true;

    /**
     * ShareTagAdapter
     *
     * @param context   context
     * @param shareTagConfig shareTagConfig
     */
    public ShareTagAdapter(Context context, ShareTagConfig shareTagConfig) {
        // Only the active mode's lists are built; the other mode's lists keep their initial
        // contents and are never read.
        this.context = context;
        // 根据分享模式初始化列表
        shareMode = shareTagConfig.shareMode;
        if (shareMode) {
            initShareTypeLists(shareTagConfig);
        } else {
            initDocumentTypeLists(shareTagConfig);
        }
    }

    // 生成文档标签名称列表
    private void initDocumentTypeLists(ShareTagConfig shareTagConfig) {
        // Cleared first, then filled in row order: Word and PDF together, then text, then HTML.
        // With all three flags false the list stays empty and getCount returns 0.
        documentLabelIds.clear();
        if (shareTagConfig.wordPdfEnabled) {
            HwNotePadLog.info(TAG, "initDocumentTypeLists -> show word and pdf convert button");
            documentLabelIds.add(R.string.notepad_export_type_word);
            documentLabelIds.add(R.string.notepad_export_type_pdf);
        }
        if (shareTagConfig.textConvertEnabled) {
            HwNotePadLog.info(TAG, "initDocumentTypeLists -> show text convert button");
            documentLabelIds.add(R.string.notepad_export_type_txt);
        }
        if (shareTagConfig.htmlConvertEnabled) {
            HwNotePadLog.info(TAG, "initDocumentTypeLists -> show html convert button");
            documentLabelIds.add(R.string.notepad_export_type_html);
        }
    }

    // 生成分享类型的图标和标签名称列表
    private void initShareTypeLists(ShareTagConfig shareTagConfig) {
        // Every add below goes to both lists, keeping them equal in length and aligned by index.
        // The row order is photo, text, document, devices, skipping any that are hidden or
        // unsupported.
        shareIconIds.clear();
        shareLabelIds.clear();
        // 如果分享图片
        if (!shareTagConfig.hidePhotoShare) {
            HwNotePadLog.info(TAG, "initShareTypeLists -> show photo share button");
            shareIconIds.add(R.drawable.ic_share_picture);
            shareLabelIds.add(R.string.notepad_share_type_picture);
        }
        // 如果分享文本
        if (!shareTagConfig.hideTextShare) {
            HwNotePadLog.info(TAG, "initShareTypeLists -> show text share button");
            shareIconIds.add(R.drawable.ic_share_text);
            shareLabelIds.add(R.string.notepad_share_type_text);
        }
        // 未隐藏文档分享且至少支持一种文档格式时显示这个按钮
        boolean showDocumentShareButton = !shareTagConfig.hideDocumentShare && (shareTagConfig.wordPdfEnabled
                || shareTagConfig.textConvertEnabled || shareTagConfig.htmlConvertEnabled);
        // For example, with all three format flags false the document row is dropped even when
        // hideDocumentShare is false.
        if (showDocumentShareButton) {
            HwNotePadLog.info(TAG, "initShareTypeLists -> show document share button");
            shareIconIds.add(R.drawable.ic_share_document);
            shareLabelIds.add(R.string.notepad_share_type_document);
        }
        // 支持Hishare时显示设备分享
        if (HwNotePadApplication.isSupportVersionNegotiation()) {
            shareIconIds.add(R.drawable.ic_share_others);
            shareLabelIds.add(R.string.notepad_share_type_devices);
        } else {
            HwNotePadLog.error(TAG, "initShareTypeLists -> not support Hishare, return");
        }
    }

    /**
     * shareMode为true返回图标和name数量的最小值，否则返回大小
     *
     * @return count
     */
    @Override
    public int getCount() {
        // The minimum keeps getView from indexing past the shorter of the paired lists should
        // their lengths ever differ.
        return shareMode ? Math.min(shareIconIds.size(), shareLabelIds.size()) : documentLabelIds.size();
    }

    /**
     * 获取标签列表Id
     *
     * @param position position
     * @return item object
     */
    @Override
    public Object getItem(int position) {
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("get item is share type = ")
                .append(shareMode).append(" position = ")
                .append(position).toString());
        // Positions out of range, including negatives, yield null instead of throwing. In range,
        // the item is the label's string resource id, not the icon.
        if (position >= 0 && position < getCount()) {
            List<Integer> list = shareMode ? shareLabelIds : documentLabelIds;
            return list.get(position);
        }
        return null;
    }

    /**
     * item Id
     *
     * @param position position
     * @return position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 调用的时候显示
     *
     * @param position    position
     * @param convertView convertView
     * @param gridGroup   gridGroup
     * @return convertView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup gridGroup) {
        // 没有可复用的视图时加载新布局
        if (convertView == null) {
            // Inflated without attaching to a parent. Recycled rows skip this step, so every view
            // property below is set again on each call to overwrite values left from the row's
            // previous position.
            convertView = LayoutInflater.from(this.context)
                    .inflate(R.layout.dialog_share_list_item, null, false);
        }
        itemView = convertView.findViewById(R.id.share_item_view);
        // 获取标签名称
        tagName = convertView.findViewById(R.id.share_tag_name);
        // 获取标签控件
        tagView = convertView.findViewById(R.id.share_tag_view);
        int itemMinimumHeight;
        // Share rows show an icon and use a 56dp minimum height. Document rows hide the icon, use
        // 48dp and put the format name into the export format string.
        if (shareMode) {
            tagName.setText(this.context.getResources().getString(shareLabelIds.get(position)));
            tagView.setBackgroundResource(shareIconIds.get(position));
            tagView.setVisibility(View.VISIBLE);
            itemMinimumHeight = this.context.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_56dp);
        } else {
            String format = this.context.getResources().getString(R.string.notepad_export_type);
            Object[] formatArgs = new Object[]{this.context.getResources().getString(
                    documentLabelIds.get(position))};
            // Locale.ROOT keeps formatting independent of the device locale; the localized text
            // comes from the resources.
            String content = String.format(Locale.ROOT, format, formatArgs);
            tagName.setText(content);
            tagView.setVisibility(View.GONE);
            itemMinimumHeight = this.context.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_48dp);
        }
        itemView.setMinimumHeight(itemMinimumHeight);
        // 获取线条控件
        dividerView = convertView.findViewById(R.id.share_tag_divider);
        // 最后一项不显示分隔线
        if (position == getCount() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 分享的配置
     */
    public static class ShareTagConfig {
        private boolean shareMode;

        /**
         * The format flags set the rows in document mode and decide whether share mode offers a
         * document row.
         */
        private boolean wordPdfEnabled;

        private boolean textConvertEnabled;

        private boolean htmlConvertEnabled;

        /**
         * The hide flags default to false and matter only in share mode. Set them before building
         * the adapter, since the config is read only in its constructor.
         */
        private boolean hidePhotoShare = false;

        private boolean hideTextShare = false;

        private boolean hideDocumentShare = false;

        /**
         * 分享的配置
         *
         * @param share share
         * @param wordPdf wordPdf
         * @param textConvert textConvert
         * @param htmlConvert htmlConvert
         */
        public ShareTagConfig(boolean share, boolean wordPdf, boolean textConvert, boolean htmlConvert) {
            shareMode = share;
            wordPdfEnabled = wordPdf;
            textConvertEnabled = textConvert;
            htmlConvertEnabled = htmlConvert;
        }

        public void setHidePhotoShare(boolean hidePhotoShare) {
            this.hidePhotoShare = hidePhotoShare;
        }

        public void setHideTextShare(boolean hideTextShare) {
            this.hideTextShare = hideTextShare;
        }

        public void setHideDocumentShare(boolean hideDocumentShare) {
            this.hideDocumentShare = hideDocumentShare;
        }
    }
}
