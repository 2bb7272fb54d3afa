/*
 * Binds MyOrderListActivity's three injected fields to their views by id, and reset nulls those
 * same fields. findRequiredView rejects an id missing from the source, using the quoted field name
 * in its error. castView then casts each view to its field's type.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.dratetia.yaojs.R;

public class MyOrderListActivity$$ViewInjector<T extends com.dratetia.yaojs.nav.activity.member.MyOrderListActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_order_no_data_layout, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.my_order_no_data_layout, "field 'noDataLayout'");
    view = finder.findRequiredView(source, R.id.my_order_pullRefreshLayout, "field 'pullRefreshLayout'");
    target.pullRefreshLayout = finder.castView(view, R.id.my_order_pullRefreshLayout, "field 'pullRefreshLayout'");
    view = finder.findRequiredView(source, R.id.my_order_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.my_order_recycler_view, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    target.noDataLayout = null;
    target.pullRefreshLayout = null;
    target.recyclerView = null;
  }
}
