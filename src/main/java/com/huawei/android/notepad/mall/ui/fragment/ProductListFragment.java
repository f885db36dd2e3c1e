package com.huawei.android.notepad.mall.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.android.notepad.mall.bean.NotePadProductInfo;
import com.huawei.android.notepad.shared.viewmodel.PurchaseDetailViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of the shop screen listing the products of one kind from the shared view model; tapping
 * a product makes it the one on show.
 */
public abstract class ProductListFragment extends Fragment {
    /**
     * Kept in step with the adapter rows so a clicked position maps back to its product. The
     * bounds check covers clicks outside it.
     */
    private final List<NotePadProductInfo> shownProducts = new ArrayList<>();

    private PurchaseDetailViewModel viewModel;

    private ArrayAdapter<String> adapter;

    /**
     * Key of this page's list in the view model's product map. It follows the account screen's
     * tabs: tab 0 buys from the key-true list and tab 1 from the key-false list.
     */
    protected abstract boolean productKey();

    public void setViewModel(PurchaseDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A view model passed in through setViewModel wins; otherwise the activity's shared one is
        // used, so all pages see the same products.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(requireActivity()).get(PurchaseDetailViewModel.class);
        }
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= 0 && position < shownProducts.size()) {
                viewModel.selectProduct(shownProducts.get(position));
            }
        });
        // Fills the list from whatever products the view model already holds when the view is
        // created.
        refreshProducts();
        return listView;
    }

    /**
     * Shows the view model's current products of this page's kind.
     */
    public void refreshProducts() {
        // Safe to call before the view exists: the products are copied, then it returns at the
        // adapter check until onCreateView builds the adapter.
        shownProducts.clear();
        if (viewModel != null) {
            Map<Boolean, List<NotePadProductInfo>> products = viewModel.getProducts().getValue();
            // No product map yet, or no entry for this key, leaves the page empty.
            List<NotePadProductInfo> ofKind = products == null ? null : products.get(productKey());
            if (ofKind != null) {
                shownProducts.addAll(ofKind);
            }
        }
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (NotePadProductInfo product : shownProducts) {
            // Falls back to the product id when there is no description.
            String desc = product.getProductDesc() == null ? product.getProductId() : product.getProductDesc();
            adapter.add(desc + "  " + product.getProductPrice().getPrice());
        }
        adapter.notifyDataSetChanged();
    }
}
