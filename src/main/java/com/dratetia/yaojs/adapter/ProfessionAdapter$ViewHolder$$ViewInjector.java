/*
 * Binds the five views of a profession list row (title, content, time, picture, layout) to
 * ProfessionAdapter.ViewHolder and clears them again. inject finds each required id under source
 * and casts it to the field's declared type. reset nulls the same five fields. The two methods
 * must stay in step: a field added to one belongs in the other.
 */
package com.dratetia.yaojs.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class ProfessionAdapter$ViewHolder$$ViewInjector<T extends ProfessionAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup comes in a pair: find the view by id, then cast it to whatever type the target
    // field declares.
    view = finder.findRequiredView(source, R.id.item_profession_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_profession_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_profession_content, "field 'content'");
    target.content = finder.castView(view, R.id.item_profession_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.item_profession_time, "field 'time'");
    target.time = finder.castView(view, R.id.item_profession_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.item_profession_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.item_profession_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.item_profession_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.item_profession_layout, "field 'layout'");
  }

  /**
   * Leaves the holder without views until inject runs again.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.content = null;
    target.time = null;
    target.picture = null;
    target.layout = null;
  }
}
