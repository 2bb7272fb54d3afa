/*
 * Binds the four EditPhoneActivity widgets to their layout views: inject looks up each id through
 * the finder as a required view and casts it to the field's type, and reset clears the same
 * fields. Both methods must list the same four fields so that nothing stays bound after reset.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class EditPhoneActivity$$ViewInjector<T extends com.dratetia.yaojs.nav.activity.member.EditPhoneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description appears only in the error raised when the id is missing from the
    // source, so a layout without this view fails at injection rather than later at first use.
    view = finder.findRequiredView(source, R.id.member_edit_phone, "field 'editPhoneET'");
    target.editPhoneET = finder.castView(view, R.id.member_edit_phone, "field 'editPhoneET'");
    view = finder.findRequiredView(source, R.id.edit_searchphone_validation, "field 'validationET'");
    target.validationET = finder.castView(view, R.id.edit_searchphone_validation, "field 'validationET'");
    view = finder.findRequiredView(source, R.id.edit_phone_getCode, "field 'getCodeBtn'");
    target.getCodeBtn = finder.castView(view, R.id.edit_phone_getCode, "field 'getCodeBtn'");
    view = finder.findRequiredView(source, R.id.edit_phone__submit, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.edit_phone__submit, "field 'submitBtn'");
  }

  @Override public void reset(T target) {
    target.editPhoneET = null;
    target.validationET = null;
    target.getCodeBtn = null;
    target.submitBtn = null;
  }
}
