/*
 * Lets the user pick filter conditions from an organization tree, then opens SignUserListActivity
 * with the picked ids. onCreate shows a modal progress dialog and starts GetOrgSearchInfoThread,
 * which fetches the tree data into resultData and posts a result code to handler on the main
 * thread. On success, handler builds a BigDataTreeAdapter over the organization list and sets it
 * on listView. The confirm button reads the selected ids from that adapter, so it does nothing
 * until a load has succeeded.
 */
package com.lorrilix.client.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataSearchBasicItem;
import com.lorrilix.client.data.BigDataSearchInfo;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.treelistview.BigDataTreeAdapter;
import com.lorrilix.client.treelistview.Node;
import com.lorrilix.client.treelistview.TreeListViewAdapter;
import com.lorrilix.client.utils.BigDataNetData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.List;
import java.util.Set;

public class SignUserSelectActivity extends BaseActivity{
	private static final int NET_ERROR = 0;
    private static final int GET_SUCCESS = 1;
    private static final int GET_ERROR = 2;
    
    private ListView listView;
    /**
     * Set by the worker thread before it posts a message; handler reads it only after that message
     * arrives.
     */
    private NetResultData resultData;
    @SuppressWarnings("rawtypes")
	private TreeListViewAdapter adapter;
    private List<BigDataSearchBasicItem> list;
    private CustomProgressDialog cProgressDialog;
    private BigDataNetData bigdataNet;
    private Context mContext;
    private String signInfoId;
    
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_select_activity);
        mContext = this;
        initTitle();
        listView = (ListView)findViewById(R.id.listView);
        
        Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			signInfoId = bundle.getString("signInfoId");
			if(signInfoId == null || signInfoId.equals("")) //不传递签到信息ID就跳转至该界面就没有意义了
			{
				finish();
			}
		}
		
        // The dialog is shown and the fetch started even without extras, because the fetch does
        // not use signInfoId.
        cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage("加载中，请稍候...");
		cProgressDialog.setCancelable(false);
		cProgressDialog.setCanceledOnTouchOutside(false);
		cProgressDialog.show();
		new GetOrgSearchInfoThread().start();
    } 
    
    public void initTitle() {
		((TextView) findViewById(R.id.title_text)).setText("筛选条件");
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleMenu = (TextView)  findViewById(R.id.title_textMenu);
		titleMenu.setText("确定");
		titleMenu.setVisibility(View.VISIBLE);
		titleMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 列表尚未加载成功时没有适配器
				if(listView.getAdapter() == null)
				{
					return;
				}
				@SuppressWarnings("unchecked")
				Set<String> selectIdSet = ((BigDataTreeAdapter<BigDataSearchBasicItem>)listView.getAdapter()).getSelectSet();
				
				if(selectIdSet != null)
				{
					if(selectIdSet.isEmpty())
					{
						Toast.makeText(mContext, "未选中筛选条件",Toast.LENGTH_LONG).show();
					}
					else
					{
						// Set.toString gives bracketed text separated by comma and space, so ids
						// 12 and 7 become [12, 7] and end up as 12,7; their order is whatever
						// order the set iterates in.
						String idString = selectIdSet.toString();
						idString = idString.substring(1, idString.length()-1).replace(" ","");//将前后的方括号和空格都去掉
						Intent intent = new Intent(SignUserSelectActivity.this,SignUserListActivity.class);
						intent.putExtra("signInfoId", signInfoId);
						// A non-null flag together with idString switches SignUserListActivity
						// into its filter-result mode.
						intent.putExtra("flag", "0");
						intent.putExtra("idString",idString);
		
						startActivity(intent);
					}
				}
			}
		});
	}
    
    private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) 
		{
			// Every result closes the loading dialog first.
			if (cProgressDialog != null && cProgressDialog.isShowing()) 
			{
				cProgressDialog.dismiss();
			}
			switch (msg.what) 
			{
			case NET_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.net_error));
				builder.show();
				break;
			case GET_SUCCESS:
				list = ((BigDataSearchInfo) resultData.getDataObject()).getOrganizationList();
				// If building the adapter throws, the exception is only printed and adapter keeps
				// its earlier value (null on the first load), which is then set on the list, so
				// the confirm button returns early.
				try {
					adapter = new BigDataTreeAdapter<BigDataSearchBasicItem>(listView,SignUserSelectActivity.this, list,10);
					adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
							@Override
							public void onClick(Node node, int position) {
								if(node.isLeaf())
								{
								}
							}
						});
				} catch (Exception e) {
					e.printStackTrace();
				}
				listView.setAdapter(adapter);  
				break;
			case GET_ERROR:
				Toast.makeText(mContext, "获取筛选条件失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private class GetOrgSearchInfoThread extends Thread
	{
		public void run() 
		{		
			bigdataNet = new BigDataNetData(mContext);
			resultData = bigdataNet.getBigDataSearchInfo(0,1);
			// A null reply means a network failure and leads to NET_ERROR; code 1 is success, and
			// any other code shows a fixed failure toast.
			if (resultData == null) 
			{
				handler.sendEmptyMessage(NET_ERROR);
			} 
			else 
			{
				if (resultData.getCode() == 1) 
				{
					handler.sendEmptyMessage(GET_SUCCESS);
				} 
				else 
				{
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}
	}
}
