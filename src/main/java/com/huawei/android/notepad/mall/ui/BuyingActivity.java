/*
 * Builds its view in code. The view is a scrolling text of the service description, followed by
 * the product's description and formatted price when the intent carries a product. The action bar
 * gets an up arrow that acts like the back key.
 */
package com.huawei.android.notepad.mall.ui;

import android.app.Activity;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.notepad.mall.bean.NotePadProductInfo;
import com.huawei.notepad.R;

/**
 * Introduction to the voice-to-text minutes: the service description, and the product it was
 * started with (extra "productInfo") with its description and price when there is one.
 */
public class BuyingActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(getString(R.string.account_description));
        // When the extra is missing, this is null, instanceof fails, and only the service
        // description is shown.
        Object extra = getIntent().getSerializableExtra("productInfo");
        if (extra instanceof NotePadProductInfo) {
            NotePadProductInfo product = (NotePadProductInfo) extra;
            // A blank line separates the product details from the service description.
            text.append("\n\n");
            if (product.getProductDesc() != null) {
                text.append(product.getProductDesc()).append('\n');
            }
            if (product.getProductPrice().getPrice() != null) {
                // The price string is passed as the format argument of the product_price resource,
                // so the resource decides the wording around it.
                text.append(getString(R.string.product_price, product.getProductPrice().getPrice()));
            }
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        // The ScrollView lets a long description scroll instead of being cut off.
        ScrollView root = new ScrollView(this);
        root.addView(textView);
        setContentView(root);
        // getActionBar returns null under a theme without an action bar; the screen then has no up
        // arrow and no title set here.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.asr_service);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes this screen like the back key, instead of opening a parent activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
