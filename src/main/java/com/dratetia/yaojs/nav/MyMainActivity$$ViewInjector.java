/*
 * Binds the main activity's tab bar: inject looks up the view with id main_tab, fails if it is
 * absent, and casts it into myMainTab, while reset clears that field again.
 */
package com.dratetia.yaojs.nav;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class MyMainActivity$$ViewInjector<T extends MyMainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_tab, "field 'myMainTab'");
    target.myMainTab = finder.castView(view, R.id.main_tab, "field 'myMainTab'");
  }

  @Override public void reset(T target) {
    target.myMainTab = null;
  }
}
