/*
 * Lists the available seeking types and opens SeekFriends for the one tapped. init wires the
 * list's click handling and the title bar, then calls initType. initType runs a ProgressedTask
 * whose background step calls getTypes and whose main-thread step parses the list_type array into
 * types. Only after parsing does it add the header built by genHeader and attach MyAdapter. The
 * list therefore stays empty until the request succeeds, and after a failure nothing is shown.
 */
package com.lorrilix.client.seek;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.nearby.Neighbor;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeekTypes extends BaseActivity {

    MyAdapter mAdapter;
    ListView mListView;
    /**
     * Filled once by initType's onPostExecute, before the adapter is attached.
     */
    List<SeekType> types = new ArrayList<SeekType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.seek_friends_layout);
        init();
    }

    private void init() {
        mAdapter = new MyAdapter();
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Header rows take the first positions, so only positions past the header count
                // are types. With the single header from genHeader, position 1 maps to types index
                // 0.
                if (position > mListView.getHeaderViewsCount() - 1) {
                    SeekType type = mAdapter.getItem(position
                            - mListView.getHeaderViewsCount());
                    Intent intent = new Intent(SeekTypes.this, SeekFriends.class);
                    // Passes the name and code under the keys SeekFriends reads; both must be
                    // non-null for it to load anything.
                    intent.putExtra(SeekFriends.EXTRA_NAME, type.name);
                    intent.putExtra(SeekFriends.EXTRA_CODE, type.code);
                    startActivity(intent);
                }
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.title_text);
        txtTitle.setText("发现");
        ImageButton btnBack = (ImageButton) findViewById(R.id.title_bt_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initType();
    }

    /**
     * 生成“附近的同学”栏目视图
     *
     * @return 视图
     */
    private View genHeader() {
        // The sizes below are dp values converted to pixels; for example, 30 dp at density 2.0
        // gives 60 px of top and bottom padding.
        float density = getResources().getDisplayMetrics().density;

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        // AbsListView.LayoutParams is used because this view becomes a ListView header.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, (int) (30 * density), 0, (int) (30 * density));

        // 顶线
        FrameLayout line = new FrameLayout(this);
        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2));
        line.setBackgroundColor(Color.parseColor("#999999"));
        header.addView(line);

        // 栏目本身
        TextView schoolFriends = new TextView(this);
        schoolFriends.setMinHeight((int) (50 * density));
        schoolFriends.setPadding((int) (20 * density), 0, (int) (20 * density), 0);
        schoolFriends.setGravity(Gravity.CENTER_VERTICAL);
        schoolFriends.setTextSize(14);
        schoolFriends.setBackgroundColor(Color.WHITE);
        schoolFriends.setText("附近的同学");
        // The header item handles its own click and opens Neighbor directly, outside the list's
        // onItemClick.
        schoolFriends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeekTypes.this, Neighbor.class);
                startActivity(intent);
            }
        });
        header.addView(schoolFriends);

        // 底线
        line = new FrameLayout(this);
        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2));
        line.setBackgroundColor(Color.parseColor("#999999"));
        header.addView(line);

        return header;
    }

    class MyAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews styled like the header item, so a recycled convertView can
            // be cast straight back to TextView.
            TextView textView = null;
            if (convertView == null) {
                textView = new TextView(SeekTypes.this);
                // Styling is applied only when a row is first created; recycled rows keep it and
                // only their text changes.
                textView.setPadding((int) (20 * getResources().getDisplayMetrics().density), 0,
                        (int) (20 * getResources().getDisplayMetrics().density), 0);
                textView.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(14);
                textView.setBackgroundColor(Color.WHITE);
                convertView = textView;
            } else {
                textView = (TextView) convertView;
            }
            SeekType type = getItem(position);
            textView.setText(type.name);
            return convertView;
        }
    }

    /**
     * A type's display name and the code that SeekFriends sends as typecode when seeking users of
     * that type.
     */
    class SeekType {
        String name;
        String code;
    }

    private void initType() {

        ProgressedTask<Void, Void, String> task = new ProgressedTask<Void, Void, String>(this) {
            protected String doInBackground(Void... params) {
                return getTypes();
            }

            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        JSONObject jObject = new JSONObject(result);
                        JSONArray jArray = jObject.getJSONArray("list_type");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);
                            SeekType type = new SeekType();
                            type.code = object.getString("typecode");
                            type.name = object.getString("typename");
                            types.add(type);
                        }
                        // addHeaderView runs before setAdapter, which older ListView versions
                        // require. Because both happen only after a successful parse, a failed
                        // request leaves the screen with neither header nor adapter.
                        mListView.addHeaderView(genHeader());
                        mListView.setAdapter(mAdapter);
                    } catch (JSONException e) {
                        // A parse failure is only logged; types may hold entries parsed before the
                        // failure, but no adapter is attached to show them.
                        e.printStackTrace();
                    }
                }
                super.onPostExecute(result);
            }
        };
        task.execute();
    }

    /**
     * Same request pattern as SeekFriends.getFriend, but sends GetSeekingTypes and no type code.
     * It returns null unless the reply parses with code 1. With code 1 and no data it returns an
     * empty string, which initType's parse rejects as invalid JSON.
     */
    private String getTypes() {
        String url = "http://if.service.example/?";
        String result = null;
        UserInforData userInforData = new UserInforData(this);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetSeekingTypes"));
        params.add(new BasicNameValuePair("token", userInforData
                .getUsertoken()));

        String resultString = NetUtils.httpPostUtil(SeekTypes.this,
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

}
