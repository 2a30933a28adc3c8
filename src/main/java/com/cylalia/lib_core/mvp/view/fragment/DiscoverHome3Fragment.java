/*
 * Shows a scrolling discover feed: a banner carousel plus sections for link tabs, games, novels,
 * news, white noise, courses, member plans, breathing, plans, meditation and health articles, each
 * a RecyclerView fed from a list kept in this fragment. initViews wires every section's layout
 * manager, adapter and click handler. initData then sets member-only visibility and sends two
 * presenter requests, and pull-to-refresh repeats the same two requests. The presenter is built
 * with this fragment as its view: showDiscoverIndex refills the lists in place and stores the
 * section beans that the "more" links and some banner types route through. Most item clicks call
 * showLoading before a presenter load, and the matching success or failure callbacks call
 * hideLoading to end it.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.FailureListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.discover.DiscoverBannerAdapter2;
import com.cylalia.lib_core.adapter.discover.DiscoverBreatheAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverChoicenessAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverCourseAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverGameAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverIntroduceAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverMeditationAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverNewsAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverNovelAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverPlanAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverTabAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverTrainingPlanAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBanner;
import com.cylalia.lib_core.http.bean.DiscoverBreath;
import com.cylalia.lib_core.http.bean.DiscoverBreathBean;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverHealthIntroduce;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverMeditation;
import com.cylalia.lib_core.http.bean.DiscoverMeditationBean;
import com.cylalia.lib_core.http.bean.DiscoverNews;
import com.cylalia.lib_core.http.bean.DiscoverNews2;
import com.cylalia.lib_core.http.bean.DiscoverNoise;
import com.cylalia.lib_core.http.bean.DiscoverNoiseBean;
import com.cylalia.lib_core.http.bean.DiscoverPlan;
import com.cylalia.lib_core.http.bean.DiscoverPlanBean;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.DiscoverTab2;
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
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.mvp.view.activity.WeightActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * CourseActionApi is the type of the inherited presenter; createPresenter supplies a
 * DiscoverPresenter constructed with this fragment, and the DiscoverView methods further down are
 * the callbacks that presenter drives.
 */
public class DiscoverHome3Fragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView {

    private final String tag = DiscoverHome3Fragment.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;

    private BannerViewPager bannerView;

    private DiscoverTabAdapter tabAdapter;
    private DiscoverGameAdapter gameAdapter;
    private DiscoverNovelAdapter novelAdapter;
    private DiscoverNewsAdapter newsAdapter;
    private DiscoverChoicenessAdapter choicenessAdapter;
    private DiscoverCourseAdapter courseAdapter;
    private DiscoverTrainingPlanAdapter trainingPlanAdapter;
    private DiscoverBreatheAdapter breatheAdapter;
    private DiscoverPlanAdapter planAdapter;
    private DiscoverMeditationAdapter meditationAdapter;
    private DiscoverIntroduceAdapter introduceAdapter;

    private RecyclerView tabRecycler;
    private RecyclerView trainingPlanRecycler;
    private LinearLayoutCompat vipLayout;

    /**
     * bannerList holds DiscoverBanner items, as the banner click handler casts them; the same list
     * instance is handed to bannerView during initViews and is refilled only once, in
     * showDiscoverIndex.
     */
    private DiscoverBannerAdapter2 bannerAdapter = new DiscoverBannerAdapter2();
    private List bannerList = new ArrayList();

    /**
     * These lists are raw, so each click handler casts to the element type that showDiscoverIndex
     * put in: DiscoverTab2 for foundTabList, DiscoverNews2 for games, novels and news,
     * DiscoverPlan for both plan lists, and so on. Adapter positions are used directly as indexes
     * into them.
     */
    private List choicenessList = new ArrayList();
    private List courseList = new ArrayList();
    private List trainingPlanList = new ArrayList();
    private List breatheList = new ArrayList();
    private List planList = new ArrayList();
    private List meditationList = new ArrayList();
    private List introduceList = new ArrayList();
    private List newsList = new ArrayList();
    private List novelList = new ArrayList();
    private List gameList = new ArrayList();
    private List foundTabList = new ArrayList();

    /**
     * Section beans from the last successful index response; they are null until that response
     * arrives, which is why the "more" links and banner type 11 check them before routing.
     */
    private DiscoverNoiseBean whiteNoise;
    private DiscoverPlanBean memberPlan;
    private DiscoverBreathBean breathing;
    private DiscoverPlanBean plan;
    private DiscoverMeditationBean meditation;

    /**
     * Set through setDiscoverTabs. It is passed to every FeatureRouter.openDiscoverHome call and
     * scanned by banner type 12, and it can still be null when those run.
     */
    private ArrayList discoverTabs;

    /**
     * Taken from DiscoverIndex.getIndex and used only by the health "more" link, which opens the
     * headline it carries.
     */
    private DiscoverHealthIntroduce healthIntroduce;

    /**
     * Once true, later index responses, including every pull-to-refresh, leave the banner list as
     * it was first loaded.
     */
    private boolean bannerLoaded;

    /***************************************************************
     * 初始化
     ***************************************************************/

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_discover_home3;
    }
    /**
     * Must run before initData and the presenter callbacks, because they dereference vipLayout,
     * trainingPlanRecycler, refreshLayout, bannerView and every adapter assigned here.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(IdRes.refreshLayout);
        ImageView loading = rootView.findViewById(IdRes.iv_loading);
        ImageLoader.with(context).load(DrawableRes2.load,loading);
        bannerView = rootView.findViewById(IdRes.banner);
        vipLayout = rootView.findViewById(IdRes.ll_vip);
        // The indicator is configured with 6 dp sizes and two colours, then passed to bannerView
        // further down, before the banner receives its data.
        IndicatorView indicatorView = rootView.findViewById(IdRes.indicator);
        indicatorView.g(AppUtils.dipToPx(6.0F));
        indicatorView.f(AppUtils.dipToPx(6.0F));
        indicatorView.e(Color.parseColor("#C8CDD4"), Color.parseColor("#9399A2"));
        indicatorView.d(3);
        indicatorView.b(0);
        bannerView.U((int)AppUtils.dipToPx(8.0F));
        bannerView.W((int)AppUtils.dipToPx(8.0F));
        bannerView.V(4,0.8f);
        bannerView.F();
        bannerView.H(bannerAdapter);
        bannerView.Q(8);
        bannerView.P(indicatorView);
        // Despite its name, dim9 holds 7 dp in pixels, and dim15 holds 15 dp; both feed the
        // chained calls on the next line.
        int dim9 = (int) AppUtils.dipToPx(7.0F);
        int dim15 = (int) AppUtils.dipToPx(15.0F);
        bannerView.O(4).M(dim9).K(4).R(5000).J(dim9).L(Color.parseColor("#3355DFA6"), Color.parseColor("#55DFA6")).N(dim9, dim15);
        bannerView.h(bannerList);
        // The page position indexes bannerList, and the banner's type picks the destination. Types
        // 1, 2, 4, 5 and 6 show loading and ask the presenter to load the item named by
        // getTypeUnionId. Type 3 switches the host's tab, types 9 and 10 open device screens
        // directly, and types 8, 11 and 12 go through FeatureRouter. Any other type does nothing.
        bannerView.S(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                DiscoverBanner item = (DiscoverBanner) bannerList.get(position);
                switch (item.getType()) {
                    case 1:
                        showLoading();
                        presenter.loadWarmUpDetail(item.getTypeUnionId());
                        break;
                    case 2:
                        showLoading();
                        presenter.loadSleepMusic(item.getTypeUnionId());
                        break;
                    case 3:
                        //更多课程
                        openCourseTab();
                        break;
                    case 4:
                        showLoading();
                        presenter.loadCourse(item.getTypeUnionId());
                        break;
                    case 5:
                        //会员计划
                        showLoading();
                        presenter.loadPlanDetail(item.getTypeUnionId());
                        break;
                    case 6:
                        //呼吸课程
                        showLoading();
                        presenter.loadBreathInfo(item.getTypeUnionId());
                        break;
                    case 7:
                        //健康说
                        presenter.loadHealthIntroduce(item.getTypeUnionId());
                        break;
                    case 8:
                        FeatureRouter.getInstance().openFeature(context);
                        break;
                    case 9:
                        // 身体成分测量
                        WeightActivity.start(context);
                        break;
                    case 10:
                        // 智能睡眠仪
                        SleepAdjustActivity.start(context);
                        break;
                    case 11:
                        // 系统呼吸计划
                        if (breathing != null) {
                            FeatureRouter.getInstance().openDiscoverHome(
                                    context,
                                    breathing.getType(),
                                    breathing.getTypeUnionId(),
                                    discoverTabs);
                        }
                        break;
                    case 12:
                        // The loop finds the first tab whose id equals the banner's typeUnionId,
                        // and the router then gets that tab's own type and typeUnionId. For
                        // example, a banner with typeUnionId 5 opens whatever tab id 5 points to.
                        // The inner break leaves only the for loop.
                        if (discoverTabs != null) {
                            for (DiscoverTab discoverTab : (ArrayList<DiscoverTab>) discoverTabs) {
                                if (item.getTypeUnionId() == discoverTab.getId()) {
                                    FeatureRouter.getInstance().openDiscoverHome(
                                            context,
                                            discoverTab.getType(),
                                            discoverTab.getTypeUnionId(),
                                            discoverTabs);
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(new FailureListener() {
            @Override
            public void onPullRefresh(RefreshLayout refreshLayout) {
                requestCurrentPlan();
                presenter.loadHomeIndex();
            }
        });

        // The whole feed comes from a single index request, so only pull-down refresh is enabled.
        refreshLayout.setEnableLoadMore(false);

        // Every setup method looks up its views in rootView and creates the adapter that
        // showDiscoverIndex later notifies, so all of them must finish before any presenter
        // callback arrives.
        setupTabSection();
        setupGameSection();
        setupNovelSection();
        setupNewsSection();
        setupChoicenessSection();
        setupCourseSection();

        setupTrainingPlanSection();

        setupBreatheSection();

        setupPlanSection();

        setupMeditationSection();

        setupIntroduceSection();

    }

    //发现模块切换
    private void setupTabSection() {
        tabRecycler = rootView.findViewById(IdRes.rv_discover_slide_flaky);
        // Link tabs are laid out four per row; the other sections scroll horizontally, except
        // breathing.
        tabRecycler.setLayoutManager(new GridLayoutManager(context,4));
        tabAdapter = new DiscoverTabAdapter(foundTabList);
        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.setOnChildItemClickListener(new DiscoverTabAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                // A tab with a null or empty URL is ignored, because TextUtils.isEmpty returns
                // true for both.
                String url = ((DiscoverTab2)foundTabList.get(position)).getUrl();
                if (!TextUtils.isEmpty(url)){
                    WebActivity.startWithUrl(context,10,url);
                }
            }
        });
    }

    //游戏
    private void setupGameSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_game);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        gameAdapter = new DiscoverGameAdapter(gameList);
        recyclerView.setAdapter(gameAdapter);
        gameAdapter.setOnChildItemClickListener(new DiscoverGameAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                // Games, novels and news all hold DiscoverNews2 items and handle clicks the same
                // way: they open the item's URL in WebActivity when it is not empty.
                String url = ((DiscoverNews2)gameList.get(position)).getUrl();
                if (!TextUtils.isEmpty(url)){
                    WebActivity.startWithUrl(context,10,url);
                }
            }
        });
    }

    //小说
    private void setupNovelSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_novel);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        novelAdapter = new DiscoverNovelAdapter(novelList);
        recyclerView.setAdapter(novelAdapter);
        novelAdapter.setOnChildItemClickListener(new DiscoverNovelAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                String url = ((DiscoverNews2)novelList.get(position)).getUrl();
                if (!TextUtils.isEmpty(url)){
                    WebActivity.startWithUrl(context,10,url);
                }
            }
        });
    }
    //新闻资讯
    private void setupNewsSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        newsAdapter = new DiscoverNewsAdapter(newsList);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.setOnChildItemClickListener(new DiscoverNewsAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                String url = ((DiscoverNews2)newsList.get(position)).getUrl();
                if (!TextUtils.isEmpty(url)){
                    WebActivity.startWithUrl(context,10,url);
                }
            }
        });
    }

    private void setupChoicenessSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_choiceness);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        choicenessAdapter = new DiscoverChoicenessAdapter(choicenessList);
        recyclerView.setAdapter(choicenessAdapter);
        choicenessAdapter.setOnChildItemClickListener(new DiscoverChoicenessAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                //防止越界
                if (choicenessList == null || position >= choicenessList.size()) {
                    return;
                }
                showLoading();
                DiscoverNoise noise = (DiscoverNoise) choicenessList.get(position);
                // White-noise items go through the same loadSleepMusic request as banner type 2
                // and meditation items, so all three end in showSleepMusic.
                presenter.loadSleepMusic(noise.getId());
            }
        });

        // All "more" links in this fragment register the fragment itself and are told apart by
        // view id in onClick.
        rootView.findViewById(IdRes.tv_noise_more).setOnClickListener(this);
    }

    //精选课程
    private void setupCourseSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_session);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        courseAdapter = new DiscoverCourseAdapter(context, courseList);
        recyclerView.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(new DiscoverCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (courseList == null) {
                    return;
                }
                // Positions outside the list are ignored. Otherwise the course id, not the
                // position, is what the presenter loads.
                if (position < courseList.size()) {
                    CourseData data = (CourseData) courseList.get(position);
                    showLoading();
                    presenter.loadCourse(data.getCourseId());
                }
            }
        });
        rootView.findViewById(IdRes.tv_course_more).setOnClickListener(this);
    }

    //会员计划练习
    private void setupTrainingPlanSection() {
        trainingPlanRecycler = rootView.findViewById(IdRes.rv_training_plan);
        trainingPlanRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        trainingPlanAdapter = new DiscoverTrainingPlanAdapter(trainingPlanList);
        trainingPlanRecycler.setAdapter(trainingPlanAdapter);
        trainingPlanAdapter.setOnChildItemClickListener(new DiscoverTrainingPlanAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                showLoading();
                // Member plans load by foundId through the same loadPlanDetail request as regular
                // plans, so both end in showPlanDetail.
                DiscoverPlan plan = (DiscoverPlan) trainingPlanList.get(position);
                presenter.loadPlanDetail(plan.getFoundId());
            }
        });

        rootView.findViewById(IdRes.tv_plan_more).setOnClickListener(this);
    }

    //呼吸
    private void setupBreatheSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_breathe);
        // This is the only vertical section, since LinearLayoutManager(context) defaults to
        // vertical. setHasFixedSize lets RecyclerView skip relayout of its own size when the
        // adapter content changes.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        breatheAdapter = new DiscoverBreatheAdapter(breatheList);
        recyclerView.setAdapter(breatheAdapter);
        breatheAdapter.setOnChildItemClickListener(new DiscoverBreatheAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                DiscoverBreath breath = (DiscoverBreath) breatheList.get(position);
                showLoading();
                presenter.loadBreathInfo(breath.getId());
            }
        });

        rootView.findViewById(IdRes.tv_breath_more).setOnClickListener(this);
    }

    //课程计划：
    private void setupPlanSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_choiceness_plan);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        planAdapter = new DiscoverPlanAdapter(planList);
        recyclerView.setAdapter(planAdapter);
        planAdapter.setOnChildItemClickListener(new DiscoverPlanAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                showLoading();
                // Regular plans load by foundId, exactly as member plans do above.
                DiscoverPlan plan = (DiscoverPlan) planList.get(position);
                presenter.loadPlanDetail(plan.getFoundId());
            }
        });

        rootView.findViewById(IdRes.tv_plan_more2).setOnClickListener(this);
    }

    //冥想，
    private void setupMeditationSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_meditation);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        meditationAdapter = new DiscoverMeditationAdapter(meditationList);
        recyclerView.setAdapter(meditationAdapter);
        meditationAdapter.setOnChildItemClickListener(new DiscoverMeditationAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                //防止异常
                if (meditationList == null || position >= meditationList.size()) {
                    return;
                }
                showLoading();
                DiscoverMeditation meditation = (DiscoverMeditation) meditationList.get(position);
                presenter.loadSleepMusic(meditation.getId());
            }
        });

        rootView.findViewById(IdRes.tv_meditation_more).setOnClickListener(this);
    }

    //健康说
    private void setupIntroduceSection() {
        RecyclerView recyclerView = rootView.findViewById(IdRes.rv_introduce);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        introduceAdapter = new DiscoverIntroduceAdapter(introduceList);
        recyclerView.setAdapter(introduceAdapter);
        introduceAdapter.setOnChildItemClickListener(new DiscoverIntroduceAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                // Health articles load without showLoading, consistent with banner type 7.
                DiscoverNews news = (DiscoverNews) introduceList.get(position);
                presenter.loadHealthIntroduce(news.getId());
            }
        });

        rootView.findViewById(IdRes.tv_introduce_more).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {}

    @Override
    protected void initData() {
        // Membership defaults to false when no device adapter data exists. Non-members then have
        // both the VIP header and the member plan list hidden; the member plan list is still
        // filled by showDiscoverIndex but stays invisible.
        boolean isMember = false;
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();

        if (deviceAdapterData != null) {
            isMember = deviceAdapterData.isAppMember();
        }
        if (isMember) {
            vipLayout.setVisibility(View.VISIBLE);
            trainingPlanRecycler.setVisibility(View.VISIBLE);
        }else {
            vipLayout.setVisibility(View.GONE);
            trainingPlanRecycler.setVisibility(View.GONE);
        }
        // requestCurrentPlan calls loadArticleList, and loadHomeIndex drives showDiscoverIndex or
        // onDiscoverIndexFail.
        requestCurrentPlan();
        presenter.loadHomeIndex();
    }

    @Override
    protected CourseActionApi createPresenter() {
        return new DiscoverPresenter(this);
    }

    @Override
    public void onRetry() {
    }


    /**
     * Requires the host activity to be a MainBaseActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void openCourseTab() {
        ((MainBaseActivity)getActivity()).openDiscoverTab();
    }

    @Override
    public void onDiscoverResponse(DiscoverResponse response) {
    }

    /***************************************************************
     * 请求数据获取回应
     ***************************************************************/

    @Override
    public void showDiscoverIndex(DiscoverIndex discoverIndex) {
        // The refresh is finished before the null check, so a null index still ends the
        // pull-to-refresh animation.
        refreshLayout.finishRefresh(true);
        if (discoverIndex != null) {
            healthIntroduce = discoverIndex.getIndex();
            List banners = discoverIndex.getBanner();
            if (banners != null) {
                LogUtils.log(tag,"refreshData = " + banners.size());
                // The banner is filled only on the first response that has a banner list; it is
                // not updated after that.
                if(!bannerLoaded){
                    bannerList.clear();
                    bannerList.addAll(banners);
                    bannerView.C(bannerList);
                    bannerLoaded = true;
                }
            }

            // Each section block below follows the same rule: if the response has that list, the
            // stored list is cleared and refilled in place and its adapter notified; if the list
            // is null, the previous items stay on screen.
            List<DiscoverTab2> foundTabList = discoverIndex.getFoundTabList();
            if (foundTabList != null) {
                this.foundTabList.clear();
                this.foundTabList.addAll(foundTabList);
                tabAdapter.notifyDataSetChanged();
            }
            List<DiscoverNews2> gameList = discoverIndex.getGameList();
            if (gameList != null) {
                this.gameList.clear();
                this.gameList.addAll(gameList);
                gameAdapter.notifyDataSetChanged();
            }
            List<DiscoverNews2> novelList = discoverIndex.getNovelList();
            if (novelList != null) {
                this.novelList.clear();
                this.novelList.addAll(novelList);
                novelAdapter.notifyDataSetChanged();
            }
            List<DiscoverNews2> informationList = discoverIndex.getInformationList();
            new StringBuilder().append("资讯：").append(informationList);
            if (informationList != null) {
                this.newsList.clear();
                this.newsList.addAll(informationList);
                newsAdapter.notifyDataSetChanged();
            }
            //白噪音
            whiteNoise = discoverIndex.getWhiteNoise();
            List<DiscoverNoise> whiteNoiseList = whiteNoise.getList();
            if (whiteNoiseList != null) {
                this.choicenessList.clear();
                this.choicenessList.addAll(whiteNoiseList);
                choicenessAdapter.notifyDataSetChanged();
            }
            //课程
            List<CourseData> course = discoverIndex.getCourse();
            if (course != null) {
                this.courseList.clear();
                this.courseList.addAll(course);
                courseAdapter.notifyDataSetChanged();
            }
            //会员
            memberPlan = discoverIndex.getMemberPlan();
            List<DiscoverPlan> memberPlanList = memberPlan.getList();
            if (memberPlanList != null) {
                this.trainingPlanList.clear();
                this.trainingPlanList.addAll(memberPlanList);
                trainingPlanAdapter.notifyDataSetChanged();
            }
            //呼吸
            breathing = discoverIndex.getBreathing();
            List<DiscoverBreath> breathList = breathing.getList();
            if (breathList != null) {
                breatheList.clear();
                breatheList.addAll(breathList);
                breatheAdapter.notifyDataSetChanged();
            }
            //训练计划
            this.plan = discoverIndex.getPlan();
            List<DiscoverPlan> planList = plan.getList();
            if (planList != null) {
                this.planList.clear();
                this.planList.addAll(planList);
                planAdapter.notifyDataSetChanged();
            }
            //冥想
            meditation = discoverIndex.getMeditation();
            List<DiscoverMeditation> meditationList = meditation.getList();
            if (meditationList != null) {
                this.meditationList.clear();
                this.meditationList.addAll(meditationList);
                meditationAdapter.notifyDataSetChanged();
            }
            //健康说
            List<DiscoverNews> healthList = discoverIndex.getHealthHeadline();
            if (healthList != null) {
                this.introduceList.clear();
                this.introduceList.addAll(healthList);
                introduceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDiscoverIndexFail() {
        // On failure only the refresh animation is ended; all sections keep the content from the
        // last successful response.
        LogUtils.log(tag,"onResponseDiscoverIndexFail");
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onActionList(ActionList actionActionList) {
    }

    @Override
    public void setDiscoverTabs(ArrayList discoverTabs) {
        // The list reference is stored as given, and every later routing call reads it.
        this.discoverTabs = discoverTabs;
    }

    /***************************************************************
     * 训练计划
     ***************************************************************/

    @Override
    public void onPlanLoadDone() {
        // Ends the loading started by a plan click or banner type 5 when the presenter reports
        // completion.
        hideLoading();
    }

    @Override
    public void showPlanQueryFail() {
        hideLoading();
        showToast(getString(StringRes.query_plan_fail));
    }


    @Override
    public void showPlanDetail(PlanDetail plan) {
        // A non-null plan opens PlanDetailActivity if the user is already in the plan, otherwise
        // PlanInfoActivity. A null plan only hides loading.
        hideLoading();
        if (plan != null) {
            if (plan.isInPlan()) {
                PlanDetailActivity.start(context, plan);
            } else {
                PlanInfoActivity.launch(context, plan);
            }
        }
    }


    @Override
    public void onPlanEmpty() {
    }
    @Override
    public void onListLoaded(List list) {
    }


    /***************************************************************
     * 健康说
     ***************************************************************/

    @Override
    public void showHealthIntroduce(HealthIntroduceInfo info) {
        // No hideLoading is called here, because the health-article paths never show it.
        RichTextActivity.startRichTextActivity(context, info);
    }

    @Override
    public void showIntroduceFail() {
        showToast(getString(StringRes.app_get_introduce_fail));
    }

    /***************************************************************
     * 呼吸
     ***************************************************************/

    @Override
    public void showBreathInfo(DiscoverBreathInfo breath) {
        hideLoading();
        BreathActivity.start(context, breath);
    }

    @Override
    public void onBreathLoadFail() {
        hideLoading();
    }

    @Override
    public void onBreathEmpty() {
    }

    /***************************************************************
     * 冥想
     ***************************************************************/

    @Override
    public void showSleepMusic(SleepMusicInfo sleepMusicInfo) {
        // Reached from white-noise, meditation and banner type 2 clicks, which all use
        // loadSleepMusic.
        hideLoading();
        SleepMusicPlayActivity.launch(context, sleepMusicInfo);
    }

    @Override
    public void onSleepLoadFail() {
        hideLoading();
    }

    @Override
    public void showCourseInfo(CourseData courseData) {
        hideLoading();
        // Serves both course list clicks and banner type 4.
        CourseInfoActivity.launch(context, courseData, false, 1);
    }

    @Override
    public void onCourseLoadFail() {
        hideLoading();
    }

    @Override
    public void showWarmUpAction(WarmUpDetail actionWarmUp) {
        // Wraps a single warm-up action in a CourseData so that it can be opened in the course
        // action screen, with the action title and calories copied across.
        CourseData data = new CourseData();
        List<WarmUpDetail> list = new ArrayList<>();
        list.add(actionWarmUp);
        data.setWarmUpDetail(list);
        data.setCourseTitle(actionWarmUp.getActionTitle());
        data.setCal(actionWarmUp.getCal());
        // For "count" actions the duration is actionDuration times totalActionCounts; for example,
        // 3 and 10 give 30, which is stored both as the course duration and as the action's total
        // playing time. Other action types, including a null type, use the action's existing total
        // playing time.
        if (actionWarmUp.getActionType() != null && actionWarmUp.getActionType().equals("count")) {
            data.setCourseDuration(actionWarmUp.getActionDuration() * actionWarmUp.getTotalActionCounts());
            actionWarmUp.setTotalPlayingTime(actionWarmUp.getActionDuration() * actionWarmUp.getTotalActionCounts());
        }else {
            data.setCourseDuration(actionWarmUp.getTotalPlayingTime());
        }
        LogUtils.log(tag, data.toString());
        hideLoading();
        ActionInfoActivity2.start(context, data, false);
    }

    /***************************************************************
     * 其他
     ***************************************************************/

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the id checks below then route the section
        // "more" links.
        super.onClick(view);
        int vid = view.getId();
        if (vid == IdRes.tv_noise_more){
            // Each section link needs its bean from the last index response; before that arrives,
            // the tap does nothing. The course link instead switches the host activity's tab.
            if (whiteNoise != null) {
                FeatureRouter.getInstance().openDiscoverHome(context,whiteNoise.getType(),whiteNoise.getTypeUnionId(),discoverTabs);
            }
        }else if (vid == IdRes.tv_course_more){
            openCourseTab();
        }else if (vid == IdRes.tv_plan_more){
            if (memberPlan != null) {
                FeatureRouter.getInstance().openDiscoverHome(context,memberPlan.getType(),memberPlan.getTypeUnionId(),discoverTabs);
            }
        }else if (vid == IdRes.tv_breath_more){
            if (breathing != null) {
                FeatureRouter.getInstance().openDiscoverHome(context,breathing.getType(),breathing.getTypeUnionId(),discoverTabs);
            }
        }else if (vid == IdRes.tv_plan_more2){
            if (plan != null) {
                FeatureRouter.getInstance().openDiscoverHome(context,plan.getType(),plan.getTypeUnionId(),discoverTabs);
            }
        }else if (vid == IdRes.tv_meditation_more){
            if (meditation != null) {
                FeatureRouter.getInstance().openDiscoverHome(context,meditation.getType(),meditation.getTypeUnionId(),discoverTabs);
            }
        }else if (vid == IdRes.tv_introduce_more){
            if (healthIntroduce != null) {
                HealthIntroduceActivity.start(context, healthIntroduce.getHealthHeadLine());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility callbacks can arrive before initViews has assigned bannerView.
        if (bannerView == null) {
            return;
        }
        if (hidden) {
            bannerView.a0();
        }else {
            bannerView.Z();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint may also arrive before the view exists. It makes the same pair of banner calls
        // as onHiddenChanged, so both visibility paths treat the banner the same way.
        super.setUserVisibleHint(isVisibleToUser);
        if (bannerView == null) {
            return;
        }
        if(isVisibleToUser) {
            bannerView.Z();
        }else {
            bannerView.a0();
        }
    }

    private void requestCurrentPlan() {
        // Despite its name, this method only requests the article list from the presenter; it is
        // called together with loadHomeIndex on start and on every refresh.
        presenter.loadArticleList();
    }
}
