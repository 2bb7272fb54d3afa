/*
 * Lists CancleCause entries as text rows and marks the one whose correct_info equals the
 * correctInfo value read through Remember. That row gets blue text and a visible check image, and
 * every other row gets grey text and no check. Rows are reused through an AgeViewHolder kept in
 * each view's tag.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CancleCause;
import com.dratetia.yaojs.utils.Remember;

import java.util.List;

public class MemberAgeAdapter extends BaseAdapter {
	private List<CancleCause> causes;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds only the holder of the row bound most recently, and getView reassigns it on each call
	 * before using it.
	 */
	private AgeViewHolder holder = null;

	public MemberAgeAdapter(Context context, List<CancleCause> causes) {
		this.context = context;
		this.causes = causes;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty adapter.
		return causes == null ? 0 : causes.size();
	}

	@Override
	public Object getItem(int position) {
		// When the list is null this returns the Integer 0 instead of a cause.
		return causes == null ? 0 : causes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_age_view, null);
			holder = new AgeViewHolder(this);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.item_container);
			holder.text = (TextView) convertView.findViewById(R.id.age_text);
			holder.check = (ImageView) convertView.findViewById(R.id.age_check);
			convertView.setTag(holder);
		} else {
			holder = (AgeViewHolder) convertView.getTag();
		}

		holder.text.setText(causes.get(position).getCorrect_info());

		// The saved value is read on every bind, so after it changes, notifyDataSetChanged moves
		// the highlight to the new row. Both branches set the colour and the check visibility
		// because a recycled row keeps the previous row's state.
		if (Remember.getString("correctInfo", "").equals(
				causes.get(position).getCorrect_info())) {
			holder.text.setTextColor(Color.parseColor("#0099ff"));// 设置字体颜色为蓝色
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.text.setTextColor(Color.parseColor("#333333"));// 设置字体颜色为灰色
			holder.check.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class AgeViewHolder {
		final MemberAgeAdapter adapter;
		public RelativeLayout container;
		public TextView text;
		public ImageView check;

		public AgeViewHolder(MemberAgeAdapter adapter) {
			this.adapter = adapter;
		}
	}
}
