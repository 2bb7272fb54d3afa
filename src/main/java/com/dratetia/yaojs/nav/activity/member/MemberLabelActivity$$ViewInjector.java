/*
 * Binds the label screen's text box, add button, label list and submit button by resource id, and
 * nulls them in reset. MemberLabelActivity.onCreate triggers this through
 * ButterKnife.inject(this).
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class MemberLabelActivity$$ViewInjector<T extends com.dratetia.yaojs.nav.activity.member.MemberLabelActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // The quoted names follow the layout ids, not the Java field names, and appear only in error
    // messages.
    view = finder.findRequiredView(source, 2131558650, "field 'edit_store_label'");
    target.editStoreLabel = finder.castView(view, 2131558650, "field 'edit_store_label'");
    view = finder.findRequiredView(source, 2131558651, "field 'addLabel'");
    target.addLabel = finder.castView(view, 2131558651, "field 'addLabel'");
    view = finder.findRequiredView(source, 2131558652, "field 'labelRecyclerView'");
    target.labelRecyclerView = finder.castView(view, 2131558652, "field 'labelRecyclerView'");
    view = finder.findRequiredView(source, 2131558654, "field 'edit_store_submit'");
    target.editStoreSubmit = finder.castView(view, 2131558654, "field 'edit_store_submit'");
  }

  @Override public void reset(T target) {
    target.editStoreLabel = null;
    target.addLabel = null;
    target.labelRecyclerView = null;
    target.editStoreSubmit = null;
  }
}
