/*
 * Lists the user's themes in a two-column grid inside one scroll view, under a blurred card for
 * the theme in use. On creation, a background task writes the bundled default theme images to a
 * pictures directory, and at the same moment page 1 is requested from the presenter. The default
 * theme is inserted at index 0 of the shared list on the main thread. Pages that arrive are
 * appended after it. Load-more raises pageNum before each request, and a failed request lowers it
 * again. The theme in use comes from the JSON saved under "skin_path", or else from the first list
 * entry.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import blur.BlurRenderer;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.ThemeAdapter;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.blurview.BlurView;

import contract2.ThemeMineApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ThemeMineActivity extends ThemeBaseActivity {

    private View backImageButton;
    private NestedScrollView scrollView;
    private AppCompatImageView headImage;
    private AppCompatImageView usedImage;
    private AppCompatTextView themeName;
    private RecyclerView themeRecycler;
    private SmartRefreshLayout refreshLayout;
    private BlurView blurView;
    private ViewGroup layoutInUse;
    private View backgroundView;

    private ThemeAdapter themeAdapter;
    /**
     * The same instance is handed to ThemeAdapter, and the item click handler indexes into it by
     * adapter position, so list order and grid order must stay identical.
     */
    private List themeList;

    /**
     * Stays null until loadUsedTheme succeeds; while it is null, taps on the in-use card do
     * nothing.
     */
    private ThemeInfo usedTheme;
    /**
     * 1-based page counter sent with each request; it only moves through refreshFirstPage,
     * onLoadMore and onThemeListFailed.
     */
    private int pageNum;
    /**
     * Pixel bounds for the background's top margin: it starts at -34dp and can be pushed up to
     * -149dp, but no further.
     */
    private int titleMarginMin = (int) -AppUtils.dipToPx(149);
    private int scrollOffsetMax = (int) -AppUtils.dipToPx(34);

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThemeMineActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_theme_mine;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // File copying runs off the main thread; prepareDefaultTheme posts back to the UI thread
        // before it touches themeList.
        AppUtils.executor.execute(this::prepareDefaultTheme);
        refreshFirstPage();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true).init();
    }

    @Override
    protected void initEvents() {
        scrollView = findViewById(IdRes.sv_container);
        backgroundView = findViewById(IdRes.v_bg);
        themeRecycler = findViewById(IdRes.rcy_theme);
        blurView = findViewById(IdRes.blurview);
        headImage = findViewById(IdRes.iv_head);
        backImageButton = findViewById(IdRes.ib_back2);
        usedImage = findViewById(IdRes.iv_used);
        themeName = findViewById(IdRes.tv_theme_name);
        refreshLayout = (SmartRefreshLayout) findViewById(IdRes.refreshLayout);
        layoutInUse = findViewById(IdRes.layout_in_use);


        final Drawable windowBackground = getWindow().getDecorView().getBackground();
        // Outlining from the background and clipping to it makes the blurred content follow the
        // shape of the view's background.
        blurView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        blurView.setClipToOutline(true);
        // layoutInUse is the view the blur draws from; the window background is given as the frame
        // clear drawable.
        blurView.setupWith(layoutInUse, new BlurRenderer(this))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(25f);

        themeList = new ArrayList();

        themeAdapter = new ThemeAdapter(context, (ArrayList) themeList);
        // Vertical scrolling is disabled on the grid so that the outer NestedScrollView scrolls
        // the header and grid together.
        themeRecycler.setLayoutManager(new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        themeRecycler.setAdapter(themeAdapter);
        backImageButton.setOnClickListener(this);
        layoutInUse.setOnClickListener(this);

        themeAdapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                ThemeInfo themeInfo = (ThemeInfo) themeList.get(pos);
                ThemeInfoActivity.launch(context, themeInfo);
            }
        });

        // Pull-to-refresh is off and only load-more is used; onThemeListLoaded turns load-more off
        // when the server reports no next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);


        // One LayoutParams object is mutated and reapplied on every scroll event; setLayoutParams
        // triggers the relayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example at density 1: scrollY 0 gives -34, scrollY 50 gives -84, and scrollY 200
                // gives -234, which is clamped to -149. The background therefore tracks the scroll
                // for the first 115px and then stays put.
                int margTop = scrollOffsetMax - scrollY;
                margTop = margTop < titleMarginMin ? titleMarginMin : margTop;
                params.topMargin = margTop;
                backgroundView.setLayoutParams(params);
            }
        });

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.ib_back2) { // 返回
            finish();
        } else if (id == IdRes.layout_in_use) { // 在用主题
            if (usedTheme != null) {
                ThemeInfoActivity.launch(context, usedTheme);
            }
        }
    }


    /**
     * If a saved JSON exists, it is parsed and its title and usedImg are shown in both image
     * views. Otherwise the first list entry becomes the used theme, and the views are left
     * unchanged. Any exception is swallowed, which leaves usedTheme as it was.
     */
    private void loadUsedTheme() {
        try {
            String usedThemeJson = (String) SPUtils.get(context, "skin_path", "");
            if (!TextUtils.isEmpty(usedThemeJson)) {
                Gson gson = new Gson();
                ThemeInfo savedTheme = gson.fromJson(usedThemeJson, ThemeInfo.class);
                themeName.setText(savedTheme.getTitle());
                ImageLoader.with(context).load(savedTheme.getUsedImg(), usedImage);
                ImageLoader.with(context).load(savedTheme.getUsedImg(), headImage);
                usedTheme = savedTheme;
            } else {
                // 没有在用, 获取默认在用主题
                ThemeInfo info = (ThemeInfo) themeList.get(0);
                usedTheme = info;
            }
        } catch (Exception e) {

        }
    }

    private void requestThemes() {
        // Pages hold 10 themes; the presenter answers through onThemeListLoaded or
        // onThemeListFailed.
        presenter.loadThemeMine(pageNum, 10);
    }

    private void refreshFirstPage() {
        pageNum = 1;
        requestThemes();
    }

    /**
     * Called only after the default theme has been inserted, so loadUsedTheme's fallback to index
     * 0 has an entry to read.
     */
    private void onThemesReady() {
        themeAdapter.notifyDataSetChanged();
        loadUsedTheme();
    }

    /**
     * Each of the four images is copied from its drawable only when the file is missing, so later
     * launches reuse the existing files. The resulting ThemeInfo points at those paths and carries
     * the localized default title.
     */
    private void prepareDefaultTheme() {
        final ThemeInfo themeInfo = new ThemeInfo();
        String dir = FileUtils.getDirPath(context, Environment.DIRECTORY_PICTURES, "theme");
        File dirFile = new File(dir);
        FileUtils.createDir(dirFile);
        File thumbImg = new File(dirFile, "thumbImg.png");
        File usedImg = new File(dirFile, "usedImg.png");
        File descImg1 = new File(dirFile, "descImg1.png");
        File descImg2 = new File(dirFile, "descImg2.png");
        if (!thumbImg.exists()) {
            FileUtils.copyResToFile(this, DrawableRes2.theme_ztsc_slt, thumbImg);
        }
        if (!usedImg.exists()) {
            FileUtils.copyResToFile(this, DrawableRes2.theme_wdzt_bbslt, usedImg);
        }
        if (!descImg1.exists()) {
            FileUtils.copyResToFile(this, DrawableRes2.theme_preview1, descImg1);
        }
        if (!descImg2.exists()) {
            FileUtils.copyResToFile(this, DrawableRes2.theme_preview2, descImg2);
        }
        themeInfo.setThumbImg(thumbImg.getPath());
        themeInfo.setUsedImg(usedImg.getPath());
        List<String> descImgs = new ArrayList<>();
        descImgs.add(descImg1.getPath());
        descImgs.add(descImg2.getPath());
        themeInfo.setDescImg(descImgs);
        themeInfo.setTitle(getString(StringRes.app_default));
        runOnUiThread(() -> {
            // Inserting at 0 keeps the default first even if server themes were already appended
            // before this runs.
            themeList.add(0, themeInfo);
            onThemesReady();
        });
    }

    private void onLoadMore(RefreshLayout layout) {
        // The page is raised before the request; onThemeListFailed undoes it so the same page is
        // asked for again.
        pageNum++;
        requestThemes();
    }
    @Override
    public void onThemeListFailed() {
        // Never drops below 1. For example, a failure while loading page 3 sets pageNum back to 2,
        // so the next load-more requests page 3 again.
        if (pageNum > 1) {
            pageNum--;
        }
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onThemeListLoaded(ThemeMineData themeMineData) {
        String isNextPage = themeMineData.getIsNextPage();
        // This local shadows the field: it is the page number reported by the response, and the
        // field stays untouched.
        int pageNum = themeMineData.getPageNum();
        if (pageNum == 1 && !themeList.isEmpty()) { // 第一页获取后, 刷新主题
            // Keeps only element 0 (normally the default theme) so a reloaded first page does not
            // duplicate entries.
            ThemeInfo info = (ThemeInfo) themeList.get(0);
            themeList.clear();
            themeList.add(info);
        }
        List<ThemeInfo> usersMarketList = themeMineData.getList();
        if (usersMarketList != null && usersMarketList.size() > 0) {
            themeList.addAll(usersMarketList);
        }
        themeAdapter.notifyDataSetChanged();
        // Load-more stays enabled only when isNextPage equals "y", ignoring case; null or any
        // other value disables it.
        refreshLayout.setEnableLoadMore((isNextPage != null && isNextPage.equalsIgnoreCase("y")));
        refreshLayout.finishLoadMore(true);
    }
}
