/*
 * Shows news columns as an expandable list where each column has one child row, a grid of its
 * channels, and tapping a channel subscribes to it or cancels the subscription. onCreate first
 * fills the list from a cached JSON copy if there is one, then shows a non-cancelable progress
 * dialog and fetches fresh columns on a worker thread. Every worker thread, both the fetch and the
 * subscribe or cancel requests, ends by posting a message code to handler. The handler dismisses
 * the dialog and then either rebinds the adapter or shows a toast. The subscribe listeners change
 * a channel's sub flag before posting success, so the rebind redraws that channel with its new
 * icon.
 */
package com.lorrilix.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.NewsChnItem;
import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.ConfigCache;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.FollowListView;
import com.lorrilix.view.ProgressTask;

import java.util.ArrayList;
import java.util.List;

public class UniversityNewsSubscribeGridActivity extends BaseActivity
{
	private TextView			titleText;
	private ImageView			backButton;

	private CustomProgressDialog	cProgressDialog;

	/**
	 * Message codes that worker threads post to handler; each code selects exactly one branch of
	 * its switch.
	 */
	final int							SEND_SUCCESS	= 0x00;
	final int							SEND_ERROR		= 0x01;
	final int							NET_ERROR		= 0x02;
	final int							GET_COLCHN_SUCCESS	= 0x03;
	final int							GET_COLCHN_ERROR	= 0x04;
	
	/**
	 * Server reply from the last subscribe or cancel request; the worker thread sets it before
	 * posting a message, and the handler reads it for the toast.
	 */
	String							result			= "";

	public ConfigCache					cache;

	private ExpandableListView		exlistView;
	/**
	 * Replaced as a whole by the cache load or the network fetch, never edited in place; the
	 * adapter keeps its own reference, so setColList must follow each replacement.
	 */
	private List<NewsColChnItem>		colList	= new ArrayList<NewsColChnItem>();
	ColChnAdapter						adapter;
	private ProgressDialog			progressDialog;
	private ProgressTask			progressTask;
	
	WindowManager					wm;
	int								widthPx;
	int								heightPx;
	int								widthDp;
	int								heightDp;
	/**
	 * Computed once in onCreate and applied to every child grid.
	 */
	int								numColumns;
	DisplayMetrics					dm				= new DisplayMetrics();
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.universitynews_subscribe_layout);
		wm = getWindowManager();
		widthPx = wm.getDefaultDisplay().getWidth();
		float density = getResources().getDisplayMetrics().density;
		// Converts pixels to dp, rounding to the nearest value; for example, 1080 px at density
		// 3.0 gives 360.5, which becomes 360.
		widthDp = (int)((float)widthPx / density + 0.5f); 
		// Integer division; with widthDp 360 this is (360 - 52) / 63 = 308 / 63 = 4 columns.
		numColumns = (widthDp - 52) / 63;

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.news_subscribe_title));

		backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		exlistView = (ExpandableListView) findViewById(R.id.expandableListView);
		// The adapter starts on the empty list, so the list view can be bound before any data
		// arrives.
		adapter = new ColChnAdapter(colList);
		exlistView.setCacheColorHint(0);
		exlistView.setGroupIndicator(null);
		exlistView.setAdapter(adapter); 

		cache = new ConfigCache(this);
		// The cached copy is used only if it is non-null and non-empty, which lets saved columns
		// appear before the network reply; otherwise the list stays empty until the fetch
		// finishes.
		if(cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashxSUBSCRIBE") != null && !cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashxSUBSCRIBE").equals(""))
		{
			colList = cache.JsonToNewsSubColChn(cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashxSUBSCRIBE"));
			adapter.setColList(colList);
			adapter.notifyDataSetChanged();
			// Expands every group so each grid is visible without a tap.
			for (int i = 0; i < colList.size(); i++)
			{
				exlistView.expandGroup(i);
			}
		}
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		// The user cannot cancel the dialog; only the handler dismisses it, on whichever message
		// arrives first.
		cProgressDialog.setCancelable(false);
		cProgressDialog.show();

		new Thread()
		{
			@Override
			public void run()
			{
				AnalyzeNetData net = new AnalyzeNetData(UniversityNewsSubscribeGridActivity.this);
				List<NewsColChnItem> fetched = net.GetNewsSubColChn();
				// A null result posts a network error and an empty list posts a column error; in
				// both cases colList keeps the cached data. colList is assigned only on success,
				// before the message is posted, so the handler sees the new list.
				if(fetched == null)
				{
					handler.sendEmptyMessage(NET_ERROR);
				}
				else if(fetched.size() == 0)
				{
					handler.sendEmptyMessage(GET_COLCHN_ERROR);
				}
				else
				{
					colList = fetched;
					handler.sendEmptyMessage(GET_COLCHN_SUCCESS);
				}
			}
		}.start();
	 
	}


	/**
	 * The handler is created during field initialisation on the activity's thread, so
	 * handleMessage runs on the UI thread. It dismisses the progress dialog for every message code
	 * before it branches.
	 */
	Handler	handler	= new Handler()
					{
						public void handleMessage(Message msg)
						{
							if (cProgressDialog.isShowing())
							{
								cProgressDialog.dismiss();
							}
							switch (msg.what)
							{
								// The listener thread has already flipped the channel's sub flag,
								// so rebinding and notifying rebuilds the grids with the updated
								// icons.
								case SEND_SUCCESS:
									adapter.setColList(colList);
									adapter.notifyDataSetChanged();
									Toast.makeText(UniversityNewsSubscribeGridActivity.this, result, Toast.LENGTH_SHORT).show();
									break;
								case SEND_ERROR:
									Toast.makeText(UniversityNewsSubscribeGridActivity.this, result, Toast.LENGTH_SHORT).show();
									break;
								case NET_ERROR:
									Toast.makeText(UniversityNewsSubscribeGridActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
									break;
								// Rebinds the fetched list and expands all groups again, because
								// the group count may have changed.
								case GET_COLCHN_SUCCESS:
									adapter.setColList(colList);
									adapter.notifyDataSetChanged();
									for (int i = 0; i < colList.size(); i++)
									{
										exlistView.expandGroup(i);
									}
									break;
								case GET_COLCHN_ERROR:
									Toast.makeText(UniversityNewsSubscribeGridActivity.this, getString(R.string.news_subscribe_getcolerror), Toast.LENGTH_SHORT).show();
							}
						}
					};
	
	

	/**
	 * Each column is one group with exactly one child, and that child is a grid holding all of the
	 * column's channels.
	 */
	class ColChnAdapter extends BaseExpandableListAdapter
	{

		public ImageLoader	imageLoader	= ImageLoader.getInstance();
		private LayoutInflater	mInflator;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		private Context context = UniversityNewsSubscribeGridActivity.this;

		private List<NewsColChnItem> colList;

		public ColChnAdapter(List<NewsColChnItem> colList)
		{
			this.colList = colList;
			this.mInflator = LayoutInflater.from(UniversityNewsSubscribeGridActivity.this);
		}

		public void setColList(List<NewsColChnItem> colList)
		{
			this.colList = colList;
		}

		public Object getChild(int groupPosition, int childPosition)
		{
			// Because getChildrenCount is 1, the list only asks for childPosition 0, which returns
			// the column's first channel.
			return colList.get(groupPosition).getChnArray().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		public int getChildrenCount(int groupPosition)
		{
			return 1;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			// Inflates a new view on every call and ignores convertView, so each refresh builds a
			// new grid and a new grid adapter from the current column.
			View view = LayoutInflater.from(context).inflate(R.layout.universitynews_subscribe_gridview_layout, null);
			NewsColChnItem colChnItem = colList.get(groupPosition);
			FollowListView gridView = (FollowListView) view.findViewById(R.id.channelGv);
			gridView.setNumColumns(numColumns);
			ChildGridViewAdapter gridviewAdapter = new ChildGridViewAdapter(context, colChnItem, groupPosition);
			
			gridView.setAdapter(gridviewAdapter);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{

				}

			});
			return view;
		}

		public Object getGroup(int groupPosition)
		{
			return colList.get(groupPosition);
		}

		public int getGroupCount()
		{
			return colList.size();
		}

		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		/**
		 * Reuses convertView through the holder stored as its tag, so the findViewById lookups run
		 * only when a row is first inflated.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			GroupLayoutItem item = new GroupLayoutItem();
			if (convertView == null)
			{
				convertView = mInflator.inflate(R.layout.university_news_subscribe_colitem, null);
				item.ColName = (TextView) convertView.findViewById(R.id.col_name);
				item.image = (ImageView) convertView.findViewById(R.id.col_image);
				convertView.setTag(item);
			}
			else
			{
				item = (GroupLayoutItem) convertView.getTag();
			}

			item.ColName.setText(colList.get(groupPosition).getName());
			// The expanded icon is set first and is replaced by the collapsed icon when the group
			// is closed, so exactly one of the two is applied.
			item.image.setBackgroundResource(R.drawable.ic_subscribe_title_expanded);
			if (!isExpanded)
			{
				item.image.setBackgroundResource(R.drawable.ic_subscribe_title_collapse);
			}
			return convertView;
		}

		public boolean hasStableIds()
		{
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		public final class ChildLayoutItem
		{
			public TextView		ChnName;
			public ImageView	ChnMustSubscribe;
			public ImageView	ChnSubscribe;
			public ImageView	ChnUnSubscribe;
		}

		public final class GroupLayoutItem
		{
			public TextView	ColName;
			public ImageView	image;
		}
		
		
		
		/**
		 * Grid adapter for one column's channels. It keeps the group position so that click
		 * listeners can find the channel in colList again when clicked.
		 */
		class ChildGridViewAdapter extends BaseAdapter
		{
			public ChildGridLayoutItem	childGridLayoutItem;

			private Context				context;
			private int					groupPosition;
			private NewsColChnItem colChnItem;

			ChildGridViewAdapter(Context context, NewsColChnItem chnItem, int groupPosition)
			{
				this.context = context;
				this.colChnItem = chnItem;
				this.groupPosition = groupPosition;
			}


			@Override
			public int getCount()
			{
				return colChnItem.getChnArray().size();
			}
			
			

			@Override
			public Object getItem(int position)
			{	
				// Returns the position index itself rather than the channel object.
				return position;
			}
			

			@Override
			public long getItemId(final int childPosition)
			{		
				return childPosition;
			}

			@Override
			public View getView(final int childPosition, View convertView, ViewGroup parent)
			{
				// A fresh holder is created on each call but is replaced by the tagged one when
				// the view is recycled.
				childGridLayoutItem = new ChildGridLayoutItem();
				if (convertView == null)
				{
					convertView = LayoutInflater.from(context).inflate(R.layout.university_news_subscribe_grid_item, null);
					childGridLayoutItem.channelNameTv = (TextView) convertView.findViewById(R.id.channelNameTv);
					childGridLayoutItem.mustSubscribeIv = (ImageView) convertView.findViewById(R.id.mustSubscribeIv);
					childGridLayoutItem.unSubscribeIv = (ImageView) convertView.findViewById(R.id.unSubscribeIv);
					childGridLayoutItem.subscribeIv = (ImageView) convertView.findViewById(R.id.subscribeIv);
					childGridLayoutItem.frameLayout = (FrameLayout) convertView.findViewById(R.id.channelGridItemFl);

					convertView.setTag(childGridLayoutItem);
				}
				else
				{
					childGridLayoutItem = (ChildGridLayoutItem) convertView.getTag();
				}
				String newName = "";
				String chnName = colChnItem.getChnArray().get(childPosition).getName();
				
				// Names longer than three characters are split over two lines
				int chnNameLength = chnName.length();
				// For odd lengths the extra character goes on the first line: "ABCDE" (length 5)
				// splits at 5/2+1 = 3 into "ABC" and "DE". For even lengths the split is in the
				// middle: "ABCD" becomes "AB" and "CD".
				if(chnNameLength <= 3)
				{
					newName = chnName;
				}
				else
				{
					if(chnNameLength % 2 == 1)
					{
						newName = chnName.substring(0, chnNameLength / 2 + 1) + "\n" + chnName.substring(chnNameLength / 2 + 1, chnNameLength);
					}
					else
					{
						newName = chnName.substring(0, chnNameLength / 2) + "\n" + chnName.substring(chnNameLength / 2, chnNameLength);
					}
				}
				
				childGridLayoutItem.channelNameTv.setText(newName);
				// Must-subscribe channels show only their icon and get no click listener. Other
				// channels get the listener that reverses their current state: cancel when
				// subscribed, subscribe when not.
				if (colChnItem.getChnArray().get(childPosition).isMustSub())
				{
					childGridLayoutItem.mustSubscribeIv.setVisibility(View.VISIBLE);
				}
				else
				{
					if (colChnItem.getChnArray().get(childPosition).isSub())
					{
						childGridLayoutItem.subscribeIv.setVisibility(View.VISIBLE);
						childGridLayoutItem.frameLayout.setOnClickListener(new ChnCancleSubscribeListener(groupPosition, childPosition));
					}
					else 
					{
						childGridLayoutItem.unSubscribeIv.setVisibility(View.VISIBLE);
						childGridLayoutItem.frameLayout.setOnClickListener(new ChnSubscribeListener(groupPosition, childPosition));
					}
					
				}

				return convertView;
			}

			public final class ChildGridLayoutItem
			{
				public TextView	channelNameTv;
				public ImageView	subscribeIv;
				public ImageView	mustSubscribeIv;
				public ImageView	unSubscribeIv;
				public LinearLayout linearLayout;
				public FrameLayout frameLayout;
			}
		}

		/**
		 * Stores positions rather than the channel object, so the channel is looked up in the
		 * current colList when the click runs.
		 */
		private class ChnCancleSubscribeListener implements View.OnClickListener
		{
			public int	colposition;
			public int	chnposition;

			public ChnCancleSubscribeListener(int colposition, int chnposition)
			{
				this.colposition = colposition;
				this.chnposition = chnposition;
			}

			@Override
			public void onClick(View v)
			{
				// Reopens the shared progress dialog; the handler closes it when the request's
				// message arrives.
				cProgressDialog.setMessage(getString(R.string.send_request));
				cProgressDialog.setCancelable(false);
				cProgressDialog.show();
				new Thread()
				{
					@Override
					public void run()
					{
						AnalyzeNetData net = new AnalyzeNetData(UniversityNewsSubscribeGridActivity.this);
						// Only a reply that exactly equals the cancel-success string counts as
						// success. In that case the flag is cleared before SEND_SUCCESS, so the
						// redraw shows the channel as unsubscribed. Any other non-null reply goes
						// to SEND_ERROR and is shown as a toast.
						result = net.CancelNewsSub(colList.get(colposition).getChnArray().get(chnposition).getID());
						if (result == null)
							handler.sendEmptyMessage(NET_ERROR);
						else if (result.equals(getString(R.string.news_subscribe_cancle)))
						{
							colList.get(colposition).getChnArray().get(chnposition).setSub(false);
							handler.sendEmptyMessage(SEND_SUCCESS);
						}
						else
							handler.sendEmptyMessage(SEND_ERROR);
					}
				}.start();
			}

		}

		/**
		 * Same flow as the cancel listener, but it sends a subscribe request and, on success, sets
		 * the flag to true.
		 */
		private class ChnSubscribeListener implements View.OnClickListener
		{
			public int	colposition;
			public int	chnposition;

			public ChnSubscribeListener(int colposition, int chnposition)
			{
				this.colposition = colposition;
				this.chnposition = chnposition;
			}

			@Override
			public void onClick(View v)
			{
				cProgressDialog.setMessage(getString(R.string.send_request));
				cProgressDialog.setCancelable(false);
				cProgressDialog.show();
				new Thread()
				{
					@Override
					public void run()
					{
						AnalyzeNetData net = new AnalyzeNetData(UniversityNewsSubscribeGridActivity.this);
						// Success is an exact match with the subscribe-success string; a null
						// reply means a network error, and any other reply is shown as an error
						// toast.
						result = net.AddNewsSub(colList.get(colposition).getChnArray().get(chnposition).getID());
						if (result == null)
							handler.sendEmptyMessage(NET_ERROR);
						else if (result.equals(getString(R.string.news_subscribe_suc)))
						{
							colList.get(colposition).getChnArray().get(chnposition).setSub(true);
							handler.sendEmptyMessage(SEND_SUCCESS);
						}
						else
							handler.sendEmptyMessage(SEND_ERROR);
					}
				}.start();
			}
		}
	}
	
}
