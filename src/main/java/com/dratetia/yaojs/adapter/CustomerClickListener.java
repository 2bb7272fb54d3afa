package com.dratetia.yaojs.adapter;

import android.content.Intent;
import android.view.View;

import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.nav.activity.chat.CustomerInfoActivity;

/**
 * Opens CustomerInfoActivity for the member bound to the clicked row.
 */
class CustomerClickListener implements View.OnClickListener {
	final MyCustomerAdapter adapter;
	final CollectMembers members;

	CustomerClickListener(MyCustomerAdapter adapter,CollectMembers cMembers) {
		this.adapter = adapter;
		this.members = cMembers;
		
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context,CustomerInfoActivity.class);
		// This putExtra overload compiles only if CollectMembers is Serializable or Parcelable. It
		// is read back under the key "customer".
		intent.putExtra("customer", members);
		adapter.context.startActivity(intent);
	}
}
