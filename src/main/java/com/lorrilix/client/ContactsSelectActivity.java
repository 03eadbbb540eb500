/*
 * Lets the user pick contacts and then either adds them to an existing circle or creates a new
 * circle from them, depending on whether the launching intent carried a "circle_id" extra.
 * onCreate sets up the title bar and reuses any fragment already in the container. In add mode it
 * marks the circle's current members in the fragment before the fragment is added. The confirm
 * button turns the fragment's selection into a JSONArray and passes it to createCircle or
 * addMember, each of which sends the request on a ProgressedTask. Both store the members the
 * server returns through createMembers; creating a circle also records an information item and
 * opens the new circle's chat.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.CircleMember;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.ProgressedTask;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ContactsSelectActivity extends Activity {
	
	private ImageView backBtn;  //返回按钮
	private TextView titleText;
	/**
	 * Null means create mode; a value taken from the "circle_id" extra means add mode, and the
	 * confirm handler and addMember read it.
	 */
	private String circleID = null;
	/**
	 * Filled only in add mode, from the local database, with the circle's current members.
	 */
	private List<CircleMember> members = null;
	public ContactsSelectFragment contactsSelectFragment = new ContactsSelectFragment();
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addresslist_layout);
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("circle_id")) {
			circleID = getIntent().getStringExtra("circle_id");
		}
		FragmentManager fm = getFragmentManager();
		// Binding the field to the fragment already in the container makes the confirm handler
		// read the selection of the fragment actually on screen.
		if(fm.findFragmentById(R.id.fragment_container) instanceof ContactsSelectFragment) {
			contactsSelectFragment = (ContactsSelectFragment) fm.findFragmentById(R.id.fragment_container);
		}
		// The transaction is committed only when the fragment still has to be added, so in the
		// other case it is begun and then dropped.
		FragmentTransaction ft = fm.beginTransaction();
		
	     // 配置标题栏
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(this.getString(R.string.contact_select_title));
        backBtn = (ImageView) findViewById(R.id.title_bt_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ContactsSelectActivity.this.finish(); 
            }
        });
        
        // 配置确定按钮
        Button titleButton = (Button) findViewById(R.id.title_bt);
        titleButton.setVisibility(View.VISIBLE);
        titleButton.setText(this.getString(R.string.yes));
        titleButton.setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View arg0) {
            	JSONArray memberIDList = new JSONArray();
                // Holds only newly picked IDs, because the fragment ignores taps on existing
                // members; it can be empty if nothing was tapped.
                List<String> ids = contactsSelectFragment.getSelectedContacts();
                for(String id : ids) {
                	memberIDList.put(id);
                }
                if(circleID != null) {
                	MobclickAgent.onEvent(ContactsSelectActivity.this, "ContactsSelectActivity", "添加成员"); // 友盟统计
                	addMember(memberIDList);
                } else {
                	// The analytics label carries the number of picked contacts, for example
                	// "创建圈子：3" for three.
                	MobclickAgent.onEvent(ContactsSelectActivity.this, "ContactsSelectActivity", "创建圈子：" + ids.size()); // 友盟统计
                	createCircle(memberIDList);
                }
            }
        });
        
        // 获取现有圈子中已经存在的成员
        if(circleID != null) {
        	CircleManager circleManager = new CircleManager(this);
        	members = circleManager.getRealMembersByCircleID(circleID);
        	// This runs before the fragment is committed, so the fragment's list is first drawn
        	// with existing members already shown as on and locked.
        	contactsSelectFragment.setSelectedMembers(members);
        }
        
		// A restored fragment is already added, so only a newly constructed one is added here.
		if(!contactsSelectFragment.isAdded()){
            ft.add(R.id.fragment_container, contactsSelectFragment);
            ft.commit();
        }
	}
	
	public void createCircle(JSONArray memberIDList) {
		final String circleName = this.getString(R.string.contact_select_criclename);
		// The execute arguments (circle name, then member array) must stay in the order that
		// doInBackground casts params[0] and params[1].
		new ProgressedTask<Object, Void, String>(this) {
			@Override
			protected String doInBackground(Object... params) {		
				String result = null;
				String circleName = (String)params[0];
				JSONArray memberIDList = (JSONArray)params[1];
				AnalyzeNetData net = new AnalyzeNetData(ContactsSelectActivity.this);
				String res = net.CreateCircle(circleName, memberIDList);
				// The network call signals failure by returning the getdata_error string; any
				// other reply is parsed as JSON, and a JSONException leaves result null.
				if (!res.equals(getString(R.string.getdata_error))) { 
	            	try {
						JSONObject jObject = new JSONObject(res);
						CircleManager manager = new CircleManager(ContactsSelectActivity.this);
						Circle circle = new Circle();
						circle.setCircleID(jObject.getString("Circle_ID"));
						circle.setOwner(jObject.getString("Owner_ID"));
						circle.setName(jObject.getString("Circle_Name"));
						circle.setType(jObject.getInt("Circle_Type"));
						circle.setAvatar(jObject.getString("Circle_Pic"));
						manager.createCircle(circle);
						// Member rows are written on the background thread, after the circle row
						// they refer to.
						createMembers(circle.getCircleID(), jObject.getJSONArray("Circle_Members"));
						result = "quanquan://chat?friendid=" + circle.getCircleID() + XMPPConnectionManager.MULTI_DOMAIN;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// On a failed request nothing is stored or opened, and the picker stays open so
				// the user can confirm again.
				if(result != null) {
					Uri uri = Uri.parse(result);
	    			InformationItem i = new InformationItem();
	    			i.setTitle(ChatMessageManager.getChatTitle(ContactsSelectActivity.this, uri.getQueryParameter("friendid"), 0, null));
	    			i.setImage(null);
	    			i.setTime(new Date());
	    			i.setType("");
	    			i.setMessage(getString(R.string.contact_select_starttalk));
	    			i.setStatus(0);
	    			i.setBody(result);
	    			i.setApp(4);
	    			InformationManager informationManager = new InformationManager(ContactsSelectActivity.this);
	    			informationManager.createInformation(i);
	    			
	    			// The chat is opened through an implicit intent that combines the custom
	    			// action and category with the chat URI as data.
	    			Intent intent = new Intent();
					intent.setAction("lorrilix");
			    	intent.addCategory(Intent.CATEGORY_DEFAULT);
			    	intent.addCategory("lorrilix");
			    	intent.setData(uri);
			    	intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			    	startActivity(intent);
			    	
			    	// Finishing removes the picker, so going back from the chat does not return to
			    	// it.
			    	finish();
				}
				super.onPostExecute(result);
			}
		}.setTitle(this.getString(R.string.contact_select_createcricle)).execute(circleName, memberIDList);
	}
	
	/**
	 * Members are sent for the circleID field. doInBackground returns null when the request or
	 * parse failed; onPostExecute then sets no result and the screen stays open.
	 */
	public void addMember(JSONArray memberIDList) {
		new ProgressedTask<Object, Void, String>(this) {
			@Override
			protected String doInBackground(Object... params) {		
				String result = null;
				JSONArray memberIDList = (JSONArray)params[0];
				AnalyzeNetData net = new AnalyzeNetData(ContactsSelectActivity.this);
				// The circle is taken from the circleID field rather than from the execute
				// arguments.
				String res = net.AddCircleMember(circleID, memberIDList);
				if (!res.equals(getString(R.string.getdata_error))) { 
	            	try {
						JSONObject jObject = new JSONObject(res);
						// The circle ID used for storage comes from the server reply, not from the
						// field.
						createMembers(jObject.getString("Circle_ID"), jObject.getJSONArray("Circle_Members"));
						result = res;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if(result != null) {
	            	// Reports success to the launching activity; on failure no result is set and
	            	// the screen stays.
	            	setResult(Activity.RESULT_OK);
	            	finish();
				}
				super.onPostExecute(result);
			}
		}.setTitle(this.getString(R.string.contact_select_adding)).execute(memberIDList);
	}
	
	/**
	 * Each element needs User_HeadUrl, User_ID and User_NickName; an element missing one is logged
	 * and skipped while the loop continues, so with three elements where the second lacks User_ID,
	 * only the first and third are stored.
	 */
	private void createMembers(String circleID, JSONArray members) {
		CircleManager manager = new CircleManager(this);
		for(int i = 0; i < members.length(); i++) {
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
}
