package com.lorrilix.view;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Shows a prepared progress dialog when executed. The caller does its work on its own thread
 * and dismisses the dialog itself when the result arrives.
 */
public class ProgressTask extends AsyncTask<Void, Void, Void>
{

	private CustomProgressDialog cProgressDialog;

	/**
	 * context is the screen that owns the dialog.
	 */
	public ProgressTask(Context context, CustomProgressDialog cProgressDialog)
	{
		this.cProgressDialog = cProgressDialog;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		cProgressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return null;
	}

}
