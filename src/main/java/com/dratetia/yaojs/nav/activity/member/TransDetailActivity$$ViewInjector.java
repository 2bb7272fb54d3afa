/*
 * Binds TransDetailActivity's detailTab and detailPager to the views with ids detail_tab and
 * detail_pager in source, failing with the quoted field name if either is absent. reset nulls both
 * so the activity keeps no view references afterwards.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class TransDetailActivity$$ViewInjector<T extends TransDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_tab, "field 'detailTab'");
    target.detailTab = finder.castView(view, R.id.detail_tab, "field 'detailTab'");
    view = finder.findRequiredView(source, R.id.detail_pager, "field 'detailPager'");
    target.detailPager = finder.castView(view, R.id.detail_pager, "field 'detailPager'");
  }

  @Override public void reset(T target) {
    target.detailTab = null;
    target.detailPager = null;
  }
}
