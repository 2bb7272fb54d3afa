/*
 * Shows the user's orders in a RecyclerView, one item_my_order row per DisMemberOrder.
 * onBindViewHolder fills in the time, address and name, then styles the row from the order state
 * and the comment state. Open states get blue and dark text with the active call icon, and closed
 * ones get grey text with the disabled icon. A completed order that has been rated shows its stars
 * instead of the state label. The call button dials the member, and a tap on the row opens a
 * details screen chosen by state. addData and removeData change the held list in place and notify
 * the view.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.DisMemberOrder;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsWaitActivity;

import java.util.List;

/**
 * 我的订单列表
 */

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * Held by reference from the constructor. addData and removeData mutate this same list, and
     * the call listener reads it at click time.
     */
    private List<DisMemberOrder> orderList;
    private final Context mContext ;
    private LayoutInflater mLayoutInflater;

    /**
     * No inflater is built here; onCreateViewHolder creates one from mContext on each call.
     */
    public OrderAdapter(Context context, List<DisMemberOrder> orderList) {
        this.orderList =orderList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(mContext==null){
                return null;
            }else{
                // The parent is passed so the row gets its layout params, while attachToRoot false
                // leaves attaching the row to RecyclerView.
                mLayoutInflater = LayoutInflater.from(mContext);
                return new ViewHolder(mLayoutInflater.inflate(R.layout.item_my_order,parent,false)) ;
            }
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null or empty list leaves the holder untouched; getItemCount returns 0 in the same
        // cases.
        if (orderList ==null || orderList.size()==0){
            return;
        }
        holder.order_item_time.setText(orderList.get(position).getDisOrderTime());
        holder.order_item_address.setText(orderList.get(position).getMemAddress());
        holder.order_item_name.setText(orderList.get(position).getMemName());
        // order_no and orderState are captured as finals here, so the row click below acts on the
        // values seen at bind time.
        final String order_no =orderList.get(position).getOrder_no();
        final String orderState = orderList.get(position).getOrder_state();
        final String commentState = orderList.get(position).getComment_state();
            /**
             * 订单状态
             * 0：待确认
             * 1：服务中
             * 2：已完成
             * 3:已拒绝
             * 4：已取消
             * 5：已过期
             */

            if("0".equals(orderState)){
                // Like this state 0 branch, every branch sets the state label's text, colour and
                // visibility, the comment layout's visibility, the call icon, and the name and
                // address colours. Holders are recycled, so a row would otherwise keep the look of
                // another order.
                holder.order_item_call.setBackgroundResource(R.mipmap.order_call);
                holder.order_item_time_state.setVisibility(View.VISIBLE);
                holder.item_comment_layout.setVisibility(View.GONE);
                holder.order_item_time_state.setText("待确认");
                holder.order_item_time_state.setTextColor(Color.parseColor("#0099ff"));
                holder.order_item_address.setTextColor(Color.parseColor("#666666"));
                holder.order_item_name.setTextColor(Color.parseColor("#333333"));
            }else if("1".equals(orderState)){
                holder.order_item_call.setBackgroundResource(R.mipmap.order_call);
                holder.order_item_time_state.setVisibility(View.VISIBLE);
                holder.item_comment_layout.setVisibility(View.GONE);
                holder.order_item_time_state.setText("服务中");
                holder.order_item_name.setTextColor(Color.parseColor("#333333"));
                holder.order_item_time_state.setTextColor(Color.parseColor("#0099ff"));
                holder.order_item_address.setTextColor(Color.parseColor("#666666"));
            }else if("2".equals(orderState)){
                // A completed order whose comment_state is "1" hides the state label and shows the
                // comment layout with its score. Any other comment state shows the 待客户评价 label in
                // blue instead.
                if("1".equals(commentState)){
                    holder.order_item_time_state.setText("已评价");
                    holder.order_item_time_state.setVisibility(View.GONE);
                    holder.item_comment_layout.setVisibility(View.VISIBLE);
                    // commentstar must be an integer string, because Integer.parseInt throws
                    // NumberFormatException on null or on text such as "4.5". For "4", the score
                    // reads "4分" and the RatingBar shows 4 stars.
                    int commentstar = Integer.parseInt(orderList.get(position).getCommentstar());
                    holder.order_item_address.setTextColor(Color.parseColor("#999999"));
                    holder.item_comment_score.setText(commentstar+"分");
                    holder.item_order_rating.setRating(commentstar);
                    holder.order_item_call.setBackgroundResource(R.mipmap.order_call_no);
                    holder.order_item_name.setTextColor(Color.parseColor("#999999"));
                    holder.order_item_time_state.setTextColor(Color.parseColor("#999999"));
                }else{
                    holder.item_comment_layout.setVisibility(View.GONE);
                    holder.order_item_time_state.setVisibility(View.VISIBLE);
                    holder.order_item_time_state.setText("待客户评价");
                    holder.order_item_name.setTextColor(Color.parseColor("#333333"));
                    holder.order_item_call.setBackgroundResource(R.mipmap.order_call);
                    holder.order_item_time_state.setTextColor(Color.parseColor("#0099ff"));
                    holder.order_item_address.setTextColor(Color.parseColor("#666666"));
                }
            }else if("3".equals(orderState)){
                holder.order_item_call.setBackgroundResource(R.mipmap.order_call_no);
                holder.order_item_name.setTextColor(Color.parseColor("#999999"));
                holder.order_item_time_state.setVisibility(View.VISIBLE);
                holder.item_comment_layout.setVisibility(View.GONE);
                holder.order_item_time_state.setText("已拒绝");
                holder.order_item_time_state.setTextColor(Color.parseColor("#999999"));
                holder.order_item_address.setTextColor(Color.parseColor("#999999"));
            }else if("4".equals(orderState)){
                holder.order_item_call.setBackgroundResource(R.mipmap.order_call_no);
                holder.order_item_name.setTextColor(Color.parseColor("#999999"));
                holder.order_item_time_state.setVisibility(View.VISIBLE);
                holder.item_comment_layout.setVisibility(View.GONE);
                holder.order_item_time_state.setText("已取消");
                holder.order_item_time_state.setTextColor(Color.parseColor("#999999"));
                holder.order_item_address.setTextColor(Color.parseColor("#999999"));
            }else if("5".equals(orderState)){
                holder.order_item_call.setBackgroundResource(R.mipmap.order_call_no);
                holder.order_item_name.setTextColor(Color.parseColor("#999999"));
                holder.order_item_time_state.setVisibility(View.VISIBLE);
                holder.item_comment_layout.setVisibility(View.GONE);
                holder.order_item_time_state.setText("已过期");
                holder.order_item_time_state.setTextColor(Color.parseColor("#999999"));
                holder.order_item_address.setTextColor(Color.parseColor("#999999"));
            }
        // This runs after the state styling, so an empty telephone always switches to the disabled
        // icon, even for open orders. Only the empty string counts here; a null number takes the
        // clickable branch.
        if("".equals(orderList.get(position).getMemTelephone())){
            holder.order_item_call.setBackgroundResource(R.mipmap.order_call_no);
            holder.order_item_call.setClickable(false);
        }else{
            holder.order_item_call.setClickable(true);
            // ACTION_CALL dials straight away and needs the CALL_PHONE permission. The number is
            // read from the list at click time, at the row's position then, not at bind time.
            holder.order_item_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderList.get(holder.getAdapterPosition()).getMemTelephone())) ;
                    mContext.startActivity(intent);

                }
            });
        }

            // Unlike the call button, this reads the orderState and order_no captured at bind
            // time. Each known state opens its details screen with order_no as the extra, and any
            // state outside 0 to 5 makes the tap do nothing.
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(orderState)) {
                        Intent intent = new Intent(mContext, OrderDetailsWaitActivity.class);
                        intent.putExtra("order_no",order_no);
                        mContext.startActivity(intent);
                    } else if ("1".equals(orderState)) {
                        Intent intent = new Intent(mContext, OrderDetailsServiceActivity.class);
                        intent.putExtra("order_no",order_no);
                        mContext.startActivity(intent);
                    } else if ("2".equals(orderState) || "3".equals(orderState)|| "4".equals(orderState)|| "5".equals(orderState)) {
                        Intent intent = new Intent(mContext, OrderDetailsFinishActivity.class);
                        intent.putExtra("order_no",order_no);
                        mContext.startActivity(intent);
                    }
                }
            });
    }

    /**
     * The parameter shadows the field, so size() counts only the inserted items: inserting 3
     * orders at position 10 into a list of 10 notifies positions 10 to 12. position must lie
     * between 0 and the current size, and the held list must be non-null and modifiable.
     */
    public void addData(int position,List<DisMemberOrder> orderList) {
        this.orderList.addAll(position, orderList);
        notifyItemRangeInserted(position, orderList.size());
    }

    /**
     * Removes the order at position and notifies just that row; position must be a valid index.
     */
    public void removeData(int position) {
        orderList.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        return orderList == null ? 0 : orderList.size();
    }
    /**
     * The fields are package-private because the injector assigns them directly.
     * ButterKnife.inject in the constructor fills every one of them, or throws if the row layout
     * lacks one of the ids.
     */
    public static class  ViewHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.order_item_time)
        TextView order_item_time;
        @InjectView(R.id.order_item_time_state)
        TextView order_item_time_state;
        @InjectView(R.id.order_item_address)
        TextView order_item_address;
        @InjectView(R.id.order_item_name)
        TextView order_item_name;
        @InjectView(R.id.order_item_call)
        ImageButton order_item_call;
        @InjectView(R.id.rl)
        RelativeLayout rl ;


        @InjectView(R.id.item_comment_layout)
        LinearLayout item_comment_layout ;
        @InjectView(R.id.item_order_rating)
        RatingBar item_order_rating ;
        @InjectView(R.id.item_comment_score)
        TextView item_comment_score ;
        ViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }
}
