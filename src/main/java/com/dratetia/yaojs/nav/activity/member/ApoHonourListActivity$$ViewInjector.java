/*
 * Binds the six view fields of ApoHonourListActivity to the views found in the given source, and
 * clears them again. inject looks up each view by its resource id with findRequiredView and then
 * casts it to the field's type with castView. reset nulls every field so the activity stops
 * holding the views. ButterKnife.inject(this) in the activity's onCreate drives inject.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class ApoHonourListActivity$$ViewInjector<T extends com.dratetia.yaojs.nav.activity.member.ApoHonourListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // Lookup and cast come in pairs for each field. The quoted field name is used only in the
    // error ButterKnife raises when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, 2131558600, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131558600, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131558601, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, 2131558601, "field 'noDataLayout'");
    view = finder.findRequiredView(source, 2131558597, "field 'commentTimesTv'");
    target.commentTimesTv = finder.castView(view, 2131558597, "field 'commentTimesTv'");
    view = finder.findRequiredView(source, 2131558598, "field 'totalRatingBar'");
    target.totalRatingBar = finder.castView(view, 2131558598, "field 'totalRatingBar'");
    view = finder.findRequiredView(source, 2131558599, "field 'ratingCountTv'");
    target.ratingCountTv = finder.castView(view, 2131558599, "field 'ratingCountTv'");
    view = finder.findRequiredView(source, 2131558596, "field 'linearHonour'");
    target.linearHonour = finder.castView(view, 2131558596, "field 'linearHonour'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
    target.noDataLayout = null;
    target.commentTimesTv = null;
    target.totalRatingBar = null;
    target.ratingCountTv = null;
    target.linearHonour = null;
  }
}
