/*
 * Lists the user's owned points cards page by page and opens the matching feature when a card is
 * tapped. Pull-to-refresh restarts at page 1, load-more requests the next page of 10, and the two
 * presenter callbacks update the list and the page counter they share. A tap goes through
 * onItemClick, which first stops anonymous users with a login prompt, then checks the watch
 * connection for cards that need one, and finally routes by the card's MemberType to a member,
 * dial or theme screen. Confirming the login prompt clears local account and device state before
 * the login screen opens.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.BluetoothStateHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.IntegralMineCardListAdapter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.MemberType;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.PlateTipDialog;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class IntegralMineCardListActivity extends IntegralBaseActivity {
    private RecyclerView recyclerView;
    private IntegralMineCardListAdapter adapter = new IntegralMineCardListAdapter();
    private SmartRefreshLayout refreshLayout;
    /**
     * Shown in place of the list only when the first page comes back empty.
     */
    private View noDataView;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_integral_mine_card_list;
    }

    @Override
    protected void initData2(Bundle bundle) {

    }

    /**
     * One-based index of the last page requested; refresh resets it and load-more raises it.
     */
    private int pageNum = 1;

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_voucher));

        recyclerView = findViewById(IdRes.rv_list);
        noDataView = findViewById(IdRes.layout_no_data);
        refreshLayout = findViewById(IdRes.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh always starts again from page 1, so the first-page branch of
                // showMineIntegral replaces the list.
                reloadFirstPage();
            }

        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Raised before the request; showMineIntegralFailed lowers it again if the request
                // fails.
                pageNum++;
                loadPage();
            }
        });
        refreshLayout.setEnableLoadMore(true);

        this.reloadFirstPage();

        adapter.setListener(new IntegralMineCardListAdapter.MineCardClickListener() {
            @Override
            public void onCardClick(IntegralMineResponse.ListDTO item) {
                onItemClick(item);
            }
        });
    }
    @Override
    public void showMineIntegral(IntegralMineResponse response) {
        List<IntegralMineResponse.ListDTO> list = response.getList();

        // Only a first page decides between the list and the empty view; appended pages leave
        // visibility as it is.
        if(response.getPageNum() == 1){

            adapter.setData(list);
            // A null or empty first page counts as no data, e.g. a zero-length list hides the
            // RecyclerView and shows the empty layout.
            if(list == null || list.size() == 0){
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }else{
            // Later pages are added directly to the adapter's item list, followed by a full
            // redraw.
            adapter.getItems().addAll(list);
            adapter.notifyDataSetChanged();
        }

        String isNextPage = response.getIsNextPage();
        // Load-more stays on only for a flag of "y" in any case; null or any other value ends
        // paging.
        refreshLayout.setEnableLoadMore(isNextPage != null && isNextPage.equalsIgnoreCase("y"));
        // Both spinners are finished because either gesture may have caused this response.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void showMineIntegralFailed() {
        // This mirrors the end of showMineIntegral, with false in place of true.
        if (pageNum > 1) {
            // Keeps pageNum at least 1 while letting the next load-more retry the page that
            // failed.
            pageNum--;
        }
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore( false);
    }

    private void loadPage() {
        // Pages always hold 10 cards.
        presenter.queryMineIntegral(pageNum, 10);
    }


    /**
     * Created on first use and reused; its listener is set again on every show.
     */
    private PlateTipDialog guestDialog;

    private void showGuestDialog() {
        if (guestDialog == null) {
            guestDialog = new PlateTipDialog(this);
        }
        guestDialog.show();
        guestDialog.setTipText(getString(StringRes.string_guest));
        guestDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login), getString(StringRes.string_withhold));
        guestDialog.setListener(new PlateTipDialog.PlateTipListener() {
            @Override
            public void onConfirm() {
                // Device adapter data, weekly sync state, stored preferences and user info are all
                // reset before the Bluetooth link is dropped and the login screen opens, so the
                // next login starts from cleared state.
                UserOperationManager.get().resetDeviceAdapterData();
                HealthSyncManager.getInstance().clearWeekSync();
                clearLocalData();
                UserOperationManager.get().resetUserInfo();

                BluetoothStateHolder.getInstance().disconnectDevice();
                LoginActivity.startLogin(context);
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void onItemClick(IntegralMineResponse.ListDTO item){
        // Anonymous users never reach the routing below; they only get the login prompt.
        boolean isGuest = UserOperationManager.get().isAnonymous();//是否是游客
        if(isGuest){
            this.showGuestDialog();
            return;
        }
        int type = item.getType();
        // Cards that need a watch require a connect state of exactly 2 and a card that supports
        // the connected watch; any other state or an unsupported card shows a toast and stops.
        if (item.isNeedBindWatch()) {
            int connectState = BluetoothStateHolder.getInstance().getConnectState();
            if (connectState != 2) {
                Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!item.isWatchSupport()) {
                    Toast.makeText(context, getString(StringRes.string_not_device), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }



        // The card's numeric type picks the route; the switch has no default, so a type matching
        // none of these cases does nothing.
        MemberType memberType = MemberType.fromId(type);
        switch (memberType) {
            case VIP_MEMBER:
                // Each online destination checks the network first and shows a toast instead of
                // opening the screen when offline.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                FeatureRouter.getInstance().openVipMember(context);
                break;
            case WATCH_FACE_MEMBER:
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                // This static flag is set only on this route, before the watch-face member screen
                // is opened.
                AppConfig2.openDialVipTab = true;
                FeatureRouter.getInstance().openWatchFaceMember(context);
                break;
            case SENSOR_MEMBER:
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                FeatureRouter.getInstance().openSensorMember(context);
                break;
            // Paid watch faces route by device data: with dial classification on, the network is
            // required and the result depends on permission, membership and cachedNumber;
            // otherwise the device's dial-centre value chooses an upgrade screen.
            case PAID_WATCH_FACE:
                DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                if (deviceAdapterData != null && deviceAdapterData.getDialClassify()) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        if(AppConfig2.isPermissionGranted){
                            AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                            if(appConfigData != null){
                                // With permission granted, a member flag of exactly "Y" goes to
                                // the watch-face member screen; any other value, or missing config
                                // data, falls through to the cachedNumber check.
                                String member = appConfigData.getMember();//是否是会员
                                if(member != null && member.equals("Y")){
                                    FeatureRouter.getInstance().openWatchFaceMember(context);
                                }else{
                                    // The null check comes first because comparing a null Integer
                                    // with 12 would throw on unboxing; for example cachedNumber 12
                                    // opens DialMarket2Activity and 7 or null opens
                                    // DialStoreMainActivity.
                                    if(AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12){
                                        DialMarket2Activity.start(context);
                                    }else{
                                        DialStoreMainActivity.launch(context);
                                    }
                                }
                            }else{
                                if(AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12){
                                    DialMarket2Activity.start(context);
                                }else{
                                    DialStoreMainActivity.launch(context);
                                }
                            }
                        }else{
                            if(AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12){
                                DialMarket2Activity.start(context);
                            }else if("13".equals(getString(StringRes.app_resource))){
                                FeatureRouter.getInstance().openWatchFaceMember(context);
                            }else{
                                DialStoreMainActivity.launch(context);
                            }

                        }
                    } else {
                        showToast(getString(StringRes.string_connect_net));
                    }
                }else{
                    // Value 1 opens DialUpgradeActivity and 2 through 10 open
                    // DialXkyUpgradeActivity; any other value, or null device data, leaves the tap
                    // without effect.
                    if (deviceAdapterData != null){
                        int center = deviceAdapterData.getNewDialCenter();
                        switch (center){
                            case 1:
                                DialUpgradeActivity.openDialUpgrade(context);
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                DialXkyUpgradeActivity.start(context);
                                break;
                        }
                    }
                }
                break;
            case THEME_SKIN:
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                // Theme skins need the network just like the member routes.
                ThemeActivity.launchTheme(context);
                break;
        }

    }

    private void reloadFirstPage(){
        pageNum = 1;
        this.loadPage();
    }

    /**
     * Starts this screen from any caller's context without passing extras.
     */
    public static void launch(Context from){
        Intent intent = new Intent(from, IntegralMineCardListActivity.class);
        from.startActivity(intent);
    }


    private void clearLocalData() {
        // Resets the binding flag, device keys, shop ids, weather cache and stored login tokens to
        // empty text, and the banner list to an empty JSON array; the single apply at the end
        // writes all of these edits together.
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(SPUtils.KEY_DEVICE, "")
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
}
