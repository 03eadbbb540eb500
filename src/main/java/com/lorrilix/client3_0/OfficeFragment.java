/*
 * Builds the office tab: a column of rows, each of which opens one activity, most after logging an
 * analytics event. The declaration and my-student rows also carry red-dot badges. Badge state is
 * read from RedDotManager on each onResume and then kept current by a broadcast receiver. That
 * receiver is registered in onResume for the add and remove red-dot actions, which carry a
 * "red_dot_index" extra, and onDestroy unregisters it. Clicking the declaration row clears its
 * badge both on screen and in the manager. The invite row calls methods on the host, so the host
 * must be a TabMainActivity.
 */
package com.lorrilix.client3_0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilix.client.AmusementTabActivity;
import com.lorrilix.client.BigDataStudentListActivity;
import com.lorrilix.client.EmployListActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.StudentLeaveOfMineActivity;
import com.lorrilix.client.TabMainActivity;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.signin.SignInfoListActivity;
import com.lorrilix.client3_0.data.RedDotManager;
import com.lorrilix.client3_0.news.NewsMyReleaseActivity;
import com.lorrilix.client3_0.notice.NoticeMyReleaseListActivity;
import com.umeng.analytics.MobclickAgent;

public class OfficeFragment extends Fragment {
	
	private LinearLayout NoticeLayout,InformationLayout,EmployLayout,DeclarationLayout,
	ActivityLayout,SignLayout,LeaveLayout,MystudentLayout,InviteInstructorLayout;
	/**
	 * Created in onResume and read by the declaration click listener, so that listener relies on
	 * onResume having already run.
	 */
	private RedDotManager redDot;
	/**
	 * Loaded once in onCreateView, not on resume, so the activity row uses whatever token was
	 * stored when the view was created.
	 */
	private UserInforData user;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		LinearLayout mview = (LinearLayout)inflater.inflate(R.layout.office_layout, container, false);
		user = new UserInforData(getActivity());
		initView(mview);
		return mview;
    }
	
	public void initView(LinearLayout mview){
		NoticeLayout = (LinearLayout) mview.findViewById(R.id.NoticeLayout);
		InformationLayout = (LinearLayout) mview.findViewById(R.id.InformationLayout);
		EmployLayout = (LinearLayout) mview.findViewById(R.id.EmployLayout);
		DeclarationLayout = (LinearLayout) mview.findViewById(R.id.DeclarationLayout);
		ActivityLayout = (LinearLayout) mview.findViewById(R.id.ActivityLayout);
		SignLayout = (LinearLayout) mview.findViewById(R.id.SignLayout);
		LeaveLayout = (LinearLayout) mview.findViewById(R.id.LeaveLayout);
		MystudentLayout = (LinearLayout) mview.findViewById(R.id.MyStudentLayout);
		InviteInstructorLayout = (LinearLayout) mview.findViewById(R.id.InviteInstructorLayout);
		((TextView) mview.findViewById(R.id.title_text)).setText(getString(R.string.lorrilix_office));
		((TextView) NoticeLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_notice));
		((TextView) InformationLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_information));
		((TextView) EmployLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_employ));
		((TextView) DeclarationLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_declaration));
		((TextView) ActivityLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_activity));
		((TextView) SignLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_sign));
		((TextView) LeaveLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_leave));
		((TextView) MystudentLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_mystudent));
		((TextView) InviteInstructorLayout.findViewById(R.id.text)).setText(getString(R.string.lorrilix_inviteinstructor));
		((ImageView) NoticeLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_notice);
		((ImageView) InformationLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_information);
		((ImageView) EmployLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_employ);
		((ImageView) DeclarationLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_declaration);
		((ImageView) ActivityLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_activity);
		((ImageView) SignLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_sign);
		((ImageView) LeaveLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_leave);
		((ImageView) MystudentLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_mystudent);
		((ImageView) InviteInstructorLayout.findViewById(R.id.image)).setImageResource(R.drawable.miniicon_invite_teacher);	
		// Rows follow one pattern: build an explicit intent for the target activity, log an
		// "OfficeFragment" analytics event labelled with the row's name, then start the activity.
		NoticeLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NoticeMyReleaseListActivity.class);
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","通知");
				startActivity(intent);
			}	       			
		});	
		
		InformationLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NewsMyReleaseActivity.class);
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","资讯");
				startActivity(intent);
			}	       			
		});	
		
		EmployLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						EmployListActivity.class);
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","就业");
				startActivity(intent);
			}	       			
		});	
		
		DeclarationLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The badge is hidden and removed only when the manager reports it set. Without a
				// badge, the click just navigates.
				if(redDot.QueryRedDot("office_declaration")){
					((ImageView) DeclarationLayout.findViewById(R.id.head_image_dot)).setVisibility(View.GONE);
					redDot.RemoveRedDot("office_declaration");
				}
				Intent intent = new Intent(getActivity(),
						ManageDeclarationActivity3_0.class);	
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","申报");
				startActivity(intent);
			}	       			
		});
		
		ActivityLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AmusementTabActivity.class);
				// The user's token is appended to the page URL as the token query parameter,
				// passed under the "url" extra.
				intent.putExtra("url", "https://webapp.campus.example/shetuanhui/index.html?token="+user.getUsertoken());
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","活动");
				startActivity(intent);
			}	       			
		});
		
		SignLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SignInfoListActivity.class);
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","签到");
				startActivity(intent);
			}	       			
		});	
		
		LeaveLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						StudentLeaveOfMineActivity.class);
				// The int 1 is passed as "isteacher" to the leave screen.
				intent.putExtra("isteacher", 1);
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","请假");
				startActivity(intent);
			}	       			
		});	
		
		MystudentLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BigDataStudentListActivity.class);
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","我的学生");
				startActivity(intent);
			}	       			
		});	
		
		// Starts no activity. It casts the host to TabMainActivity, calls initUMShare first, then
		// opens the share panel from the host's share controller, and logs the event last.
		InviteInstructorLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((TabMainActivity) getActivity()).initUMShare();
				((TabMainActivity) getActivity()).getUMShareController().openShare(getActivity(), false);
				MobclickAgent.onEvent(getActivity(),"OfficeFragment","推荐圈圈校园给辅导员");
			}	       			
		});	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		redDot = new RedDotManager(getActivity());
		// This only ever sets badges to VISIBLE. Hiding is done by the declaration click or by the
		// receiver, so a badge already cleared on screen stays hidden until the manager reports it
		// again.
		if(redDot.QueryRedDot("office_declaration")){
			((ImageView) DeclarationLayout.findViewById(R.id.head_image_dot)).setVisibility(View.VISIBLE);
		}
		if(redDot.QueryRedDot("office_newstudentverify")){
			((ImageView) MystudentLayout.findViewById(R.id.head_image_dot)).setVisibility(View.VISIBLE);
		}
		// Registration happens on every resume, with both add and remove actions in one filter, so
		// the receiver updates badges while this tab is showing.
		IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象         
		intentFilter.addAction("com.quanquan.removereddot");  
		intentFilter.addAction("com.quanquan.addreddot");
		getActivity().registerReceiver(receiver, intentFilter);// 注册Broadcast Receiver
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Wrapped in try because unregisterReceiver throws IllegalArgumentException when the
			// receiver is not registered. The exception is only printed, so destruction continues.
			getActivity().unregisterReceiver(receiver);// 取消注册
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The action picks the direction (GONE for remove, VISIBLE for add) and the index picks the
	 * row. Any index other than the two known keys is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	String action=intent.getAction();  
            // The index is read from the intent extras. Senders are expected to include
            // "red_dot_index" with one of the keys used in onResume.
            String index = intent.getExtras().getString("red_dot_index");
            if(action.equals("com.quanquan.removereddot")){
            	if (index.equals("office_declaration")) {
    				((ImageView)DeclarationLayout.findViewById(R.id.head_image_dot)).setVisibility(View.GONE);
    			} else if (index.equals("office_newstudentverify")) {
    				((ImageView)MystudentLayout.findViewById(R.id.head_image_dot)).setVisibility(View.GONE);
    			} 
            }
            else if(action.equals("com.quanquan.addreddot")){
            	if (index.equals("office_declaration")) {
    				((ImageView)DeclarationLayout.findViewById(R.id.head_image_dot)).setVisibility(View.VISIBLE);
    			} else if (index.equals("office_newstudentverify")) {
    				((ImageView)MystudentLayout.findViewById(R.id.head_image_dot)).setVisibility(View.VISIBLE);
    			} 
            }
        }  
    };
}
