/*
 * Shows a grouped index of university news in an expandable list, first from a cached JSON copy
 * and then from a fresh network fetch. onCreateView reads the column and channel ids from the
 * arguments, binds the adapter to IndexArray, fills it from the cache when the cached text is
 * non-empty, expands every group and starts a GetNewsIndexList thread. That thread stores its
 * result in tempArray and posts a status code to the handler, which swaps tempArray into the
 * adapter on success. Tapping a group header broadcasts that group's column id locally instead of
 * collapsing the group.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.data.UniversityNewsIndexItem;
import com.lorrilix.client.data.UniversityNewsItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.ConfigCache;
import com.lorrilix.view.popmenu;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UniversityNewsIndexListFragment extends Fragment{
	private UniversityNewsIndexListAdapter indexAdapter;
	private UniversityNewsAdapter adapter;
	private String LastNewsID = "0";
    final int SUBSCRIBE_NEWS=1;
	final String FIRST_PAGE = "20";
	final String NEXT_PAGE = "5";
	private  String colID="";
	private  String chnID="";
	private int intColID=-1;
    
	private TextView titleText;
	private LinearLayout titleCenterLayout;
	private ImageView backButton, NewsTypeMenuIcon;
	private Button SubscribeColBtn;
	
	private ListView listView;
	
	private popmenu pop; 
	
	
    /**
     * Values of Message.what passed from the loader thread to the handler; each case chooses the
     * dialog or toast shown.
     */
    private final int NET_ERROR = 0;
    private final int GETNEWSLIST_SUCCESS = 2;
    private final int NO_NEWS = 3;
    private final int GET_COL_ERROR = 4;
    private final int NO_COL=5;
    
    
    private boolean PullIsDown = true;
    private boolean isNoData = true;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	private PullToRefreshListView mPullListView;
	private ExpandableListView exlistView;

	private ProgressDialog progressDialog;

	private List<UniversityNewsItem> NewsArray = new ArrayList<UniversityNewsItem>();
	private List<UniversityNewsIndexItem> IndexArray = new ArrayList<UniversityNewsIndexItem>();
	/**
	 * Written by the loader thread and handed to IndexArray only in the GETNEWSLIST_SUCCESS case,
	 * so the adapter keeps its old list while a fetch is running.
	 */
	private List<UniversityNewsIndexItem> tempArray =new ArrayList<UniversityNewsIndexItem>();
	private List<NewsColChnItem> colList = new ArrayList<NewsColChnItem>();
	private ArrayList<NewsColChnItem> ColArray;
	
	private AnalyzeNetData net;
	
	private UserInforData User;
	
    public ConfigCache cache;
    
    /**
     * Cleared after the first network-error dialog, so repeated failures while one view exists
     * show that dialog once.
     */
    public boolean isFirstNetError = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		// With no arguments both ids become ""; with arguments but a missing key, getString yields
		// null.
		colID = (bundle != null) ? bundle.getString("colID") : "";
		chnID = (bundle != null) ? bundle.getString("chnID") : "";
		User= new UserInforData(getActivity());
        cache =new ConfigCache(getActivity());
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Values set here are overwritten when onCreate or onCreateView read the arguments again.
	 */
	public void setCol(String setT){
		colID = setT;
	}
	
	public void setChn(String setT){
		chnID = setT;
	}
	
	public void setColAndChn(String col, String chn){
		colID = col;
		chnID = chn;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Re-armed for each new view so a recreated view can show the error dialog again.
		isFirstNetError = true;
		Bundle bundle = this.getArguments();
		colID = (bundle != null) ? bundle.getString("colID") : "";
		chnID = (bundle != null) ? bundle.getString("chnID") : "";
		View news_view = inflater.inflate(
				R.layout.universitynews_index_fragment_layout, null);
		
		exlistView = (ExpandableListView) news_view.findViewById(R.id.expandableListView);
		
		// The adapter is bound before the cache check so the list exists even when nothing is
		// cached.
		indexAdapter = new UniversityNewsIndexListAdapter(getActivity(),IndexArray,User);
		exlistView.setCacheColorHint(0);
		exlistView.setGroupIndicator(null);
		exlistView.setAdapter(indexAdapter);
		
		// Show the cached index news first, if any
		if(cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashxINDEXNEWS")!=null && !cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashxINDEXNEWS").equals("")){
			// The parser returns a new list, so the adapter must be pointed at it before
			// notifying.
			IndexArray = cache.JsonToUniversityIndexNewsList(cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashxINDEXNEWS"));
			indexAdapter.setNewsIndexArray(IndexArray);
			indexAdapter.notifyDataSetChanged();
			// Groups start collapsed; expanding each one shows every child row, e.g. 3 groups
			// expand indices 0 to 2.
			for (int i=0; i < IndexArray.size(); i++) {  
				exlistView.expandGroup(i);

			}
		}
		
		exlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				
				 // Returning true below consumes the click, so the group stays expanded and only
				 // the broadcast happens.
				 Intent intent =new Intent();   
		         intent.setAction("com.quanquan.ColumnChange");   
		         if(IndexArray != null)
		         {
		        	 intent.putExtra("StringColId",""+IndexArray.get(arg2).getColId());
		         }
		         else
		        	 intent.putExtra("StringColId", "error");
		         LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);   
				
				return true;
			}
		});
		

		// The result arrives later through the handler; the view is returned with cached data or
		// empty.
		new GetNewsIndexList().start();
		
		return news_view;
	}

	/**
	 * A null result means the fetch failed and an empty list means there is no news; only a
	 * non-empty list reaches the success case.
	 */
	private class GetNewsIndexList extends Thread {
		public void run() {
			net =new AnalyzeNetData(getActivity());
			tempArray = net.GetIndexNews();
			if (tempArray == null) {
				handler.sendEmptyMessage(NET_ERROR);
				return;
			} 
			
			if (tempArray.size() == 0) {
				handler.sendEmptyMessage(NO_NEWS);
				return;
			} 
			else
				handler.sendEmptyMessage(GETNEWSLIST_SUCCESS);
		}
	};
	
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * fragment and updates the views there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Nothing is shown once the fragment has left its activity.
			if (getActivity() == null)
				return;
			// Any showing progress dialog is closed before the outcome is reported.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
				case NET_ERROR:
					if (isFirstNetError) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes), null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage(getString(R.string.net_error));
						builder.show();
						isFirstNetError = false;
					}
					break;
				case NO_COL:
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.news_other), Toast.LENGTH_LONG).show();
					break;
				case NO_NEWS:
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.news_nocol), Toast.LENGTH_LONG).show();
					break;
				case GET_COL_ERROR:
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.news_nocul), Toast.LENGTH_LONG).show();
					break;
				case GETNEWSLIST_SUCCESS:
					// The fetched list replaces the cached one; invalidating forces the list to
					// rebuild, which collapses the groups, so they are expanded again below.
					IndexArray = tempArray;
					indexAdapter.setNewsIndexArray(IndexArray);
					indexAdapter.notifyDataSetInvalidated();
					for(int i = 0; i < IndexArray.size(); i++) {
						exlistView.expandGroup(i);
						

					}
					
					
				break;
			}
		}
	};
	
	private void setLastUpdateTime() {
		// Labels the pull list with the current time in MM-dd HH:mm form.
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// A time of 0 yields an empty label instead of the formatted epoch.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	

}
