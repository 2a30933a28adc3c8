/*
 * Builds the top-level discover screen: a ViewPager of child pages with a RadioGroup of tab
 * buttons, showing only the tabs that the store flag, the device adapter data and the build allow.
 * initData reads the store flag and calls setupTabs, which fills two parallel lists of titles and
 * page fragments in a fixed order and installs a new DiscoverAdapter. When device adapter info
 * changes, refreshTabs edits those same lists in place and pushes them to the existing adapter
 * only when tabSignature shows they changed. Two listeners keep swipes and button checks in step
 * by matching titles to page positions. Every DiscoverView callback here has an empty body; page
 * contents come from the child fragments.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.DiscoverAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.view.activity.PlanListActivity;
import com.cylalia.lib_core.tool.AppConfig2;

import java.util.ArrayList;
import java.util.List;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DiscoverFragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView {
    private RadioGroup tabGroup;
    private RadioButton shortTvButton;
    private RadioButton recreationButton;
    private RadioButton storeButton;
    private RadioButton discoverButton;
    private RadioButton planButton;
    private RadioButton playingButton;
    private ImageButton moreButton;
    private ViewPager viewPager;

    /**
     * titles and fragments are parallel: titles.get(i) labels page fragments.get(i). Every add or
     * remove in setupTabs and refreshTabs touches both lists for the same tab, which keeps the
     * indices aligned. Titles are resolved string resources, and all tab lookups match them by
     * string equality.
     */
    private List titles = new ArrayList<>();
    private List fragments = new ArrayList<>();
    private DiscoverAdapter pagerAdapter;
    /**
     * Holds titles.toString() from when the pager last took the list. refreshTabs compares
     * against it to tell whether the set of pages or their order has changed.
     */
    private String tabSignature;
    /**
     * supportStore is re-read from UserOperationManager in initData and refreshTabs. The has*
     * flags come from the device adapter data and are all false when there is none.
     */
    private boolean supportStore;
    private boolean hasDiscover;
    private boolean hasPlaying;
    private boolean hasRecreation;
    private boolean hasShortTv;
    /**
     * Page fragments are created only when their field is null and are kept after their tab is
     * removed. A tab that comes back therefore reuses the same instance, and the contains checks
     * in refreshTabs rely on that identity.
     */
    private StoreFragment storeFragment;
    private RecreationFragment recreationFragment;
    private BaseFragment discoverFragment;
    private PlanFragment planFragment;
    private PlayingFragment playingFragment;
    private Fragment shortTvFragment; // 从 FeatureRouter 创建，可能为 null

    /**
     * Looks up every button and the pager. setupTabs sets their visibility and listeners, so this
     * must run before it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabGroup = rootView.findViewById(IdRes.rg_discover);
        shortTvButton = rootView.findViewById(IdRes.rb_short_tv);
        recreationButton = rootView.findViewById(IdRes.rb_recreation);
        storeButton = rootView.findViewById(IdRes.rb_store);
        discoverButton = rootView.findViewById(IdRes.rb_discover);
        planButton = rootView.findViewById(IdRes.rb_plan);
        playingButton = rootView.findViewById(IdRes.rb_playing);
        moreButton = rootView.findViewById(IdRes.ib_discover_more);
        viewPager = rootView.findViewById(IdRes.vp_discover);
        moreButton.setOnClickListener(this);
    }

    //是否支持商店协议
    @Override
    protected synchronized void initData() {
        supportStore = UserOperationManager.get().isSupportStore();
        titles.clear();
        fragments.clear();
        setupTabs();
    }

    @Override
    protected CourseActionApi createPresenter() {
        return null;
    }

    @Override
    public void onBreathInfoFail() {

    }

    @Override
    public void onActionListFail() {

    }

    @Override
    public void onHealthIntroduceFail() {

    }

    @Override
    public void onDiscoverListFail() {

    }

    @Override
    public void onActionListSuccess(ActionList list) {

    }

    @Override
    public void onDiscoverListSuccess(DiscoverResponse response) {

    }

    @Override
    public void onDiscoverIndexFail() {

    }

    @Override
    public void onTabListFail() {

    }

    @Override
    public void onBreathInfoSuccess(DiscoverBreathInfo infos) {

    }

    @Override
    public void onHealthIntroduceSuccess(HealthIntroduceInfo infos) {

    }

    @Override
    public void onSleepMusicSuccess(SleepMusicInfo infos) {

    }

    @Override
    public void onSleepMusicFail() {

    }

    @Override
    public void onTabListSuccess(List discoverSportActionAllBeans) {

    }

    @Override
    public void onPlanDetailFail() {

    }

    @Override
    public void onDiscoverIndexSuccess(DiscoverIndex infos) {

    }

    @Override
    public void onPlanDetailSuccess(PlanDetail planDetail) {

    }

    @Override
    public void onItemListSuccess(ArrayList infos) {

    }

    @Override
    public void onCourseDataSuccess(CourseData detail) {

    }

    @Override
    public void onWarmUpDetailSuccess(WarmUpDetail detail) {

    }

    @Override
    public void onCourseDataFail() {

    }

    /**
     * Checks the button whose title matches titles[position] and unchecks the other five. The more
     * button is shown only for the plan tab; INVISIBLE keeps its layout space. Example: with
     * titles [store, discover, plan], position 2 checks the plan button and shows the more button,
     * while position 0 checks store and hides it. A position outside titles throws.
     */
    private void selectTab(int position) {
        String title = (String) titles.get(position);
        shortTvButton.setChecked(title.equals(getString(StringRes.app_short_tv)));
        recreationButton.setChecked(title.equals(getString(StringRes.app_recreation)));
        storeButton.setChecked(title.equals(getString(StringRes.app_store)));
        discoverButton.setChecked(title.equals(getString(StringRes.app_discover)));
        planButton.setChecked(title.equals(getString(StringRes.app_plan)));
        playingButton.setChecked(title.equals(getString(StringRes.app_playing)));
        moreButton.setVisibility(
                title.equals(getString(StringRes.app_plan)) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Rebuilds the tab set from scratch. It clears both lists, recomputes the flags, and appends
     * tabs in the order short video, recreation, store, discover plus plan, playing, hiding the
     * button of each absent tab. It then makes a new adapter and both listeners. Example: store
     * supported, adapter data with found and have-fun true, not recreational, not a China build
     * gives titles [store, discover, plan, playing], an offscreen limit of 4, and store selected.
     */
    private synchronized void setupTabs() {
        fragments.clear();
        titles.clear();
        DeviceAdapterData adapter = UserOperationManager.get().getDeviceAdapterData();
        if (adapter != null) {
            hasDiscover = adapter.isAppFound();
            hasPlaying = adapter.isAppHaveFun();
            // Recreation and short video need opposite values of AppConfig2.isChinaBuild, so at most
            // one of the two tabs is shown.
            hasRecreation = adapter.isAppRecreational() && !AppConfig2.isChinaBuild;
            hasShortTv = adapter.isSketch() && AppConfig2.isChinaBuild;
        } else {
            hasDiscover = false;
            hasPlaying = false;
            hasRecreation = false;
            hasShortTv = false;
        }

        if (hasShortTv) {
            // The short-video page comes from FeatureRouter. If it returns null, no null page is
            // added; the button is hidden instead, and creation is tried again on the next setup
            // or refresh.
            if (shortTvFragment == null) {
                Fragment created = FeatureRouter.getInstance().createShortTvFragment();
                if (created != null) {
                    shortTvFragment = created;
                }
            }
            if (shortTvFragment != null) {
                titles.add(getString(StringRes.app_short_tv));
                fragments.add(shortTvFragment);
                shortTvButton.setVisibility(View.VISIBLE);
            } else {
                shortTvButton.setVisibility(View.GONE);
            }
        } else {
            shortTvButton.setVisibility(View.GONE);
        }

        if (hasRecreation) {
            titles.add(getString(StringRes.app_recreation));
            if (recreationFragment == null) {
                recreationFragment = new RecreationFragment();
            }
            fragments.add(recreationFragment);
            recreationButton.setVisibility(View.VISIBLE);
        } else {
            recreationButton.setVisibility(View.GONE);
        }

        if (supportStore) {
            titles.add(getString(StringRes.app_store));
            if (storeFragment == null) {
                storeFragment = new StoreFragment();
            }
            fragments.add(storeFragment);
            storeButton.setVisibility(View.VISIBLE);
        } else {
            storeButton.setVisibility(View.GONE);
        }

        // Discover and plan both hang on the single found flag, so they are always added together,
        // discover first.
        if (hasDiscover) {
            titles.add(getString(StringRes.app_discover));
            titles.add(getString(StringRes.app_plan));
            if (discoverFragment == null) {
                initDiscoverFragment();
            }
            if (planFragment == null) {
                planFragment = new PlanFragment();
            }
            fragments.add(discoverFragment);
            fragments.add(planFragment);
            discoverButton.setVisibility(View.VISIBLE);
            planButton.setVisibility(View.VISIBLE);
        } else {
            discoverButton.setVisibility(View.GONE);
            planButton.setVisibility(View.GONE);
        }

        if (hasPlaying) {
            titles.add(getString(StringRes.app_playing));
            if (playingFragment == null) {
                playingFragment = new PlayingFragment();
            }
            fragments.add(playingFragment);
            playingButton.setVisibility(View.VISIBLE);
        } else {
            playingButton.setVisibility(View.GONE);
        }

        // selectTab indexes titles, so it is called only when at least one tab exists.
        if (titles.size() > 0) {
            selectTab(0);
        }
        // mTitles is an array snapshot of titles. Later title changes reach the adapter only
        // through updateData in refreshTabs.
        String[] mTitles = (String[]) titles.toArray(new String[0]);
        pagerAdapter = new DiscoverAdapter(getChildFragmentManager(), mTitles, fragments);
        // The signature is recorded at the same moment the adapter receives the list, which is the
        // baseline refreshTabs compares against.
        tabSignature = titles.toString();
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps every page alive once it has been created. With no
        // tabs the value 0 is below the ViewPager minimum and is raised to 1.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the buttons to match the new page.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Maps the checked button to its title, then to that title's index. Because the lists are
        // parallel, that index is also the page position.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String tabName = "";
                if (checkedId == IdRes.rb_short_tv) {
                    tabName = getString(StringRes.app_short_tv);
                } else if (checkedId == IdRes.rb_recreation) {
                    tabName = getString(StringRes.app_recreation);
                } else if (checkedId == IdRes.rb_store) {
                    tabName = getString(StringRes.app_store);
                } else if (checkedId == IdRes.rb_discover) {
                    tabName = getString(StringRes.app_discover);
                } else if (checkedId == IdRes.rb_plan) {
                    tabName = getString(StringRes.app_plan);
                } else if (checkedId == IdRes.rb_playing) {
                    tabName = getString(StringRes.app_playing);
                }
                // indexOf gives -1 when the tab is not in the list or the id matches none of the
                // six buttons. The pager then stays put, and the more button is hidden unless the
                // tab is plan.
                int position = titles.indexOf(tabName);
                if (position >= 0) {
                    viewPager.setCurrentItem(position);
                }
                moreButton.setVisibility(
                        tabName.equals(getString(StringRes.app_plan)) ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }


    @Override
    public void onWarmUpDetailFail() {

    }

    @Override
    public void onDeviceAdapterInfoChanged() {
        super.onDeviceAdapterInfoChanged();
        refreshTabs();
    }

    /**
     * Edits the lists in place rather than rebuilding them. Each tab is removed when its flag is
     * off and it is present, and appended at the end when its flag is on and it is absent.
     * Appended tabs land after the others, so the order can differ from setupTabs. Example: with
     * titles [discover, plan], newly supported store gives [discover, plan, store], whereas
     * setupTabs would put store first.
     */
    private void refreshTabs() {
        supportStore = UserOperationManager.get().isSupportStore();
        DeviceAdapterData adapter = UserOperationManager.get().getDeviceAdapterData();
        if (adapter != null) {
            hasDiscover = adapter.isAppFound();
            hasPlaying = adapter.isAppHaveFun();
            hasRecreation = adapter.isAppRecreational() && !AppConfig2.isChinaBuild;
            hasShortTv = adapter.isSketch() && AppConfig2.isChinaBuild;
        } else {
            hasDiscover = false;
            hasPlaying = false;
            hasRecreation = false;
            hasShortTv = false;
        }

        // ---- 短视频Tab ----
        if (hasShortTv) {
            if (shortTvFragment == null) {
                Fragment created = FeatureRouter.getInstance().createShortTvFragment();
                if (created != null) {
                    shortTvFragment = created;
                }
            }
            // The router still gave no fragment, so the short-video tab cannot be shown.
            if (shortTvFragment == null) {
                shortTvButton.setVisibility(View.GONE);
                if (fragments != null && fragments.contains(shortTvFragment)) {
                    // List.remove(Object) drops the first equal string. Each title is added at
                    // most once, so this removes the matching entry and keeps it paired with the
                    // fragment removal.
                    titles.remove(getString(StringRes.app_short_tv));
                    fragments.remove(shortTvFragment);
                }
            } else {
                shortTvButton.setVisibility(View.VISIBLE);
                if (fragments != null && !fragments.contains(shortTvFragment)) {
                    titles.add(getString(StringRes.app_short_tv));
                    fragments.add(shortTvFragment);
                }
            }
        } else {
            shortTvButton.setVisibility(View.GONE);
            if (fragments != null && fragments.contains(shortTvFragment)) {
                titles.remove(getString(StringRes.app_short_tv));
                fragments.remove(shortTvFragment);
            }
        }

        // ---- 娱乐中心Tab ----
        if (hasRecreation) {
            recreationButton.setVisibility(View.VISIBLE);
            if (fragments != null) {
                if (recreationFragment == null) {
                    recreationFragment = new RecreationFragment();
                }
                if (!fragments.contains(recreationFragment)) {
                    titles.add(getString(StringRes.app_recreation));
                    fragments.add(recreationFragment);
                }
            }
        } else {
            recreationButton.setVisibility(View.GONE);
            if (fragments != null && fragments.contains(recreationFragment)) {
                titles.remove(getString(StringRes.app_recreation));
                fragments.remove(recreationFragment);
            }
        }

        if (supportStore) {
            storeButton.setVisibility(View.VISIBLE);
            if (fragments != null) {
                if (storeFragment == null) {
                    storeFragment = new StoreFragment();
                }
                if (!fragments.contains(storeFragment)) {
                    titles.add(getString(StringRes.app_store));
                    fragments.add(storeFragment);
                }
            }
        } else {
            storeButton.setVisibility(View.GONE);
            if (fragments != null && fragments.contains(storeFragment)) {
                titles.remove(getString(StringRes.app_store));
                fragments.remove(storeFragment);
            }
        }
        // In this method discover and plan are checked separately, so each is appended only if it
        // is missing.
        if (hasDiscover) {
            discoverButton.setVisibility(View.VISIBLE);
            planButton.setVisibility(View.VISIBLE);
            if (fragments != null) {
                if (discoverFragment == null) {
                    initDiscoverFragment();
                }
                if (planFragment == null) {
                    planFragment = new PlanFragment();
                }
                if (!fragments.contains(discoverFragment)) {
                    titles.add(getString(StringRes.app_discover));
                    fragments.add(discoverFragment);
                }
                if (!fragments.contains(planFragment)) {
                    titles.add(getString(StringRes.app_plan));
                    fragments.add(planFragment);
                }
            }
        } else {
            discoverButton.setVisibility(View.GONE);
            planButton.setVisibility(View.GONE);
            if (fragments != null) {
                if (fragments.contains(discoverFragment)) {
                    titles.remove(getString(StringRes.app_discover));
                    fragments.remove(discoverFragment);
                }
                if (fragments.contains(planFragment)) {
                    titles.remove(getString(StringRes.app_plan));
                    fragments.remove(planFragment);
                }
            }
        }

        if (hasPlaying) {
            playingButton.setVisibility(View.VISIBLE);
            if (fragments != null) {
                if (playingFragment == null) {
                    playingFragment = new PlayingFragment();
                }
                if (!fragments.contains(playingFragment)) {
                    titles.add(getString(StringRes.app_playing));
                    fragments.add(playingFragment);
                }
            }
        } else {
            playingButton.setVisibility(View.GONE);
            if (fragments != null && fragments.contains(playingFragment)) {
                titles.remove(getString(StringRes.app_playing));
                fragments.remove(playingFragment);
            }
        }

        // The adapter exists only after setupTabs has run. Before that, the edits above change the
        // lists but no adapter is updated.
        if (pagerAdapter != null) {
            String[] mTitles = (String[]) titles.toArray(new String[0]);
            // Both checks compare against the old signature, which is replaced inside the second
            // check, or here when the list is empty. Moving the second check's assignment above
            // this block would stop the adapter from ever receiving a changed list.
            if (!tabSignature.equals(titles.toString())) {
                // The adapter gets a fresh array of the current titles along with the fragments
                // list.
                pagerAdapter.updateData(mTitles, fragments);
                if (fragments.isEmpty()) {
                    tabSignature = titles.toString();
                }
            }
        }
        // With an empty list, the offscreen limit is left as it was.
        if (fragments != null && fragments.size() > 0) {
            if (!tabSignature.equals(titles.toString())) {
                // After any change the pager returns to the first page, because the old position
                // may now name a different tab or lie past the end.
                viewPager.setCurrentItem(0);
                tabSignature = titles.toString();
            }
            // The offscreen limit follows the new tab count whenever at least one page remains.
            viewPager.setOffscreenPageLimit(titles.size());
        }
    }

    /**
     * The discover page is obtained from FeatureRouter rather than constructed here.
     */
    private void initDiscoverFragment() {
        discoverFragment = FeatureRouter.getInstance().createDiscoverHome2Fragment();
    }

    /**
     * Moves the pager to the discover page when that tab exists and does nothing otherwise.
     * onPageSelected then updates the buttons.
     */
    public void selectDiscoverTab() {
        String discoverTitle = getString(StringRes.app_discover);
        int position = titles.indexOf(discoverTitle);
        if (position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_discover;
    }

    @Override
    protected void initListeners() {
        // Sets setUserVisibleHint(true) on this fragment.
        setUserVisibleHint(true);
    }

    @Override
    protected void onUserInvisible() {
    }

    /**
     * Hiding or showing this fragment does not call onHiddenChanged on its children, so the new
     * state is forwarded to every non-null child page that reports itself visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : childFragments) {
            if (fragment != null && fragment.isVisible()) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.ib_discover_more) {
            PlanListActivity.launch(context);
        }
    }
}
