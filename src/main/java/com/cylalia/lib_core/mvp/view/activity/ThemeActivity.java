/*
 * Builds the theme store screen: a banner carousel whose selected page sets a blurred background
 * image, and a non-scrolling list of theme categories. Each onResume asks the presenter for theme
 * data, and onThemeDataLoaded refills the banners and categories lists in place, so the banner and
 * the category adapter keep the same instances. Banner clicks match a banner's theme id against
 * the category themes. Category clicks index directly into a category's themes. Both paths open
 * ThemeInfoActivity. The back button closes the screen and the right-hand text opens
 * ThemeMineActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cylalia.lib_core.adapter.ThemeBannerAdapter;
import com.cylalia.lib_core.adapter.ThemeCategoryAdapter;
import com.cylalia.lib_core.bean.theme.ThemeBanner;
import com.cylalia.lib_core.bean.theme.ThemeCategory;
import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.widgets.blurview.BlurView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class ThemeActivity extends ThemeBaseActivity {

    private BannerViewPager banner;
    private ThemeBannerAdapter bannerAdapter;
    private RecyclerView categoryRecycler;
    private ThemeCategoryAdapter categoryAdapter;
    private IndicatorView indicator;

    private RelativeLayout rootLayout;
    private ImageButton backImageButton;
    private TextView rightText;
    private ImageView bgImage;
    private BlurView blurView;
    /**
     * This same instance is handed to the banner in initEvents and setupBanner, and it is only
     * cleared and refilled.
     */
    private List<ThemeBanner> banners = new ArrayList<>();
    /**
     * Created in initEvents and shared with the category adapter. Before initEvents runs it is
     * null, which the click and banner handlers check for.
     */
    private List<ThemeCategory> categories;

    public static void launchTheme(Context context) {
        context.startActivity(new Intent(context, ThemeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_theme;
    }

    /**
     * Left empty because data is loaded in onResume instead.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // 白色状态栏， 深色字体icon
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true).init();
    }

    @Override
    protected void initEvents() {
        rootLayout = findViewById(IdRes.layout_root);
        backImageButton = findViewById(IdRes.ib_back2);
        rightText = findViewById(IdRes.tv_right2);
        bgImage = findViewById(IdRes.iv_img);
        banner = findViewById(IdRes.banner);
        indicator = findViewById(IdRes.indicator);
        blurView = findViewById(IdRes.blurview);
        bannerAdapter = new ThemeBannerAdapter();
        banner.H(bannerAdapter);
        // Pixel sizes are truncated to int. The same conversions and the chain below are repeated
        // in setupBanner, so a change must be made in both places.
        int pageSize = (int) AppUtils.dipToPx(15);
        int pageMargin = (int) AppUtils.dipToPx(7);
        banner.U((int) AppUtils.dipToPx(16))
                .Y(800).W((int) AppUtils.dipToPx(38))
                .V(8, 0.8F)
                .R(5000)
                .Q(8)
                .P(indicator)
                .O(4).M(pageMargin)
                .K(3).J(pageMargin)
                .L(Color.parseColor("#3355DFA6"), Color.parseColor("#55DFA6"))
                .N(pageMargin, pageSize);
        // The list is still empty here and is filled later by onThemeDataLoaded.
        banner.h(banners);
        banner.E(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (banners == null) {
                    return;
                }
                // Positions beyond the current list are ignored, in case the banner reports a page
                // the list no longer has.
                if (position < banners.size()) {
                    ThemeBanner banner = banners.get(position);
                    // Loads the selected banner's image as a bitmap, blurs it with
                    // BitmapUtils.blur and sets it as the page background, so the background
                    // follows the selected page.
                    Glide.with(context)
                            .asBitmap()
                            .load(banner.getImg())
                            .transition(BitmapTransitionOptions.withCrossFade())
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    //将图片显示在ImageView中
                                    Bitmap blurBitmap = BitmapUtils.blur(resource);
                                    bgImage.setImageBitmap(blurBitmap);
                                }
                            });
                }
            }
        });
        banner.S(this::onBannerClick);

        categoryRecycler = findViewById(IdRes.rcy_theme);
        categories = new ArrayList<>();
        categoryAdapter = new ThemeCategoryAdapter(context, categories);

        // Vertical scrolling is turned off in this layout manager, so the category list does not
        // scroll on its own.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        categoryRecycler.setAdapter(categoryAdapter);
        // Each level is checked: category index, null category, null theme list and theme index. A
        // click that fails any check does nothing.
        categoryAdapter.setOnItemClickListener(new ThemeCategoryAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(int categoryPos, int themePos) {
                if (categories == null) {
                    return;
                }
                if (categoryPos < categories.size()) {
                    ThemeCategory category = categories.get(categoryPos);
                    if (category != null) {
                        List<ThemeInfo> categoryThemes = category.getThemeSkins();
                        if (categoryThemes != null) {
                            if (themePos < categoryThemes.size()) {
                                ThemeInfo themeInfo = categoryThemes.get(themePos);
                                ThemeInfoActivity.launch(context, themeInfo);
                            }
                        }
                    }
                }
            }
        });

        backImageButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * Searches categories in order for a theme whose id equals the banner's theme id, and opens
     * the first match. For id 12 with categories A{5,7} and B{12}, A is passed over and B's theme
     * opens. With no match nothing happens.
     */
    private void onBannerClick(View v, int pos) {
        int bannerThemeId = banners.get(pos).getThemeSkinId();
        if (categories != null) {
            boolean find = false;
            for (ThemeCategory category : categories) {
                List<ThemeInfo> themes = category.getThemeSkins();
                if (themes == null) {
                    continue;
                }
                for (ThemeInfo theme : themes) {
                    if (theme.getId() == bannerThemeId) {
                        ThemeInfoActivity.launch(context, theme);
                        // The flag lets the outer loop stop as well, since the inner break only
                        // leaves the theme loop.
                        find = true;
                        break;
                    }
                }
                if (find) {
                    break;
                }
            }
        }
    }

    @Override
    public boolean isToolbarVisible() {
        // The layout supplies its own back button and right-hand text, which onClick handles, in
        // place of the toolbar.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.ib_back2) {
            finish();
        } else if (id == IdRes.tv_right2) {
            ThemeMineActivity.start(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back into view, for example on return from
        // ThemeInfoActivity or ThemeMineActivity.
        presenter.loadThemeMineDetail();
    }

    @Override
    public void onThemeDataFailed() {

    }

    @Override
    public void onThemeDataLoaded(ThemeData data) {
        // Banners and categories are replaced independently, and a null part keeps its previous
        // contents.
        if (data != null) {
            List<ThemeBanner> banners1 = data.getBanners();
            if (banners1 != null) {
                banners.clear();
                banners.addAll(banners1);
                setupBanner();
            }
            List<ThemeCategory> cats = data.getCategory();
            if (cats != null) {
                categories.clear();
                categories.addAll(cats);
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies the same banner settings as initEvents again and hands over the refilled list.
     */
    private void setupBanner() {
        int pageSize = (int) AppUtils.dipToPx(15);
        int pageMargin = (int) AppUtils.dipToPx(7);
        banner.U((int) AppUtils.dipToPx(16))
                .Y(800).W((int) AppUtils.dipToPx(38))
                .V(8, 0.8F)
                .R(5000)
                .Q(8)
                .P(indicator)
                .O(4).M(pageMargin)
                .K(3).J(pageMargin)
                .L(Color.parseColor("#3355DFA6"), Color.parseColor("#55DFA6"))
                .N(pageMargin, pageSize);
        banner.h(banners);
    }
}
