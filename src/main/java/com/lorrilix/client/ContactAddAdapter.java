/*
 * Lists contacts, each with an add-state code that decides which action or status view the row
 * shows. Rows in state 0 get a button that sends a friend request; rows in state 2 get a button
 * that accepts one. Each button starts a progress dialog and an AsyncTask that calls
 * GetFriendShipData in the background. In onPostExecute the task treats "0" as success: it updates
 * the item's state, stores it in the local database and refreshes the list. The shared
 * cProgressDialog field is how a task finds the dialog it must dismiss.
 */
package com.lorrilix.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.database.AddContactsManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactAddAdapter extends BaseAdapter {
	private LayoutInflater mInflator;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Holds the caller's list reference, not a copy; the tasks read and change its items by index.
	 */
	private List<AddContactItem> addcontact_array = new ArrayList<AddContactItem>();
	public Context mContext;
	/**
	 * Set to the position being drawn in getView and handed to that row's click listener.
	 */
	public int row;
	private ProgressTask progressTask;
	private CustomProgressDialog cProgressDialog;

	private String NoAddText;

	/**
	 * Builds image options that show the default head image while loading, for an empty URI and on
	 * failure, caching in memory and on disk and rounding the image.
	 */
	public ContactAddAdapter(Context context, List<AddContactItem> array,
			String NoAddText) {
		mInflator = LayoutInflater.from(context);
		addcontact_array = array;
		mContext = context;
		this.NoAddText = NoAddText;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image)
				.showImageForEmptyUri(R.drawable.default_userhead_image)
				.showImageOnFail(R.drawable.default_userhead_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(200))
				.build();
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void SetArray(List<AddContactItem> array) {
		addcontact_array = array;
	}

	@Override
	public int getCount() {
		return addcontact_array.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled through the ContactLayoutItem stored in the
		// view's tag.
		row = position;
		ContactLayoutItem item;
		if (convertView == null) {
			item = new ContactLayoutItem();
			convertView = mInflator.inflate(
					R.layout.add_contact_frommobile_item, null);
			item.headPic = (ImageView) convertView.findViewById(R.id.head_pic);
			item.nameText = (TextView) convertView.findViewById(R.id.name);
			item.detailsText = (TextView) convertView.findViewById(R.id.details);
			item.addBtn = (Button) convertView.findViewById(R.id.add);
			item.hasSentRequestText = (TextView) convertView
					.findViewById(R.id.send_add_request);// 已发送申请
			item.addedText = (TextView) convertView.findViewById(R.id.has_add);// 已添加
			convertView.setTag(item);
		} else {
			item = (ContactLayoutItem) convertView.getTag();
		}

		item.nameText.setText(addcontact_array.get(position).getName());
		item.detailsText
				.setText(addcontact_array.get(position).getDetails());

		// Each case sets the visibility of all three status views, so a recycled row never keeps
		// an earlier row's views. A code outside 0 to 4 changes nothing and leaves the recycled
		// row as it was.
		switch (addcontact_array.get(position).getAdd()) {
		case 0:// 未发送请求
			item.hasSentRequestText.setVisibility(View.INVISIBLE);
			item.addedText.setVisibility(View.INVISIBLE);
			item.addBtn.setVisibility(View.VISIBLE);
			item.addBtn.setText(mContext.getString(R.string.contact_add_btn));
			// The listener captures the row index at draw time; AddTask later reads the item at
			// that index from whatever list is current.
			item.addBtn.setOnClickListener(new addOnClickListener(row));
			break;
		case 1://已发送申请
			item.hasSentRequestText.setVisibility(View.VISIBLE);
			item.hasSentRequestText.setText(mContext.getString(R.string.contact_add_item_sended));
			item.addBtn.setVisibility(View.INVISIBLE);
			item.addedText.setVisibility(View.INVISIBLE);
			break;
		case 2:// 同意申请
			item.addBtn.setVisibility(View.VISIBLE);
			item.hasSentRequestText.setVisibility(View.INVISIBLE);
			item.addedText.setVisibility(View.INVISIBLE);
			item.addBtn
					.setText(mContext.getString(R.string.contact_add_agree));
			// State 2 reuses the same button with the agree text and an answer listener instead of
			// the add listener.
			item.addBtn.setOnClickListener(new anwserOnClickListener(row));
			break;
		case 3:// 已添加
			item.addedText.setVisibility(View.VISIBLE);
			item.addBtn.setVisibility(View.INVISIBLE);
			item.hasSentRequestText.setVisibility(View.INVISIBLE);
			
			break;
		case 4:// 邀请注册
			item.hasSentRequestText.setVisibility(View.VISIBLE);
			item.hasSentRequestText
					.setText(mContext.getString(R.string.contact_add_invite));
			item.addBtn.setVisibility(View.INVISIBLE);
			item.addedText.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		// A null or empty head URL is passed as "", which the empty-URI option turns into the
		// default head image.
		if (addcontact_array.get(position).getHeadPic() == null
				|| addcontact_array.get(position).getHeadPic().equals("")) {
			imageLoader.displayImage("", item.headPic, options);
		} else {
			imageLoader.displayImage(addcontact_array.get(position)
					.getHeadPic(), item.headPic, options);
		}

		return convertView;
	}

	/**
	 * Sends a friend request for the item at index i; the server reply is kept in the field
	 * result, since the AsyncTask return value is always null.
	 */
	private class AddTask extends AsyncTask<Void, Void, String[]> {
		public String result;
		public int i;

		public AddTask(int i) {
			this.i = i;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			GetFriendShipData friend = new GetFriendShipData(mContext);
			// The item is looked up on the background thread, so its index must still be valid
			// when the task runs.
			result = friend.AddFriend(addcontact_array.get(i).getContactId(),
					addcontact_array.get(i).getName(), "0", "0");

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Dismisses the dialog held in the shared field, which a later click may have replaced
			// with a newer one.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			// this.result is the server reply; the parameter named result is the null returned by
			// doInBackground.
			if (this.result == null) {
				Toast.makeText(mContext.getApplicationContext(),
						mContext.getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			} else if (this.result.equals("0")) {
				// State 1 makes getView show the "request sent" text in place of the add button on
				// the next redraw.
				addcontact_array.get(i).setAdd(1);
				// 插入数据库
				AddContactsManager addmag = new AddContactsManager(mContext);
				addmag.createAddContact(addcontact_array.get(i));

				notifyDataSetChanged();
				Toast.makeText(mContext.getApplicationContext(),
						mContext.getString(R.string.contact_add_sendrequst),
						Toast.LENGTH_SHORT).show();
			} else {
				// Any reply other than null or "0" is shown to the user as the message text.
				Toast.makeText(mContext.getApplicationContext(), this.result,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Accepts a pending friend request for the item at index i, in the same way AddTask sends one.
	 */
	private class AnswerTask extends AsyncTask<Void, Void, String[]> {
		public String result;

		public int i;

		public AnswerTask(int i) {
			this.i = i;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			GetFriendShipData friend = new GetFriendShipData(mContext);
			result = friend.AnswerFriend(addcontact_array.get(i).getContactId(), addcontact_array.get(i).getName(), "0", "1");
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			
			if (this.result == null) {
				Toast.makeText(mContext.getApplicationContext(),
						mContext.getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			} else if (this.result.equals("0")) {
				// On "0", state 3 makes the row show the "added" label, and the item is saved both
				// as an answered request and as a new contact.
				addcontact_array.get(i).setAdd(3);
				notifyDataSetChanged();
				//插入数据库
				AddContactsManager addmag = new AddContactsManager(mContext);
				addmag.AddContactsaddsuccess(addcontact_array.get(i));
				
				// Builds the contact record from the search item's id, name, details and head
				// image, with isActivity and flag both set to 1.
				ContactsItem c = new ContactsItem();
				c.setContactId(addcontact_array.get(i).getContactId());
				c.setIsActivity(1);
				c.setDetails(addcontact_array.get(i).getDetails());
				c.setName(addcontact_array.get(i).getName());
				c.setFlag(1);
				c.setHeadImage(addcontact_array.get(i).getHeadPic());
				ContactsManager cm = new ContactsManager(mContext);
				cm.createContact(c);
				// Broadcasts the update action after the contact is stored, so screens that listen
				// for it can reload their contact lists.
				Intent intent = new Intent();
				intent.setAction("com.quanquan.updatecontactlist");
				mContext.sendBroadcast(intent);
				Toast.makeText(mContext.getApplicationContext(),
						mContext.getString(R.string.add_success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext.getApplicationContext(), this.result,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * View holder kept in each row's tag so that getView can skip findViewById when a row is
	 * recycled.
	 */
	public final class ContactLayoutItem {
		public ImageView headPic;
		public TextView nameText;
		public TextView detailsText;
		public Button addBtn;
		public TextView hasSentRequestText;
		public TextView addedText;
	}

	/**
	 * Starts AddTask for the captured position and shows a cancellable progress dialog, which that
	 * task dismisses.
	 */
	public class addOnClickListener implements View.OnClickListener {
		int position;

		public addOnClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "ContactAddActivity", "发送好友请求");
			// Overwrites the shared dialog field, which is the dialog that the task started by
			// this click will dismiss.
			cProgressDialog = CustomProgressDialog
					.createDialog(mContext);
			cProgressDialog.setMessage(mContext.getString(R.string.contact_add_requesting));
			cProgressDialog.setCancelable(true);
			cProgressDialog.show();
			new AddTask(position).execute();
		}

	}

	/**
	 * Starts AnswerTask for the captured position, with its own progress dialog message.
	 */
	public class anwserOnClickListener implements View.OnClickListener {
		int position;

		public anwserOnClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "ContactAddActivity", "同意加为好友");
			// Overwrites the shared dialog field in the same way as the add listener does.
			cProgressDialog = CustomProgressDialog
					.createDialog(mContext);
			cProgressDialog.setMessage(mContext.getString(R.string.send_request));
			cProgressDialog.setCancelable(true);
			cProgressDialog.show();
			
			new AnswerTask(position).execute();
		}

	}

}
