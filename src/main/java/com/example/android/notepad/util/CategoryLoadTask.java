/*
 * Loads the category list on a background thread. Back on the main thread it picks the entry whose
 * timestamp equals categoryId, fills the spinner with a new CategorySpinnerAdapter over a copy of
 * the list, and selects that entry. The ids and flags are captured at construction.
 */
package com.example.android.notepad.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import app.log.HwNotePadLog;

import com.example.android.notepad.CategorySpinnerAdapter;
import com.example.android.notepad.NoteItemInfo;
import com.example.android.notepad.ui.EditSpinner;

import java.util.ArrayList;

/**
 * 加载分类目录
 */
class CategoryLoadTask extends AsyncTask<Void, Void, Object> {
    final Context context;
    final boolean showAll;
    final EditSpinner spinner;
    final long categoryId;
    final boolean flag;

    CategoryLoadTask(Context context, boolean showAll, EditSpinner spinner, long categoryId, boolean flag) {
        super();
        this.context = context;
        this.showAll = showAll;
        this.spinner = spinner;
        this.categoryId = categoryId;
        this.flag = flag;
    }

    @Override
    protected Object doInBackground(Void[] params) {
        // Runs on the worker thread; the result reaches onPostExecute unchanged and is cast back
        // to a list there.
        return CategorySpinnerUtils.loadCategoryList(context, showAll);
    }

    @Override
    public void onPostExecute(Object list) {
        ArrayList<NoteItemInfo> categoryShowList = (ArrayList<NoteItemInfo>) list;

        // 1.初始化操作
        boolean b1 = categoryShowList == null || spinner == null;
        // A null list or spinner ends the task and leaves the spinner untouched.
        if (b1) {
            return;
        }
        if (context == null) {
            return;
        }

        // 2.展示初始化的分类列表
        int categoryIndex = -1;

        int categoryShowSize = categoryShowList.size();

        HwNotePadLog.info("CategorySpinnerUtils", "loadCategoryListTask, categoryShowList size is :" + categoryShowSize);

        // Linear search in which the first entry whose timestamp equals categoryId wins.
        for (int i = 0; i < categoryShowSize; i++) {
            if (categoryShowList.get(i).getTimestamp() == categoryId) {
                categoryIndex = i;
                break;
            }
        }

        // With no match the second-to-last entry is chosen, so five entries give index 3.
        if (categoryIndex < 0 || categoryIndex >= categoryShowSize) {
            categoryIndex = categoryShowList.size() - 2;
            HwNotePadLog.info("CategorySpinnerUtils", "loadCategoryListTask, category is ths unclassified");
        }

        // Set initial info to Spinner Adapter
        CategorySpinnerUtils.setCategoryIndex(categoryIndex);
        // The adapter gets its own list, so later changes to the loaded list do not reach the
        // spinner.
        ArrayList<NoteItemInfo> listView = new ArrayList<>(20);
        listView.addAll(categoryShowList);
        CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(context, showAll, listView, flag);
        spinner.setAdapter(categoryAdapter);
        spinner.setSelection(categoryIndex, true);
        // Made visible only after the adapter and selection are set, so it does not appear before
        // it has entries.
        spinner.setVisibility(View.VISIBLE);

    }
}
