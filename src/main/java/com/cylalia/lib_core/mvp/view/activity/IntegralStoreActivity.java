/*
 * Runs the points store screen: it asks the presenter for goods ten per page, shows them in a
 * two-column grid, and lets the user trade points for an item. Pull-to-refresh reloads page 1 and
 * load-more advances pageNum. The presenter answers through showStoreGoods, which replaces or
 * appends items, or showStoreGoodsFailed, which steps the page back. A card tap opens an exchange
 * dialog that checks guest status, watch needs and the cached balance before calling
 * exchangeGoods, and remembers the item in selectedItem. showExchangeResult then updates the
 * balance and shows a tip whose "use" button opens the screen for that item's member type.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.IntegralStoreAdapter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.MemberType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ExchangeDialog;
import com.cylalia.lib_core.widgets.IntegralTipDialog;
import com.cylalia.lib_core.widgets.PlateTipDialog;

import app.account.BluetoothStateHolder;

import app.callback.FailureListener;
import app.callback.SuccessListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;


import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class IntegralStoreActivity extends IntegralBaseActivity {

    private AppCompatImageView backIcon;
    private RecyclerView recyclerView;
    private AppCompatTextView integralValueText;

    private SmartRefreshLayout refreshLayout;

    /**
     * Attached to the grid in initEvents; showStoreGoods either replaces its data or appends to
     * the list returned by getItems.
     */
    private IntegralStoreAdapter adapter = new IntegralStoreAdapter();
    /**
     * Set only when an exchange request is sent. The tip dialog in showExchangeResult routes "use" by
     * this item's type. While it is null, "use" only closes the dialog.
     */
    private IntegralStoreResponse.ListDTO selectedItem;

    /**
     * Last balance from the server, overwritten by both showStoreGoods and showExchangeResult.
     * Affordability is checked locally against this value before any exchange request.
     */
    private int point;
    /**
     * Page most recently requested, starting at 1. Load-more raises it before the request and
     * showStoreGoodsFailed lowers it again, so a page that failed is requested again next time.
     */
    private int pageNum = 1;

    /**
     * Built on first use by showGuestDialog and reused after that.
     */
    private com.cylalia.lib_core.widgets.PlateTipDialog guestDialog;

    private View myIntegralLayout;

    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, IntegralStoreActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_integral_store;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar.statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void initEvents() {
        backIcon = findViewById(IdRes.iv_back);
        myIntegralLayout = findViewById(IdRes.layout_my_integral);

        recyclerView = findViewById(IdRes.rv_list);
        integralValueText = findViewById(IdRes.tv_integral_value);
        refreshLayout = findViewById(IdRes.refreshLayout);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);

        // Requests page 1 at once; the response fills both the grid and the balance text.
        reloadFirstPage();
        bindListeners();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        myIntegralLayout.setOnClickListener(this);
        adapter.setListener(new IntegralStoreAdapter.StoreCardClickListener() {
            @Override
            public void onCardClick(final IntegralStoreResponse.ListDTO item) {
                final ExchangeDialog dialog = new ExchangeDialog(context).build();
                // The dialog is given the item's id and point cost and passes them back to
                // onExchange. There the parameter point hides the balance field, which is why the
                // check below uses IntegralStoreActivity.this.point.
                dialog.setTitle(item.getTitle()).setPoints(item.getId(), item.getPoint()).setListener(new ExchangeDialog.ExchangeListener() {
                    @Override
                    public void onExchange(long id, int point) {
                        // Guests see the login prompt and no exchange request is sent.
                        if (UserOperationManager.get().isAnonymous()) {
                            showGuestDialog();
                            dialog.dismiss();
                            return;
                        }
                        // Watch checks run only for items that need a bound watch: first the
                        // connection, then whether the watch supports the item.
                        if (item.isNeedBindWatch()) {
                            // status 2 means the watch is connected
                            if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                                Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            } else if (!item.isWatchSupport()) {
                                Toast.makeText(context, getString(StringRes.string_not_device), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                        }
                        // Cost is checked against the cached balance. With a balance of 50 and a
                        // cost of 80 only a toast appears; with 80 and 80 the request is sent.
                        // selectedItem is set first so the result dialog knows which item was
                        // bought.
                        if (IntegralStoreActivity.this.point >= point) {
                            selectedItem = item;
                            presenter.exchangeGoods(id);
                        } else {
                            showToast(getString(StringRes.app_no_point));
                        }
                        // Reached on both the request path and the not-enough-points path.
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        refreshLayout.setOnRefreshListener(new FailureListener() {
            @Override
            public void onPullRefresh(RefreshLayout refreshLayout) {
                reloadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new SuccessListener() {
            @Override
            public void onPullLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page before requesting it. showStoreGoods appends any page
                // other than 1.
                pageNum++;
                loadPage();
            }
        });
        // Load-more starts on; showStoreGoods turns it off once the server reports no next page.
        refreshLayout.setEnableLoadMore(true);
    }

    private void reloadFirstPage() {
        pageNum = 1;
        loadPage();
    }

    private void loadPage() {
        // Page size is fixed at ten items.
        presenter.queryStoreGoods(pageNum, 10);
    }

    private void showGuestDialog() {
        if (guestDialog == null) {
            guestDialog = new com.cylalia.lib_core.widgets.PlateTipDialog(this);
        }
        guestDialog.show();
        // Text and buttons are set after show(), and the listener is replaced on every call
        // because the dialog object is reused.
        guestDialog.setTipText(getString(StringRes.string_guest));
        guestDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login), getString(StringRes.string_withhold));
        guestDialog.setListener(new com.cylalia.lib_core.widgets.PlateTipDialog.PlateTipListener() {
            @Override
            public void onConfirm() {
                // Going to login signs the guest out fully: device adapter data, weekly sync
                // state, cached preferences and user info are cleared and the watch is
                // disconnected before LoginActivity opens. This screen is not finished here.
                UserOperationManager.get().resetDeviceAdapterData();
                HealthSyncManager.getInstance().clearWeekSync();
                clearLocalCache();
                UserOperationManager.get().resetUserInfo();
                BluetoothStateHolder.getInstance().disconnectDevice();
                LoginActivity.startLogin(context);
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void clearLocalCache() {
        // Overwrites the login, device, shop, weather and third-party sign-in keys instead of
        // removing them, and resets banners to "[]", an empty JSON array. The changes are written
        // asynchronously through apply().
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(SPUtils.ACCOUNT_KEY, "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void showStoreGoodsFailed() {
        // Undoes the load-more increment. If page 3 fails, pageNum returns to 2 and the next pull
        // requests page 3 again; a failed page 1 stays at 1. Both finish calls run because either
        // a refresh or a load-more may be pending.
        if (pageNum > 1) {
            pageNum--;
        }
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    public void onLoadFinished() {

    }

    @Override
    public void showExchangeResult(IntegralExchangeResponse resp) {
        // The new balance from the exchange response replaces the cached one used by the next
        // affordability check.
        this.point = resp.getPoint();
        integralValueText.setText(String.valueOf(this.point));

        final IntegralTipDialog dialog = new IntegralTipDialog(this.context).create();
        dialog.setUseListener(new IntegralTipDialog.UseListener() {
            @Override
            public void onUse() {
                if (selectedItem != null) {
                    final MemberType type = MemberType.fromId(selectedItem.getType());
                    // For SENSOR_MEMBER, VIP_MEMBER, WATCH_FACE_MEMBER and THEME_SKIN, having no
                    // network shows a toast and returns before dismissDialog, so the tip stays
                    // open for another tap.
                    switch (type) {
                        case SENSOR_MEMBER: {
                            if (!NetworkUtils.isNetworkConnected(context)) {
                                showToast(getString(StringRes.string_connect_net));
                                return;
                            } else {
                                FeatureRouter.getInstance().openGameMember(context);
                            }
                            break;
                        }
                        case VIP_MEMBER: {
                            if (!NetworkUtils.isNetworkConnected(context)) {
                                showToast(getString(StringRes.string_connect_net));
                                return;
                            } else {
                                FeatureRouter.getInstance().openVipMember(context);
                            }
                            break;
                        }
                        case WATCH_FACE_MEMBER: {
                            if (!NetworkUtils.isNetworkConnected(context)) {
                                showToast(getString(StringRes.string_connect_net));
                                return;
                            } else {
                                AppConfig2.openDialVipTab = true;
                                FeatureRouter.getInstance().openDialCenter(context);
                            }
                            break;
                        }
                        case THEME_SKIN: {
                            if (!NetworkUtils.isNetworkConnected(context)) {
                                showToast(getString(StringRes.string_connect_net));
                                return;
                            } else {
                                ThemeActivity.launchTheme(context);
                            }
                            break;
                        }
                        case PAID_WATCH_FACE: {
                            // When the device reports dial classification, this branch needs a
                            // network connection and ends with a return, so the tip dialog is not
                            // dismissed here whichever screen opens.
                            if (UserOperationManager.get().getDeviceAdapterData()!=null&&UserOperationManager.get().getDeviceAdapterData().getDialClassify()) {
                                if (!NetworkUtils.isNetworkConnected(context)) {
                                    showToast(getString(StringRes.string_connect_net));
                                } else {
                                    // With the permission flag set, a config member value of "Y"
                                    // goes straight to the dial center. Otherwise, or when there
                                    // is no config, a cachedNumber of 12 picks DialMarket2Activity
                                    // and any other value picks DialStoreMainActivity.
                                    if (AppConfig2.isPermissionGranted) {
                                        AppConfigData data = UserOperationManager.get().getAppConfigData();
                                        if (data != null) {
                                            String member = data.getMember();
                                            if (member != null && member.equals("Y")) {
                                                FeatureRouter.getInstance().openDialCenter(context);
                                            } else {
                                                if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber.equals(12)) {
                                                    DialMarket2Activity.start(context);
                                                } else {
                                                    DialStoreMainActivity.launch(context);
                                                }
                                            }
                                        } else {
                                            if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber.equals(12)) {
                                                DialMarket2Activity.start(context);
                                            } else {
                                                DialStoreMainActivity.launch(context);
                                            }
                                        }
                                    } else {
                                        // Without the permission flag the same cachedNumber test
                                        // applies, except that an app_resource string of "13"
                                        // sends the user to the dial center instead of
                                        // DialStoreMainActivity.
                                        if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber.equals(12)) {
                                            DialMarket2Activity.start(context);
                                        } else {
                                            if ("13".equals(getString(StringRes.app_resource))) {
                                                FeatureRouter.getInstance().openDialCenter(context);
                                            } else {
                                                DialStoreMainActivity.launch(context);
                                            }
                                        }
                                    }
                                }
                                return;
                            } else {
                                // Without dial classification, the device's newDialCenter value
                                // picks the screen: 1 opens DialUpgradeActivity and 2 through 10
                                // open DialXkyUpgradeActivity. Any other value, or missing device
                                // data, opens nothing before the dialog closes.
                                DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
                                if (data != null) {
                                    int newDialCenter = data.getNewDialCenter();
                                    if (newDialCenter == 1) {
                                        DialUpgradeActivity.openDialUpgrade(context);
                                    } else if (newDialCenter == 2 || newDialCenter == 3 || newDialCenter == 4 || newDialCenter == 5 || newDialCenter == 6 || newDialCenter == 7 || newDialCenter == 8 || newDialCenter == 9 || newDialCenter == 10) {
                                        DialXkyUpgradeActivity.start(context);
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Reached after a break, for types the switch does not list, or when no exchange
                // was made on this screen.
                dialog.dismissDialog();
            }
        }).showDialog();

    }

    @Override
    public void showStoreGoods(IntegralStoreResponse resp) {
        this.point = resp.getPoint();
        integralValueText.setText(String.valueOf(this.point));
        List<IntegralStoreResponse.ListDTO> list = resp.getList();
        // Page 1 replaces the list, so a refresh drops older pages. Any later page is appended;
        // for example, page 2's ten items follow page 1's ten.
        if (resp.getPageNum() == 1) {
            adapter.setData(list);
        } else {
            // Appends directly into the adapter's own list and then redraws every row.
            adapter.getItems().addAll(list);
            adapter.notifyDataSetChanged();
        }
        String isNextPage = resp.getIsNextPage();
        // Load-more stays on only for a next-page flag of "y" in either case; null or any other
        // value turns it off.
        refreshLayout.setEnableLoadMore(isNextPage != null && isNextPage.equalsIgnoreCase("y"));
        // Both are finished because the response may answer either a refresh or a load-more.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here; it closes the screen.
        if (v.getId() == IdRes.iv_back) {
            finish();
        }
    }
}
