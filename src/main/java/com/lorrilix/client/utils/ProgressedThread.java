/*
 * Runs doInBackground on a new plain Thread while an optional ProgressDialog is shown, then hands
 * the result to onPostExecute through a Handler. execute calls onPreExecute on the caller's thread
 * and starts the worker. The worker posts the result as a Message to mHandler. The setters
 * configure the dialog and return this, and they must be called before execute to take effect.
 */
package com.lorrilix.client.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public abstract class ProgressedThread<Params,  Progress, Result> {

	
	private ProgressDialog dialog;

	private Context context;
	
	/**
	 * When false, onPreExecute does not show the dialog and onPostExecute does not dismiss it.
	 */
	private boolean isShowProgress = true;
	Params[] mParams;

	public ProgressedThread(Context context) {
		dialog = new ProgressDialog(context);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public ProgressedThread<Params, Progress, Result> setIndeterminate(boolean indeterminate) {
		dialog.setIndeterminate(indeterminate);
		return this;
	}

	public ProgressedThread<Params, Progress, Result> setTitle(int sid) {
		dialog.setTitle(context.getString(sid));
		return this;
	}
	public ProgressedThread<Params, Progress, Result> setTitle(String title) {
		dialog.setTitle(title);
		return this;
	}

	public ProgressedThread<Params, Progress, Result> setMessage(int sid) {
		dialog.setMessage(context.getString(sid));
		return this;
	}

	public ProgressedThread<Params, Progress, Result> setShowProgress(boolean isShow) {
		isShowProgress = isShow;
		return this;
	}
	/**
	 * The one flag controls both back-button cancelling and outside-touch cancelling.
	 */
	public ProgressedThread<Params, Progress, Result> setCanceledOnTouchOutside(Boolean isOutside) {
		dialog.setCancelable(isOutside);
		dialog.setCanceledOnTouchOutside(isOutside);
		return this;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
		if (isShowProgress) {
			try {
				// show throws BadTokenException when the context's window is no longer valid, for
				// example a finished activity; the task still runs, just without a dialog.
				dialog.show();
			}
			catch (WindowManager.BadTokenException e){
				e.printStackTrace();
			}
		}
	}

	protected void onPostExecute(Result result) {
		// Checking isShowing skips the dismiss when the dialog was never shown or was already
		// closed.
		if (isShowProgress && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isDialogShowing() {
		return dialog.isShowing();
	}

	// Delivers the background result back on the thread that created this object.
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The cast is unchecked; a null result from doInBackground reaches onPostExecute as
			// null.
			Result result = (Result) msg.obj;
			onPostExecute(result);
		};
	};

	public void execute(Params... params) {
		mParams = params;
		onPreExecute();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This runs off the calling thread, so doInBackground must not touch views.
				Result result = doInBackground(mParams);
	
				Message message = new Message();
				message.obj = result;
				mHandler.sendMessage(message);
			}
		}).start();
		
	}
}
