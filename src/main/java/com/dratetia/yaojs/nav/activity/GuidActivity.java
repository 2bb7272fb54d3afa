package com.dratetia.yaojs.nav.activity;

import android.os.Bundle;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.Remember;

/*
 * 使用引导
 */
public class GuidActivity extends BaseActivity  {

	/**
	 * Supplies the layout resource for the usage guide screen.
	 */
	@Override
	protected int setLayoutID() {
		return R.layout.activity_guid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setToolbarTitle(R.string.user_guide);
		// Type "0" comes from the home tab and "3" from the member tab; each opens the guide once.
		String type = getIntent().getStringExtra("type");
		if ("0".equals(type)) {
			Remember.putBoolean("homeInfo", true);
		} else if ("3".equals(type)) {
			Remember.putBoolean("memInfo", true);
		}
	}
}
