package com.dratetia.yaojs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Row holder for a customer. The fields are package-private so the injector in this package can
 * assign them.
 */
public  class MyCustomerAdapter$ViewHolder extends RecyclerView.ViewHolder {
	TextView nameView;
	TextView timeView;
	TextView timesView;
	ImageView headView;
	LinearLayout itemLayout;
	TextView moneyView;
    MyCustomerAdapter$ViewHolder(View itemView) {
        super(itemView);
        // Injection runs in the constructor, so every field is set before bindCustomer uses it.
        ButterKnife.inject(this, itemView);
    }
}
