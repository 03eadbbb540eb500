/*
 * Lets the user pick contacts, either to add them to an existing circle or to start a new circle,
 * then calls the server and mirrors the result in local storage. onCreate reads a circle ID or a
 * friend ID from the intent, marks the matching people as already chosen in the selected set, and
 * makes row taps toggle IDs in the selection set. SelectAdapter paints both sets as ticked. The
 * confirm button gathers IDs through getSelectedContacts and sends them to addMember when a circle
 * ID was given, or to createCircle otherwise. Both run a ProgressedTask that parses the reply,
 * stores circle members through createMembers and closes the screen only on success.
 */
package com.lorrilix.client3_0;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.CircleMember;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.ProgressedTask;
import com.lorrilix.sortlistview.ContactsSortAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSelectListActivity extends ContactsListActivity {

	private Context context;
	/**
	 * IDs the user has ticked during this visit; only these can be unticked again.
	 */
	HashSet<String> selection = new HashSet<String>();
	/**
	 * IDs that count as chosen before any tap: the circle's current members or the friend passed
	 * in. Their rows show ticked and ignore taps.
	 */
	HashSet<String> selected = new HashSet<String>();
	/**
	 * When set, the screen adds people to this circle; when null, confirming creates a new circle.
	 */
	String circleID = null;
	String friendID = null;
	private List<CircleMember> members = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are assigned before super.onCreate so they are already in place while the inherited
		// onCreate runs.
		headerViewType = 0;
		isAddButtonVisiable = false;
		super.onCreate(savedInstanceState);
		context = this;
		// 获得传进的cricleID
		if (this.getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("circle_id")) {
			circleID = getIntent().getStringExtra("circle_id");
		} else if (this.getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("friendid")) {
			friendID = getIntent().getStringExtra("friendid");
		}
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("选择联系人");

		ImageView bt_left = (ImageView) findViewById(R.id.title_image_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView btYes = (TextView) findViewById(R.id.title_text_right);
		btYes.setVisibility(View.VISIBLE);
		btYes.setText(getString(R.string.yes));

		btYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONArray memberIDList = new JSONArray();
				List<String> ids = getSelectedContacts();
				// This list cannot be empty in friend mode, because getSelectedContacts then also
				// returns the preselected friend.
				if (ids.size() < 1) {
					Toast.makeText(getApplicationContext(), "请至少选择一个好友", Toast.LENGTH_SHORT)
							.show();
				} else {
					for (String id : ids) {
						memberIDList.put(id);
					}
					// In circle mode the existing members in selected are not part of ids, so only
					// newly ticked people are sent.
					if (circleID != null) {
						addMember(memberIDList);
					} else {
						createCircle(memberIDList);
					}
				}
			}
		});
		// This runs after the extras are read, because the circle or friend ID decides who is
		// preselected.
		if (circleID != null) {
			CircleManager circleManager = new CircleManager(this);
			members = circleManager.getRealMembersByCircleID(circleID);
			setSelectedMembers(members);
		} else if (friendID != null) {
			setSelectedMembers(friendID);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				final ContactsItem ct = (ContactsItem) adapterView
						.getItemAtPosition(position);
				// Rows in selected are locked, so a tap there changes nothing and a preselected
				// person cannot be dropped.
				if (!selected.contains(ct.getContactId())) {// disabled for
															// selected people
					String delete = null;
					if (selection.contains(ct.getContactId())) {
						delete = ct.getContactId();
					}
					// The tapped row's image is switched directly instead of refreshing the
					// adapter; getView repaints it from the same sets when the row is recycled.
					ImageView selectView = (ImageView) view
							.findViewById(R.id.selectionImage);
					if (delete != null) {
						selection.remove(delete);
						selectView
								.setImageResource(R.drawable.select_toggle_off);
					} else {
						selection.add(ct.getContactId());
						selectView
								.setImageResource(R.drawable.select_toggle_on);
					}
				}
			}
		});
		// The adapter is built after selected has been filled, so its first paint already shows
		// preselected rows ticked.
		adapter = new SelectAdapter(context, contactsList);
		listView.setAdapter(adapter);
	}

	public void setSelectedMembers(String friendId) {
		selected.add(friendId);
	}

	public void setSelectedMembers(List<CircleMember> members) {
		for (CircleMember circleMember : members) {
			selected.add(circleMember.getUserID());
		}
	}

	/**
	 * Returns the ticked IDs, plus every preselected ID only in friend mode; in circle mode the
	 * existing members are left out. Example: friend "f1" passed in and "a", "b" ticked gives a, b
	 * and f1, each group in HashSet iteration order.
	 */
	public List<String> getSelectedContacts() {
		List<String> result = new ArrayList<String>();
		for (Iterator<String> iterator = selection.iterator(); iterator
				.hasNext();) {
			String contactId = iterator.next();

			result.add(contactId);
		}
		if (friendID != null) {
			for (Iterator<String> iterator = selected.iterator(); iterator
					.hasNext();) {
				String contactId = iterator.next();

				result.add(contactId);
			}
		}

		return result;

	}

	/**
	 * circleName and memberIDList go in as task params and are cast back in doInBackground in the
	 * same order: the name at index 0, the list at 1.
	 */
	public void createCircle(JSONArray memberIDList) {

		String circleName = getString(R.string.contact_select_criclename);

		new ProgressedTask<Object, Void, String>(this) {
			@Override
			protected String doInBackground(Object... params) {// 请求服务器创建圈子
				String result = null;
				String circleName = (String) params[0];
				JSONArray memberIDList = (JSONArray) params[1];
				AnalyzeNetData net = new AnalyzeNetData(context);
				String res = net.CreateCircle(circleName, memberIDList);

				// A reply equal to the getdata_error string counts as failure, and result stays
				// null.
				if (!res.equals(getString(R.string.getdata_error))) {
					try {
						JSONObject jObject = new JSONObject(res);
						CircleManager manager = new CircleManager(context);
						Circle circle = new Circle();
						// A missing key throws JSONException before result is set, so the screen
						// stays open; a circle already stored by then stays stored.
						circle.setCircleID(jObject.getString("Circle_ID"));
						circle.setOwner(jObject.getString("Owner_ID"));
						circle.setName(jObject.getString("Circle_Name"));
						circle.setType(jObject.getInt("Circle_Type"));
						circle.setAvatar(jObject.getString("Circle_Pic"));
						manager.createCircle(circle);
						createMembers(circle.getCircleID(),
								jObject.getJSONArray("Circle_Members"));
						// The chat URI puts the circle ID followed by MULTI_DOMAIN in the friendid
						// query parameter, which onPostExecute reads back to build the chat title.
						result = "quanquan://chat?friendid=" + circle.getCircleID()
								+ XMPPConnectionManager.MULTI_DOMAIN;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// This runs on the UI thread. A null result means the create failed, and the
				// picker stays open with no message.
				if (result != null) {
					Uri uri = Uri.parse(result);

					// Stores an information entry whose body is the chat URI, so the new circle
					// chat is listed there before the chat screen opens.
					InformationItem info = new InformationItem();
					info.setTitle(ChatMessageManager.getChatTitle(context,
							uri.getQueryParameter("friendid"), 0, null));
					info.setImage(null);
					Date date = new Date();
					info.setTime(date);
					info.setType("");
					info.setMessage(getString(R.string.contact_select_starttalk));
					info.setStatus(0);
					info.setBody(result);
					info.setApp(4);
					InformationManager informationManager = new InformationManager(
							context);
					informationManager.createInformation(info);

					// Opens the activity that handles the lorrilix action and category for the
					// chat URI; finishing afterwards removes the picker from the back stack.
					Intent mIntent = new Intent();
					// 设置Action属性
					mIntent.setAction("lorrilix");
					mIntent.addCategory(Intent.CATEGORY_DEFAULT);
					mIntent.addCategory("lorrilix");
					mIntent.setData(uri);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(mIntent);
					ContactsSelectListActivity.this.finish();
				}
				super.onPostExecute(result);
			}
		}.setTitle(getString(R.string.contact_select_createcricle)).execute(
				circleName, memberIDList);
	}

	/**
	 * Called from doInBackground, so the database writes happen off the UI thread. Each entry is
	 * parsed on its own: a malformed entry is skipped and later ones are still stored. The
	 * circleID parameter, not the field, is stamped on each member.
	 */
	private void createMembers(String circleID, JSONArray members) {
		// get the circlemember from the response
		CircleManager manager = new CircleManager(
				ContactsSelectListActivity.this);
		for (int i = 0; i < members.length(); i++) {
			try {
				JSONObject item = members.getJSONObject(i);
				CircleMember member = new CircleMember();
				member.setAvatar(item.getString("User_HeadUrl"));
				member.setCircleID(circleID);
				member.setUserID(item.getString("User_ID"));
				member.setNickname(item.getString("User_NickName"));
				manager.createCircleMember(member);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void addMember(final JSONArray memberIDList) {
		new ProgressedTask<Object, Void, String>(this) {
			@Override
			protected String doInBackground(Object... params) {// 请求服务器添加圈子成员
				String result = null;
				JSONArray memberIDList = (JSONArray) params[0];
				AnalyzeNetData net = new AnalyzeNetData(context);
				// Sends the circleID field read in onCreate; the stored members get the Circle_ID
				// returned in the reply.
				String res = net.AddCircleMember(circleID, memberIDList);

				if (!res.equals(getString(R.string.getdata_error))) {
					try {
						JSONObject jObject = new JSONObject(res);
						createMembers(jObject.getString("Circle_ID"),
								jObject.getJSONArray("Circle_Members"));
						result = res;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// result is null after an error reply or a parse failure. onPostExecute then keeps
				// the picker open and reports nothing.
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					// RESULT_OK tells the activity that started this one that members were added.
					setResult(RESULT_OK);
					ContactsSelectListActivity.this.finish();
				}
				super.onPostExecute(result);
			}
		}.setTitle(getString(R.string.contact_select_adding)).execute(
				memberIDList);
	}

	class SelectAdapter extends ContactsSortAdapter {

		public SelectAdapter(Context context, List<ContactsItem> newList) {
			super(context, newList);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled view keeps the previous contact's text and image, so every call refills
			// the row's content.
			final ContactsItem contactItem = list.get(position);
			ViewHolder viewHolder = null;
			// A new row is inflated and its children are looked up once; a recycled row gets them
			// back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.people_list_select_item, null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.nameText);
				viewHolder.tvLetter = (TextView) convertView
						.findViewById(R.id.catalog);
				viewHolder.ivHead = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.selectView = (ImageView) convertView
						.findViewById(R.id.selectionImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(list.get(position).getName());
			imageLoader.displayImage(list.get(position).getHeadImage(),
					viewHolder.ivHead, options);
			// Reset to off first, because a recycled row may still show another contact's tick.
			viewHolder.selectView
					.setImageResource(R.drawable.select_toggle_off);

			if (selection.contains(contactItem.getContactId())
					|| selected.contains(contactItem.getContactId())) {
				viewHolder.selectView
						.setImageResource(R.drawable.select_toggle_on);
			}
			// The letter header shows only on the row that getPositionForSection returns for this
			// row's section and is hidden elsewhere; a sort name of "wang" yields "W".
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(contactItem.getSortName()
						.toUpperCase().subSequence(0, 1));
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView skips findViewById for recycled rows.
	 */
	final static class ViewHolder {
		TextView tvName;
		TextView tvLetter;
		ImageView ivHead;
		ImageView selectView;
	}
}
