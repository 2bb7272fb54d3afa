/*
 * Binds the annotated view fields of OrderDetailsFinishActivity to views in its layout and clears
 * them again. inject runs when the activity calls ButterKnife.inject(this) in onCreate; for each
 * field it looks up the view by id, casts it to the field's type and assigns it, and reset sets
 * every such field back to null.
 */
package com.dratetia.yaojs.nav.activity.order;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

/**
 * T is bounded by the activity so its package-private fields can be assigned directly, which works
 * because both classes share one package.
 */
public class OrderDetailsFinishActivity$$ViewInjector<T extends OrderDetailsFinishActivity>
    implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for views; for an activity injected with inject(this) it is the
   * activity itself.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so each id here must stay in step with the field's @InjectView id.
    view = finder.findRequiredView(source, R.id.details_user_name, "field 'memName'");
    // castView casts to the field's declared type; the id and description only feed the error
    // message if the cast fails.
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
    view = finder.findRequiredView(source, R.id.details_price_tv, "field 'details_price_tv'");
    target.details_price_tv = finder.castView(view, R.id.details_price_tv, "field 'details_price_tv'");
    view = finder.findRequiredView(source, R.id.details_total_price, "field 'details_total_price'");
    target.details_total_price = finder.castView(view, R.id.details_total_price, "field 'details_total_price'");
    // priceTv is bound to the finish layout's total-price id, while details_total_price has its
    // own id; the field names do not follow the ids.
    view = finder.findRequiredView(source, R.id.order_details_finish_total_price, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.order_details_finish_total_price, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.order_details_finish_drug_price, "field 'drugPriceRal'");
    target.drugPriceRal = finder.castView(view, R.id.order_details_finish_drug_price, "field 'drugPriceRal'");
    view = finder.findRequiredView(source, R.id.comment_layout, "field 'commentLayout'");
    target.commentLayout = finder.castView(view, R.id.comment_layout, "field 'commentLayout'");
    view = finder.findRequiredView(source, R.id.finish_rating, "field 'comRatingBar'");
    target.comRatingBar = finder.castView(view, R.id.finish_rating, "field 'comRatingBar'");
    view = finder.findRequiredView(source, R.id.finish_rating_text, "field 'commentContent'");
    target.commentContent = finder.castView(view, R.id.finish_rating_text, "field 'commentContent'");
    view = finder.findRequiredView(source, R.id.no_finish_layout, "field 'noFinishOrderLayout'");
    target.noFinishOrderLayout = finder.castView(view, R.id.no_finish_layout, "field 'noFinishOrderLayout'");
    view = finder.findRequiredView(source, R.id.finish_resone, "field 'resoneText'");
    target.resoneText = finder.castView(view, R.id.finish_resone, "field 'resoneText'");
  }

  /**
   * Clears each of the 17 fields set by inject, in the same order, so the activity keeps no views
   * through these fields after reset.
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
    target.details_price_tv = null;
    target.details_total_price = null;
    target.priceTv = null;
    target.drugPriceRal = null;
    target.commentLayout = null;
    target.comRatingBar = null;
    target.commentContent = null;
    target.noFinishOrderLayout = null;
    target.resoneText = null;
  }
}
