/*
 * Looks up the customer list and its empty-state layout by resource id and casts them to the
 * activity's fields; reset nulls both.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class MyCustomersActivity$$ViewInjector<T extends com.dratetia.yaojs.nav.activity.member.MyCustomersActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558655, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131558655, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131558656, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, 2131558656, "field 'noDataLayout'");
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.noDataLayout = null;
  }
}
