/*
 * Binds the member center screen's nine view fields to their layout ids and clears them again.
 * inject looks up each view under the given source through the finder, casts it to the field's
 * declared type and assigns it to the target. reset sets the same nine fields back to null. The
 * quoted field descriptions name the field in the error raised when a view is absent or of the
 * wrong type.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

/**
 * 会员中心
 *
 */
public class MemberCenterActivity$$ViewInjector<T extends MemberCenterActivity>
    implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls fills one field: findRequiredView fails with an error naming the field if
   * the id is not found under source, so a layout missing any of these ids stops injection instead
   * of leaving a null field. Fields are assigned in order, so a failure part way through leaves
   * the earlier ones already set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.center_bind_phone, "field 'bindPhone'");
    target.bindPhone = finder.castView(view, R.id.center_bind_phone, "field 'bindPhone'");
    view = finder.findRequiredView(source, R.id.center_bind_store, "field 'bindStore'");
    target.bindStore = finder.castView(view, R.id.center_bind_store, "field 'bindStore'");
    view = finder.findRequiredView(source, R.id.member_center_outLogin, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.member_center_outLogin, "field 'submitBtn'");
    view = finder.findRequiredView(source, R.id.member_cente_phone_tv, "field 'phoneTv'");
    target.phoneTv = finder.castView(view, R.id.member_cente_phone_tv, "field 'phoneTv'");
    view = finder.findRequiredView(source, R.id.member_cente_store_tv, "field 'storeTv'");
    target.storeTv = finder.castView(view, R.id.member_cente_store_tv, "field 'storeTv'");
    view = finder.findRequiredView(source, R.id.member_edit_name_tv, "field 'editNameTv'");
    target.editNameTv = finder.castView(view, R.id.member_edit_name_tv, "field 'editNameTv'");
    view = finder.findRequiredView(source, R.id.center_edit_head, "field 'edithead'");
    target.edithead = finder.castView(view, R.id.center_edit_head, "field 'edithead'");
    view = finder.findRequiredView(source, R.id.member_edit_head_tv, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.member_edit_head_tv, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.member_edit_head_audit, "field 'headAuditImage'");
    target.headAuditImage = finder.castView(view, R.id.member_edit_head_audit, "field 'headAuditImage'");
  }

  /**
   * Nulls exactly the nine fields inject sets, dropping the target's references to its views; it
   * looks nothing up, so it can run whether or not inject completed.
   */
  @Override public void reset(T target) {
    target.bindPhone = null;
    target.bindStore = null;
    target.submitBtn = null;
    target.phoneTv = null;
    target.storeTv = null;
    target.editNameTv = null;
    target.edithead = null;
    target.headImage = null;
    target.headAuditImage = null;
  }
}
