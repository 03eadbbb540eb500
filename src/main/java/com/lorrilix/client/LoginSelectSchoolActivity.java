/*
 * Lets the user pick a school from a server-supplied list and hands the choice back to the calling
 * activity as a result. GetDataTask fetches the list for the current keyWord through
 * LoginGetNetData and swaps it into schoolList, which SchoolAdapter renders. The fetch runs once
 * on creation, on every change to the search box and on each pull gesture. Tapping a row returns
 * its ID and name with SELECT_SCHOOL, and the back button returns NO_SELECT_SCHOOL with no extras.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lorrilix.client.utils.LoginGetNetData;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginSelectSchoolActivity extends BaseActivity {

    /**
     * Result codes passed to setResult; the caller tells a chosen school from a cancelled
     * selection by which one arrives.
     */
    public final static int         NO_SELECT_SCHOOL = 110;
    public final static int         SELECT_SCHOOL    = 112;

    private PullToRefreshListView   mPullListView;
    private ListView                mlListView;
    private EditText                searchEditText;
    private SearchView              searchView;
    private SchoolAdapter           adapter;

    private boolean                 PullIsDown       = true;
    /**
     * Replaced wholesale by each successful fetch rather than edited in place; both the adapter
     * and the row click index straight into it.
     */
    private List<schoolItem>        schoolList       = new ArrayList<schoolItem>();
    /**
     * Search text sent with every fetch; empty until the user types.
     */
    private String                  keyWord          = "";
    private SimpleDateFormat        mDateFormat      = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_selectschool_layout);
        inittitle();
        mPullListView = (PullToRefreshListView) findViewById(R.id.schoollist);
        // Pull-up loading and scroll loading are turned off, so refreshing comes from pulling
        // down.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mlListView = mPullListView.getRefreshableView();
        mlListView.setVerticalScrollBarEnabled(false);
        mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
        adapter = new SchoolAdapter();
        mlListView.setAdapter(adapter);
        mlListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                // The row position arg2 indexes schoolList directly to get the ID and name
                // returned to the caller.
                intent.putExtra("schoolID", schoolList.get(arg2).getSchoolID());
                intent.putExtra("schoolName", schoolList.get(arg2).getSchoolName());
                setResult(SELECT_SCHOOL, intent);
                finish();
            }
        });
        // Initial load uses the empty keyword, before the user types anything.
        new GetDataTask().execute();
    }

    public void inittitle() {
        searchEditText = (EditText) findViewById(R.id.search_edit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change stores the whole current text and starts its own fetch, so typing
                // four characters starts four requests.
                keyWord = s.toString();
                new GetDataTask().execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView titlename = (TextView) findViewById(R.id.title_text);
        titlename.setText("选择学校");
        ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(NO_SELECT_SCHOOL, intent);
                finish();
            }
        });
    }

    /*
     * 设置上次刷新时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * A time of 0 yields an empty label; any other value is formatted as month-day and 24-hour
     * time by mDateFormat.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Holds one school's ID and display name; both default to empty strings, so a field that was
     * never set reads as "" rather than null.
     */
    public static class schoolItem {
        String schoolID   = "";
        String schoolName = "";

        public String getSchoolID() {
            return schoolID;
        }

        public void setSchoolID(String schoolID) {
            this.schoolID = schoolID;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }

    private class SchoolAdapter extends BaseAdapter {
        private LayoutInflater mInflator;

        public SchoolAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return schoolList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the click listener reads schoolList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView SchoolName;
            // A new row is inflated only when there is no recycled view, and its TextView is
            // stored as the tag so recycled rows skip findViewById.
            if (convertView == null) {
                mInflator = LayoutInflater.from(LoginSelectSchoolActivity.this);
                convertView = mInflator.inflate(R.layout.login_selectschool_item, null);
                SchoolName = (TextView) convertView.findViewById(R.id.schoolname);
                convertView.setTag(SchoolName);
            } else {
                SchoolName = (TextView) convertView.getTag();
            }
            SchoolName.setText(schoolList.get(position).getSchoolName());
            return convertView;
        }

    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Filled on the background thread and read in onPostExecute; a null value marks a failed
         * fetch.
         */
        List<schoolItem> tmp = new ArrayList<schoolItem>();

        @Override
        protected String[] doInBackground(Void... arg0) {
            LoginGetNetData net = new LoginGetNetData(LoginSelectSchoolActivity.this);
            tmp = net.GetSchoolList(keyWord);
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // On success the list is swapped in, the pull-down indicator is stopped, the adapter
            // is told to redraw and the last-updated label is set to now. On failure the old list
            // stays and an error dialog is shown unless the activity is finishing.
            if (tmp != null) {
                schoolList = tmp;
                mPullListView.onPullDownRefreshComplete();
                adapter.notifyDataSetInvalidated();
                setLastUpdateTime();
            }else{
            	AlertDialog.Builder builder = new AlertDialog.Builder(LoginSelectSchoolActivity.this);
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.yes), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
            	builder.setMessage(getString(R.string.getdata_error));
            	if (!LoginSelectSchoolActivity.this.isFinishing()) {
                    builder.show();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Both pull directions start the same fetch with the current keyword; PullIsDown only records
     * which direction fired.
     */
    private class mPullListViewOnRefreshListener implements OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下拉刷新
            PullIsDown = true;
            new GetDataTask().execute();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            PullIsDown = false;
            new GetDataTask().execute();
        }

    }

}
