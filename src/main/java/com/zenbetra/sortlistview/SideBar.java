/*
 * Vertical letter index view: it measures itself to fit the letters, draws them evenly spaced with
 * the touched one highlighted, and maps the height of each touch to a letter. choose holds the
 * highlighted index, or -1 for none. dispatchTouchEvent sets it and notifies the listener and the
 * dialog TextView only when it changes. reset runs on lift, cancel or onPause, and clears the
 * index and hides the dialog.
 */
package com.zenbetra.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z index bar: draws the letters top to bottom; touching or sliding over a letter tells the
 * listener and shows the letter in the given TextView until the finger lifts.
 */
public class SideBar extends View {

	/**
	 * Holds 27 entries with '#' last; the drawing and touch maths both divide the height by this
	 * length.
	 */
	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView textDialog;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * The view that shows the touched letter.
	 */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The natural width is twice the width of "W" plus padding, and the height is one font
		// line per letter plus padding; resolveSize lets the parent's spec override either.
		int width = (int) paint.measureText("W") * 2 + getPaddingLeft() + getPaddingRight();
		int height = (int) (paint.getFontSpacing() * LETTERS.length) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#00c49f") : Color.parseColor("#666666"));
			float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
			// This baseline centers the glyph in its slot: ascent is negative, so subtracting half
			// of descent+ascent moves the text down to the slot's middle.
			float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Gives the slot under the finger across the whole height, padding included; e.g. height
		// 540 and y 55 give 2.75, which truncates to 2, "C". Below the view the index reaches 27
		// or more and the check below ignores it.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
			default:
				if (index != choose && index >= 0 && index < LETTERS.length) {
					choose = index;
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
					}
					if (textDialog != null) {
						textDialog.setText(LETTERS[index]);
						textDialog.setVisibility(View.VISIBLE);
					}
					invalidate();
				}
				break;
		}
		// Returning true for every event keeps the whole gesture coming to this view.
		return true;
	}

	/**
	 * Called from the page's onPause: drops the touched letter so it doesn't stay shown.
	 */
	public void onPause() {
		reset();
	}

	private void reset() {
		choose = -1;
		if (textDialog != null) {
			textDialog.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
