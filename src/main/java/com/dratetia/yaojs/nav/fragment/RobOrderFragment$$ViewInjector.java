/*
 * Binds three views of a RobOrderFragment from its inflated layout into the fragment's fields, and
 * clears them again on reset; ButterKnife drives it from the fragment's inject and reset calls.
 */
package com.dratetia.yaojs.nav.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class RobOrderFragment$$ViewInjector<T extends RobOrderFragment> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, so a layout missing any of these ids fails here rather than leaving
    // a null field; castView then converts to the field's declared type.
    View view;
    view = finder.findRequiredView(source, R.id.nav_homepage_order_recycler_view, "field 'orderRecycler_view'");
    target.orderRecycler_view = finder.castView(view, R.id.nav_homepage_order_recycler_view, "field 'orderRecycler_view'");
    view = finder.findRequiredView(source, R.id.nav_homepage_no_order_layout, "field 'noOrderLayout'");
    target.noOrderLayout = finder.castView(view, R.id.nav_homepage_no_order_layout, "field 'noOrderLayout'");
    view = finder.findRequiredView(source, R.id.nav_homepage_working, "field 'workingRal'");
    target.workingRal = finder.castView(view, R.id.nav_homepage_working, "field 'workingRal'");
  }

  /**
   * Nulls the bound views so the fragment holds no references after its view is gone.
   */
  @Override public void reset(T target) {
    target.orderRecycler_view = null;
    target.noOrderLayout = null;
    target.workingRal = null;
  }
}
