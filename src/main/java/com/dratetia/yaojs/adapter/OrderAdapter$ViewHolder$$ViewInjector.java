/*
 * Wires the nine view fields of OrderAdapter.ViewHolder to the views with matching ids in an order
 * row, and later clears them. ButterKnife.inject, called from the ViewHolder constructor, passes
 * control to inject here. reset undoes that work by setting the same fields to null, so the two
 * methods must list the same fields.
 */
package com.dratetia.yaojs.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class OrderAdapter$ViewHolder$$ViewInjector<T extends OrderAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps. findRequiredView looks up the id inside source and throws, rather
   * than returning null, when the id is absent. castView then converts the view to the field's
   * declared type. The quoted field name only labels the error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_item_time, "field 'order_item_time'");
    target.order_item_time = finder.castView(view, R.id.order_item_time, "field 'order_item_time'");
    view = finder.findRequiredView(source, R.id.order_item_time_state, "field 'order_item_time_state'");
    target.order_item_time_state = finder.castView(view, R.id.order_item_time_state, "field 'order_item_time_state'");
    view = finder.findRequiredView(source, R.id.order_item_address, "field 'order_item_address'");
    target.order_item_address = finder.castView(view, R.id.order_item_address, "field 'order_item_address'");
    view = finder.findRequiredView(source, R.id.order_item_name, "field 'order_item_name'");
    target.order_item_name = finder.castView(view, R.id.order_item_name, "field 'order_item_name'");
    view = finder.findRequiredView(source, R.id.order_item_call, "field 'order_item_call'");
    target.order_item_call = finder.castView(view, R.id.order_item_call, "field 'order_item_call'");
    view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl, "field 'rl'");
    view = finder.findRequiredView(source, R.id.item_comment_layout, "field 'item_comment_layout'");
    target.item_comment_layout = finder.castView(view, R.id.item_comment_layout, "field 'item_comment_layout'");
    view = finder.findRequiredView(source, R.id.item_order_rating, "field 'item_order_rating'");
    target.item_order_rating = finder.castView(view, R.id.item_order_rating, "field 'item_order_rating'");
    view = finder.findRequiredView(source, R.id.item_comment_score, "field 'item_comment_score'");
    target.item_comment_score = finder.castView(view, R.id.item_comment_score, "field 'item_comment_score'");
  }

  /**
   * Dropping the references lets the holder stop holding its row views once it is unbound; every
   * field set in inject is nulled here.
   */
  @Override public void reset(T target) {
    target.order_item_time = null;
    target.order_item_time_state = null;
    target.order_item_address = null;
    target.order_item_name = null;
    target.order_item_call = null;
    target.rl = null;
    target.item_comment_layout = null;
    target.item_order_rating = null;
    target.item_comment_score = null;
  }
}
