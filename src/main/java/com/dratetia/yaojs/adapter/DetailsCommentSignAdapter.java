/*
 * Fills a list with one text row for each string in the array passed in, setting the string on the
 * apply_text view of the item_apply_expert_sign layout.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetia.yaojs.R;

public class DetailsCommentSignAdapter extends BaseAdapter {

  private String[] items;
  private LayoutInflater inflater;
  private Context context;

  public DetailsCommentSignAdapter(Context context, String[] items) {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(this.context);
  }

  @Override public int getCount() {
    return items.length;
  }

  @Override public Object getItem(int i) {
    return items != null ? items[i] : null;
  }

  @Override public long getItemId(int i) {
    // The id is the position itself, so ids change whenever the array is reordered.
    return i;
  }

  @Override public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder = null;
    // A recycled view carries its holder in its tag, so inflation and the findViewById lookup
    // happen only for new rows. Every call still resets the text for position i.
    if (view == null) {
      view = inflater.inflate(R.layout.item_apply_expert_sign, null);
      holder = new ViewHolder(this);
      holder.text = (TextView) view.findViewById(R.id.apply_text);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    holder.text.setText(items[i]);
    return view;
  }

  static class ViewHolder {

    final DetailsCommentSignAdapter adapter;
    public TextView text;

    ViewHolder(DetailsCommentSignAdapter adapter) {
      this.adapter = adapter;
    }
  }
}
