// Stand-in for com.zhpan.bannerview.BannerViewPager (com.github.zhpanvip:BannerViewPager, not served): a ViewPager2 of the adapter's pages with an indicator;
// its one-letter methods are the obfuscated setters (each kept, most only stored) and create/refreshData/startLoop/stopLoop
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;
    private IndicatorView indicatorView;
    private OnPageClickListener pageClickListener;
    private boolean looping;
    private int interval = 3000;
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (looping && adapter != null && adapter.getItemCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getItemCount());
                postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.b(position);
                }
            }
        });
    }

    /** setAdapter */
    public BannerViewPager<T> H(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setPageClickListener(v -> {
            if (pageClickListener != null) {
                pageClickListener.onPageClick(v, (Integer) v.getTag());
            }
        });
        return this;
    }

    /** create */
    public void g() {
        h(null);
    }

    /** create(data) */
    public void h(List<? extends T> data) {
        viewPager.setAdapter(adapter);
        C(data);
    }

    /** refreshData */
    public void C(List<? extends T> data) {
        if (adapter == null) {
            return;
        }
        adapter.setData(data);
        if (indicatorView != null) {
            indicatorView.setPageSize(adapter.getItemCount());
        }
    }

    public List<T> getData() {
        return adapter == null ? null : adapter.getData();
    }

    /** registerOnPageChangeCallback */
    public BannerViewPager<T> E(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    /** setOnPageClickListener */
    public BannerViewPager<T> S(OnPageClickListener listener) {
        pageClickListener = listener;
        return this;
    }

    /** setIndicatorView */
    public BannerViewPager<T> P(IndicatorView indicator) {
        indicatorView = indicator;
        return this;
    }

    /** setIndicatorVisibility */
    public BannerViewPager<T> Q(int visibility) {
        if (indicatorView != null) {
            indicatorView.setVisibility(visibility);
        }
        return this;
    }

    /** setInterval */
    public BannerViewPager<T> R(int interval) {
        this.interval = interval;
        return this;
    }

    /** startLoop */
    public void Z() {
        looping = true;
        removeCallbacks(loop);
        postDelayed(loop, interval);
    }

    /** stopLoop */
    public void a0() {
        looping = false;
        removeCallbacks(loop);
    }

    /** disallowParentInterceptDownEvent */
    public BannerViewPager<T> F() {
        return this;
    }

    /** setIndicatorHeight */
    public BannerViewPager<T> J(int height) {
        return this;
    }

    /** setIndicatorSlideMode */
    public BannerViewPager<T> K(int mode) {
        return this;
    }

    /** setIndicatorSliderColor */
    public BannerViewPager<T> L(int normalColor, int checkedColor) {
        return this;
    }

    /** setIndicatorSliderGap */
    public BannerViewPager<T> M(int gap) {
        return this;
    }

    /** setIndicatorSliderWidth */
    public BannerViewPager<T> N(int normalWidth, int checkedWidth) {
        return this;
    }

    /** setIndicatorStyle */
    public BannerViewPager<T> O(int style) {
        return this;
    }

    /** setPageMargin */
    public BannerViewPager<T> U(int margin) {
        return this;
    }

    /** setPageStyle */
    public BannerViewPager<T> V(int style, float scale) {
        return this;
    }

    /** setRevealWidth */
    public BannerViewPager<T> W(int width) {
        return this;
    }

    /** setScrollDuration */
    public BannerViewPager<T> Y(int duration) {
        return this;
    }
}
