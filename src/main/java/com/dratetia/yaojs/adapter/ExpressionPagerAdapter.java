/*
 * Pages through a fixed list of prepared views. Each page adds the view at its position to the
 * ViewPager and uses that same view as its key object.
 */
package com.dratetia.yaojs.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {
	private List<View> views;
	
	public ExpressionPagerAdapter(List<View> views){
		this.views= views;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(views.get(position));
		return views.get(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}

}
