/*
 * Builds the "me" tab. onCreateView inflates the layout, prepares rounded avatar options and calls
 * initView. initView finds each row, fills the row's shared text and image children with a label
 * and icon, and binds a click listener that opens one activity, usually after logging an analytics
 * event. onResume reloads the user record and role list every time the fragment becomes visible:
 * it shows or hides the resume row and its divider, then refreshes the name, status and avatar.
 * The avatar click reads the user field that onResume fills, so a tap depends on onResume having
 * run first.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.OwnerProfileActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.UserInforActivityNew;
import com.lorrilix.client.clouddisk.FolderActivity;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client3_0.data.RoleTypeListData;
import com.lorrilix.client3_0.notice.NoticeListActivity;
import com.umeng.analytics.MobclickAgent;

public class MeFragment extends Fragment {
	
	/**
	 * Row containers that share one child layout: each has a child with id text for the label and
	 * a child with id image for the icon, and initView fills both.
	 */
	private LinearLayout ResumeLayout,ContactLayout,CollectionLayout,CloudDiskLayout,InforLayout,AffairLayout,SetLayout;
	private RelativeLayout headImageLayout;
	private TextView name,numberText;
	private ImageView headImage;
	private View lineView;
	/**
	 * Replaced on every onResume, so it always reflects the stored user at the time the fragment
	 * was last shown.
	 */
	private UserInforData user;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreateView before initView runs, and passed to the loader on every onResume.
	 */
	public DisplayImageOptions head_options;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

		LinearLayout mview = (LinearLayout)inflater.inflate(R.layout.me_layout, container, false);
		// The stub, empty-URI and failure cases all use the same default head drawable, so the
		// avatar slot is never blank while loading, when the URL is missing, or when loading
		// fails. Results are cached in memory and on disk, and the displayer rounds the corners
		// with radius 200.
		head_options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_userhead_image)  
		.showImageForEmptyUri(R.drawable.default_userhead_image)  
		.showImageOnFail(R.drawable.default_userhead_image)  
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.displayer(new RoundedBitmapDisplayer(200)) 
		.build();  
		// Must run after head_options is built and before the view is returned, because onResume
		// dereferences the fields that initView assigns.
		initView(mview);
		return mview;
    }
	
	public void initView(LinearLayout mview){
		headImageLayout = (RelativeLayout) mview.findViewById(R.id.headImageLayout);
		ResumeLayout = (LinearLayout) mview.findViewById(R.id.ResumeLayout);
		ContactLayout = (LinearLayout) mview.findViewById(R.id.ContactLayout);
		CollectionLayout = (LinearLayout) mview.findViewById(R.id.CollectionLayout);
		CloudDiskLayout=(LinearLayout) mview.findViewById(R.id.CloudDiskLayout);
		InforLayout = (LinearLayout) mview.findViewById(R.id.inforLayout);
		AffairLayout = (LinearLayout) mview.findViewById(R.id.AffairLayout);
		SetLayout = (LinearLayout) mview.findViewById(R.id.SetLayout);
		name = (TextView) mview.findViewById(R.id.name);
		numberText = (TextView) mview.findViewById(R.id.numberText);
		headImage = (ImageView) mview.findViewById(R.id.headImage);
		lineView = mview.findViewById(R.id.view);
		((TextView) mview.findViewById(R.id.title_text)).setText(getString(R.string.lorrilix_me));	
		((TextView) ResumeLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_resume));
		((TextView) ContactLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_contact));
		((TextView) CollectionLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_collection));
		((TextView) AffairLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_transaction));
		((TextView) SetLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_setup));
		((TextView) CloudDiskLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_clouddisk));
		((ImageView) ResumeLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_resume);
		((ImageView) ContactLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_contact);
		((ImageView) CollectionLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_collection);
		((ImageView) AffairLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_transaction);
		((ImageView) SetLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_setup);
		((ImageView) CloudDiskLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_clouddisk);
		// Opens the user info screen with the current real name as "userName" and the int 1 as
		// "type". It reads user, which is set in onResume.
		headImageLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UserInforActivityNew.class);
				intent.putExtra("userName", user.getUserRealName());
				intent.putExtra("type", 1);
				MobclickAgent.onEvent(getActivity(),"MeFragment","查看个人信息");
				startActivity(intent);
			}});
		
		ResumeLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OwnerProfileActivity.class);		
				MobclickAgent.onEvent(getActivity(),"MeFragment","简历");
				startActivity(intent);
			}});
		
		ContactLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ContactsListActivity.class);		
				MobclickAgent.onEvent(getActivity(),"MeFragment","联系人");
				startActivity(intent);
			}});
		
		CollectionLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CollectionActivity.class);		
				MobclickAgent.onEvent(getActivity(),"MeFragment","收藏");
				startActivity(intent);
			}});
		
		// Unlike most other rows, the cloud disk and info rows start their activity without
		// logging an analytics event.
		CloudDiskLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FolderActivity.class);		
				startActivity(intent);
			}});
		
		InforLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NoticeListActivity.class);	
				startActivity(intent);
			}});
		
		AffairLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AffairActivity.class);			
				MobclickAgent.onEvent(getActivity(),"MeFragment","事务");
				startActivity(intent);
			}});
		
		SetLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SetUpActivity.class);			
				MobclickAgent.onEvent(getActivity(),"MeFragment","设置");
				startActivity(intent);
			}});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Recreated on each resume instead of cached, so changes made in another screen appear
		// when the user returns to this tab.
		user = new UserInforData(getActivity());	
		RoleTypeListData roleManager = new RoleTypeListData(getActivity());
		// Any match for role type "1" shows the resume row and the divider line above it. An empty
		// result hides both with GONE, so no gap is left in the layout.
		if(roleManager.GetIfRoleTypeExist("1").size()>0){
			ResumeLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
		else{
			ResumeLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		name.setText(user.getUserRealName());
		numberText.setText(user.getUserStatus());
		// A null or empty URL falls back to the default head through showImageForEmptyUri, so an
		// avatar is always drawn.
		imageLoader.displayImage(user.getUserImageUrl(), headImage, head_options);
	}
}
