/*
 * Lists chat conversations as rows, each showing the peer's saved remark or name, avatar, unread
 * count, a summary and time of the last message, and a marker when that message failed to send.
 * Names and photos come from the CollectMembers rows loaded once in the constructor. Any
 * non-chat-room conversation whose peer is not among them is deleted from the chat manager while
 * its row is drawn. The adapter keeps a backup list beside the live list it gives ArrayAdapter;
 * ConversationFilter matches against the backup and writes its result into the live list, and the
 * filtered flag stops the next notifyDataSetChanged from overwriting the backup with that result.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.applib.controller.HXSDKHelper;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.main.DemoHXSDKHelper;
import com.dratetia.yaojs.utils.DateUtils;
import com.dratetia.yaojs.utils.SmileUtils;
import com.dratetia.yaojs.utils.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	/**
	 * The list passed to the constructor, which ArrayAdapter also uses for getItem and getCount,
	 * so ConversationFilter changes the visible rows by clearing and refilling it.
	 */
	List<EMConversation> conversations;
	/**
	 * Full set of conversations that the filter searches; notifyDataSetChanged copies
	 * conversations into it again unless the change came from a filter result.
	 */
	List<EMConversation> allConversations;
	private List<CollectMembers> collectMembers;
	private LayoutInflater inflater;
	private ConversationFilter filter;
	/**
	 * True only from publishResults until the notifyDataSetChanged it triggers, which resets it.
	 */
	boolean filtered;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		conversations = objects;
		// Member rows are read once here, so remarks or photos saved later appear only in a newly
		// built adapter.
		collectMembers = DataSupport.findAll(CollectMembers.class);
		// 用来备份
		allConversations = new ArrayList<EMConversation>();
		allConversations.addAll(objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			// The filter scans the backup of all conversations, so a shorter prefix finds again the
			// rows a longer one left out, and an empty constraint restores them all.
			filter = new ConversationFilter(this, allConversations);
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout and its ViewHolder tag, so lookups by id happen
		// once per inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent,
					false);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name);
			holder.unreadText = (TextView) convertView
					.findViewById(R.id.unread_msg_num);
			holder.contentText = (TextView) convertView.findViewById(R.id.message);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.failIcon = convertView.findViewById(R.id.fail_msg);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.container);
			convertView.setTag(holder);
		}

		
		// Even positions get one background resource and odd positions the other, so neighbouring
		// rows alternate.
		if (position%2==0) {
			holder.container.setBackgroundResource(2130837723);
		} else {
			holder.container.setBackgroundResource(2130837724);
		}

		// 获取与此用户/群组的会话
		EMConversation con = getItem(position);
		// 获取用户username或者群组groupid
		String username = con.getUserName();
		// Chat rooms skip the member lookup, so they are never deleted here and get no name or
		// avatar set.
		if (con.getType() != EMConversationType.ChatRoom) {
			String remark = "", headimg = "";
			if (collectMembers != null && collectMembers.size() != 0) {
				// Linear scan for the member whose id equals the conversation's user name; the
				// break stops at the first match.
				for (int i = 0; i < collectMembers.size(); i++) {
					if (collectMembers.get(i).getMemberId().equals(username)){
						headimg = collectMembers.get(i).getMemPhotoKey();
						
						// A null or empty remark falls back to the member's name, so the title is
						// the remark when one exists.
						if(collectMembers.get(i).getRemark()==null){
							remark = collectMembers.get(i).getMemName();
						}else if(collectMembers.get(i).getRemark().equals("")){
							remark = collectMembers.get(i).getMemName();
						}else{
							remark = collectMembers.get(i).getRemark();
						}
						break;
					}else if (i == collectMembers.size() - 1) {//联动删除多余的会话
						EMChatManager.getInstance().deleteConversation(
								con.getUserName(), con.isGroup(), false);
					}
				}
			} else {//联动删除多余的会话
				// With no saved members at all, every non-chat-room conversation that is drawn is
				// deleted.
				if (con != null) {
					EMChatManager.getInstance().deleteConversation(
							con.getUserName(), con.isGroup(), false);
				}
			}
			// Both branches load the avatar the same way; when no member matched, headimg is still
			// "" and the title falls back to the user name.
			if(!"".equals(remark)){
				UserUtils.loadAvatar(getContext(), username, holder.avatar,headimg);
				holder.nameText.setText(remark);
			}else{
				UserUtils.loadAvatar(getContext(), username, holder.avatar,headimg);
				holder.nameText.setText(username);
			}
			
		}

		if (con.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadText.setText(String.valueOf(con.getUnreadMsgCount()));
			holder.unreadText.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space, so the row layout does not shift when the count
			// reaches zero.
			holder.unreadText.setVisibility(View.INVISIBLE);
		}
		
		if (con.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = con.getLastMessage();
			// The summary goes through SmileUtils and is set as SPANNABLE, so emoji codes in text
			// messages appear as images.
			holder.contentText.setText(SmileUtils.getSmiledText(getContext(), getMessageSummary(lastMessage, getContext())), TextView.BufferType.SPANNABLE);
			
			holder.timeText.setText(DateUtils.formatMessageTime(new Date(lastMessage.getMsgTime())));
			// The fail marker shows only for a message this user sent whose status is FAIL;
			// received messages never show it.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.failIcon.setVisibility(View.VISIBLE);
			}else {
				holder.failIcon.setVisibility(View.GONE);
			}
			
		}

		return convertView;
	}

	/**
	 * 根据最后一条消息的内容和类型来判断显示的最后消息内容
	 */
	private String getMessageSummary(EMMessage emMessage,Context context) {
		
		String digest = "";
		// An unknown type is only logged, and the row then shows an empty summary.
		switch (emMessage.getType()) {
		case LOCATION: // 位置消息
			if (emMessage.direct == EMMessage.Direct.RECEIVE) {
				String recvFormat = context
						.getString(R.string.location_recv);
				// A received location fills the sender's id into the location_recv format string;
				// a sent one shows only the prefix string.
				digest = String.format(recvFormat, emMessage.getFrom());
			} else {
				digest = context.getString(R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) emMessage.getBody();
			// An image summary is the picture label followed directly by the file name, with no
			// separator.
			digest = getString(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:
			digest = getString(context, R.string.voice);
			break;
		case VIDEO:
			digest = getString(context, R.string.video);
			break;
		case TXT:
			// A digest from the SDK helper takes precedence; otherwise the body text is shown,
			// prefixed with the voice_call label when the is_voice_call attribute is true.
			if(((DemoHXSDKHelper) HXSDKHelper.getInstance()).hasMessageDigest(emMessage)){
				digest = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getMessageDigest(emMessage);
			}else{
				if (emMessage.getBooleanAttribute("is_voice_call",false)) {
					TextMessageBody txtBody = (TextMessageBody) emMessage.getBody();
					digest = getString(context, R.string.voice_call) + txtBody.getMessage(); 
				}else{
					TextMessageBody txtBody = (TextMessageBody) emMessage.getBody();
					digest = txtBody.getMessage();
				}
			}
			break;
		case FILE:
			digest = getString(context, R.string.file);
			break;
		default:
			EMLog.e("ChatAllHistoryAdapter", "unknow type");
			break;
		}
		
		return digest;
	}
	
	/**
	 * Resolves a string resource through the given context's resources, as used by
	 * getMessageSummary.
	 */
	String getString(Context context, int resId) {
        return context.getResources().getString(resId);
       
    }

	/**
	 * Stored as the row view's tag so recycled rows reuse the looked-up views.
	 */
	static class ViewHolder {
		TextView nameText;
		TextView unreadText;
		TextView contentText;
		TextView timeText;
		ImageView avatar;
		View failIcon;
		RelativeLayout container;
	}

	@Override
	public void notifyDataSetChanged() {
		// The base call runs first so the list view is notified, then the backup is refreshed
		// unless this call came from a filter result.
		super.notifyDataSetChanged();
		// 刷新列表的时候重新备份一份
        if(!filtered){
            allConversations.clear();
            allConversations.addAll(conversations);
        }
        filtered = false;
	}

	static class ConversationFilter extends Filter {
		final ChatAllHistoryAdapter adapter;
		List<EMConversation> conversations = null;

		public ConversationFilter(ChatAllHistoryAdapter adapter,
				List<EMConversation> conversations) {
			this.adapter = adapter;
			this.conversations = conversations;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// 通讯录列表为null重新new一个
			if (conversations == null) {
				conversations = new ArrayList<EMConversation>();
			}
			// 根据EditText中输入的字符串去筛选列表
			if (constraint == null || constraint.length() == 0) {
                // An empty or null constraint returns the backup list itself rather than a copy,
                // so all conversations come back.
                List<EMConversation> allConversations = adapter.allConversations;
                results.values = allConversations;
                results.count = allConversations.size();
			} else {
				String prefixString = constraint.toString();
				final int count = conversations.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();
				for (int i = 0; i < count; i++) {
					final EMConversation value = conversations.get(i);
					String username = value.getUserName();
					// 如果是群聊的名称不是username而是groupName
					EMGroup group = EMGroupManager.getInstance().getGroup(
							username);
					if (group != null) {
						username = group.getGroupName();
					}
					// Matching is case-sensitive on the whole name or any space-separated word:
					// prefix "sk" matches "blue sky" through the word "sky", but "Sk" does not.
					if (username.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = username.split(" ");
						final int wordCount = words.length;
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Clears and refills the live list that the adapter displays.
			adapter.conversations.clear();
            adapter.conversations.addAll((List<EMConversation>)results.values);
			
			// The flag is raised for this notifyDataSetChanged only, so the backup is not replaced
			// by the filtered rows. An empty result invalidates the list instead.
			if (results.count > 0) {
				adapter.filtered = true;
				adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
		}
	}

}
