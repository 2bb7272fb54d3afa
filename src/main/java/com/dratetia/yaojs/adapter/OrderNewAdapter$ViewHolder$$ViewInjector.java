/*
 * Binds the six views of an order-news list row to the fields of OrderNewAdapter.ViewHolder, and
 * later clears them. inject looks up each id under source and casts the view to the type of the
 * field it fills. reset nulls the same six fields so the holder stops holding on to views. Every
 * field set in inject has a matching line in reset, so adding a binding means adding to both
 * methods.
 */
package com.dratetia.yaojs.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class OrderNewAdapter$ViewHolder$$ViewInjector<T extends OrderNewAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent under source, and the quoted field name is the
    // text used to report which binding was missing.
    view = finder.findRequiredView(source, R.id.item_home_new_time, "field 'newTime'");
    target.newTime = finder.castView(view, R.id.item_home_new_time, "field 'newTime'");
    view = finder.findRequiredView(source, R.id.item_home_new_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_home_new_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_order_new_ral, "field 'layout'");
    target.layout = finder.castView(view, R.id.item_order_new_ral, "field 'layout'");
    view = finder.findRequiredView(source, R.id.item_new_type_icon, "field 'typeIcon'");
    target.typeIcon = finder.castView(view, R.id.item_new_type_icon, "field 'typeIcon'");
    view = finder.findRequiredView(source, R.id.item_home_new_content, "field 'content'");
    target.content = finder.castView(view, R.id.item_home_new_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.item_home_new_arrow, "field 'arrow'");
    target.arrow = finder.castView(view, R.id.item_home_new_arrow, "field 'arrow'");
  }

  /**
   * Sets the fields back to null in the same order inject filled them; after this the holder must
   * be injected again before its views are used.
   */
  @Override public void reset(T target) {
    target.newTime = null;
    target.title = null;
    target.layout = null;
    target.typeIcon = null;
    target.content = null;
    target.arrow = null;
  }
}
