/*
 * Binds NoMainActivity's tab strip, pager and toolbar member image to its package-visible fields
 * by resource id, and reset sets the same three fields back to null so the views can be released.
 */
package com.dratetia.yaojs.nav.nohave;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class NoMainActivity$$ViewInjector<T extends NoMainActivity> implements ButterKnife.Injector<T> {
    /**
     * Each lookup is required, so a layout without one of these ids makes ButterKnife throw here
     * instead of leaving the field null; castView converts each view to the field's type.
     */
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.myTab = finder.castView(finder.findRequiredView(source, R.id.nav_main_tab, "field 'myTab'"), R.id.nav_main_tab, "field 'myTab'");
        target.myPager = finder.castView(finder.findRequiredView(source, R.id.nav_main_pager, "field 'myPager'"), R.id.nav_main_pager, "field 'myPager'");
        target.memberImage = finder.castView(finder.findRequiredView(source, R.id.main_toolbar_member, "field 'memberImage'"), R.id.main_toolbar_member, "field 'memberImage'");
    }

    public void reset(T target) {
        target.myTab = null;
        target.myPager = null;
        target.memberImage = null;
    }
}
