/*
 * Binds the fields of MyCustomerAdapter.ViewHolder to views inside a row. inject looks up each
 * view by resource id in source, requires that it exist and casts it to the field's type, putting
 * the field name in the error message if it is missing. reset clears the same six fields.
 */
package com.dratetia.yaojs.adapter;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class MyCustomerAdapter$ViewHolder$$ViewInjector<T extends MyCustomerAdapter.ViewHolder> implements Injector<T> {
	@Override
	public void inject(Finder finder, final T target, Object source) {
		target.nameView = finder.castView(finder.findRequiredView(source, 2131558554, "field 'my_customers_name'"), 2131558554, "field 'my_customers_name'");
		target.timeView = finder.castView(finder.findRequiredView(source, 2131558555, "field 'my_customers_time'"), 2131558555, "field 'my_customers_time'");
		target.timesView = finder.castView(finder.findRequiredView(source, 2131558556, "field 'my_customers_times'"), 2131558556, "field 'my_customers_times'");
		target.headView = finder.castView(finder.findRequiredView(source, 2131558553, "field 'my_customers_head'"), 2131558553, "field 'my_customers_head'");
		target.itemLayout = finder.castView(finder.findRequiredView(source, 2131558942, "field 'item_customers'"), 2131558942, "field 'item_customers'");
		target.moneyView = finder.castView(finder.findRequiredView(source, 2131558943, "field 'my_customers_money'"), 2131558943, "field 'my_customers_money'");
	}

	@Override
	public void reset(T target) {
		target.nameView = null;
		target.timeView = null;
		target.timesView = null;
		target.headView = null;
		target.itemLayout = null;
		target.moneyView = null;
	}

}
