/*
 * Binds LoginActivity's five view fields to their layout views and clears them again. inject looks
 * up each required view by id in the source and casts it to the field's type; the quoted field
 * description is used in the error if a view is missing. reset nulls the same fields so the
 * activity no longer holds the views.
 */
package com.dratetia.yaojs.nav.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.login_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.login_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.login_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.login_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.login_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.login_getCode, "field 'btnCode'");
    target.btnCode = finder.castView(view, R.id.login_getCode, "field 'btnCode'");
    view = finder.findRequiredView(source, R.id.login_member_agree, "field 'memberAgreeTv'");
    target.memberAgreeTv = finder.castView(view, R.id.login_member_agree, "field 'memberAgreeTv'");
  }

  @Override public void reset(T target) {
    target.etPhone = null;
    target.etCode = null;
    target.btnSubmit = null;
    target.btnCode = null;
    target.memberAgreeTv = null;
  }
}
