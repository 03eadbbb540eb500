package com.lorrilix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorrilix.client.R;

/**
 * A sheet of buttons that rises from the bottom of the screen, with a cancel button under the
 * other buttons. It lives as a fragment of the activity and lays its views over the activity's
 * decor view. Its look comes from the ActionSheet attributes of the activity's theme, which is
 * why callers call setTheme(R.style.ActionSheetStyleIOS7) before they build one.
 */
public class ActionSheet extends Fragment implements View.OnClickListener
{

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final String TAG = "actionSheet";
	private static final int CANCEL_BUTTON_ID = 100;

	private ActionSheetListener mListener;
	private ViewGroup mGroup;
	private View mView;
	private boolean mDismissed = true;
	private boolean isCancel = true;

	public interface ActionSheetListener
	{

		/**
		 * Called once when the sheet goes away; isCancel is true unless one of the other
		 * buttons was clicked.
		 */
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		/**
		 * index follows the order of the titles given to setOtherButtonTitles.
		 */
		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager)
	{
		return new Builder(context, fragmentManager);
	}

	private void show(FragmentManager manager, String tag)
	{
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commit();
		// The sheet is on screen when show() returns.
		manager.executePendingTransactions();
	}

	private void dismiss()
	{
		if (mDismissed)
		{
			return;
		}
		mDismissed = true;
		if (mGroup != null)
		{
			mGroup.removeView(mView);
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.commit();
		if (mListener != null)
		{
			mListener.onDismiss(this, isCancel);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mDismissed = false;
		mView = createView();
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		// The views hang on the decor view, not in a fragment container.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private View createView()
	{
		Context context = getActivity();
		TypedArray a = context.getTheme().obtainStyledAttributes(null,
				R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
		Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
		Drawable cancelBackground = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
		Drawable topBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
		Drawable middleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
		Drawable bottomBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
		Drawable singleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
		int cancelTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.BLACK);
		int otherTextColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.BLACK);
		int padding = (int) a.getDimension(R.styleable.ActionSheet_actionSheetPadding, 0);
		int otherSpacing = (int) a.getDimension(R.styleable.ActionSheet_otherButtonSpacing, 0);
		int cancelMarginTop = (int) a.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop, 0);
		float textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
						context.getResources().getDisplayMetrics()));
		a.recycle();

		Bundle args = getArguments();
		String cancelTitle = args.getString(ARG_CANCEL_BUTTON_TITLE);
		String[] otherTitles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
		final boolean cancelableOnTouchOutside = args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);

		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// The dimmed background takes every touch outside the panel.
		View bg = new View(context);
		bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		bg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (cancelableOnTouchOutside)
				{
					isCancel = true;
					dismiss();
				}
			}
		});
		parent.addView(bg, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(background);
		panel.setPadding(padding, padding, padding, padding);
		panel.setClickable(true);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		panelParams.gravity = Gravity.BOTTOM;
		parent.addView(panel, panelParams);

		if (otherTitles != null)
		{
			for (int i = 0; i < otherTitles.length; i++)
			{
				Button bt = new Button(context);
				bt.setId(CANCEL_BUTTON_ID + i + 1);
				bt.setOnClickListener(this);
				if (otherTitles.length == 1)
				{
					bt.setBackgroundDrawable(singleBackground);
				}
				else if (i == 0)
				{
					bt.setBackgroundDrawable(topBackground);
				}
				else if (i == otherTitles.length - 1)
				{
					bt.setBackgroundDrawable(bottomBackground);
				}
				else
				{
					bt.setBackgroundDrawable(middleBackground);
				}
				bt.setText(otherTitles[i]);
				bt.setTextColor(otherTextColor);
				bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i > 0)
				{
					params.topMargin = otherSpacing;
				}
				panel.addView(bt, params);
			}
		}

		Button cancel = new Button(context);
		cancel.setId(CANCEL_BUTTON_ID);
		cancel.setOnClickListener(this);
		cancel.setBackgroundDrawable(cancelBackground);
		cancel.setText(cancelTitle);
		cancel.setTextColor(cancelTextColor);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = cancelMarginTop;
		panel.addView(cancel, cancelParams);

		return parent;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == CANCEL_BUTTON_ID)
		{
			isCancel = true;
			dismiss();
		}
		else
		{
			isCancel = false;
			if (mListener != null)
			{
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
			dismiss();
		}
	}

	public static class Builder
	{

		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		private Builder(Context context, FragmentManager fragmentManager)
		{
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title)
		{
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles)
		{
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable)
		{
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener)
		{
			mListener = listener;
			return this;
		}

		public ActionSheet show()
		{
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext,
					ActionSheet.class.getName(), bundle);
			actionSheet.mListener = mListener;
			actionSheet.show(mFragmentManager, TAG);
			return actionSheet;
		}
	}

}
