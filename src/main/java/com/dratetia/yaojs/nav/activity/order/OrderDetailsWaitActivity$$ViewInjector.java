/*
 * Binds the eight view fields of OrderDetailsWaitActivity to views found by resource id, and later
 * clears them. ButterKnife.inject runs inject on the activity to fill the fields before any of
 * them is used. reset sets the same eight fields back to null.
 */
package com.dratetia.yaojs.nav.activity.order;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class OrderDetailsWaitActivity$$ViewInjector<T extends OrderDetailsWaitActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps: findRequiredView looks up the id in the source, then castView
   * converts it to the field's type. The quoted field name is the label passed to the finder with
   * each id, and it should match the target field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.details_user_name, "field 'memName'");
    target.memName = finder.castView(view, R.id.details_user_name, "field 'memName'");
    view = finder.findRequiredView(source, R.id.details_user_address, "field 'memAddress'");
    target.memAddress = finder.castView(view, R.id.details_user_address, "field 'memAddress'");
    view = finder.findRequiredView(source, R.id.details_call, "field 'call'");
    target.call = finder.castView(view, R.id.details_call, "field 'call'");
    view = finder.findRequiredView(source, R.id.details_order_no, "field 'orderNoTv'");
    target.orderNoTv = finder.castView(view, R.id.details_order_no, "field 'orderNoTv'");
    view = finder.findRequiredView(source, R.id.details_state_image, "field 'stateImage'");
    target.stateImage = finder.castView(view, R.id.details_state_image, "field 'stateImage'");
    view = finder.findRequiredView(source, R.id.wait_time, "field 'waitTimeTv'");
    target.waitTimeTv = finder.castView(view, R.id.wait_time, "field 'waitTimeTv'");
    view = finder.findRequiredView(source, R.id.service_time, "field 'serviceTimeTv'");
    target.serviceTimeTv = finder.castView(view, R.id.service_time, "field 'serviceTimeTv'");
    view = finder.findRequiredView(source, R.id.finish_time, "field 'finishTimeTv'");
    target.finishTimeTv = finder.castView(view, R.id.finish_time, "field 'finishTimeTv'");
  }

  /**
   * Sets exactly the fields that inject assigns back to null, so the target no longer holds
   * references to its views.
   */
  @Override public void reset(T target) {
    target.memName = null;
    target.memAddress = null;
    target.call = null;
    target.orderNoTv = null;
    target.stateImage = null;
    target.waitTimeTv = null;
    target.serviceTimeTv = null;
    target.finishTimeTv = null;
  }
}
