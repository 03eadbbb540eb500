/*
 * Shows a list of notice kinds fetched through AnalyzeNoticeData, marks the kind whose id came in
 * the launching intent, and returns the tapped kind's name and id to the caller as the activity
 * result. Four Thread subclasses fetch, add, edit and delete kinds off the UI thread. Each stores
 * its NetResultData in the shared resultData field and posts a what-code to handler. The handler
 * dismisses the shared progress dialog and, on code 1, replaces dataList with the result's data
 * object. Adding starts from the right title icon; editing and deleting start from a long-press
 * menu that only the kind's creator gets.
 */
package com.lorrilix.client3_0.notice;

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
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client3_0.data.NoticeKindItem;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.view.CustomEditDialog;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NoticeKindListActivity extends BaseActivity {
	
	/**
	 * Handed to the adapter in initUI. The handler later replaces this reference and passes the
	 * new list to the adapter with setArrayList, so the click handlers index into whatever list
	 * the last successful result held.
	 */
	private List<NoticeKindItem> dataList = new ArrayList<NoticeKindItem>();
	private NoticeTypeListAdapter adapter;
	private ListView listview;
	
	private AnalyzeNoticeData net;
	/**
	 * Written by whichever worker thread ran last and read by the handler after that thread's
	 * message arrives.
	 */
	private NetResultData resultData;
	
	/**
	 * Index in dataList of the item currently marked selected, or -1 when none is marked. Item
	 * clicks use it to clear the old mark before setting a new one.
	 */
	private int seletctPosition = -1;
	
	/**
	 * Kind id the caller passed under "kindId". It stays null when the extras hold no such key,
	 * and then no item is pre-marked.
	 */
	private String selectKindId = null;
	
	/**
	 * What-codes posted by the worker threads. NET_ERROR means the network call returned null,
	 * GET_TYPE_SUCCESS means a result code of 1, and GET_TYPE_ERROR means any other code.
	 */
	private static final int NET_ERROR = 0;
	private static final int GET_TYPE_SUCCESS = 1;
	private static final int GET_TYPE_ERROR = 2;
 	private CustomProgressDialog cProgressDialog;
	/**
	 * Dismissing the progress dialog before the switch means every outcome clears the spinner,
	 * including GET_TYPE_ERROR, which does nothing else.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch(msg.what) {
			case NET_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(NoticeKindListActivity.this);
				builder.setTitle(NoticeKindListActivity.this.getString(R.string.notice));
				builder.setPositiveButton(NoticeKindListActivity.this.getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(NoticeKindListActivity.this.getString(R.string.net_error));
				builder.show();
				break;
			case GET_TYPE_SUCCESS:
				// The old list is dropped and the selection reset, because indices from the
				// previous list no longer apply.
				dataList = (ArrayList<NoticeKindItem>)resultData.getDataObject();
				seletctPosition = -1;
				//判断是否有已选id
				if(selectKindId != null && !selectKindId.equals("")) {
					// The scan does not stop at a match. If ids repeat, every matching item is
					// marked. For example, ids [a, b, a] with selectKindId a mark items 0 and 2
					// and leave seletctPosition at 2.
					for(int i = 0  ; i < dataList.size() ; i ++) {
						if(dataList.get(i).getKindId().equals(selectKindId)) {
							dataList.get(i).setSelected(1);
							seletctPosition = i;
						}
					}
				}
				// The adapter must receive the new reference, because dataList now points to a
				// different list object.
				adapter.setArrayList(dataList);
				adapter.notifyDataSetChanged();
				break;
			case GET_TYPE_ERROR:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_type_list_activity);
		initUI();
		Intent intent = getIntent();
		// Read before the fetch starts so that the handler can pre-mark the matching kind when the
		// result arrives.
		selectKindId = intent.getExtras().getString("kindId");
		// 获取通知分类的线程
		GetNoticeTypeThread getNoticeTypeThread = new GetNoticeTypeThread();
		getNoticeTypeThread.start();
		
		// This single dialog is reused by add, edit and delete with different messages. It is
		// cancelable, so the user can close it before any result arrives.
		cProgressDialog = CustomProgressDialog.createDialog(NoticeKindListActivity.this);
		cProgressDialog.setMessage(NoticeKindListActivity.this.getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
	}
	private void initUI() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("分类");
		
		ImageView leftImage = (ImageView) findViewById(R.id.title_image_left);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView rightImage = (ImageView) findViewById(R.id.title_image_right);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A non-empty name starts an add request; an empty name only shows a toast. The
				// dialog is dismissed in both cases. AddNoticeTypeThread is passed to goThread as
				// a Runnable, so goThread executes its run method.
				final CustomEditDialog editDialog = new CustomEditDialog(NoticeKindListActivity.this);
				final EditText editText = editDialog.getEditText();
				editDialog.setTitle("添加分类名称");
				editDialog.setOnPositiveListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(editText.getText().toString() != null && !editText.getText().toString().equals("")) {
							AddNoticeTypeThread addNoticeTypeThread = new AddNoticeTypeThread();
							addNoticeTypeThread.setAddNoticeTypeName(editText.getText().toString());
							Thread goThread = new Thread(addNoticeTypeThread);
							goThread.start();
							
							cProgressDialog.setMessage("添加中...");
							cProgressDialog.setCancelable(true);
							cProgressDialog.show();
						}else {
							Toast.makeText(NoticeKindListActivity.this, "分类名称不可为空", Toast.LENGTH_LONG).show();
						}
						editDialog.dismiss();
						
					}
				});
				editDialog.setOnNegativeListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						editDialog.dismiss();
					}
				});
				editDialog.show();
			}
		});
		adapter = new NoticeTypeListAdapter(this, dataList);
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The previous mark is cleared first, so only the tapped item ends up marked
				// before the result is returned and the activity finishes.
				if(seletctPosition != -1) {
					dataList.get(seletctPosition).setSelected(0);
				}
				dataList.get(position).setSelected(1);
				seletctPosition = position;
				adapter.notifyDataSetChanged();
				
				Intent intent = new Intent();
				// Name and id are read through adapter.getItem, which reads the list last given to
				// the adapter.
				intent.putExtra("kindName", ((NoticeKindItem)adapter.getItem(position)).getKindName());
				intent.putExtra("kindId",  ((NoticeKindItem)adapter.getItem(position)).getKindId());
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		listview.setOnItemLongClickListener(LongClickListener);
	}
    public OnItemLongClickListener LongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// The kind at the long-pressed position.
			final NoticeKindItem it = (NoticeKindItem)arg0.getItemAtPosition(arg2);
			
			// Captured before the dialog opens so that saving an unchanged name sends no request.
			final String nameBeforeEdit = it.getKindName();

			UserInforData user = new UserInforData(NoticeKindListActivity.this);
			// only the creator of a kind may edit or delete it
			if(it.getCreatorId().equals(user.getUserID())) {
				String[] MenuStrings = new String[2];
                MenuStrings[0] = getString(R.string.edit);
                MenuStrings[1] = getString(R.string.delete);

                new AlertDialog.Builder(NoticeKindListActivity.this)
                        .setItems(MenuStrings, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which)
                                    {

                                        // Index 0 is edit and index 1 is delete, matching the
                                        // order of MenuStrings.
                                        if (which == 0) {
                                        	final CustomEditDialog editDialog = new CustomEditDialog(NoticeKindListActivity.this);
                    						final EditText editText = editDialog.getEditText();
                    						editText.setText(it.getKindName());
                    						editText.setSelection(it.getKindName().length());
                    						editDialog.setTitle("修改分类名称");
                    						editDialog.setOnPositiveListener(new OnClickListener() {
                    							
                    							@Override
                    							public void onClick(View arg0) {
                    								if(editText.getText().toString() != null && !editText.getText().toString().equals("")) {
                                                        // If the name is unchanged, no thread starts and the
                                                        // dialog simply closes.
                                                        if(!nameBeforeEdit.equals(editText.getText().toString())){
                    								    EditNoticeTypeThread editNoticeTypeThread = new EditNoticeTypeThread();
                    								    editNoticeTypeThread.setIdAndName(it.getKindId(), editText.getText().toString());
                    								    Thread goThread = new Thread(editNoticeTypeThread);
                    								    goThread.start();
                    								
                    								    cProgressDialog.setMessage("修改中...");
                    								    cProgressDialog.setCancelable(true);
                    								    cProgressDialog.show();
                                                        }
                    							}else {
                    								Toast.makeText(NoticeKindListActivity.this, "分类名称不可为空", Toast.LENGTH_LONG).show();
                    							}
                    							editDialog.dismiss();
                    							
                    						}
                    					});
                    					editDialog.setOnNegativeListener(new OnClickListener() {
                    						
                    						@Override
                    							public void onClick(View arg0) {
                    							editDialog.dismiss();
                    						}
                    					});
                    					editDialog.show();
                                        }else if(which == 1) {
                                        	// The delete request starts as soon as the menu item
                                        	// is picked.
                                        	RemoveNoticeTypeThread removeNoticeTypeThread = new RemoveNoticeTypeThread();
                                        	removeNoticeTypeThread.setRemoceId(it.getKindId());
                                        	Thread goThread = new Thread(removeNoticeTypeThread);
                                        	goThread.start();
                                        	cProgressDialog.setMessage("删除中...");
                                	    	cProgressDialog.setCancelable(true);
                                	    	cProgressDialog.show();
                                        }
                                    }
                                }).show();
			}
			return true;
		}

	};
    /**
     * Sends a kind id and a new name. It posts the same codes as the fetch, so on code 1 the
     * handler treats the result's data object as the new kind list.
     */
    private class EditNoticeTypeThread extends Thread {
    	private String editNoticeTypeId;
    	private String editNoticeTypeName;
    	public void setIdAndName(String removeNoticeTypeId,String editNoticeTypeName) {
    		this.editNoticeTypeName = editNoticeTypeName;
    		this.editNoticeTypeId = removeNoticeTypeId;
    	}
    	/**
    	 * The shared net and resultData fields are written before the message is posted, so the
    	 * handler reads this call's result.
    	 */
    	public void run() {
    		net = new AnalyzeNoticeData(NoticeKindListActivity.this);
    		resultData = net.EditNoticeType(editNoticeTypeId, editNoticeTypeName);
    		if(resultData == null) {
    			handler.sendEmptyMessage(NET_ERROR);
    		}else {
    			if(resultData.getCode() == 1) {
    				handler.sendEmptyMessage(GET_TYPE_SUCCESS);	
    			}else {
    				handler.sendEmptyMessage(GET_TYPE_ERROR);
    			}
    		}
    	}
    }
    /**
     * Sends a kind id for deletion and reports the outcome through the same handler codes.
     */
    private class RemoveNoticeTypeThread extends Thread {
    	private String removeNoticeTypeId;
    	public void setRemoceId(String removeNoticeTypeId) {
    		this.removeNoticeTypeId = removeNoticeTypeId;
    	}
    	public void run() {
    		net = new AnalyzeNoticeData(NoticeKindListActivity.this);
    		resultData = net.RemoveNoticeType(removeNoticeTypeId);
    		if(resultData == null) {
    			handler.sendEmptyMessage(NET_ERROR);
    		}else {
    			if(resultData.getCode() == 1) {
    				handler.sendEmptyMessage(GET_TYPE_SUCCESS);	
    			}else {
    				handler.sendEmptyMessage(GET_TYPE_ERROR);
    			}
    		}
    	}
    }
    /**
     * Sends a new kind name and reports the outcome through the same handler codes.
     */
    private class AddNoticeTypeThread extends Thread {
    	private String addNoticeTypeName;
    	public void setAddNoticeTypeName(String addNoticeTypeName) {
    		this.addNoticeTypeName = addNoticeTypeName;
    	}
    	public void run() {
    		net = new AnalyzeNoticeData(NoticeKindListActivity.this);
    		resultData = net.AddNoticeType(addNoticeTypeName);
    		if(resultData == null) {
    			handler.sendEmptyMessage(NET_ERROR);
    		}else {
    			if(resultData.getCode() == 1) {
    				handler.sendEmptyMessage(GET_TYPE_SUCCESS);	
    			}else {
    				handler.sendEmptyMessage(GET_TYPE_ERROR);
    			}
    		}
    	}
    }
	/**
	 * Started once from onCreate. A null result shows the network-error dialog, and code 1 fills
	 * the list.
	 */
	private class GetNoticeTypeThread extends Thread {
		public void run() {
			net = new AnalyzeNoticeData(NoticeKindListActivity.this);
			resultData = net.GetNoticeKind();
			if(resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			}else {
				if(resultData.getCode() == 1) {
					handler.sendEmptyMessage(GET_TYPE_SUCCESS);	
				}else {
					handler.sendEmptyMessage(GET_TYPE_ERROR);
				}
			}
		}
	}
}
