/*
 * Binds MyMoneyActivity's recyclerView and noDataLayout fields to the views with those ids in
 * source. findRequiredView fails with the quoted field name if a view is missing, and castView
 * turns it into the field's type. reset sets both fields back to null.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class MyMoneyActivity$$ViewInjector<T extends MyMoneyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.toolbar_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.order_no_data, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.order_no_data, "field 'noDataLayout'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
    target.noDataLayout = null;
  }
}
