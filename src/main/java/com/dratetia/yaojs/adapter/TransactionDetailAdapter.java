/*
 * Lists TransactionDetail records as rows from item_transaction_detail. The record's note code
 * chooses the title, the prefix before the deal id, and the amount colour. insertItems adds to the
 * list given to the constructor and reports only the inserted range.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.TransactionDetail;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class TransactionDetailAdapter extends RecyclerView.Adapter<TransactionDetailAdapter.ViewHolder> {

    private final Context context;
    private List<TransactionDetail> details;

    private LayoutInflater inflater;


    /**
     * The list is kept by reference, so insertItems changes the caller's list.
     */
    public TransactionDetailAdapter(Context context, List<TransactionDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The list must be non-null and 0 ≤ position ≤ size. For example, inserting 3 records at 0
     * into 7 notifies rows 0 to 2 and shifts the rest down.
     */
    public void insertItems(int position, List<TransactionDetail> transactionDetails) {
        this.details.addAll(position, transactionDetails);
        notifyItemRangeInserted(position, transactionDetails.size());
    }

    @Override
    public void onBindViewHolder(TransactionDetailAdapter.ViewHolder holder, final int position) {
        if (details == null || details.size() == 0) {
            return;
        }

        TransactionDetail detail = details.get(position);

        // The note acts as the type code and must be non-null, since equals is called on it.
        String type = detail.getNote();
        // Note 1 is an order red packet, 2 or 3 a withdrawal, 4 an invite reward and 5 an extra
        // reward. Any other note matches no branch, so only the time is set for it.
        if (type.equals("1")) {
            holder.money.setText(detail.getAmount());
            // Notes 1, 4 and 5 show the amount in red (#f65950), and notes 2 and 3 show it in blue
            // (#0099ff).
            holder.money.setTextColor(Color.parseColor("#f65950"));
            holder.title.setText("订单" + "红包");
            holder.code.setText("订单号码：" + detail.getDealId());
        } else if (type.equals("2") || type.equals("3")) {
            holder.money.setText(detail.getAmount());
            holder.money.setTextColor(Color.parseColor("#0099ff"));
            holder.title.setText("提现");
            holder.code.setText("提现交易号：" + detail.getDealId());
        } else if (type.equals("4")) {
            holder.money.setText(detail.getAmount());
            holder.money.setTextColor(Color.parseColor("#f65950"));
            holder.title.setText("邀请奖励");
            holder.code.setText("邀请交易号：" + detail.getDealId());
        } else if (type.equals("5")) {
            holder.money.setText(detail.getAmount());
            holder.money.setTextColor(Color.parseColor("#f65950"));
            holder.title.setText("额外奖励");
            holder.code.setText("交易号：" + detail.getDealId());
        }

        // The time is set for every note, whichever branch ran.
        holder.time.setText(detail.getDealdate());
    }

    public ViewHolder inflateViewHolder(ViewGroup parentView, int viewType) {
        if (context == null) {
            return null;
        }

        inflater = LayoutInflater.from(context);

        // With the false argument the parent only supplies layout params; RecyclerView attaches
        // the view.
        return new ViewHolder(inflater.inflate(R.layout.item_transaction_detail, parentView, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_trasaction_title)
        TextView title;
        @InjectView(R.id.item_trasaction_time)
        TextView time;
        @InjectView(R.id.item_trasaction_code)
        TextView code;
        @InjectView(R.id.item_trasaction_money)
        TextView money;


        ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
