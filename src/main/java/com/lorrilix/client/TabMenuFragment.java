/*
 * Builds the menu tab that shows the signed-in user's name, status and round avatar from a fresh
 * UserInforData, and wires each row to a screen, a web page, the feedback screen or a logout
 * prompt. Most clicks also log an analytics event. Two screens are started for a result: the
 * profile screen, whose return reloads the avatar, and the status switcher, whose CHANGE_STATUS
 * result refreshes the status text. A stored "avatar" guide flag shows or hides a dot over the
 * avatar in onCreateView and onResume, and the first profile tap clears it.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.preferences.GuideBooleanPreferences;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.LogInOutUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class TabMenuFragment extends Fragment {

	/**
	 * User record read in onCreateView and replaced by ChangeStatus; onActivityResult reads its
	 * own copy instead.
	 */
	private UserInforData User;
	private Context mContext;
	TextView NameTev,StatusTev,SwitchStatusTev;
	ImageView headImageView;
	View headImageDot;
	LinearLayout  switchStatusLayout ,settingLayout,quanquanLayout,rebackLayout,helpLayout,aboutusLayout;
	/**
	 * Request codes told apart in onActivityResult; with the values given here, 1 and 1001, the
	 * two results cannot be confused.
	 */
	public static int OWNER_TO_OWNERINFOR = 1;
	public static final int GOTO_SWITCHSTATUS = 1001;
	ImageButton helpButton ,settingButton,moreButton;
	TextView logoutButton;
	LinearLayout  moreInforLayout;
	TextView settingText;
	private AnalyzeNetData net;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The user record is re-read each time the view is built, so the header reflects what is
		// stored now.
		User = new UserInforData(getActivity());
		View view = inflater.inflate(R.layout.tab_layout_menu, null);
		// Kept so the logout dialog builder has a Context inside the anonymous listeners.
		mContext = getActivity();

		net = new AnalyzeNetData(mContext);

		
		NameTev = (TextView)view.findViewById(R.id.ownerName);
		NameTev.setText(User.getUserRealName());
		// Name, status and avatar share one listener, so tapping any of them opens the profile
		// screen.
		NameTev.setOnClickListener(ChangeOwnerInforClick);
		
		StatusTev = (TextView)view.findViewById(R.id.ownerSchool);
		StatusTev.setText(User.getUserStatus());
		StatusTev.setOnClickListener(ChangeOwnerInforClick);
		
		headImageView = (ImageView)view.findViewById(R.id.head_image);

		// With an empty URL nothing is loaded and the layout's own image stays; otherwise the
		// default head image covers loading, empty and failed loads, and the result is cached in
		// memory and on disk with a rounding radius of 200.
		if(!User.getUserImageUrl().equals("")){
			ImageLoader imageLoader = ImageLoader.getInstance(); 
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_userhead_image)
			.showImageForEmptyUri(R.drawable.default_userhead_image)
			.showImageOnFail(R.drawable.default_userhead_image)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(200))
			.build();
			imageLoader.displayImage(User.getUserImageUrl(), headImageView, options);
		
		}
		headImageView.setOnClickListener(ChangeOwnerInforClick);
		
		headImageDot = view.findViewById(R.id.head_image_dot);
		
        // The dot stays visible until the profile listener stores the avatar guide as shown.
        if(new GuideBooleanPreferences(getActivity().getApplicationContext()).isGuideShow("avatar", true)){
        	
        	headImageDot.setVisibility(View.VISIBLE);
        	
        }else{
        	
        	headImageDot.setVisibility(View.GONE);
        	
        }
		
		SwitchStatusTev = (TextView) view.findViewById(R.id.ownerSwitchStatus);
		SwitchStatusTev.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "TabMenuFragment","切换身份");
				Intent intent = new Intent(getActivity(),SwitchStatusActivity.class);
				// Started from the fragment, so the result arrives in this fragment's
				// onActivityResult under GOTO_SWITCHSTATUS.
				startActivityForResult(intent,GOTO_SWITCHSTATUS);
			}
		});
		
		settingLayout = (LinearLayout)view.findViewById(R.id.settingLayout);
		settingLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "TabMenuFragment","系统设置");
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});

		quanquanLayout = (LinearLayout)view.findViewById(R.id.quanquanLayout);
		quanquanLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "TabMenuFragment","关于圈圈");
				Intent intent= new Intent(getActivity(),AboutUsActivity.class);
				startActivity(intent);
			}
		});
		
		rebackLayout = (LinearLayout)view.findViewById(R.id.rebackLayout);
		rebackLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(getActivity());
				agent.startFeedbackActivity();
			}
		});
		
		helpLayout = (LinearLayout)view.findViewById(R.id.helpLayout);
		helpLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebActivity.class);
				intent.putExtra("title", getString(R.string.owner_help));
				intent.putExtra("url", "http://www.app-portal.example/admin/AboutUs/AboutUs_7.html");
				MobclickAgent.onEvent(getActivity(), "TabMenuFragment","使用帮助");
				startActivity(intent);
			}
		});
		
		aboutusLayout = (LinearLayout)view.findViewById(R.id.aboutusLayout);
		aboutusLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebActivity.class);
				intent.putExtra("title", getString(R.string.owner_introduce));
				intent.putExtra("url", "http://www.app-home.example/home/app/funintro.html");
				MobclickAgent.onEvent(getActivity(), "TabMenuFragment","软件介绍");
				startActivity(intent);
			}
		});
		
		logoutButton = (TextView)view.findViewById(R.id.logoutBtn);
		logoutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "TabMenuFragment", "退出登录");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.notice));
				builder.setMessage(getString(R.string.owner_quit));
				builder.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MobclickAgent.onEvent(getActivity(), "TabMenuFragment", "确认退出");
								
								// Logout runs first, then the host activity is finished and the
								// login screen started, so back does not return to this menu.
								LogInOutUtils.Logout(getActivity());
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								getActivity().finish();
								startActivity(intent);
							}
						});
				builder.setNegativeButton(getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MobclickAgent.onEvent(getActivity(), "TabMenuFragment", "取消退出");
							}
						});	
				// Declining only logs an event; the dialog closes and nothing else changes.
				builder.show();
			}
		});
		
		
		return view;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked here, so the avatar is reloaded whenever the profile
		// screen returns.
		if(requestCode==OWNER_TO_OWNERINFOR){
			UserInforData User = new UserInforData(getActivity());
			if(!User.getUserImageUrl().equals("")){
				ImageLoader imageLoader = ImageLoader.getInstance(); 
				// Caching is turned off so a changed image is fetched again instead of reused from
				// the memory or disk cache.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image)
				.showImageForEmptyUri(R.drawable.default_userhead_image)
				.showImageOnFail(R.drawable.default_userhead_image)
				.cacheInMemory(false)
				.cacheOnDisc(false)
				.displayer(new RoundedBitmapDisplayer(200))
				.build();
				imageLoader.displayImage(User.getUserImageUrl(), headImageView, options);
			
			}
		}
        // Any other result from the switcher, such as leaving it with back, leaves the status text
        // as it was.
        if(requestCode==GOTO_SWITCHSTATUS&&resultCode == SwitchStatusActivity.CHANGE_STATUS){
        	
        	
        	ChangeStatus();
   
        }
        
		
		// The superclass is called after both request codes have been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * Deletes the files directly inside the given directory.
     * @param directory
     */
    private static void deleteFilesByDirectory(File directory) {
        // A null, missing or non-directory argument does nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Only the direct children are visited; nothing recurses into subdirectories.
            for (File item : directory.listFiles()) {
                // The result of delete is ignored, and a subdirectory that is not empty is left in
                // place.
                item.delete();
            }
        }
    }
	/**
	 * A field initializer runs when the fragment is constructed, so this listener already exists
	 * when onCreateView attaches it even though it is declared further down.
	 */
	private OnClickListener ChangeOwnerInforClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(getActivity(), "TabMenuFragment","个人头像");
			
			// The flag is stored as shown and the dot hidden at once, so it disappears without
			// waiting for the next onResume.
			new GuideBooleanPreferences(getActivity().getApplicationContext()).setGuideShow("avatar", false);
			
			headImageDot.setVisibility(View.GONE);
			
			UserInforData user = new UserInforData(getActivity());
			Intent intent  = new Intent(getActivity(), UserInforActivityNew.class);
			intent.putExtra("userName",user.getUserRealName());
			intent.putExtra("type",1);
			// Started for a result so onActivityResult can reload the avatar under
			// OWNER_TO_OWNERINFOR.
			startActivityForResult(intent, OWNER_TO_OWNERINFOR);
		}
	};
	
	
	

	
	/**
	 * Replaces the held record and refreshes only the status text; the name and avatar are left
	 * alone.
	 */
	public void ChangeStatus(){
		
		
		User = new UserInforData(getActivity());
		
		StatusTev.setText(User.getUserStatus());
		
		
	}

	
	@Override
	public void onResume() {
		
        // Repeats the check from onCreateView on each resume so the dot follows the stored flag
        // after returning from another screen.
        if(new GuideBooleanPreferences(getActivity().getApplicationContext()).isGuideShow("avatar", true)){
        	
        	headImageDot.setVisibility(View.VISIBLE);
        	
        }else{
        	
        	headImageDot.setVisibility(View.GONE);
        	
        }
		
		super.onResume();
	}
	
	

}
