/*
 * Backs a contact list that has an alphabet index bar. The rows come from the ChatUser list passed
 * in, which the ArrayAdapter superclass also holds, so any change to users changes the rows shown.
 * allUsers keeps a copy of every contact: notifyDataSetChanged refreshes it, and the filter
 * searches it and writes its matches back into users. getSections groups consecutive rows by
 * header and fills the two position maps, so it has to run before getPositionForSection or
 * getSectionForPosition. getView shows a group label only on the first row of each header run.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.util.EMLog;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.ChatUser;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter implements SectionIndexer{

	private int resource;
	private LayoutInflater inflater;
	/**
	 * This is the same list object the superclass shows as rows, and the filter clears and refills
	 * it in place.
	 */
	List<ChatUser> users;
	//存放联系人信息的列表
	List<ChatUser> allUsers;
	List<String> sectionHeaders;
	
	/**
	 * MyFilter sets this only around its own notifyDataSetChanged call, so filtered rows do not
	 * replace the allUsers copy.
	 */
	boolean filtering;
	private MyFilter filter;
	//组名列表对应的第一次出现的位置
	private SparseIntArray sectionStartPositions;
	
	@SuppressWarnings("unchecked")
	public ContactAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		this.resource = resource;
		users = objects;
		// allUsers starts as a copy rather than an alias, so the filter's clear and refill of
		// users does not empty the list it searches.
		allUsers = new ArrayList<ChatUser>();
		allUsers.addAll(users);
		inflater = LayoutInflater.from(context);
	}
	public ChatUser getUser(int position){
		return (ChatUser) super.getItem(position);
	}
	
	@Override
	public int getCount(){
		return super.getCount();
	}	
	@Override
	public Filter getFilter() {
		// Created once and tied to the allUsers snapshot, so each query scans every contact, not
		// only the rows an earlier query left.
		if (filter == null) {
			filter = new MyFilter(this, allUsers);
		}
		return filter;
	}
	
	@Override
	public Object getItem(int position) {
		return getUser(position);
	}
	/**
	 * Maps a row position to its section index and is built alongside sectionStartPositions in
	 * getSections; SparseIntArray.get gives 0 for a position never stored.
	 */
	private SparseIntArray positionSectionIndex;
	
	@Override
	public int getPositionForSection(int section) {
		// Reads the map that getSections builds, so a section number that was never stored yields
		// 0, the top row.
		return sectionStartPositions.get(section);
	}
	@Override
	public int getSectionForPosition(int position) {
		return positionSectionIndex.get(position);
	}
	@Override
	public Object[] getSections() {//根据已经分好组的联系人来计算各个索引的位置（索引栏的组名）
		// Section 0 is the search header at position 0, and each later row opens a new section
		// when its header differs from the newest section name. Example: rows 0 to 3 with headers
		// search, A, A, B give sections [search, A, B], starts {0:0, 1:1, 2:3} and row sections
		// {0:0, 1:1, 2:1, 3:2}.
		sectionStartPositions = new SparseIntArray();
		positionSectionIndex = new SparseIntArray();
		int count = getCount();
		sectionHeaders = new ArrayList<String>();
		sectionHeaders.add(getContext().getString(R.string.search_header));
		sectionStartPositions.put(0, 0);
		positionSectionIndex.put(0,0);
		// The loop starts at 1 because row 0 is already mapped to the search section, and row 0's
		// own header is never read.
		for (int i = 1; i < count; i++) {
			String header = getUser(i).getHeader();
			EMLog.d("ContactAdapter", "contactadapter getsection getHeader:"+header+" name:"+getUser(i).getUsername());
			int lastIndex = sectionHeaders.size()-1;
			// Only the newest section is compared, so a header that comes back after a different
			// one opens a second section with the same name.
			if (sectionHeaders.get(lastIndex)!=null && !sectionHeaders.get(lastIndex).equals(header)) {
				sectionHeaders.add(header);
				sectionStartPositions.put(sectionHeaders.size() - 1, i);
				positionSectionIndex.put(i, sectionHeaders.size()-1);
			}else{
				positionSectionIndex.put(i, lastIndex);
			}
		}
		return sectionHeaders.toArray(new String[sectionHeaders.size()]);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in its tag, so inflation and the child
		// lookups happen only for new rows. Later calls only reset text and visibility.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(resource, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.unreadBadge = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.nick = (TextView) convertView.findViewById(R.id.name);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatUser user = getUser(position);
		if(user==null){
			Log.d("ContactAdapter", ""+position);
		}
		String username = user.getUsername();
		String header = user.getHeader();//获取每个联系人的头标志
		// Example: rows with headers A, A, B show the label on rows 0 and 2 and hide it on row 1.
		// A null header is hidden at every position, since at row 0 the isEmpty check catches it.
		if(position!=0 && (header==null || header.equals(getUser(position-1).getHeader()))){
			//与上一个联系人同组时不显示组名
			holder.header.setVisibility(View.GONE);
		}else if(TextUtils.isEmpty(header)){
			holder.header.setVisibility(View.GONE);
		}else{
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(header);
		}
		// Special usernames are fixed entries showing their nick, and only the new-friends entry
		// shows the unread badge. Any other contact shows its username.
		if(username.equals("item_new_friends")) {//新朋友
			holder.nick.setText(user.getNick());
			if(user.getUnreadMsgCount() > 0){
				holder.unreadBadge.setVisibility(View.VISIBLE);
				
			}else{
				holder.unreadBadge.setVisibility(View.INVISIBLE);
			}
		}else if(username.equals("item_groups")){//群组
			holder.nick.setText(user.getNick());
		}else if(username.equals("item_chatroom")){//聊天室
			holder.nick.setText(user.getNick());
		}else if(username.equals("item_robots")){//机器人
			holder.nick.setText(user.getNick());
		}else{
			holder.nick.setText(username);
		}
		return convertView;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Outside filtering, this refreshes allUsers from users, so a later search covers the
		// contacts as they were at the last change.
		if(!filtering){
			allUsers.clear();
			allUsers.addAll(users);	
		}
	}

	static class ViewHolder {
		ImageView avatar;
		TextView unreadBadge;
		TextView nick;
		TextView header;
	}

	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the UI thread. Both
	 * methods are synchronized on this filter.
	 */
	static class MyFilter extends Filter {
		final ContactAdapter adapter;
		/**
		 * This holds the allUsers list the adapter passed, not a copy of it, so refreshes of
		 * allUsers show up in later searches.
		 */
		List<ChatUser> originalUsers = null;

		public MyFilter(ContactAdapter adapter, List originalUsers) {
			super();
			this.adapter = adapter;
			this.originalUsers = originalUsers;
		}

		@Override
		protected synchronized FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			if (originalUsers == null)
				originalUsers = new ArrayList<ChatUser>();
			EMLog.d("ContactAdapter", "contacts original size: " + originalUsers.size());
			EMLog.d("ContactAdapter", "contacts copy size: " + adapter.allUsers.size());
			// originalUsers is the adapter's allUsers snapshot of every contact, so an empty query
			// restores it and a query scans it whole.
			if (constraint == null || constraint.length() == 0) {
				// This returns allUsers itself, and publishResults copies it into users, which is
				// a separate list.
				results.values = adapter.allUsers;
				results.count = adapter.allUsers.size();
			} else {
				String pattern = constraint.toString();
				int length = originalUsers.size();
				ArrayList<ChatUser> newContacts = new ArrayList<ChatUser>();
			
				for (int i = 0; i < length; i++) {
					ChatUser user = originalUsers.get(i);
					String username = user.getUsername();
					// Matching is case sensitive: a user matches when the whole username, or any
					// word in it split on spaces, starts with the query. Example: "li ming"
					// matches "mi" through the word "ming" but does not match "Mi". The break adds
					// each user at most once.
					if (username.startsWith(pattern))
						newContacts.add(user);
					else {
						String[] words = username.split(" ");
						for (String word : words) {
							if (word.startsWith(pattern)) {
								newContacts.add(user);
								break;
							}
						}
					}
				}
				results.values = newContacts;
				results.count = newContacts.size();
			}
			EMLog.d("ContactAdapter", "contacts filter results size: " + results.count);
			return results;
		}

		@Override
		protected synchronized void publishResults(CharSequence constraint,
				FilterResults results) {
			// The rows are replaced in place on the list the superclass shows.
			adapter.users.clear();
			adapter.users.addAll((List<ChatUser>)results.values);
			EMLog.d("ContactAdapter", "publish contacts filter results size: " + results.count);
			// filtering is raised only for this call, so the overridden notifyDataSetChanged
			// leaves allUsers intact. With no matches the list is invalidated instead, which does
			// not touch allUsers either.
			if (results.count > 0) {
				adapter.filtering = true;
				adapter.notifyDataSetChanged();
				adapter.filtering = false;
			} else {
				adapter.notifyDataSetInvalidated();
			}
		
		}
	
	}
}
