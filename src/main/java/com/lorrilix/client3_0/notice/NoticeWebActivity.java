/*
 * Shows a notice in the inherited web view and adds a bottom bar for collecting or uncollecting
 * it, along with its read or confirm status. onCreate reads the notice id and subtype from the
 * intent, shows a progress dialog and starts a thread that loads the notice detail. That thread
 * and the two collect threads store their results in fields, then post a message code to the
 * handler, which dismisses the dialog and updates the views. isCollection is shared: the detail
 * load sets it from the server, the collect click reads it to choose add or cancel, and a
 * successful collect thread flips it. Labels built from the detail's org list get their width
 * later, when the window gains focus.
 */
package com.lorrilix.client3_0.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.PushToolsWebView;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.AddViewToContainer;
import com.lorrilix.client3_0.data.CommonIdNameItem;
import com.lorrilix.client3_0.data.CommonLabelData;
import com.lorrilix.client3_0.data.NoticeContentItem;
import com.lorrilix.client3_0.utils.AnalyzeCollectionData;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;

public class NoticeWebActivity extends PushToolsWebView
{

	/**
	 * Extra keys read in onCreate and reused when forwarding the same values to the reader list.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	
	/**
	 * Keeps -1 only when the intent has no extras; it is sent as a string with collect requests
	 * and forwarded to the reader list.
	 */
	private int subType = -1;
	
	private ImageView collectImage;
	private ImageView replyImage;
	private ImageView confirmImage;
	private TextView readerOrConnfirmText;
	
	/**
	 * Replaced by whichever collect thread last ran; the handler reads its message for the
	 * GET_ERROR toast.
	 */
	private NetResultData collectResultData = new NetResultData();
	/**
	 * Replaced by GetDetailInfo; the handler takes the NoticeContentItem from it on
	 * GET_DETAIL_SUCCESS.
	 */
	private NetResultData noticeDetailData = new NetResultData();
	private CustomProgressDialog cProgressDialog;
	
	private NoticeContentItem detailContent = new NoticeContentItem();
	
	/**
	 * Set by a collect thread just before it posts GET_SUEECSS, so the toast names the action that
	 * succeeded.
	 */
	private String resultString = "";
	private String noticeId; // 公告id

	private int isCollection = 0;	//0未收藏  1已收藏
	
	// 收藏操作成功
	private static final int GET_SUEECSS = 1;
	/**
	 * Message codes posted from the worker threads to the handler; GET_SUEECSS serves both add and
	 * cancel.
	 */
	private static final int GET_ERROR = 2;
	private static final int NET_ERROR = 3;
	private static final int GET_DETAIL_SUCCESS = 4;
	private static final int GET_DETAIL_ERROR = 5;
	private LinearLayout contenter;
	/**
	 * Stays null until the detail arrives, and onWindowFocusChanged skips the sizing step while it
	 * is null.
	 */
	private CommonLabelData LabelData;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Both flags are set before super.onCreate so they are already in place while the parent's
		// onCreate runs.
		isReplaceChromeTitle = false;
		isShareButtonVisiable = false;
		super.onCreate(savedInstanceState);
		
		// The share button is made visible here, after the parent's setup.
		shareButton.setVisibility(View.VISIBLE);
	
	    Bundle bundle = this.getIntent().getExtras();  
	    if(bundle != null)
	    {  
	    	title = bundle.getString(EXTRA_TITLE);
			url = bundle.getString(EXTRA_URL);
			noticeId = bundle.getString("noticeId");
			// getInt returns 0 when the key is absent, so whenever extras exist subType becomes 0
			// rather than staying -1.
			subType = bundle.getInt("subType");
	    }  
		
		mWebView.setWebChromeClient(webChromeClient);
	    cProgressDialog = CustomProgressDialog.createDialog(NoticeWebActivity.this);
		
		
	    ImageView backButton = (ImageView)findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				NoticeWebActivity.this.finish();
			}
		});
		
        LinearLayout bottomBarLayout = (LinearLayout)findViewById(R.id.bottomBarLayout);
        // Inflate the bottom bar into its container before the view lookups that follow.
        AddViewToContainer.addLayout(bottomBarLayout.getContext(),bottomBarLayout, R.layout.notice_webview_bottom_bar);
        readerOrConnfirmText = (TextView)findViewById(R.id.readText);
        contenter=(LinearLayout)findViewById(R.id.contenter);
        collectImage = (ImageView)findViewById(R.id.collectImage);
        collectImage.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				
				if(isCollection == 1)	//已收藏	需要取消收藏
				{
					cProgressDialog.setMessage("取消收藏...");
					cProgressDialog.setCancelable(true);
					cProgressDialog.show();
					// The thread sets isCollection and posts a result, and the handler dismisses
					// this dialog.
					new CancelCollection().start();;
				}
				else
				{
					cProgressDialog.setMessage("正在收藏...");
					cProgressDialog.setCancelable(true);
					cProgressDialog.show();
					
					new AddCollection().start();;
				}
				
			}
		});
        
        replyImage = (ImageView)findViewById(R.id.replyImage);
        replyImage.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				
			}
		});
        
        confirmImage = (ImageView)findViewById(R.id.confirmImage);
        
        // This dialog covers the detail load, and the handler dismisses it whichever message
        // arrives.
        cProgressDialog.setMessage(NoticeWebActivity.this.getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		
		// 获取公告详细内容
		new GetDetailInfo().start();
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Labels are sized only once the detail has built LabelData; if focus comes before the
		// load finishes, sizing waits for a later focus change.
		if(hasFocus)
		{
			if(LabelData!=null){
				DisplayMetrics outMetrics = new DisplayMetrics(); 
				this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				LabelData.setWidth(outMetrics.widthPixels);
				LabelData.setTextview(R.layout.notice_label_textview);
			}
		}
	}

	Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	// Every message dismisses the dialog first, so success, server failure and network
        	// error all end the spinner.
        	if(cProgressDialog != null && cProgressDialog.isShowing())
        	{
        		cProgressDialog.dismiss();
        	}
            switch(msg.what)
            {
            
            case GET_SUEECSS:
            	Toast.makeText(getApplicationContext(), resultString, Toast.LENGTH_SHORT).show();
            	
            	// The thread has already updated isCollection before posting, so the icon follows
            	// the new state.
            	if(isCollection == 1)
            	{
            		collectImage.setBackgroundResource(R.drawable.collection_on);
            	}
            	else
            	{
            		collectImage.setBackgroundResource(R.drawable.collection_off);
            	}
            		
                break;
                
            case GET_ERROR: 	//收藏操作失败
            	Toast.makeText(getApplicationContext(), collectResultData.getMessage(), Toast.LENGTH_SHORT).show();
                break;
                
            case NET_ERROR:
            	Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
                
            
            case GET_DETAIL_SUCCESS:
            	//成功
            	detailContent = (NoticeContentItem) noticeDetailData.getDataObject();
            	
            	isCollection = detailContent.getIsCollection();
            	if(isCollection == 1)
            	{
            		collectImage.setBackgroundResource(R.drawable.collection_on);
            	}
            	else
            	{
            		collectImage.setBackgroundResource(R.drawable.collection_off);
            	}
            	
            	// Outorin 2 shows the unread count, e.g. "未读 5", and hides the confirm icon; any
            	// other value shows the confirm icon and "未确认" when confirmornot is 0, "已确认"
            	// otherwise.
            	if(detailContent.getOutorin() == 2)
            	{
            		readerOrConnfirmText.setText("未读 " + detailContent.getUnReadNum());
            		confirmImage.setVisibility(View.GONE);
            	}
            	else
            	{
            		confirmImage.setVisibility(View.VISIBLE);
            		String confirmText = detailContent.getConfirmornot()==0?"未确认":"已确认";
            		readerOrConnfirmText.setText(confirmText);
            	}
            	
            	readerOrConnfirmText.setVisibility(View.VISIBLE);
            	
            	// Only for outorin 2 does tapping the status text open the reader list, passing
            	// the same title, url, notice id and subtype.
            	if(detailContent != null && detailContent.getOutorin() == 2)
            	{
            		readerOrConnfirmText.setOnClickListener(new View.OnClickListener()
            		{
            			
            			@Override
            			public void onClick(View arg0)
            			{
            				Intent intent = new Intent(NoticeWebActivity.this, NoticeReaderListActivity.class);
                			intent.putExtra(EXTRA_TITLE, title);
                			intent.putExtra(EXTRA_URL, url);
                			intent.putExtra("noticeId", noticeId);
                			intent.putExtra("subType", subType);
                			startActivity(intent);
            			}
            		});
            		
            		
            	}
            	/***显示标签***/
            	ArrayList<BaseItem> list = new ArrayList<BaseItem>();
            	// Only each org entry's name is copied into a BaseItem for the label view.
            	for(int i =0;i<detailContent.getOrgList().size();i++)
            	{
            		BaseItem item = new BaseItem();
            		item.setName(detailContent.getOrgList().get(i).getName());
            		list.add(item);
            	}
            	// Width and text layout are applied to this object in onWindowFocusChanged.
            	LabelData = new CommonLabelData(NoticeWebActivity.this, contenter, list, true);
            	
            	break;
            	
            case GET_DETAIL_ERROR: 	//获取详细内容错误
            	break;
        
            }
        }
    };
    
    /**
     * A null result posts NET_ERROR; code 1 clears isCollection and posts GET_SUEECSS; any other
     * code posts GET_ERROR, whose toast shows the server message.
     */
    class CancelCollection extends Thread {
        public void run() {
        	AnalyzeCollectionData net = new AnalyzeCollectionData(NoticeWebActivity.this);
        	collectResultData = net.CancelCollection(3, String.valueOf(subType), noticeId);
        	
            if (collectResultData == null) {
                handler.sendEmptyMessage(NET_ERROR);
            } else {
                if (collectResultData.getCode() == 1) {
                	resultString = "取消收藏成功";
                	isCollection = 0;
                	handler.sendEmptyMessage(GET_SUEECSS);
                } else {
                    handler.sendEmptyMessage(GET_ERROR);
                }
            }
        }
    }
    
    /**
     * Mirrors CancelCollection but sets isCollection to 1 on code 1.
     */
    class AddCollection extends Thread {
        public void run() {
        	AnalyzeCollectionData net = new AnalyzeCollectionData(NoticeWebActivity.this);
        	collectResultData = net.AddCollection(3, String.valueOf(subType), noticeId);
        	if (collectResultData == null) {
                handler.sendEmptyMessage(NET_ERROR);
            } else {
                if (collectResultData.getCode() == 1) {
                	resultString = "收藏成功";
                	isCollection = 1;
                	handler.sendEmptyMessage(GET_SUEECSS);
                } else {
                    handler.sendEmptyMessage(GET_ERROR);
                }
            }
        }
    }
    
    /**
     * Code 1 posts GET_DETAIL_SUCCESS and the handler reads the content from noticeDetailData;
     * other codes post GET_DETAIL_ERROR, which only dismisses the dialog.
     */
    class GetDetailInfo extends Thread {
        public void run() {
        	AnalyzeNoticeData net = new AnalyzeNoticeData(NoticeWebActivity.this);
        	noticeDetailData = net.GetNoticeDetail(noticeId);
        	if (noticeDetailData == null) {
                handler.sendEmptyMessage(NET_ERROR);
            } else {
                if (noticeDetailData.getCode() == 1) {
                	handler.sendEmptyMessage(GET_DETAIL_SUCCESS);
                } else {
                    handler.sendEmptyMessage(GET_DETAIL_ERROR);
                }
            }
        }
    }
	
	
}
