/*
 * Binds each view field of an OrganizingDataActivity to its view in the inflated layout, and
 * clears those fields again, following ButterKnife's injector contract. inject looks up each id
 * through the finder, which reports a missing view using the quoted field description, then casts
 * it to the field's declared type. reset nulls the same thirteen fields, so the activity stops
 * holding its views.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class OrganizingDataActivity$$ViewInjector<T extends com.dratetia.yaojs.nav.activity.member.OrganizingDataActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs from ButterKnife.inject(this) in the activity's onCreate after setContentView, because
   * the lookups need the inflated layout. Each pair of lines finds one required view and assigns
   * it, cast to the field's type. A missing id or a wrong view type therefore fails here, not
   * later as a null field or a bad cast inside the activity.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only carries each found view to the cast on the following line.
    View view;
    view = finder.findRequiredView(source, R.id.organizing_input_name, "field 'drugNameEdit'");
    target.drugNameEdit = finder.castView(view, R.id.organizing_input_name, "field 'drugNameEdit'");
    view = finder.findRequiredView(source, R.id.organizing_input_store_no, "field 'drugStoreNoEdit'");
    target.drugStoreNoEdit = finder.castView(view, R.id.organizing_input_store_no, "field 'drugStoreNoEdit'");
    view = finder.findRequiredView(source, R.id.organizing_submit, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.organizing_submit, "field 'submitBtn'");
    view = finder.findRequiredView(source, R.id.organizing_cancle, "field 'cancleTV'");
    target.cancleTV = finder.castView(view, R.id.organizing_cancle, "field 'cancleTV'");
    view = finder.findRequiredView(source, R.id.organizing_storeNo, "field 'storeNoTv'");
    target.storeNoTv = finder.castView(view, R.id.organizing_storeNo, "field 'storeNoTv'");
    view = finder.findRequiredView(source, R.id.organizing_apoName, "field 'apoNameTv'");
    target.apoNameTv = finder.castView(view, R.id.organizing_apoName, "field 'apoNameTv'");
    view = finder.findRequiredView(source, R.id.organizing_apoTel, "field 'apoTelTv'");
    target.apoTelTv = finder.castView(view, R.id.organizing_apoTel, "field 'apoTelTv'");
    view = finder.findRequiredView(source, R.id.organizing_store_name, "field 'storeNameTv'");
    target.storeNameTv = finder.castView(view, R.id.organizing_store_name, "field 'storeNameTv'");
    view = finder.findRequiredView(source, R.id.organizing_store_address, "field 'storeAddressTv'");
    target.storeAddressTv = finder.castView(view, R.id.organizing_store_address, "field 'storeAddressTv'");
    view = finder.findRequiredView(source, R.id.organizing_submit_ll, "field 'submitLayout'");
    target.submitLayout = finder.castView(view, R.id.organizing_submit_ll, "field 'submitLayout'");
    view = finder.findRequiredView(source, R.id.organizing_cancle_ll, "field 'cancleLayout'");
    target.cancleLayout = finder.castView(view, R.id.organizing_cancle_ll, "field 'cancleLayout'");
    view = finder.findRequiredView(source, R.id.organizing_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.organizing_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.organizing_refresh, "field 'refreshImage'");
    target.refreshImage = finder.castView(view, R.id.organizing_refresh, "field 'refreshImage'");
  }

  /**
   * Nulls every field that inject set, in the same order. After this the activity's view fields
   * must not be used until inject runs again.
   */
  @Override public void reset(T target) {
    target.drugNameEdit = null;
    target.drugStoreNoEdit = null;
    target.submitBtn = null;
    target.cancleTV = null;
    target.storeNoTv = null;
    target.apoNameTv = null;
    target.apoTelTv = null;
    target.storeNameTv = null;
    target.storeAddressTv = null;
    target.submitLayout = null;
    target.cancleLayout = null;
    target.toolbar = null;
    target.refreshImage = null;
  }
}
