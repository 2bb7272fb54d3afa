/*
 * Fills a label row's text view and delete icon from the inflated row view, and clears them in
 * reset. The ViewHolder constructor runs it through ButterKnife.inject(this, itemView), so both
 * fields are set before any bind.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class MemberLabelActivity$LabelAdapter$ViewHolder$$ViewInjector<T extends com.dratetia.yaojs.nav.activity.member.MemberLabelActivity.LabelAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558995, "field 'item_label'");
    target.itemLabel = finder.castView(view, 2131558995, "field 'item_label'");
    view = finder.findRequiredView(source, 2131558996, "field 'item_delete'");
    target.itemDelete = finder.castView(view, 2131558996, "field 'item_delete'");
  }

  @Override public void reset(T target) {
    target.itemLabel = null;
    target.itemDelete = null;
  }
}
