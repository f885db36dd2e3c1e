/*
 * Drives the account screen of the notepad mall: the signed-in account, remaining usable time
 * balances and a two-tab product list with a price and purchase button. Data arrives through
 * LiveData from PurchaseDetailViewModel. Each feed lands in a show method, and each of those ends
 * in refreshCurrentPrice, which sets the price, button and agreement text for the selected tab.
 * The static currentTabIndex is the selected tab. Tab 1 reads packageProductInfo and any other
 * value reads durationProductInfo. Tab and page changes reach the price through a handler message.
 * Purchases and the history screens are gated first on network and then on login.
 */
package com.huawei.android.notepad.mall.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.huawei.haf.common.utils.ui.ActivityUtils;
import app.log.HwNotePadLog;
import com.huawei.haf.common.utils.ResourceUtils;
import com.huawei.haf.common.utils.network.NetworkUtil;
import app.language.LanguageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.android.notepad.util.DeviceUtils;
import com.huawei.android.notepad.shared.dialog.DialogFactory;
import com.huawei.android.notepad.shared.window.InsetsHelper;
import com.huawei.android.notepad.shared.viewmodel.PurchaseDetailViewModel;
import com.huawei.android.notepad.shared.viewmodel.Resource;
import com.huawei.android.notepad.mall.bean.NotePadProductInfo;
import com.huawei.android.notepad.mall.bean.RemainTime;
import com.huawei.android.notepad.mall.ui.fragment.DurationFragment;
import com.huawei.android.notepad.mall.ui.fragment.ValueAddedFragment;
import com.huawei.android.notepad.mall.ui.view.CustomViewPager;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.mall.helper.LogoutHelper;
import com.huawei.notepad.asr.mall.remote.connect.bean.Account;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import huawei.android.widget.HwToolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import android.preference.PreferenceManager;
import com.example.android.notepad.util.NotepadUtils;

/**
 * Listens for its own button and container clicks, window insets and sub-tab selection, so the
 * view model, tab widget and view pager all feed back into the same field set.
 */
public class AccountActivity extends FragmentActivity
        implements InsetsHelper.InsetsListener, View.OnClickListener, HwSubTabListener {

    private static final String TAG = "AccountActivity";

    /**
     * Carries page-selected positions from the pager adapter back to the price refresh. Each is a
     * queued message, so the refresh runs on a later pass of the handler's looper rather than
     * inside the adapter callback.
     */
    private final Handler mHandler = new PriceRefreshHandler(this);

    private HwToolbar hwToolbar;

    private View accountLogout;

    private View accountLogin;

    private ImageView accountPhoto;

    private TextView accountName;

    /**
     * Holds the latest remaining-time entries. refreshCurrentPrice reads them to mark a product as
     * in use, handleClickRemain passes them to the purchase list, and they are cleared on logout.
     */
    private ArrayList<RemainTime> remainTimes = new ArrayList<>();

    private TextView remainPackage;

    private TextView remainPackageDescription;

    private TextView remainDuration;

    private TextView remainDurationDescription;

    private TextView buyPrice;

    private TextView originalPrice;

    private TextView agreement;

    private SpannableStringBuilder spn;

    private Button obtain;

    /**
     * Usable seconds are summed here, then replaced in place by whole minutes once they reach 60.
     * They stay as seconds when between 1 and 59. Zero therefore means no usable time at all.
     */
    private int remainDuration_total = 0;

    private int remainPackage_total = 0;

    private boolean isLogin;

    private AlertDialog mNetworkDialog;

    private RelativeLayout mContent;

    private LinearLayout productContent;

    private LinearLayout productWidget;

    private LinearLayout butContent;

    /**
     * Product shown when currentTabIndex is 1. showProducts fills it from the first entry under
     * the false key, and refreshCurrentPrice overwrites it with whatever product it is given while
     * tab 1 is selected.
     */
    private NotePadProductInfo packageProductInfo;

    private NotePadProductInfo durationProductInfo;

    private CustomViewPager productViewPager;

    private PurchaseDetailViewModel accountViewModel;

    private HwSubTabFragmentPagerAdapter mAdapter;

    private HwSubTab packageSubTab;

    private HwSubTab durationSubTab;

    /**
     * Static, so one value is shared by every instance and kept across activity recreation. The
     * pager handler writes it directly.
     */
    private static int currentTabIndex;

    private HwSubTabWidget hwSubTabWidget;

    private LogoutHelper logoutHelper = new LogoutHelper();

    private ValueAddedFragment valueAddedFragment = null;

    private DurationFragment durationFragment = null;

    /**
     * Replaced wholesale by the map lists in showProducts, so after a load these may be null when
     * the map lacks a key. Readers check for null.
     */
    private ArrayList<NotePadProductInfo> packageProducts = new ArrayList<>();

    private ArrayList<NotePadProductInfo> durationProducts = new ArrayList<>();

    /**
     * Null views or a null product only log and return. This covers the LiveData delivering before
     * the layout exists, or no product being chosen yet for the current tab.
     */
    private void refreshCurrentPrice(NotePadProductInfo product) {
        if (originalPrice == null || buyPrice == null || product == null) {
            HwNotePadLog.warn(TAG, "refreshCurrentPrice param is error");
            return;
        }
        // Records the given product as the selection for the active tab. Purchases and menu
        // actions later read this field, so the view model's current product also becomes the
        // purchase target.
        if (currentTabIndex == 1) {
            packageProductInfo = product;
        } else {
            durationProductInfo = product;
        }
        // formatPrice styles the raw price string. That same unformatted string is compared with
        // "0.00" below to pick the free wording.
        String price = product.getProductPrice().getPrice();
        SpannableStringBuilder priceStr = DeviceUtils.formatPrice(price);
        buyPrice.setText(priceStr);
        // The struck-through original price is shown only for products on sale. The strike flag is
        // set on each sale refresh, and otherwise the view is hidden.
        if (!product.getProductPrice().getIsSale()) {
            originalPrice.setVisibility(View.GONE);
        } else {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(getResources().getString(
                    R.string.product_price, product.getProductPrice().getOriginalPrice()));
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The button has four states, checked in this order. In use (disabled) wins when a
        // logged-in user owns a remaining-time entry whose SKU matches this product. Auto-renewing
        // comes next (disabled), then free obtain for a price of "0.00", then buy now.
        if (obtain != null) {
            boolean isObtain = false;
            // Only products whose getProductType() is true can be marked in use. A match is by
            // equal product id and SKU id, e.g. entry SKU "A" with product "A" gives in use.
            if (isLogin && remainTimes != null && !remainTimes.isEmpty()) {
                for (RemainTime remainTime : remainTimes) {
                    if (product.getProductType() && product.getProductId().equals(remainTime.getSkuId())) {
                        isObtain = true;
                        break;
                    }
                }
            }
            if (isObtain) {
                obtain.setText(getResources().getString(R.string.in_use));
                obtain.setEnabled(false);
            } else {
                // "AUTO_RENEWING" is compared against the renew status as a literal. Any other
                // status, including null, falls through to the purchasable branch and re-enables
                // the button.
                if ("AUTO_RENEWING".equals(product.getRenewStatus())) {
                    obtain.setText(getResources().getString(R.string.notepad_mall_effective));
                    obtain.setEnabled(false);
                } else {
                    if ("0.00".equals(price)) {
                        obtain.setText(getResources().getString(R.string.product_free_obtain));
                    } else {
                        obtain.setText(getResources().getString(R.string.buy_now));
                    }
                    obtain.setEnabled(true);
                }
            }
        }

        // Free products take the valid-time plural for one unit. Products of type true reuse the
        // spn text prepared in onCreate, with its colored auto-extend tail. Every other product
        // takes the alternative valid-time plural.
        if (product.isFreeType()) {
            agreement.setText(getResources()
                    .getQuantityString(R.plurals.product_valid_time2, 1, Integer.valueOf(1)));
        } else if (product.getProductType()) {
            agreement.setText(spn);
        } else {
            agreement.setText(getResources()
                    .getQuantityString(R.plurals.product_valid_time, 1, Integer.valueOf(1)));
        }
    }

    /**
     * Recomputes both balances from scratch on every delivery. It copies descriptions from
     * matching products into each entry, then renders the two totals and refreshes the price so
     * the in-use state tracks the new list.
     */
    private void showRemainTime(List<RemainTime> remainTimes) {
        if (null == remainTimes) {
            HwNotePadLog.warn(TAG, "showRemainTime param is null");
            return;
        }
        HwNotePadLog.info(TAG, "remainTime size = " + remainTimes.size());
        // Copies into the existing list instead of keeping the caller's list, because that same
        // list object is passed to the purchase list screen later.
        this.remainTimes.clear();
        this.remainTimes.addAll(remainTimes);
        remainPackage_total = 0;
        remainDuration_total = 0;
        for (RemainTime remainTime : this.remainTimes) {
            // Entries of type true match against durationProducts but add to remainPackage_total.
            // The other type matches packageProducts and adds to remainDuration_total. A
            // description is copied on each id match, so with duplicate ids the last match wins.
            if (remainTime.getProductType()) {
                if (durationProducts != null && durationProducts.size() > 0) {
                    for (NotePadProductInfo durationProduct : durationProducts) {
                        if (durationProduct.getProductId().equals(remainTime.getSkuId())) {
                            remainTime.setProductDesc(durationProduct.getProductDesc());
                        }
                    }
                }
                remainPackage_total += remainTime.getUsableDuration();
            } else {
                if (packageProducts != null && packageProducts.size() > 0) {
                    for (NotePadProductInfo packageProduct : packageProducts) {
                        if (packageProduct.getProductId().equals(remainTime.getSkuId())) {
                            remainTime.setProductDesc(packageProduct.getProductDesc());
                        }
                    }
                }
                remainDuration_total += remainTime.getUsableDuration();
            }
        }
        // The warning color depends on the combined raw seconds before any conversion. For
        // example, 300 + 200 = 500 seconds is under 600, so both balances turn red.
        int color = R.color.widget_note_list;
        if (remainDuration_total + remainPackage_total < 600) {
            color = R.color.emui_functional_red;
        }
        //1分钟可用剩余时长≥60秒，1分钟可用剩余时长<60秒，按照秒数显示
        int packageType = 1;
        // Picks the display unit for each balance. For example, 45 seconds stays 45 and shows in
        // seconds (type 2). 150 becomes 150 / 60 = 2 minutes, because integer division drops the
        // 30 seconds. 0 stays 0 and shows as minutes.
        if (remainPackage_total < 60 && remainPackage_total != 0) {
            packageType = 2;
        } else {
            remainPackage_total = remainPackage_total / 60;
        }
        int durationType = 1;
        if (remainDuration_total < 60 && remainDuration_total != 0) {
            durationType = 2;
        } else {
            remainDuration_total = remainDuration_total / 60;
        }
        // The styled text goes into the visible view and also into the content description of the
        // matching description label, so accessibility reads the same value.
        SpannableStringBuilder remainAvailablePackage =
                buildRemainTimeText(remainPackage_total, color, packageType);
        remainPackage.setText(remainAvailablePackage);
        remainPackageDescription.setContentDescription(remainAvailablePackage);
        SpannableStringBuilder remainAvailableDuration =
                buildRemainTimeText(remainDuration_total, color, durationType);
        remainDuration.setText(remainAvailableDuration);
        remainDurationDescription.setContentDescription(remainAvailableDuration);

        // The product for the current tab is refreshed last, so the in-use check sees the
        // remainTimes list that was just stored.
        NotePadProductInfo tempProduct = currentTabIndex == 1 ? packageProductInfo : durationProductInfo;
        refreshCurrentPrice(tempProduct);
    }

    /**
     * The map is keyed by product type. false gives packageProducts and true gives
     * durationProducts. The casts require both values to be ArrayList instances.
     */
    private void showProducts(Map<Boolean, List<NotePadProductInfo>> productMaps) {
        // A null or empty map hides the product panel, the tab strip and the button row together.
        // Nothing else is touched, so earlier selections remain.
        if (productMaps == null || productMaps.size() == 0) {
            productContent.setVisibility(View.GONE);
            productWidget.setVisibility(View.GONE);
            butContent.setVisibility(View.GONE);
            return;
        } else {
            packageProducts = (ArrayList<NotePadProductInfo>) productMaps.get(false);
            durationProducts = (ArrayList<NotePadProductInfo>) productMaps.get(true);
        }

        if (hwSubTabWidget != null && durationSubTab != null && packageSubTab != null) {
            // The adapter is created once and kept, so later product deliveries reuse the same
            // pager and tab widget.
            if (mAdapter == null) {
                mAdapter = new SubTabPagerAdapter(this, productViewPager, hwSubTabWidget);
            }
            // Tabs are built only while the adapter has no pages. Repeated loads, such as the one
            // each onResume login callback starts, therefore never add duplicate tabs.
            if (mAdapter.getCount() == 0) {
                // Reads the isHasFreeProduct flag, the same key saveFreeProductFlag writes. When
                // the flag is true, tab 1 (the duration sub-tab) starts selected, and when false,
                // tab 0 does. The last addSubTab argument marks which tab is selected.
                boolean isHasFreeProduct = com.huawei.haf.common.utils.DeviceUtils.getBoolean2(this, "isHasFreeProduct", true);
                currentTabIndex = isHasFreeProduct ? 1 : 0;
                mAdapter.removeAllSubTabs();
                // Both tabs appear only when the true-keyed list has items. Otherwise a single
                // duration sub-tab is added, and currentTabIndex is forced to 1 so pricing reads
                // packageProductInfo.
                if (durationProducts != null && durationProducts.size() > 0) {
                    mAdapter.addSubTab(packageSubTab, getSubTabFragment(0), null, !isHasFreeProduct);
                    mAdapter.addSubTab(durationSubTab, getSubTabFragment(1), null, isHasFreeProduct);
                    // For right-to-left layouts the pager is rotated 180 degrees and given
                    // RtlPageTransformer, so that page order follows the reading direction.
                    if (DeviceUtils.isRtl()) {
                        productViewPager.setRotation(180);
                        productViewPager.setPageTransformer(false, new RtlPageTransformer(this));
                    }
                } else {
                    currentTabIndex = 1;
                    mAdapter.addSubTab(durationSubTab, getSubTabFragment(1), null, true);
                }
            }
        }

        // Each tab's default selection is reset to the first product of its list on every load.
        // This overrides any earlier pick made through refreshCurrentPrice.
        if (productMaps.containsKey(false) && productMaps.get(false).size() > 0) {
            packageProductInfo = productMaps.get(false).get(0);
        }
        if (productMaps.containsKey(true) && productMaps.get(true).size() > 0) {
            durationProductInfo = productMaps.get(true).get(0);
        }

        // The fragments exist only once getSubTabFragment has created them. On the first load they
        // are created just above, so they are refreshed in the same pass.
        if (durationFragment != null) {
            durationFragment.refreshProducts();
        }
        if (valueAddedFragment != null) {
            valueAddedFragment.refreshProducts();
        }
        productContent.setVisibility(View.VISIBLE);
        productWidget.setVisibility(View.VISIBLE);
        butContent.setVisibility(View.VISIBLE);

        NotePadProductInfo tempProduct = currentTabIndex == 1 ? packageProductInfo : durationProductInfo;
        refreshCurrentPrice(tempProduct);
    }

    /**
     * Renders the account's avatar and display name. Glide loads the photo into a circle crop and
     * shows the default account drawable both while loading and on failure.
     */
    private void showAccountInfo(Account account) {
        HwNotePadLog.info(TAG, "showAccountInfo");
        if (account == null) {
            HwNotePadLog.warn(TAG, "showAccountInfo: account is null.");
            return;
        }
        Glide.with(this)
                .load(account.getPhotoUrl())
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_account_photo)
                        .error(R.drawable.ic_account_photo))
                .into(accountPhoto);

        accountName.setText(account.getDisplayName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Clearing the saved state before super.onCreate stops FragmentActivity from restoring the
        // previous fragments. The tabs and fragments are then rebuilt by showProducts instead.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        accountViewModel = new ViewModelProvider(this)
                .get(PurchaseDetailViewModel.class);

        // These observers are bound to this lifecycle and only deliver while the activity is at
        // least started. The account observer is removed and re-added in onResume, so it never
        // runs twice.
        accountViewModel.getAccount().observe(this, this::showAccountInfo);

        accountViewModel.getProducts().observe(this, this::showProducts);

        accountViewModel.getToastMessage().observe(this, this::showToast);

        // On logout the free-product flag is written back to true, so the next tab build starts on
        // tab 1.
        logoutHelper.setLogoutCallback(() -> saveFreeProductFlag());
        NotepadUtils.setupWindow(this);
        // The product detail layout is inflated without a parent. It is added to productContent
        // only after setContentView has created that container.
        View view = LayoutInflater.from(this).inflate(R.layout.product_detail, null);
        setContentView(R.layout.activity_account);

        // The decor view is the root in which the text resources are set by id.
        View root = getWindow().getDecorView();
        ResourceUtils.setTextById(R.id.tv_account_desc, R.string.account_description, root);
        ResourceUtils.setTextById(R.id.tv_account_sign, R.string.account_sign, root);
        ResourceUtils.setTextById(R.id.remain_package_description, R.string.monthly_remain_time, root);
        ResourceUtils.setTextById(R.id.obtain, R.string.product_free_obtain, root);

        productWidget = (LinearLayout) findViewById(R.id.product_widget);
        productContent = (LinearLayout) findViewById(R.id.product_content);
        productContent.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        InsetsHelper.initWindow(getWindow());

        accountLogout = findViewById(R.id.account_logout);
        mContent = (RelativeLayout) findViewById(R.id.content);
        accountLogout.setOnClickListener(this);
        accountLogin = findViewById(R.id.account_login);
        accountPhoto = (ImageView) findViewById(R.id.account_photo);
        accountPhoto.setOnClickListener(this);
        accountName = (TextView) findViewById(R.id.account_name);
        accountName.setOnClickListener(this);
        remainPackage = (TextView) findViewById(R.id.remain_package);
        remainPackageDescription = (TextView) findViewById(R.id.remain_package_description);
        butContent = (LinearLayout) findViewById(R.id.but_content);
        remainDuration = (TextView) findViewById(R.id.remain_duration);
        remainDurationDescription = (TextView) findViewById(R.id.remain_duration_description);
        buyPrice = (TextView) findViewById(R.id.buy_price);
        obtain = (Button) findViewById(R.id.obtain);
        obtain.setOnClickListener(this);
        originalPrice = (TextView) findViewById(R.id.original_buy_price);
        LinearLayout remainPackageContainer = (LinearLayout) findViewById(R.id.remain_package_container);
        remainPackageContainer.setOnClickListener(this);
        LinearLayout remainDurationContainer = (LinearLayout) findViewById(R.id.remain_duration_container);
        remainDurationContainer.setOnClickListener(this);

        // Builds the agreement text with the auto-extend phrase colored. The span starts at the
        // message length minus the phrase length. For example, a 30-character message with an
        // 8-character phrase gets a span from 22 to 30, which lines up when the formatted message
        // ends with the phrase.
        String auto_extend_str = getResources().getString(R.string.auto_extend);
        String agreeMsg = getResources().getString(R.string.agree_auto_extend, auto_extend_str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(DeviceUtils.getColor(this,
                33620227));
        spn = new SpannableStringBuilder(agreeMsg);
        spn.setSpan(foregroundColorSpan, agreeMsg.length() - auto_extend_str.length(), agreeMsg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement = (TextView) findViewById(R.id.agreement);
        agreement.setText(spn);
        // Tapping the agreement opens the renewal agreement screen by explicit component name,
        // except on tab 1. A missing activity is caught and logged instead of crashing.
        agreement.setOnClickListener(v -> {
            if (currentTabIndex == 1) {
                return;
            }
            try {
                ComponentName componentName = new ComponentName(getPackageName(),
                        "com.huawei.android.notepad.mall.agreement.VoiceTextAutomaticRenewalAgreementActivity");
                Intent qaPageIntent = new Intent();
                qaPageIntent.setComponent(componentName);
                startActivity(qaPageIntent);
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.error(TAG, "activity is not found");
            }
        });

        hwToolbar = (HwToolbar) findViewById(R.id.toolbar);
        setActionBar(hwToolbar);
        // 状态栏与toolbar颜色同步
        Drawable background = hwToolbar.getBackground();
        // The status bar can only copy a plain color background. Any other drawable leaves the
        // status bar color unchanged and logs an error.
        if (background instanceof ColorDrawable) {
            int colorDrawable = ((ColorDrawable) hwToolbar.getBackground()).getColor();
            getWindow().setStatusBarColor(colorDrawable);
        } else {
            HwNotePadLog.error(TAG, "hwToolbar.getBackground == null");
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.asr_service);
        }
        Window window = getWindow();
        int navigationBarColor = getColor(R.color.emui_color_subbg);
        window.setNavigationBarColor(navigationBarColor);
        // The tab widget is built in code and placed above the pager. The two sub-tabs are created
        // here but only attached to pages in showProducts, once products arrive.
        hwSubTabWidget = new HwSubTabWidget(this, null);
        hwSubTabWidget.setBackgroundColor(
                getResources().getColor(R.color.emui_card_panel_bg, null));
        productWidget.addView(hwSubTabWidget, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both sub-tabs report back to this activity through HwSubTabListener and get fixed ids so
        // they can be told apart.
        packageSubTab = hwSubTabWidget
                .newSubTab(getResources().getString(R.string.value_added_packege), this, TAG);
        packageSubTab.setSubTabId(R.id.package_subtab1);

        durationSubTab = hwSubTabWidget
                .newSubTab(getResources().getString(R.string.duration_packege), this, TAG);
        durationSubTab.setSubTabId(R.id.package_subtab2);
        productViewPager = (CustomViewPager) findViewById(R.id.product_viewpager);
        // Attaching logoutHelper to the lifecycle lets it follow the activity's state. onDestroy
        // detaches it again.
        getLifecycle().addObserver(logoutHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notepad_mall_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
        getLifecycle().removeObserver(logoutHelper);

        // Dismissing the network dialog here keeps it from outliving the activity window.
        if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
            mNetworkDialog.dismiss();
        }

        // Drops any pending page-selected messages, so no price refresh runs after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * All three navigation actions pass packageProductInfo as "productInfo", whichever tab is
     * selected.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.main_feedBack:
                HwNotePadLog.info(TAG, "feedBack");
                FeedbackManager.getInstance(this).openFeedback(this, true);
                break;
            case R.id.main_introduce:
                HwNotePadLog.info(TAG, "buying");
                // The introduction screen opens without any network or login check.
                Intent buying = new Intent(this, BuyingActivity.class);
                buying.putExtra("productInfo", packageProductInfo);
                ActivityUtils.startActivitySafely(this, buying);
                break;
            case R.id.main_consumed:
                HwNotePadLog.info(TAG, "consumed_list");
                // Both history screens need a connection first. Without one, the dialog is shown
                // and the method returns at once.
                if (!NetworkUtil.isConnected(getApplicationContext())) {
                    mNetworkDialog = DialogFactory.showMessageDialog(this, R.string.notepad_internet_problem_content);
                    return super.onOptionsItemSelected(item);
                }
                // A null login state counts as logged out. In that case login is started and no
                // screen opens, so the user must tap again after signing in.
                if (!Optional.ofNullable(accountViewModel.getLoginState().getValue()).orElse(false)) {
                    accountViewModel.login(getApplicationContext());
                    break;
                }
                Intent consumed = new Intent(this, ConsumedListActivity.class);
                consumed.putExtra("productInfo", packageProductInfo);
                ActivityUtils.startActivitySafely(this, consumed);
                break;
            case R.id.main_purchase:
                HwNotePadLog.info(TAG, "purchase_list");
                if (!NetworkUtil.isConnected(getApplicationContext())) {
                    mNetworkDialog = DialogFactory.showMessageDialog(this, R.string.notepad_internet_problem_content);
                    return super.onOptionsItemSelected(item);
                }
                if (!Optional.ofNullable(accountViewModel.getLoginState().getValue()).orElse(false)) {
                    accountViewModel.login(getApplicationContext());
                    break;
                }
                Intent purchase = new Intent(this, PurchaseListActivity.class);
                purchase.putExtra("productInfo", packageProductInfo);
                ActivityUtils.startActivitySafely(this, purchase);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Observers are removed and re-added on each resume, so every LiveData holds only one observer
     * from this activity. The login observer also delivers the current login state again, which
     * reloads data on each return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        accountViewModel.getLoginState().removeObservers(this);
        accountViewModel.getAccount().removeObservers(this);
        accountViewModel.getRemainTimes().removeObservers(this);
        accountViewModel.getCurrentProduct().removeObservers(this);
        // A logged-in state shows the account view and starts login, remaining-time and product
        // loads. A logged-out state shows the sign-in view and loads only products.
        accountViewModel.getLoginState()
                .observe(this, l -> {
                    boolean login = l;
                    HwNotePadLog.info(TAG, "isLogin = " + l);
                    isLogin = login;
                    if (login) {
                        HwNotePadLog.info(TAG, "showLogin");
                        accountLogout.setVisibility(View.GONE);
                        accountLogin.setVisibility(View.VISIBLE);
                        accountViewModel.login(getApplicationContext());
                        accountViewModel.loadRemainTime(getApplicationContext());
                        accountViewModel.loadProducts(getApplicationContext());
                    } else {
                        HwNotePadLog.info(TAG, "showLogout");
                        accountLogout.setVisibility(View.VISIBLE);
                        accountLogin.setVisibility(View.GONE);
                        accountViewModel.loadProducts(getApplicationContext());
                        // Clearing remainTimes on logout means the next price refresh can no
                        // longer mark any product as in use.
                        remainTimes.clear();
                    }
                });

        accountViewModel.getAccount().observe(this, this::showAccountInfo);

        accountViewModel.getRemainTimes().observe(this, this::showRemainTime);

        // The view model's current product goes straight into refreshCurrentPrice, which also
        // records it as the selection for the active tab.
        accountViewModel.getCurrentProduct().observe(this, this::refreshCurrentPrice);

        int tabIndex = currentTabIndex;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Language resources are refreshed before super handles the change, so views redrawn during
     * the change use the updated locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every action that needs the server checks the network first, and most then check login. A
     * failed check shows the dialog or starts login, and the action stops there.
     */
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.obtain:
                if (accountViewModel != null) {
                    // The product to buy comes from the current tab. The upgrade search below then
                    // decides between a new purchase and an upgrade.
                    NotePadProductInfo product = currentTabIndex == 1 ? packageProductInfo : durationProductInfo;
                    String buyType = "New";
                    String productId = null;
                    // On tab 0, an auto-renewing product that differs from the chosen one turns
                    // the purchase into an upgrade from it. For example, if A is renewing and B is
                    // chosen, buyType is "Upgrade" and productId is A. Choosing A itself keeps
                    // "New".
                    if (currentTabIndex == 0 && durationProducts != null) {
                        for (NotePadProductInfo info : durationProducts) {
                            if ("AUTO_RENEWING".equals(info.getRenewStatus()) && !product.getProductId()
                                    .equals(info.getProductId())) {
                                buyType = "Upgrade";
                                productId = info.getProductId();
                                break;
                            }
                        }
                    }
                    // The network and login checks come after the buy type is worked out, so only
                    // a connected, logged-in user reaches purchase.
                    if (!NetworkUtil.isConnected(getApplicationContext())) {
                        mNetworkDialog = DialogFactory.showMessageDialog(this, R.string.notepad_internet_problem_content);
                        break;
                    }
                    if (!Optional.ofNullable(accountViewModel.getLoginState().getValue()).orElse(false)) {
                        accountViewModel.login(getApplicationContext());
                        break;
                    }
                    accountViewModel.purchase(getApplicationContext(), product, buyType, productId);
                }
                break;
            case R.id.account_photo:
            case R.id.account_name:
                HwNotePadLog.info(TAG, "goToAccountCenter");
                if (!NetworkUtil.isConnected(getApplicationContext())) {
                    mNetworkDialog = DialogFactory.showMessageDialog(this, R.string.notepad_internet_problem_content);
                    break;
                }
                // Only a logged-in user is sent to the account center, by an ACTION_VIEW intent
                // restricted to the account package.
                if (Optional.ofNullable(accountViewModel.getLoginState().getValue()).orElse(false)) {
                    Intent intent = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("hwid://com.huawei.hwid/AccountCenter"));
                    intent.setPackage("com.huawei.hwid");
                    ActivityUtils.startActivitySafely(this, intent);
                }
                Optional.ofNullable(accountViewModel.getLoginState().getValue()).map(l -> l ? 1 : 0)
                        .orElse(0);
                break;
            case R.id.account_logout:
                if (!NetworkUtil.isConnected(getApplicationContext())) {
                    mNetworkDialog = DialogFactory.showMessageDialog(this, R.string.notepad_internet_problem_content);
                    break;
                }
                // The sign-in view starts login once there is a connection.
                accountViewModel.login(getApplicationContext());
                break;
            case R.id.remain_package_container:
                handleClickRemain(0);
                break;
            case R.id.remain_duration_container:
                handleClickRemain(1);
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 opens the history for remainPackage_total and type 1 for remainDuration_total. A zero
     * total opens nothing, and neither does a logged-out user, for whom login is started instead.
     */
    private void handleClickRemain(int type) {
        HwNotePadLog.info(TAG, "handleClickRemain");
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            mNetworkDialog = DialogFactory.showMessageDialog(this, R.string.notepad_internet_problem_content);
            return;
        }
        if (!Optional.ofNullable(accountViewModel.getLoginState().getValue()).orElse(false)) {
            accountViewModel.login(getApplicationContext());
        } else {
            if (type == 0 && remainPackage_total == 0) {
                return;
            }
            if (type == 1 && remainDuration_total == 0) {
                return;
            }
            // The title extra carries the type, and the parcelable list hands over the stored
            // entries with the descriptions filled in by showRemainTime.
            Intent intent = new Intent(this, PurchaseListActivity.class);
            intent.putExtra("title", type);
            intent.putParcelableArrayListExtra("remainTime", remainTimes);
            ActivityUtils.startActivitySafely(this, intent);
        }
        if (type == 0) {
            int male_value = remainPackage_total;
        } else if (type == 1) {
            int union_male_value = remainDuration_total;
        }
    }

    /**
     * Creates each fragment at most once and caches it. Index 1 gives a DurationFragment and any
     * other index a ValueAddedFragment. Each gets an empty argument bundle and the shared view
     * model through setViewModel.
     */
    private Fragment getSubTabFragment(int index) {
        if (index == 1) {
            if (durationFragment == null) {
                durationFragment = new DurationFragment();
                Bundle args = new Bundle();
                durationFragment.setArguments(args);
                durationFragment.setViewModel(accountViewModel);
            }
            return durationFragment;
        } else {
            if (valueAddedFragment == null) {
                valueAddedFragment = new ValueAddedFragment();
                Bundle args = new Bundle();
                valueAddedFragment.setArguments(args);
                valueAddedFragment.setViewModel(accountViewModel);
            }
            return valueAddedFragment;
        }
    }

    /**
     * Type 1 formats the value as minutes and any other type as seconds. The value also picks the
     * plural form, so 1 and 2 can read differently.
     */
    private SpannableStringBuilder buildRemainTimeText(int remainTime, int color, int type) {
        String message;
        if (type == 1) {
            message = getResources().getQuantityString(R.plurals.text_tips_smart_departure_min, remainTime,
                    Integer.valueOf(remainTime));
        } else {
            message = getResources().getQuantityString(R.plurals.ContentDescription_second, remainTime,
                    Integer.valueOf(remainTime));
        }
        SpannableStringBuilder remainAvailable = new SpannableStringBuilder(message);
        // Size and color spans cover as many leading characters as the number has digits, e.g. 3
        // for 125. They land on the number when the formatted string begins with it.
        int size = DeviceUtils.getDimensionPixelSize(this, 33620194);
        remainAvailable.setSpan(new AbsoluteSizeSpan(size, false), 0,
                String.valueOf(remainTime).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remainAvailable.setSpan(new ForegroundColorSpan(getResources().getColor(color, null)),
                0, String.valueOf(remainTime).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return remainAvailable;
    }

    /**
     * A null resource or null content shows no toast.
     */
    private void showToast(Resource<String> resource) {
        Optional.ofNullable(resource)
                .map(Resource::getContent)
                .ifPresent(msg -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Writes true under the same isHasFreeProduct key that showProducts reads when it builds the
     * tabs.
     */
    private void saveFreeProductFlag() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isHasFreeProduct", true).apply();
    }

    /**
     * 重写getResources方法，限制字体最大size
     */
    @Override
    public Resources getResources() {
        // When the font scale is over the limit, the scale is set to 1.75 and a configuration
        // context is built on each call. Every resource lookup in this activity, such as price and
        // plural text, then uses the capped scale.
        if (DeviceUtils.isFontScaleOverLimit(BaseApplication.getAppContext())) {
            Configuration conf = super.getResources().getConfiguration();
            conf.fontScale = 1.75f;
            return createConfigurationContext(conf).getResources();
        } else {
            return super.getResources();
        }
    }

    /**
     * Gives the toolbar the left and right window insets, so it clears cutouts or side bars.
     */
    @Override
    public void applyToolbarInsets(int left, int right) {
        InsetsHelper.applyInsets(left, right, hwToolbar);
    }

    @Override
    public void applyContentInsets(int left, int right) {
        InsetsHelper.applyInsets(left, right, mContent);
    }

    /**
     * Tab taps move the pager. The pager's onPageSelected then posts the position that updates
     * currentTabIndex and the price.
     */
    @Override
    public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
        if (tab != null) {
            int currentItem = tab.getPosition();
            productViewPager.setCurrentItem(currentItem);
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
    }

    @Override
    public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive. A
     * cleared reference only logs a warning.
     */
    private static class PriceRefreshHandler extends Handler {
        private final WeakReference<AccountActivity> mActivity;

        PriceRefreshHandler(AccountActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AccountActivity account = mActivity.get();
            if (account == null) {
                HwNotePadLog.warn(TAG, "RefreshPriceHandler.handleMessage activity is null");
                return;
            }
            // msg.what is the page position, used as the tab index. Position 1 refreshes with
            // packageProductInfo and any other position with durationProductInfo.
            currentTabIndex = msg.what;
            account.refreshCurrentPrice(currentTabIndex == 1 ?
                    account.packageProductInfo : account.durationProductInfo);
            super.handleMessage(msg);
        }

    }

    /**
     * Inner class, so onPageSelected reaches the activity's handler and fields directly.
     */
    private class SubTabPagerAdapter extends HwSubTabFragmentPagerAdapter {
        SubTabPagerAdapter(FragmentActivity activity, ViewPager pager, HwSubTabWidget subTabWidget) {
            super(activity, pager, subTabWidget);
        }

        /**
         * Every page change, whether by swipe or by tab tap, ends here.
         */
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (currentTabIndex != position) {
                NotePadProductInfo product = currentTabIndex == 0 ? packageProductInfo : durationProductInfo;
            }
            // The position is queued, not applied directly, so the price refresh follows the
            // handler path described above.
            Message msg = Message.obtain();
            msg.what = position;
            mHandler.sendMessage(msg);
        }
    }
}
