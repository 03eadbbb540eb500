/*
 * Shows the user's contacts as an alphabetised ListView with letter header rows, a touchable A–Z
 * side index, a substring search box, and two fixed rows for circles and customer service.
 * Contacts come from ContactsManager, get the fixed rows appended and letter headers inserted by
 * getNewListWithSortIndex, are ordered by SortByEng, and are displayed by ContactAdapter, which
 * also rebuilds the shared selector map from index label to row position. The side index reads
 * selector on every touch, so an adapter must exist before getIndexView runs. A receiver
 * registered in onCreate and removed in onDestroy reloads the list when contacts change, and
 * tapping the service row fetches a service account in the background before opening a chat.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.preferences.GuideBooleanPreferences;
import com.lorrilix.client.utils.OtherNetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class ContactsFragment extends Fragment {
	private List<ContactsItem> nList;
	protected ListView listView;
	private EditText searchEditText;
	private LinearLayout rightIndexLayout;
	/**
	 * Maps an index label such as "A" or "#" to the position of the matching row; each
	 * ContactAdapter constructor and SetData call replaces it, so it always describes the list
	 * most recently given to an adapter.
	 */
	private HashMap<String, Integer> selector;
	private TextView centerTextView;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Full list including header rows; it is shown again whenever the search box is emptied.
	 */
	protected List<ContactsItem> nData = new ArrayList<ContactsItem>();
	ContactsManager contact_mag;
	/**
	 * Loaded contacts plus any fixed group and service rows, with no header rows; searchItem
	 * filters this list, so search results never contain headers.
	 */
	private List<ContactsItem> contact_list = new ArrayList<ContactsItem>();
	ContactAdapter adapter;
	DisplayImageOptions options;

	/**
	 * Sentinel IDs placed in ContactsItem to mark synthetic rows: IS_GROUP and IS_SERVICE for the
	 * fixed entries, IS_INDEX for letter headers. Click handling, sorting and row layout all
	 * branch on these values.
	 */
	public static final long IS_GROUP = -102;
	public static final long IS_INDEX = -100;
	public static final long IS_SERVICE = -101;
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy.
	 */
	private AddContactReciver contactreceiver = new AddContactReciver();
	/**
	 * 是不是从联系人选择页面进入
	 */
	protected boolean isContactSelectFragment = false;

	// 所需的右侧索引栏字符串str，利用s的length来动态添加布局
	private String[] str = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact_mag = new ContactsManager(getActivity());
		// 注册接受更新联系人列表的广播
		IntentFilter intentFilter = new IntentFilter();
		// AddContactReciver checks for this action again before it reloads anything.
		intentFilter.addAction("com.quanquan.updatecontactlist");
		getActivity().registerReceiver(contactreceiver, intentFilter);
		// Avatars use one placeholder while loading, for empty URIs and on failure, are cached in
		// memory and on disk, and are drawn with a rounded-corner radius of 200.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_userhead_image).showImageForEmptyUri(R.drawable.default_userhead_image)
				.showImageOnFail(R.drawable.default_userhead_image).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(200)).build();

	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(contactreceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout mview = (LinearLayout) inflater.inflate(R.layout.addresslist_contacts_layout, container, false);
		// 右方字母
		rightIndexLayout = (LinearLayout) mview.findViewById(R.id.rightLayout);
		// The bar stays fully transparent until touched; the touch handler turns it white on
		// ACTION_DOWN.
		rightIndexLayout.setBackgroundColor(Color.parseColor("#00000000"));

		contact_list = contact_mag.FindContacts();
		// In selection mode the fixed group and service rows are left out, so only real contacts
		// appear.
		if (!isContactSelectFragment) {
			addGroup();
			addservice();
		}

		nData = getNewListWithSortIndex(contact_list);

		listView = (ListView) mview.findViewById(R.id.centerListView);
		// Constructing the adapter builds selector, which getIndexView reads below; building the
		// index before this line would find selector null.
		adapter = new ContactAdapter(getActivity(), nData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ContactsItem ct = (ContactsItem) adapterView.getItemAtPosition(position);
				// Header rows are disabled by isEnabled, and the IS_INDEX check below also keeps a
				// header tap from opening a profile.
				if (ct.getID() == IS_SERVICE) {

					GuideBooleanPreferences guidPref = new GuideBooleanPreferences(getActivity().getApplicationContext());
					// The first tap on the service row clears the guide flag and hides the red dot
					// that getView shows until then.
					if(guidPref.isGuideShow("customservice",true)){
						guidPref.setGuideShow("customservice",false);
						((ImageView) view.findViewById(R.id.head_image_dot)).setVisibility(View.GONE);
					}
					new GetServiceAsyncTask().execute();
				} else if (ct.getID() == IS_GROUP) {
					MobclickAgent.onEvent(getActivity(),"ContactsFragment","点击进入圈子列表页面");
					Intent intent = new Intent();
					intent.setClass(getActivity(), GroupListActivity.class);
					startActivity(intent);
				} else if (ct.getID() != IS_INDEX) {
					MobclickAgent.onEvent(getActivity(),"ContactsFragment","点击进入个人详情");
					Intent intent = new Intent();
					intent.setClass(getActivity(), UserInforActivityNew.class);
					intent.putExtra("Parcelable", ct);
					intent.putExtra("flag", "Contact");
					startActivity(intent);
				}
			}
		});
		centerTextView = (TextView) mview.findViewById(R.id.centerTextView);
		centerTextView.setVisibility(View.INVISIBLE);
		getIndexView();

		searchEditText = (EditText) mview.findViewById(R.id.search_edit);

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text restores the full list with headers; any other text shows only
				// matching contacts, without header rows.
				if (TextUtils.isEmpty(s.toString())) {
					updateLayout(nData);

				} else {
					List<ContactsItem> newList = searchItem(s.toString());
					updateLayout(newList);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return mview;
	}

	/**
	 * Adds one header row for each distinct first character of a non-empty sort name, then sorts
	 * all rows with SortByEng. A header carries that single character as its name, note and sort
	 * name, so header "l" sorts before contact "lin" because a prefix compares smaller, which
	 * places each header directly above its group. Rows with empty sort names, such as the group
	 * and service entries, produce no header.
	 */
	public ArrayList<ContactsItem> getNewListWithSortIndex(List<ContactsItem> list) {
		TreeSet<String> set = new TreeSet<String>();

		for (ContactsItem c : list) {
			if (!c.getSortName().equals(""))
				set.add(String.valueOf(c.getSortName().charAt(0)));
		}

		ArrayList<ContactsItem> newData = new ArrayList<ContactsItem>();
		for (String sortKey : set) {

			ContactsItem contact = new ContactsItem();
			contact.setID(IS_INDEX);
			contact.setName(sortKey);

			contact.setNote(sortKey);
			contact.setSortName(sortKey);

			newData.add(contact);
		}

		for (ContactsItem c : list) {

			newData.add(c);
		}
		Collections.sort(newData, new SortByEng());
		return newData;
	}

	// 获取右侧索引栏布局
	public void getIndexView() {

		// Weight 1 on every label spreads the 27 labels evenly over the bar's height, and the
		// touch math below relies on those equal slices.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;

		for (int i = 0; i < str.length; i++) {

			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setPadding(10, 0, 10, 0);
			tv.setText(str[i]);

			String key = str[i];

			// Letters that have a row in selector are drawn dark and the rest grey; these colours
			// are set only here, when the bar is built.
			if (selector.containsKey(key)) {

				tv.setTextColor(Color.parseColor("#0c6d96"));
				tv.setTextSize(12);
			} else {

				tv.setTextColor(Color.parseColor("#dddddd"));
				tv.setTextSize(12);
			}

			rightIndexLayout.addView(tv);
			// The listener sits on the whole bar rather than on one label, so a single handler
			// maps any touch point to a letter.
			rightIndexLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					MobclickAgent.onEvent(getActivity(),"ContactsFragment","右侧索引栏");
					float y = event.getY();
					// Maps touch height to a label by equal slices: on a 540 px bar with y = 100,
					// 27 * 100 / 540 = 5, which gives "E". The range check drops indexes outside
					// 0..26, such as those from a drag far beyond the bar.
					int index = (int) (str.length * y / v.getHeight());
					if (index > -1 && index < str.length) {
						String key = str[index];
						if (selector.containsKey(key)) {
							int pos = selector.get(key);
							// Header views added to the ListView shift adapter positions, so their
							// count is added to reach the matching row.
							if (listView.getHeaderViewsCount() > 0) {
								listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
							} else {

								listView.setSelectionFromTop(pos, 0);
							}

							// The centre overlay shows the chosen letter until ACTION_UP hides it.
							centerTextView.setVisibility(View.VISIBLE);
							centerTextView.setText(str[index]);

						}

					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						rightIndexLayout.setBackgroundColor(Color.parseColor("#ffffff"));

						break;
					case MotionEvent.ACTION_UP:
						rightIndexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
						centerTextView.setVisibility(View.INVISIBLE);
						break;
					case MotionEvent.ACTION_MOVE:
						rightIndexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
						break;
					case MotionEvent.ACTION_CANCEL:
						rightIndexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

						break;
					default:
						break;
					}
					// Returning true consumes every event, which keeps the later move and up
					// events arriving at this listener.
					return true;
				}
			});
		}
	}

	/**
	 * Displays a list of ContactsItem and, each time it is given a list, rebuilds the
	 * fragment-wide selector for that list.
	 */
	protected class ContactAdapter extends BaseAdapter {

		Holder holder;
		Context context;
		private List<ContactsItem> nList;

		public ContactAdapter(Context context, List<ContactsItem> newList) {

			this.context = context;
			selector = new HashMap<String, Integer>();
			SetData(newList);

		}

		public void SetData(List<ContactsItem> newList) {

			this.nList = newList;

			// "#" is matched as written and letters in lower case, so only a row whose whole sort
			// name is that single character is indexed, which in practice means a header. When
			// several rows match, the position of the last one is kept.
			selector = new HashMap<String, Integer>();
			for (int i = 0; i < newList.size(); i++) {

				if (newList.get(i).getSortName().equals(str[0])) {

					selector.put(str[0], i);

				}
			}
			for (int j = 1; j < str.length; j++) {

				for (int i = 0; i < newList.size(); i++) {

					if (newList.get(i).getSortName().equals(str[j].toLowerCase())) {

						selector.put(str[j], i);

					}
				}

			}
		}

		@Override
		public int getCount() {
			return nList.size();
		}

		@Override
		public ContactsItem getItem(int position) {
			return nList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows with a one-character sort name, which includes every header, cannot be clicked;
			// the group and service rows have empty sort names and stay enabled.
			if (nList.get(position).getSortName().length() == 1) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactsItem ct = getItem(position);
			View view;
			// A new view is inflated on every call, because header rows and contact rows use
			// different layouts.
			if (ct.getID() == IS_INDEX)
				view = getActivity().getLayoutInflater().inflate(R.layout.addresslist_contacts_index, null);
			else
				view = getActivity().getLayoutInflater().inflate(R.layout.addresslist_contacts_item, null);

			TextView textView = (TextView) view.findViewById(R.id.textView1);
			if (ct.getID() != IS_INDEX) {
				ImageView head_image = (ImageView) view.findViewById(R.id.head_image);
				imageLoader.displayImage(ct.getHeadImage(), head_image, options);
				textView.setText(ct.getNote());

		        // The red dot stays on the service row until the first tap clears the guide flag.
		        if(ct.getID() == IS_SERVICE){
		        	   GuideBooleanPreferences guidPref = new GuideBooleanPreferences(getActivity().getApplicationContext());
		    		   //判断是否是第一次进入
		    		   if(guidPref.isGuideShow("customservice", true))
		    		       ((ImageView) view.findViewById(R.id.head_image_dot)).setVisibility(View.VISIBLE);
		           }
			} else {
				// Headers display their character upper-cased.
				textView.setText(ct.getNote().toUpperCase());
			}

			return view;
		}

		class Holder {
			TextView textView;
		}
	}

	class SortByEng implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			int result = 1;
			ContactsItem c1 = (ContactsItem) o1;
			ContactsItem c2 = (ContactsItem) o2;
			// Group and service rows are ordered ahead of every other row, whichever argument they
			// are passed as; all other rows compare by sort name with String.compareTo, which is
			// case-sensitive.
			if (c1.getID() == IS_SERVICE || c1.getID() == IS_GROUP) {
				return -1;
			} else if (c2.getID() == IS_SERVICE || c2.getID() == IS_GROUP) {
				return 1;
			} else if (c1.getID() == IS_SERVICE && c2.getID() == IS_GROUP) {
				return -1;
			} else if (c2.getID() == IS_SERVICE && c1.getID() == IS_GROUP) {
				return 1;
			} else {
				result = c1.getSortName().compareTo(c2.getSortName());
			}
			return result;
		}
	}

	/**
	 * Plain, case-sensitive substring match on each row's note, the text shown in its row; for
	 * example "an" matches any note containing "an". When present, the group and service rows are
	 * searchable as well.
	 */
	public List<ContactsItem> searchItem(String name) {
		List<ContactsItem> mSearchList = new ArrayList<ContactsItem>();

		for (int i = 0; i < contact_list.size(); i++) {
			int index = contact_list.get(i).getNote().indexOf(name);
			String SortName = contact_list.get(i).getSortName();
			if (index != -1) {
				mSearchList.add(contact_list.get(i));
			}
		}
		return mSearchList;
	}

	public void updateLayout(List<ContactsItem> newList) {
		// Sorts the given list in place, then builds a fresh adapter, which also replaces selector
		// for the index bar.
		Collections.sort(newList, new SortByEng());
		adapter = new ContactAdapter(getActivity(), newList);
		listView.setAdapter(adapter);
	}

	/**
	 * Appends the service row with an empty sort name, so it adds no header and SortByEng keeps it
	 * at the top.
	 */
	public void addservice() {
		ContactsItem c = new ContactsItem();
		c.setName("客服");
		c.setID(IS_SERVICE);
		c.setHeadImage("http://www.circle-app.example/images/service.png");
		c.setNote("客服");
		c.setSortName("");
		contact_list.add(c);
	}

	/**
	 * Appends the circles row in the same way as addservice, with an empty sort name.
	 */
	public void addGroup() {
		ContactsItem c = new ContactsItem();
		c.setName("我的圈子");
		c.setID(IS_GROUP);
		c.setHeadImage("http://www.circle-app.example/images/my_circle.png");
		c.setNote("我的圈子");
		c.setSortName("");
		contact_list.add(c);
	}

	/**
	 * 获取在线客服并进入聊天
	 */

	private class GetServiceAsyncTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Carries the network outcome from doInBackground to onPostExecute, which reads this field
		 * rather than its parameter because doInBackground returns null.
		 */
		Boolean result = false;

		@Override
		protected String[] doInBackground(Void... params) {
			// The fragment may already be detached when the task runs; a null result then takes
			// the failure branch, which shows nothing if there is still no activity.
			if (getActivity() != null) {
				result = new OtherNetData(getActivity()).GetOneCustomerServiceId("");
			} else {
				result = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// A null or false result means no service account was obtained.
			if (this.result == null || this.result == false) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "联系客服失败", Toast.LENGTH_LONG).show();
				}
			} else if (getActivity() != null) {

				GuideData data = new GuideData(getActivity());
				ContactsItem c = data.getLastService();
				// The chat URI, built from the service contact ID plus the XMPP domain, also
				// serves as the key for finding an existing conversation entry.
				String body = "quanquan://chat?friendid=" + c.getContactId() + XMPPConnectionManager.SINGLE_DOMAIN + "&ChatType=Service";

				InformationManager inforManager = new InformationManager(getActivity());
				InformationItem info = inforManager.findInformation(body);
				// Only the first contact with this service creates a conversation entry, and the
				// broadcast passes that new entry to any registered listener.
				if (info == null) {
					InformationItem newInfo = new InformationItem();
					newInfo.setTitle("客服：" + c.getName());
					newInfo.setImage("http://www.circle-app.example/images/service.png");
					newInfo.setTime(new Date());
					newInfo.setType("");
					newInfo.setMessage("您可以和客服开始聊天了 *^_^* ");
					newInfo.setBody(body);
					newInfo.setApp(4);
					inforManager.createInformation(newInfo);

					Intent broadcast = new Intent();
					broadcast.setAction("com.quanquan.addinformation");
					broadcast.putExtra("InforItem", newInfo);
					getActivity().sendBroadcast(broadcast);
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatActivity.class);
				// The chat opens whether or not a conversation entry already existed.
				intent.putExtra("Parcelable", data.getLastService());
				intent.putExtra("flag", "Service");
				startActivity(intent);
			}
		}
	}

	/**
	 * 接收更新联系人列表的通知
	 */

	private class AddContactReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the list exactly as onCreateView does, but feeds it to the current adapter
			// instead of creating a new one; SetData also rebuilds selector.
			if (intent.getAction().equals("com.quanquan.updatecontactlist")) {
				contact_list = contact_mag.FindContacts();
				if (!isContactSelectFragment) {
					addGroup();
					addservice();
				}
				nData = getNewListWithSortIndex(contact_list);
				adapter.SetData(nData);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
