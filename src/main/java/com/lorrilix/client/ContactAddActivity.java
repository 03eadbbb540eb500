/*
 * Lets the user search for other users by a typed query and open a chosen result. A search click
 * checks the input, shows a progress dialog and runs the network search on a new thread. That
 * thread stores a non-null result in SeachResultList and posts one message code to the handler.
 * The handler runs on the main thread: it dismisses the dialog and then refreshes the list, shows
 * a "not found" dialog or a toast. A row tap also goes through the handler, which opens the
 * profile screen for the tapped item.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.seek.SeekTypesNew;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class ContactAddActivity extends BaseActivity {

	private ListView listView;
	private SearchContactAdapter adapter;

	/**
	 * Written by the search thread and read by the handler and the row-click listener; the adapter
	 * keeps its own reference, so it sees a new list only after setSeachResultList is called.
	 */
	private List<AddContactItem> SeachResultList;

	private ProgressTask progressTask;
	/**
	 * Created anew on each search; the handler dismisses whichever dialog is current when any
	 * message arrives.
	 */
	private CustomProgressDialog cProgressDialog;

	private EditText ContactInfoEditText;

	private TextView showResult;

	/**
	 * Message codes for the handler's switch; the search thread sends NO_CONTACT, NET_ERROR or
	 * SEARCH_SUCCESS, and the row click sends SEARCH_SOMEONE.
	 */
	private final int NO_CONTACT = 0;

	private final int NET_ERROR = 1;
	private final int SEARCH_SUCCESS = 2;
	private final int SEARCH_SOMEONE = 3;


	/**
	 * Never null: it starts as an empty item and is replaced with the tapped row's item before
	 * SEARCH_SOMEONE is posted.
	 */
	private AddContactItem SeachResult = new AddContactItem();// 临时：用来存储被选中的
	// item

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog, including SEARCH_SOMEONE, for which no
			// dialog is open.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ContactAddActivity.this);
			switch (msg.what) {
			case NO_CONTACT:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.contact_add_null));// 未找到用户
				// The search thread has already replaced SeachResultList with the empty result, so
				// this clears rows left over from an earlier search.
				adapter.setSeachResultList(SeachResultList);
				adapter.notifyDataSetChanged();
				// Showing a dialog on a finishing activity would fail, so the dialog is skipped
				// when the screen is closing.
				if (!ContactAddActivity.this.isFinishing()) {
					builder.show();
				}
				break;
			case NET_ERROR:

				// On a network error SeachResultList is left as it was, so the previous results
				// stay on screen.
				Toast.makeText(getApplicationContext(),
						getString(R.string.send_error), Toast.LENGTH_LONG)
						.show();
				break;
			case SEARCH_SUCCESS:
				showResult.setVisibility(View.VISIBLE);
				adapter.setSeachResultList(SeachResultList);
				adapter.notifyDataSetChanged();
				break;
			case SEARCH_SOMEONE:
				Intent intent = new Intent(ContactAddActivity.this,
						UserInforActivityNew.class);
				// The chosen item goes to the profile screen as a Parcelable extra, and the "flag"
				// extra tells that screen it was opened from the add-contact search.
				intent.putExtra("Parcelable", SeachResult);

				intent.putExtra("flag", "AddContact");
				startActivity(intent);
				break;

			default:
				break;

			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_contact_layout);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getString(R.string.contact_add_title));// 标题：添加好友

		showResult = (TextView) findViewById(R.id.showResult);

		listView = (ListView) findViewById(R.id.list);

		// The empty list lets the adapter report a count of 0 until the first search finishes.
		SeachResultList = new ArrayList<AddContactItem>();

		adapter = new SearchContactAdapter(SeachResultList,
				ContactAddActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// A position outside the current list throws, the exception is swallowed, and
					// the tap does nothing.
					SeachResult = SeachResultList.get(position);
					handler.sendEmptyMessage(SEARCH_SOMEONE);
				} catch (IndexOutOfBoundsException e) {
				}
			}
		});

		ImageView back_btn = (ImageView) findViewById(R.id.title_bt_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton SearchContact = (ImageButton) findViewById(R.id.search_contact_button);
		SearchContact.setOnClickListener(new SearchContactListerner());

		ContactInfoEditText = (EditText) findViewById(R.id.search_contact_edit_text);

		// The other ways to find friends: the phone's address book, and people by kind or nearby.
		findViewById(R.id.add_from_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactAddActivity.this, ContactAddFromMobileActivity.class));
			}
		});
		findViewById(R.id.discover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactAddActivity.this, SeekTypesNew.class));
			}
		});
	}

	private class SearchContactListerner implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Read on the main thread and captured as a final String, so the background thread
			// never touches the EditText.
			final String inputContactInfoString = ContactInfoEditText.getText()
					.toString();

			MobclickAgent.onEvent(ContactAddActivity.this, "ContactAddActivity", "查找好友");
			// Only an exactly empty string is rejected; input made only of spaces is still sent to
			// the search.
			if (inputContactInfoString.equals("")) {
				Toast.makeText(ContactAddActivity.this,
						getString(R.string.contact_add_edit_empty),
						Toast.LENGTH_LONG).show();
			} else {
				cProgressDialog = CustomProgressDialog
						.createDialog(ContactAddActivity.this);
				cProgressDialog
						.setMessage(getString(R.string.contact_add_seaching));
				cProgressDialog.setCancelable(true);
				progressTask = new ProgressTask(ContactAddActivity.this,
						cProgressDialog);
				progressTask.execute();
				// SearchUser runs off the main thread; the result reaches the UI only through the
				// handler's messages.
				new Thread() {
					@Override
					public void run() {
						AnalyzeNetData net = new AnalyzeNetData(
								ContactAddActivity.this);

						List<AddContactItem> result = net.SearchUser(inputContactInfoString);
						// null means the request failed; an empty list means no user matched. Only
						// a non-null result replaces the shared list.
						if (result != null) {
							SeachResultList = result;
						}
						if (result == null) {
							handler.sendEmptyMessage(NET_ERROR);
						} else if (result.size() == 0) {
							handler.sendEmptyMessage(NO_CONTACT);
						} else {
							handler.sendEmptyMessage(SEARCH_SUCCESS);
						}

					}
				}.start();

			}

		}
	}

	/**
	 * Renders each search result as a rounded head image and a name, reusing recycled rows through
	 * a view holder kept in the row's tag.
	 */
	public class SearchContactAdapter extends BaseAdapter {

		List<AddContactItem> seachResultList;
		Context context;
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		SearchContactAdapter(List<AddContactItem> SeachResultList,
				Context context) {
			seachResultList = SeachResultList;
			this.context = context;
			// Uses the default head image while loading, for an empty URI and on failure; images
			// are cached in memory and on disk and drawn rounded with radius 200.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_userhead_image)
					.showImageForEmptyUri(R.drawable.default_userhead_image)
					.showImageOnFail(R.drawable.default_userhead_image)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(200)).build();
		}

		/**
		 * Only swaps the reference; callers must call notifyDataSetChanged afterwards, as the
		 * handler does.
		 */
		public void setSeachResultList(List<AddContactItem> SeachResultList) {
			seachResultList = SeachResultList;
		}

		@Override
		public int getCount() {

			return seachResultList.size();
		}

		@Override
		public Object getItem(int position) {

			return seachResultList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Uses the item's own id, so ListView callbacks receive the contact's id rather than
			// the row index.
			return seachResultList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ContactItem item;
			AddContactItem aci = seachResultList.get(position);
			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// saved with setTag is reused.
			if (convertView == null) {
				item = new ContactItem();
				convertView = getLayoutInflater().inflate(
						R.layout.addresslist_contacts_item, null);
				item.image = (ImageView) convertView
						.findViewById(R.id.head_image);
				item.text = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(item);
			} else {
				item = (ContactItem) convertView.getTag();
			}

			// Runs for recycled rows too, so a reused row gets the new item's image and name.
			imageLoader.displayImage(aci.getHeadPic(), item.image, options);
			item.text.setText(aci.getName());

			return convertView;
		}

		public final class ContactItem {
			ImageView image;
			TextView text;
		}

	}

}
