package com.dratetia.yaojs.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached row views, kept in the row's tag so a recycled row skips findViewById.
 */
class ContactAdapter$ViewHolder {
	ImageView avatar;
	TextView unreadBadge;
	TextView nick;
	TextView header;
}
