/*
 * Builds a scrolling discovery home screen: a banner carousel, a row of fixed shortcuts, a
 * four-page action pager with matching tabs, and several horizontal or vertical lists. Each list
 * lives in a List field that is handed to its adapter once during view setup. onIndexLoaded later
 * clears and refills those same lists and notifies the adapters, so the fragment and its adapters
 * share these list objects. Item clicks call the presenter with an id, usually after showLoading.
 * The presenter's reply callbacks hide the loading view and start the matching screen. The "more"
 * links and several banner types route through FeatureRouter, using section beans and tabList that
 * stay null until the index and tab-list callbacks arrive, so each use checks for null first.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import blur.BlurRenderer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.discover.DiscoverActionAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverBannerAdapter2;
import com.cylalia.lib_core.adapter.discover.DiscoverBreatheAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverChoicenessAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverCourseAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverIntroduceAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverMeditationAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverPlanAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverSlideFlakyAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverTrainingPlanAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverAction;
import com.cylalia.lib_core.http.bean.DiscoverActionBean;
import com.cylalia.lib_core.http.bean.DiscoverBanner;
import com.cylalia.lib_core.http.bean.DiscoverBreath;
import com.cylalia.lib_core.http.bean.DiscoverBreathBean;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverHealthIntroduce;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverMeditation;
import com.cylalia.lib_core.http.bean.DiscoverMeditationBean;
import com.cylalia.lib_core.http.bean.DiscoverNews;
import com.cylalia.lib_core.http.bean.DiscoverNoise;
import com.cylalia.lib_core.http.bean.DiscoverNoiseBean;
import com.cylalia.lib_core.http.bean.DiscoverPlan;
import com.cylalia.lib_core.http.bean.DiscoverPlanBean;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.ActionInfoActivity2;
import com.cylalia.lib_core.mvp.view.activity.BreathActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.HealthIntroduceActivity;
import com.cylalia.lib_core.mvp.view.activity.MainBaseActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.RichTextActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepAdjustActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepAdjustSetActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;
import com.cylalia.lib_core.mvp.view.activity.WeightActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.BlurScrollView;
import com.cylalia.lib_core.widgets.blurview.BlurView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 发现页
 */
public class DiscoverHome2Fragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView {

    /**
     * Tag for the LogUtils calls in this class; the action-list log in onIndexLoaded uses its own
     * tag instead.
     */
    private final String TAG = DiscoverHome2Fragment.class.getSimpleName();

    //只加载一次banner
    private boolean bannerLoaded;

    //轮播图
    private BannerViewPager banner;
    /**
     * Created together with the fragment and handed to the banner in initViews, before any banner
     * data exists.
     */
    private DiscoverBannerAdapter2 bannerAdapter = new DiscoverBannerAdapter2();
    /**
     * Raw list shared with the banner and read by position in the page-click handler, where each
     * entry is cast to DiscoverBanner; onIndexLoaded fills it only once, guarded by bannerLoaded.
     */
    private List bannerList = new ArrayList<>();
    //滚动视图
    private BlurScrollView scrollView;
    /**
     * Header height of 382dp in pixels, used for three things: the scroll view's top height, the
     * blur alpha ramp, and the half-height point where onBlurScroll switches banner calls. At a
     * density of 3 it is 1146px.
     */
    private float headHeight = AppUtils.dipToPx(382.0F);

    //刷新控件
    private SmartRefreshLayout refreshLayout;

    //快捷入口
    private RecyclerView slideFlakyList;
    /**
     * Shortcut row; its clicks are dispatched by fixed position, not by item data, so the
     * adapter's item order must match the switch in initSlideFlakyList.
     */
    private DiscoverSlideFlakyAdapter slideFlakyAdapter = new DiscoverSlideFlakyAdapter();

    //会员时显示Vip组件
    private LinearLayoutCompat vipLayout;

    /**
     * 训练计划，会员可见
     */
    private RecyclerView trainingPlanList;
    /**
     * Assigned in initTrainingPlanList; shares memberPlanList with this fragment.
     */
    private DiscoverTrainingPlanAdapter trainingPlanAdapter;
    /**
     * Backing list for the member-only training plans; its entries are cast to DiscoverPlan on
     * click.
     */
    private List memberPlanList = new ArrayList<>();

    /**
     * Section beans from the latest index response. They stay null until the first successful
     * onIndexLoaded, which is why the "more" links and shortcuts check them before navigating.
     */
    private DiscoverNoiseBean whiteNoiseBean;
    private DiscoverPlanBean memberPlanBean;
    private DiscoverBreathBean breathBean;
    private DiscoverPlanBean planBean;
    private DiscoverMeditationBean meditationBean;
    private DiscoverActionBean actionBean;

    @Override
    protected int getLayoutId() {
        // Layout whose ids are looked up through IdRes in initViews and the init helpers.
        return LayoutRes.fragment_discover_home2;
    }

    @Override
    protected CourseActionApi createPresenter() {
        // The presenter gets this fragment as its view, and every load result comes back through
        // the DiscoverView callbacks below.
        return new DiscoverPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Kept as a field because onIndexLoaded and onDiscoverIndexFailed must end the refresh
        // animation.
        refreshLayout = rootView.findViewById(IdRes.refreshLayout);

        ImageView loadingView = rootView.findViewById(IdRes.iv_loading);
        // Loads the loading animation drawable into its ImageView.
        ImageLoader.with(context).load(DrawableRes2.load, loadingView);

        banner = rootView.findViewById(IdRes.banner);
        scrollView = rootView.findViewById(IdRes.nsv_scrollview);
        vipLayout = rootView.findViewById(IdRes.ll_vip);
        IndicatorView indicator = rootView.findViewById(IdRes.indicator);

        // The indicator is configured with 6dp values and two colours, and is then attached to the
        // banner below.
        indicator.g(AppUtils.dipToPx(6));
        indicator.f(AppUtils.dipToPx(6));
        indicator.e(Color.parseColor("#C8CDD4"), Color.parseColor("#9399A2"));
        indicator.d(3);
        indicator.b(0);
        BlurView blurView = rootView.findViewById(IdRes.blurView);

        // Banner setup: 8dp values, the adapter and the indicator. h receives bannerList while it
        // is still empty; real items arrive later through C in onIndexLoaded.
        banner.U((int) AppUtils.dipToPx(8));
        banner.W((int) AppUtils.dipToPx(8));
        banner.V(8, 0.8f);
        banner.F();
        banner.H(bannerAdapter);
        banner.Q(8);
        banner.P(indicator);

        banner.h(bannerList);

        // Looks up the clicked item in bannerList by position and dispatches on its type (1–12).
        // Types that wait for a presenter reply call showLoading first, and the matching on…Loaded
        // callback hides it. Types outside 1–12 do nothing.
        banner.S(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(View clickedView, int position) {
                // This local variable shadows the banner field for the rest of the handler.
                DiscoverBanner banner = (DiscoverBanner) bannerList.get(position);

                switch (banner.getType()) {
                    case 1://热身
                        showLoading();
                        presenter.loadWarmUpDetail(banner.getTypeUnionId());
                        break;
                    case 2://助眠音乐
                        showLoading();
                        presenter.loadSleepMusic(banner.getTypeUnionId());
                        break;
                    case 3://课程列表
                        openCourseTab();
                        break;
                    case 4://单个课程
                        showLoading();
                        presenter.loadCourse(banner.getTypeUnionId());
                        break;
                    case 5://课程计划
                        showLoading();
                        presenter.loadPlanDetail(banner.getTypeUnionId());
                        break;
                    case 6://呼吸
                        showLoading();
                        presenter.loadBreathInfo(banner.getTypeUnionId());
                        break;
                    case 7://文章
                        // No loading view here; the reply goes to onIntroduceLoaded or
                        // onIntroduceFailed, and neither of them hides one.
                        presenter.loadHealthIntroduce(banner.getTypeUnionId());
                        break;
                    case 8://助眠催眠列表
                        FeatureRouter.getInstance().openSleepHypnosis(context);
                        break;
                    case 9://智体脂
                        WeightActivity.start(context);
                        break;
                    case 10://夜间调节
                        SleepAdjustActivity.start(context);
                        break;
                    case 11://呼吸列表
                        // breathBean is null until the first index response, so the click is
                        // ignored before then.
                        if (breathBean != null) {
                            FeatureRouter.getInstance().navigate(context, breathBean.getType(),breathBean.getTypeUnionId(),tabList);
                        }
                        break;
                    case 12://按 id 匹配标签页入口
                        // Finds the first tab whose id equals the banner's typeUnionId and
                        // navigates with that tab's type. The inner break only leaves the for
                        // loop. If nothing matches, or tabList has not arrived through
                        // onTabListLoaded, nothing happens.
                        if (tabList != null) {
                            for (DiscoverTab tab : (ArrayList<DiscoverTab>) tabList) {
                                if (banner.getTypeUnionId() == tab.getId()) {
                                    FeatureRouter.getInstance().navigate(context, tab.getType(), tab.getTypeUnionId(), tabList);
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        });

        // Blur source is the activity window's content view, with the window background used to
        // clear each frame. This needs getActivity() to be non-null when initViews runs.
        View decorView = getActivity().getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        BlurRenderer renderer = new BlurRenderer(context);
        blurView.setupWith(contentView, renderer)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(20);
        // Starts fully transparent, so no blur shows at scroll position 0; onBlurScroll raises the
        // alpha as the page scrolls.
        blurView.getLocalBlurAlgorithm().getPaint().setAlpha(0);
        // Captures the local blurView so that onBlurScroll can change its paint alpha on every
        // scroll event.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> onBlurScroll(blurView, v, scrollX, scrollY, oldScrollX, oldScrollY));
        // headHeight is cut to an int here, while onBlurScroll keeps using the float value.
        scrollView.setTopHeight((int) headHeight);

        // Pull-to-refresh repeats the two requests from initData. The spinner is stopped by
        // onIndexLoaded or onDiscoverIndexFailed. Banner content is not replaced on refresh
        // because bannerLoaded is already true.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                ((CourseActionApi) presenter).loadHomeIndex();
                ((CourseActionApi) presenter).loadArticleList();
            }
        });
        //关闭下拉刷新
        refreshLayout.setEnableLoadMore(false);

        // Each helper finds its view and binds an adapter to its list field. trainingPlanList must
        // be assigned here before initData changes its visibility.
        initSlideFlakyList();
        initActionTabs();
        initChoicenessList();
        initCourseList();
        initTrainingPlanList();
        initBreatheList();
        initPlanList();
        initMeditationList();
        initIntroduceList();
    }

    @Override
    protected void initData() {
        // A null deviceData counts as a non-member. Visibility is decided only here and is not
        // checked again on refresh.
        DeviceAdapterData deviceData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceData != null && deviceData.isAppMember()) {
            vipLayout.setVisibility(View.VISIBLE);
            trainingPlanList.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setVisibility(View.GONE);
            trainingPlanList.setVisibility(View.GONE);
        }
        ((CourseActionApi) presenter).loadHomeIndex();
        ((CourseActionApi) presenter).loadArticleList();
    }


    /**
     * 快捷入口
     */
    private void initSlideFlakyList() {
        // Horizontal, non-reversed row.
        slideFlakyList = rootView.findViewById(IdRes.rv_discover_slide_flaky);
        slideFlakyList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                false));
        slideFlakyList.setAdapter(slideFlakyAdapter);
        // Positions 0–3 map to fixed destinations; any other position is ignored. Position 2 needs
        // breathBean and position 3 needs healthIntroduce, and both are null before the first
        // index response.
        slideFlakyAdapter.setOnChildItemClickListener(new DiscoverSlideFlakyAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                switch (position) {
                    case 0://人体成分
                        WeightActivity.start(context);
                        break;
                    case 1://助眠调节
                        SleepAdjustSetActivity.start(context);
                        break;
                    case 2://呼吸列表
                        if (breathBean != null) {
                            FeatureRouter.getInstance().navigate(context, breathBean.getType(),breathBean.getTypeUnionId(),tabList);
                        }
                        break;
                    case 3://健康资讯
                        // healthIntroduce comes from data.getIndex() in onIndexLoaded.
                        if (healthIntroduce != null) {
                            HealthIntroduceActivity.start(context,
                                    healthIntroduce.getHealthHeadLine());
                        }
                        break;
                }
            }
        });
    }

    /**
     * 精选行动
     */
    private DiscoverActionAdapter actionAdapter;
    /**
     * Filled with four placeholder groups in initActionTabs, so the pager has four pages for the
     * four tabs before any data arrives. Entries are DiscoverAction.
     */
    private List actionList2 = new ArrayList<>();
    private ViewPager2 actionPager;
    /**
     * Tab i corresponds to pager page i; selectActionTab uses this index pairing.
     */
    private AppCompatTextView[] actionTabs;
    private AppCompatTextView actionTab1;
    private AppCompatTextView actionTab2;
    private AppCompatTextView actionTab3;
    private AppCompatTextView actionTab4;

    private void initActionTabs() {
        actionPager = rootView.findViewById(IdRes.vp2_action);

        actionTab1 = rootView.findViewById(IdRes.tv_action_tab1);
        actionTab2 = rootView.findViewById(IdRes.tv_action_tab2);
        actionTab3 = rootView.findViewById(IdRes.tv_action_tab3);
        actionTab4 = rootView.findViewById(IdRes.tv_action_tab4);
        // The order of this array fixes the tab-to-page mapping.
        actionTabs = new AppCompatTextView[]{actionTab1, actionTab2, actionTab3, actionTab4};
        // Page 0 is shown first, so its tab starts selected.
        actionTabs[0].setSelected(true);
        for (int i = 0; i < actionTabs.length; i++) {
            // A final copy of i is needed so each lambda captures its own tab index.
            final int index = i;
            actionTabs[i].setOnClickListener(v -> onActionTabClick(index, v));
        }

        // Placeholder parts 0, 4, 2, 5 in the same order as the parts array in onIndexLoaded;
        // changing one order without the other would put tabs and pages out of step.
        DiscoverAction action = new DiscoverAction();
        action.setPart(0);
        action.setActionList(new ArrayList());
        actionList2.add(action);

        action = new DiscoverAction();
        action.setPart(4);
        action.setActionList(new ArrayList());
        actionList2.add(action);

        action = new DiscoverAction();
        action.setPart(2);
        action.setActionList(new ArrayList());
        actionList2.add(action);

        action = new DiscoverAction();
        action.setPart(5);
        action.setActionList(new ArrayList());
        actionList2.add(action);

        // Six description strings are passed to the adapter together with the four groups.
        String[] voiceKeys = new String[]{
                getString(StringRes.app_action_des1),
                getString(StringRes.app_action_des2),
                getString(StringRes.app_action_des3),
                getString(StringRes.app_action_des4),
                getString(StringRes.app_action_des5),
                getString(StringRes.app_action_des6)
        };
        actionAdapter = new DiscoverActionAdapter(actionList2, voiceKeys);
        actionPager.setAdapter(actionAdapter);
        // With four pages and a limit of 3 on each side, every page stays attached, so the page
        // transformer can position the neighbours.
        actionPager.setOffscreenPageLimit(3);
        actionPager.setPageTransformer((page, position) -> applyPageTransform(page, position));
        // Swiping updates the tab highlight; tab clicks go the other way through onActionTabClick.
        // Both paths end in selectActionTab.
        actionPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectActionTab(actionTabs, position);
            }
        });
        actionAdapter.setItemClickListener(new DiscoverActionAdapter.ChildItemClickListener() {
            @Override
            public void onChildItemClick(int groupPosition, int itemPosition) {
                // groupPosition picks the page, and itemPosition indexes that page's action list,
                // whose items are cast to WarmUpDetail; the reply arrives in onWarmUpLoaded.
                DiscoverAction action = (DiscoverAction) actionList2.get(groupPosition);
                WarmUpDetail warmUpDetail = (WarmUpDetail) action.getActionList().get(itemPosition);
                showLoading();
                ((CourseActionApi) presenter).loadWarmUpDetail(warmUpDetail.getActionId());
            }
        });
        // Handled by this fragment's onClick, which navigates using actionBean.
        rootView.findViewById(IdRes.tv_action_more).setOnClickListener(this);
    }

    /**
     * The tab is highlighted immediately; setCurrentItem then fires onPageSelected, which selects
     * the same tab again with no visible change.
     */
    private void onActionTabClick(int index, View view) {
        selectActionTab(actionTabs, index);
        actionPager.setCurrentItem(index);
    }


    /**
     * 精选白噪音
     */
    private DiscoverChoicenessAdapter choicenessAdapter;
    /**
     * Backing list for the white-noise row, entries cast to DiscoverNoise.
     */
    private List noiseList = new ArrayList<>();

    private void initChoicenessList() {
        RecyclerView choicenessList = rootView.findViewById(IdRes.rv_choiceness);
        choicenessList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        choicenessAdapter = new DiscoverChoicenessAdapter(noiseList);
        choicenessList.setAdapter(choicenessAdapter);
        choicenessAdapter.setOnChildItemClickListener(new DiscoverChoicenessAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Positions at or past the end of the list are ignored, so a click that arrives
                // after the list shrank does nothing.
                if (noiseList == null || (position >= noiseList.size())) {
                    return;
                }
                showLoading();
                DiscoverNoise noise = (DiscoverNoise) noiseList.get(position);
                // Noise items use the same sleep-music request as banner type 2 and meditation
                // items; the reply opens SleepMusicPlayActivity in onMusicLoaded.
                presenter.loadSleepMusic(noise.getId());
            }
        });
        rootView.findViewById(IdRes.tv_noise_more).setOnClickListener(this);
    }

    /**
     * 精选计划
     */
    private DiscoverPlanAdapter planAdapter;
    /**
     * Backing list for the featured plans, entries cast to DiscoverPlan.
     */
    private List planList = new ArrayList<>();

    private void initPlanList() {
        RecyclerView choicenessPlanList = rootView.findViewById(IdRes.rv_choiceness_plan);
        choicenessPlanList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        planAdapter = new DiscoverPlanAdapter(planList);
        choicenessPlanList.setAdapter(planAdapter);
        planAdapter.setOnChildItemClickListener(new DiscoverPlanAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View v) {
                showLoading();
                DiscoverPlan demandSleepPlan = (DiscoverPlan) planList.get(position);
                // Sends foundId; onPlanDetailLoaded then picks between two screens based on
                // isInPlan.
                presenter.loadPlanDetail(demandSleepPlan.getFoundId());
            }
        });
        rootView.findViewById(IdRes.tv_plan_more2).setOnClickListener(this);
    }

    /**
     * 静心冥想
     */
    private DiscoverMeditationAdapter meditationAdapter;
    /**
     * Backing list for the meditation row, entries cast to DiscoverMeditation.
     */
    private List meditationList2 = new ArrayList<>();

    private void initMeditationList() {
        RecyclerView meditationList = rootView.findViewById(IdRes.rv_meditation);
        meditationList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        meditationAdapter = new DiscoverMeditationAdapter(meditationList2);
        meditationList.setAdapter(meditationAdapter);
        meditationAdapter.setOnChildItemClickListener(new DiscoverMeditationAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View v) {
                // Positions at or past the end are ignored, as in the white-noise row.
                if (meditationList2 == null || (position >= meditationList2.size())) {
                    return;
                }
                showLoading();
                DiscoverMeditation meditation = (DiscoverMeditation) meditationList2.get(position);
                presenter.loadSleepMusic(meditation.getId());
            }
        });
        rootView.findViewById(IdRes.tv_meditation_more).setOnClickListener(this);
    }

    /**
     * 精选课程
     */
    private DiscoverCourseAdapter courseAdapter;
    /**
     * Backing list for the course row, entries cast to CourseData.
     */
    private List courseList2 = new ArrayList<>();

    private void initCourseList() {
        RecyclerView courseList = rootView.findViewById(IdRes.rv_session);
        courseList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // This adapter also receives the context, unlike the other list adapters.
        courseAdapter = new DiscoverCourseAdapter(context, courseList2);
        courseList.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(new DiscoverCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions at or past the end are ignored.
                if (courseList2 == null || (position >= courseList2.size())) {
                    return;
                }
                CourseData courseData = (CourseData) courseList2.get(position);
                showLoading();
                // The reply arrives in onCourseLoaded, which opens CourseInfoActivity.
                presenter.loadCourse(courseData.getCourseId());
            }
        });
        rootView.findViewById(IdRes.tv_course_more).setOnClickListener(this);
    }

    /**
     * 训练计划
     */
    private void initTrainingPlanList() {
        // Stored in a field because initData shows or hides it depending on membership.
        trainingPlanList = rootView.findViewById(IdRes.rv_training_plan);
        trainingPlanList.setLayoutManager(new LinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false));
        trainingPlanAdapter = new DiscoverTrainingPlanAdapter(memberPlanList);
        trainingPlanList.setAdapter(trainingPlanAdapter);
        trainingPlanAdapter.setOnChildItemClickListener(new DiscoverTrainingPlanAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View v) {
                showLoading();
                DiscoverPlan plan = (DiscoverPlan) memberPlanList.get(position);
                // Member plans share the loadPlanDetail path, and its reply handling, with the
                // featured plan row.
                presenter.loadPlanDetail(plan.getFoundId());
            }
        });
        rootView.findViewById(IdRes.tv_plan_more).setOnClickListener(this);
    }

    /**
     * 呼吸列表
     */
    private DiscoverBreatheAdapter breatheAdapter;
    private List breatheList2 = new ArrayList<>();

    private void initBreatheList() {
        RecyclerView breatheList = rootView.findViewById(IdRes.rv_breathe);
        // Default vertical layout, unlike the horizontal rows; fixed size is declared for it.
        breatheList.setLayoutManager(new LinearLayoutManager(context));
        breatheList.setHasFixedSize(true);
        breatheAdapter = new DiscoverBreatheAdapter(breatheList2);
        breatheList.setAdapter(breatheAdapter);
        breatheAdapter.setOnChildItemClickListener(new DiscoverBreatheAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                DiscoverBreath breath = (DiscoverBreath) breatheList2.get(position);
                // The reply arrives in onBreathInfoLoaded, which starts BreathActivity.
                showLoading();
                ((CourseActionApi) presenter).loadBreathInfo(breath.getId());
            }
        });
        rootView.findViewById(IdRes.tv_breath_more).setOnClickListener(this);
    }

    /**
     * 健康介绍列表
     */
    private DiscoverIntroduceAdapter introduceAdapter;
    /**
     * Items are DiscoverNews taken from getHealthHeadline. This is separate from healthIntroduce,
     * which comes from getIndex and drives the "more" link and shortcut 3.
     */
    private List introduceList2 = new ArrayList<>();
    private DiscoverHealthIntroduce healthIntroduce;

    private void initIntroduceList() {
        RecyclerView introduceList = rootView.findViewById(IdRes.rv_introduce);
        introduceList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        introduceAdapter = new DiscoverIntroduceAdapter(introduceList2);
        introduceList.setAdapter(introduceAdapter);
        introduceAdapter.setOnChildItemClickListener(new DiscoverIntroduceAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View v) {
                DiscoverNews news = (DiscoverNews) introduceList2.get(position);
                // No loading view is shown; the reply goes to onIntroduceLoaded or
                // onIntroduceFailed.
                presenter.loadHealthIntroduce(news.getId());
            }
        });
        rootView.findViewById(IdRes.tv_introduce_more).setOnClickListener(this);
    }

    /**
     * Left empty because every listener is set inside initViews and its helpers.
     */
    @Override
    protected void initListeners() {

    }

    /**
     * 跳转到对应的入口
     * @param view
     */
    @Override
    public void onClick(View view) {
        // After the base class handles the click, dispatches on the view id. Each "more" link
        // navigates with its section bean's type and typeUnionId plus tabList. It does nothing
        // while that bean is still null, and ids that match no branch are ignored.
        super.onClick(view);
        int vId = view.getId();
        if (vId == IdRes.tv_action_more) {//更多精选行动
            if (actionBean != null) {
                FeatureRouter.getInstance().navigate(context, actionBean.getType(),actionBean.getTypeUnionId(),tabList);
            }
        } else if (vId == IdRes.tv_noise_more) {//更多精选白噪音
            if (whiteNoiseBean != null) {
                FeatureRouter.getInstance().navigate(context, whiteNoiseBean.getType(),whiteNoiseBean.getTypeUnionId(),tabList);
            }
        } else if (vId == IdRes.tv_course_more) {//更多课程
            // Same destination as banner type 3.
            openCourseTab();
        } else if (vId == IdRes.tv_plan_more) {//更多训练计划
            if (memberPlanBean != null) {
                FeatureRouter.getInstance().navigate(context, memberPlanBean.getType(),memberPlanBean.getTypeUnionId(),tabList);
            }
        } else if (vId == IdRes.tv_breath_more) {//更多呼吸
            if (breathBean != null) {
                FeatureRouter.getInstance().navigate(context, breathBean.getType(),breathBean.getTypeUnionId(),tabList);
            }
        } else if (vId == IdRes.tv_plan_more2) {//更多精选计划
            if (planBean != null) {
                FeatureRouter.getInstance().navigate(context, planBean.getType(),planBean.getTypeUnionId(),tabList);
            }
        } else if (vId == IdRes.tv_meditation_more) {//更多静心冥想
            if (meditationBean != null) {
                FeatureRouter.getInstance().navigate(context, meditationBean.getType(),meditationBean.getTypeUnionId(),tabList);
            }
        } else if (vId == IdRes.tv_introduce_more) {//更多健康资讯
            if (healthIntroduce != null) {
                HealthIntroduceActivity.start(context, healthIntroduce.getHealthHeadLine());
            }
        }
    }


    @Override
    protected void onUserInvisible() {
    }

    /**
     * banner is null until initViews runs, so early calls return. hidden calls a0 and shown calls
     * Z, the same pairing setUserVisibleHint uses with the flag reversed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (banner == null) {
            return;
        }
        if (hidden) {
            banner.a0();
        } else {
            banner.Z();
        }
    }

    /**
     * This can be called before the view exists, hence the null check on banner.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (banner == null) {
            return;
        }
        if (isVisibleToUser) {
            banner.Z();
        } else {
            banner.a0();
        }
    }

    /**
     * Alpha is 0 at scrollY 0. For 0 < scrollY ≤ headHeight−2 it is (1 −
     * 0.2·(headHeight−scrollY)/headHeight)·255. With headHeight 1146: scrollY 1 gives 204, 573
     * gives 229 (229.5 truncated), and 1144 gives 254. Alpha therefore jumps from 0 to about 204
     * on the first pixel. Past headHeight−2 it is not updated and keeps its last value.
     */
    private void onBlurScroll(BlurView blurView, NestedScrollView v,
                              int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Logs on every scroll event.
        LogUtils.d(TAG, "scrollY = " + scrollY + " headY = " + headHeight);
        if (scrollY == 0) {
            blurView.getLocalBlurAlgorithm().getPaint().setAlpha(0);
        } else if (scrollY <= headHeight - 2) {
            float v1 = headHeight - scrollY;
            float v2 = (1f - 0.2f * v1 / headHeight) * 255f;
            LogUtils.d(TAG, "v1 = " + v1 + " v2 = " + v2);
            blurView.getLocalBlurAlgorithm().getPaint().setAlpha((int) v2);
        }
        //滚动位置超过头部一半时停止轮播，否则继续轮播
        if (scrollY >= headHeight / 2) {
            banner.a0();
        } else {
            banner.Z();
        }
    }

    @Override
    public void onActionListLoaded(ActionList list) {

    }

    /**
     * Raw list from onTabListLoaded, passed to FeatureRouter on every navigation; banner type 12
     * casts it to ArrayList<DiscoverTab>. It is null until that callback arrives.
     */
    private ArrayList tabList;

    /**
     * 发现首页请求结束时调用
     */
    @Override
    public void onIndexLoaded(DiscoverIndex data) {
        // The refresh ends even when data is null, in which case every list keeps its previous
        // content.
        refreshLayout.finishRefresh(true);
        if (data != null) {//首页返回的数据
            //健康介绍
            healthIntroduce = data.getIndex();
            //banner 数据随首页数据返回
            List banner = data.getBanner();
            if (banner != null) {
                LogUtils.d(TAG, "refreshData = " + banner.size());
                // Only the first non-null banner list is used; later refreshes log its size but
                // leave the carousel unchanged.
                if (!bannerLoaded) {//只在第一次获取时更新
                    bannerList.clear();
                    bannerList.addAll(banner);
                    //banner 轮播图
                    this.banner.C(bannerList);
                    bannerLoaded = true;
                }
            }
            //精选行动
            actionBean = data.getAction();
            // A null list leaves the current pages as they are; a non-null list rebuilds all four
            // pages.
            List<DiscoverAction> oAction = actionBean.getList();
            if (oAction != null) {
                actionList2.clear();
                //按固定的 part 顺序排列，缺少的 part 补一个空项
                ArrayList<DiscoverAction> tempList = new ArrayList<>();
                // Builds the pages in the fixed order 0, 4, 2, 5, taking the first response group
                // whose part matches each and adding an empty group when none does. For a response
                // with parts 2 and 0, the result is [response 0, empty 4, response 2, empty 5].
                // Parts outside this set are dropped.
                int[] parts = {0, 4, 2, 5};
                for (int i = 0; i < parts.length; i++) {
                    boolean isContain = false;
                    for (DiscoverAction tempAction : oAction) {
                        if (parts[i] == tempAction.getPart()) {
                            tempList.add(tempAction);
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        DiscoverAction action = new DiscoverAction();
                        action.setPart(parts[i]);
                        action.setActionList(new ArrayList<>());
                        tempList.add(action);
                    }
                }
                actionList2.addAll(tempList);
                LogUtils.d("hq", "actionList size = " + actionList2.size());
                // After the rebuild, the pager and tabs go back to the first page.
                actionAdapter.notifyDataSetChanged();
                selectActionTab(actionTabs, 0);
                actionPager.setCurrentItem(0);
            }
            //白噪音
            whiteNoiseBean = data.getWhiteNoise();
            // Like the sections below: a null list keeps the old rows, and a non-null list
            // replaces them in place so the adapter sees the same list object.
            List<DiscoverNoise> noise = whiteNoiseBean.getList();
            if (noise != null) {
                noiseList.clear();
                noiseList.addAll(noise);
                choicenessAdapter.notifyDataSetChanged();
            }
            //课程列表
            List<CourseData> sessionData = data.getCourse();
            if (sessionData != null) {
                courseList2.clear();
                courseList2.addAll(sessionData);
                courseAdapter.notifyDataSetChanged();
            }
            //训练计划
            memberPlanBean = data.getMemberPlan();
            // Refreshed even for non-members; only its visibility, set in initData, depends on
            // membership.
            List<DiscoverPlan> trainingPlan = memberPlanBean.getList();
            if (trainingPlan != null) {
                memberPlanList.clear();
                memberPlanList.addAll(trainingPlan);
                trainingPlanAdapter.notifyDataSetChanged();
            }
            //刷新呼吸列表
            breathBean = data.getBreathing();
            // breathBean is also used by banner type 11 and shortcut 2, not just by this list's
            // "more" link.
            List<DiscoverBreath> breath = breathBean.getList();
            if (breath != null) {
                breatheList2.clear();
                breatheList2.addAll(breath);
                breatheAdapter.notifyDataSetChanged();
            }
            //精选计划
            planBean = data.getPlan();
            // Featured plans, whose "more" link uses planBean.
            List<DiscoverPlan> plan = planBean.getList();
            if (plan != null) {
                planList.clear();
                planList.addAll(plan);
                planAdapter.notifyDataSetChanged();
            }
            //刷新静心冥想列表
            meditationBean = data.getMeditation();
            // Meditation items later open through loadSleepMusic, the same request used for white
            // noise.
            List<DiscoverMeditation> meditation = meditationBean.getList();
            if (meditation != null) {
                meditationList2.clear();
                meditationList2.addAll(meditation);
                meditationAdapter.notifyDataSetChanged();
            }
            //文章列表
            List<DiscoverNews> discoverNews = data.getHealthHeadline();
            // The article rows come from getHealthHeadline.
            if (discoverNews != null) {
                introduceList2.clear();
                introduceList2.addAll(discoverNews);
                introduceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponseLoaded(DiscoverResponse response) {

    }


    /**
     * Selects exactly the tab at pos and clears the rest; a pos outside the array leaves every tab
     * unselected.
     */
    private void selectActionTab(AppCompatTextView[] tabs, int pos) {
        for (int i = 0; i < tabs.length; i++) tabs[i].setSelected(i == pos);
    }

    /**
     * Alpha and scaleY are reset to 1 on every call, so a page that comes back into range becomes
     * visible again. Pages left of −1 or right of 2 are hidden. In between, translationX is
     * −position·0.33·width; with a width of 1000, position 1 gives −330 and position −0.5 gives
     * +165, which pulls the neighbours toward the current page.
     */
    private static void applyPageTransform(View page, float position) {
        int width = page.getWidth();
        page.setAlpha(1f);
        page.setScaleY(1f);

        if (position < -1f) {
            page.setAlpha(0f);

        } else if (position <= 2f) {
            if (position > 0f) {
                page.setTranslationX(width * (-position * 0.32999998f));
            } else if (position == 0f) {
                page.setTranslationX(0f);
            } else {
                page.setTranslationX(width * (-position * 0.32999998f));
            }
        } else {
            page.setAlpha(0f);
        }
    }

    /**
     * The host must be a MainBaseActivity, or the cast throws; banner type 3 and the course "more"
     * link both arrive here.
     */
    private void openCourseTab() {
        MainBaseActivity activity = (MainBaseActivity) getActivity();
        activity.openDiscoverTab();
    }

    @Override
    public void onTabListLoaded(ArrayList tabList) {
        // Stored as given and passed unchanged to every FeatureRouter navigation.
        this.tabList = tabList;
    }

    @Override
    public void onMusicLoaded(SleepMusicInfo data) {
        // Shared reply for banner type 2, noise items and meditation items.
        hideLoading();
        SleepMusicPlayActivity.launch(context, data);
    }

    @Override
    public void onCourseLoaded(CourseData courseData) {
        hideLoading();
        // Shared reply for banner type 4 and course row clicks.
        CourseInfoActivity.launch(context, courseData, false, 1);
    }

    @Override
    public void onPlanDetailLoaded(PlanDetail planDetail) {
        hideLoading();
        // A null detail only hides the loading view; otherwise isInPlan chooses PlanDetailActivity
        // over PlanInfoActivity.
        if (planDetail == null) {
            return;
        }

        if (planDetail.isInPlan()) {
            PlanDetailActivity.start(context, planDetail);
        } else {
            PlanInfoActivity.launch(context, planDetail);
        }
    }

    @Override
    public void onBreathInfoLoaded(DiscoverBreathInfo data) {
        hideLoading();
        // Shared reply for banner type 6 and breathing list clicks.
        BreathActivity.start(context, data);
    }

    @Override
    public void onLoadFailed() {
        // Generic failure reply; it only hides the loading view, so the user stays on this screen.
        hideLoading();
    }

    @Override
    public void onEmptyAction() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onRecordsLoaded(List records) {

    }

    @Override
    public void onLoadEnd() {
        // Hides the loading view without starting any screen.
        hideLoading();
    }

    @Override
    public void onOperationDone() {
        hideLoading();
    }

    @Override
    public void onWarmUpLoaded(WarmUpDetail result) {
        // Wraps a single warm-up action in a one-item CourseData so it can open
        // ActionInfoActivity2. For the "count" type, duration is actionDuration ×
        // totalActionCounts, for example 30 × 10 = 300, and the same value is written back into
        // result, which is also the list entry. A null or other type uses result's
        // totalPlayingTime.
        CourseData data = new CourseData();
        List<WarmUpDetail> list = new ArrayList<>();
        list.add(result);
        data.setWarmUpDetail(list);
        data.setCourseTitle(result.getActionTitle());
        data.setCal(result.getCal());
        String actionType = result.getActionType();
        if (actionType != null && actionType.equals("count")) {
            data.setCourseDuration(result.getActionDuration() * result.getTotalActionCounts());
            result.setTotalPlayingTime(result.getActionDuration() * result.getTotalActionCounts());
        } else {
            data.setCourseDuration(result.getTotalPlayingTime());
        }

        LogUtils.d(TAG, data.toString());
        hideLoading();
        ActionInfoActivity2.start(context, data, false);
    }

    @Override
    public void onPlanQueryFailed() {
        hideLoading();
        // Hides the loading view and shows a toast, unlike onLoadFailed, which hides the loading
        // view silently.
        showToast(getString(StringRes.query_plan_fail));
    }

    @Override
    public void onHealthQueryDone() {
        hideLoading();
    }

    @Override
    public void onIntroduceLoaded(HealthIntroduceInfo result) {
        // No hideLoading is called here; article requests from this fragment never call
        // showLoading.
        RichTextActivity.startRichTextActivity(context, result);
    }

    @Override
    public void onIntroduceFailed() {
        // Shows a toast only; no loading view was shown for article requests.
        showToast(getString(StringRes.app_get_introduce_fail));
    }

    @Override
    public void onDiscoverIndexFailed() {
        LogUtils.d(TAG, "onResponseDiscoverIndexFail");
        // Ends the refresh spinner without changing any data, so the previous content stays on
        // screen.
        refreshLayout.finishRefresh(true);
    }
}
