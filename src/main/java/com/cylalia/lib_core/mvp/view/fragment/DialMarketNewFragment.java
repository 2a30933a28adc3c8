/*
 * Builds the watch-face market home screen: a banner carousel, a grid of shortcut options, a
 * membership card area and a non-scrolling list of themed watch faces. initViews wires the views
 * and click handlers. initData fills the option grid, sets the membership frame, then either asks
 * the connected watch for its dial list (watch type 8) or asks the presenter for the server index,
 * whose results come back through showWatchFaceIndex, showBanners or showThemes. Banner and option
 * taps map small type codes onto store-list pages, the custom-dial screen or an external link.
 * onResume picks the member, reward or not-member card from shared account state, and bus events
 * and data-change callbacks redraw the theme list in place.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.DialBannerAdapter2;
import com.cylalia.lib_core.adapter.DialMarketAdapter2;
import com.cylalia.lib_core.adapter.DialOptAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialOpt;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AdConfig;
import com.cylalia.lib_core.http.bean.AdItemConfig;
import com.cylalia.lib_core.http.bean.AdTotalConfig;
import com.cylalia.lib_core.http.bean.BannerBean;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.mvp.presenter.WatchFacePresenter;
import com.cylalia.lib_core.mvp.view.activity.DialCustomHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.TicketActivity;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import app.account.AppLifecycleManager;
import app.account.BluetoothStateHolder;

import java.util.ArrayList;
import java.util.List;

import contract2.WatchFaceIndexView;
import contract2.WatchFaceSettingsView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 表盘首页
 */
public class DialMarketNewFragment extends BaseBluetoothDataFragment<WatchFaceSettingsView> implements WatchFaceIndexView {
    /**
     * Holds the theme rows shown in the main list; it is fed either server themes or the
     * watch-side dial list, and purchase events change its items in place.
     */
    private final DialMarketAdapter2 marketAdapter = new DialMarketAdapter2();
    private NestedScrollView scrollView;
    private Banner banner;
    private CircleIndicator indicator;
    private FrameLayout flVip;
    protected RelativeLayout rlIsVip;
    private TextView tvVipTitle;
    protected RelativeLayout rlNotVip;
    private TextView tvNotVip;
    private RecyclerView rcyOpt ;
    protected View rlReward;
    private TextView tvReward;
    /**
     * Raw list kept in step with bannerAdapter so the click listener can look up the tapped
     * BannerBean by position; it is cleared and refilled together with the adapter data, and its
     * items are cast to BannerBean on use.
     */
    private List bannerList;
    private DialBannerAdapter2 bannerAdapter = new DialBannerAdapter2();
    private DialOptAdapter optAdapter = new DialOptAdapter();


    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_market_new;
    }

    /**
     * Slides the banner in from 192 dp above its laid-out position down to 0 over one second,
     * making it visible first so the motion is seen; showBanners posts it when banners first
     * arrive.
     */
    private void animateBannerDown() {
        banner.setVisibility(View.VISIBLE);

        // 设置Banner的初始位置在屏幕上方
        banner.setTranslationY(-AppUtils.dipToPx(192));

        ObjectAnimator animator = ObjectAnimator.ofFloat(banner, "translationY",
                -AppUtils.dipToPx(192), 0f);
        animator.setDuration(1000); // 动画持续时间1秒
        animator.start();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        scrollView = rootView.findViewById(IdRes.sv_dial);

        RecyclerView listView = rootView.findViewById(IdRes.rv_list);

        banner = rootView.findViewById(IdRes.banner);
        indicator = rootView.findViewById(IdRes.indicator);

        flVip = rootView.findViewById(IdRes.fl_vip);
        rlIsVip = rootView.findViewById(IdRes.rl_is_vip);
        tvVipTitle = rootView.findViewById(IdRes.app_vip_title);

        rlNotVip = rootView.findViewById(IdRes.rl_not_vip);
        tvNotVip = rootView.findViewById(IdRes.app_not_vip);

        rlReward = rootView.findViewById(IdRes.rl_reward);
        tvReward = rootView.findViewById(IdRes.tv_reward);


        // Vertical scrolling is turned off so the list lays out all its rows and the enclosing
        // NestedScrollView does the scrolling.
        listView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listView.setAdapter(marketAdapter);

        bannerList = new ArrayList();
        // The carousel loops automatically and is tied to this fragment's lifecycle through the
        // observer, with indicator colours taken from the selected and unselected colour
        // resources.
        banner.setAdapter(bannerAdapter).addBannerLifecycleObserver(this).setBannerGalleryEffect(8, 8, 8)
                .setIndicator(indicator,false)
                .setIndicatorSelectedColor(getResources().getColor(ColorRes.cl_ind_select))
                .setIndicatorNormalColor(getResources().getColor(ColorRes.cl_ind_un_select))
                .isAutoLoop(true);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The carousel's position is checked against bannerList, so a tap whose index is
                // out of range or whose bean is null does nothing.
                if (bannerList != null && position < bannerList.size()) {
                    BannerBean bean = (BannerBean) bannerList.get(position);
                    if (bean == null) return;

                    // Type 3, 4 and 5 open store-list pages 1, 2 and 3, type 2 opens page 6, type
                    // 6 opens the custom-dial screen, type 7 opens a theme list by the banner's
                    // union id and type 8 opens its link; any other type does nothing.
                    switch (bean.getType()) {
                        case 3:
                            FeatureRouter.getInstance().openDialStoreList2(context, 1, 0, null);
                            break;
                        case 4:
                            FeatureRouter.getInstance().openDialStoreList2(context, 2, 0, null);

                            break;
                        case 5:
                            FeatureRouter.getInstance().openDialStoreList2(context, 3, 0, null);

                            break;
                        case 6:
                            // The custom-dial screen needs watch info from the account state;
                            // without it a fixed error toast is shown instead.
                            if (UserOperationManager.get().getWatchInfo() == null) {
                                showToast("Server configuration error , Error code is 20001");
                            } else
                                DialCustomHomeActivity.start(context, 0);
                            break;
                        case 2:
                            NumberUtils.isChinaRegion();

                            FeatureRouter.getInstance().openDialStoreList2(context, 6, 0, null);
                            break;
                        case 7:
                            // Only type 7 checks the network here; offline it shows the
                            // connect-network hint instead of opening the theme list.
                            if (NetworkUtils.isNetworkConnected(context)) {

                                FeatureRouter.getInstance().openDialStoreList2ByTheme(context, bean.getTypeUnionId(),"", "",0,null);
                            } else {
                                showToast(getString(StringRes.string_connect_net));
                            }

                            break;
                        case 8:
                            String url = bean.getLink();
                            if (!TextUtils.isEmpty(url)) {
                                // Parsing or starting the view intent can throw, for example when
                                // nothing handles the URI; the exception is printed and the tap
                                // ends there. An empty link does nothing.
                                try {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                            break;
                    }
                }

            }
        });

        rcyOpt = rootView.findViewById(IdRes.rcy_opt);
        setMarketListener();
        rlIsVip.setOnClickListener(this);
        rlNotVip.setOnClickListener(this);
        rlReward.setOnClickListener(this);
        rootView.findViewById(IdRes.ib_ticket).setOnClickListener(this);

        // For watch type 8 the option grid, banner and indicator are hidden from the start; both
        // banner-loading paths also keep the banner hidden for this type.
        if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
            rcyOpt.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }

    }

    /**
     * Same one-second slide-in from 192 dp above as animateBannerDown; showWatchFaceIndex posts
     * this one.
     */
    private void animateBannerSlide() {
        banner.setVisibility(View.VISIBLE);
        // Set the initial position of the banner off-screen above
        banner.setTranslationY(-AppUtils.dipToPx(192));
        // Animate the banner sliding down into view
        ObjectAnimator animator = ObjectAnimator.ofFloat(banner, "translationY", -AppUtils.dipToPx(192), 0f);
        animator.setDuration(1000); // 1 second duration
        animator.start();
    }

    private void setMarketListener() {
        marketAdapter.setListener(new DialMarketAdapter2.ThemeListener2() {
            @Override
            public void onThemeMoreClick(ServerThemeHomeBean theme) {
                // Both handlers do nothing but show the connect-network hint when offline. The
                // theme name sent on uses the Chinese name when the UI language is Chinese, else
                // the theme name, falling back to the English name when that is empty.
                if (NetworkUtils.isNetworkConnected(context)) {
                    String theme_name = theme.getThemeName();
                    if (TextUtils.isEmpty(theme_name)) {
                        theme_name = theme.getEnName();
                    }
                    FeatureRouter.getInstance().openDialStoreList2ByTheme(context, theme.getId(),
                            theme.getNo(), NumberUtils.isChineseLanguage() ? theme.getCnName() : theme_name, 0,null);

                } else {
                    showToast(getString(StringRes.string_connect_net));
                }
            }

            // Only the tapped face's data is passed to the detail page; the position, id and theme
            // arguments are not read here.
            @Override
            public void onWatchFaceClick(int pos, int id, WatchFaceData watchFaceData, ServerThemeHomeBean theme) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    FeatureRouter.getInstance().openDialDetails2(context, watchFaceData);
                } else {
                    showToast(getString(StringRes.string_connect_net));
                }
            }
        });

    }


    @Override
    protected void initData() {
        // setupOptions needs rcyOpt, so initData must run after initViews has found it.
        setupOptions();


        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // The membership frame shows only when device adapter data exists and marks app
        // membership; onResume then decides which card inside the frame is visible.
        if (deviceAdapterData != null && deviceAdapterData.isAppMember()) {
            flVip.setVisibility(View.VISIBLE);
        } else {
            flVip.setVisibility(View.GONE);
        }


        // For watch type 8 the dial list comes from the watch through the BLE client instead of
        // the server index. The loading indicator is hidden on failure, success and completion
        // alike, and only success fills the list.
        if (BluetoothStateHolder.getInstance().getWatchType() == 8) {

            showLoading();
            BluetoothStateHolder.getInstance().getBleClientManager().loadDialList(new AppLifecycleManager.DialDataCallback() {
                @Override
                public void onFailure(String msg) {
                    showToast(msg);
                    hideLoading();

                }

                @Override
                public void onSuccess(List dialList) {
                        marketAdapter.setData(dialList);
                    hideLoading();
                }

                @Override
                public void onComplete(List dialList) {
                    hideLoading();
                }
            });

        } else {
            loadDialData();
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Asks the presenter for the server index; results come back later through showWatchFaceIndex,
     * showBanners or showThemes.
     */
    protected void loadDialData() {
        presenter.loadWatchFaceIndex();
    }

    @Override
    protected WatchFaceSettingsView createPresenter() {
        return new WatchFacePresenter(this);
    }

    @Override
    public void showThemes(List themes) {
        marketAdapter.setData(themes);
    }

    @Override
    public void onLoadComplete() {


    }

    /**
     * The coupon button opens the ticket screen, the member and reward cards both open store-list
     * page 6, and the not-member card opens the membership purchase page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.ib_ticket) {
            TicketActivity.start(context);
        } else if (v.getId() == IdRes.rl_is_vip) {
            FeatureRouter.getInstance().openDialStoreList2(context, 6, 0, null);
        } else if (v.getId() == IdRes.rl_not_vip) {
            FeatureRouter.getInstance().openVipMember(context);
        } else if (v.getId() == IdRes.rl_reward) {
            FeatureRouter.getInstance().openDialStoreList2(context, 6, 0, null);
        }
    }

    /**
     * Hides the member and reward cards. The not-member card is shown only when the application
     * package name equals one fixed value; for every other package the whole membership frame is
     * hidden instead.
     */
    protected void showNotVipState() {
        tvNotVip.requestFocus();

        rlIsVip.setVisibility(View.INVISIBLE);
        rlReward.setVisibility(View.INVISIBLE);
        if ("com.dtno1.WearPro".equals(context.getApplicationContext().getPackageName())) {
            rlNotVip.setVisibility(View.VISIBLE);
        } else
            flVip.setVisibility(View.GONE);
    }

    /**
     * The reward card is shown only when the ad total config, its watch-face motivation ad and
     * that ad's yunban item all exist and the item is enabled; any missing or disabled link falls
     * through to showNotVipState.
     */
    protected void showRewardState() {
        AdTotalConfig config = UserOperationManager.get().getAdTotalConfig();
        if (config != null) {
            AdConfig watchFaceMotivation2Ad = config.getWatchFaceMotivation2Ad();
            if (watchFaceMotivation2Ad != null) {
                AdItemConfig yunban = watchFaceMotivation2Ad.getYunban();
                if (yunban != null && yunban.isEnable()) {
                    rlIsVip.setVisibility(View.INVISIBLE);
                    rlNotVip.setVisibility(View.INVISIBLE);
                    rlReward.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }

        showNotVipState();
    }

    /**
     * Runs on the main thread. For the purchase-update key, the event value is cast to
     * WatchFaceData, and the bought flag is copied onto the first face with the same id across all
     * theme rows before the list is redrawn; other keys are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair messageEvent) {
        if (messageEvent != null) {
            String key = messageEvent.getKey();
            if ("receive_dial_buy_update".equals(key)) {
                WatchFaceData newWaceFaceData = (WatchFaceData) messageEvent.getValue();
                List<ServerThemeHomeBean> themes = marketAdapter.getItems();
                for (ServerThemeHomeBean theme : themes) {
                    List<WatchFaceData> watchFaces = theme.getWatchFaces();
                    for (WatchFaceData wf : watchFaces) {
                        if (wf.getId() == newWaceFaceData.getId()) {
                            wf.setBuyed(newWaceFaceData.isBuyed());
                            marketAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }



            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserOperationManager.get().isVip()) {

            // Maps the member's valid time unit to a label inside the hint: w, m, q and y give vip
            // types 2 to 5, cont-m gives type 1, and an unknown or missing unit or member result
            // leaves the label empty.
            VipResult vipResult = UserOperationManager.get().getVipTotal().getAppMember();
            if (vipResult != null) {

                String validTimeUnit = vipResult.getValidTimeUnit();
                if (validTimeUnit != null) {

                    if (validTimeUnit.equals("w")) {
                        tvVipTitle.setText(getString(StringRes.ap_dial_vip_hint, getString(StringRes.app_vip_type2)));

                    } else if (validTimeUnit.equals("m")) {
                        tvVipTitle.setText(getString(StringRes.ap_dial_vip_hint, getString(StringRes.app_vip_type3)));

                    } else if (validTimeUnit.equals("q")) {
                        tvVipTitle.setText(getString(StringRes.ap_dial_vip_hint, getString(StringRes.app_vip_type4)));

                    } else if (validTimeUnit.equals("y")) {
                        tvVipTitle.setText(getString(StringRes.ap_dial_vip_hint, getString(StringRes.app_vip_type5)));

                    } else if (validTimeUnit.equals("cont-m")) {
                        tvVipTitle.setText(getString(StringRes.ap_dial_vip_hint, getString(StringRes.app_vip_type1)));

                    } else {
                        tvVipTitle.setText(getString(StringRes.ap_dial_vip_hint, ""));
                    }

                } else {
                    tvVipTitle.setText(getString(StringRes.ap_dial_vip_hint, ""));
                }

            } else {
                tvVipTitle.setText(getString(StringRes.ap_dial_vip_hint, ""));
            }

            // Only the member card is visible; the other two are set INVISIBLE, not GONE, so they
            // keep their space in the frame.
            tvVipTitle.requestFocus();
            rlIsVip.setVisibility(View.VISIBLE);
            rlNotVip.setVisibility(View.INVISIBLE);
            rlReward.setVisibility(View.INVISIBLE);
        } else {
            // Reward state needs both the Huawei ad switch and a device marked as having paid faces;
            // otherwise the plain not-VIP state is shown.
            tvNotVip.setText(getString(StringRes.ap_dial_vip_hint2));
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            boolean watchFaceNonFree = adapterData != null && adapterData.isAppWatchFaceNonFree();
            if (AppConfig2.huaweiAdEnabled && watchFaceNonFree) {
                // showRewardState can still fall back to the not-member state when the ad config
                // does not enable the reward.
                showRewardState();
            } else
                showNotVipState();

        }

    }


    @Override
    public void onLoadStart() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Stores the index's coupon count in AppConfig2.selectedIndex, then rebuilds the banner: no
     * banners or watch type 8 hides it, otherwise the data goes to both bannerList and the
     * adapter. Themes are set on the list in every case.
     */
    @Override
    public void showWatchFaceIndex(ServerWatchFaceIndexBean bean) {
        //优惠券
        AppConfig2.selectedIndex = bean.getWatchFaceCouponCount();

        bannerList.clear();
        List<BannerBean> banners = bean.getBanners();
        if (banners == null || banners.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            if(BluetoothStateHolder.getInstance().getWatchType()==8){
                banner.setVisibility(View.GONE);

            }else {
                bannerList.addAll(banners);
                bannerAdapter.setDatas(banners);
                // The slide-in is posted to the banner's message queue and only runs when the
                // banner is not yet visible, so later refreshes swap the data without replaying
                // the animation.
                if (banner.getVisibility() != View.VISIBLE)
                    banner.post(this::animateBannerSlide);
            }


        }

        List<ServerThemeHomeBean> themes = bean.getThemes();
        marketAdapter.setData(themes);
    }




    /**
     * Same banner rebuild as in showWatchFaceIndex, without touching coupons or themes, and it
     * uses the animateBannerDown slide-in.
     */
    @Override
    public void showBanners(List banners) {
        bannerList.clear();
        if (banners == null || banners.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {

            if(BluetoothStateHolder.getInstance().getWatchType()==8){
                banner.setVisibility(View.GONE);

            }else {
                bannerList.addAll(banners);
                bannerAdapter.setDatas(banners);
                if (banner.getVisibility() != View.VISIBLE)
                    banner.post(this::animateBannerDown);
            }




        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDeviceConnected() {

    }

    @Override
    public void onStateChanged(int newState) {

    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onDataChanged(String symbol) {
        // The redraw is moved onto the UI thread through the hosting activity; the adapter keeps
        // its current data and only rebinds its rows.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                marketAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onSyncFinished() {

    }


    /**
     * Builds the shortcut grid in display order: the new, hot and dynamic entries (types 3, 4, 5)
     * always, then the custom entry (type 6) unless the watch type is 10 with a subtype other than
     * 2. Type 2 is configured but not placed in the grid.
     */
    private void setupOptions(){
        List<DialOpt> opts =new ArrayList<>();
        NumberUtils.isChinaRegion();


        DialOpt optType2 = new DialOpt();
        optType2.setType(2);
        optType2.setImgId(DrawableRes2.pay_zone);
        optType2.setTextId(StringRes.app_pay_dial);


        DialOpt optType3 = new DialOpt();
        optType3.setType(3);

        optType3.setImgId(DrawableRes2.new_product);
        optType3.setTextId(StringRes.app_new_dial);


        DialOpt optType4 = new DialOpt();
        optType4.setType(4);

        optType4.setImgId(DrawableRes2.hot_recommendation);
        optType4.setTextId(StringRes.app_hot_dial);


        DialOpt optType5 = new DialOpt();
        optType5.setType(5);


        optType5.setImgId(DrawableRes2.dynamics_zone);
        optType5.setTextId(StringRes.app_dynamics_dial);

        DialOpt optType6 = new DialOpt();
        optType6.setType(6);

        optType6.setImgId(DrawableRes2.customize_index_dial);
        optType6.setTextId(StringRes.app_custom_dial);


        opts.add(optType3);
        opts.add(optType4);
        opts.add(optType5);

        // For watch type 10 the custom entry needs subtype 2; any other watch type always gets it.
        if (BluetoothStateHolder.getInstance().getWatchType()==10&&BluetoothStateHolder.getInstance().getWatchSubType() == 2){
            opts.add(optType6);

        }else
        if (BluetoothStateHolder.getInstance().getWatchType()!=10){

            opts.add(optType6);
        }

        // Four columns, so the three or four entries fit on one row.
        rcyOpt.setLayoutManager(new GridLayoutManager(context, 4));
        rcyOpt.setAdapter(optAdapter);
        optAdapter.setDatas(opts);

        optAdapter.setListener(new DialOptAdapter.OnDialOptClickListener() {
            @Override
            public void onOptClick(int position) {
                // Taps are resolved by the entry's type, not its grid position. Type 3, 4 and 5
                // open store-list pages 1, 2 and 3, type 6 opens the custom-dial screen when watch
                // info is present, and type 2 opens page 6. Every type needs the network first.
                if (opts != null && position < opts.size()) {

                    if (NetworkUtils.isNetworkConnected(context)) {
                        int type = opts.get(position).getType();
                        switch (type) {
                            case 3:
                                FeatureRouter.getInstance().openDialStoreList2(context, 1, 0, null);
                                break;
                            case 4:
                                FeatureRouter.getInstance().openDialStoreList2(context, 2, 0, null);

                                break;
                            case 5:
                                FeatureRouter.getInstance().openDialStoreList2(context, 3, 0, null);

                                break;
                            case 6:
                                if (UserOperationManager.get().getWatchInfo() == null) {
                                    showToast("Server configuration error , Error code is 20001");
                                } else
                                    DialCustomHomeActivity.start(context, 0);


                                break;
                            case 2:
                                FeatureRouter.getInstance().openDialStoreList2(context, 6, 0, null);
                                break;


                        }
                    } else {
                        showToast(getString(StringRes.string_connect_net));
                    }

                }

            }
        });
    }
}
