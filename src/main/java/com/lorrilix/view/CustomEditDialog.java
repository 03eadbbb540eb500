package com.lorrilix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilix.client.R;

/**
 * A floating dialog with a title, one input line and 取消 / 确定 buttons. The buttons only run the
 * listeners the caller sets; closing the dialog is left to them.
 */
public class CustomEditDialog extends Dialog
{
	private TextView titleView;
	private EditText editText;
	private Button positiveButton;
	private Button negativeButton;

	public CustomEditDialog(Context context)
	{
		super(context, R.style.CustomDialog);
		setContentView(R.layout.myedit_dialog);
		titleView = (TextView) findViewById(R.id.edit_dialog_title);
		editText = (EditText) findViewById(R.id.edit_dialog_edit);
		positiveButton = (Button) findViewById(R.id.edit_dialog_positive);
		negativeButton = (Button) findViewById(R.id.edit_dialog_negative);
	}

	public EditText getEditText()
	{
		return editText;
	}

	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	public void setOnPositiveListener(View.OnClickListener listener)
	{
		positiveButton.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener)
	{
		negativeButton.setOnClickListener(listener);
	}
}
