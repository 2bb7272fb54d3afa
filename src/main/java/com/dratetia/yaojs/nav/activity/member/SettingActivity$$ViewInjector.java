/*
 * Binds five SettingActivity fields to views found by id in source, in the order the fields are
 * listed. Each findRequiredView call fails with the quoted field description when its id is absent
 * from the layout. castView then turns the view into the field's declared type. reset nulls the
 * same five fields, so the target must be injected again before they are used.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class SettingActivity$$ViewInjector<T extends SettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.center_bind_phone, "field 'center_bind_phone'");
    target.center_bind_phone = finder.castView(view, R.id.center_bind_phone, "field 'center_bind_phone'");
    view = finder.findRequiredView(source, R.id.member_cente_phone_tv, "field 'member_cente_phone_tv'");
    target.member_cente_phone_tv = finder.castView(view, R.id.member_cente_phone_tv, "field 'member_cente_phone_tv'");
    view = finder.findRequiredView(source, R.id.center_bind_store, "field 'center_bind_store'");
    target.center_bind_store = finder.castView(view, R.id.center_bind_store, "field 'center_bind_store'");
    view = finder.findRequiredView(source, R.id.member_cente_store_tv, "field 'member_cente_store_tv'");
    target.member_cente_store_tv = finder.castView(view, R.id.member_cente_store_tv, "field 'member_cente_store_tv'");
    // The outLoginBtn field takes the view whose id is activity_photo.
    view = finder.findRequiredView(source, R.id.activity_photo, "field 'outLoginBtn'");
    target.outLoginBtn = finder.castView(view, R.id.activity_photo, "field 'outLoginBtn'");
  }

  @Override public void reset(T target) {
    target.center_bind_phone = null;
    target.member_cente_phone_tv = null;
    target.center_bind_store = null;
    target.member_cente_store_tv = null;
    target.outLoginBtn = null;
  }
}
