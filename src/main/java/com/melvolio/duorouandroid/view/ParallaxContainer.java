/*
 * setupChildren inflates one View per layout id and wraps them in a ViewPager whose adapter maps
 * positions to pages by modulo. Pager scrolling is forwarded to the OnPageChangeListener as a
 * slide direction with a parallax offset, the page that dominates with its alpha, and the selected
 * page. The listener should be set before setupChildren, because the starting callbacks for page 0
 * fire only if one is already there.
 */
package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 引导页的容器：内部一个ViewPager，每页是setupChildren传入的一个布局。
 * 滑动时回调OnPageChangeListener：向左或向右滑动的视差偏移（整页宽度的四分之一），
 * 当前占主要位置的页和它的透明度，以及选中的页。
 */
public class ParallaxContainer extends FrameLayout {

	private ViewPager viewPager;
	private ArrayList<View> pages = new ArrayList<View>();
	private boolean isLooping;
	private OnPageChangeListener onPageChangeListener;
	/**
	 * position plus offset from the previous scroll event, used to tell the direction of the next
	 * one; starts at 0.
	 */
	private float lastScroll;

	public interface OnPageChangeListener {
		void onRightSlide(int offsetPixels);

		void onLeftSlide(int offsetPixels);

		void onPageScrolled(int pageIndex, float alpha);

		void onPageSelected(int pageIndex);
	}

	public ParallaxContainer(Context context) {
		super(context);
	}

	public ParallaxContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	public void setLooping(boolean isLooping) {
		this.isLooping = isLooping;
	}

	public void setupChildren(LayoutInflater inflater, int... childIds) {
		for (int childId : childIds) {
			pages.add(inflater.inflate(childId, this, false));
		}
		viewPager = new ViewPager(getContext());
		// ViewPager uses its id when saving and restoring state, so it is given a generated unique
		// one.
		viewPager.setId(View.generateViewId());
		viewPager.setAdapter(new ParallaxPagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (onPageChangeListener == null || pages.isEmpty()) {
					return;
				}
				float scroll = position + positionOffset;
				// For a 1080-pixel container at position 1 with offset 0.5, scroll is 1.5 and
				// offsetPixels is 405.
				int offsetPixels = (int) (scroll * getWidth() / 4);
				// A growing scroll, toward later pages, reports onLeftSlide; a shrinking one
				// reports onRightSlide; an unchanged one reports neither.
				if (scroll > lastScroll) {
					onPageChangeListener.onLeftSlide(offsetPixels);
				} else if (scroll < lastScroll) {
					onPageChangeListener.onRightSlide(offsetPixels);
				}
				lastScroll = scroll;
				// 滑过一半之前显示当前页，之后显示下一页，透明度随离开中间的距离变化
				if (positionOffset < 0.5f) {
					// At offset 0.25 the current page is reported with alpha 0.5, and at 0.75 the
					// next page is reported with alpha 0.5. After the last page the modulo wraps
					// the next page to 0.
					onPageChangeListener.onPageScrolled(position % pages.size(), 1 - positionOffset * 2);
				} else {
					onPageChangeListener.onPageScrolled((position + 1) % pages.size(), positionOffset * 2 - 1);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position % pages.size());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (onPageChangeListener != null && !pages.isEmpty()) {
			// Gives the listener the starting state, page 0 fully shown and selected, before any
			// scrolling.
			onPageChangeListener.onPageScrolled(0, 1);
			onPageChangeListener.onPageSelected(0);
		}
	}

	private class ParallaxPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Looping gives a practically endless count, mapped back to real pages by position %
			// pages.size(); an empty page list never loops.
			return isLooping && !pages.isEmpty() ? Integer.MAX_VALUE : pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position % pages.size());
			// With looping, one View can be wanted at two positions at once, for example when
			// there are only two pages, so it is detached from its old parent before it is added.
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page only while the container is still its parent; a page already
			// detached is left alone.
			if (((View) object).getParent() == container) {
				container.removeView((View) object);
			}
		}
	}
}
