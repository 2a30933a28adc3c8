/*
 * Builds the user tab: name and avatar, a medal strip, a membership banner and a column of
 * settings entries that open other screens. initViews binds the views, makes this fragment the
 * click listener and sets the map entry by Bluetooth connection state. initData then fills the
 * user info, the store entry and the medal strip, and asks the presenter for the app config.
 * Presenter callbacks such as onMedalListLoaded, onAppConfig and showAppVersion redraw their part
 * of the screen, as do the event callbacks from the base fragment. onResume re-reads the unit and
 * map preferences, the feedback badge and the membership state. The preference keys "metric",
 * "fast_help", "replay_num" and the amz_* keys are read or written here.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.BluetoothStateHolder;

import com.cylalia.lib_core.adapter.MedalItemAdapter2;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.medal.Medal;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.AppVersionPresenter2;
import com.cylalia.lib_core.mvp.view.activity.AboutActivity2;
import com.cylalia.lib_core.mvp.view.activity.AccountActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonOrderActivity;
import com.cylalia.lib_core.mvp.view.activity.FeedbackListActivity;
import com.cylalia.lib_core.mvp.view.activity.GoalSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.GoogleFitActivity;
import com.cylalia.lib_core.mvp.view.activity.MapSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.MedalListActivity;
import com.cylalia.lib_core.mvp.view.activity.MedalShareActivity;
import com.cylalia.lib_core.mvp.view.activity.PermissionManageActivity;
import com.cylalia.lib_core.mvp.view.activity.ThirdPartyListActivity;
import com.cylalia.lib_core.mvp.view.activity.UnitSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.MedalDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import contract2.AppVersionView;
import contract2.ResetView;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * Serves as the view for the presenter made in createPresenter and as the click listener that
 * every setOnClickListener(this) below routes to onClick.
 */
public class MineFragment extends BaseBluetoothDataFragment<ResetView> implements AppVersionView {
    /**
     * Tag for the log lines from the map visibility and medal methods.
     */
    private final String logTag = MineFragment.class.getSimpleName();

    /**
     * Filled by refreshUserInfo; tapping the avatar or the title row opens the account screen.
     */
    protected ImageView mineIcon;
    protected TextView mineName;

    /**
     * Tapping allMedalText opens the full medal list, while medalRecycler shows the horizontal
     * strip set up in setupMedalList.
     */
    private TextView allMedalText;
    private RecyclerView medalRecycler;

    private RelativeLayout goalSettingLayout;

    /**
     * 亚马逊下单
     */
    private RelativeLayout fastExchangeLayout;
    /**
     * 亚马逊反馈订单
     */
    private RelativeLayout feedbackLayout;
    /**
     * 亚马逊入口
     */
    private LinearLayout amazonLayout;
    /**
     * Set in onResume to the unit pair, for example the metric text, '、', then the Celsius text.
     */
    private TextView unitSettingDes;


    /**
     * Looked up again in refreshDeviceLayouts. Its visibility comes from
     * updateLanguageMapVisibility when no device is connected and from updateUnitMapVisibility
     * otherwise.
     */
    protected View mapSettingLayout;
    private TextView mapSettingDes;
    private TextView updateDes;
    /**
     * Shown only while the reply count is above the saved one; see updateFeedbackBadge.
     */
    private TextView feedbackNum;

    private RelativeLayout contactUsLayout;
    private TextView aboutDes;
    /**
     * Taken from the app config in onAppConfig. The contact entry opens a page only when this
     * passes isValidUrl, so while it is null a tap does nothing.
     */
    private String contactUrl;

    //此状态只控制语言判断的地图设置入口是否被隐藏
    private boolean languageMapHidden;
    /**
     * Its image follows the "fast_help" preference, which defaults to on when nothing is saved.
     */
    private ImageView fastHelpSwitchButton;
    private RelativeLayout fastHelpLayout;

    /**
     * Membership banner. checkVipStatus shows or hides it, and updateVipInfo switches between
     * isVipLayout and notVipLayout and fills vipName and vipDate.
     */
    protected View vipLayout;
    protected View isVipLayout;
    protected TextView vipName;
    protected TextView vipDate;
    protected RelativeLayout vipEndLayout;
    /**
     * 会员
     */
    private TextView vipName3;
    private TextView vipDate3;

    /**
     * 非会员
     */
    protected View notVipLayout;
    /**
     * Badge beside the avatar. updateVipInfo gives it the member or non-member image, and
     * checkVipStatus hides it together with the banner.
     */
    protected ImageView vipIcon;

    /**
     * Medal items for the strip. setupMedalList creates it once; after that it is only cleared and
     * refilled in place before the adapter is notified.
     */
    private List medalList;
    private MedalItemAdapter2 medalAdapter;
    /**
     * Holds the last dialog built so its click listener can dismiss it.
     */
    private MedalDialog medalDialog;
    private RelativeLayout googleFitLayout;

    /**
     * Selects which medals with icon ids 201 to 224 are kept: unit type 0 when true, unit type 1
     * when false.
     */
    private boolean metric = true;
    /**
     * True after any medal response with at least one entry, even when every entry is filtered
     * out; it is passed to onMedalsLoaded.
     */
    protected boolean hasMedals;
    /**
     * These may remain null when the layout lacks the entries, so every use of them sits inside a
     * try block.
     */
    private View facebookLayout;
    protected View thirdPartyLayout;


    @Override
    protected ResetView createPresenter() {
        // The presenter is also used through the ResetView interface for medal, config and version
        // requests.
        return new AppVersionPresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_mine;
    }

    /**
     * The required views are used without null checks, so the layout must contain them. Only the
     * three optional entries below are guarded.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        vipIcon = rootView.findViewById(IdRes.iv_vip3);

        mineName = rootView.findViewById(IdRes.mine_name);
        mineIcon = rootView.findViewById(IdRes.mine_icon);
        allMedalText = rootView.findViewById(IdRes.tv_all_medal);
        medalRecycler = rootView.findViewById(IdRes.rcy_medal);
        goalSettingLayout = rootView.findViewById(IdRes.device_goal_setting_layout);
        fastExchangeLayout = rootView.findViewById(IdRes.fast_exchange_ll);
        feedbackLayout = rootView.findViewById(IdRes.feedback_ll);
        amazonLayout = rootView.findViewById(IdRes.amz_ll);
        unitSettingDes = rootView.findViewById(IdRes.device_unit_setting_des);
        mapSettingDes = rootView.findViewById(IdRes.device_map_setting_des);
        updateDes = rootView.findViewById(IdRes.device_update_des);
        feedbackNum = rootView.findViewById(IdRes.device_feedback_num);
        aboutDes = rootView.findViewById(IdRes.device_about_des);
        contactUsLayout = rootView.findViewById(IdRes.device_contact_us_layout);
        fastHelpLayout = rootView.findViewById(IdRes.device_fast_help_layout);
        fastHelpSwitchButton = rootView.findViewById(IdRes.device_fast_help_switchButton);

        vipLayout = rootView.findViewById(IdRes.rl_vip);
        isVipLayout = rootView.findViewById(IdRes.rl_is_vip);
        vipName = rootView.findViewById(IdRes.tv_vip_name);
        vipDate = rootView.findViewById(IdRes.tv_date);
        vipEndLayout = rootView.findViewById(IdRes.rl_vip_end);
        vipName3 = rootView.findViewById(IdRes.tv_vip_name3);
        vipDate3 = rootView.findViewById(IdRes.tv_date3);

        notVipLayout = rootView.findViewById(IdRes.rl_not_vip);

        googleFitLayout = rootView.findViewById(IdRes.device_google_fit_layout);

        // The avatar and the title row both open AccountActivity, because onClick checks these two
        // ids before any other.
        mineIcon.setOnClickListener(this);
        rootView.findViewById(IdRes.mine_user_title).setOnClickListener(this);
        rootView.findViewById(IdRes.device_goal_setting_layout).setOnClickListener(this);
        rootView.findViewById(IdRes.device_unit_setting_layout).setOnClickListener(this);

        // This is assigned before the map visibility methods below run, because they read the
        // field.
        mapSettingLayout = rootView.findViewById(IdRes.device_map_setting_layout);
        allMedalText.setOnClickListener(this);
        mapSettingLayout.setOnClickListener(this);
        rootView.findViewById(IdRes.device_about_layout).setOnClickListener(this);
        rootView.findViewById(IdRes.device_setting_layout).setOnClickListener(this);
        rootView.findViewById(IdRes.device_help_layout).setOnClickListener(this);
        rootView.findViewById(IdRes.device_feedback_layout).setOnClickListener(this);
        rootView.findViewById(IdRes.device_contact_us_layout).setOnClickListener(this);
        rootView.findViewById(IdRes.device_update_layout).setOnClickListener(this);

        rootView.findViewById(IdRes.device_permission_layout).setOnClickListener(this);
        rootView.findViewById(IdRes.device_google_fit_layout).setOnClickListener(this);
        rootView.findViewById(IdRes.device_course).setOnClickListener(this);

        // these entries may be missing from the layout
        try {
            // findViewById returns null when the id is absent, so the next call throws and the
            // catch skips this entry.
            View rlStrava = rootView.findViewById(IdRes.device_strava_layout);
            rlStrava.setOnClickListener(this);
        } catch (Exception e) {}

        try {
            //feedbook
             facebookLayout = rootView.findViewById(IdRes.device_feedbook_layout);
             facebookLayout.setOnClickListener(this);
        } catch (Exception e) {}

        try {
            //third_party
            thirdPartyLayout=rootView.findViewById(IdRes.device_third_party_layout);
            thirdPartyLayout.setOnClickListener(this);
        } catch (Exception e) {}

        fastHelpSwitchButton.setOnClickListener(this);

        fastExchangeLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);

        // refreshDeviceLayouts already applies the device-number rule to the map entry. The branch
        // below then decides that entry again from the connection state.
        refreshDeviceLayouts();

        // With no device connected the map entry follows the app language; with a device connected
        // it follows the device number.
        if (!BluetoothStateHolder.getInstance().isConnected()) {

            updateLanguageMapVisibility();

        } else {
            updateUnitMapVisibility();
        }

    }


    /**
     * When maps are turned off the entry is always hidden. Otherwise "vi" or "en" hides an entry
     * that is currently visible, any other non-null language shows it, and a null language leaves
     * it as it was. Example: with "en" and a visible entry, the first check hides it and the
     * second check does nothing.
     */
    protected void updateLanguageMapVisibility() {
        LogUtils.info(logTag, "changeLanguageMap");
        //根据语言判断
        if (!AppConfig2.isMapEnabled) {
            LogUtils.info(logTag, "true");
            mapSettingLayout.setVisibility(View.GONE);
        } else {
            LogUtils.info(logTag, "false");
            String currentLanguage = NumberUtils.getLanguage();
            if (mapSettingLayout.getVisibility() == View.VISIBLE) {
                if (currentLanguage != null && (currentLanguage.equals("vi") || currentLanguage.equals("en"))) {
                    languageMapHidden = true;
                    mapSettingLayout.setVisibility(View.GONE);
                }
            }
            if (currentLanguage != null) {
                if (!currentLanguage.equals("vi") && !currentLanguage.equals("en")) {
                    mapSettingLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * When maps are turned off the entry is hidden. Otherwise the four device numbers listed hide
     * it, and any other number or missing adapter data shows it.
     */
    protected void updateUnitMapVisibility() {
        LogUtils.info(logTag, "changeNumMap");
        // This is read before the map check but is used only when maps are enabled.
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (!AppConfig2.isMapEnabled) {
            LogUtils.info(logTag, "true");
            mapSettingLayout.setVisibility(View.GONE);
        } else {
            LogUtils.info(logTag, "false");
            if (adapterData != null) {
                int numberCode = adapterData.getNumber();
                if (numberCode == 21051 || numberCode == 21052 || numberCode == 21121 || numberCode == 21111) {
                    mapSettingLayout.setVisibility(View.GONE);
                } else {
                    mapSettingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mapSettingLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initData() {
        // The Google Fit entry is shown only when AppConfig2.loginRequired is set.
        if (AppConfig2.loginRequired) {
            googleFitLayout.setVisibility(View.VISIBLE);
        } else {
            googleFitLayout.setVisibility(View.GONE);
        }
        refreshUserInfo();
        onAmazonMacReceived();
        setupMedalList();
        ((ResetView) presenter).requestAppConfig();
        // The version row shows the configured version name, and the about row formats the app
        // name into its description.
        updateDes.setText(com.cylalia.lib_core.tool.AppConfig2.appVersionName);
        aboutDes.setText(getString(StringRes.app_about_des, getString(StringRes.app_name)));

    }

    /**
     * Shows the badge and the banner only when permission is granted and the adapter data reports
     * app membership, then fills them through updateVipInfo. Every other case hides both. It runs
     * on each resume and on the "change_device_adapter_info" event.
     */
    protected void checkVipStatus() {
        LogUtils.info("dev", "checkSupportVip");
        if (AppConfig2.isPermissionGranted) {
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            if (adapterData!=null && adapterData.isAppMember()) {
                LogUtils.info("dev", "visible");
                vipIcon.setVisibility(View.VISIBLE);
                vipLayout.setVisibility(View.VISIBLE);
                updateVipInfo();
            } else {
                LogUtils.info("dev", "gone");
                vipIcon.setVisibility(View.GONE);
                vipLayout.setVisibility(View.GONE);
            }
        } else {
            vipIcon.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);

        }
    }

    protected void updateVipInfo() {
        // Member views need the cached VipTotal, an app member with membership type 1 and a
        // non-null time unit. Each other case shows the non-member image and views.
        VipTotal vipTotal = UserOperationManager.get().getVipTotal();
        new StringBuilder().append("vipTotal:").append(vipTotal);
        if (vipTotal != null && vipTotal.getAppMember() != null) {
            VipResult appMember = vipTotal.getAppMember();
            if (appMember.getMembershipType() == 1) {
                isVipLayout.setVisibility(View.VISIBLE);
                notVipLayout.setVisibility(View.INVISIBLE);
                String validTimeUnit = appMember.getValidTimeUnit();//w：周 m：月 q：季 y：年
                if (validTimeUnit != null) {
                    // getEndTime must be non-null here. Only the text before the first space is
                    // kept: "A B" shows "A", and a value without a space is kept whole.
                    String endTime = appMember.getEndTime().split(" ")[0];

                    // The title picks a type string by unit: "w", "m", "q" and "y" each map to
                    // their own string, and any other unit falls back to the first type string.
                    if (validTimeUnit.equals("w")) {
                        vipName.setText(getString(StringRes.app_vip_title, getString(StringRes.app_name), getString(StringRes.app_vip_type2)));

                    } else if (validTimeUnit.equals("m")) {
                        vipName.setText(getString(StringRes.app_vip_title, getString(StringRes.app_name), getString(StringRes.app_vip_type3)));

                    } else if (validTimeUnit.equals("q")) {
                        vipName.setText(getString(StringRes.app_vip_title, getString(StringRes.app_name), getString(StringRes.app_vip_type4)));

                    } else if (validTimeUnit.equals("y")) {
                        vipName.setText(getString(StringRes.app_vip_title, getString(StringRes.app_name), getString(StringRes.app_vip_type5)));

                    }else {
                        vipName.setText(getString(StringRes.app_vip_title, getString(StringRes.app_name), getString(StringRes.app_vip_type1)));

                    }
                    vipDate.setText(getString(StringRes.app_vip_date, endTime));
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes2.head_vip_icon);
                    vipIcon.setImageBitmap(bitmap);
                } else {
                    // A member without a time unit gets the non-member views, and here
                    // vipEndLayout keeps its current visibility, unlike the two branches below.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes2.head_not_vip_icon);
                    vipIcon.setImageBitmap(bitmap);
                    isVipLayout.setVisibility(View.INVISIBLE);
                    notVipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes2.head_not_vip_icon);
                vipIcon.setImageBitmap(bitmap);
                isVipLayout.setVisibility(View.INVISIBLE);
                vipEndLayout.setVisibility(View.INVISIBLE);
                notVipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes2.head_not_vip_icon);
            vipIcon.setImageBitmap(bitmap);
            isVipLayout.setVisibility(View.INVISIBLE);
            vipEndLayout.setVisibility(View.INVISIBLE);
            notVipLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 更新反馈图标数量
     */
    private void updateFeedbackBadge() {
        // The badge shows only when the reply count is above the count saved under "replay_num",
        // which defaults to 0. Example: 5 replies against a saved 3 gives a gap of 2 and shows it;
        // equal or lower counts hide it.
        int replayNum = UserOperationManager.get().getReplayNum();
        int imagePrevNum = SPUtils.getInt(context, "replay_num", 0);
        int gap = replayNum - imagePrevNum;
        if (gap > 0) {
            feedbackNum.setVisibility(View.VISIBLE);
        } else {
            feedbackNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设备接入的功能隐藏和展示
     */
    private void refreshDeviceLayouts() {

        // The map entry is looked up again before the device-number rule is applied to it.
        mapSettingLayout = rootView.findViewById(IdRes.device_map_setting_layout);
        updateUnitMapVisibility();

        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        // The try catches a null facebookLayout when the layout has no such entry.
        try {
            if (data != null) {
                // The Facebook entry needs both device support and AppConfig2.isChinaBuild being
                // false. Missing adapter data hides it.
                facebookLayout.setVisibility(data.isFacebook() && !AppConfig2.isChinaBuild ? View.VISIBLE : View.GONE);
            } else {
                facebookLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must run before the first medal response arrives, because onMedalListLoaded clears and fills
     * medalList and notifies medalAdapter. The metric flag is read from prefs with the same
     * default of true as the field.
     */
    private void setupMedalList() {
        metric = (Boolean) SPUtils.get(context, "metric", true);
        // A horizontal, non-reversed layout for the medal strip.
        medalRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        medalList = new ArrayList();
        medalAdapter = new MedalItemAdapter2(context, (ArrayList) medalList, metric);
        medalRecycler.setAdapter(medalAdapter);
        medalAdapter.setOnItemClickListener(new MedalItemAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position indexes medalList directly. The dialog gets the last
                // MedalData of that medal together with the number of entries the medal groups.
                Medal medal = (Medal) (MineFragment.this.medalList.get(position));
                List<MedalData> medalDataList = medal.getMedalDataList();
                showMedalDialog(medalDataList.get(medalDataList.size() - 1), medal.getNum(), metric);
            }
        });

        //fetch medals
        ((ResetView) presenter).requestMedals();

    }


    /**
     * Uses the default nickname string when there is no user info or the name is empty, and the
     * default avatar when there is no head image. Otherwise the name is set as given and the image
     * is loaded through ImageLoader. It runs from initData and from each user or login callback.
     */
    private void refreshUserInfo() {
        //user info
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();


        if (userInfo == null || TextUtils.isEmpty(userInfo.getName())) {

            String nickName = getString(StringRes.string_nickname);
            mineName.setText(nickName);
        } else {
            mineName.setText(userInfo.getName());
        }

        if (userInfo == null || TextUtils.isEmpty(userInfo.getHeadImage())) {

            mineIcon.setImageResource(DrawableRes2.ic_user_icon_default);
        } else {

            ImageLoader.with(context).load(userInfo.getHeadImage(), mineIcon);
        }

    }

    /**
     * 判断网址是否合法
     */
    private boolean isValidUrl(String url) {

        // A null URL, for example before any config has arrived, is rejected.
        if (url == null) {
            return false;
        }

        String regex = "(ht)tp(s?)://[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(/?)([a-zA-Z0-9\\-.?,'/\\\\&%+$#_=]*)?";
        Pattern p = Pattern.compile(regex);

        // The pattern is compiled on every call. The trimmed URL must match as a whole, not just
        // contain a match.
        return p.matcher(url.trim()).matches();
    }


    /**
     * Each of the four user callbacks below lets the base class act first, then redraws the name
     * and avatar.
     */
    @Override
    public void onUserInfoChanged() {
        super.onUserInfoChanged();
        refreshUserInfo();
    }

    @Override
    public void onUserIconChanged() {
        super.onUserIconChanged();
        refreshUserInfo();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        refreshUserInfo();
    }

    @Override
    public void onUserNameChanged() {
        super.onUserNameChanged();
        refreshUserInfo();
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
    }

    @Override
    protected void initListeners() {
        // Marks the fragment as visible to the user during setup; no listeners are added here.
        setUserVisibleHint(true);
    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * New adapter data can change both the map entry and facebookLayout, so both are refreshed.
     */
    @Override
    public void onDeviceAdapterInfoChanged() {
        super.onDeviceAdapterInfoChanged();
        refreshDeviceLayouts();
    }

    /**
     * After an upload, and after a sync below, the medals are requested again so the strip shows
     * the new state.
     */
    @Override
    public void onUploadMedalSuccess() {
        super.onUploadMedalSuccess();
        ((ResetView) this.presenter).requestMedals();
    }

    @Override
    public void onSyncFinish() {
        super.onSyncFinish();
        ((ResetView) this.presenter).requestMedals();
    }

    @Override
    public void onMedalListLoaded(List list) {
        super.onMedalListLoaded(list);
        LogUtils.info(logTag, "onResponseMedal");
        // Cleared first so each response replaces the strip rather than adding to it.
        this.medalList.clear();
        if (list != null && list.size() > 0) {
            this.hasMedals = true;
            LogUtils.info(logTag, "onResponseMedal size = " + list.size());
            // LinkedHashMap keeps the medal types in the order they first appear in the response.
            Map<Integer, List<MedalData>> medalDataMap = new LinkedHashMap();
            Iterator medalDataIterator = list.iterator();
            int medalType;
            while (medalDataIterator.hasNext()) {
                MedalData medalData = (MedalData) medalDataIterator.next();
                medalType = medalData.getIconId();
                // Ids 201 to 224 are kept only when their unit type matches metric; all other ids
                // are always kept.
                if (medalData.getIconId() >= 201 && medalData.getIconId() <= 224) {
                    if (this.metric && medalData.getUnitType() == 0) {
                        List<MedalData> medalDataList = medalDataMap.get(medalType);
                        if (medalDataList == null) {
                            medalDataList = new ArrayList();
                        }

                        medalDataList.add(medalData);
                        medalDataMap.put(medalType, medalDataList);
                    } else if (!this.metric && medalData.getUnitType() == 1) {
                        List<MedalData> medalDataList = medalDataMap.get(medalType);
                        if (medalDataList == null) {
                            medalDataList = new ArrayList();
                        }

                        medalDataList.add(medalData);
                        medalDataMap.put(medalType, medalDataList);
                    } else {
                        // An entry in the filtered range with the other unit type is dropped.
                        LogUtils.debug(this.logTag, "unit type not match");
                    }
                } else {
                    List<MedalData> medalDataList = medalDataMap.get(medalType);
                    if (medalDataList == null) {
                        medalDataList = new ArrayList();
                    }

                    medalDataList.add(medalData);
                    medalDataMap.put(medalType, medalDataList);
                }
            }

            Iterator mapIter = medalDataMap.entrySet().iterator();

            while (mapIter.hasNext()) {
                Map.Entry<Integer, List<MedalData>> entity = (Map.Entry) mapIter.next();
                List<MedalData> medalDataList = entity.getValue();
                medalType = entity.getKey().intValue();
                Medal medal = new Medal();
                medal.setType(medalType);
                medal.setNum(medalDataList.size());
                medal.setMedalDataList(medalDataList);
                this.medalList.add(medal);
            }

            if (this.medalList.size() < 3) {
                // Placeholders continue from the current size: with one real medal, i runs 2 and 3
                // and gives types 1002 and 1003. If every entry was filtered out, the types are
                // 1001 to 1003, as in the empty branch.
                for (int i = this.medalList.size() + 1; i < 4; ++i) {
                    Medal medal = new Medal();
                    medal.setType(i + 1000);
                    medal.setNum(0);
                    this.medalList.add(medal);
                }
            }

            this.medalAdapter.notifyDataSetChanged();
        } else {
            // A null or empty response gives exactly the three placeholders 1001 to 1003 and sets
            // hasMedals to false.
            this.hasMedals = false;
            Medal medal = new Medal();
            medal.setType(1001);
            medal.setNum(0);
            this.medalList.add(medal);
            medal = new Medal();
            medal.setType(1002);
            medal.setNum(0);
            this.medalList.add(medal);
            medal = new Medal();
            medal.setType(1003);
            medal.setNum(0);
            this.medalList.add(medal);
            this.medalAdapter.notifyDataSetChanged();
        }

        this.onMedalsLoaded(this.hasMedals);
    }

    /**
     * Empty hook called at the end of every medal response with whether that response had entries.
     */
    protected void onMedalsLoaded(boolean hasMedals) {
    }

    private void showMedalDialog(final MedalData medalData, int figureNum, boolean metric) {

        // A new dialog is built for each tap. The close button only dismisses it; the share button
        // dismisses it and opens the share screen with the same MedalData. Other ids do nothing.
        medalDialog = new MedalDialog(getActivity(), medalData, figureNum, metric).build();
        medalDialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == IdRes.iv_close) {
                    medalDialog.dismiss();
                } else if (viewId == IdRes.tv_share) {
                    medalDialog.dismiss();
                    MedalShareActivity.start(context, medalData);
                }

            }
        });
        medalDialog.show();


    }

    @Override
    public void showAppVersion(ServerAppVersionBean bean) {
        bean.getNumber();
        // Version numbers up to 100 only show the not-available toast. Larger numbers show the
        // bean's content in a dialog whose single button just closes it.
        if (bean.getNumber() <= 100) {
            showToast(getString(StringRes.string_app_version_not_available));
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(getString(StringRes.string_tip))
                    .setMessage(bean.getContent())
                    .setPositiveButton(getString(StringRes.sure), null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
    }

    /**
     * The unit flag must be re-read before requesting medals, because onMedalListLoaded filters ids
     * 201 to 224 by it.
     */
    @Override
    public void onMetricChanged() {
        super.onMetricChanged();
        //metric setting
        metric = (Boolean) SPUtils.get(context, "metric", true);
        ((ResetView) presenter).requestMedals();
    }

    @Override
    public void onUnbindSuccess() {
        LogUtils.debug(MineFragment.class.getSimpleName(), "onResponseUnbind");
        // After an unbind the map entry falls back to the language rule, the same one initViews
        // uses when no device is connected.
        updateLanguageMapVisibility();
        // 清空已保存的AMZ数据
        SPUtils.edit(context)
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .apply();
        // The store entry is checked again after the stored values are cleared; with no device
        // connected it is hidden.
        onAmazonMacReceived();
    }


    //=== implements AppVersionView ===

    @Override
    public void showNoUpdate() {
        // The same toast that showAppVersion shows for version numbers up to 100.
        showToast(getString(StringRes.string_app_version_not_available));
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Then the avatar and title ids open the account
        // screen, every other id is matched below, and ids that match nothing are ignored.
        super.onClick(v);
        int id = v.getId();
        if (id != IdRes.mine_icon && id != IdRes.mine_user_title) {
            if (id == IdRes.device_goal_setting_layout) {
                GoalSettingActivity.start(context);
            } else if (id == IdRes.device_unit_setting_layout) {
                UnitSettingActivity.start(context);
            } else if (id == IdRes.device_map_setting_layout) {
                MapSettingActivity.launch(context);
            } else if (id == IdRes.device_about_layout) {
                AboutActivity2.start(context);
            } else if (id == IdRes.device_help_layout) {
                WebActivity.start(context, 2);
            } else if (id == IdRes.device_fast_help_switchButton) {
                // hasOpen holds the old value, which defaults to true. Example: true is saved as
                // false, the floating helper stops and the off image is shown. The host activity
                // must be a BaseActivity, or the cast throws.
                boolean hasOpen = (boolean) SPUtils.get(context, "fast_help", true);
                SPUtils.put(context, "fast_help", !hasOpen);
                if (!hasOpen) {
                    ((BaseActivity) this.getActivity()).setupFloatingMagnet();
                } else {
                    ((BaseActivity) this.getActivity()).stopFloatingMagnet();
                }
                fastHelpSwitchButton.setImageResource(hasOpen ? DrawableRes2.ic_switch_off : DrawableRes2.ic_switch_on);
            } else if (id == IdRes.device_contact_us_layout) {
                // A missing or invalid URL makes the tap do nothing.
                if (isValidUrl(contactUrl)) {
                    WebActivity.startWithUrl(context, 4, contactUrl);
                }
            } else if (id == IdRes.device_setting_layout) {
                // no action
            } else if (id == IdRes.device_feedback_layout) {
                FeedbackListActivity.start(context);
            } else if (id == IdRes.device_update_layout) {
                // A null or zero cached number opens the store listing. Otherwise the presenter's
                // checkAppVersion is called.
                Integer cachedNumber = com.cylalia.lib_core.tool.AppConfig2.cachedNumber;
                if (cachedNumber == null || cachedNumber == 0) {
                    try {
                        // Opens the store listing for this app's package. If nothing handles the
                        // market scheme, startActivity throws and the catch offers a chooser for a
                        // web page instead.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.vendor.example/i.htm")), "Open with");
                        context.startActivity(intent);
                        e.printStackTrace();
                    }
                } else {
                    if (presenter != null) {
                        ((ResetView) presenter).checkAppVersion();
                    }
                }
            } else if (id == IdRes.fast_exchange_ll) {
                // Both store entries open AmazonOrderActivity: the order entry passes 1 and the
                // feedback entry passes 2.
                AmazonOrderActivity.start(requireActivity(), 1);
            } else if (id == IdRes.feedback_ll) {
                AmazonOrderActivity.start(requireActivity(), 2);
            } else if (id == IdRes.device_permission_layout) {
                PermissionManageActivity.openPermissionManage(requireActivity());
            } else if (id == IdRes.device_google_fit_layout) {
                GoogleFitActivity.start(requireActivity());
            } else if (id == IdRes.device_course) {
                // no action
            } else if (id == IdRes.tv_all_medal) {
                MedalListActivity.start(context);
            } else if (id == IdRes.rl_vip) {
                FeatureRouter.getInstance().openVipMember(context);
            } else if (id == IdRes.device_strava_layout) {
                // Builds an OAuth authorization request. Its client id and its redirect URI, made
                // of the flavor scheme and the server host, come from AppConfig2, and it asks for
                // a code with read and activity-write scope.
                Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize")
                        .buildUpon()
                        .appendQueryParameter("client_id", AppConfig2.appId)
                        .appendQueryParameter("redirect_uri", AppConfig2.appFlavor + "://" + AppConfig2.serverHost)
                        .appendQueryParameter("response_type", "code")
                        .appendQueryParameter("approval_prompt", "auto")
                        .appendQueryParameter("scope", "activity:write,read")
                        .build();
                Intent stravaAuthIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(stravaAuthIntent);
            } else if (id == IdRes.device_feedbook_layout) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/groups/0000000000000000"));
                startActivity(intent);

            } else if (id == IdRes.device_third_party_layout) {
                ThirdPartyListActivity.start(context);

            }
        } else {
            AccountActivity.start(context);
        }
    }

    @Override
    public void onAppConfig(AppConfigData appConfig) {
        // The quick-help row appears only when the config's switch is exactly "Y", and its image
        // then follows the saved "fast_help" value. A null config hides the contact row, a valid
        // contact URL shows it, and an invalid URL leaves its visibility unchanged.
        String quickHelpSwitch = null;
        if (appConfig != null) {
            quickHelpSwitch = appConfig.getQuickHelpSwitch();
        }
        if (!TextUtils.isEmpty(quickHelpSwitch) && "Y".equals(quickHelpSwitch)) {
            boolean hasOpen = (boolean) SPUtils.get(context, "fast_help", true);
            fastHelpSwitchButton.setImageResource(hasOpen ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off);
            fastHelpLayout.setVisibility(View.VISIBLE);
        } else {
            fastHelpLayout.setVisibility(View.GONE);
        }
        if (appConfig != null) {
            LogUtils.log("app data = " + appConfig);
            // Kept even when it fails validation, because onClick checks it again before opening a
            // page.
            contactUrl = appConfig.getContactUrl();
            if (isValidUrl(contactUrl)) {
                contactUsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            contactUsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新自定义事件
     */
    @Override
    public void onMessageEvent(KeyValuePair messageEvent) {
        super.onMessageEvent(messageEvent);
        // The key must be non-null, because a switch on a null String throws. The reply count
        // refreshes the badge, adapter info re-checks membership support, and a membership result
        // redraws the banner; other keys are ignored.
        switch (messageEvent.getKey()) {
            case "receive_repay_num":
                updateFeedbackBadge();
                break;
            case "change_device_adapter_info":
                checkVipStatus();
                break;
            case "vip_result":
                updateVipInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAmazonMacReceived() {
        super.onAmazonMacReceived();
        // The store entry shows only when a device is connected, its watch type is 3 and both the
        // shop id and the merchant id differ from -1. Any other case hides it.
        if (BluetoothStateHolder.getInstance().isConnected() && BluetoothStateHolder.getInstance().getWatchType() == 3) {
            long amzShopId = UserOperationManager.get().getAmazonShopId();
            long amzMerchantId = UserOperationManager.get().getAmazonMerchantId();
            if (amzShopId != -1L && amzMerchantId != -1L) {
                amazonLayout.setVisibility(View.VISIBLE);
            } else {
                amazonLayout.setVisibility(View.GONE);
            }
        } else {
            amazonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This local shadows the field metric, so the medal filter is not updated here. Only
        // onMetricChanged updates it.
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        boolean temperature = (boolean) SPUtils.get(context, "temperature", true);
        // Example: metric true and temperature false give the metric text, '、', then the
        // Fahrenheit text.
        StringBuffer desStr = new StringBuffer()
                .append(getString(metric ? StringRes.string_metric : StringRes.string_imperial))
                .append("、")
                .append(getString(temperature ? StringRes.string_celsius : StringRes.string_fahrenheit));
        unitSettingDes.setText(desStr.toString());

        boolean googleMapOpen = MapSelector.shouldUseAMap(context);
        // Without Google Play services the description is always the app_amap string. Otherwise
        // shouldUseAMap chooses between the app_amap and app_google_map strings.
        if (!MapSelector.isGooglePlayAvailable(context)) {
            mapSettingDes.setText(getString(StringRes.app_amap));
        } else {
            mapSettingDes.setText(getString(googleMapOpen ? StringRes.app_amap : StringRes.app_google_map));
        }
        // The badge and the membership state are refreshed on every resume, as well as by their
        // events in onMessageEvent.
        updateFeedbackBadge();
        checkVipStatus();
    }
}
