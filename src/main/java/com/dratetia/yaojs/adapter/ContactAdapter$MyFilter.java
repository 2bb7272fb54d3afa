package com.dratetia.yaojs.adapter;

import android.widget.Filter;

import com.easemob.util.EMLog;
import com.dratetia.yaojs.bean.ChatUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches users whose username, or any space-separated word in it, starts with the query.
 */
class ContactAdapter$MyFilter extends Filter {
	final ContactAdapter adapter;
	List<ChatUser> originalUsers = null;

	public ContactAdapter$MyFilter(ContactAdapter adapter, List originalUsers) {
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
			results.values = adapter.allUsers;
			results.count = adapter.allUsers.size();
		} else {
			String pattern = constraint.toString();
			int length = originalUsers.size();
			ArrayList<ChatUser> newContacts = new ArrayList<ChatUser>();
			
			for (int i = 0; i < length; i++) {
				ChatUser user = originalUsers.get(i);
				String username = user.getUsername();
				// The prefix match is case-sensitive. For example, "li" matches "li si" and "zhang
				// li" but not "Li".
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
		adapter.users.clear();
		adapter.users.addAll((List<ChatUser>)results.values);
		EMLog.d("ContactAdapter", "publish contacts filter results size: " + results.count);
		// The flag stays set for the notify call so the adapter does not overwrite allUsers with
		// this subset. An empty result invalidates the list instead.
		if (results.count > 0) {
			adapter.filtering = true;
			adapter.notifyDataSetChanged();
			adapter.filtering = false;
		} else {
			adapter.notifyDataSetInvalidated();
		}
		
	}
	
}
