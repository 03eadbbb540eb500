/*
 * Shows the details of one declaration record and lets the user approve or reject it with a
 * written opinion. onCreate reads the record id and title from the intent extras, sets up the list
 * and progress dialog, and starts GetRecordInfo, which fetches the record on a background thread
 * and fills the adapter with its key/value rows. Only once that load ends does initData wire the
 * buttons, which swap between a button bar and an approval panel. Confirming the panel starts
 * BatchCheckApply with recordid, status and comments, and its reply string decides which dialog
 * appears. The tasks pass results back through the data and results fields rather than through
 * their return values.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.data.ManageDeclarationDetailsData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;

public class ManageDeclarationDetailsActivity extends BaseActivity {

	private ListView listView;
	ManageDeclarationDetailAdapter adapter;
	private CustomProgressDialog cProgressDialog;
	private ArrayList<BaseItem> list = new ArrayList<BaseItem>();
	private String recordid;
	/**
	 * Static, so one value is shared by every instance; it is written only by BatchCheckApply's
	 * background thread. Null means no reply, "success" means approved, and any other text is
	 * shown as the message.
	 */
	public static String results;
	private String name;
	// 底部
	private String comments;
	/**
	 * Set by GetRecordInfo; null means the load failed, otherwise its key/value list backs the
	 * adapter.
	 */
	private ManageDeclarationDetailsData data;
	// 批准或不批准批复
	private Button DeclarationButton;
	/**
	 * Sent with the approval: "1" after Pass, "0" after NOPass, so submitting without touching
	 * either sends "1".
	 */
	private String status = "1";
	private RelativeLayout showButtonLayout, showDeclarationLayout;
	private Button PassButton;
	private Button NOPassButton;
	private Button leftButton;
	private Button rightButton;
	private EditText OpinionEdit;
	private RelativeLayout OtherLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws because content has already been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.class_import_show_listlayout);
		showButtonLayout = (RelativeLayout) findViewById(R.id.showButtonLayout);
		showDeclarationLayout = (RelativeLayout) findViewById(R.id.showDeclarationLayout);
		DeclarationButton = (Button) findViewById(R.id.DeclarationButton);
		// These controls live inside the approval panel, so they are looked up within
		// showDeclarationLayout.
		PassButton = (Button) showDeclarationLayout.findViewById(R.id.PassButton);
		NOPassButton = (Button) showDeclarationLayout.findViewById(R.id.NOPassButton);
		leftButton = (Button) showDeclarationLayout.findViewById(R.id.leftButton);
		rightButton = (Button) showDeclarationLayout.findViewById(R.id.rightButton);
		OpinionEdit = (EditText) showDeclarationLayout.findViewById(R.id.OpinionEdit);
		OtherLayout = (RelativeLayout) findViewById(R.id.OtherLayout);
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.VISIBLE);

		Bundle bundle = this.getIntent().getExtras();
		// Without extras, recordid and name stay null and the null id is passed to both network
		// calls.
		if (bundle != null) {
			recordid = bundle.getString("declaration_recordid");
			name = bundle.getString("declaration_name");
		}
		// 每个页面都有标头,抽取成一个方法放进去,title头布局
		initTitle();

		listView = (ListView) findViewById(R.id.listView);
		adapter = new ManageDeclarationDetailAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		// 加载界面
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(this.getString(R.string.progress));
		// Cancelling only hides the dialog. The load keeps running and its onPostExecute still
		// fires, but does nothing once the user has left the screen.
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		GetRecordInfo getRecordInfo = new GetRecordInfo();
		getRecordInfo.execute();

	}

	private void initTitle() {
		TextView title = (TextView) this.findViewById(R.id.title_text);
		title.setText(name);
		ImageView back = (ImageView) this.findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Called from GetRecordInfo.onPostExecute on both success and failure, so until the load ends
	 * the buttons have no listeners.
	 */
	private void initData() {
		DeclarationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the panel also shows OtherLayout and hides the button bar; leftButton
				// undoes exactly these three changes without sending anything.
				OtherLayout.setVisibility(View.VISIBLE);
				showButtonLayout.setVisibility(View.GONE);
				showDeclarationLayout.setVisibility(View.VISIBLE);
			}
		});
		PassButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = "1";
				// The chosen button gets the green stroke and green text, the other the grey
				// stroke and grey text; NOPassButton mirrors this.
				PassButton.setBackgroundResource(R.drawable.roundbutton_white_greenstroke);
				PassButton.setTextColor(Color.argb(255, 64, 184, 60));
				NOPassButton.setBackgroundResource(R.drawable.roundbutton_white_greystroke);
				NOPassButton.setTextColor(Color.argb(255, 204, 204, 204));

			}
		});
		NOPassButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = "0";
				PassButton.setBackgroundResource(R.drawable.roundbutton_white_greystroke);
				PassButton.setTextColor(Color.argb(255, 204, 204, 204));
				NOPassButton.setBackgroundResource(R.drawable.roundbutton_white_greenstroke);
				NOPassButton.setTextColor(Color.argb(255, 64, 184, 60));
			}

		});
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherLayout.setVisibility(View.GONE);
				showButtonLayout.setVisibility(View.VISIBLE);
				showDeclarationLayout.setVisibility(View.GONE);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherLayout.setVisibility(View.GONE);
				showButtonLayout.setVisibility(View.VISIBLE);
				showDeclarationLayout.setVisibility(View.GONE);
				// Read on the UI thread before the task starts, so the background call uses this
				// fixed text; an empty box sends "".
				comments = OpinionEdit.getText().toString();
				// Reuses the dialog created in onCreate; BatchCheckApply.onPostExecute dismisses
				// it.
				cProgressDialog.show();
				BatchCheckApply batchCheckApply = new BatchCheckApply();
				batchCheckApply.execute();
			}
		});
	}

	public class GetRecordInfo extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// The network call runs off the UI thread; the task returns null and hands its result
			// over through the data field.
			AnalyzeClassData net = new AnalyzeClassData(
					ManageDeclarationDetailsActivity.this);
			data = net.GetRecordInfo(recordid);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isFinishing()) return;
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			if (data == null) {

				// On a failed load, any reply text left in the static results by an earlier
				// BatchCheckApply is shown instead of the generic network error.
				if (results != null) {
					new AlertDialog.Builder(
							ManageDeclarationDetailsActivity.this)
							.setTitle("提示").setMessage(results)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}).show();
				} else {
					new AlertDialog.Builder(
							ManageDeclarationDetailsActivity.this)
							.setTitle("提示")
							.setMessage(
									ManageDeclarationDetailsActivity.this
											.getString(R.string.net_error))
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}).show();
				}

			} else {
				// Replaces the adapter's rows with the fetched key/value list and redraws the
				// list.
				adapter.setArray(data.getKeyValue());
				adapter.notifyDataSetChanged();
			}
			// Runs whether or not the load succeeded.
			initData();
		}
	}

	public class BatchCheckApply extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeClassData net = new AnalyzeClassData(
					ManageDeclarationDetailsActivity.this);
			// Overwrites the shared results; onPostExecute reads it on the UI thread after this
			// returns.
			results = net.BatchCheckApply(recordid, status, comments);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// The reply may come after the user has left the screen; nothing is shown then.
			if (isFinishing()) return;
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			// A null reply is treated as a network failure.
			if (results == null) {
				new AlertDialog.Builder(ManageDeclarationDetailsActivity.this)
						.setTitle("提示")
						.setMessage(
								ManageDeclarationDetailsActivity.this
										.getString(R.string.net_error))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).show();
			} else if (results.equals("success")) {
				new AlertDialog.Builder(ManageDeclarationDetailsActivity.this)
						.setTitle("提示").setMessage("审批成功")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After the user taps OK, the last row's name is replaced by the
								// submitted opinion, e.g. with 6 rows, index 5 shows the comments
								// text. The size check keeps an empty list from asking for index
								// -1.
								if (data != null && data.getKeyValue().size() != 0) {
									data.getKeyValue().get(data.getKeyValue().size() - 1).setName(comments);
									adapter.setArray(data.getKeyValue());
									adapter.notifyDataSetChanged();
								}
								dialog.dismiss();
							}

						}).show();

			} else {
				// Any reply other than "success" is shown to the user as the message text.
				new AlertDialog.Builder(ManageDeclarationDetailsActivity.this)
						.setTitle("提示").setMessage(results)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).show();
			}

		}
	}

}
