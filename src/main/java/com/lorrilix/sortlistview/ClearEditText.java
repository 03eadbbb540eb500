package com.lorrilix.sortlistview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lorrilix.client.R;

/**
 * An EditText with a clear button at its right end. The button shows only while the field has
 * focus and holds text, and a tap on it empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;
	private boolean mHasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable given in the layout is used as the button; otherwise the default one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.clear_edit_text_clear_button);
		}
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mHasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		mHasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	/**
	 * A lift inside the button's column (between the text area's right edge and the right
	 * padding) clears the text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

}
