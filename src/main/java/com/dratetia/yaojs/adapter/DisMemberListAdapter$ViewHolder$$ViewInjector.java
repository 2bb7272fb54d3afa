/*
 * Binds the five views of a dismember list row into the matching fields of a
 * DisMemberListAdapter.ViewHolder, and clears them again. inject looks up each id on the source
 * and casts it to the field's type; reset nulls every field.
 */
package com.dratetia.yaojs.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class DisMemberListAdapter$ViewHolder$$ViewInjector<T extends DisMemberListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from the row, so
    // each id here must exist in the layout.
    view = finder.findRequiredView(source, R.id.item_dismember_time, "field 'item_time'");
    target.item_time = finder.castView(view, R.id.item_dismember_time, "field 'item_time'");
    view = finder.findRequiredView(source, R.id.item_dismember_time_state, "field 'item_time_state'");
    target.item_time_state = finder.castView(view, R.id.item_dismember_time_state, "field 'item_time_state'");
    view = finder.findRequiredView(source, R.id.item_dismember_address, "field 'item_address'");
    target.item_address = finder.castView(view, R.id.item_dismember_address, "field 'item_address'");
    view = finder.findRequiredView(source, R.id.item_dismember_name, "field 'item_name'");
    target.item_name = finder.castView(view, R.id.item_dismember_name, "field 'item_name'");
    view = finder.findRequiredView(source, R.id.item_dismember_call, "field 'item_call'");
    target.item_call = finder.castView(view, R.id.item_dismember_call, "field 'item_call'");
  }

  /**
   * Drops the view references so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.item_time = null;
    target.item_time_state = null;
    target.item_address = null;
    target.item_name = null;
    target.item_call = null;
  }
}
