package com.dratetia.yaojs.adapter;

import android.widget.TextView;

/**
 * Holds a row's text view and is kept in the row tag so it can be reused.
 */
class DetailsCommentSignAdapter$ViewHolder {

  final DetailsCommentSignAdapter adapter;
  public TextView text;

  DetailsCommentSignAdapter$ViewHolder(DetailsCommentSignAdapter adapter) {
    this.adapter = adapter;
  }
}
