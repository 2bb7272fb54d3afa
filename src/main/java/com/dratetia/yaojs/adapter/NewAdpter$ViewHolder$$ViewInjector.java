/*
 * Binds the content, time and link views of a message row into NewAdpter.ViewHolder's three fields
 * by id, failing on any id the row lacks; reset nulls those fields again.
 */
package com.dratetia.yaojs.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class NewAdpter$ViewHolder$$ViewInjector<T extends NewAdpter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_new_content, "field 'item_new_content'");
    // castView casts to the field's declared type, so item_new_look must be a LinearLayout in the
    // layout.
    target.item_new_content = finder.castView(view, R.id.item_new_content, "field 'item_new_content'");
    view = finder.findRequiredView(source, R.id.item_new_time, "field 'item_new_time'");
    target.item_new_time = finder.castView(view, R.id.item_new_time, "field 'item_new_time'");
    view = finder.findRequiredView(source, R.id.item_new_look, "field 'item_new_look'");
    target.item_new_look = finder.castView(view, R.id.item_new_look, "field 'item_new_look'");
  }

  @Override public void reset(T target) {
    target.item_new_content = null;
    target.item_new_time = null;
    target.item_new_look = null;
  }
}
