/*
 * Binds the six view fields of MainActivity for ButterKnife: inject looks up each view by id in
 * the source and casts it into the matching field on the target, and reset clears those same six
 * fields to null.
 */
package com.dratetia.yaojs.nav.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup passes a field description, which ButterKnife uses in its error when the id is
   * missing or the view has a different type. A missing view therefore fails here instead of
   * leaving a null field behind.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_no_order_layout, "field 'noOrderLayout'");
    target.noOrderLayout = finder.castView(view, R.id.main_no_order_layout, "field 'noOrderLayout'");
    view = finder.findRequiredView(source, R.id.main_pullRefreshLayout, "field 'pullRefreshLayout'");
    target.pullRefreshLayout = finder.castView(view, R.id.main_pullRefreshLayout, "field 'pullRefreshLayout'");
    view = finder.findRequiredView(source, R.id.main_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.main_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.main_work_state_layout, "field 'main_work_state_layout'");
    target.main_work_state_layout = finder.castView(view, R.id.main_work_state_layout, "field 'main_work_state_layout'");
    view = finder.findRequiredView(source, R.id.main_work_state, "field 'work_state'");
    target.work_state = finder.castView(view, R.id.main_work_state, "field 'work_state'");
    view = finder.findRequiredView(source, R.id.remind_layout, "field 'remind_layout'");
    target.remind_layout = finder.castView(view, R.id.remind_layout, "field 'remind_layout'");
  }

  /**
   * Drops the view references so the activity no longer holds them. inject must run again before
   * any of these fields is used.
   */
  @Override public void reset(T target) {
    target.noOrderLayout = null;
    target.pullRefreshLayout = null;
    target.recyclerView = null;
    target.main_work_state_layout = null;
    target.work_state = null;
    target.remind_layout = null;
  }
}
