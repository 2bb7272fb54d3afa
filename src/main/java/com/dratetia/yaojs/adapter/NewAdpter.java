/*
 * Shows a list of messages in a RecyclerView, each row with content text, a timestamp and an
 * optional link. Binding reads the Message at the row's position. Only messages with a non-empty
 * URL get a visible link, which opens WebViewActivity with the URL and the message title.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.Message;
import com.dratetia.yaojs.nav.activity.WebViewActivity;

import java.util.List;

public class NewAdpter extends RecyclerView.Adapter<NewAdpter.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private List<Message> messageList;

    public NewAdpter(Context mContext, List<Message> messageList) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = mContext;
        this.messageList = messageList;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_new_content)
        TextView item_new_content;
        @InjectView(R.id.item_new_time)
        TextView item_new_time;
        @InjectView(R.id.item_new_look) LinearLayout item_new_look;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

        }
    }

    @Override
    public NewAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewAdpter.ViewHolder(mLayoutInflater.inflate(R.layout.item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list or a null entry leaves the row as it was last bound.
        if (messageList == null) {
            return;
        }

        final Message message = messageList.get(position);
        if (message == null){
            return;
        }
        holder.item_new_content.setText(message.getContent());
        holder.item_new_time.setText(message.getTimeStamp());
        if (message.getUrl() != null && !message.getUrl().equals("")) {
            holder.item_new_look.setVisibility(View.VISIBLE);
            holder.item_new_look.setClickable(true);
            // The listener captures this bind's message, so a rebind replaces it with the new
            // row's own.
            holder.item_new_look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // The title travels under the extra key title_url, beside the URL under url.
                    intent.putExtra("url", message.getUrl());
                    intent.putExtra("title_url", message.getTitle());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Hiding and disabling here matters for recycled holders, which would otherwise keep
            // the previous message's link visible and clickable.
            holder.item_new_look.setVisibility(View.GONE);
            holder.item_new_look.setClickable(false);
        }

    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list, matching the early return in onBindViewHolder.
        return messageList == null ? 0 : messageList.size();
    }
}
