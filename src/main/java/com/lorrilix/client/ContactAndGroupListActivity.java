/*
 * Hosts a contacts tab and a group tab as two fragments in one container, under a title bar with a
 * back button and a popup menu. onCreate first makes the two fields point at the fragments the
 * FragmentManager actually holds, then wires the menu, where each item opens another screen. On a
 * first start the contacts fragment is shown and the group fragment is added but detached.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrilix.client.seek.SeekTypes;
import com.lorrilix.view.popmenu;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class ContactAndGroupListActivity extends BaseActivity {

	private TextView titleText = null;
	private ImageView backBtn = null;
	private ImageView titleMenuBtn = null;
	/**
	 * Created with the activity, but onCreate replaces both with the instances found under the
	 * tags "contacts" and "group" when the activity is restored, so later code works on the
	 * fragments actually on screen.
	 */
	public ContactsFragment contactsFragment = new ContactsFragment();
	public GroupFragment groupFragment = new GroupFragment();
	private Button mContactBtn = null;
	private Button mGroupBtn = null;
	private popmenu popmenu;
	private Button titleAddFriend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.addresslist_layout);
		FragmentTransaction ft = this.getFragmentManager().beginTransaction();	
		// 设置标题属性
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.contact_group_title));
		backBtn = (ImageView) findViewById(R.id.title_bt_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContactAndGroupListActivity.this.finish();
			}
		});
		
		// For whichever fragment is not detached, a detach followed by an attach in the same
		// transaction recreates its view hierarchy.
		if (groupFragment.isDetached() || contactsFragment.isDetached()) {
			if (!groupFragment.isDetached()) {
				ft.detach(groupFragment);
				ft.attach(groupFragment);
				ft.commit();
			}
			if (!contactsFragment.isDetached()) {
				ft.detach(contactsFragment);
				ft.attach(contactsFragment);
				ft.commit();
			}
		} else if (savedInstanceState != null
				&& getFragmentManager().findFragmentByTag("contacts") != null
				&& getFragmentManager().findFragmentByTag("group") != null) {
			// After recreation the FragmentManager has already restored both fragments under their
			// tags, and reusing them avoids adding a second copy of each to the container.
			contactsFragment = (ContactsFragment) getFragmentManager().findFragmentByTag("contacts");
			groupFragment = (GroupFragment) getFragmentManager().findFragmentByTag("group");
		} else {
			// Both fragments go into the same container; contacts stays attached and group is
			// detached, so only the contacts list is visible at first.
			ft.add(R.id.fragment_container, contactsFragment, "contacts");
			ft.add(R.id.fragment_container, groupFragment, "group");
			ft.attach(contactsFragment);
			ft.detach(groupFragment);
			ft.commit();
		}
		
		titleMenuBtn = (ImageView) findViewById(R.id.title_menu);
		titleMenuBtn.setVisibility(View.VISIBLE);
		titleMenuBtn.setOnClickListener(new Button.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The menu is built anew on every tap of the title menu icon and anchored to that
				// icon.
				PopupMenu popupMenu = new PopupMenu(ContactAndGroupListActivity.this, v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.addresslist_titlemenu, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						    case R.id.add_contact: {
							 	Intent intent = new Intent(ContactAndGroupListActivity.this,ContactAddActivity.class);
								// Every menu choice except discover logs an analytics event before
								// starting its screen, with this activity's name as the event id
								// and the menu label as its value.
								MobclickAgent.onEvent(ContactAndGroupListActivity.this, "ContactAndGroupListActivity", "菜单-添加好友");				     
								startActivity(intent);
							    break; 
							}
						    case R.id.add_circle: {
							    Intent intent = new Intent(ContactAndGroupListActivity.this, ContactsSelectActivity.class);
								MobclickAgent.onEvent(ContactAndGroupListActivity.this, "ContactAndGroupListActivity", "菜单-创建圈子");
								startActivity(intent);
							    break; 
						    } 
						    case R.id.verify_contact: {
							    Intent intent = new Intent(ContactAndGroupListActivity.this, ContactVerifyActivity.class);
								MobclickAgent.onEvent(ContactAndGroupListActivity.this, "ContactAndGroupListActivity", "菜单-好友验证");
								startActivity(intent);
							    break; 
						    } 
						    case R.id.recommend_contact: {
							    Intent intent = new Intent(ContactAndGroupListActivity.this, ContactRecommendActivity.class);
								MobclickAgent.onEvent(ContactAndGroupListActivity.this, "ContactAndGroupListActivity", "菜单-好友推荐");
								startActivity(intent);
							    break; 
						    }
						    case R.id.discover: {
							    startActivity(new Intent(ContactAndGroupListActivity.this, SeekTypes.class));
							    break;
						    }
						}
						// Returning false reports the click as not consumed by this listener.
						return false;
					}
				});
				popupMenu.show();
			}
		});

	}
}
