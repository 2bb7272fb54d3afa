/*
 * A FrameLayout that holds an inflated header layout and, once attached, sits above a
 * RecyclerView. fromXml inflates the layout into the header itself; attachTo puts a column holding
 * the header, then the list, in the list's place in its parent.
 */
package com.dratetia.yaojs.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** A header view shown above a RecyclerView. */
public class RecyclerViewHeader extends FrameLayout {

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    /** A header holding the given layout. */
    public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        LayoutInflater.from(context).inflate(layoutRes, header, true);
        return header;
    }

    /** Puts the header above the list: both go into a vertical LinearLayout in the list's place. */
    public void attachTo(RecyclerView recyclerView) {
        // The list must already be in a parent ViewGroup, otherwise parent is null here.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        // Index and layout params are saved before removal so the column takes exactly the list's
        // slot and size in the parent.
        int index = parent.indexOfChild(recyclerView);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        parent.removeViewAt(index);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(this, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the list fill whatever height the wrap-content header
        // leaves.
        column.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        parent.addView(column, index, params);
    }
}
