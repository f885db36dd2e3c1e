package com.huawei.android.notepad.mall.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.android.notepad.shared.viewmodel.PurchaseDetailViewModel;
import com.huawei.notepad.R;

import java.util.List;

/**
 * Base of the shop's record screens: a titled list of lines, and in place of an empty list a
 * text saying why it is empty ("not signed in" while no account is signed in).
 */
public abstract class RecordListActivity extends FragmentActivity {
    private ArrayAdapter<String> adapter;

    private TextView emptyView;

    private PurchaseDetailViewModel viewModel;

    /**
     * The screen's title.
     */
    @StringRes
    protected abstract int getTitleId();

    /**
     * Text of an empty list while an account is signed in.
     */
    @StringRes
    protected abstract int getEmptyTextId();

    /**
     * The lines to list, read from the starting intent.
     */
    protected abstract List<String> readLines();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        emptyView = new TextView(this);
        root.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        // The list shows emptyView in its own place only while the adapter holds no lines.
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Lines are read once, at creation; nothing here reloads them later.
        adapter.addAll(readLines());
        listView.setAdapter(adapter);
        setContentView(root);

        // Without an action bar the title goes to the window instead, so the screen is titled
        // either way.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getTitleId());
        } else {
            setTitle(getTitleId());
        }
        // The view model is scoped to this activity and survives configuration changes.
        viewModel = new ViewModelProvider(this).get(PurchaseDetailViewModel.class);
        // The empty text is set only from this observer, so it stays blank until the login state
        // first emits. A null state counts as not signed in.
        viewModel.getLoginState().observe(this, login -> emptyView.setText(
                Boolean.TRUE.equals(login) ? getEmptyTextId() : R.string.notepad_login_account));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
