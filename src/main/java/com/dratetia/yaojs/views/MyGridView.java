/*
 * A plain GridView subclass with only the attribute constructor, which is the one layout inflation
 * uses for XML.
 */
package com.dratetia.yaojs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView for use inside list rows. */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
