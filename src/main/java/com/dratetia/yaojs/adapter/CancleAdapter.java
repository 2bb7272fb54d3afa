/*
 * Feeds a list of cancellation causes to a list view, one radio button per cause. Each row's text
 * and checked state are read from the cause bean on every bind. Inflated rows keep their button in
 * a tag-held holder, so recycled rows skip the view lookup.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CancleCause;

import java.util.List;

public class CancleAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Held by reference; a null list is treated as empty by getCount and getItem.
     */
    private List<CancleCause> casues;

    private LayoutInflater layoutInflater;

    public class ResonViewHolder {
        public RadioButton causeBtn;
    }

    public CancleAdapter(Context context , List<CancleCause> casues) {
        this.mContext = context;
        this.casues = casues;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return casues == null ? 0 : casues.size();
    }

    @Override
    public Object getItem(int position) {
        return casues == null ? null : casues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ResonViewHolder resonViewHolder;
        // Only a fresh row is inflated and tagged; a recycled convertView already carries its
        // holder from an earlier pass.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_cancle_cause, null);
            resonViewHolder = new ResonViewHolder();
            resonViewHolder.causeBtn = (RadioButton) convertView.findViewById(R.id.item_cause);
            convertView.setTag(resonViewHolder);
        } else {
            resonViewHolder = (ResonViewHolder) convertView.getTag();
        }

        resonViewHolder.causeBtn.setText(casues.get(position).getCorrect_info());
        // Set on every bind, so a recycled button never keeps the checked state of the cause it
        // showed before.
        resonViewHolder.causeBtn.setChecked(casues.get(position).isCheck());

        return convertView;
    }

}
