/*
 * Lists seeking categories fetched from a server, with a fixed header row that opens Neighbor and
 * rows that open SeekFriends with the chosen category's name and code. onCreate shows a progress
 * dialog and starts GetSeekTypeList, a worker thread that calls getTypes and reports the outcome
 * to handler as NET_ERROR, NO_SEEK_TYPES or GET_SUCCESS. handler runs on the main thread,
 * dismisses the dialog and, on success, parses the "list_type" array into types before attaching
 * the header and MyAdapter to the list. initType does the same parsing through a ProgressedTask
 * instead of the thread and handler.
 */
package com.lorrilix.client.seek;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.nearby.Neighbor;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedTask;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeekTypesNew extends BaseActivity{

	ListView mListView;
	/**
	 * Backing list for MyAdapter; it is filled on the main thread before the adapter is attached
	 * to the list.
	 */
	List<SeekType> types=new ArrayList<SeekTypesNew.SeekType>();
	MyAdapter mAdapter;
	private ProgressTask progressTask;
	private CustomProgressDialog cProgressDialog;
	/**
	 * Values for Message.what, sent by GetSeekTypeList and matched in handler's switch.
	 */
	private final int NET_ERROR = 0;
	private final int GET_SUCCESS = 1;
	private final int NO_SEEK_TYPES = 2;
	/**
	 * Written by the worker thread and read by handler after the message arrives: null means the
	 * request failed, "" means the server answered with no data.
	 */
	private String resultTypesJson=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seek_friends_layout);
		init();

		// 显示进度条属性
		cProgressDialog = CustomProgressDialog.createDialog(SeekTypesNew.this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);

		progressTask = new ProgressTask(SeekTypesNew.this,cProgressDialog);
		progressTask.execute();

		// Started after cProgressDialog is built, so handler always has a dialog to dismiss.
		new GetSeekTypeList().start();
	}

	private void init(){
		mAdapter=new MyAdapter();
		mListView=(ListView)findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count header views first; with one header, position 0 is the
				// header and is ignored, and position 1 maps to adapter item 0.
				if(position>mListView.getHeaderViewsCount()-1){
					SeekType type=mAdapter.getItem(position-mListView.getHeaderViewsCount());
					Intent intent=new Intent(SeekTypesNew.this,SeekFriends.class);
					intent.putExtra("name", type.name);
					intent.putExtra("code", type.code);
					startActivity(intent);
				}
			}
		});

		TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(getString(R.string.discover));
		ImageButton back = (ImageButton)findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}


	private View genHeader(){
		// Converts dp to pixels: at density 2.0, the 30 dp padding becomes 60 px.
		final float densityDpi=getResources().getDisplayMetrics().density;
		LinearLayout header=new LinearLayout(SeekTypesNew.this);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, (int)(30*densityDpi), 0, (int)(30*densityDpi));

		FrameLayout upLine=new FrameLayout(SeekTypesNew.this);
		// Divider height is 2 raw pixels and is not scaled by density.
		upLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		upLine.setBackgroundColor(Color.parseColor("#999999"));
		header.addView(upLine);

		TextView neighbor=new TextView(SeekTypesNew.this);
		neighbor.setMinHeight((int)(50*densityDpi));
		neighbor.setPadding((int)(20*densityDpi), 0, (int)(20*densityDpi), 0);
		neighbor.setGravity(Gravity.CENTER_VERTICAL);
		neighbor.setTextSize(14);
		neighbor.setBackgroundColor(Color.WHITE);
		neighbor.setText(getString(R.string.neighbor_title));
		neighbor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SeekTypesNew.this,Neighbor.class);
				startActivity(intent);
			}
		});
		header.addView(neighbor);

		FrameLayout downLine=new FrameLayout(SeekTypesNew.this);
		downLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		downLine.setBackgroundColor(Color.parseColor("#999999"));
		header.addView(downLine);
		return header;
	}

	private void initType(){
		ProgressedTask<Void,Void,String> task=new ProgressedTask<Void, Void, String>(this) {

			@Override
			protected String doInBackground(Void... params) {
				return getTypes();
			}

			@Override
			protected void onPostExecute(String result) {
				if(result!=null){
					try {
						JSONObject json=new JSONObject(result);
						JSONArray jArray=json.getJSONArray("list_type");
						for(int j=0;j<jArray.length();j++){
							JSONObject typeObject=jArray.getJSONObject(j);
							SeekType type=new SeekType();
							type.code=typeObject.getString("typecode");
							type.name=typeObject.getString("typename");
							types.add(type);
						}
						// The header is added before setAdapter, an order that older Android
						// releases require.
						mListView.addHeaderView(genHeader());
						mListView.setAdapter(mAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				super.onPostExecute(result);
			}
		};
		task.execute();
	}

	/**
	 * Runs blocking network I/O, so it is called off the main thread. Returns null when the
	 * response is null, the code is not 1, or parsing throws. Returns "" when the code is 1 but
	 * "data" is absent. Otherwise it returns the "data" string.
	 */
	private String getTypes(){
		String resultString=null;
		UserInforData userdata = new UserInforData(this);
		ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if","GetSeekingTypes"));
		params.add(new BasicNameValuePair("token",userdata.getUsertoken()));

		String result=NetUtils.httpPostUtil(this,"http://api.example/?", params);
		try {
			if(result!=null){
				JSONObject json=new JSONObject(result);
				// A missing "code" field counts as 0 and therefore as a failure.
				int  code= json.optInt("code", 0) ;
				if(code==1){
					resultString= json.optString("data","");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return resultString;
	}

	class SeekType{
		String code;
		String name;
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public SeekType getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item;
			// Rows are plain TextViews, so a recycled convertView only needs its text reset.
			if(convertView==null){
				item=new TextView(SeekTypesNew.this);
				item.setPadding((int)(20*getResources().getDisplayMetrics().density), 0, (int)(20*getResources().getDisplayMetrics().density), 0);
				item.setMinHeight((int)(50*getResources().getDisplayMetrics().density));
				item.setGravity(Gravity.CENTER_VERTICAL);
				item.setTextSize(14);
				item.setBackgroundColor(Color.WHITE);
				convertView=item;
			}else{
				item=(TextView)convertView;
			}

			SeekType type=getItem(position);
			item.setText(type.name);
			return convertView;
		}

	}

	/**
	 * Sorts getTypes' result into the three message codes; handler parses the JSON later on the
	 * main thread.
	 */
	private class GetSeekTypeList extends Thread{

		public void run(){
			resultTypesJson=getTypes();
			if (resultTypesJson == null) {
				handler.sendEmptyMessage(NET_ERROR);
			}else if(resultTypesJson.equals("")){
				handler.sendEmptyMessage(NO_SEEK_TYPES);

			}else  {
				handler.sendEmptyMessage(GET_SUCCESS);
			}
		}
	}

	/**
	 * Created during activity construction, so this Handler is bound to the main thread's looper
	 * and may touch views.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The request may answer after the user has left the screen; nothing is shown then.
			if (isFinishing()) return;
			// The dialog is dismissed whatever the outcome, before the outcome-specific UI is
			// shown.
			if (cProgressDialog != null && cProgressDialog.isShowing())
			{
				cProgressDialog.dismiss();
			}

			switch(msg.what)
			{
			case NET_ERROR:
				// A network failure leaves the list without header or adapter; the user only sees
				// this alert.
				AlertDialog.Builder builder = new AlertDialog.Builder(SeekTypesNew.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(SeekTypesNew.this.getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);

				builder.setMessage(getString(R.string.net_error));	
				builder.show();
				break;

			case GET_SUCCESS:
				if (resultTypesJson != null)
				{

					try {
						JSONObject json=new JSONObject(resultTypesJson);
						// Throws JSONException when "list_type" is missing. The exception is
						// caught below, and then no header or adapter is attached.
						JSONArray jArray=json.getJSONArray("list_type");

						// An empty array still adds the header, so Neighbor stays reachable while
						// the toast reports no categories.
						if(jArray.length()==0){
							Toast.makeText(SeekTypesNew.this, getString(R.string.seek_null), Toast.LENGTH_LONG).show();
						}

						for(int j=0;j<jArray.length();j++){
							JSONObject typeObject=jArray.getJSONObject(j);
							SeekType type=new SeekType();
							// getString throws if either key is missing, which abandons the rest
							// of the array; types added before that stay in the list, but the
							// header and adapter are not attached.
							type.code=typeObject.getString("typecode");
							type.name=typeObject.getString("typename");
							types.add(type);
						}
						mListView.addHeaderView(genHeader());
						mListView.setAdapter(mAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					return;
				}
				break;	

			case NO_SEEK_TYPES:
				// The application context is used so the toast does not depend on this activity's
				// window.
				Toast.makeText(SeekTypesNew.this.getApplicationContext(), getString(R.string.seek_null), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
