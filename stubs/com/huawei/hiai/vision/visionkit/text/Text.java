package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision SDK's OCR result: the recognised value and its text blocks. An empty Text
 * (no blocks) means no text was found.
 */
public class Text {
    private String value;

    private List<TextBlock> blocks = new ArrayList<>(0);

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<TextBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<TextBlock> blocks) {
        this.blocks = blocks;
    }

    /**
     * Copies another result into this one; null leaves this one empty.
     *
     * @param text result to copy
     */
    public void setText(Text text) {
        if (text == null) {
            value = null;
            blocks = new ArrayList<>(0);
            return;
        }
        value = text.value;
        blocks = text.blocks;
    }

    /**
     * Reads a result from a Bundle written by {@link #toBundle()}.
     *
     * @param bundle bundle, may be null
     * @return the result, empty for null
     */
    public static Text fromBundle(Bundle bundle) {
        Text text = new Text();
        if (bundle == null) {
            return text;
        }
        text.setValue(bundle.getString("value"));
        ArrayList<Parcelable> blockBundles = bundle.getParcelableArrayList("blocks");
        if (blockBundles != null) {
            List<TextBlock> blocks = new ArrayList<>(blockBundles.size());
            for (Parcelable parcelable : blockBundles) {
                if (parcelable instanceof Bundle) {
                    blocks.add(TextBlock.fromBundle((Bundle) parcelable));
                }
            }
            text.setBlocks(blocks);
        }
        return text;
    }

    /**
     * Writes the result into a Bundle.
     *
     * @return bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        if (blocks != null) {
            ArrayList<Parcelable> blockBundles = new ArrayList<>(blocks.size());
            for (TextBlock block : blocks) {
                blockBundles.add(block.toBundle());
            }
            bundle.putParcelableArrayList("blocks", blockBundles);
        }
        return bundle;
    }
}
