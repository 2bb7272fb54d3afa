/*
 * Draws a two-state switch from four bitmaps and toggles it by a tap or a horizontal drag. init
 * loads the bitmaps and derives maxOffset, which is how far the visible window can travel over the
 * wider background. onDraw picks a slice of the background from checked and offset and masks it
 * with the frame. onTouchEvent turns drag distance into offset, and on release it either snaps
 * back or flips checked. A tap falls through to View handling, which reaches onClick, and each
 * state change notifies the OnChangeListener if one is set.
 */
package com.dratetia.yaojs.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratetia.yaojs.R;

public class SwitchButtonBlue extends View implements View.OnClickListener {
	private Bitmap onBackground;
	private Bitmap offBackground;
	private Bitmap slider;
	private Bitmap frame;

	private float currentX = 0;
	private boolean checked = true;
	private float downX = 0;
	private Rect thumbRect = null;
	private Rect srcRect = null;
	private int offset = 0;
	private Paint paint = null;
	private OnChangeListener onChangeListener = null;
	private int maxOffset;
	private boolean dragging = false;
	private int backResId;

	public SwitchButtonBlue(Context context) {
		this(context, null);
	}

	public SwitchButtonBlue(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButtonBlue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public void init() {
		onBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_blue);
		offBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_none);
		slider = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_icon);
		frame = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_mask);
		setOnClickListener(this);
		// Returning false here lets every event go on to onTouchEvent.
		setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 最多滑动长度
		maxOffset = onBackground.getWidth() - slider.getWidth();
		thumbRect = new Rect(0, 0, slider.getWidth(), slider.getHeight());
		srcRect = new Rect();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(255);
		// DST_IN keeps the layer's existing pixels only where the frame bitmap is opaque, so the
		// frame acts as a shape mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void onClick(View v) {
		// Moves offset fully toward the opposite side before flipping checked.
		offset = checked ? maxOffset : -maxOffset;
		checked = !checked;

		if (onChangeListener != null) {
			onChangeListener.onCheckedChanged(this, checked);
		}

		invalidate();

		offset = 0;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Checked shows the right part of the background and unchecked the left, and a positive
		// offset moves the window left. Example: background 100 wide, slider 60, maxOffset 40;
		// checked at rest gives source x 40..100, checked with offset 10 gives 30..90, unchecked
		// at rest gives 0..60.
		if (offset > 0 || (offset == 0 && checked)) {
			if (srcRect != null) {
				srcRect.set(maxOffset - offset, 0,
						onBackground.getWidth() - offset,
						slider.getHeight());
			}
		} else if (offset < 0 || (offset == 0 && !checked)) {
			if (srcRect != null) {
				srcRect.set(-offset, 0, slider.getWidth() - offset,
						slider.getHeight());
			}
		}

		// The offscreen layer makes the DST_IN mask clip only these bitmaps, not what is already
		// on the canvas.
		int saveCount = canvas.saveLayer(new RectF(thumbRect), null,
				Canvas.ALL_SAVE_FLAG);

		canvas.drawBitmap(onBackground, srcRect, thumbRect, null);
		canvas.drawBitmap(offBackground, srcRect, thumbRect, null);
		canvas.drawBitmap(slider, 0, 0, null);
		canvas.drawBitmap(frame, 0, 0, paint);

		canvas.restoreToCount(saveCount);

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs, so the view is always exactly the slider bitmap's size.
		setMeasuredDimension(slider.getWidth(), slider.getHeight());
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			invalidate();
			handled = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			offset = (int) (currentX - downX);

			// A drag toward the side the switch already shows is cancelled: offset is zeroed, and
			// dragging makes the release be swallowed.
			if ((checked && offset < 0) || (!checked && offset > 0)) {
				dragging = true;
				offset = 0;
			}

			if (Math.abs(offset) > maxOffset) {
				offset = (offset > 0 ? maxOffset : -maxOffset);
			}

			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// With maxOffset 40, a release at |offset| 1..19 snaps back and 21..40 toggles.
			// Exactly 20, or an untouched release, goes to View handling, which can fire onClick.
			if (Math.abs(offset) > 0 && Math.abs(offset) < maxOffset / 2) {
				offset = 0;
				invalidate();
			} else if (Math.abs(offset) > maxOffset / 2
					&& Math.abs(offset) <= maxOffset) {
				offset = (offset > 0 ? maxOffset : -maxOffset);
				checked = !checked;

				if (onChangeListener != null) {
					onChangeListener.onCheckedChanged(this, checked);
				}

				invalidate();

				offset = 0;
			} else if (offset == 0 && dragging) {
				offset = 0;
				dragging = false;
			} else {
				handled = super.onTouchEvent(event);
			}
			break;
		default:
			invalidate();
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	public void setBackResource(int resId) {
		backResId = resId;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// Unlike onClick and a drag, this does not notify the listener.
		offset = this.checked ? maxOffset : -maxOffset;
		invalidate();
		offset = 0;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public interface OnChangeListener {
		void onCheckedChanged(SwitchButtonBlue switchButton,
				boolean checked);
	}

}
