/*
 * Lists dis member orders in a RecyclerView and lets the user grab an open one. Each bind fills
 * time, interval, name and address plus a distance in kilometres, and sets the action button by
 * order_state; only state 0 gets a live grab button. A grab runs as a chain: a confirm dialog, a
 * loot POST, then on success a phone call to the member and a second POST marking the order state
 * 1, which on success broadcasts a refresh. The order list is the caller's own list, changed in
 * place by addData and removeData.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.DisMemberOrder;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Dis会员列表Adapter
 */
public class DisMemberListAdapter extends RecyclerView.Adapter<DisMemberListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.item_dismember_time)
        TextView item_time;
        @InjectView(R.id.item_dismember_time_state)
        TextView item_time_state;
        @InjectView(R.id.item_dismember_address)
        TextView item_address;
        @InjectView(R.id.item_dismember_name)
        TextView item_name;
        @InjectView(R.id.item_dismember_call)
        Button item_call;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // A tap on the row itself only logs; grabbing goes through item_call alone.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.e("onClick", "=================");

                }
            });
        }


    }

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The caller's list, held by reference and not copied; a null list gives zero rows.
     */
    private List<DisMemberOrder> disMemberOrders;

    public DisMemberListAdapter(Context context, List<DisMemberOrder> disMemberOrders) {
        this.disMemberOrders = disMemberOrders;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row takes its layout params from
        // the RecyclerView without being added to it here.
        return new ViewHolder(
                mLayoutInflater.inflate(R.layout.item_dismember_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (disMemberOrders == null || disMemberOrders.size() == 0) {
            return;
        }
        holder.item_time.setText(disMemberOrders.get(position).getDisOrderTime());
        holder.item_time_state.setText(disMemberOrders.get(position).getBetweenTime());
        holder.item_name.setText(disMemberOrders.get(position).getMemName());
        // getDistance is a string parsed to whole metres for the kilometre label below; a
        // non-numeric value throws NumberFormatException here, before the row's button is set.
        int distance = Integer.parseInt(disMemberOrders.get(position).getDistance());
        // Order states map to buttons: 0 grabbable, 1 or 2 taken by someone else, 3 grabbed by
        // this user, 4 cancelled by the member. Only state 0 attaches a click listener.
        if ("0".equals(disMemberOrders.get(position).getOrder_state())) {//可抢单
            holder.item_call.setClickable(true);
            holder.item_call.setText("抢单");
            holder.item_call.setBackgroundResource(R.drawable.bg_btn_press);
            holder.item_call.setTextColor(Color.parseColor("#ffffff"));

            // Setting the listener also makes the button clickable; a later bind to a taken state
            // calls setClickable(false), which stops taps reaching the listener attached here.
            holder.item_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//抢单
                    // The row's position at the tap, not at bind time: rows added or removed
                    // above it since the bind have moved it.
                    final int position = holder.getAdapterPosition();
                    // Nothing is sent until the user confirms; the negative button only dismisses.
                    DialogUtils.showSimpleDialog(mContext
                            , "立即与客户联系", "", "确定", "取消", new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    dialog.dismiss();
                                    // The loot request carries just the order's pushId and the
                                    // stored user_id; its success is what allows the call and the
                                    // state update below.
                                    DisMemberOrder disMemberOrder = new DisMemberOrder();//抢单
                                    disMemberOrder.setPushId(disMemberOrders.get(position).getPushId());
                                    disMemberOrder.setUser_id(Remember.getString("user_id", ""));
                                    HttpUtils.post(mContext, mContext.getString(R.string.get_lootDisOrder), disMemberOrder, DisMemberOrder.class, "抢单loot", new HttpDoneListener() {
                                        @Override
                                        public void requestSuccess(Object obj, String action) {
                                            // The call starts before the state update is sent, so
                                            // the member is dialled even if the second POST later
                                            // fails. ACTION_CALL dials directly rather than
                                            // opening the dialer.
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + disMemberOrders.get(position).getMemTelephone()));
                                            mContext.startActivity(intent);
                                            // hasCall here and the row position below are saved in
                                            // Remember; nothing in this adapter reads them back.
                                            Remember.putBoolean("hasCall", true);

                                            DisMemberOrder disMemberOrder = new DisMemberOrder();//抢单
                                            Remember.putInt("position", position);
                                            disMemberOrder.setPushId(disMemberOrders.get(position).getPushId());
                                            disMemberOrder.setUser_id(Remember.getString("user_id", ""));
                                            // State 1 marks the order as taken, with the stored
                                            // location sent alongside; the handler below sends the
                                            // same request after its own confirm dialog.
                                            disMemberOrder.setOrder_state("1");
                                            disMemberOrder.setLocation(Remember.getString("location", ""));
                                            HttpUtils.post(mContext, mContext.getString(R.string.get_operateDisOrder), disMemberOrder, DisMemberOrder.class, "抢单", new HttpDoneListener() {
                                                @Override
                                                public void requestSuccess(Object obj, String action) {
                                                    DialogUtils.showSnackBar(mContext, "抢单成功");
                                                    Intent intent = new Intent();
                                                    // Sent only after both requests succeed; receivers
                                                    // registered for this action are notified then.
                                                    intent.setAction("com.yjs.action.broadcast.refresh");
                                                    mContext.sendBroadcast(intent);
                                                }

                                                @Override
                                                public void requestEmpty(String response, String action) {
                                                    DialogUtils.showSnackBar(mContext, response);
                                                }

                                                @Override
                                                public void requestFailed(String failedCode, String failedMsg, String action) {
                                                    // As a failed loot: the message, and the grab
                                                    // list is reloaded through EventBus.
                                                    DialogUtils.showSnackBar(mContext, failedMsg);
                                                    EventBus.getDefault().post(new NoticeEvent("抢单失败"));
                                                }
                                            });
                                        }

                                        @Override
                                        public void requestEmpty(String response, String action) {
                                            // An empty loot response shows the raw response text
                                            // and, unlike a failure, posts no NoticeEvent.
                                            DialogUtils.showSnackBar(mContext, response);
                                        }

                                        @Override
                                        public void requestFailed(String failedCode, String failedMsg, String action) {
                                            DialogUtils.showSnackBar(mContext, failedMsg);
                                            // A failed loot request posts the same NoticeEvent as
                                            // a failed state update.
                                            EventBus.getDefault().post(new NoticeEvent("抢单失败"));

                                        }
                                    });

                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    dialog.dismiss();
                                }
                            }, false);
                }
            });
        } else if ("1".equals(disMemberOrders.get(position).getOrder_state()) || "2".equals(disMemberOrders.get(position).getOrder_state())) {//已抢
            // Taken, grabbed and cancelled rows differ only in label; all use the checked
            // background and white text, and ignore taps.
            holder.item_call.setClickable(false);
            holder.item_call.setText("他人已抢");
            holder.item_call.setBackgroundResource(R.drawable.bg_btn_checked);
            holder.item_call.setTextColor(Color.parseColor("#ffffff"));
        } else if ("3".equals(disMemberOrders.get(position).getOrder_state())) {//我抢过的
            holder.item_call.setClickable(false);
            holder.item_call.setText("我抢过的");
            holder.item_call.setBackgroundResource(R.drawable.bg_btn_checked);
            holder.item_call.setTextColor(Color.parseColor("#ffffff"));
        } else if ("4".equals(disMemberOrders.get(position).getOrder_state())) {//用户取消
            holder.item_call.setClickable(false);
            holder.item_call.setText("用户取消");
            holder.item_call.setBackgroundResource(R.drawable.bg_btn_checked);
            holder.item_call.setTextColor(Color.parseColor("#ffffff"));
        }
        // Whole kilometres and tenths come from integer division, truncating rather than rounding:
        // 2345 m gives 2 and 3, so "   2.3km"; 999 m gives "   0.9km", and 50 m gives "   0.0km".
        final int kilometre = distance / 1000;
        final int tenths = (distance % 1000) / 100;
        String kilometreStr = "   " + kilometre + "." + tenths + "km";
        SpannableString spannableString = new SpannableString(kilometreStr);
        int addressLen = disMemberOrders.get(position).getMemAddress().length() - 1;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#e84e40"));
        int lastLen = kilometreStr.length();
        // The span covers the whole distance string, from its leading spaces to "km". It is
        // appended after the address, so only the distance is coloured.
        spannableString.setSpan(foregroundColorSpan, 0, lastLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.item_address.setText(disMemberOrders.get(position).getMemAddress()) ;
        holder.item_address.append(spannableString);
    }

    /**
     * 确认接受服务
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled: its obj must be the pushId String, and confirming sends
            // the state-1 update for it, with a snackbar for each outcome; any other what value is
            // ignored.
            switch (msg.what) {
                case 1:
                    final String pushId = (String) msg.obj;
                    DialogUtils.showSimpleDialog(mContext
                            , "提示", "是否接受服务", "确认", "取消", new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    DisMemberOrder disMemberOrder = new DisMemberOrder();//抢单
                                    disMemberOrder.setPushId(pushId);
                                    disMemberOrder.setUser_id(Remember.getString("user_id", ""));
                                    disMemberOrder.setOrder_state("1");
                                    disMemberOrder.setLocation(Remember.getString("location", ""));
                                    HttpUtils.post(mContext, mContext.getString(R.string.get_operateDisOrder), disMemberOrder, DisMemberOrder.class, "抢单", new HttpDoneListener() {
                                        @Override
                                        public void requestSuccess(Object obj, String action) {
                                            DialogUtils.showSnackBar(mContext, "抢单成功");
                                        }

                                        @Override
                                        public void requestEmpty(String response, String action) {
                                            DialogUtils.showSnackBar(mContext, response);
                                        }

                                        @Override
                                        public void requestFailed(String failedCode, String failedMsg, String action) {
                                            DialogUtils.showSnackBar(mContext, failedMsg);
                                        }
                                    });
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    // Cancelling sends nothing.
                                    super.onNegative(dialog);
                                }
                            }, false);

                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        return disMemberOrders == null ? 0 : disMemberOrders.size();
    }

    /**
     * 插入
     */
    public void addData(int position, List<DisMemberOrder> disMemberOrders) {
        // The parameter shadows the field, so this.disMemberOrders is the held list and the bare
        // name is the batch being inserted; the notified count is the batch size. Inserting 3
        // orders at 0 into a list of 5 puts them at 0 to 2 and notifies range (0, 3). position
        // must lie between 0 and the current size.
        this.disMemberOrders.addAll(position, disMemberOrders);
        notifyItemRangeInserted(position, disMemberOrders.size());
    }

    /**
     * 删除
     */
    public void removeData(int position) {
        // Rows after the removed one are not rebound. Their grab buttons read the holder's
        // position at the tap, so they still grab their own order.
        disMemberOrders.remove(position);
        // The list shrinks before the removal is announced, so getItemCount already matches when
        // the RecyclerView asks for it.
        notifyItemRemoved(position);
    }
}
