/*
 * Shows the campus feature grid: nine tiles built from parallel arrays of icons, names, reminder
 * texts and urls, each opening its own screen when tapped. On resume, if no reminder text is set
 * yet, a worker thread fetches the latest reminders into netData and posts a success or error code
 * to the handler. The handler then sorts the results into nine fixed slots, copies them into the
 * reminder and url arrays, and rebuilds the tile list for the adapter. The leave tile appears only
 * when role type "1" exists.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.AmusementTabActivity;
import com.lorrilix.client.CalendarFragment;
import com.lorrilix.client.CurriculumActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.StudentLeaveActivity;
import com.lorrilix.client.VoteListActivity;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.tools.CampusNewInfoItem;
import com.lorrilix.client3_0.data.RoleTypeListData;
import com.lorrilix.client3_0.news.NewsListActivity;
import com.lorrilix.client3_0.notice.NoticeListActivity;
import com.lorrilix.client3_0.utils.AnalyzeSchoolData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolFragment extends Fragment{
	private GridView SchoolView;
	private List<Map<String, Object>> school_data;
	private SchoolAdapter adapter;
	private Context context;

	private ImageView AddImage;
	private ProgressBar Onloading;
	private CalendarFragment calendarFragment;
	private RoleTypeListData roleList;

	/**
	 * Message codes that the fetch thread posts to the handler.
	 */
	private static final int GET_SUEECSS = 1;
	private static final int GET_ERROR = 2;
 
	/**
	 * Holds the fetched reminders; after setFormatData it holds exactly nine items, and item i
	 * belongs to tile i.
	 */
	private ArrayList<CampusNewInfoItem> remindList = new ArrayList<CampusNewInfoItem>();   //校内信息列表
	private NetResultData netData = new NetResultData();
	private String urlString;
	UserInforData user;
	//按钮图标
	private int[] app_icon = new int[] { 
			R.drawable.big_icon_notice,
			R.drawable.bigicon_information, 
			R.drawable.bigicon_class,
			R.drawable.bigicon_declaration,
			R.drawable.big_icon_leave,
			R.drawable.bigicon_employ,
			R.drawable.bigicon_classonline,
			R.drawable.bigicon_activity,
			R.drawable.big_icon_vote
			};
	/**
	 * app_icon, app_name, app_remind and app_url are parallel, so index i describes one tile and
	 * all four must keep the same length; setFormatData's slot indices 0 to 8 assume nine entries.
	 */
	private String[] app_name = new String[] { 
			"通知",
			"资讯",
			"课程表",
			"评选 · 申报",
			"请假",
			"就业 · 实习",
			"在线课堂",
			"活动 · 社团",
			"投票"
			};
	//需要显示在提醒上的数据
	private String[] app_remind = new String[] { "", "", "", "", "","","","",""	};
	
	/**
	 * Filled by setRemind from the fetched items; the employment tile checks slot 5 here before it
	 * opens.
	 */
	private String[] app_url = new String[] { 
			"","","","","","","","",""
			};

	/**
	 * Created on the thread that constructs the fragment, so messages from the fetch thread are
	 * handled on that thread's looper, where the views may be touched. It reads netData, which the
	 * fetch thread writes before sending GET_SUEECSS.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(Onloading.getVisibility() == View.VISIBLE){
				Onloading.setVisibility(View.GONE);
			}
			switch(msg.what){
			case GET_SUEECSS:
				remindList.clear();
				// Takes the fetched list in server order; setFormatData then reorders it into the
				// nine tile slots.
				remindList = (ArrayList<CampusNewInfoItem>) netData.getDataObject();
				setFormatData();
				break;
			case GET_ERROR:
				// On failure every tile gets an empty reminder and url, so app_remind stays all
				// empty and the next onResume fetches again.
				remindList.clear();
				//让他显示9个空数据
				for(int i=0;i < 9;i++){
					CampusNewInfoItem item = new CampusNewInfoItem();
					item.setContent("");
					item.setUrl("");
					remindList.add(item);
				}
				setRemind();
				break;
			}
		}	
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//加载布局
		LinearLayout mview = (LinearLayout) inflater.inflate(R.layout.school_layout, container, false);
		context = mview.getContext();
		
		//初始化多功能列表
		roleList = new RoleTypeListData(context);
		SchoolView = (GridView) mview.findViewById(R.id.gridview);
		//初始化标题和右上角图标
		TextView text = (TextView) mview.findViewById(R.id.title_text);
		text.setText(getString(R.string.lorrilix_school));
		AddImage = (ImageView) mview.findViewById(R.id.title_image_right);
		Onloading = (ProgressBar) mview.findViewById(R.id.title_progressBar);
		AddImage.setImageResource(R.drawable.calendar_topcorner);
		AddImage.setVisibility(View.VISIBLE);
		AddImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CalendarMainActivity.class);
				getActivity().startActivity(intent);
			}
		});

		//填充GridView中的数据
		user = new UserInforData(getActivity());
		// Must run after roleList is created above, because getData consults it to decide whether
		// the leave tile is shown.
		school_data = getData();
		adapter = new SchoolAdapter(getActivity(), school_data);
		SchoolView.setAdapter(adapter);
		//事件监听
		SchoolView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			//点击GridView时执行的操作
			@Override public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatches on the tile's icon id rather than its position, because filtering out
				// the leave tile shifts positions; the blank entry added by getData has image 0,
				// matches no drawable id and falls to default.
				switch ((Integer) ((Map<String, Object>) adapter.getItem(position)).get("image")) {
				case R.drawable.bigicon_information:
					Intent intent_information = new Intent();
					intent_information.setClass(getActivity(), NewsListActivity.class);
					MobclickAgent.onEvent(getActivity(),"SchoolFragment", "资讯");
					startActivity(intent_information);
					break;
				case R.drawable.big_icon_notice:
					Intent intent_notice = new Intent();
					intent_notice.setClass(getActivity(),NoticeListActivity.class);
					MobclickAgent.onEvent(getActivity(),"SchoolFragment", "通知");
					startActivity(intent_notice);
					break;
				case R.drawable.bigicon_class:
					Intent intent_class = new Intent();
					intent_class.setClass(getActivity(), CurriculumActivity.class);
					MobclickAgent.onEvent(getActivity(),"SchoolFragment", "课程表");
					startActivity(intent_class);
					break;
				case R.drawable.bigicon_declaration:
					Intent intent_declaration = new Intent();
					intent_declaration.setClass(getActivity(),DeclarationListActivity.class);
					MobclickAgent.onEvent(getActivity(),"SchoolFragment", "评选·申报");
					startActivity(intent_declaration);
					break;
				case R.drawable.big_icon_leave:
					Intent intent_leave = new Intent();
					intent_leave.setClass(getActivity(), StudentLeaveActivity.class);
					startActivity(intent_leave);	
					break;	
				case R.drawable.bigicon_employ:
					Intent intent_employ = new Intent();
					intent_employ.setClass(getActivity(), JobListActivity.class);	
					// Opening is gated on the url of slot 5 (employment); while it is empty a wait
					// toast is shown instead.
					urlString = app_url[5];	
					if(urlString != null && !urlString.equals("")){
						MobclickAgent.onEvent(getActivity(),"SchoolFragment", "就业");
						// An empty reminder in slot 5 is passed on as the isSchoolJobNull extra
						// with the value "yes".
						if(app_remind[5].equals("")){
							intent_employ.putExtra("isSchoolJobNull", "yes");
						}
						startActivity(intent_employ);
					}else{
						Toast.makeText(context, "正在获取信息，请稍候……", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.drawable.bigicon_activity:
					Intent intent_activity = new Intent();
					intent_activity.setClass(getActivity(), AmusementTabActivity.class);
					MobclickAgent.onEvent(getActivity(),"SchoolFragment", "活动·社团");
					
					intent_activity.putExtra("url",
												"https://webapp.campus.example/shetuanhui/index.html?token="+user.getUsertoken());
				
					startActivity(intent_activity);
					break;
				case R.drawable.bigicon_classonline:
					Intent intent_classonline = new Intent();
					intent_classonline.setClass(getActivity(), VideoWebActivity.class);
					// Unlike the employment tile, this url comes from the tapped tile's own map,
					// which is app_url[6] as copied by getData at the last rebuild.
					urlString = (String) ((Map<String, Object>) adapter.getItem(position)).get("url");	
					intent_classonline.putExtra("title", "在线课堂");
					intent_classonline.putExtra("url", urlString);
					if(urlString != null && !urlString.equals("")){
						MobclickAgent.onEvent(getActivity(),"SchoolFragment", "在线课堂");
								startActivity(intent_classonline);
					}else{
						Toast.makeText(context, "正在获取地址，请稍候……", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.drawable.big_icon_vote:
					Intent intent_vote = new Intent();
					intent_vote.setClass(getActivity(), VoteListActivity.class);
					MobclickAgent.onEvent(getActivity(),"SchoolFragment", "投票");
					startActivity(intent_vote);
					break;
				default:
					break;
				}
			}
			
		});	

		return mview;
	}
	
	/**
	 * Starts a fetch only when every reminder text is empty, which is the case on first show or
	 * after a failed or all-empty result; once any slot has text, later resumes reuse it. Each
	 * fetch runs on a new thread, and the handler hides the progress bar shown here.
	 */
	public void onResume(){
		super.onResume();
		int flag = 0;
		for(int i = 0;i<app_remind.length;i++){
			if(!app_remind[i].equals("")){
				flag = 1;
			}
		}
		if(flag == 0){
			Onloading.setVisibility(View.VISIBLE);
			//获取各资讯最新提醒
			GetUserLatestAware getUserLatestAware = new GetUserLatestAware();
			getUserLatestAware.start();
		}
	}
	
	/**
	 * Copies content and url from the first min(9, remindList.size()) items into the slot arrays,
	 * leaving later slots unchanged, then rebuilds the tile maps and hands the new list to the
	 * adapter. For example, with three items only slots 0 to 2 change.
	 */
	public void setRemind() {
		// 更新提醒内容后重新生成数据
		for(int i = 0;i<app_remind.length;i++){
			if(i < remindList.size()){
				app_remind[i] = remindList.get(i).getContent();
				app_url[i] = remindList.get(i).getUrl();
			}else{
				break;
			}
				
		}
		school_data = getData();
		adapter.setArrayList(school_data);
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * Places each fetched item into a fixed slot by its src code: 3 to 0, 25 to 1, 26 to 2, 23 to
	 * 3, 24 to 4, 21 to 5, 27 to 6, 22 to 7 and 14 to 8. Items with other codes are dropped, and a
	 * later item with the same code overwrites an earlier one. For example, items with src 21 "A"
	 * and src 3 "B" give slot 5 "A", slot 0 "B" and empty text everywhere else.
	 */
	public void setFormatData(){
		ArrayList<CampusNewInfoItem> newremindList = new ArrayList<CampusNewInfoItem>();
		int i;
		//让他显示9个空数据
		for(i=0;i < 9;i++){
			CampusNewInfoItem item = new CampusNewInfoItem();
			item.setContent("");
			item.setUrl("");
			newremindList.add(item);
		}
		//校园通知
		for(i=0;i < remindList.size();i++){
			if(remindList.get(i).getSrc() == 3){
				//将数据放在对应的位置
				newremindList.get(0).setSrc(remindList.get(i).getSrc());
				newremindList.get(0).setContent(remindList.get(i).getContent());
				newremindList.get(0).setUrl(remindList.get(i).getUrl());
			}
			
			if(remindList.get(i).getSrc() == 25){//25资讯
				newremindList.get(1).setSrc(remindList.get(i).getSrc());
				newremindList.get(1).setContent(remindList.get(i).getContent());
				newremindList.get(1).setUrl(remindList.get(i).getUrl());
			}
			else if(remindList.get(i).getSrc() == 26){
				newremindList.get(2).setSrc(remindList.get(i).getSrc());
				newremindList.get(2).setContent(remindList.get(i).getContent());
				newremindList.get(2).setUrl(remindList.get(i).getUrl());
			}
			
			
			//评先申请
			else if(remindList.get(i).getSrc() == 23){
				newremindList.get(3).setSrc(remindList.get(i).getSrc());
				newremindList.get(3).setContent(remindList.get(i).getContent());
				newremindList.get(3).setUrl(remindList.get(i).getUrl());
			}
			else if(remindList.get(i).getSrc() == 24){
				newremindList.get(4).setSrc(remindList.get(i).getSrc());
				newremindList.get(4).setContent(remindList.get(i).getContent());
				newremindList.get(4).setUrl(remindList.get(i).getUrl());
			}
			//就业实习
			else if(remindList.get(i).getSrc() == 21){//就业实习信息提醒
				newremindList.get(5).setSrc(remindList.get(i).getSrc());
				newremindList.get(5).setContent(remindList.get(i).getContent());
				newremindList.get(5).setUrl(remindList.get(i).getUrl());
			}
			
			//在线课堂
			else if(remindList.get(i).getSrc() == 27){
				newremindList.get(6).setSrc(remindList.get(i).getSrc());
				newremindList.get(6).setContent(remindList.get(i).getContent());
				newremindList.get(6).setUrl(remindList.get(i).getUrl());
			}
			
			else if(remindList.get(i).getSrc() == 14){
				newremindList.get(8).setSrc(remindList.get(i).getSrc());
				newremindList.get(8).setContent(remindList.get(i).getContent());
				newremindList.get(8).setUrl(remindList.get(i).getUrl());
			}
			//活动社团
			else if(remindList.get(i).getSrc() == 22){
				newremindList.get(7).setSrc(remindList.get(i).getSrc());
				newremindList.get(7).setContent(remindList.get(i).getContent());
				newremindList.get(7).setUrl(remindList.get(i).getUrl());
			}
			
		}
		
		remindList = newremindList;
		//不足9条时补足空数据
		if(remindList.size() < 9){
			for(i=remindList.size();i<9;i++){
				CampusNewInfoItem item = new CampusNewInfoItem();
				item.setContent("");
				item.setUrl("");
				remindList.add(item);
			}
		}

		setRemind();
	}

	/**
	 * Rebuilds the school_data field from the parallel arrays and returns it. Without role type
	 * "1" the leave tile is skipped, giving eight maps; with it, all nine are added plus one blank
	 * entry from addData, giving ten.
	 */
	public List<Map<String, Object>> getData() {
		school_data = new ArrayList<Map<String, Object>>();
		
		
		for (int i = 0; i < app_icon.length; i++) {
		  if(roleList.GetIfRoleTypeExist("1").size()>0 || !(app_name[i].equals("请假"))) { // 权限判断
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", app_icon[i]);
			map.put("name", app_name[i]);
			map.put("remind", app_remind[i]);
			map.put("url", app_url[i]);
			school_data.add(map);
		  }
		}
		//有请假权限时追加一个空白项
		if(roleList.GetIfRoleTypeExist("1").size()>0)
		{
			addData(0,"","","");
		}
		return school_data;
	}
	
	/**
	 * Appends to the current school_data field, so it only makes sense after getData has created a
	 * fresh list.
	 */
	public void addData(int image,String name,String remind ,String urlData){
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put("image", image);
		 map.put("name", name);
		 map.put("remind", remind);
		 map.put("url", urlData);
		 school_data.add(map);
	}
	
	//获取各资讯最新提醒
		class GetUserLatestAware extends Thread{
			/**
			 * Runs off the main thread, so the result travels back through netData and a message
			 * code instead of touching views; a null result or any code other than 1 is reported
			 * as GET_ERROR.
			 */
			public void run() {
					AnalyzeSchoolData net = new AnalyzeSchoolData(context);
					netData = net.GetUserLatestAware();
					if(netData == null)
					{
						handler.sendEmptyMessage(GET_ERROR);
					}
					else
					{
						if(netData.getCode() == 1){
						handler.sendEmptyMessage(GET_SUEECSS);
					}else{
						handler.sendEmptyMessage(GET_ERROR);
					}
				}
			}
		}

}
