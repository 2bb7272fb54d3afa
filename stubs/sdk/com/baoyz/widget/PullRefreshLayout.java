/*
 * Stand-in for the PullRefreshLayout library: hands pull-to-refresh on to the support library's
 * SwipeRefreshLayout. The style constant only chooses the library's drawing, which the support
 * widget does its own way.
 */
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {
    public static final int STYLE_MATERIAL = 0;
    public static final int STYLE_CIRCLES = 1;

    private int refreshStyle = STYLE_MATERIAL;

    /**
     * Extends the support listener so that one can be passed to the inherited
     * setOnRefreshListener; the library declares its own interface instead.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshStyle(int type) {
        refreshStyle = type;
    }
}
