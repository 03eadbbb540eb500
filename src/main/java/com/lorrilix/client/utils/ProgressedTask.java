/*
 * An AsyncTask base that shows a custom progress dialog before the background work and dismisses
 * it when the result is delivered. The dialog is built in the constructor with a cancelable
 * loading message. The setters return this, so a title and message can be chained before execute.
 */
package com.lorrilix.client.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrilix.view.CustomProgressDialog;

public abstract class ProgressedTask <Params,  Progress, Result> 
	extends AsyncTask<Params, Progress, Result> {
	
	protected CustomProgressDialog cProgressDialog;
	
	Context context;
	
	public ProgressedTask(Context context) {
		cProgressDialog= CustomProgressDialog.createDialog(context);
		cProgressDialog.setCancelable(true);
		cProgressDialog.setMessage("正在载入…");
		
		this.context = context;
	}
	// Has no effect on the custom dialog; kept for call chaining.
	public ProgressedTask<Params, Progress, Result> setIndeterminate(boolean indeterminate) {
		return this;
	}
	public ProgressedTask<Params, Progress, Result> setTitle(int sid) {
		cProgressDialog.setTitle(context.getString(sid));
		return this;
	}
	public ProgressedTask<Params, Progress, Result> setTitle(String str) {
		cProgressDialog.setTitle(str);
		return this;
	}
	public ProgressedTask<Params, Progress, Result> setMessage(int sid) {
		cProgressDialog.setMessage(context.getString(sid));
		return this;
	}

	@Override
	protected void onPreExecute() {
		// Subclasses that override this must call super, or the dialog is never shown.
		super.onPreExecute();
		
		cProgressDialog.show();
	}
	@Override
	protected void onPostExecute(Result result) {
		// Subclasses that override this must call super, or the dialog stays on screen.
		super.onPostExecute(result);
		
		cProgressDialog.dismiss();
	}


}
