/*
 * Runs a points screen. Each onResume asks the presenter for the home page, and showHomePage fills
 * in the balance, the sign-in streak and list, the store-item cards and the mission categories. It
 * also pops a sign-in dialog when the reply carries a current sign-in. Tapping a mission first
 * blocks anonymous users with a login prompt. Missions that need a watch are then checked against
 * the Bluetooth connection and watch support before routing by FeatureType to another screen. Two
 * of those types instead query tasks and finish in showTasks, read through the shared
 * currentMissionType field. Collecting a reward stores selectedMission, calls receiveIntegral, and
 * showReceiveResult writes the returned status back onto it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.BluetoothStateHolder;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.adapter.IntegralCardAdapter;
import com.cylalia.lib_core.adapter.IntegralSignInAdapter;
import com.cylalia.lib_core.adapter.IntegralTaskAdapter;
import com.cylalia.lib_core.adapter.IntegralTaskItemAdapter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.MemberType;
import com.cylalia.lib_core.common.FeatureType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.IntegralPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.PlateTipDialog;
import com.cylalia.lib_core.widgets.SignInDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import contract2.VibrationView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Inherits context, presenter, immersionBar and showToast from IntegralBaseActivity, and overrides
 * the view callbacks (showHomePage, showReceiveResult, showReceiveFailed, showTasks) that the
 * presenter calls with results.
 */
public class IntegralActivity extends IntegralBaseActivity {
    private AppCompatTextView integralValueText;
    private AppCompatTextView integralLabelText;
    private AppCompatTextView signInTimeText, cardTitleText, lookAllCardText, integralStoreText, emptyCardDiscountsText;
    private RecyclerView signInRecycler, cardRecycler, taskRecycler;
    private View emptyCardLayout;
    /**
     * Adapters are built at field initialisation so they already exist when initEvents attaches
     * them; later setData calls only swap their contents.
     */
    private IntegralSignInAdapter signInAdapter = new IntegralSignInAdapter();
    private AppCompatImageView backIcon;
    private IntegralTaskAdapter taskAdapter = new IntegralTaskAdapter();
    private IntegralCardAdapter cardAdapter = new IntegralCardAdapter();
    /**
     * Created on the first guest prompt and reused afterwards, so repeated taps show the same
     * dialog instance.
     */
    private PlateTipDialog guestDialog;

    // 当前正在处理的任务（用于领奖后刷新状态）
    private IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO selectedMission;
    // 当前处理的任务类型（用于 showTasks 分支）
    private FeatureType currentMissionType;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_integral;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {}

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Runs after the base setup so these calls layer over it; nothing takes effect until
        // init() is called at the end of the chain.
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true).init();
    }

    @Override
    protected void initEvents() {
        // Every view field is bound here, so initEvents must run before any presenter callback
        // writes to these views.
        integralValueText = findViewById(IdRes.tv_my_integral_value);
        integralLabelText = findViewById(IdRes.tv_my_integral);
        signInTimeText = findViewById(IdRes.tv_sign_in_time);
        cardTitleText = findViewById(IdRes.tv_card_title);
        lookAllCardText = findViewById(IdRes.tv_look_all_card);
        integralStoreText = findViewById(IdRes.tv_integral_store);
        emptyCardDiscountsText = findViewById(IdRes.tv_empy_card_discounts);
        signInRecycler = findViewById(IdRes.rv_sign_in);
        cardRecycler = findViewById(IdRes.rv_card);
        taskRecycler = findViewById(IdRes.rv_task);
        backIcon = findViewById(IdRes.iv_back);
        emptyCardLayout = findViewById(IdRes.layout_empy_card);

        // Sign-in days and cards scroll horizontally; the task list uses the default vertical
        // layout.
        signInRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        signInRecycler.setAdapter(signInAdapter);
        cardRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        cardRecycler.setAdapter(cardAdapter);
        taskRecycler.setLayoutManager(new LinearLayoutManager(context));
        taskRecycler.setAdapter(taskAdapter);

        // All six click targets route to onClick below, where three of them lead to the same store
        // screen.
        integralStoreText.setOnClickListener(this);
        lookAllCardText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        integralLabelText.setOnClickListener(this);
        integralValueText.setOnClickListener(this);
        emptyCardLayout.setOnClickListener(this);

        // The task adapter reports two actions: starting a mission, which navigates, and
        // collecting its reward, which calls the server.
        taskAdapter.setListener(new IntegralTaskItemAdapter.OnMissionActionListener() {
            @Override
            public void onMissionStart(IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO mission) {
                // The anonymous check comes first, so guests never reach the watch checks, the
                // type lookup or any navigation.
                if (UserOperationManager.get().isAnonymous()) {
                    showGuestDialogFromActivity(IntegralActivity.this);
                    return;
                }
                // Watch checks apply only to missions flagged as needing a bound watch; connection
                // is tested before support, so a disconnected user sees the connect prompt even
                // when the watch would be unsupported.
                if(mission.isNeedBindWatch()){
                    if(BluetoothStateHolder.getInstance().getConnectionStatus()!=BluetoothProfile.STATE_CONNECTED){
                        Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        return;
                    }
                  if(!mission.isWatchSupport()){
                      Toast.makeText(context, getString(StringRes.string_not_device), Toast.LENGTH_SHORT).show();
                      return;
                  }
                }
                // An unknown type code gives null, which ends the tap silently and leaves
                // currentMissionType as it was.
                FeatureType featureType = FeatureType.fromCode(mission.getType());
                if (featureType == null) return;

                // Stored before the switch because the sleep music and breath training cases
                // finish later in showTasks, which reads this field to choose the tab.
                // If another mission is tapped before the tabs arrive, the later type wins.
                setCurrentMissionType(IntegralActivity.this, featureType);

                switch (featureType) {
                    case AD:
                        onAdTaskClick();
                        break;
                    case THEME_SKIN:
                        ThemeActivity.launchTheme(context);
                        break;
                    case INSTALL_WATCH_FACE:
                        // Dial-classify route, traced. Network off: toast and stop. Permission
                        // granted with config member "Y": watch-face member page. Member not "Y"
                        // or no config: DialMarket2Activity when cachedNumber is 12, otherwise
                        // DialStoreMainActivity. Permission not granted: cachedNumber 12 still
                        // gives the market; otherwise the member page opens only when app_resource
                        // reads "13".
                        if (UserOperationManager.get().getDeviceAdapterData() != null &&
                                UserOperationManager.get().getDeviceAdapterData().getDialClassify()) {
                            if (!NetworkUtils.isNetworkConnected(context)) {
                                showToast(getString(StringRes.string_connect_net));
                                return;
                            }
                            if(AppConfig2.isPermissionGranted) {
                                AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                                if (appConfigData != null) {
                                    String member = appConfigData.getMember();
                                    if (member != null && member.equals("Y")) {
                                        FeatureRouter.getInstance().openWatchFaceMember(context);
                                    } else {
                                        if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12) {
                                            DialMarket2Activity.start(context);
                                        } else {
                                            DialStoreMainActivity.launch(context);
                                        }
                                    }
                                } else {
                                    if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12) {
                                        DialMarket2Activity.start(context);
                                    } else {
                                        DialStoreMainActivity.launch(context);
                                    }
                                }
                            }else {
                                if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12) {
                                    DialMarket2Activity.start(context);
                                } else {
                                    if("13".equals(getString(StringRes.app_resource))) {
                                        FeatureRouter.getInstance().openWatchFaceMember(context);
                                    } else {
                                        DialStoreMainActivity.launch(context);
                                    }
                                }
                            }
                            return;
                        } else {
                            // Without dial classify, the new dial center value picks the screen: 1
                            // opens DialUpgradeActivity and 2 through 10 open
                            // DialXkyUpgradeActivity. Any other value, or missing device data,
                            // opens nothing and shows no message.
                            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                            if (deviceAdapterData != null) {
                                int dialCenter = deviceAdapterData.getNewDialCenter();
                                if (dialCenter == 1) {
                                    DialUpgradeActivity.openDialUpgrade(context);
                                } else if (dialCenter == 2 || dialCenter == 3 || dialCenter == 4 ||
                                        dialCenter == 5 || dialCenter == 7 || dialCenter == 8 ||
                                        dialCenter == 9 || dialCenter == 6 || dialCenter == 10) {
                                    DialXkyUpgradeActivity.start(context);
                                }
                            }
                        }
                        break;
                    case PLAY_GAME:
                        // The network check runs before initGameClient, so an offline tap never
                        // initialises the game client.
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        // The client must be initialised with the user's details before
                        // GameHomeActivity starts.
                        initGameFromActivity(IntegralActivity.this);
                        startActivity(new Intent(context, GameHomeActivity.class));
                        break;
                    case LISTEN_SLEEP_MUSIC:
                        // Like breath training, this case only asks the presenter for tasks;
                        // showTasks then matches a tab by the type stored above.
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        // No navigation here; the result arrives in showTasks.
                        presenter.queryIntegralTasks();
                        break;
                    case STEP:
                        // Today's date is formatted from the current time and passed as the day to
                        // show.
                        String today = DateUtils.formatDate(new Date());
                        StepDetailActivity.start(context, today);
                        break;
                    case SPORT_COURSE:
                        // The key is posted before startMain is called; which section the main
                        // screen shows rests on whoever subscribes to this key.
                        EventBus.getDefault().post(new KeyValuePair("go_mainactivity_course"));
                        MainBaseActivity.startMain(context);
                        break;
                    case RUN:
                        EventBus.getDefault().post(new KeyValuePair("go_mainactivity_sport"));
                        MainBaseActivity.startMain(context);
                        break;
                    case SHARE_SPORT_REPORT:
                        SportHistoryActivity2.startActivity(context, -1);
                        break;
                    case SLEEP_RECORD:
                        String today1 = DateUtils.formatDate(new Date());
                        SleepDetailActivity.launch(context, today1);
                        break;
                    // Unlike INSTALL_WATCH_FACE, this goes straight to the watch-face member page
                    // with only a network check.
                    case BUY_WATCH_FACE:
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        FeatureRouter.getInstance().openWatchFaceMember(context);
                        break;
                    case BUY_THEME_SKIN:
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        ThemeActivity.launchTheme(context);
                        break;
                    case BUY_GAME:
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        // Same path as PLAY_GAME: the client is set up with the user's details
                        // before the game home opens.
                        initGameFromActivity(IntegralActivity.this);
                        startActivity(new Intent(context, GameHomeActivity.class));
                        break;
                    case BUY_WATCH_FACE_VIP:
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        // A static flag set just before routing, for the member screen to read;
                        // nothing in this class clears it afterwards.
                        AppConfig2.openDialVipTab = true;
                        FeatureRouter.getInstance().openWatchFaceMember(context);
                        break;
                    case BUY_GAME_VIP:
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        FeatureRouter.getInstance().openGameMember(context);
                        break;
                    case BUY_APP_VIP:
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        FeatureRouter.getInstance().openAppMember(context);
                        break;
                    case BREATH_TRAINING:
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            showToast(getString(StringRes.string_connect_net));
                            return;
                        }
                        // Same request as sleep music, but showTasks looks for a different type
                        // and style pair because currentMissionType is BREATH_TRAINING.
                        presenter.queryIntegralTasks();
                        break;
                    default:
                        break;
                }
                new StringBuilder().append("go:").append(mission);
            }

            @Override
            public void onRewardCollect(IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO mission) {
                if (UserOperationManager.get().isAnonymous()) {
                    showGuestDialogFromActivity(IntegralActivity.this);
                    return;
                }
                // Saved before the request so showReceiveResult knows which mission to update; a
                // second reward tap before the reply replaces it, and the later mission is the one
                // matched.
                setSelectedMission(IntegralActivity.this, mission);
                presenter.receiveIntegral(mission.getId());
            }
        });

        // Store cards have a single action, routed through onStoreItemClick.
        cardAdapter.setListener(dto -> onStoreItemClick(dto));
    }

    /**
     * These static helpers take the activity explicitly and forward to its fields or private
     * methods; the anonymous listeners above call them with IntegralActivity.this.
     */
    static void setSelectedMission(IntegralActivity activity, IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO mission) {
        activity.selectedMission = mission;
    }

    static void setCurrentMissionType(IntegralActivity activity, FeatureType type) {
        activity.currentMissionType = type;
    }

    static void clearLocalDataFromActivity(IntegralActivity activity) {
        activity.clearLocalPrefs();
    }

    static void initGameFromActivity(IntegralActivity activity) {
        activity.initGameClient();
    }

    static void showGuestDialogFromActivity(IntegralActivity activity) {
        activity.showGuestDialog();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    // ================== 接口回调 ==================

    @Override
    public void showHomePage(IntegralHomePageResponse data) {
        // Expects a non-null response; every section of the page is rebuilt from it on each
        // home-page reply.
        IntegralHomePageResponse pageResponse = data;
        pageResponse.toString();
        int integral = pageResponse.getPoint();
        integralValueText.setText(String.valueOf(integral));
        int signedInDay = pageResponse.getSignedInDay();
        showSignInDays(signedInDay);

        IntegralHomePageResponse.CurrentSignInDTO currentSignIn = pageResponse.getCurrentSignIn();
        // The sign-in dialog opens every time the reply includes a current sign-in. Because the
        // home page is fetched on each resume, it appears again whenever the server keeps sending
        // that entry.
        if (currentSignIn != null) {
            int point = currentSignIn.getPoint();
            SignInDialog signInDialog = new SignInDialog(context);
            signInDialog.create().setSignInInfo(point, signedInDay).showDialog();
        }

        List<IntegralHomePageResponse.SignInListDTO> signInList = pageResponse.getSignInList();
        // The list is handed over as returned, so whatever the adapter does with null or empty
        // applies.
        signInAdapter.setData(signInList);

        List<IntegralHomePageResponse.StoreItemListDTO> storeItemList = pageResponse.getStoreItemList();
        // Null and empty are treated alike: the empty layout shows and the card list hides. The
        // card adapter is not cleared, so it keeps its previous items while hidden.
        boolean isEmpty = storeItemList == null || storeItemList.size() == 0;
        cardTitleText.setText(getString(StringRes.app_voucher_obtain));
        emptyCardLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        cardRecycler.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            cardAdapter.setData(storeItemList);
        }

        List<IntegralHomePageResponse.MissionCategoriesDTO> missionCategories = pageResponse.getMissionCategories();
        taskAdapter.setData(missionCategories);
    }

    @Override
    public void showReceiveResult(IntegralReceiveResponse result) {
        // The balance is replaced by the point value in the reply, not added to the old value.
        int newPoint = result.getPoint();
        integralValueText.setText(String.valueOf(newPoint));
        showToast(getString(StringRes.string_collect_success));

        // Only the first returned mission whose id equals selectedMission's is used. Its status
        // and counts are written onto selectedMission itself, then the whole task list is redrawn.
        // With no selected mission nothing in the list changes, though the balance and success
        // toast still update.
        for (IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO dto : result.getMissions()) {
            if (dto == null) continue;
            if (selectedMission != null && selectedMission.getId() == dto.getId()) {
                selectedMission.setStatus(dto.getStatus());
                selectedMission.setCompleteCount(dto.getCompleteCount());
                selectedMission.setMaxCount(dto.getMaxCount());
                taskAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void showReceiveFailed() {
        showToast(getString(StringRes.string_collect_fail));
    }

    public void onDataRefreshed() {
    }

    public void onLoadFinished() {
    }

    /**
     * 广告任务点击回调，默认为空实现
     */
    protected void onAdTaskClick() {
    }

    // ================== 私有方法 ==================

    /**
     * 处理积分商城商品点击（兑换/购买）
     */
    private void onStoreItemClick(IntegralHomePageResponse.StoreItemListDTO item) {
        // The same watch gating as missions, but there is no anonymous check before store items.
        if (item.isNeedBindWatch()) {
            if(BluetoothStateHolder.getInstance().getConnectionStatus()!=BluetoothProfile.STATE_CONNECTED){
                Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if(!item.isWatchSupport()){
                Toast.makeText(context, getString(StringRes.string_not_device), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The item type maps to a member type, and each case opens the matching store or member
        // screen.
        MemberType memberType = MemberType.fromId(item.getType());
        switch (memberType) {
            case THEME_SKIN:
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                ThemeActivity.launchTheme(context);
                break;
            // Follows exactly the same dial-classify and dial-center routing as the
            // INSTALL_WATCH_FACE mission.
            case PAID_WATCH_FACE:
                if (UserOperationManager.get().getDeviceAdapterData() != null &&
                        UserOperationManager.get().getDeviceAdapterData().getDialClassify()) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        showToast(getString(StringRes.string_connect_net));
                        return;
                    }
                    if(AppConfig2.isPermissionGranted) {
                        AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                        if (appConfigData != null) {
                            String member = appConfigData.getMember();
                            if (member != null && member.equals("Y")) {
                                FeatureRouter.getInstance().openWatchFaceMember(context);
                            } else {
                                if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12) {
                                    DialMarket2Activity.start(context);
                                } else {
                                    DialStoreMainActivity.launch(context);
                                }
                            }
                        } else {
                            if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12) {
                                DialMarket2Activity.start(context);
                            } else {
                                DialStoreMainActivity.launch(context);
                            }
                        }
                    } else {
                        if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 12) {
                            DialMarket2Activity.start(context);
                        } else {
                            if("13".equals(getString(StringRes.app_resource))) {
                                FeatureRouter.getInstance().openWatchFaceMember(context);
                            } else {
                                DialStoreMainActivity.launch(context);
                            }
                        }
                    }
                } else {
                    DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                    if (deviceAdapterData != null) {
                        int dialCenter = deviceAdapterData.getNewDialCenter();
                        if (dialCenter == 1) {
                            DialUpgradeActivity.openDialUpgrade(context);
                        } else if (dialCenter == 2 || dialCenter == 3 || dialCenter == 4 ||
                                dialCenter == 5 || dialCenter == 7 || dialCenter == 8 ||
                                dialCenter == 9 || dialCenter == 6 || dialCenter == 10) {
                            DialXkyUpgradeActivity.start(context);
                        }
                    }
                }
                break;
            case WATCH_FACE_MEMBER:
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                // Sets the same dial VIP tab flag as the BUY_WATCH_FACE_VIP mission before opening
                // the watch-face member page.
                AppConfig2.openDialVipTab = true;
                FeatureRouter.getInstance().openWatchFaceMember(context);
                break;
            case SENSOR_MEMBER:
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                // The sensor member card opens the game member page.
                FeatureRouter.getInstance().openGameMember(context);
                break;
            case VIP_MEMBER:
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                FeatureRouter.getInstance().openAppMember(context);
                break;
            default:
                break;
        }
    }

    /**
     * With no device data it returns before init, so the game client is neither initialised nor
     * given user info.
     */
    private void initGameClient() {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) return;
        // The first key and name are used only when permission is granted and the device reports
        // app watch game membership; any other case uses the second pair.
        if (AppConfig2.isPermissionGranted && deviceAdapterData.isAppWatchGameMember()) {
            SMGameClient.init(MyApp.getInstance(), "SlhVNFJrUTVKWFU1TVVOREpYVTJOakpHSlhVNE9UZ3hKWFUxTWtFd0pYVTFRa00ySlhVM05qZzBKWFUxTVRnMUpYVTFRa0k1SlhWR1JqQXhWakowVjJFeVNYbFVhMmhWWVd4YVUxbHRkRXRqVm5CW", "示例应用-收费版");
        } else {
            SMGameClient.init(MyApp.getInstance(), "aFdZWHBzVkZadGRIZGxWbEpYVm0wNVZrMXJWalZaVlZwdlYyMU", "示例应用");
        }
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // A null name or head image is sent as an empty string, and the numeric uid is sent as its
        // decimal text, e.g. 1024 becomes "1024".
        String name = userInfo.getName();
        int uid = userInfo.getUid();
        String headImage = userInfo.getHeadImage();
        SMGameClient.getInstance().setUserInfo(String.valueOf(uid), name == null ? "" : name, headImage == null ? "" : headImage);
    }

    /**
     * 显示签到天数（高亮标记）
     */
    private void showSignInDays(int signedInDays) {
        // The count is wrapped in colour markup, placed into the string template and parsed as
        // HTML. For 5 days, "5" carries the points colour inside the template sentence.
        Spanned signInText = AppUtils.fromHtml(String.format(getString(StringRes.string_sign_in_days),
                AppUtils.formatTextWithColor(getResources().getColor(ColorRes.color_integral_num), String.valueOf(signedInDays))));
        signInTimeText.setText(signInText);
    }

    /**
     * 清除本地缓存数据（游客去登录时使用）
     */
    private void clearLocalPrefs() {
        // Clears device binding, the stored mac, cached info, shop and banner data, weather and
        // social login tokens; banners reset to "[]", an empty JSON array, not an empty string.
        // apply() writes in the background without waiting.
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(SPUtils.KEY_CACHED_INFO, "")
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

    /**
     * show() is called before the texts are set, and the listener is replaced on each call, so
     * only the latest one is active.
     */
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
                // Logout order: device adapter data, weekly health sync, local prefs, user info,
                // then the Bluetooth link are cleared before login opens. This activity is not
                // finished here.
                UserOperationManager.get().resetDeviceAdapterData();
                HealthSyncManager.getInstance().clearWeekSync();
                IntegralActivity.clearLocalDataFromActivity(IntegralActivity.this);
                UserOperationManager.get().resetUserInfo();
                BluetoothStateHolder.getInstance().disconnectDevice();
                LoginActivity.startLogin(IntegralActivity.this.context);
            }

            @Override
            public void cancel() {
                // do nothing
            }
        });
    }

    /**
     * Navigation for the two discover-based missions happens here, after
     * presenter.queryIntegralTasks() replies. The list is cast item by item to DiscoverTab and
     * passed whole as an ArrayList. If no tab matches, or the current type is anything else,
     * nothing opens and no message is shown.
     */
    @Override
    public void showTasks(List data) {
        new StringBuilder().append("data:").append(data);
        // 根据当前任务类型跳转到对应页面
        FeatureType type = currentMissionType;
        if (type == FeatureType.LISTEN_SLEEP_MUSIC) {
            // 助眠音乐：从返回数据中取 type=1, styleType=4
            for (Object item : data) {
                // Every item must be a DiscoverTab for this cast; the first tab matching the pair
                // wins and the loop stops there.
                DiscoverTab tab = (DiscoverTab) item;
                if (tab.getType() == 1 && tab.getStyleType() == 4) {
                    FeatureRouter.getInstance().openDiscoverDetail(context, tab.getType(), tab.getTypeUnionId(), (ArrayList<DiscoverTab>) data);
                    return;
                }
            }
        } else if (type == FeatureType.BREATH_TRAINING) {
            // 呼吸训练：从返回数据中取 type=2, styleType=2
            for (Object item : data) {
                DiscoverTab tab = (DiscoverTab) item;
                if (tab.getType() == 2 && tab.getStyleType() == 2) {
                    FeatureRouter.getInstance().openDiscoverDetail(context, tab.getType(), tab.getTypeUnionId(), (ArrayList<DiscoverTab>) data);
                    return;
                }
            }
        }
    }

    @Override
    protected VibrationView createPresenter() {
        // The presenter gets this activity as its view, and its replies come back through the
        // show* callbacks above.
        return new IntegralPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        int id = v.getId();
        if (id == IdRes.tv_integral_store || id == IdRes.tv_my_integral || id == IdRes.layout_empy_card) {
            IntegralStoreActivity.start(context);
        } else if (id == IdRes.iv_back) {
            finish();
        } else if (id == IdRes.tv_look_all_card) {
            IntegralMineCardListActivity.launch(context);
        }
    }

    @Override
    protected void onResume() {
        // This also runs on first display, so the page loads here and reloads after returning from
        // any screen opened above, picking up new points and mission states.
        super.onResume();
        // 每次回到页面时刷新积分首页数据
        presenter.queryHomePage();
    }

}
