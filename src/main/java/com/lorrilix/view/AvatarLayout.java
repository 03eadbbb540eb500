/*
 * Lays out up to four avatar tiles in a horizontal row from an AvatarAdapter and handles taps and
 * long presses on them. setAdapter rebuilds every child view, builds the pager intent from the
 * non-empty URLs, and wires each tile. A tap on a network avatar opens the image pager at its
 * index, a tap on the add tile asks the host activity to upload, and a tap on a local tile shows a
 * retry toast. When the host activity's type is 1, a long press on a non-add tile offers delete,
 * move left or move right. These run DeleteFaceData or MoveFaceData in the background, and a
 * "true" reply updates the adapter's list and calls setAdapter again. setActivityContext must be
 * called before setAdapter, because the type check and the click handlers read it.
 */
package com.lorrilix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.UserInforActivityNew;
import com.lorrilix.client.data.AmusementUserFaceData;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import uk.co.senab.image.ImagePagerActivity;

public class AvatarLayout extends LinearLayout {
	
	private Context mContext;
	private CustomProgressDialog cProgressDialog;
	/**
	 * Server reply written by the background task and read in onPostExecute; null is treated as a
	 * network error and "true" as success, and any other text is shown to the user.
	 */
	private String res;
	
	/**
	 * Index in the face list of the record being moved or deleted; a move sets it before its task
	 * starts, a delete sets it when the reply arrives, and onPostExecute reads it.
	 */
	private int Face;
	private int isUP;	//移动的方向 0为下，1为上
	
	private final int DELETE_SECCESS=0;
	private final int DELETE_ERROR=1;
	private final int MOVE_SUCCESS=2;
	private final int MOVE_ERROR=3;
	private final int NET_ERROR=4;
	
	int i;
	Intent intent;
	
	private AvatarAdapter adapter;
	/**
	 * Holds the id to delete, or the comma-joined reordered id list for a move; it is written on
	 * the UI thread before the task runs and read in doInBackground.
	 */
	String FaceId;
	
	private UserInforActivityNew activityContext;
	
	public AvatarLayout(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext=context;		
	}
	
	public void setActivityContext(UserInforActivityNew activityContext){
		this.activityContext=activityContext;
	}

	public void setAdapter(AvatarAdapter adapter){
		// Drops the old tiles so that each call rebuilds the row from the adapter's current list.
		this.removeAllViews();
		this.adapter=adapter;
		int listCount;
		ArrayList<String> imageList=new ArrayList<String>();
		listCount=adapter.getCount();
		for(int i=0;i<listCount;i++){
			String urlString=adapter.getItem(i).getUrl();
			// Only non-empty URLs go to the pager. The index sent on click is the position of the
			// tile's URL in this array.
			if(urlString!=null&&!urlString.equals("")){
				imageList.add(urlString);
			}else if(adapter.getItem(i).getType()==AmusementUserFaceData.LOCAL_AVATAR){
			}
		}
		//图片浏览地址
		String[] array=imageList.toArray((new String[imageList.size()]));
		this.intent = new Intent(mContext,ImagePagerActivity.class);
		intent.putExtra("image_urls", array);
		//最多显示4个头像
		listCount=listCount>=5?4:listCount;
		for(i=0;i<listCount;i++){
			final AmusementUserFaceData data=adapter.getItem(i);			
			// Called with no recycled view and no parent; AvatarAdapter inflates a new tile either
			// way.
			final View v =adapter.getView(i, null, null);
			// The tag holds the position of the tile's URL in the pager array, read back as image_index.
			v.setTag(imageList.indexOf(data.getUrl()));
			v.setPadding(6,0, 0, 0);		
			v.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View view) {
					if(data.getType()==AmusementUserFaceData.INTERNET_AVATAR){								
						if(data.getUrl()!=null&&!data.getUrl().equals("")){
							MobclickAgent.onEvent(mContext,"UserInforActivity", "点击头像");
							int index=Integer.parseInt(view.getTag().toString());
							intent.putExtra("image_index", index);
							activityContext.startActivity(intent);
						}
					}
					else if(data.getType()==AmusementUserFaceData.ADD_NEW_AVATAR){			
						activityContext.upLoadNewAvatar();
					}
					else if (data.getType()==AmusementUserFaceData.LOCAL_AVATAR){
						//本地头像还没有upload到服务器
						Toast.makeText(mContext, "请刷新本页面重试", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Only when the host activity's type is 1 do real avatars get the edit menu; the add
			// tile never gets one.
			if(activityContext.type==1&&data.getType()!=AmusementUserFaceData.ADD_NEW_AVATAR){
				v.setOnLongClickListener(new OnLongClickListener() {
		 			
					public boolean onLongClick(View view) {
						final String[] MenuStrings = {"删除", "左移", "右移"};
						new AlertDialog.Builder(mContext)
							.setTitle(mContext.getString(R.string.chat_whichdo))// 设置菜单标题
							.setItems(MenuStrings, new DialogInterface.OnClickListener()
							{// 设置菜单选项
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									// Menu index 0 deletes, 1 moves left with isUP 1, and 2 moves
									// right with isUP 0; isUP is kept so that onPostExecute knows
									// which neighbour to swap with.
									if (which == 0)
									{
										FaceId = data.getId();
										cProgressDialog= CustomProgressDialog.createDialog(mContext);
										cProgressDialog.setMessage(mContext.getString(R.string.progress));
										cProgressDialog.setCancelable(true);							
										cProgressDialog.show();
										//删除节点数据
										new DeleteFaceData().execute();
									}
									else if (which == 1)
									{
										isUP=1;
										moveFaceData(data.getId(),1);
									}
									else if(which==2){
										isUP=0;
										moveFaceData(data.getId(),0);
									}
								}
							}).setNegativeButton(mContext.getString(R.string.cancle), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
						// Returning true consumes the long press, so the tile's click
						// does not also run on release.
						return true;
					}
		 		});
			}
			this.setOrientation(HORIZONTAL);
			this.addView(v,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	//移动
	public void moveFaceData(String id,int isUp){	
		// Builds the id order after swapping the chosen record with a neighbour, then sends it
		// with MoveFaceData. Every loop here stops at size()-1, so the last record is left out of
		// both the id list and the search.
		ArrayList<AmusementUserFaceData> FaceData = adapter.getFaceList();
		int position=0;
		String[] faceArray=new String[5];
		for(int j=0;j<FaceData.size()-1; j++){
			faceArray[j]=FaceData.get(j).getId();
		}
		
		if(isUp==1){
			for(int j = 0;j < FaceData.size()-1; j++){
				if(FaceData.get(j).getId().equals(id)){
					position=j;
					Face=j;
					break;
				}
			}
			// An id that is not found also leaves position at 0, so in the move-left case it shows
			// the first-item dialog.
			if(position==0){
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("已到达第一个").setPositiveButton("确定", null).show();
				return;
			}
			else{
				// Swaps with the left neighbour; for records a, b, c plus one more, choosing b
				// gives FaceId "b,a,c".
				String temp=faceArray[position-1];
				faceArray[position-1]=faceArray[position];
				faceArray[position]=temp;
				
				FaceId=faceArray[0];
				for(int j=1;j<FaceData.size()-1;j++){
					FaceId+=","+faceArray[j];
				}	
				cProgressDialog= CustomProgressDialog.createDialog(mContext);
				cProgressDialog.setMessage(mContext.getString(R.string.progress));
				cProgressDialog.setCancelable(true);							
				cProgressDialog.show();
				//修改节点数据
				new MoveFaceData().execute();
				return;
			}		
		}
		else{
			for(int j = 0;j < FaceData.size()-1; j++){
				if(FaceData.get(j).getId().equals(id)){
					position=j;
					Face=j;
					break;
				}
			}
			// size()-2 is the last index the loops cover, so the record at that index cannot move
			// right.
			if(position==FaceData.size()-2){
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("已到达最后一个").setPositiveButton("确定", null).show();
				return;
			}
			else{
				// Swaps with the right neighbour; for records a, b, c plus one more, choosing a
				// gives FaceId "b,a,c".
				String temp=faceArray[position+1];
				faceArray[position+1]=faceArray[position];
				faceArray[position]=temp;
				
				FaceId=faceArray[0];
				for(int j=1;j<FaceData.size()-1;j++){
					FaceId+=","+faceArray[j];
				}	
				cProgressDialog= CustomProgressDialog.createDialog(mContext);
				cProgressDialog.setMessage(mContext.getString(R.string.progress));
				cProgressDialog.setCancelable(true);							
				cProgressDialog.show();
				//修改节点数据
				new MoveFaceData().execute();
			}		
		}

	}
	
	/**
	 * 移动 头像数据 async
	 */
	public class MoveFaceData extends AsyncTask<Void, Void, String []>
	{
		/**
		 * Runs the move request off the UI thread and keeps the reply in res instead of in the
		 * task result.
		 */
		protected String[] doInBackground(Void... params)
		{
			AnalyzeClassData net=new AnalyzeClassData(mContext);
			res=net.MoveFace(FaceId);		
				return null;							
		}
		
		protected void onPostExecute(String[] result)
		{
			if(cProgressDialog!=null&&cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			// On "true" the same swap is applied locally at Face, using isUP to pick the
			// neighbour, and setAdapter then rebuilds the tiles.
			if(res==null){
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage(mContext.getString(R.string.net_error)).setPositiveButton("确定", null).show();
				return;
			}
			else if(res.equals("true")){
				ArrayList<AmusementUserFaceData> FaceData = adapter.getFaceList();
				AmusementUserFaceData UserFaceData=FaceData.get(Face);
				if(isUP==1){
					FaceData.set(Face, FaceData.get(Face-1));
					FaceData.set(Face-1, UserFaceData);
				}
				else{
					FaceData.set(Face, FaceData.get(Face+1));
					FaceData.set(Face+1, UserFaceData);
				}
				adapter.setFaceList(FaceData);
				setAdapter(adapter);
			}
			else {
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage(res).setPositiveButton("确定", null).show();
				return;
			}
		}
	}
	public class DeleteFaceData extends AsyncTask<Void, Void, String []>
	{
		/**
		 * Runs the delete request off the UI thread and keeps the reply in res instead of in the
		 * task result.
		 */
		protected String[] doInBackground(Void... params)
		{
			AnalyzeClassData net=new AnalyzeClassData(mContext);
			res=net.DeleteFace(FaceId);		
				return null;							
		}
		
		protected void onPostExecute(String[] result)
		{
			if(cProgressDialog!=null&&cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			if(res==null){
				// Showing the dialog can throw BadTokenException when the window is no longer
				// valid, so it is caught here.
				try{
					new AlertDialog.Builder(mContext).setTitle("提示").setMessage(mContext.getString(R.string.net_error)).setPositiveButton("确定", null).show();
				}catch(WindowManager.BadTokenException e){
					e.printStackTrace();
				}
				return;
			}
			else if(res.equals("true")){
				ArrayList<AmusementUserFaceData> FaceData = adapter.getFaceList();
				// Face is found by matching FaceId; if no record matches, Face keeps its earlier
				// value, and remove(int) then removes by that index.
				for(int i=0;i<FaceData.size();i++){
					if(FaceData.get(i).getId().equals(FaceId)){
						Face=i;
						break;
					}
				}
				FaceData.remove(Face);
				adapter.setFaceList(FaceData);
				setAdapter(adapter);
			}
			else {
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage(res).setPositiveButton("确定", null).show();
				return;
			}
		}
	}

}
