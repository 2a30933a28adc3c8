/*
 * Pages a list of pointer images, each inside a CardView, and exposes the live card for each
 * position through CardViewProvider. A slot list parallel to the pages holds each card while its
 * page exists and null after the page is destroyed. The base elevation is taken from an inflated
 * card.
 */
package com.cylalia.lib_core.adapter.dial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import pager.CardViewProvider;
import pager.PointerItem;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DialPointerPagerAdapter extends PagerAdapter implements CardViewProvider {

  private List pages;
  private List cardViews = new ArrayList<>();

  private float elevation;

  public DialPointerPagerAdapter(List p) {
    pages = p;
    // One null slot is added per page so that set and get by position stay in range; the slots are
    // sized only here.
    Iterator iterator = pages.iterator();
    while (iterator.hasNext()) {
      PointerItem item = (PointerItem) iterator.next();
      cardViews.add(null);
    }
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    View view = LayoutInflater.from(container.getContext()).inflate(LayoutRes.adapter_dial_pointer, container, false);
    container.addView(view);
    PointerItem pointerItem = (PointerItem) pages.get(position);
    ImageLoader.with(container.getContext()).load(pointerItem.getImage(), (ImageView) view.findViewById(IdRes.dial_pointer_iv));
    CardView cardView = view.findViewById(IdRes.clock_dial_pointer_cv);
    // The elevation is read from the layout's card once; if it reads as 0, the check repeats on
    // the next page.
    if (elevation == 0.0F) {
      elevation = cardView.getCardElevation();
    }
    // Max elevation is 8 times the base, so a base of 2 allows the card's shadow to reach 16.
    cardView.setMaxCardElevation(elevation * 8.0F);
    cardViews.set(position, cardView);
    return view;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position,
      @NonNull Object object) {
    container.removeView((View) object);
    // Clearing the slot makes getCardView return null for pages that are no longer attached.
    cardViews.set(position, null);
  }

  @Override
  public CardView getCardView(int position) {
    return (CardView) cardViews.get(position);
  }

  @Override
  public float getBaseElevation() {
    return elevation;
  }
}
