package com.dratetia.yaojs.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one row, cached in the row tag for reuse.
 */
public class MemberAgeAdapter$AgeViewHolder {
	final MemberAgeAdapter adapter;
	public RelativeLayout container;
	public TextView text;
	public ImageView check;

	public MemberAgeAdapter$AgeViewHolder(MemberAgeAdapter adapter) {
		this.adapter = adapter;
	}
}
