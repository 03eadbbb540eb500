/*
 * Shows a single-choice list of news subtypes handed in through the launching intent, marks the
 * chosen one, and returns the pick to the caller with result code 1. The title bar's right button
 * adds a subtype. A long press on an item whose getCreate_self() is "1" offers to edit or delete
 * it. Each of these actions starts a worker thread that calls AnalyzeNewsData using the sub_id and
 * sub_name_new fields, stores the reply in netData and result, then posts a code to handler. The
 * handler runs on the main thread, closes the progress dialog, and shows the outcome or reloads
 * the list.
 */
package com.lorrilix.client3_0.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client3_0.data.NewsSubtypeItem;
import com.lorrilix.client3_0.utils.AnalyzeNewsData;
import com.lorrilix.view.CustomEditDialog;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NewsSubtypeListActivity extends BaseActivity {
	
	private List<NewsSubtypeItem> dataList = new ArrayList<NewsSubtypeItem>();
	private ListView listview;
	private NewsSubtypeListAdapter adapter;
	/**
	 * Index of the highlighted item in dataList, or -1 when none. The click listener and
	 * handleMessage keep it in step with the items' selected flags.
	 */
	private int choosePosition;
	/**
	 * Both this and sub_name_new are written on the main thread before a worker starts, and read
	 * inside that worker's run().
	 */
	private String sub_id;
	private String sub_name_new;
	/**
	 * Replaced by each worker with the reply, then read by handleMessage after the worker's
	 * message arrives.
	 */
	private NetResultData netData = new NetResultData();
	private String result = "";
	private static final int SUCCESS = 1;
	private static final int GET_ERROR = 2;
	private static final int NET_ERROR = 3;
	protected CustomProgressDialog cProgressDialog;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views, dataList and the adapter.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			// Dismissed first for every outcome, including codes not handled below.
			if (cProgressDialog != null && cProgressDialog.isShowing()) // 如果正在显示，让其消失
			{
				cProgressDialog.dismiss();
			}
			
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				// Read from the old list before it is replaced. For example, if the chosen item
				// with id "7" was at index 2 and the item at index 0 was deleted, the loop below
				// finds "7" at index 1. If the chosen item itself was deleted, no id matches and
				// choosePosition stays -1.
				String chosenId = choosePosition != -1 ? dataList.get(choosePosition).getSubtypeId() : null;
				// The reply's data object replaces dataList outright, so the adapter must be
				// handed the new reference through setArrayList before it is notified.
				dataList = (List<NewsSubtypeItem>)netData.getDataObject();
				// The old index does not apply to the new list; find the chosen item again by id.
				choosePosition = -1;
				for (int i = 0; chosenId != null && i < dataList.size(); i++) {
					if (chosenId.equals(dataList.get(i).getSubtypeId())) {
						choosePosition = i;
						dataList.get(i).setSelected(1);
					}
				}
				adapter.setArrayList(dataList);
				adapter.notifyDataSetChanged();
				break;		
			case GET_ERROR:
				// A reply arrived but its code was not 1, so the server's own message is shown.
				Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_subtype_list_activity);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The caller supplies the list and the index of the current choice; -1 means nothing
			// is chosen and skips the marking below.
			dataList = bundle.getParcelableArrayList("NewsSubtypeItemArray");
			choosePosition = bundle.getInt("choosePosition");
		}
		if (choosePosition != -1){
			dataList.get(choosePosition).setSelected(1);
		}
		// Created once here and shown before each network thread starts. It is cancelable, so the
		// user can close it while the request keeps running.
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		
		initUI();
	}

	private void initUI(){
		
		TextView textView = (TextView)findViewById(R.id.title_text);
		textView.setText("栏目");

		ImageView imageView = (ImageView)findViewById(R.id.title_image_left);
		imageView.setVisibility(View.VISIBLE);
		// Leaves without calling setResult, so the caller receives no chosen item.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});//左上角返回
		
		/** 标题栏 添加按钮 **/
		ImageView imageView1 = (ImageView)findViewById(R.id.title_image_right);
		imageView1.setVisibility(View.VISIBLE);
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
					final CustomEditDialog dialog = new CustomEditDialog(
							NewsSubtypeListActivity.this);
					final EditText editText = dialog.getEditText();
					dialog.setTitle(getString(R.string.contact_details_please_edit)+"类别名称");
					dialog.setOnNegativeListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setOnPositiveListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Empty text is rejected with a toast and the dialog stays open; text
							// made only of spaces passes the check.
							String inputString = editText.getText().toString();
							sub_name_new = inputString;
							if (!sub_name_new.equals("")) {
								dialog.dismiss();
								cProgressDialog.show(); // 在爬取数据之前，显示这个正在进行的线面
								new AddNewsSubType().start();
							} else {
								Toast.makeText(getApplicationContext(), "请输入新增类别名称",
										Toast.LENGTH_SHORT).show();
							}
						}

					});
					dialog.show();
			}
		});
		/** 标题栏  **/
		
		listview = (ListView)findViewById(R.id.listview);
		
		adapter = new NewsSubtypeListAdapter(this,dataList);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Clears the previous flag before setting the new one, so only one item is ever
				// marked.
				if(choosePosition != -1)
					dataList.get(choosePosition).setSelected(0);
				dataList.get(position).setSelected(1);
				
				choosePosition = position;
				
				adapter.notifyDataSetChanged();
				
				// The caller receives the name, id and index under these keys together with result
				// code 1.
				Intent intent = new Intent();  
		        intent.putExtra("ItemValue", dataList.get(position).getSubtypeName());
		        intent.putExtra("sub_id", dataList.get(position).getSubtypeId());
		        intent.putExtra("choosePosition", position);
		        setResult(1, intent);
				finish();
			}
		});
		
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Copied into fields before any dialog opens, because the edit and delete threads
				// read them from here; sub_name_new also seeds the edit box.
				sub_id = dataList.get(position).getSubtypeId();
				sub_name_new = dataList.get(position).getSubtypeName();
				// Only items whose getCreate_self() is "1" get the menu; for the others a long
				// press does nothing, though it is still consumed.
				if(dataList.get(position).getCreate_self().equals("1")){
					new AlertDialog.Builder(NewsSubtypeListActivity.this).setItems(new String[]{"编辑","删除"}, new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							switch (which) {
							case 0:
								final CustomEditDialog dialog1 = new CustomEditDialog(
										NewsSubtypeListActivity.this);
								final EditText editText = dialog1.getEditText();
								editText.setText(sub_name_new);
								editText.setSelection(sub_name_new.length());  //定位取得光标在文字的末尾
								dialog1.setTitle(getString(R.string.contact_details_please_edit)+"类别名称");
								dialog1.setOnNegativeListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog1.dismiss();
									}
								});
								dialog1.setOnPositiveListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										String inputString = editText.getText().toString();
										sub_name_new = inputString;
										if (!sub_name_new.equals("")) {
											dialog1.dismiss();
											cProgressDialog.show(); // 在爬取数据之前，显示这个正在进行的线面
											new EditNewsSubType().start();
										} else {
											Toast.makeText(getApplicationContext(), "请输入类别名称",
													Toast.LENGTH_SHORT).show();
										}
									}

								});
								dialog1.show();
								break;
							// Deletion starts straight away, with no confirmation step.
							case 1:
								cProgressDialog.show(); // 在爬取数据之前，显示这个正在进行的线面
								new DeleteNewsSubType().start();
								break;
							default: break;
							}
						}
					}).show();
				}
				
				
				// Returning true consumes the long press, so the list does not also deliver an
				// item click, which would select the item and finish.
				return true;
			}
		});
	}
	
	
	/**
	 * Outcome rules are the same for all three workers. A null reply means NET_ERROR, code 1 means
	 * SUCCESS after result is set for the toast, and anything else means GET_ERROR.
	 */
	class DeleteNewsSubType extends Thread {

		public void run() {
			// Runs off the main thread, so it must not touch views; everything it reports goes
			// through handler.
			AnalyzeNewsData net = new AnalyzeNewsData(NewsSubtypeListActivity.this);
			netData = net.DeleteNewsSubType(sub_id);

			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (netData.getCode() == 1) {
					// Set before the message is sent, so the handler reads the new text.
					result = "删除成功";
					handler.sendEmptyMessage(SUCCESS);
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}

	}
	
	class EditNewsSubType extends Thread {

		public void run() {
			AnalyzeNewsData net = new AnalyzeNewsData(NewsSubtypeListActivity.this);
			netData = net.EditNewsSubType(sub_id,sub_name_new);

			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (netData.getCode() == 1) {
					result = "编辑成功";
					handler.sendEmptyMessage(SUCCESS);
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}

		}
	}
	
	class AddNewsSubType extends Thread {

		public void run() {
			AnalyzeNewsData net = new AnalyzeNewsData(NewsSubtypeListActivity.this);
			// Only the new name is sent; the add request carries no sub_id.
			netData = net.AddNewsSubType(sub_name_new);

			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (netData.getCode() == 1) {
					result = "添加成功";
					handler.sendEmptyMessage(SUCCESS);
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}

		}
	}
}
