/*
 * Shows one of three paged lists, chosen by the "typetag" argument: inner job listings, outside
 * job listings or job skill articles. Each load starts one of three Runnables on a new thread. The
 * Runnable reads the shared PullIsDown flag, offset and keywords, asks AnalyzeJobInforData for 20
 * items, and posts the result to the handler with the refresh mode in arg1. The handler either
 * replaces the list (pull-down, search or clear) or appends the page (scroll load), then hands the
 * list to the adapter and ends the pull view's refresh. Callers set offset and PullIsDown before
 * starting a thread, because the Runnable reads them when it starts.
 */
package com.lorrilix.client3_0;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.CommonWebActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client3_0.data.JobInfoItem;
import com.lorrilix.client3_0.data.JobSkillItem;
import com.lorrilix.client3_0.utils.AnalyzeJobInforData;
import com.lorrilix.sortlistview.ClearEditText;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class JobListFragment extends Fragment {

    private ClearEditText searchEditText;
    /**
     * Tapping this clears the keywords and reloads the first page; the click handler also hides
     * it.
     */
    private TextView consultSearch;

    private ListView listView1;
    private ListView listView2;
    private ListView listView3;
    /**
     * onCreateView looks up only the pull view that matches typeFlag, so the other two pull views,
     * list views and adapters stay null.
     */
    private PullToRefreshListView mPullListView1;
    private PullToRefreshListView mPullListView2;
    private PullToRefreshListView mPullListView3;
    private JobInnerInfoAdapter adapter1;
    private JobOutsideInfoAdapter adapter2;
    private JobSkillAdapter adapter3;

    private CustomProgressDialog cProgressDialog;
    /**
     * Search text sent with inner and outside requests. It is updated on every edit and read by
     * the worker thread when the request starts; the skill request does not send it.
     */
    private String keywords;
    private Context mContext;
    /**
     * Message what codes posted by the Runnables and matched in handleMessage.
     */
    private final int NET_ERROR = 0;
    private final int GET_INNER_SUCCESS = 1;
    private final int GET_OUTSIDE_SUCCESS = 2;
    private final int GET_SKILL_SUCCESS = 3;
    private final int ERROR_MESSAGE = 6;
    /**
     * Set on a worker thread to the result received last. Each message carries its own result and
     * mode, and handleMessage reads those from the message.
     */

    private boolean PullIsDown = true;
    /**
     * Index of the first item to request: 0 for a fresh load, or the current list size for a
     * scroll load, so 40 loaded items give a request starting at 40.
     */
    private int offset;
    // 1: inner job list, 2: outside job list, 3: job skill list
    private int typeFlag = 1;

    /**
     * Month-day hour:minute pattern used for the pull view's last-updated label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private ArrayList<JobInfoItem> job_inner_array = new ArrayList<JobInfoItem>();
    private ArrayList<JobInfoItem> job_outside_array = new ArrayList<JobInfoItem>();
    private ArrayList<JobSkillItem> job_skill_array = new ArrayList<JobSkillItem>();

    /**
     * Hold the page received last. On a fresh load the list field is set to this same object, so
     * later appends grow it.
     */
    private ArrayList<JobInfoItem> arrayNew = new ArrayList<JobInfoItem>();
    private ArrayList<JobSkillItem> arrayTemp = new ArrayList<JobSkillItem>();

    /**
     * Runs on a plain new thread and posts a code back with the result and whether the request
     * replaces the list. A null result means a network error,
     * code 1 means success, and any other code shows the server message. Pages are always 20 items
     * starting at offset.
     */
    private Runnable GetJobInnerInfoList = new Runnable() {
        @Override
        public void run() {
            // The flags are read once at the start, so the posted message carries the mode this
            // request used even if a later gesture changes PullIsDown.
            int mode = PullIsDown ? 1 : 0;
            int start = offset;
            AnalyzeJobInforData net = new AnalyzeJobInforData(mContext);
            // Passes the current keywords, a page size of "20" and the start index.
            NetResultData result = net.GetCollegeJobInformation(keywords, "20", start);
            if (result == null) {
                // No obj is attached here; the NET_ERROR branch never reads result.
                handler.obtainMessage(NET_ERROR, mode, 0).sendToTarget();
            } else if (result.getCode() == 1) {
                handler.obtainMessage(GET_INNER_SUCCESS, mode, 0, result).sendToTarget();
            } else {
                handler.obtainMessage(ERROR_MESSAGE, mode, 0, result).sendToTarget();
            }
        }
    };
    /**
     * Same flow as the inner list, but calls GetCompanyJobInformation and reports
     * GET_OUTSIDE_SUCCESS.
     */
    private Runnable GetJobOutsideInfoList = new Runnable() {
        @Override
        public void run() {
            int mode = PullIsDown ? 1 : 0;
            int start = offset;
            AnalyzeJobInforData net = new AnalyzeJobInforData(mContext);
            NetResultData result = net.GetCompanyJobInformation(keywords, "20", start);
            if (result == null) {
                handler.obtainMessage(NET_ERROR, mode, 0).sendToTarget();
            } else if (result.getCode() == 1) {
                handler.obtainMessage(GET_OUTSIDE_SUCCESS, mode, 0, result).sendToTarget();
            } else {
                handler.obtainMessage(ERROR_MESSAGE, mode, 0, result).sendToTarget();
            }
        }
    };
    /**
     * Same flow again, but GetJobSkill takes no keywords and success reports GET_SKILL_SUCCESS.
     */
    private Runnable GetJobSkillList = new Runnable() {
        @Override
        public void run() {
            int mode = PullIsDown ? 1 : 0;
            int start = offset;
            AnalyzeJobInforData net = new AnalyzeJobInforData(mContext);
            NetResultData result = net.GetJobSkill("20", start);
            if (result == null) {
                handler.obtainMessage(NET_ERROR, mode, 0).sendToTarget();
            } else if (result.getCode() == 1) {
                handler.obtainMessage(GET_SKILL_SUCCESS, mode, 0, result).sendToTarget();
            } else {
                handler.obtainMessage(ERROR_MESSAGE, mode, 0, result).sendToTarget();
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment; every list and view update happens there.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the mode captured by the Runnable: 1 replaces the list and 0 appends to
            // it.
            boolean down = msg.arg1 == 1;
            NetResultData result = (NetResultData) msg.obj;
            // The dialog is dismissed whatever the outcome, before any branch runs.
            if (cProgressDialog != null && cProgressDialog.isShowing()) {
                cProgressDialog.dismiss();
            }
            switch (msg.what) {
            case NET_ERROR:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setPositiveButton("確定",null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage("网络连接错误");
                // The dialog is skipped when the fragment has no activity or the activity is
                // finishing, so nothing is shown on a closing window; the refresh still completes.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    builder.show();
                }
                // The pull animation is ended even on failure, so the user can pull again.
                completeRefresh(down);
                break;
            case GET_INNER_SUCCESS:
                // Unchecked cast: the data object of a code-1 inner result is taken to be a list
                // of JobInfoItem.
                arrayNew = (ArrayList<JobInfoItem>) result.getDataObject();
                if (!arrayNew.equals(null) && arrayNew.size() == 0) {
                }

                // On a fresh load the field now refers to the received list itself. On a scroll
                // load the page is appended, so 20 held items plus a page of 20 gives 40.
                if (down) {
                    job_inner_array = arrayNew;
                } else {
                    job_inner_array.addAll(arrayNew);
                }

                // The adapter must be handed the field again, because a fresh load replaced the
                // list object it held.
                adapter1.setArray(job_inner_array);
                adapter1.notifyDataSetChanged();
                // More data is marked as available after each page, so reaching the end can start
                // another scroll load.
                mPullListView1.setHasMoreData(true);
                // Completes whichever gesture started the request, as chosen by the mode in arg1.
                if (down) {
                    mPullListView1.onPullDownRefreshComplete();
                } else {
                    mPullListView1.onPullUpRefreshComplete();
                }
                setLastUpdateTime(mPullListView1);

                break;
            case GET_OUTSIDE_SUCCESS:
                // Same handling as the inner list, applied to the outside list and its adapter.
                arrayNew = (ArrayList<JobInfoItem>) result.getDataObject();
                if (!arrayNew.equals(null) && arrayNew.size() == 0) {
                }

                if (down) {
                    job_outside_array = arrayNew;
                } else {
                    job_outside_array.addAll(arrayNew);

                }

                adapter2.setJobArray(job_outside_array);
                adapter2.notifyDataSetChanged();
                mPullListView2.setHasMoreData(true);
                if (down) {
                    mPullListView2.onPullDownRefreshComplete();
                } else {
                    mPullListView2.onPullUpRefreshComplete();
                }

                setLastUpdateTime(mPullListView2);
                break;
            case GET_SKILL_SUCCESS:
                // Same handling for skill items, which use their own item type and list.
                arrayTemp = (ArrayList<JobSkillItem>) result.getDataObject();
                if (!arrayTemp.equals(null) && arrayTemp.size() == 0) {
                }
                if (down) {
                    job_skill_array = arrayTemp;
                } else {
                    job_skill_array.addAll(arrayTemp);
                }

                adapter3.setJobSkillArray(job_skill_array);
                adapter3.notifyDataSetChanged();
                mPullListView3.setHasMoreData(true);
                if (down) {
                    mPullListView3.onPullDownRefreshComplete();
                } else {
                    mPullListView3.onPullUpRefreshComplete();
                }

                setLastUpdateTime(mPullListView3);
                break;
            // The server replied with a code other than 1, and its message is shown in the dialog.
            case ERROR_MESSAGE:
                AlertDialog.Builder errorBuilder = new AlertDialog.Builder(mContext);
                errorBuilder.setTitle("提示");
                errorBuilder.setPositiveButton("確定",null);
                errorBuilder.setIcon(android.R.drawable.ic_dialog_info);
                errorBuilder.setMessage(result.getMessage());
                if(getActivity() != null && !getActivity().isFinishing()) {
                    errorBuilder.show();
                }
                completeRefresh(down);
                break;
            default:
                break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Missing arguments default to the inner list. A bundle without "typetag" gives 0, which
        // matches no case in onCreateView.
        typeFlag = bundle != null ? bundle.getInt("typetag") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.employ_viewpager_item, null);
        searchEditText = (ClearEditText) rootView.findViewById(R.id.searchLayout);
        consultSearch = (TextView) rootView.findViewById(R.id.consultSearch);
        // mContext is set before any thread starts below, because the Runnables and the handler
        // use it.
        mContext = getActivity();

        searchEditText.setHint("搜索");

        switch (typeFlag) {
        case 1:
            mPullListView1 = (PullToRefreshListView) rootView.findViewById(R.id.employCareerTalk);
            mPullListView1.setVisibility(View.VISIBLE);
            // Loading more is driven by scrolling rather than by a pull gesture.
            mPullListView1.setPullLoadEnabled(false);
            mPullListView1.setScrollLoadEnabled(true);
            mPullListView1.setOnRefreshListener(new mPullListViewOnRefreshListener());

            listView1 = mPullListView1.getRefreshableView();
            adapter1 = new JobInnerInfoAdapter(getActivity(), job_inner_array);
            listView1.setAdapter(adapter1);
            listView1.setDivider(null);
            // position is used directly as an index into job_inner_array, the list the adapter
            // shows.
            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, JobInforDetailActivity.class);
                    intent.putExtra("JobUrl", job_inner_array.get(position).getJobUrl());
                    intent.putExtra("CompanyUrl", job_inner_array.get(position).getCompanyUrl());
                    intent.putExtra("shareTitle", job_inner_array.get(position).getTitle());
                    intent.putExtra("typeFlag", "11");
                    intent.putExtra("id", job_inner_array.get(position).getId());
                    startActivity(intent);
                }
            });

            // The first page is loaded only when the list is empty, so a recreated view reuses the
            // data the fragment already holds.
            if (job_inner_array.size() == 0) {
                new Thread(GetJobInnerInfoList).start();
            }

            break;

        case 2:
            mPullListView2 = (PullToRefreshListView) rootView.findViewById(R.id.employJobFair);
            mPullListView2.setVisibility(View.VISIBLE);
            mPullListView2.setPullLoadEnabled(false);
            mPullListView2.setScrollLoadEnabled(true);
            mPullListView2.setOnRefreshListener(new mPullListViewOnRefreshListener());

            listView2 = mPullListView2.getRefreshableView();
            adapter2 = new JobOutsideInfoAdapter(getActivity(), job_outside_array);
            listView2.setAdapter(adapter2);
            listView2.setDivider(null);
            listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, JobInforDetailActivity.class);
                    intent.putExtra("JobUrl", job_outside_array.get(position).getJobUrl());
                    intent.putExtra("CompanyUrl", job_outside_array.get(position).getCompanyUrl());
                    // The share title joins the item's content and title with a hyphen.
                    intent.putExtra("shareTitle",
                            job_outside_array.get(position).getContent() + "-" + job_outside_array.get(position).getTitle());
                    // Full-time items open the detail screen with typeFlag "21" and all others
                    // with "22". getType must not be null here.
                    if (job_outside_array.get(position).getType().equals("全职")) {
                        intent.putExtra("typeFlag", "21");
                    } else {
                        intent.putExtra("typeFlag", "22");
                    }

                    intent.putExtra("id", job_outside_array.get(position).getId());
                    startActivity(intent);

                }
            });

            if (job_outside_array.size() == 0) {
                new Thread(GetJobOutsideInfoList).start();
            }

            break;

        case 3:
            // The skill list hides the title area and shows a separator line instead.
            View lineV = rootView.findViewById(R.id.title_ry);
            lineV.setVisibility(View.GONE);
            View lineV2 = rootView.findViewById(R.id.lineView);
            lineV2.setVisibility(View.VISIBLE);
            mPullListView3 = (PullToRefreshListView) rootView.findViewById(R.id.employJobInfo);
            mPullListView3.setVisibility(View.VISIBLE);
            mPullListView3.setPullLoadEnabled(false);
            mPullListView3.setScrollLoadEnabled(true);
            mPullListView3.setOnRefreshListener(new mPullListViewOnRefreshListener());

            listView3 = mPullListView3.getRefreshableView();
            adapter3 = new JobSkillAdapter(getActivity(), job_skill_array);
            listView3.setAdapter(adapter3);
            listView3.setDivider(null);
            listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, CommonWebActivity.class);
                    intent.putExtra("title", "求职技巧");
                    intent.putExtra("backclose", 2);
                    intent.putExtra("url", job_skill_array.get(position).getUrl());
                    intent.putExtra("isshareable", true);
                    startActivity(intent);
                }
            });

            if (job_skill_array.size() == 0) {
                new Thread(GetJobSkillList).start();
            }

            break;

        default:
            break;
        }

        // Clearing the search resets keywords to an empty string and reloads the first page of the
        // current list.
        consultSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                consultSearch.setVisibility(View.GONE);
                searchEditText.setText("");
                keywords = "";
                searchEditText.clearFocus();

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                // Set to a fresh first page before starting the thread, which reads these fields.
                offset = 0;
                PullIsDown = true;
                switch (typeFlag) {
                case 1:
                    new Thread(GetJobInnerInfoList).start();
                    break;

                case 2:
                    new Thread(GetJobOutsideInfoList).start();
                    break;

                case 3:
                    new Thread(GetJobSkillList).start();
                    break;

                default:
                    break;
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press sends one request.
                // Returning false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keywords = searchEditText.getText().toString();
                    offset = 0;
                    PullIsDown = true;
                    switch (typeFlag) {
                    case 1:
                        new Thread(GetJobInnerInfoList).start();
                        break;

                    case 2:
                        new Thread(GetJobOutsideInfoList).start();
                        break;

                    case 3:
                        new Thread(GetJobSkillList).start();
                        break;

                    default:
                        break;
                    }
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // keywords follows every edit, so a pull-down refresh uses the typed text even
                // before Enter is pressed.
                keywords = searchEditText.getText().toString();
            }
        });

        return rootView;
    }

    /**
     * One listener class serves all three lists and uses typeFlag to pick the Runnable.
     */
    public class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            PullIsDown = true;
            // A pull-down always restarts from the first item and replaces the list.
            offset = 0;
            if (typeFlag == 1) {
                new Thread(GetJobInnerInfoList).start();
            } else if (typeFlag == 2) {
                new Thread(GetJobOutsideInfoList).start();
            } else if (typeFlag == 3) {
                new Thread(GetJobSkillList).start();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            PullIsDown = false;
            if (typeFlag == 1) {
                // The next page starts after the items already held, so 20 loaded items request
                // items 20 to 39.
                offset = job_inner_array.size();
                new Thread(GetJobInnerInfoList).start();
            } else if (typeFlag == 2) {
                offset = job_outside_array.size();
                new Thread(GetJobOutsideInfoList).start();
            } else if (typeFlag == 3) {
                offset = job_skill_array.size();
                new Thread(GetJobSkillList).start();
            }
        }
    }

    private void completeRefresh(boolean down) {
        // Picks the pull view for the current typeFlag; any value other than 1 or 2 selects
        // mPullListView3.
        PullToRefreshListView pullview = typeFlag == 1 ? mPullListView1 : typeFlag == 2 ? mPullListView2 : mPullListView3;
        if (down) {
            pullview.onPullDownRefreshComplete();
        } else {
            pullview.onPullUpRefreshComplete();
        }
    }

    private void setLastUpdateTime(PullToRefreshListView pullview) {
        String text = formatDateTime(System.currentTimeMillis());
        pullview.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        } else {
            // java.sql.Date extends java.util.Date, so SimpleDateFormat can format it.
            return mDateFormat.format(new Date(time));
        }

    }

}
