/*
 * Binds each of the activity's twelve annotated view fields to the view with the matching id in
 * the given source, and clears them again on reset. inject looks up every id through the finder,
 * which raises an error naming the field when a required view is absent, then casts the view to
 * the field's type. reset sets the same twelve fields back to null. inject has to run after the
 * layout is in place, since the views are searched for in the source.
 */
package com.dratetia.yaojs.nav.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.views.SwitchButton;

public class MemberActivity$$ViewInjector<T extends MemberActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls finds one id and casts it. The string argument only names the field in the
   * error raised when the view is missing or has the wrong type, so a layout lacking any of these
   * ids stops injection at that field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_member_name_tv, "field 'memberNameTv'");
    target.memberNameTv = finder.castView(view, R.id.nav_member_name_tv, "field 'memberNameTv'");
    view = finder.findRequiredView(source, R.id.nav_member_apoScore, "field 'apoScore'");
    target.apoScore = finder.castView(view, R.id.nav_member_apoScore, "field 'apoScore'");
    view = finder.findRequiredView(source, R.id.nav_member_center, "field 'memberCenterLayout'");
    target.memberCenterLayout = finder.castView(view, R.id.nav_member_center, "field 'memberCenterLayout'");
    view = finder.findRequiredView(source, R.id.nav_member_new_ral, "field 'navMemberNewRal'");
    target.navMemberNewRal = finder.castView(view, R.id.nav_member_new_ral, "field 'navMemberNewRal'");
    view = finder.findRequiredView(source, R.id.nav_member_about_ral, "field 'aboutRal'");
    target.aboutRal = finder.castView(view, R.id.nav_member_about_ral, "field 'aboutRal'");
    view = finder.findRequiredView(source, R.id.nav_member_qr_ll, "field 'qrLayout'");
    target.qrLayout = finder.castView(view, R.id.nav_member_qr_ll, "field 'qrLayout'");
    view = finder.findRequiredView(source, R.id.slideSwitch, "field 'slideSwitch'");
    target.slideSwitch = finder.castView(view, R.id.slideSwitch, "field 'slideSwitch'");
    view = finder.findRequiredView(source, R.id.nav_member_guide_ral, "field 'userGuideRal'");
    target.userGuideRal = finder.castView(view, R.id.nav_member_guide_ral, "field 'userGuideRal'");
    view = finder.findRequiredView(source, R.id.nav_member_honour, "field 'honourTv'");
    target.honourTv = finder.castView(view, R.id.nav_member_honour, "field 'honourTv'");
    view = finder.findRequiredView(source, R.id.nav_member_head_portrait, "field 'memHeadImage'");
    target.memHeadImage = finder.castView(view, R.id.nav_member_head_portrait, "field 'memHeadImage'");
    view = finder.findRequiredView(source, R.id.nav_member_order_list, "field 'orderRal'");
    target.orderRal = finder.castView(view, R.id.nav_member_order_list, "field 'orderRal'");
    view = finder.findRequiredView(source, R.id.nav_member_head_audit, "field 'headAuditImage'");
    target.headAuditImage = finder.castView(view, R.id.nav_member_head_audit, "field 'headAuditImage'");
  }

  /**
   * Drops every view reference bound by inject, so the activity no longer holds its views; the
   * fields must be bound again before any later use.
   */
  @Override public void reset(T target) {
    target.memberNameTv = null;
    target.apoScore = null;
    target.memberCenterLayout = null;
    target.navMemberNewRal = null;
    target.aboutRal = null;
    target.qrLayout = null;
    target.slideSwitch = null;
    target.userGuideRal = null;
    target.honourTv = null;
    target.memHeadImage = null;
    target.orderRal = null;
    target.headAuditImage = null;
  }
}
