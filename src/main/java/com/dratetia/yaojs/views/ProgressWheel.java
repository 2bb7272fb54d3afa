/*
 * A ProgressBar with the code and XML constructors only; all drawing and spinning come from
 * ProgressBar itself.
 */
package com.dratetia.yaojs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning wait indicator in toolbars; callers only show and hide it.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
