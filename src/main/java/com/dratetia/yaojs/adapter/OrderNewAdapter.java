/*
 * Shows OrderNew messages in a RecyclerView, one item_order_news row per list entry.
 * onCreateViewHolder hands off to inflateViewHolder, and the ViewHolder constructor binds the
 * row's views with ButterKnife. onBindViewHolder uses the entry's new_type code string to choose
 * the title layout, icon, arrow and the screen a tap opens. Each tap handler reads the list again
 * at tap time through the position captured at bind. The adapter keeps the list it was given, so
 * clear() empties that same list object.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.OrderNew;
import com.dratetia.yaojs.nav.activity.WebViewActivity;
import com.dratetia.yaojs.nav.activity.member.MemberCenterActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.utils.Contents;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class OrderNewAdapter extends RecyclerView.Adapter<OrderNewAdapter.ViewHolder> {

    /**
     * Serves both to inflate rows and to start the screens a tap opens; when it is null,
     * inflateViewHolder returns null instead of a holder.
     */
    final Context context;

    /**
     * getItemCount and onBindViewHolder accept a null list, but clear() calls clear on it directly
     * and so needs it non-null.
     */
    List<OrderNew> news;

    private LayoutInflater inflater;

    private ChangeListener changeListener;

    public OrderNewAdapter(Context context, List<OrderNew> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached for it.
        return news == null ? 0 : news.size();
    }

    /**
     * Empties the list given to the constructor, then notifyDataSetChanged redraws every row,
     * because no item range is reported.
     */
    public void clear() {
        news.clear();
        notifyDataSetChanged();
    }

    @Override
    public OrderNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row creation is delegated so both paths share the context check in inflateViewHolder.
        return inflateViewHolder(parent, viewType);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onBindViewHolder(final OrderNewAdapter.ViewHolder holder, final int position) {
        // Holders are recycled, so every branch below sets content visibility, title lines, arrow,
        // icon and whether the row takes a tap again. A branch that skipped one would show the
        // previous row's state. new_type must be non-null because equals is called on it.
        if (news != null && news.size() != 0) {
            holder.newTime.setText(news.get(position).getNew_time());
            // Codes 103 and 106 open order details and pass push_id as the order_no extra.
            if (news.get(position).getNew_type().equals("103") || news.get(position).getNew_type().equals("106")) {
                holder.content.setVisibility(View.GONE);
                holder.title.setLines(2);
                holder.title.setText(news.get(position).getNew_content());
                holder.arrow.setVisibility(View.VISIBLE);
                holder.typeIcon.setBackgroundResource(2130903197);
                holder.layout.setClickable(true);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code is read again from the list when the row is tapped, so the
                        // screen matches the entry at that position when the tap happens: 106
                        // opens the service details screen, and 103 opens the finished-order
                        // details screen.
                        if (news.get(position).getNew_type().equals("106")) {
                            Intent intent = new Intent(context, OrderDetailsServiceActivity.class);
                            intent.putExtra("order_no", news.get(position).getPush_id());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, OrderDetailsFinishActivity.class);
                            intent.putExtra("order_no", news.get(position).getPush_id());
                            context.startActivity(intent);
                        }
                    }
                });
            } else if (news.get(position).getNew_type().equals("204")) {
                // Code 204 opens the invite page in WebViewActivity, and its icon is
                // order_state_icon.
                holder.content.setVisibility(View.GONE);
                holder.title.setLines(2);
                holder.title.setText(news.get(position).getNew_content());
                holder.arrow.setVisibility(View.VISIBLE);
                holder.layout.setClickable(true);
                holder.typeIcon.setBackgroundResource(R.drawable.order_state_icon);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The extra holds the int resource id of R.string.invite, not its text, so
                        // the receiving screen gets an int.
                        intent.putExtra("title", R.string.invite);
                        // The URL is Contents.BASEURL, then the main_server_url_invite string,
                        // then the stored user_id. With no stored id the default "" adds nothing,
                        // leaving the URL ending at the invite path.
                        intent.putExtra("url", Contents.BASEURL + context.getString(R.string.main_server_url_invite) + Remember.getString("user_id", ""));
                        context.startActivity(intent);
                    }
                });

            } else if (news.get(position).getNew_type().equals("403") || news.get(position).getNew_type().equals("404")) {
                // Codes 403 and 404 open the member center with no extras, under the
                // personal_market icon.
                holder.content.setVisibility(View.GONE);
                holder.title.setLines(2);
                holder.title.setText(news.get(position).getNew_content());
                holder.arrow.setVisibility(View.VISIBLE);
                holder.layout.setClickable(true);
                holder.typeIcon.setBackgroundResource(R.drawable.personal_market);

                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MemberCenterActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else if (news.get(position).getNew_type().equals("201") || "202".equals(news.get(position).getNew_type())
                    || "203".equals(news.get(position).getNew_type())) {
                //服务技巧
                //专业材料
                //考试培训
                holder.title.setLines(1);
                // Codes 201, 202 and 203 get a one-line title of a bracketed category label plus
                // the entry's number, with the content shown on its own line. For example, type
                // 202 with number "5" gives "【专业材料】5". Each of the three checks is separate, but
                // the outer branch admits only these codes, so exactly one of them sets the title.
                if (news.get(position).getNew_type().equals("201")) {
                    holder.title.setText("【服务技巧】" + news.get(position).getNumber());
                }
                if (news.get(position).getNew_type().equals("202")) {
                    holder.title.setText("【专业材料】" + news.get(position).getNumber());
                }
                if (news.get(position).getNew_type().equals("203")) {
                    holder.title.setText("【考试培训】" + news.get(position).getNumber());
                }
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(news.get(position).getNew_content());
                holder.arrow.setVisibility(View.VISIBLE);

                holder.typeIcon.setBackgroundResource(R.drawable.order_state_icon);
                holder.layout.setClickable(true);
                holder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the entry's send_url in WebViewActivity with a fixed title text
                        // and passes the type code as consultNewType.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", news.get(position).getSend_url());
                        intent.putExtra("title_url", "我的资讯");
                        intent.putExtra("consultNewType", news.get(position).getNew_type());
                        context.startActivity(intent);
                    }
                });
            } else if (news.get(position).getNew_type().equals("100")) {
                holder.content.setVisibility(View.GONE);
                holder.title.setLines(2);
                holder.title.setText(news.get(position).getNew_content());
                // Type 100 has no destination, so its arrow is hidden and the row takes no tap: a
                // listener left from an earlier bind of this holder cannot fire.
                holder.arrow.setVisibility(View.GONE);
                holder.typeIcon.setBackgroundResource(R.drawable.personal_market);
                holder.layout.setClickable(false);
            } else {
                // Any code not matched above also lands here, including unknown ones: the content
                // is shown as a two-line title, and the row has no arrow and takes no tap.
                holder.content.setVisibility(View.GONE);
                holder.title.setLines(2);
                holder.title.setText(news.get(position).getNew_content());
                holder.arrow.setVisibility(View.GONE);
                holder.typeIcon.setBackgroundResource(R.drawable.order_state_icon);
                holder.layout.setClickable(false);
            }
        }
    }

    /**
     * Inflates against the parent for its layout params but passes false, so the view is not
     * attached; RecyclerView attaches it itself.
     */
    public OrderNewAdapter.ViewHolder inflateViewHolder(ViewGroup parentView, int viewType) {
        if (context == null) {
            return null;
        }

        // The inflater is created again for each new holder; this is cheap because
        // LayoutInflater.from returns the context's own inflater.
        inflater = LayoutInflater.from(context);
        return new OrderNewAdapter.ViewHolder(inflater.inflate(R.layout.item_order_news, parentView, false));
    }

    public interface ChangeListener {
    }

    /**
     * Each field is filled by ButterKnife.inject in the constructor, so every id listed must exist
     * in item_order_news.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_home_new_time)
        TextView newTime;
        @InjectView(R.id.item_home_new_title)
        TextView title;
        @InjectView(R.id.item_order_new_ral)
        RelativeLayout layout;
        @InjectView(R.id.item_new_type_icon)
        ImageView typeIcon;
        @InjectView(R.id.item_home_new_content)
        TextView content;
        @InjectView(R.id.item_home_new_arrow)
        ImageView arrow;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
