/*
 * Binds the four views of a transaction-detail row (title, time, code, money) to
 * TransactionDetailAdapter.ViewHolder and clears them again. inject finds each required id under
 * source and casts it to the field's type. reset nulls the same four fields.
 */
package com.dratetia.yaojs.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class TransactionDetailAdapter$ViewHolder$$ViewInjector<T extends TransactionDetailAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids are spelled item_trasaction_* in the layout resources, and must match them exactly.
    view = finder.findRequiredView(source, R.id.item_trasaction_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_trasaction_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_trasaction_time, "field 'time'");
    target.time = finder.castView(view, R.id.item_trasaction_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.item_trasaction_code, "field 'code'");
    target.code = finder.castView(view, R.id.item_trasaction_code, "field 'code'");
    view = finder.findRequiredView(source, R.id.item_trasaction_money, "field 'money'");
    target.money = finder.castView(view, R.id.item_trasaction_money, "field 'money'");
  }

  /**
   * Mirrors inject field for field.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.time = null;
    target.code = null;
    target.money = null;
  }
}
