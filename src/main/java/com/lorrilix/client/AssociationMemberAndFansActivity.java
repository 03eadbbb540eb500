/*
 * Lists either the members or the fans of one association, chosen by the "fansOrMembers" extra,
 * and opens a user's profile when a row is tapped. onCreate reads the association ID and name from
 * the intent and sets the titles according to the type. It then starts GetMemberAndFansAsyncTask
 * under a progress dialog. The task fetches the list in the background. On success it replaces
 * memberOrFansData and attaches a fresh MyAdapter, which reads that field on every call. A pull
 * down repeats the whole fetch.
 */
package com.lorrilix.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.AssociationMemberOrFansData;
import com.lorrilix.client.utils.AssociationNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

public class AssociationMemberAndFansActivity extends BaseActivity {

	/**
	 * The two values "fansOrMembers" may carry; any other value, including the default 0 when the
	 * extra is absent, matches no switch case, so the titles stay unset and the task ends with a
	 * network-error toast.
	 */
	public static final int ASSOCIATION_MEMBER = 591;
	public static final int ASSOCIATION_FANS = 592;

	/** 从上个界面拿到社团ID */
	String AoID;
	String name;

	private CustomProgressDialog cProgressDialog;

	TextView nameTev;

	private ListView list;
	private PullToRefreshListView mPullListView;

	/**
	 * Only decides whether onPostExecute closes the pull-down indicator; a pull up sets it false
	 * without fetching anything.
	 */
	private boolean PullIsDown = true;

	/** ASSOCIATION_MEMBER=查看成员,ASSOCIATION_FANS=查看粉丝 */
	int type = 0;

	/**
	 * Shared by the click listener and MyAdapter and replaced as a whole on each successful fetch,
	 * so both read the latest list.
	 */
	AssociationMemberOrFansData memberOrFansData = new AssociationMemberOrFansData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.association_membercheck_layout);

		if (getIntent().getExtras() != null) {
			AoID = getIntent().getExtras().getString("associationID");
			name = getIntent().getExtras().getString("associationName");
			type = getIntent().getExtras().getInt("fansOrMembers");

		}

		if (AoID == null) {
			finish();
		}

		// 获取控件
		mPullListView = (PullToRefreshListView) findViewById(R.id.list);
		// 设置上拉不滑屏
		mPullListView.setPullLoadEnabled(false);
		// 显示下拉刷新
		mPullListView.setPullRefreshEnabled(true);
		// 挂接Listview
		list = mPullListView.getRefreshableView();

		// 下拉刷新事件监听
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());

		// 成员项点击事件监听
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 跳转到个人详细信息页面
				Intent it = new Intent(AssociationMemberAndFansActivity.this, UserInforActivityNew.class);
				it.putExtra("flag", "ClassMateDetails");
				// The position indexes the same list the adapter draws from, so the tapped row's
				// ID is the one passed on.
				it.putExtra("ContactID", memberOrFansData.getArray().get(position).getID());
				startActivity(it);

			}
		});

		// 联网获取数据
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.show();
		new GetMemberAndFansAsyncTask().execute();


		TextView nameTev = (TextView) findViewById(R.id.title_content);
		TextView titleText = (TextView) findViewById(R.id.title_text);

		switch (type) {
			case ASSOCIATION_FANS:
				titleText.setText("粉丝列表");
				nameTev.setText(name + "粉丝列表");
				break;
			case ASSOCIATION_MEMBER:
				titleText.setText("成员列表");
				nameTev.setText(name + "成员列表");
				break;

		}

		// 返回
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Holds no list of its own: count, items and rows all come from the outer memberOrFansData, so
	 * replacing that field changes what the next call returns.
	 */
	class MyAdapter extends BaseAdapter {
		public final class ContactLayoutItem {
			public ImageView headPic;
			public TextView nameText;
			public TextView detailsText;
			public TextView addedText;
			public TextView hasSentRequestText;
			public Button addBtn;
		}

		LayoutInflater inflater;
		public int row;
		DisplayImageOptions options;
		ImageLoader imageLoader;

		public MyAdapter(Context context) {
			// 这个方法可以在填充listView之前预加载一些必要的数据
			inflater = LayoutInflater.from(context);
			// Rounded avatars that use the default head image while loading, for an empty URL and
			// on failure, cached in memory and on disk; the loader is the one shared through
			// MyApplication.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_userhead_image).showImageForEmptyUri(R.drawable.default_userhead_image).showImageOnFail(R.drawable.default_userhead_image).cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(200)).build();
			// 取得MyApplication对象，从而可以得到其中的ImageLoader对象
			imageLoader = ((MyApplication) getApplication()).imageLoader;
		}

		@Override
		public int getCount() {
			return memberOrFansData.getArray().size();
		}

		@Override
		public AssociationMemberOrFansData.AssociationMemberOrFans getItem(int position) {
			return memberOrFansData.getArray().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			row = position;
			ContactLayoutItem contact;

			// Only new rows are inflated; a recycled row brings its view lookups back through its
			// tag.
			if (convertView == null) {

				contact = new ContactLayoutItem();
				convertView = inflater.inflate(R.layout.add_contact_frommobile_item, null);
				contact.headPic = (ImageView) convertView.findViewById(R.id.head_pic);
				contact.nameText = (TextView) convertView.findViewById(R.id.name);
				contact.detailsText = (TextView) convertView.findViewById(R.id.details);
				contact.addBtn = (Button) convertView.findViewById(R.id.add);
				contact.hasSentRequestText = (TextView) convertView.findViewById(R.id.send_add_request);
				contact.addedText = (TextView) convertView.findViewById(R.id.has_add);
				convertView.setTag(contact);
			} else {
				contact = (ContactLayoutItem) convertView.getTag();
			}

			contact.nameText.setText(memberOrFansData.getArray().get(position).getName());
			contact.detailsText.setText(memberOrFansData.getArray().get(position).getStatus());
			// The row layout also has an add button and request-state texts; all three are hidden
			// because this list only shows people.
			contact.hasSentRequestText.setVisibility(View.INVISIBLE);
			contact.addedText.setVisibility(View.INVISIBLE);
			contact.addBtn.setVisibility(View.INVISIBLE);

			// Only a non-empty, non-null URL is handed to the loader; otherwise the image view is
			// left as it is.
			if (!"".equals(memberOrFansData.getArray().get(position).getHeadImg()) && memberOrFansData.getArray().get(position).getHeadImg() != null) {
				imageLoader.displayImage(memberOrFansData.getArray().get(position).getHeadImg(), contact.headPic, options);
			}

			return convertView;
		}
	}

	/**
	 * 异步请求社团成员或粉丝信息
	 * */
	private class GetMemberAndFansAsyncTask extends AsyncTask<Void, Void, String> {

		private AssociationMemberOrFansData fetched;

		@Override
		protected String doInBackground(Void... params) {
			AssociationNetData net = new AssociationNetData(AssociationMemberAndFansActivity.this);
			// The second argument picks the list, "0" for fans and "1" for members; type and AoID
			// are read on the background thread, and fetched stays null when type matches neither
			// case.
			switch (type) {
				case ASSOCIATION_FANS:
					fetched = net.GetOrganassnMember(AoID, "0");
					break;
				case ASSOCIATION_MEMBER:
					fetched = net.GetOrganassnMember(AoID, "1");
					break;

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			// Three outcomes: null means the request failed and a generic network error is shown;
			// "ok" replaces the data and attaches a new adapter; any other text is shown as the
			// server's message and the old list stays.
			if (fetched == null) {
				Toast.makeText(AssociationMemberAndFansActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
			} else if (fetched.getHttpResult().equals("ok")) {
				memberOrFansData = fetched;
				list.setAdapter(new MyAdapter(AssociationMemberAndFansActivity.this));
			} else {
				Toast.makeText(AssociationMemberAndFansActivity.this, fetched.getHttpResult(), Toast.LENGTH_LONG).show();
			}

			// 结束下拉刷新状态
			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			}

		}
	}

	/**
	 * 下拉刷新、上拉刷新监听器
	 * */
	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;

			// Uses the same AoID and type again, so a refresh reloads the whole list rather than a
			// page.
			new GetMemberAndFansAsyncTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
		}
	}

	@Override
	public void onPause() {
		// Dismissing on pause keeps the dialog from staying over a hidden activity; a load that
		// finishes later only dismisses it, so it is not shown again.
		if (cProgressDialog != null && cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
		super.onPause();
	}
}
