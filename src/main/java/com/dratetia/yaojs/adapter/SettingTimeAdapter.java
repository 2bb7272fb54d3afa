/*
 * Lists the user's job entries in an AdapterView, each row showing a job name and a job time. The
 * row whose job time equals the code saved under "now_job_code" is highlighted in blue. The saved
 * code is read once in the constructor, so a later change is seen only by a new adapter. getView
 * recycles rows through a ViewHolder kept in the view's tag.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.PhyJobList;
import com.dratetia.yaojs.utils.Remember;

import java.util.List;

public class SettingTimeAdapter extends BaseAdapter {

    private List<PhyJobList> phyJobLists;
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Stays empty when nothing is saved, and an empty code turns the highlight off for every row.
     */
    String job_code ="";

    public SettingTimeAdapter(Context context, List<PhyJobList> phyJobs) {
        this.mContext = context;
        this.phyJobLists = phyJobs;
        layoutInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
         job_code = Remember.getString("now_job_code", "");
    }

    @Override
    public int getCount() {
        return phyJobLists == null ? 0 : phyJobLists.size();
    }

    @Override
    public Object getItem(int position) {
        return phyJobLists == null ? null : phyJobLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
       if (contentView == null) {
            // Inflating with a null root drops the layout parameters declared on the row's root
            // element in XML.
            contentView = layoutInflater.inflate(R.layout.item_setting_time, null);
            viewHolder = new ViewHolder();
            viewHolder.jobName = (TextView) contentView.findViewById(R.id.item_setting_time_jobName);
            viewHolder.jobTime = (TextView) contentView.findViewById(R.id.item_setting_time_jobTime);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) contentView.getTag());
        }
        viewHolder.jobName.setText(phyJobLists.get(position).getJobName());
        viewHolder.jobTime.setText(phyJobLists.get(position).getJobTime());
        // Matching is on getJobTime, not on the job name. The else branch restores the default
        // colours because a recycled row may still carry the blue highlight from another position.
        if(phyJobLists.get(position).getJobTime().equals(job_code) && !job_code.equals("")){
            viewHolder.jobName.setTextColor(Color.parseColor("#0099ff"));
            viewHolder.jobTime.setTextColor(Color.parseColor("#0099ff"));
        }else{
            viewHolder.jobName.setTextColor(Color.parseColor("#333333"));
            viewHolder.jobTime.setTextColor(Color.parseColor("#999999"));
        }
        return contentView;
    }

    class ViewHolder{
        TextView jobName , jobTime ;
    }
}
