package com.huawei.android.notepad.shared.viewmodel;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.log.HwNotePadLog;

import com.huawei.android.notepad.mall.bean.NotePadProductInfo;
import com.huawei.android.notepad.mall.bean.RemainTime;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.mall.bean.ProductInfo;
import com.huawei.notepad.asr.mall.remote.NetDataSource;
import com.huawei.notepad.asr.mall.remote.connect.bean.Account;
import com.huawei.notepad.asr.mall.remote.connect.bean.ProductAbilityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * State of the voice-to-text shop screen: sign-in, account, products per kind, remaining time,
 * the product on show and toast texts, loaded through {@link NetDataSource}.
 * This build has no account sign-in, so the state stays "not signed in", with no remaining time;
 * products show only when the shop server answers with a list this class reads (none here).
 */
public class PurchaseDetailViewModel extends ViewModel {
    private static final String TAG = "PurchaseDetailViewModel";

    private final NetDataSource dataSource = new NetDataSource();

    /**
     * Starts as FALSE so observers never see null; login compares against FALSE.
     */
    private final MutableLiveData<Boolean> loginState = new MutableLiveData<>(Boolean.FALSE);

    private final MutableLiveData<Account> account = new MutableLiveData<>();

    private final MutableLiveData<Map<Boolean, List<NotePadProductInfo>>> products = new MutableLiveData<>();

    private final MutableLiveData<List<RemainTime>> remainTimes = new MutableLiveData<>();

    private final MutableLiveData<NotePadProductInfo> currentProduct = new MutableLiveData<>();

    private final MutableLiveData<Resource<String>> toastMessage = new MutableLiveData<>();

    /**
     * True while an account is signed in; starts false and is never null.
     */
    public LiveData<Boolean> getLoginState() {
        return loginState;
    }

    public LiveData<Account> getAccount() {
        return account;
    }

    /**
     * Products per kind: key true holds the duration (monthly) products, key false the value-added
     * packages. An empty map means no products are available.
     */
    public LiveData<Map<Boolean, List<NotePadProductInfo>>> getProducts() {
        return products;
    }

    public LiveData<List<RemainTime>> getRemainTimes() {
        return remainTimes;
    }

    public LiveData<NotePadProductInfo> getCurrentProduct() {
        return currentProduct;
    }

    public LiveData<Resource<String>> getToastMessage() {
        return toastMessage;
    }

    /**
     * Makes the given product the one on show, e.g. when it is tapped in a product list.
     */
    public void selectProduct(NotePadProductInfo product) {
        currentProduct.setValue(product);
    }

    /**
     * Signs in. No account service is present in this build, so the answer is "not signed in":
     * the state stays false, no account is set, and a toast asks for the sign-in.
     */
    public void login(Context context) {
        // Nothing in this class sets the account, so this branch runs only if an account value was
        // set elsewhere.
        if (account.getValue() != null) {
            loginState.postValue(Boolean.TRUE);
            return;
        }
        HwNotePadLog.info(TAG, "login: no account service, not signed in");
        // Posts only on a change, so observers are not woken again with the same FALSE.
        if (!Boolean.FALSE.equals(loginState.getValue())) {
            loginState.postValue(Boolean.FALSE);
        }
        showToast(context, R.string.notepad_login_account);
    }

    /**
     * Loads the product lists. Any failure (no network, an error reply, a reply this class does
     * not read) leaves an empty map, which the screen shows as "no products".
     */
    public void loadProducts(Context context) {
        // An empty map is posted even without network, so the screen shows "no products" instead
        // of waiting.
        if (!checkNetwork(context)) {
            products.postValue(new HashMap<>());
            return;
        }
        withAbilityId(context, abilityId -> {
            // The account is read when the ability id arrives, not when loading started.
            Account current = account.getValue();
            try {
                if (current != null) {
                    dataSource.getUserProductList(context, current, abilityId,
                            (code, result) -> onProductsReply(context, code));
                } else {
                    dataSource.getProductList(context, abilityId, (code, result) -> onProductsReply(context, code));
                }
            } catch (RuntimeException e) {
                HwNotePadLog.error(TAG, "loadProducts: request not sent " + e.getMessage());
                onProductsReply(context, -1);
            }
        }, () -> products.postValue(new HashMap<>()));
    }

    /**
     * Loads the remaining time of the signed-in account. Without an account, or on any failure,
     * the list is empty (no minutes).
     */
    public void loadRemainTime(Context context) {
        // Read once and captured, so the reply belongs to the account seen here.
        Account current = account.getValue();
        if (current == null) {
            HwNotePadLog.info(TAG, "loadRemainTime: not signed in");
            remainTimes.postValue(new ArrayList<>());
            return;
        }
        if (!checkNetwork(context)) {
            remainTimes.postValue(new ArrayList<>());
            return;
        }
        withAbilityId(context, abilityId -> {
            try {
                dataSource.getRemain(context, current, abilityId, (code, result) -> {
                    // The remaining-rights reply is not read in this build: no minutes are shown.
                    HwNotePadLog.warn(TAG, "loadRemainTime: code = " + code);
                    remainTimes.postValue(new ArrayList<>());
                    // Code 0 is the only success code; the list is empty either way, and only a
                    // failure adds the toast.
                    if (code != 0) {
                        showToast(context, R.string.no_network_retry);
                    }
                });
            } catch (RuntimeException e) {
                HwNotePadLog.error(TAG, "loadRemainTime: request not sent " + e.getMessage());
                remainTimes.postValue(new ArrayList<>());
            }
        }, () -> remainTimes.postValue(new ArrayList<>()));
    }

    /**
     * Buys the product. Needs a signed-in account (else the sign-in is started, which answers
     * "not signed in" here); an order reply never changes the remaining time on its own.
     *
     * @param context         context
     * @param product         product to buy
     * @param buyType         "New" or "Upgrade"
     * @param cancelProductId auto-renewing product to drop on an upgrade, or null
     */
    public void purchase(Context context, NotePadProductInfo product, String buyType, String cancelProductId) {
        // A null product is only logged, with no toast.
        if (product == null) {
            HwNotePadLog.warn(TAG, "purchase: no product");
            return;
        }
        Account current = account.getValue();
        // Without an account the sign-in path runs instead, which ends in the sign-in toast.
        if (current == null) {
            login(context);
            return;
        }
        // checkNetwork has already shown the "no network" toast.
        if (!checkNetwork(context)) {
            return;
        }
        // Only the product id is copied into the order.
        ProductInfo order = new ProductInfo();
        order.setProductId(product.getProductId());
        try {
            dataSource.createProductOrder(context, current, buyType, cancelProductId, order, (code, result) -> {
                // Payment of an order is not available in this build; the order stays unpaid.
                HwNotePadLog.warn(TAG, "purchase: order reply code = " + code);
                // Every reply, code 0 included, gives the retry toast, since the order is never
                // paid.
                showToast(context, R.string.no_network_retry);
            });
        } catch (RuntimeException e) {
            HwNotePadLog.error(TAG, "purchase: request not sent " + e.getMessage());
            showToast(context, R.string.no_network_retry);
        }
    }

    /**
     * Shared by both product requests and by a request that failed to send; the result is always
     * an empty map.
     */
    private void onProductsReply(Context context, int code) {
        // The product list reply is not read in this build, so no products are shown.
        HwNotePadLog.warn(TAG, "loadProducts: code = " + code);
        products.postValue(new HashMap<>());
        if (code != 0) {
            showToast(context, R.string.no_network_retry);
        }
    }

    /**
     * Asks the server for the shop's ability id and hands it on; on a failure runs onFailure.
     */
    private void withAbilityId(Context context, Consumer<String> onId, Runnable onFailure) {
        try {
            dataSource.getProductAbilityId(context, (int code, ProductAbilityInfo info) -> {
                // A missing or empty id counts as a failure, the same as a non-zero code.
                if (code != 0 || info == null || info.getAbilityId() == null || info.getAbilityId().isEmpty()) {
                    HwNotePadLog.warn(TAG, "getProductAbilityId failed, code = " + code);
                    // The caller's empty state is posted before the toast.
                    onFailure.run();
                    showToast(context, R.string.no_network_retry);
                    return;
                }
                onId.accept(info.getAbilityId());
            });
        } catch (RuntimeException e) {
            HwNotePadLog.error(TAG, "getProductAbilityId: request not sent " + e.getMessage());
            onFailure.run();
            showToast(context, R.string.no_network_retry);
        }
    }

    private boolean checkNetwork(Context context) {
        if (NetworkUtil.isConnected(context)) {
            return true;
        }
        HwNotePadLog.info(TAG, "no network");
        showToast(context, R.string.no_network);
        return false;
    }

    private void showToast(Context context, @StringRes int textId) {
        // Without a context the toast is dropped silently.
        if (context == null) {
            return;
        }
        // postValue works from any thread, including reply callbacks. If several toasts are posted
        // before the main thread runs, only the last one is delivered.
        toastMessage.postValue(new Resource<>(context.getString(textId)));
    }
}
