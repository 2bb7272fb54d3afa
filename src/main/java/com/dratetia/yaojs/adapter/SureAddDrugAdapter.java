/*
 * Lists the drugs picked for an order, each row showing the drug name and its price with quantity.
 * getView recycles rows through a ViewHolder stored in the view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.DrugInfo;

import java.util.List;

public class SureAddDrugAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor. A null list makes getCount return 0, so no rows are
     * requested.
     */
    private List<DrugInfo> drugInfos;
    private LayoutInflater layoutInflater;
    private Context mContext;


    public SureAddDrugAdapter(Context context, List<DrugInfo> drugInfos) {
        this.mContext = context;
        this.drugInfos = drugInfos;
        layoutInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }
    @Override
    public int getCount() {
        return drugInfos == null ? 0 : drugInfos.size();
    }
    @Override
    public Object getItem(int position) {
        return drugInfos == null ? null : drugInfos.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
       if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.include_drug_name, null);
            viewHolder = new ViewHolder();
            viewHolder.drugName = (TextView) contentView.findViewById(R.id.include_drug_name);
            viewHolder.drugPrice = (TextView) contentView.findViewById(R.id.include_drug_price);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) contentView.getTag());
        }
        viewHolder.drugName.setText(drugInfos.get(position).getDrug_name());
        // Builds the price line from ￥, the price, x and the quantity: a price of "12.5" with
        // drug_num "2" shows "￥12.5x2". String concatenation writes a null field as "null".
        viewHolder.drugPrice.setText("￥"+ drugInfos.get(position).getPrice()+"x"+drugInfos.get(position).getDrug_num());
        return contentView;
    }

    class ViewHolder{
        TextView drugName ,drugPrice ;
    }
}
