/*
 * Searches for people matching a code passed in the launching intent, lists them with rounded
 * avatars, and opens a profile screen when a row is tapped. onCreate reads the name and code
 * extras and, only when both are present, builds the views, shows a cancelable progress dialog and
 * starts a background thread. That thread posts the request, stores the returned "data" string in
 * a shared field and sends one of three message codes to the handler. The handler parses that
 * string into the friends list on the main thread and refreshes the adapter, which reads the same
 * list.
 */
package com.lorrilix.client.seek;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.UserInforActivityNew;
import com.lorrilix.client.data.UserInforData;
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

public class SeekFriends extends BaseActivity {

    MyAdapter mAdapter;
    ListView mListView;

    String mName;
    String mCode;
    List<SeekFriend> friends = new ArrayList<SeekFriend>();

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.neighbor_layout);
        mName = getIntent().getStringExtra(EXTRA_NAME);
        mCode = getIntent().getStringExtra(EXTRA_CODE);
        // If either extra is missing, only the bare layout is shown: no title, no click handling
        // and no search.
        if (mName != null && mCode != null) {
            init();
            cProgressDialog = CustomProgressDialog.createDialog(this);
            cProgressDialog.setMessage(getString(R.string.seek_seach)+mName);
            cProgressDialog.setCancelable(true);
            progressTask = new ProgressTask(this, cProgressDialog);
            progressTask.execute();
            // Started after init so that mAdapter exists before the handler can call
            // notifyDataSetChanged on it.
            new GetFriendList().start();
        }
    }

    private CustomProgressDialog cProgressDialog;

    private ProgressTask progressTask;
    private String resultFriendsJson = null;

    /**
     * Message codes sent by GetFriendList and switched on in the handler.
     */
    private final int NET_ERROR = 0;
    private final int GET_SUCCESS = 1;
    private final int NO_SEEK_FRIENDS = 2;

    /**
     * Created during field initialization on the main thread, so every result is handled there,
     * and friends and the adapter are only changed on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The search may answer after the user has left the screen; nothing is shown then.
            if (isFinishing()) return;
            // The progress dialog is closed for every outcome before any result is shown.
            if (cProgressDialog != null && cProgressDialog.isShowing()) {
                cProgressDialog.dismiss();
            }
            switch (msg.what) {
                case NET_ERROR:
                    AlertDialog.Builder builder = new AlertDialog.Builder(SeekFriends.this);
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.yes), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getString(R.string.net_error));
                    builder.show();
                    break;
                case GET_SUCCESS:
                    // Reads the JSON string that GetFriendList stored just before it sent
                    // GET_SUCCESS.
                    if (resultFriendsJson != null) {
                        try {
                            JSONObject jObject = new JSONObject(resultFriendsJson);
                            JSONArray jArray = jObject.getJSONArray("list_user");
                            // An empty array gives the same toast as NO_SEEK_FRIENDS; for example,
                            // data of {"list_user":[]} lists nothing.
                            if (jArray.length() == 0) {
                                Toast.makeText(SeekFriends.this, getString(R.string.seek_null), Toast.LENGTH_LONG).show();
                            } else {
                                // Each entry needs userid, username and facepath. A missing key
                                // throws JSONException and ends the loop; entries already added
                                // stay in friends, but notifyDataSetChanged is not reached.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject object = jArray.getJSONObject(i);
                                    SeekFriend friend = new SeekFriend();
                                    friend.id = object.getInt("userid");
                                    friend.name = object.getString("username");
                                    friend.avatar = object.getString("facepath");
                                    friends.add(friend);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case NO_SEEK_FRIENDS:
                    Toast.makeText(getApplicationContext(), getString(R.string.seek_null), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Wires up the list, its row taps, the title text and the back button; the list and adapter
     * share the friends field.
     */
    private void init() {
        mAdapter = new MyAdapter();
        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                // The adapter returns the SeekFriend at this position directly from friends.
                SeekFriend friend = (SeekFriend) mListView
                        .getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(
                        SeekFriends.this,
                        UserInforActivityNew.class);
                // The numeric user id is passed as a string, together with a fixed flag value that
                // the profile screen receives.
                intent.putExtra("ContactID", String.valueOf(friend.id));
                intent.putExtra("flag", "ClassMateDetails");
                startActivity(intent);
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.title_text);
        txtTitle.setText(mName);
        ImageButton btnBack = (ImageButton) findViewById(R.id.title_bt_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs the same request through a ProgressedTask instead of a thread, adding parsed rows to
     * friends in onPostExecute. It refreshes the adapter after every row and shows no toast for an
     * empty result.
     */
    private void getSeekFriends(String code) {
        ProgressedTask<String, Void, String> task = new ProgressedTask<String, Void, String>(this) {
            protected String doInBackground(String... params) {
                return getFriend(params[0]);
            }

            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        JSONObject jObject = new JSONObject(result);
                        JSONArray jArray = jObject.getJSONArray("list_user");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);
                            SeekFriend friend = new SeekFriend();
                            friend.id = object.getInt("userid");
                            friend.name = object.getString("username");
                            friend.avatar = object.getString("facepath");
                            friends.add(friend);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                super.onPostExecute(result);
            }
        };
        task.execute(code);
    }

    /**
     * Blocks on a network post, so it is only called off the main thread: from GetFriendList.run
     * and doInBackground. It returns the "data" string when the reply's code is 1, "" when that
     * key is absent, and null otherwise. For example, {"code":1,"data":"{\"list_user\":[]}"}
     * yields the inner string, while {"code":0} yields null.
     */
    private String getFriend(String typeCode) {
        String url = "https://if.service.example/?";
        String result = null;
        UserInforData userInforData = new UserInforData(this);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetSeekingPeople"));
        // The request is tied to the signed-in user through the token held by UserInforData.
        params.add(new BasicNameValuePair("token", userInforData
                .getUsertoken()));
        params.add(new BasicNameValuePair("typecode", typeCode));

        String resultString = NetUtils.httpPostUtil(SeekFriends.this,
                url, params);
        try {

            JSONObject jObject = new JSONObject(resultString);
            if (jObject.optInt("code", 0) == 1) {

                result = jObject.optString("data", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return result;
    }

    /**
     * One row of the list, filled from the userid, username and facepath fields of a list_user
     * entry.
     */
    class SeekFriend {
        int id;
        String name;
        String avatar;
    }

    /**
     * Backed directly by the activity's friends list, so the row count changes as soon as items
     * are added.
     */
    class MyAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(SeekFriends.this);
        ImageLoader mImageLoader = ImageLoader.getInstance();
        /**
         * The default head image is used while loading, for an empty URI and on failure; images
         * are cached in memory and on disk and drawn with a corner radius of 5.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_userhead_image)
                .showImageForEmptyUri(R.drawable.default_userhead_image)
                .showImageOnFail(R.drawable.default_userhead_image).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
                .build();

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public SeekFriend getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its views are looked up only when there is no recycled
            // view; otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.neibor_list_item, null);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.summary = (TextView) convertView.findViewById(R.id.summary);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SeekFriend friend = getItem(position);
            // The avatar URL comes straight from facepath; the image loader loads it
            // asynchronously into the recycled ImageView.
            mImageLoader.displayImage(friend.avatar, viewHolder.avatar, mOptions);
            viewHolder.name.setText(friend.name);

            return convertView;
        }


        class ViewHolder {
            ImageView avatar;
            TextView name;
            TextView summary;
        }
    }

    /**
     * Maps the fetch outcome to a message: null gives NET_ERROR, "" gives NO_SEEK_FRIENDS, and any
     * other string gives GET_SUCCESS. For example, a reply of {"code":1} with no data key yields
     * "" and a "not found" toast.
     */
    private class GetFriendList extends Thread {
        @Override
        public void run() {
            // The result is stored in the shared field before the message is sent, so the handler
            // can read it when GET_SUCCESS arrives.
            resultFriendsJson = getFriend(mCode);
            if (resultFriendsJson == null) {
                handler.sendEmptyMessage(NET_ERROR);
            } else {
                if (resultFriendsJson.equals("")) {
                    handler.sendEmptyMessage(NO_SEEK_FRIENDS);
                } else {
                    handler.sendEmptyMessage(GET_SUCCESS);
                }

            }
        }
    }

}
