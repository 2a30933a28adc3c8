/*
 * Links a ViewPager to card views from a CardViewProvider so that, during a scroll, the card being
 * left and the card coming in trade elevation, from base up to eight times base. While scaling is
 * on, they also trade size between 1.0 and 1.1. The constructor registers this object as the
 * pager's page-change listener, and onPageScrolled does the work, comparing each offset with the
 * previous one to find the scroll direction.
 */
package com.cylalia.lib_core.adapter.dial;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import pager.CardViewProvider;

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager viewPager;
    /**
     * Whether the resting card is enlarged to 1.1; read on every scroll step.
     */
    private boolean scaled;
    private CardViewProvider cardProvider;
    /**
     * A smaller offset than this one means the scroll is running backwards.
     */
    private float lastOffset;



    public ShadowTransformer(ViewPager viewPager, CardViewProvider cardProvider) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.cardProvider = cardProvider;
    }

    /**
     * Animates only the current card, and only when the flag flips; with no card at that index it
     * just stores the flag.
     */
    public void updateScale(boolean scaled) {
        View view = cardProvider.getCardView(viewPager.getCurrentItem());
        if (view == null) {
            this.scaled = scaled;
            return;
        }
        if (this.scaled && !scaled) {
            view.animate().scaleX(1.0f);
            view.animate().scaleY(1.0f);
        } else if (!this.scaled && scaled) {
            view.animate().scaleY(1.1f);
            view.animate().scaleX(1.1f);
        }
        this.scaled = scaled;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        float baseElevation = cardProvider.getBaseElevation();
        float realOffset;
        int currentPos;
        int nextPos;

        // For example, offset 0.4 after 0.6 at position 2 is a backward move: card 3 is leaving
        // with realOffset 0.6 and card 2 is arriving.
        if (lastOffset > offset) {
            currentPos = position + 1;
            nextPos = position;
            realOffset = 1 - offset;
        } else {
            realOffset = offset;
            currentPos = position;
            nextPos = position + 1;
        }
        // Skips the step when either index passes the last card, as on the final page.
        if (nextPos > cardProvider.getCount() - 1 || currentPos > cardProvider.getCount() - 1) {
            return;
        }

        CardView currentCard = cardProvider.getCardView(currentPos);
        if (currentCard != null) {
            if (scaled) {
                // At realOffset 0.25 the leaving card scales to 1.075 and gets elevation 6.25
                // times base.
                float scaleCurrent = (float) ((1 - realOffset) * 0.1 + 1.0);
                currentCard.setScaleX(scaleCurrent);
                currentCard.setScaleY(scaleCurrent);
            }
            currentCard.setCardElevation(baseElevation * 7 * (1 - realOffset) + baseElevation);
        }

        CardView nextCard = cardProvider.getCardView(nextPos);

        if (nextCard != null) {
            if (scaled) {
                float scaleNext = (float) (realOffset * 0.1 + 1.0);
                nextCard.setScaleX(scaleNext);
                nextCard.setScaleY(scaleNext);
            }

            nextCard.setCardElevation(baseElevation + 7 * baseElevation * realOffset);
        }

        lastOffset = offset;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void transformPage(View page, float position) {

    }
}
