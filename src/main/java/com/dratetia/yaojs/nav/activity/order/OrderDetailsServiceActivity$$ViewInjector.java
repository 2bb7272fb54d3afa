/*
 * Binds the twelve view fields of the order details service screen to their layout ids and clears
 * them again. inject finds each view under the given source, casts it to the field's declared type
 * (text views, an image button, an image view, two buttons and a rating bar) and assigns it to the
 * target. reset sets the same twelve fields back to null. The quoted descriptions name the field
 * in the error raised when a view is missing or has the wrong type.
 */
package com.dratetia.yaojs.nav.activity.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

/**
 * 分配给用户接单页面
 *
 */
public class OrderDetailsServiceActivity$$ViewInjector<T extends OrderDetailsServiceActivity>
    implements ButterKnife.Injector<T> {
  /**
   * Lookups run top to bottom, and a missing id stops injection with an error naming that field,
   * so every id here must exist in the layout the activity inflates; fields before the failing one
   * stay assigned.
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
    // The three time views are looked up unconditionally even though the activity later hides the
    // finish time view, so all three ids must be present in the layout.
    view = finder.findRequiredView(source, R.id.wait_time, "field 'waitTimeTv'");
    target.waitTimeTv = finder.castView(view, R.id.wait_time, "field 'waitTimeTv'");
    view = finder.findRequiredView(source, R.id.service_time, "field 'serviceTimeTv'");
    target.serviceTimeTv = finder.castView(view, R.id.service_time, "field 'serviceTimeTv'");
    view = finder.findRequiredView(source, R.id.finish_time, "field 'finishTimeTv'");
    target.finishTimeTv = finder.castView(view, R.id.finish_time, "field 'finishTimeTv'");
    view = finder.findRequiredView(source, R.id.order_service_ok, "field 'serviceOkBtn'");
    target.serviceOkBtn = finder.castView(view, R.id.order_service_ok, "field 'serviceOkBtn'");
    view = finder.findRequiredView(source, R.id.order_service_cancle, "field 'serviceCancleBtn'");
    target.serviceCancleBtn = finder.castView(view, R.id.order_service_cancle, "field 'serviceCancleBtn'");
    // castView checks the found view against RatingBar here, so a view of another type under this
    // id fails injection with the field named.
    view = finder.findRequiredView(source, R.id.service_rating, "field 'comRatingBar'");
    target.comRatingBar = finder.castView(view, R.id.service_rating, "field 'comRatingBar'");
    view = finder.findRequiredView(source, R.id.service_rating_text, "field 'commentContent'");
    target.commentContent = finder.castView(view, R.id.service_rating_text, "field 'commentContent'");
  }

  /**
   * Nulls the same twelve fields inject fills and nothing else; no lookup is done, so a partially
   * failed inject can still be reset.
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
    target.serviceOkBtn = null;
    target.serviceCancleBtn = null;
    target.comRatingBar = null;
    target.commentContent = null;
  }
}
