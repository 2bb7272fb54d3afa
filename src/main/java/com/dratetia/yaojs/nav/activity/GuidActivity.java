package com.dratetia.yaojs.nav.activity;

import android.os.Bundle;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.main.BaseActivity;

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
		
	}
}
