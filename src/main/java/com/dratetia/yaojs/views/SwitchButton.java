/*
 * The view is its own click listener: onClick toggles the flag through setChecked, then reports
 * the new state. onDraw paints a pill-shaped track, blue when on and grey when off, with a white
 * knob at the right end when on and the left end when off. setChecked only redraws, so the
 * listener hears about user taps only.
 */
package com.dratetia.yaojs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a tap flips it and tells the listener; setChecked changes it silently.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnChangeListener {
        void onChange(SwitchButton sb, boolean state);
    }

    private boolean checked;
    private OnChangeListener onChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (onChangeListener != null) {
            // Called after setChecked, so the listener receives the state the switch now shows.
            onChangeListener.onChange(this, checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setColor(checked ? Color.parseColor("#0099ff") : Color.parseColor("#bbbbbb"));
        // A corner radius of h/2 turns both ends into half-circles.
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits h/2 from the chosen end, and radius h/2 - 2 leaves a 2-pixel rim of
        // track: h = 40 gives radius 18 centred at 20 or w - 20.
        canvas.drawCircle(checked ? w - h / 2f : h / 2f, h / 2f, h / 2f - 2, paint);
    }
}
