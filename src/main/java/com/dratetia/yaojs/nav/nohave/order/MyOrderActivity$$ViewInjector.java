/*
 * Binds MyOrderActivity's tab strip and pager fields to the views with ids my_order_tab and
 * my_order_pager; both lookups are required, and reset sets both fields back to null.
 */
package com.dratetia.yaojs.nav.nohave.order;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;

public class MyOrderActivity$$ViewInjector<T extends MyOrderActivity> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.myOrderTab = finder.castView(finder.findRequiredView(source, R.id.my_order_tab, "field 'myOrderTab'"), R.id.my_order_tab, "field 'myOrderTab'");
        target.myOrderPager = finder.castView(finder.findRequiredView(source, R.id.my_order_pager, "field 'myOrderPager'"), R.id.my_order_pager, "field 'myOrderPager'");
    }

    public void reset(T target) {
        target.myOrderTab = null;
        target.myOrderPager = null;
    }
}
