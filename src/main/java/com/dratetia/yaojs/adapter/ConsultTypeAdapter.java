/*
 * Lists consult types by name and marks the type whose code equals the code passed to the
 * constructor. That type gets blue text and a visible check icon; every other type gets dark gray
 * text with the icon gone. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.ConsultType;

import java.util.List;

public class ConsultTypeAdapter extends BaseAdapter{
	
	private Context context;
	private List<ConsultType> types;
	/**
	 * Compared with each type's code in getView; if it is null, no row is marked.
	 */
	private String selectedCode;
	
	public ConsultTypeAdapter(Context context, List<ConsultType> types, String selectedCode) {
		this.context = context;
		this.types = types;
		this.selectedCode = selectedCode;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consult_type, null);
			holder = new ViewHolder();
			// The tag is set before the lookups, which is fine because the same holder object is
			// filled in right after.
			convertView.setTag(holder);
			holder.nameText = (TextView) convertView.findViewById(R.id.type_item_name);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.type_item_check);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(types.get(position).getType_name());
		// The match uses equals on the type's code, so that code must be non-null for every row.
		if (types.get(position).getType_code().equals(selectedCode)) {
			holder.nameText.setTextColor(Color.parseColor("#0099ff"));
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else {
			holder.nameText.setTextColor(Color.parseColor("#333333"));
			holder.checkIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView nameText;
		ImageView checkIcon;
	}
}
