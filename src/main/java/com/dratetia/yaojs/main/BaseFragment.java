/*
 * Fragment base that keeps a BaseActivity reference, set through setParentActivity, for subclasses
 * to use.
 */
package com.dratetia.yaojs.main;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	protected BaseActivity parentActivity;
	public void setParentActivity(BaseActivity parentActivity){
		this.parentActivity = parentActivity;
	}
}
