/*
 * Lets the user pick communication groups and hands the choice back through static
 * StaticSelectData sets. The activity works on copies of those sets taken when it is created.
 * Tapping rows toggles each item's selected flag and adds or removes its id and name in the
 * copies. The right title button writes the copies back; the left one finishes without writing. A
 * worker thread fetches the group list into resultData, and the main-thread handler installs it,
 * marking items whose ids are already in idSet.
 */
package com.lorrilix.client3_0.notice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client3_0.data.CommonIdNameItem;
import com.lorrilix.client3_0.data.StaticSelectData;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CommunicationGroupSelectActivity extends BaseActivity{
	
	private static final int NET_ERROR = 0;
	private static final int GET_TYPE_SUCCESS = 1;
	private static final int GET_TYPE_ERROR = 2;
	private CustomProgressDialog cProgressDialog;  
	private CommunicationGroupListAdapter adapter;
	private ListView listview;
	private List<CommonIdNameItem> dataList = new ArrayList<>();
	
	private AnalyzeNoticeData net;
	private NetResultData resultData;
	private int seletctPosition = -1;
	/**
	 * HashSet.clone gives a shallow copy, so adding or removing entries here leaves the static
	 * sets unchanged until confirm.
	 */
	HashSet<String> idSet = (HashSet<String>) StaticSelectData.selectGroupIdSet.clone();
	HashSet<String> nameSet = (HashSet<String>) StaticSelectData.selectNameSet.clone();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_listview_activity_layout);
		initUI();

		// The reply is handled on the main thread, which finishes onCreate first, so the dialog is
		// already created and showing when the handler runs.
		new GetComGroupThread().start();
		cProgressDialog = CustomProgressDialog.createDialog(CommunicationGroupSelectActivity.this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		
	}
 
   private void initUI() {
       
		TextView tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("通信组");

		// The left image acts as cancel: it finishes without copying idSet or nameSet back, so
		// toggles made here are dropped.
		ImageView iConfirm = (ImageView) findViewById(R.id.title_image_left);
		iConfirm.setVisibility(View.VISIBLE);
		iConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});

		TextView btTitle = (TextView) findViewById(R.id.title_text_right);
		btTitle.setText("确定");
		btTitle.setVisibility(View.VISIBLE);
		btTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The working sets themselves are stored in the static fields, not copies.
				StaticSelectData.selectGroupIdSet = idSet;
				StaticSelectData.selectNameSet = nameSet;
				finish();
			}
		});
		adapter = new CommunicationGroupListAdapter(this, dataList);
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);

		// Reads the dataList field at click time, so after a load it works on the fetched list.
		// Names are stored once in nameSet, so if two groups share a name, deselecting either one
		// removes that name.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				if(dataList.get(position).getSelected() == 0){
					dataList.get(position).setSelected(1);
					idSet.add(dataList.get(position).getId());
					nameSet.add(dataList.get(position).getName());
				}else {
					dataList.get(position).setSelected(0);
					idSet.remove(dataList.get(position).getId());
					nameSet.remove(dataList.get(position).getName());
				}
				
				adapter.notifyDataSetChanged();
			}
		});
	}
	
  /**
   * Only items whose flag is exactly 1 are counted, in list order, and only from the loaded list,
   * while idSet may also hold ids from earlier selections.
   */
  public ArrayList<String> getSelectedGroupIdList(){
	  ArrayList<String> result = new ArrayList<>();
	  for(int i = 0 ; i < dataList.size() ; i++){
		  if(dataList.get(i).getSelected() == 1){
			  result.add(dataList.get(i).getId());
		  }
	  }
	  return result;
  }
  
  public ArrayList<String> getSelectedGroupNamedList(){
	  ArrayList<String> result = new ArrayList<>();
	  for(int i = 0 ; i < dataList.size() ; i++){
		  if(dataList.get(i).getSelected() == 1){
			  result.add(dataList.get(i).getName());
		  }
	  }
	  return result;
  }
	
	 /**
	  * Stores the reply in resultData and only posts a code; the handler reads the list from that
	  * field.
	  */
	 private class GetComGroupThread extends Thread {
			
			@Override
			public void run() {
			    
				net = new AnalyzeNoticeData(CommunicationGroupSelectActivity.this);
				resultData = net.GetCommunicationGroup();
				if (resultData == null) {
					
					handler.sendEmptyMessage(NET_ERROR);
				} else {
					if (resultData.getCode() == 1) {
						handler.sendEmptyMessage(GET_TYPE_SUCCESS);
					} else {
						
						handler.sendEmptyMessage(GET_TYPE_ERROR);
					}
				}
			}
		}
	
	
		private Handler handler = new Handler() {
		    
			@Override
			public void handleMessage(Message msg) {
			    
				if (cProgressDialog != null && cProgressDialog.isShowing()) {
					cProgressDialog.dismiss();
				}
				switch (msg.what) {
				case NET_ERROR:
					AlertDialog.Builder builder = new AlertDialog.Builder(CommunicationGroupSelectActivity.this);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.net_error));
					// The alert is skipped when the activity is already finishing, because a
					// dialog needs a live window.
					if(!isFinishing()){
						builder.show();
					}
					break;
				case GET_TYPE_SUCCESS:
					// Replaces the field with the fetched list. The adapter still holds the old
					// reference, so it must get the new list through setArrayList below.
					dataList = (ArrayList<CommonIdNameItem>) resultData.getDataObject();
					if (dataList.size() == 0) {
						
						Toast.makeText(getApplicationContext(), "您的通信组列表为空", Toast.LENGTH_SHORT).show();
					}
					// Restores ticks from the working id set. For example, if idSet holds "7" and
					// the fetch returns ids "3" and "7", only the second item is marked selected.
					for(int i = 0 ; i < dataList.size() ; i++ ){
						if(idSet.contains(dataList.get(i).getId())){
							dataList.get(i).setSelected(1);
						}
					}
					getIntent();
					adapter.setArrayList(dataList);
					adapter.notifyDataSetChanged();
					break;
				
				// A non-1 reply only closes the progress dialog; the list stays empty and no
				// message is shown.
				case GET_TYPE_ERROR:
					break;
				}
			}
		};
}
